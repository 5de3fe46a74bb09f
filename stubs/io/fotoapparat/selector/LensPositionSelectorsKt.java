// Stand-in for Fotoapparat's lens position selectors (io.fotoapparat.selector): each names the option it picks.
package io.fotoapparat.selector;

public final class LensPositionSelectorsKt {
    public static String back() {
        return "back";
    }

    public static String front() {
        return "front";
    }
}
