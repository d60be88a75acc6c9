/*
 * Checks the proxy that AppContextHolder.get wraps around DeviceInfoProvider. It checks which
 * source a value comes from on a first call, on a repeat and after an SDK restart, and what codes
 * come from a switched-off id, a missing permission and a target that returns null. deviceInfo()
 * builds a new proxy on each call, so state lives only in the config and the result store.
 */
package api.dispatch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Build;


import app.config.SdkConfig;
import app.config.SdkInitializer;
import device.info.DeviceInfoProvider;
import sdk.device.info.api.ApiClient;
import sdk.device.info.api.AppContextHolder;
import sdk.device.info.api.CallResult;
import sdk.device.info.api.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoDispatchTest {
    /**
     * Primary mode 1 alone asks the device on every call, as the changed model read at the end
     * shows.
     */
    private static final ApiClient CALL_ONLY = ApiConfig.builder().withPrimaryMode1().build();
    private static final ApiClient CACHE_ONLY = ApiConfig.builder().withPrimaryMode4().build();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts (or restarts) the SDK the way TuringSDK does. */
    private SdkConfig start() {
        SdkConfig config = SdkConfig.newBuilder(app, 5).build();
        // True accepts the user agreement; TDMTuringTest passes false for the refused case.
        SdkInitializer.init(config, () -> true);
        return config;
    }

    private static DeviceInfo deviceInfo() {
        return AppContextHolder.get(DeviceInfo.class);
    }

    @Test
    public void queryGivesTheDeviceValueThenTheCachedOneThenThePersistedOneAfterARestart() {
        start();
        String model = Build.MODEL;
        // The first call gives source 0, the device value, which default options store both in
        // memory and persistently.
        CallResult fresh = deviceInfo().getModel(ApiConfig.getDefault());
        assertEquals(model, fresh.getData());
        assertEquals(0, fresh.getSource());
        // This asks the cache first and the device second, without persisting. The cache has no
        // brand yet, so the call falls through to the device.
        ApiClient cacheNoPersist = ApiConfig.builder().withPrimaryMode4().withSecondaryMode1()
                .setPersistent(false).build();
        assertEquals(0, deviceInfo().getBrand(cacheNoPersist).getSource());

        ShadowBuild.setModel("Changed-Model");
        CallResult cached = deviceInfo().getModel(ApiConfig.getDefault());
        assertEquals(4, cached.getSource());
        assertEquals(model, cached.getData());

        // The restart empties the memory cache but keeps the preferences, so the model now comes
        // from the persisted store.
        start();
        CallResult persisted = deviceInfo().getModel(ApiConfig.getDefault());
        assertEquals(2, persisted.getSource());
        assertEquals(model, persisted.getData());
        assertEquals("not persisted when the client says so", 0, deviceInfo().getBrand(ApiConfig.getDefault()).getSource());
        assertEquals("Changed-Model", deviceInfo().getModel(CALL_ONLY).getData());
    }

    @Test
    public void switchedOffIdAndMissingPermissionAreRefusedAndNotStored() {
        SdkConfig config = start();
        // This config is the one ApiSwitch reads, so switching 0x75 off refuses getModel at once.
        config.getFlags().put(0x75, false);
        assertEquals(-999, deviceInfo().getModel(CALL_ONLY).getCode());
        // The refused call stored nothing, so a read from the cache alone finds no value.
        assertEquals(-11, deviceInfo().getModel(CACHE_ONLY).getCode());

        assertEquals(-888, deviceInfo().getImsi(CALL_ONLY).getCode());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // past the gate, the device itself has no IMSI to give on Android 10 and later
        assertEquals(-102, deviceInfo().getImsi(CALL_ONLY).getCode());

        // Built by hand so that its getBrand, under id 0x0076, returns null instead of a result.
        DeviceInfo noResult = (DeviceInfo) Proxy.newProxyInstance(DeviceInfo.class.getClassLoader(),
                new Class<?>[]{DeviceInfo.class}, new ApiInvocationHandler(new DeviceInfoProvider() {
                    @Override
                    @ApiCall(id = 0x0076)
                    public CallResult getBrand(ApiClient options) {
                        return null;
                    }
                }));
        assertEquals("a target that gives no result fails", -13, noResult.getBrand(CALL_ONLY).getCode());
    }
}
