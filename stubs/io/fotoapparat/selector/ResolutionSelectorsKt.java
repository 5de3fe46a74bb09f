// Stand-in for Fotoapparat's resolution selectors (io.fotoapparat.selector): each names the option it picks.
package io.fotoapparat.selector;

public final class ResolutionSelectorsKt {
    public static String highestResolution() {
        return "highestResolution";
    }
}
