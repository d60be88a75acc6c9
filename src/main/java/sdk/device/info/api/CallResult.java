package sdk.device.info.api;

/**
 * Result of a device-info or ticket call. DefaultCallResult is the implementation.
 */
public interface CallResult {
    long getCode();

    void setDuration(long duration);

    boolean isSuccess();

    Object getData();

    int getSource();

    Throwable getError();
}
