/*
 * Returns the platform's ANDROID_ID secure setting unchanged, as the identifier for this device.
 */
package com.dalvilor.dalvilor.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceIdentifierUtils {
    public static String getDeviceId(Context context) {
        String deviceId = Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return deviceId;
    }

}
