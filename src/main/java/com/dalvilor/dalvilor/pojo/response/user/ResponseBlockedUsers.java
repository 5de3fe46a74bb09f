/*
 * Reply body that carries a list of blocked User entries under data.
 */
package com.dalvilor.dalvilor.pojo.response.user;

import java.util.List;

public class ResponseBlockedUsers {
    private List<User> data;

    public List<User> getData() {
        return data;
    }
}
