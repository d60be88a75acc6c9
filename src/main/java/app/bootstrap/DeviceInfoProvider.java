/*
 * Supplies four device identifiers to the z contract that TuringFdManager registers with U's
 * builder. Each getter first asks TuringFdManager.getStringExtra for a fixed key, so a
 * caller-supplied extras entry overrides the lookup. Otherwise it queries the registered
 * DeviceInfo service with TuringFdManager's shared client and unwraps the CallResult. An empty
 * string comes back when no service is registered or the call fails. Only d() memoises its answer,
 * in TuringFdManager.cachedImei.
 */
package app.bootstrap;

import sdk.device.info.api.AppContextHolder;
import sdk.device.info.api.DeviceInfo;

import com.tencent.turingfd.sdk.ams.gt.z;

final class DeviceInfoProvider implements z {

    /**
     * Key 115 overrides the getAndroidId lookup.
     */
    @Override
    public String a() {
        String stringExtra = TuringFdManager.getStringExtra(115);
        // A non-null result is final: key 115 holding a non-String value gives "" here and skips
        // the service entirely.
        if (stringExtra != null) {
            return stringExtra;
        }
        DeviceInfo deviceInfo = AppContextHolder.get(DeviceInfo.class);
        if (deviceInfo == null) {
            return "";
        }
        return TuringFdManager.getResultValue(deviceInfo.getAndroidId(TuringFdManager.client));
    }

    /**
     * Key 117 overrides the getModel lookup.
     */
    @Override
    public String b() {
        String stringExtra = TuringFdManager.getStringExtra(117);
        if (stringExtra != null) {
            return stringExtra;
        }
        DeviceInfo deviceInfo = AppContextHolder.get(DeviceInfo.class);
        if (deviceInfo == null) {
            return "";
        }
        return TuringFdManager.getResultValue(deviceInfo.getModel(TuringFdManager.client));
    }

    /**
     * Key 104 overrides the getImsi lookup.
     */
    @Override
    public String c() {
        String stringExtra = TuringFdManager.getStringExtra(104);
        if (stringExtra != null) {
            return stringExtra;
        }
        DeviceInfo deviceInfo = AppContextHolder.get(DeviceInfo.class);
        if (deviceInfo == null) {
            return "";
        }
        return TuringFdManager.getResultValue(deviceInfo.getImsi(TuringFdManager.client));
    }

    /**
     * Key 101 overrides the getImei lookup, and is checked before the cache, so an override added
     * later still wins.
     */
    @Override
    public String d() {
        String stringExtra = TuringFdManager.getStringExtra(101);
        if (stringExtra != null) {
            return stringExtra;
        }
        // A missing service returns "" without caching, so a later call retries; a failed call
        // caches "" and is not retried until cachedImei is reset to null.
        if (TuringFdManager.cachedImei == null) {
            DeviceInfo deviceInfo = AppContextHolder.get(DeviceInfo.class);
            if (deviceInfo == null) {
                return "";
            }
            TuringFdManager.cachedImei = TuringFdManager.getResultValue(deviceInfo.getImei(TuringFdManager.client));
        }
        return TuringFdManager.cachedImei;
    }
}
