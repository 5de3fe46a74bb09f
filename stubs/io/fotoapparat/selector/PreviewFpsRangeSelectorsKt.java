// Stand-in for Fotoapparat's preview frame rate selectors (io.fotoapparat.selector): each names the option it picks.
package io.fotoapparat.selector;

public final class PreviewFpsRangeSelectorsKt {
    public static String highestFps() {
        return "highestFps";
    }
}
