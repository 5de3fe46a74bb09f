/*
 * Models a group with an id, a name, a creation time, an image file and a member list, and derives
 * a list of member ids from the members; only the name and id have setters.
 */
package com.dalvilor.dalvilor.pojo.response.group;

import com.dalvilor.dalvilor.pojo.response.notes.File;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Group {

    public Group() {
    }

    /**
     * Converts the stored Date to epoch milliseconds; createdOn must be set first, because calling
     * getTime on a null Date throws NullPointerException.
     */
    public Long getCreatedOn() {
        return createdOn.getTime();
    }

    private Date createdOn;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    private String groupName;
    private String _id;

    public String getId() {
        return _id;
    }

    public void setId(String id) {
        this._id = id;
    }

    public List<Member> getMembers() {
        return members;
    }

    /**
     * Builds a new list of each member's user-info id in member order; members starts null, so it
     * must be filled before this runs.
     */
    public ArrayList<String> getMemberIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (Member m : members) {
            ids.add(m.getUserInfo().getId());
        }
        return ids;
    }

    private List<Member> members = null;

    public File getGroupImage() {
        return groupImage;
    }

    private File groupImage;

}
