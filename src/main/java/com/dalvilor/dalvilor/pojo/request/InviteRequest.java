package com.dalvilor.dalvilor.pojo.request;

import com.dalvilor.dalvilor.pojo.ContactModel;

import java.util.List;

/**
 * Body of an invitation: the contacts to invite.
 */
public class InviteRequest {
    private List<ContactModel> contacts;

    public void setContacts(List<ContactModel> contacts) {
        this.contacts = contacts;
    }
}
