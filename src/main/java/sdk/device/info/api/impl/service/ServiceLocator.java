/*
 * Process-wide holder of the current result store. The field is volatile, so a handle replaced by
 * a new init is seen by every thread.
 */
package sdk.device.info.api.impl.service;

import sdk.device.info.api.impl.service.cache.ServiceHandle;

/**
 * Holds the store that DataManager.init opens; null before that.
 */
public final class ServiceLocator {
    public static final ServiceLocator instance = new ServiceLocator();

    private volatile ServiceHandle serviceHandle;

    public ServiceHandle getServiceHandle() {
        return serviceHandle;
    }

    public void setServiceHandle(ServiceHandle handle) {
        serviceHandle = handle;
    }
}
