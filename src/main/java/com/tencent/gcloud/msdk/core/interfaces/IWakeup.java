package com.tencent.gcloud.msdk.core.interfaces;

import android.content.Intent;

/**
 * A lifecycle monitor that reads the intents the game activity is started with.
 */
public interface IWakeup {
    void notifyReceiveIntent(Intent intent);
}
