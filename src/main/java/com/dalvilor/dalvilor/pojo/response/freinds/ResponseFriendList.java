/*
 * Reply body that carries a list of User entries under data.
 */
package com.dalvilor.dalvilor.pojo.response.freinds;

import com.dalvilor.dalvilor.pojo.response.user.User;

import java.util.List;

public class ResponseFriendList {
    private List<User> data;

    public List<User> getData() {
        return data;
    }
}
