/*
 * Stores a single AppConfig in a static field, replaced on every setConfig call.
 */
package app.util;

import sdk.device.app.core.AppConfig;

public class ConfigHolder {
    private static AppConfig config;

    public static void setConfig(AppConfig appConfig) {
        config = appConfig;
    }
}
