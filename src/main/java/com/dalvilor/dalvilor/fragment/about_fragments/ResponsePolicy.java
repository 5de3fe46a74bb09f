/*
 * Gson target for the policy reply; content is loaded into the WebView as HTML.
 */
package com.dalvilor.dalvilor.fragment.about_fragments;

class ResponsePolicy {

    private String content;

    public String getContent() {
        return content;
    }
}
