package com.dalvilor.dalvilor.rest;

/**
 * The one setting for every host the app names: with the system property dalvilor.backend set
 * (e.g. http://127.0.0.1:PORT/), a url keeps its path and gets that scheme and host.
 */
public class BackendHost {

    public static String of(String url) {
        String host = System.getProperty("dalvilor.backend");
        if (host == null) {
            return url;
        }
        int slash = url.indexOf('/', url.indexOf("://") + 3);
        return host.replaceAll("/+$", "") + (slash < 0 ? "/" : url.substring(slash));
    }
}
