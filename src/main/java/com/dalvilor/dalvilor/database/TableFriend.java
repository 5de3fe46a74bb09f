/*
 * Holds one friend record: an id, a full name and two image references, set through constructors
 * or setters. Equality and hash code depend only on the id, so sets and maps treat two instances
 * with the same id as one friend, whatever their names or images.
 */
package com.dalvilor.dalvilor.database;

public class TableFriend {
    private String _id;
    private String fullName;
    private String imageThumbnail;
    private String imageOriginal;

    /**
     * Leaves both image fields null.
     */
    public TableFriend(String _id, String fullName) {
        this._id = _id;
        this.fullName = fullName;
    }

    public TableFriend(String _id, String fullName, String imageThumbnail, String imageOriginal) {
        this._id = _id;
        this.fullName = fullName;
        this.imageThumbnail = imageThumbnail;
        this.imageOriginal = imageOriginal;
    }

    public TableFriend() {
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setImageThumbnail(String imageThumbnail) {
        this.imageThumbnail = imageThumbnail;
    }

    public void setImageOriginal(String imageOriginal) {
        this.imageOriginal = imageOriginal;
    }

    public String get_id() {
        return _id;
    }

    public String getFullName() {
        return fullName;
    }

    public String getImageThumbnail() {
        return imageThumbnail;
    }

    public String getImageOriginal() {
        return imageOriginal;
    }

    @Override
    public boolean equals(Object o) {
        // A null argument fails the instanceof test and returns false.
        if (!(o instanceof TableFriend)) return false;
        TableFriend tableFriend = (TableFriend) o;
        // Throws NullPointerException when this object's _id is null, for example after the
        // no-argument constructor with no set_id call.
        return this._id.equals(tableFriend.get_id());
    }

    @Override
    public int hashCode() {
        return this._id.hashCode();
    }
}
