package com.dalvilor.dalvilor.event;

/**
 * The friend list was reloaded; count is its new size.
 */
public class FriendsUpdated {
    private final int count;

    public FriendsUpdated(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
