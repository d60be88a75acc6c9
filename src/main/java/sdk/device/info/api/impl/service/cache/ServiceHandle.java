/*
 * Memory keys are Integer ids, and store keys are their decimal strings. The store's encryption
 * key is seeded from the package name. Each init makes a new handle, which starts an empty memory
 * layer over the same preferences file.
 */
package sdk.device.info.api.impl.service.cache;

import android.content.Context;
import android.content.SharedPreferences;

import storage.secure.AbstractSecurePrefs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Results by api id: a memory cache for this process, and an encrypted preferences store that
 * outlives it (values read back as strings).
 */
public class ServiceHandle {
    public static final String STORE_NAME = "sdk_device_info";

    private final Map<Integer, Object> cache = new ConcurrentHashMap<>();
    private final AbstractSecurePrefs store;

    public ServiceHandle(final Context context) {
        store = new AbstractSecurePrefs() {
            @Override
            protected String getKeySeed() {
                return context.getPackageName();
            }

            @Override
            protected SharedPreferences getPreferences() {
                return context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
            }
        };
    }

    public Object getCached(int id) {
        return cache.get(id);
    }

    public Object getPersisted(int id) {
        return store.get(String.valueOf(id));
    }

    /**
     * Null is dropped, so neither layer ever holds null. The store keeps String.valueOf of the
     * data, so what getPersisted returns can differ in type from what was put.
     */
    public void put(int id, Object data, boolean persist) {
        if (data == null) {
            return;
        }
        cache.put(id, data);
        if (persist) {
            store.put(String.valueOf(id), String.valueOf(data));
        }
    }
}
