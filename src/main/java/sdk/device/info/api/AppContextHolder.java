package sdk.device.info.api;

import android.content.Context;

import api.dispatch.ApiInvocationHandler;
import device.info.AppInfoProvider;
import device.info.DeviceInfoProvider;
import sdk.device.app.core.ServiceProvider;
import sdk.device.app.core.internal.BaseBuilder;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Service registry and the SDK's context. get creates the registered implementation, hands it the
 * current context and wraps it in ApiInvocationHandler's proxy, so every call goes through the
 * switch, permission gate, cache and persisted store.
 */
public final class AppContextHolder {
    private static final Map<Class<?>, Class<?>> services = new ConcurrentHashMap<>();
    private static volatile Context context;
    private static volatile BaseBuilder config;

    static {
        register(DeviceInfo.class, DeviceInfoProvider.class);
        register(AppInfoSource.class, AppInfoProvider.class);
    }

    public static Context getContext() {
        return context;
    }

    public static BaseBuilder getConfig() {
        return config;
    }

    public static void init(BaseBuilder sdkConfig) {
        config = sdkConfig;
        context = sdkConfig.getContext();
    }

    public static void register(Class<?> service, Class<?> implementation) {
        services.put(service, implementation);
    }

    /**
     * Null when nothing is registered for the type or the implementation cannot be created.
     */
    public static <T> T get(Class<T> service) {
        Class<?> implementation = services.get(service);
        if (implementation == null) {
            return null;
        }
        Object target;
        try {
            target = implementation.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
        if (target instanceof ServiceProvider) {
            ((ServiceProvider) target).attach(context);
        }
        if (target instanceof ContextAware) {
            ((ContextAware) target).setContext(context);
        }
        return service.cast(Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new ApiInvocationHandler(target)));
    }
}
