/*
 * One comment on a feed entry: its id, its text, the User who posted it and a creation time, which
 * getDate turns into relative text.
 */
package com.dalvilor.dalvilor.pojo.response.feeds;

import com.dalvilor.dalvilor.pojo.response.user.User;
import com.dalvilor.dalvilor.utils.DateUtil;

import java.util.Date;

public class Comment {
    private String _id;
    private String text;
    private User commentPostedBy;
    private Date createdOn;

    public String getId() {
        return _id;
    }

    public String getText() {
        return text;
    }

    public User getCommentPostedBy() {
        return commentPostedBy;
    }

    /**
     * Relative time text for display, e.g. "5 min. ago".
     */
    public String getDate() {
        // The text is computed on each call from createdOn, so it ages with the clock rather than
        // being fixed when the reply is parsed.
        return DateUtil.getRelativeTimeSpanString(createdOn);
    }
}
