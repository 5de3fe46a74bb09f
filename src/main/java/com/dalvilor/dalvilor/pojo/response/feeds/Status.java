/*
 * Models a status post, which Feed.getActionObject builds from the action tree when the action
 * type is Status. It holds a body, an optional file and URL, group details, likes and comments. It
 * is mostly plain accessors, and the comment count is derived from the comments list rather than
 * from a stored value.
 */
package com.dalvilor.dalvilor.pojo.response.feeds;

import com.dalvilor.dalvilor.firebase.model.Group;
import com.dalvilor.dalvilor.pojo.response.notes.File;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Status {
    private Group groupInfo;
    private String groupId;
    private File file;
    private String _id;
    private String statusType;
    private String body;
    private int commentCount;
    private ArrayList<String> like;
    /**
     * Boxed, so a missing value stays null; unboxing a null result from getIsBlocked throws.
     */
    private Boolean isBlocked;
    private List<Comment> comments;

    private Date createdOn;

    private String url;

    public Group getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(Group groupInfo) {
        this.groupInfo = groupInfo;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Counts the comments list rather than reading the commentCount field, so comments must be
     * non-null; with two comments it returns 2.
     */
    public int getCommentCount() {
        return comments.size();
    }

    public void setLike(ArrayList<String> like) {
        this.like = like;
    }

    public ArrayList<String> getLike() {
        return like;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public File getFile() {
        return file;
    }

    public String getId() {
        return _id;
    }

    public void setId(String _id) {
        this._id = _id;
    }

    public String getStatusType() {
        return statusType;
    }

    public void setStatusType(String statusType) {
        this.statusType = statusType;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Boolean getIsBlocked() {
        return isBlocked;
    }

    public void setIsBlocked(Boolean isBlocked) {
        this.isBlocked = isBlocked;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public String getUrl() {
        return url;
    }
}
