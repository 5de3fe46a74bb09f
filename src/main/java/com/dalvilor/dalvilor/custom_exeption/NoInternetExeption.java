package com.dalvilor.dalvilor.custom_exeption;

import java.io.IOException;

/**
 * Thrown by the HTTP interceptors when the device is offline. An IOException, so OkHttp hands it
 * to the call's failure callback.
 */
public class NoInternetExeption extends IOException {

    public NoInternetExeption(String message) {
        super(message);
    }
}
