package com.tencent.gcloud.msdk.tools;

/**
 * Loads the MSDK core library once; a missing library is logged, not thrown.
 */
public class NDKHelper {
    private static boolean mLoaded = false;

    public static synchronized boolean loadSO() {
        if (!mLoaded) {
            try {
                System.loadLibrary("MSDKCore");
                mLoaded = true;
            } catch (Throwable e) {
                MSDKLog.e("load MSDKCore failed : " + e.getMessage());
            }
        }
        return mLoaded;
    }
}
