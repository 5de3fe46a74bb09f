package com.dalvilor.dalvilor.pojo.response.to_do;

/**
 * A to-do item; also posted on the EventBus when one is added or changed.
 */
public class ToDo {
    private String _id;
    private String title;
    private boolean done;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }
}
