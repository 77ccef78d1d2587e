package uk.co.chrisjenx.calligraphy;

/**
 * Stand-in for Calligraphy's CalligraphyConfig (uk.co.chrisjenx:calligraphy, not served): holds the default font
 * path.
 */
public final class CalligraphyConfig {
    private static CalligraphyConfig defaultConfig;

    final String fontPath;

    private CalligraphyConfig(Builder builder) {
        fontPath = builder.fontPath;
    }

    /**
     * Only stores the config; unlike Calligraphy, no inflation here applies this default font.
     */
    public static void initDefault(CalligraphyConfig config) {
        defaultConfig = config;
    }

    public static final class Builder {
        String fontPath;

        public Builder setDefaultFontPath(String defaultFontAssetPath) {
            fontPath = defaultFontAssetPath;
            return this;
        }

        public CalligraphyConfig build() {
            return new CalligraphyConfig(this);
        }
    }
}
