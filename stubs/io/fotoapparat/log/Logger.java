// Stand-in for Fotoapparat's Logger (io.fotoapparat.log): where the camera's steps are logged.
package io.fotoapparat.log;

public interface Logger {
    void log(String message);
}
