package sdk.device.info.api;

/**
 * Call options read by ApiInvocationHandler; ApiConfig is the implementation.
 */
public interface ApiClient {
    int getPrimaryMode();

    int getSecondaryMode();

    int getTertiaryMode();

    boolean shouldCache();

    boolean shouldPersist();
}
