/*
 * Top-level wrapper whose data field carries a NotificationStatusData.
 */
package com.dalvilor.dalvilor.pojo.response.notifications;

public class ResponseNotificationStatus {
    private NotificationStatusData data;

    public NotificationStatusData getData() {
        return data;
    }
}
