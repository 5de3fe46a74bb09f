package com.dalvilor.dalvilor.event;

/**
 * A comment was deleted from the feed shown at mPosition of the home list.
 */
public class EventCommentDeleted {
    private int mPosition;

    public int getmPosition() {
        return mPosition;
    }

    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }
}
