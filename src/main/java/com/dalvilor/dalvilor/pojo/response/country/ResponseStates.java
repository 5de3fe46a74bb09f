/*
 * Reply body that carries the list of states under data.
 */
package com.dalvilor.dalvilor.pojo.response.country;

import java.util.List;

public class ResponseStates {
    private List<State> data;

    public List<State> getData() {
        return data;
    }
}
