// Stand-in for the Fotoapparat camera (io.fotoapparat): a pretend device with a front and a back lens that "shoots" a plain picture.
package io.fotoapparat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.LinkedHashMap;
import java.util.Map;

import io.fotoapparat.configuration.CameraConfiguration;
import io.fotoapparat.configuration.UpdateConfiguration;
import io.fotoapparat.error.CameraErrorListener;
import io.fotoapparat.exception.camera.CameraException;
import io.fotoapparat.log.Logger;
import io.fotoapparat.parameter.ScaleType;
import io.fotoapparat.preview.FrameProcessor;
import io.fotoapparat.result.PhotoResult;
import io.fotoapparat.view.CameraView;

public class Fotoapparat {

    private final CameraView view;
    private final Logger logger;
    private final CameraErrorListener errorListener;
    private final Map<String, Object> settings = new LinkedHashMap<>();
    private String lens;
    private boolean started;

    private Fotoapparat(Builder builder) {
        view = builder.view;
        logger = builder.logger;
        errorListener = builder.errorListener;
        lens = builder.lens;
        settings.putAll(builder.settings);
    }

    /**
     * The context is ignored here, while the library's builder keeps it to reach the device
     * camera.
     */
    public static Builder with(Context context) {
        return new Builder();
    }

    public void start() {
        started = true;
        // The "preview" is a plain dark surface.
        view.setBackgroundColor(Color.DKGRAY);
        log("started " + lens + " lens " + settings);
    }

    public void stop() {
        started = false;
        view.setBackgroundColor(Color.TRANSPARENT);
        log("stopped");
    }

    /**
     * The zoom is only recorded for the log, while the library changes the lens zoom.
     */
    public void setZoom(float zoom) {
        settings.put("zoom", zoom);
    }

    /** The pretend device has both lenses. */
    public boolean isAvailable(String lensPosition) {
        return true;
    }

    public void updateConfiguration(UpdateConfiguration configuration) {
        settings.putAll(configuration.settings);
        log("updated " + configuration.settings);
    }

    public void switchTo(String lensPosition, CameraConfiguration configuration) {
        lens = lensPosition;
        settings.putAll(configuration.settings);
        log("switched to " + lens + " lens " + settings);
    }

    /**
     * This only logs, while the library runs a focus pass on the device.
     */
    public void autoFocus() {
        log("focused");
    }

    /** A 640x480 picture in one colour per lens; nothing is shot while the camera is stopped. */
    public PhotoResult takePicture() {
        if (!started) {
            errorListener.onError(new CameraException("Camera is not started"));
            return new PhotoResult(null);
        }
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor("front".equals(lens) ? Color.rgb(200, 160, 120) : Color.rgb(90, 130, 170));
        log("took a picture with the " + lens + " lens");
        return new PhotoResult(picture);
    }

    private void log(String message) {
        if (logger != null)
            logger.log(message);
    }

    public static class Builder {
        private CameraView view;
        private Logger logger;
        private CameraErrorListener errorListener;
        private String lens;
        private final Map<String, Object> settings = new LinkedHashMap<>();

        public Builder into(CameraView view) {
            this.view = view;
            return this;
        }

        public Builder previewScaleType(ScaleType scaleType) {
            settings.put("scaleType", scaleType);
            return this;
        }

        public Builder lensPosition(String lensPosition) {
            lens = lensPosition;
            return this;
        }

        public Builder frameProcessor(FrameProcessor frameProcessor) {
            settings.put("frameProcessor", frameProcessor);
            return this;
        }

        public Builder logger(Logger logger) {
            this.logger = logger;
            return this;
        }

        public Builder cameraErrorCallback(CameraErrorListener errorListener) {
            this.errorListener = errorListener;
            return this;
        }

        public Fotoapparat build() {
            return new Fotoapparat(this);
        }
    }
}
