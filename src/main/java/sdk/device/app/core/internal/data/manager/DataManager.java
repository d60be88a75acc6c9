package sdk.device.app.core.internal.data.manager;

import sdk.device.app.core.internal.BaseBuilder;
import sdk.device.info.api.impl.service.ServiceLocator;
import sdk.device.info.api.impl.service.cache.ServiceHandle;

/**
 * Opens the result store for the config's context. Each init starts an empty memory cache over the
 * same persisted store.
 */
public class DataManager {
    private static final DataManager INSTANCE = new DataManager();

    public static DataManager getInstance() {
        return INSTANCE;
    }

    // The second argument selects nothing in this store.
    public void init(BaseBuilder config, boolean unused) {
        ServiceLocator.instance.setServiceHandle(new ServiceHandle(config.getContext()));
    }
}
