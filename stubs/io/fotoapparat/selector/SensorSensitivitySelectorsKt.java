// Stand-in for Fotoapparat's sensor sensitivity selectors (io.fotoapparat.selector): each names the option it picks.
package io.fotoapparat.selector;

public final class SensorSensitivitySelectorsKt {
    public static String highestSensorSensitivity() {
        return "highestSensorSensitivity";
    }
}
