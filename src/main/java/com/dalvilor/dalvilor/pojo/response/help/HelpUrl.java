/*
 * Holds a single link string, read from the key android.
 */
package com.dalvilor.dalvilor.pojo.response.help;

public class HelpUrl {
    private String android;

    public String getAndroid() {
        return android;
    }
}
