// Stand-in for Fotoapparat's UpdateConfiguration (io.fotoapparat.configuration): settings changed on a running camera.
package io.fotoapparat.configuration;

import java.util.LinkedHashMap;
import java.util.Map;

public class UpdateConfiguration {

    public final Map<String, Object> settings;

    private UpdateConfiguration(Map<String, Object> settings) {
        this.settings = settings;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final Map<String, Object> settings = new LinkedHashMap<>();

        /**
         * Only flash can be set here, while the library's builder offers more settings.
         */
        public Builder flash(String flash) {
            settings.put("flash", flash);
            return this;
        }

        public UpdateConfiguration build() {
            return new UpdateConfiguration(settings);
        }
    }
}
