/*
 * Holds one notification record: its id, a payload, the ids in readsBy, a creation date, a
 * push-notification part and a push notification id. Only readsBy and pushNotificationId can be
 * changed through methods, and getCreatedOn turns the stored Date into display text instead of
 * returning it.
 */
package com.dalvilor.dalvilor.pojo.response.notifications;

import android.text.format.DateUtils;

import java.util.Date;
import java.util.List;

public class NotificationData {

    private String _id;

    private NotificationPayload data;
    private List<String> readsBy;
    private Date createdOn;

    public List<String> getReadsBy() {
        return readsBy;
    }

    public void setReadsBy(List<String> readsBy) {
        this.readsBy = readsBy;
    }

    private PushNotificationData notification;

    private String pushNotificationId;

    public NotificationPayload getData() {
        return data;
    }

    public PushNotificationData getNotification() {
        return notification;
    }

    public String get_id() {
        return _id;
    }

    /**
     * Formats createdOn relative to the current time, so a date two hours back gives text such as
     * "2 hours ago"; createdOn must be set, because a null date makes getTime throw.
     */
    public String getCreatedOn() {
        return DateUtils.getRelativeTimeSpanString(createdOn.getTime()).toString();
    }

    public String getPushNotificationId() {
        return pushNotificationId;
    }

    public void setPushNotificationId(String pushNotificationId) {
        this.pushNotificationId = pushNotificationId;
    }
}
