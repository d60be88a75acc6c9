/*
 * Validates an SdkConfig and starts the stack. init maps the config's mode to a type code, calls
 * TuringFdManager.start, then runs AppContextHolder.init and DataManager's init, in that order.
 * Invalid input throws IllegalArgumentException before anything starts.
 */
package app.config;

import app.bootstrap.TuringFdManager;
import sdk.device.info.api.ApiClient;
import sdk.device.info.api.AppContextHolder;
import sdk.device.app.core.internal.data.manager.DataManager;
import api.dispatch.ApiConfig;

import java.util.HashMap;
import java.util.Map;

public class SdkInitializer {
    public static final ApiClient client;
    private static final Map<Integer, Integer> TYPE_CODES;

    public static <T> T getService(Class<T> cls) {
        return AppContextHolder.get(cls);
    }

    public static void init(SdkConfig config, UserAgreementListener listener) {
        if (config == null) {
            throw new IllegalArgumentException("please input valid config, current value is null");
        } else if (TYPE_CODES.get(config.getMode()) == null) {
            throw new IllegalArgumentException("please input valid type");
        } else {
            // start runs first, so with synchronous init U's a() finishes before
            // AppContextHolder.init. A null listener fails only when the agreement is first
            // queried.
            TuringFdManager.start(config.getContext(), config.getAppKey(), TYPE_CODES.get(config.getMode()), config.isAsyncInit(), new AgreementListenerAdapter(listener), config.getExtras());
            AppContextHolder.init(config);
            DataManager.getInstance().init(config, false);
        }
    }

    static {
        TYPE_CODES = new HashMap();
        TYPE_CODES.put(3, 105498);
        TYPE_CODES.put(1, 108298);
        TYPE_CODES.put(2, 108308);
        TYPE_CODES.put(4, 105548);
        TYPE_CODES.put(5, 108388);
        client = ApiConfig.getDefault();
    }
}
