package com.tencent.gcloud.msdk.core;

import com.tencent.gcloud.msdk.api.MSDKRet;

/**
 * Answer of an asynchronous helper: onNotify with the data, or onResult with the failure.
 */
public abstract class MSDKInnerCallback<T> {
    private String mSeqID = "";

    public MSDKInnerCallback() {
    }

    public MSDKInnerCallback(String seqID) {
        mSeqID = seqID;
    }

    public String getSeqID() {
        return mSeqID;
    }

    public abstract void onNotify(T data);

    public abstract void onResult(MSDKRet ret);
}
