/*
 * Holds two maps from string keys to Boolean, one named admin and one general, with getter/setter
 * pairs; a field never set stays null.
 */
package com.dalvilor.dalvilor.firebase.model;

import java.util.HashMap;

public class GroupMembers {
    HashMap<String , Boolean> admin;
    HashMap<String , Boolean> general;

    public HashMap<String, Boolean> getAdmin() {
        return admin;
    }

    public void setAdmin(HashMap<String, Boolean> admin) {
        this.admin = admin;
    }

    public HashMap<String, Boolean> getGeneral() {
        return general;
    }

    public void setGeneral(HashMap<String, Boolean> general) {
        this.general = general;
    }
}
