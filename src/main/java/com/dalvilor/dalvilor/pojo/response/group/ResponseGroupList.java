/*
 * Reply body that carries a list of Group entries under data.
 */
package com.dalvilor.dalvilor.pojo.response.group;

import java.util.List;

public class ResponseGroupList {
    private List<Group> data;

    public List<Group> getData() {
        return data;
    }
}
