/*
 * Terms-of-service reply: a message plus the HTML body that the fragment renders in its WebView.
 */
package com.dalvilor.dalvilor.fragment.webview_fragments;

public class ResponseTOS {

    private String message;
    private String data;

    public String getMessage() {
        return message;
    }


    public String getData() {
        return data;
    }

}
