// Stand-in for Fotoapparat's aspect ratio selectors (io.fotoapparat.selector): each names the option it picks.
package io.fotoapparat.selector;

public final class AspectRatioSelectorsKt {
    public static String standardRatio(String resolution) {
        return "standardRatio(" + resolution + ")";
    }
}
