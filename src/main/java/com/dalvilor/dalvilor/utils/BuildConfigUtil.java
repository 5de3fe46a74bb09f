/*
 * Reports hard-coded version data: name 1.0.28 and code 30, formatted as "Version 1.0.28+30".
 */
package com.dalvilor.dalvilor.utils;

public class BuildConfigUtil {

    public static String getVersion() {
        return "Version " + "1.0.28" + "+" + 30;
    }

    public static String getVersionCodeAsString() {
        return String.valueOf(30);
    }

    public static int getVersionCode() {
        return 30;
    }
}
