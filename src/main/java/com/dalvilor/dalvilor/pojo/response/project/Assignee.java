/*
 * A person assigned by id, with an optional profile image and personal details; equality and
 * hashing depend on _id alone.
 */
package com.dalvilor.dalvilor.pojo.response.project;

import com.dalvilor.dalvilor.pojo.response.notes.File;
import com.dalvilor.dalvilor.pojo.response.user.Personal;

public class Assignee {
    private String _id;
    private File profileImage;
    private Personal personal;

    /**
     * Creates an assignee known only by its id, which is all that equals and hashCode need.
     */
    public Assignee(String _id) {
        this._id = _id;
    }

    public Assignee() {
    }

    public String getId() {
        return _id;
    }

    public void setId(String id) {
        this._id = id;
    }

    public File getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(File profileImage) {
        this.profileImage = profileImage;
    }

    public Personal getPersonal() {
        return personal;
    }

    public void setPersonal(Personal personal) {
        this.personal = personal;
    }

    /**
     * Two assignees match when their ids are equal, whatever their image or personal data; an
     * assignee whose id is null equals nothing, not even itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Assignee))
            return false;
        Assignee assignee = (Assignee) obj;
        return _id != null && _id.equals(assignee.getId());
    }

    /**
     * Hashes the id alone to stay consistent with equals; a null id hashes to 0.
     */
    @Override
    public int hashCode() {
        return _id == null ? 0 : _id.hashCode();
    }
}
