package com.tencent.gcloud.msdk.core.dns;

import com.tencent.gcloud.msdk.core.lifecycle.EmptyLifeCycle;

/**
 * The network monitor slot of the MSDK lifecycle; host resolution keeps its own network watch.
 */
public class NetworkLifeCycleCallback extends EmptyLifeCycle {
}
