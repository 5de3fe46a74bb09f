/*
 * Event wrapping one TimpliObject, null until setTimpliObject is called; getTimpliObject returns
 * the stored reference as it is.
 */
package com.dalvilor.dalvilor.event;

import com.dalvilor.dalvilor.pojo.TimpliObject;

public class EventTimpliObjectClick {
    private TimpliObject timpliObject;

    public EventTimpliObjectClick() {
    }

    public TimpliObject getTimpliObject() {
        return timpliObject;
    }

    public void setTimpliObject(TimpliObject timpliObject) {
        this.timpliObject = timpliObject;
    }
}
