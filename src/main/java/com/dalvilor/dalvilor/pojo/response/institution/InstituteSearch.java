/*
 * Wraps one institution search result, exposing its _id through getId and its Institution record,
 * held in _source, through getSource.
 */
package com.dalvilor.dalvilor.pojo.response.institution;

public class InstituteSearch {

    public String getId() {
        return _id;
    }

    private String _id;

    public Institution getSource() {
        return _source;
    }

    private Institution _source;

}
