/*
 * Keeps one lazily created list of deliverables in static state shared across the process.
 */
package com.dalvilor.dalvilor.data_container;

import com.dalvilor.dalvilor.pojo.response.project.Deliverable;
import com.dalvilor.dalvilor.utils.ValidationUtil;

import java.util.ArrayList;

public class DeliverableLisContainer {

    private static ArrayList<Deliverable> feed;

    public static ArrayList<Deliverable> getDeliverable() {
        // The stored list is replaced by a new empty one whenever ValidationUtil.isEmptyOrNull
        // reports it, so this getter never returns null. An emptied list may be swapped for a
        // fresh instance.
        if (ValidationUtil.isEmptyOrNull(feed)) {
            feed = new ArrayList<>();
        }

        return feed;
    }

    /**
     * The list is emptied before the reference is dropped, so any caller still holding it sees no
     * elements afterward.
     */
    public static void clear() {
        if (feed != null) {
            feed.clear();
        }
        feed = null;
    }
}
