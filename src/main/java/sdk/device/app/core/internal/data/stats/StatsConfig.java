package sdk.device.app.core.internal.data.stats;

/**
 * Statistics settings carried by the SDK config; no setting is defined yet.
 */
public class StatsConfig {
}
