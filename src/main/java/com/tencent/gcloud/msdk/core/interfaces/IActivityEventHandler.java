package com.tencent.gcloud.msdk.core.interfaces;

import android.content.Intent;

/**
 * A pending plugin call waiting for its activity result.
 */
public interface IActivityEventHandler {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();
}
