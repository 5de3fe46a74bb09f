/*
 * Mutable event pairing a Feed with an int position; both stay unset (null and 0) until their
 * setters run.
 */
package com.dalvilor.dalvilor.event;

import com.dalvilor.dalvilor.pojo.response.feeds.Feed;

public class EventFeedUpdated {
    private Feed feed;
    private int mPosition;

    public EventFeedUpdated() {
    }

    public Feed getFeed() {
        return feed;
    }

    public void setFeed(Feed feed) {
        this.feed = feed;
    }

    public int getmPosition() {
        return mPosition;
    }

    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }
}
