package com.dalvilor.dalvilor.pojo.response.group;

import com.dalvilor.dalvilor.pojo.response.user.User;

/**
 * A group member: the user's id, the user and the role ("admin" or "general").
 */
public class Member {
    private String _id;
    private User userInfo;
    private String userRole;

    public String getId() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public User getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(User userInfo) {
        this.userInfo = userInfo;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }
}
