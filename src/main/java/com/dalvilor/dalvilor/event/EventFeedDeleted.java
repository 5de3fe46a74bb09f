/*
 * Event that carries only an int position, set once at construction and read back through
 * getmPosition.
 */
package com.dalvilor.dalvilor.event;

public class EventFeedDeleted {
    private int mPosition;
    public EventFeedDeleted(int mPosition) {
        this.mPosition = mPosition;
    }

    public int getmPosition() {
        return mPosition;
    }
}
