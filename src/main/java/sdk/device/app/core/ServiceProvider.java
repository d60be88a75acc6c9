package sdk.device.app.core;

import android.content.Context;

import sdk.device.info.api.ApiClient;
import sdk.device.info.api.CallResult;

/**
 * The ticket service (app.bootstrap.DeviceInfoService), registered by TuringFdManager.start.
 */
public interface ServiceProvider {
    void attach(Context context);

    CallResult fetchTuringResult(ApiClient client);
}
