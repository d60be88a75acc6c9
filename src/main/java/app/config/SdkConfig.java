/*
 * Configuration that SdkInitializer.init consumes, built through SdkConfigBuilder. The builder
 * holds volatile fields with defaults: empty prefix, empty flag and extras maps, log tag
 * "Gatherer" and debug off. build copies every field reference into the BaseBuilder fields of a
 * new SdkConfig, so a later setter call on the builder leaves built configs unchanged. The maps
 * themselves are shared, so entries added afterwards are seen by the config.
 */
package app.config;

import android.content.Context;

import sdk.device.app.core.AppConfig;
import sdk.device.app.core.TaskExecutor;
import sdk.device.app.core.internal.BaseBuilder;
import sdk.device.app.core.internal.data.CacheItem;
import sdk.device.app.core.internal.data.stats.StatsConfig;

import java.util.concurrent.ConcurrentHashMap;

public class SdkConfig extends BaseBuilder {
    private SdkConfig(SdkConfigBuilder builder) {
        this.context = builder.context;
        this.prefix = builder.prefix;
        this.flags = builder.flags;
        this.extras = builder.extras;
        this.mode = builder.mode;
        this.appKey = builder.appKey;
        this.logTag = builder.logTag;
        this.cache = builder.cache;
        this.debugEnabled = builder.debugEnabled;
        this.handler = builder.handler;
        this.statsConfig = builder.statsConfig;
        this.config = builder.config;
    }

    /**
     * mode is not checked here; SdkInitializer.init rejects any mode without a TYPE_CODES entry.
     */
    public static SdkConfigBuilder newBuilder(Context context, int mode) {
        return new SdkConfigBuilder(context, mode);
    }

    public static final class SdkConfigBuilder {
        private volatile Context context;
        private volatile String prefix = "";
        private volatile ConcurrentHashMap<Integer, Boolean> flags = new ConcurrentHashMap<>();
        /**
         * Keys read elsewhere are 101, 104, 115 and 117, as DeviceInfoProvider overrides, and 601,
         * the permission list.
         */
        private volatile ConcurrentHashMap<Integer, Object> extras = new ConcurrentHashMap<>();
        private volatile int mode;
        private volatile String appKey;
        private volatile String logTag = "Gatherer";
        private volatile CacheItem cache;
        private volatile boolean debugEnabled = false;
        private volatile TaskExecutor handler;
        private volatile StatsConfig statsConfig;
        private volatile AppConfig config;

        public final SdkConfigBuilder setCache(CacheItem cacheItem) {
            this.cache = cacheItem;
            return this;
        }

        public final SdkConfigBuilder setExtras(ConcurrentHashMap<Integer, Object> extrasMap) {
            // Kept by reference, not copied; null is stored as given.
            this.extras = extrasMap;
            return this;
        }

        private SdkConfigBuilder(Context context, int mode) {
            // Keeps the application context rather than the passed one; a null context throws
            // NullPointerException here.
            this.context = context.getApplicationContext();
            this.mode = mode;
        }
        public final SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
