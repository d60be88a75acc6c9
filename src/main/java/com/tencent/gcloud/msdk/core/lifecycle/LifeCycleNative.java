package com.tencent.gcloud.msdk.core.lifecycle;

/**
 * The lifecycle monitor of the MSDK core itself, added after the channel observers.
 */
public class LifeCycleNative extends EmptyLifeCycle {
}
