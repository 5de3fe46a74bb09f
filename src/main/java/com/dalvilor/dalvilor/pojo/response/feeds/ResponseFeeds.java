/*
 * A list of Feed entries under data, with a totalCount number sent beside it.
 */
package com.dalvilor.dalvilor.pojo.response.feeds;

import java.util.List;

public class ResponseFeeds {
    private List<Feed> data;
    private int totalCount;

    public List<Feed> getData() {
        return data;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
