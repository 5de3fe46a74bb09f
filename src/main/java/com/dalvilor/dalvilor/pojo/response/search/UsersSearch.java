/*
 * Holds one user search hit: index and type, an id, a score and the matched User in _source, which
 * getId and getSource read. The score is a Double, so it can be null.
 */
package com.dalvilor.dalvilor.pojo.response.search;

import com.dalvilor.dalvilor.pojo.response.user.User;

public class UsersSearch {
    private String index;
    private String type;
    private String _id;
    private Double score;
    private User _source;

    public String getIndex() {
        return index;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return _id;
    }

    public Double getScore() {
        return score;
    }

    public User getSource() {
        return _source;
    }
}
