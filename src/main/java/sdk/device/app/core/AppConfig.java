package sdk.device.app.core;

/**
 * Host app settings carried by the SDK config; no setting is defined yet.
 */
public class AppConfig {
}
