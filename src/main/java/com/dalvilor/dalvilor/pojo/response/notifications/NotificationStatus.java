/*
 * Three read-only flags that say whether text, email and app notifications are on. Each is a
 * primitive boolean, so it reads false unless the field is filled in.
 */
package com.dalvilor.dalvilor.pojo.response.notifications;

public class NotificationStatus {
    private boolean textNotification;
    private boolean emailNotification;
    private boolean appNotification;

    public boolean isTextNotification() {
        return textNotification;
    }

    public boolean isEmailNotification() {
        return emailNotification;
    }

    public boolean isAppNotification() {
        return appNotification;
    }
}
