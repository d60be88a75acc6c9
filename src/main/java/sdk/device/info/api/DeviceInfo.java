package sdk.device.info.api;

/**
 * Device identifiers, each under its @ApiCall id on the implementation (device.info.DeviceInfoProvider).
 */
public interface DeviceInfo extends ContextAware {
    CallResult getImsi(ApiClient options);

    CallResult getModel(ApiClient options);

    CallResult getBrand(ApiClient options);

    CallResult getAndroidId(ApiClient options);

    CallResult getImei(ApiClient options);
}
