/*
 * Wrapper that carries one NotificationStatus in the field notificationStatus.
 */
package com.dalvilor.dalvilor.pojo.response.notifications;

public class NotificationStatusData {
    private NotificationStatus notificationStatus;

    public NotificationStatus getNotificationStatus() {
        return notificationStatus;
    }
}
