/*
 * Wraps a list of InviteModel items under a data field, with a plain getter and setter.
 */
package com.dalvilor.dalvilor.pojo.response;

import java.util.List;

public class InviteResponse {

    private List<InviteModel> data;

    public List<InviteModel> getData() {
        return data;
    }

    public void setData(List<InviteModel> data) {
        this.data = data;
    }
}
