// Stand-in for Fotoapparat's focus mode selectors (io.fotoapparat.selector): each names the option it picks.
package io.fotoapparat.selector;

public final class FocusModeSelectorsKt {
    public static String continuousFocusPicture() {
        return "continuousFocusPicture";
    }

    public static String autoFocus() {
        return "autoFocus";
    }

    public static String fixed() {
        return "fixed";
    }
}
