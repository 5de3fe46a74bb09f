/*
 * Turns a post's comment list into a one-line summary of who commented. Comments are grouped by
 * poster id into the current user's and everyone else's, so several comments by one person count
 * once. Which text is chosen depends on which of the two groups is empty.
 */
package com.dalvilor.dalvilor.utils;

import android.content.Context;

import com.dalvilor.dalvilor.pojo.response.feeds.Comment;
import com.dalvilor.dalvilor.preference.MySharedPreference;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentFormatter {
    public static String getCommentCount(List<Comment> comments, Context context) {
        StringBuilder viewFormat = new StringBuilder();
        // An empty list gives the fixed no-comment text. The list must not be null.
        if (comments.isEmpty()) {
            viewFormat.append("No any comment yet");
        } else {
            HashMap<String, Comment> filterComments = new HashMap<>();
            HashMap<String, Comment> filterCurrentUserComments = new HashMap<>();
            for (Comment comment : comments) {
                if(MySharedPreference.getInstance(context).isMe(comment.getCommentPostedBy().getId())){
                    filterCurrentUserComments.put(comment.getCommentPostedBy().getId(), comment);
                }else {
                    filterComments.put(comment.getCommentPostedBy().getId(), comment);
                }
            }
            // With a non-empty list, this branch is reached only when every comment was posted by
            // the current user.
            if(filterComments.isEmpty()){
                viewFormat.append("You commented on this");
            } else {
                if(filterCurrentUserComments.isEmpty()){
                    // The person named is the first entry of a HashMap, so which commenter appears
                    // is not fixed.
                    Map.Entry<String, Comment> returnType = filterComments.entrySet().iterator().next();
                    if(filterComments.size() == 1){
                        viewFormat.append(returnType.getValue().getCommentPostedBy().getPersonal().getFullName())
                                .append(" commented on this");
                    } else {
                        // Example: other posters A, B and C and no comment from the current user
                        // give "<one of them> and 2 others commented on this".
                        viewFormat.append(returnType.getValue().getCommentPostedBy().getPersonal().getFullName())
                                .append(" and ")
                                .append(filterComments.size() - 1)
                                .append(" others commented on this");
                    }
                } else {
                    Map.Entry<String, Comment> returnType = filterComments.entrySet().iterator().next();
                    if(filterComments.size() == 1){
                        viewFormat.append("You and ")
                                .append(returnType.getValue().getCommentPostedBy().getPersonal().getFullName())
                                .append("  commented on this");
                    } else {
                        // Example: comments by the current user, A, B and B again leave two other
                        // posters, so the text is "You, <A or B> and 1 others commented on this".
                        viewFormat.append("You, ")
                                .append(returnType.getValue().getCommentPostedBy().getPersonal().getFullName())
                                .append(" and ")
                                .append(filterComments.size() - 1)
                                .append(" others commented on this");
                    }
                }
            }
        }
        return viewFormat.toString();
    }
}
