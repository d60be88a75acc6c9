package sdk.device.info.api.impl.service.config;

import sdk.device.app.core.internal.BaseBuilder;
import sdk.device.info.api.AppContextHolder;

/**
 * An api id is on unless the SDK config's flags map it to false.
 */
public final class ApiSwitch {
    private static final ApiSwitch INSTANCE = new ApiSwitch();

    public static ApiSwitch getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled(int id) {
        BaseBuilder config = AppContextHolder.getConfig();
        return config == null || !Boolean.FALSE.equals(config.getFlags().get(id));
    }
}
