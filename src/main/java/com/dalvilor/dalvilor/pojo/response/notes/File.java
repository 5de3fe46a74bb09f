package com.dalvilor.dalvilor.pojo.response.notes;

/**
 * An uploaded file on the backend: its id and the URLs of the original and its thumbnail.
 */
public class File {
    private String _id;
    private String original;
    private String thumbnail;

    public String getId() {
        return _id;
    }

    public void setId(String id) {
        this._id = id;
    }

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
