// Stand-in for Fotoapparat's selector combinators (io.fotoapparat.selector): the pretend camera has every option, so the first wins.
package io.fotoapparat.selector;

public final class SelectorsKt {
    public static String firstAvailable(String... options) {
        return options[0];
    }
}
