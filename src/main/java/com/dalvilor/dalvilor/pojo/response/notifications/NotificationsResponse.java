/*
 * Holds a list of notifications together with the allRead, allSeen and count values; all four can
 * be replaced through setters.
 */
package com.dalvilor.dalvilor.pojo.response.notifications;

import com.dalvilor.dalvilor.utils.ValidationUtil;

import java.util.List;

public class NotificationsResponse {

    private List<NotificationData> data;
    private boolean allRead;
    private boolean allSeen;
    private int count;

    public void setData(List<NotificationData> data) {
        this.data = data;
    }

    public boolean isAllRead() {
        return allRead;
    }

    public void setAllRead(boolean allRead) {
        this.allRead = allRead;
    }

    /**
     * Reports true whenever ValidationUtil.isEmptyOrNull(data) holds, even if allSeen is false;
     * otherwise it returns the stored allSeen flag.
     */
    public boolean isAllSeen() {
        return ValidationUtil.isEmptyOrNull(data) || allSeen;
    }

    public void setAllSeen(boolean allSeen) {
        this.allSeen = allSeen;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<NotificationData> getData() {
        return data;
    }
}
