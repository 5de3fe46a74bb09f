/*
 * Holds one chat's details as a plain bean. Each of its eight fields has a getter and setter and
 * stays null until set, so readers must cope with missing values.
 */
package com.dalvilor.dalvilor.firebase.model;

/**
 * Name and picture of a group. A personal chat instead keeps both users here: user1 is the one
 * who started it, user2 the recipient.
 */
public class GroupDetails {
    private String name;
    private String image;
    /**
     * Each participant is kept as an id, name and image triple, with no check that the three
     * fields agree.
     */
    private String user1Id;
    private String user1Name;
    private String user1Image;
    private String user2Id;
    private String user2Name;
    private String user2Image;

    /**
     * An empty public constructor lets a mapper create the object first and then fill it through
     * the setters.
     */
    public GroupDetails() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUser1Id() {
        return user1Id;
    }

    public void setUser1Id(String user1Id) {
        this.user1Id = user1Id;
    }

    public String getUser1Name() {
        return user1Name;
    }

    public void setUser1Name(String user1Name) {
        this.user1Name = user1Name;
    }

    public String getUser1Image() {
        return user1Image;
    }

    public void setUser1Image(String user1Image) {
        this.user1Image = user1Image;
    }

    public String getUser2Id() {
        return user2Id;
    }

    public void setUser2Id(String user2Id) {
        this.user2Id = user2Id;
    }

    public String getUser2Name() {
        return user2Name;
    }

    public void setUser2Name(String user2Name) {
        this.user2Name = user2Name;
    }

    public String getUser2Image() {
        return user2Image;
    }

    public void setUser2Image(String user2Image) {
        this.user2Image = user2Image;
    }
}
