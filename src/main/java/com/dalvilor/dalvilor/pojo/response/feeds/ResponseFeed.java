/*
 * Reply body that wraps a single Feed under data.
 */
package com.dalvilor.dalvilor.pojo.response.feeds;

public class ResponseFeed {
    private Feed data;

    public Feed getData() {
        return data;
    }
}
