/*
 * Keeps one lazily created instance per class in a shared map; the method is synchronized on the
 * class, so concurrent first calls create only one.
 */
package com.tencent.gcloud.msdk.tools;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance per class, created on first use with the public no-argument constructor.
 */
public class Singleton {
    private static final Map<Class<?>, Object> mInstances = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getSingleton(Class<T> clazz) {
        Object instance = mInstances.get(clazz);
        if (instance == null) {
            try {
                instance = clazz.getDeclaredConstructor().newInstance();
                // Only a successful creation is cached; on failure null is returned and the next
                // call tries again.
                mInstances.put(clazz, instance);
            } catch (Exception e) {
                MSDKLog.e("create singleton " + clazz.getName() + " failed : " + e.getMessage());
            }
        }
        return (T) instance;
    }
}
