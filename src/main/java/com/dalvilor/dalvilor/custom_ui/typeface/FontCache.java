/*
 * Loads typefaces from the app's assets by file path. Each loaded typeface is kept in a static map
 * keyed by that path, so repeated lookups share one Typeface object.
 */
package com.dalvilor.dalvilor.custom_ui.typeface;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class FontCache {
    private static Hashtable<String, Typeface> fontCache = new Hashtable<>();

    static Typeface getTypeface(String fontFilename,Context c) {
        Typeface tf = fontCache.get(fontFilename);
        if(tf == null) {
            try {
                // On any load failure null is returned and nothing is cached, so a later call with
                // the same path tries again.
                tf = Typeface.createFromAsset(c.getAssets(), fontFilename);
            }
            catch (Exception e) {
                return null;
            }
            fontCache.put(fontFilename, tf);
        }
        return tf;
    }
}
