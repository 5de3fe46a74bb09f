/*
 * Top-level search reply whose data field holds the SearchData with all result lists.
 */
package com.dalvilor.dalvilor.pojo.response.search;

public class SearchResponse {
    private SearchData data;

    public SearchData getData() {
        return data;
    }
}
