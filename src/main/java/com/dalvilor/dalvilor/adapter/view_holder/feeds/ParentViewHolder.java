/*
 * Base holder for feed rows. It looks up the common row views, such as the header, the like and
 * comment counters, the hidden-post area, undo and the popup menu. It also keeps the bound Feed,
 * so callers can read its id, action object and creator, or update its likes. Subclasses call this
 * constructor first and then look up their own views.
 */
package com.dalvilor.dalvilor.adapter.view_holder.feeds;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.pojo.response.feeds.ActionCreator;
import com.dalvilor.dalvilor.pojo.response.feeds.Feed;

import java.util.ArrayList;

public class ParentViewHolder extends RecyclerView.ViewHolder {

    public ImageView imgUser;
    public TextView name;
    public TextView address;
    public TextView message;
    public TextView time;
    public TextView likes;
    public TextView comments;
    public LinearLayout userProfile;
    public LinearLayout hiddenPost;
    /**
     * Shadows RecyclerView.ViewHolder.itemView. It holds the child whose id is itemView, not the
     * row root, and subclasses search inside it.
     */
    public View itemView;
    public TextView undo;
    public TextView popUpMenu;
    public TextView contextScope;
    private Feed feed;

    public ParentViewHolder(View itemView) {
        super(itemView);
        this.popUpMenu = (TextView) itemView.findViewById(R.id.popup_menu);
        this.imgUser = (ImageView) itemView.findViewById(R.id.img_user);
        this.name = (TextView) itemView.findViewById(R.id.name);
        this.address = (TextView) itemView.findViewById(R.id.address);
        this.message = (TextView) itemView.findViewById(R.id.status_desc);
        this.time = (TextView) itemView.findViewById(R.id.time);
        this.likes = (TextView) itemView.findViewById(R.id.no_of_likes);
        this.comments = (TextView) itemView.findViewById(R.id.no_of_comments);
        this.userProfile = (LinearLayout) itemView.findViewById(R.id.user_profile);
        // Looked up from the root view passed in; if the layout has no child with this id, the
        // lookup returns null.
        this.itemView = itemView.findViewById(R.id.itemView);
        this.hiddenPost = (LinearLayout) itemView.findViewById(R.id.hidden_post);
        this.undo = (TextView) itemView.findViewById(R.id.undo);

        this.contextScope  =(TextView)itemView.findViewById(R.id.context_scope);

    }

    /**
     * The feed this row is bound to; the getters below read it.
     */
    public void setFeed(Feed feed) {
        this.feed = feed;
    }

    /**
     * These getters and updateLikesInJson dereference feed, so setFeed must be called for the row
     * before any of them.
     */
    public Object getActionObject() {
        return feed.getActionObject();
    }

    public String getId() {
        return feed.getId();
    }

    public ActionCreator getActionCreator() {
        return feed.getActionCreator();
    }

    public void updateLikesInJson(ArrayList<String> likes) {
        feed.updateLikesInJson(likes);
    }
}
