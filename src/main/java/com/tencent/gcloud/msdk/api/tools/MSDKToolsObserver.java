package com.tencent.gcloud.msdk.api.tools;

/**
 * The game's receiver of tool results.
 */
public interface MSDKToolsObserver {
    void onToolsRetNotify(MSDKToolsRet ret);
}
