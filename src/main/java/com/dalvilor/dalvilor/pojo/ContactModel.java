/*
 * Mutable contact record with a name, emails, numbers, a photo URI and an id; new instances start
 * out selected.
 */
package com.dalvilor.dalvilor.pojo;

import android.net.Uri;

import java.util.List;

public class ContactModel {
    public String name;
    public List<String> emails;
    public List<String> mobile;

    public boolean isSelected = true;
    public Uri photoURI;

    public String id;
}
