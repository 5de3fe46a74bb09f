/*
 * Holds the like list returned as the payload of a LikeResponse.
 */
package com.dalvilor.dalvilor.pojo.response.feeds;

import java.util.ArrayList;

public class Like {
    private ArrayList<String> like;

    public ArrayList<String> getLike() {
        return like;
    }
}
