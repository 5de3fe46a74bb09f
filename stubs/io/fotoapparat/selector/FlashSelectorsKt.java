// Stand-in for Fotoapparat's flash mode selectors (io.fotoapparat.selector): each names the option it picks.
package io.fotoapparat.selector;

public final class FlashSelectorsKt {
    public static String autoRedEye() {
        return "autoRedEye";
    }

    public static String autoFlash() {
        return "autoFlash";
    }

    public static String torch() {
        return "torch";
    }

    public static String off() {
        return "off";
    }
}
