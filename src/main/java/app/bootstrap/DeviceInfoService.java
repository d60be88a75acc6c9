/*
 * Service provider that TuringFdManager.start registers through AppContextHolder. attach must run
 * before fetchTuringResult, because fetchTuringResult passes the stored context to T.a. The y
 * result is then turned into a CallResult.
 */
package app.bootstrap;

import android.content.Context;

import sdk.device.info.api.ApiClient;
import sdk.device.info.api.CallResult;
import sdk.device.app.core.ServiceProvider;
import api.dispatch.ApiCall;
import api.dispatch.DefaultCallResult;

import com.tencent.turingfd.sdk.ams.gt.T;
import com.tencent.turingfd.sdk.ams.gt.y;

public class DeviceInfoService implements ServiceProvider {
    private Context context;

    @Override
    public void attach(Context appContext) {
        context = appContext;
    }

    @Override
    @ApiCall(id = 2)
    public CallResult fetchTuringResult(ApiClient client) {
        y result = T.a(context);
        // A non-zero a() yields a code-only result; zero yields the code together with b() as
        // data.
        if (result.a() != 0) {
            return DefaultCallResult.ofCode(result.a());
        }
        return new DefaultCallResult(result.a(), result.b());
    }
}
