package com.tencent.gcloud.msdk;

import com.tencent.gcloud.msdk.core.lifecycle.EmptyLifeCycle;

/**
 * The game side of the deep link (SchemeActivity), added when MSDK_LIFECYCLE_SCHEME is true.
 */
public class SchemeLifeCycleObserver extends EmptyLifeCycle {
}
