/*
 * A subclass sets these settings through protected fields. Getters exist only for context, mode,
 * app key, the async flag, extras and flags.
 */
package sdk.device.app.core.internal;

import android.content.Context;

import sdk.device.app.core.AppConfig;
import sdk.device.app.core.TaskExecutor;
import sdk.device.app.core.internal.data.CacheItem;
import sdk.device.app.core.internal.data.stats.StatsConfig;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's settings, filled by SdkConfig from its builder.
 */
public abstract class BaseBuilder {
    protected Context context;
    protected String prefix;
    protected ConcurrentHashMap<Integer, Boolean> flags;
    protected ConcurrentHashMap<Integer, Object> extras;
    protected int mode;
    protected String appKey;
    protected String logTag;
    protected CacheItem cache;
    protected boolean debugEnabled;
    protected TaskExecutor handler;
    protected StatsConfig statsConfig;
    protected AppConfig config;
    protected boolean asyncInit;

    public Context getContext() {
        return context;
    }

    public int getMode() {
        return mode;
    }

    public String getAppKey() {
        return appKey;
    }

    public boolean isAsyncInit() {
        return asyncInit;
    }

    /**
     * Returns the live map, not a copy.
     */
    public ConcurrentHashMap<Integer, Object> getExtras() {
        return extras;
    }

    /**
     * Api id to on/off, read by ApiSwitch.
     */
    public ConcurrentHashMap<Integer, Boolean> getFlags() {
        // Returns the live map, so a put on it takes effect on the next call, as in the dispatch
        // test. A missing id or a true value leaves that api on.
        return flags;
    }
}
