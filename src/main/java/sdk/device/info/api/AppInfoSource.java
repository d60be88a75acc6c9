/*
 * Calls for app version and package name, dispatched through AppContextHolder's proxy like
 * DeviceInfo's.
 */
package sdk.device.info.api;

public interface AppInfoSource extends ContextAware {
    CallResult getVersionName(ApiClient options);

    CallResult getPackageName(ApiClient options);
}
