package sdk.device.app.core.internal.data;

/**
 * The host's HTTP hook: posts data and returns the response body.
 */
public interface CacheItem {
    String post(String url, String contentType, String data);
}
