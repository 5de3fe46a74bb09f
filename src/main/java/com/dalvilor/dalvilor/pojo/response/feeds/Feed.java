/*
 * Represents one feed entry whose payload is kept as a raw JSON tree and converted on demand
 * according to its action type. getActionObject turns the tree into a Status, EventData or
 * SharedNotes. updateLikesInJson and removeOneComment edit the tree in place, so a later
 * getActionObject call sees their changes. Equality and hashing use only the id, so the id must be
 * set before a Feed is compared or put into a hash-based collection.
 */
package com.dalvilor.dalvilor.pojo.response.feeds;

import com.dalvilor.dalvilor.pojo.response.event.EventData;
import com.dalvilor.dalvilor.utils.DateUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Date;

import org.jcodec.common.StringUtils;

public class Feed {
    private String contextScope = "";
    private String _id;
    private String message;
    private String actionType;
    private int numberOfView;
    private ActionCreator actionCreator;

    private JsonElement actionObject;

    private boolean hide;
    private Date createdOn;

    /**
     * Maps the onlyMe scope to the display text "only me" and passes any other scope through
     * StringUtils.capitalize.
     */
    public String getContextScope() {
        //contextScope is onlyMe for me
        if (contextScope.equals("onlyMe")) {
            return "only me";
        }
        return StringUtils.capitalize(contextScope);
    }

    public void setContextScope(String contextScope) {
        this.contextScope = contextScope;
    }

    public boolean isHidden() {
        return hide;
    }

    public void hide(boolean hide) {
        this.hide = hide;
    }

    public int getNumberOfView() {
        return numberOfView;
    }

    public void setNumberOfView(int numberOfView) {
        this.numberOfView = numberOfView;
    }

    public String getMessage() {
        return message;
    }

    public String getId() {
        return _id;
    }

    public void setId(String _id) {
        this._id = _id;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    /**
     * Picks the target class from actionType; an unknown type, or JSON that fails to parse,
     * returns null. Callers must therefore check for null and cast the result themselves.
     */
    public Object getActionObject() {
        try {
            if (actionType.equals("Status")) {
                return new Gson().fromJson(actionObject, Status.class);
            } else if (actionType.equals("CreateEvent")) {
                return new Gson().fromJson(actionObject, EventData.class);
            } else if (actionType.equals("ShareNote")) {
                return new Gson().fromJson(actionObject, SharedNotes.class);
            }
        } catch (JsonSyntaxException e) {
            // malformed action object is treated as absent
        }
        return null;
    }

    public JsonElement getActionObjectAsJsonElement() {
        return actionObject;
    }

    public void setActionObject(JsonElement actionObject) {
        this.actionObject = actionObject;
    }

    /**
     * This overload serializes any object into a JSON tree, so later getActionObject calls parse
     * it back into the class chosen by actionType.
     */
    public void setActionObject(Object actionObject) {
        Gson gson = new Gson();
        this.actionObject = gson.toJsonTree(actionObject);
    }

    /**
     * Returns the text that DateUtil builds from the creation time, not the raw date.
     */
    public String getCreatedOn() {
        return DateUtil.getRelativeTimeSpanStringForFeed(createdOn);
    }

    public void updateLikesInJson(ArrayList<String> likes) {
        // Replaces the like array in the stored object with the given list; actionObject must be a
        // JSON object, or getAsJsonObject throws.
        Gson gson = new GsonBuilder().create();
        JsonArray myCustomArray = gson.toJsonTree(likes).getAsJsonArray();
        actionObject.getAsJsonObject().remove("like");
        actionObject.getAsJsonObject().add("like", myCustomArray);
    }

    public void removeOneComment() {
        // Drops the first element of the comments array; the array must exist and be non-empty, or
        // the call throws.
        actionObject.getAsJsonObject().get("comments").getAsJsonArray().remove(0);
    }

    public ActionCreator getActionCreator() {
        return actionCreator;
    }

    @Override
    public boolean equals(Object obj) {
        // Two feeds are equal when their ids match, and every other field is ignored; hashCode
        // uses the same id, so the two stay consistent.
        if (obj instanceof Feed) {
            Feed otherFeed = (Feed) obj;
            return _id.equals(otherFeed.getId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return _id.hashCode();
    }
}
