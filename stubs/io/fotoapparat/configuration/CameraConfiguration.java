// Stand-in for Fotoapparat's CameraConfiguration (io.fotoapparat.configuration): the settings the pretend camera records.
package io.fotoapparat.configuration;

import java.util.LinkedHashMap;
import java.util.Map;

import io.fotoapparat.preview.FrameProcessor;

public class CameraConfiguration {

    public final Map<String, Object> settings;

    private CameraConfiguration(Map<String, Object> settings) {
        this.settings = settings;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final Map<String, Object> settings = new LinkedHashMap<>();

        /**
         * Each setting takes the name string a selector stub returns, while the library takes
         * selector functions that choose from the device's capabilities.
         */
        public Builder photoResolution(String resolution) {
            settings.put("photoResolution", resolution);
            return this;
        }

        public Builder focusMode(String focusMode) {
            settings.put("focusMode", focusMode);
            return this;
        }

        public Builder flash(String flash) {
            settings.put("flash", flash);
            return this;
        }

        public Builder previewFpsRange(String fpsRange) {
            settings.put("previewFpsRange", fpsRange);
            return this;
        }

        public Builder sensorSensitivity(String sensitivity) {
            settings.put("sensorSensitivity", sensitivity);
            return this;
        }

        public Builder frameProcessor(FrameProcessor frameProcessor) {
            settings.put("frameProcessor", frameProcessor);
            return this;
        }

        public CameraConfiguration build() {
            return new CameraConfiguration(settings);
        }
    }
}
