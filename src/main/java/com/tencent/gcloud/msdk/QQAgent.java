/*
 * Supports the QQ channel. It reads the QQ app id from configuration and asks a Tencent instance
 * whether QQ is installed or SSO login is supported. QQListener adapts IUiListener callbacks.
 * Errors, cancels and null or non-JSON responses become result objects passed to
 * IT.onPluginRetCallback together with the listener's observer ID and sequence ID. Successful JSON
 * responses go to the subclass's doReceiveData. The createResult overloads fill empty defaults and
 * choose the result type from the listener's label.
 */
package com.tencent.gcloud.msdk;

import android.app.Activity;
import android.content.Context;

import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.api.login.MSDKLoginRet;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQAgent {

    public static final String MSDK_QQSDK_PROVIDER_NAME = ".QQSDKFileprovider";       // the value must be ".QQSDKFileprovider"
    public static final String MSDK_QQ_APP_ID = "QQ_APP_ID";                   // the key should be the same as 'QQ_APP_ID' in MSDKConfig.ini
    public static final String MSDK_QQ_CHANNEL = "QQ";                                 // the name of QQ Channel
    public static final int MSDK_QQ_CHANNEL_ID = 2;                                    // the ID of QQ Channel

    public static final int LABEL_QQ_LOGIN = 1;             // the sub label of QQLogin channel
    public static final int LABEL_QQ_FRIEND = 2;            // the sub label of QQFriend channel

    /**
     * Shorthand for a result with empty resultData and empty extraJson.
     */
    private static MSDKRet createResult(int methodID, int label, int resultCode, int iRet) {
        return createResult(methodID, label, resultCode, iRet, "");
    }

    private static MSDKRet createResult(int methodID, int label, int resultCode, int iRet, String resultData) {
        return createResult(methodID, label, resultCode, "", iRet, resultData);
    }

    /**
     * The label selects the result type. For any label other than LABEL_QQ_LOGIN or
     * LABEL_QQ_FRIEND, the fixed MSDKRet (11, -1, message) ignores resultCode, extraJson, iRet and
     * resultData. Note that extraJson comes before iRet in this overload only.
     */
    private static MSDKRet createResult(int methodID, int label, int resultCode, String extraJson, int iRet, String resultData) {
        MSDKRet ret;
        switch (label) {
            case LABEL_QQ_LOGIN:
            case LABEL_QQ_FRIEND:
                ret = new MSDKLoginRet(methodID, resultCode, extraJson, iRet, resultData);
                break;
            default:
                ret = new MSDKRet(methodID, 11, -1, "action is error, neither login nor friend");
                break;
        }
        return ret;
    }

    public static String getQQAppId(Context context){
        // Falls back to "" when the key is absent; an empty id is only logged with a hint, never
        // treated as an error.
        String curQQAppId = IT.getConfig(MSDK_QQ_APP_ID, "");
        MSDKLog.d("QQ appId = "+ curQQAppId);
        if (IT.isEmpty(curQQAppId)) {
            MSDKLog.d("make sure " + "'" + MSDK_QQ_APP_ID + "'" + " have included in assets/MSDKConfig.ini");
        }

        return curQQAppId;
    }

    public static boolean isQQInstalled(Activity activity, Tencent mTencent) {
        return mTencent.isQQInstalled(activity);
    }

    public static boolean isQQorTimInstalled(Activity activity, Tencent mTencent) {
        // Answers through isSupportSSOLogin rather than isQQInstalled, so the two checks can
        // differ.
        return mTencent.isSupportSSOLogin(activity);
    }

    /**
     * Carries the request's label, sequence ID, method ID and observer ID so that every callback
     * result is routed back to the request that created the listener.
     */
    public static abstract class QQListener implements IUiListener {

        /**
         * Passed to createResult, so it decides between MSDKLoginRet and the generic error result.
         */
        int labelType = 0;
        protected String seqID;
        protected int methodID;
        protected int observerID;

        public QQListener(int labelType, String seqID, int methodID, int obID) {
            this.labelType = labelType;
            this.seqID = seqID;
            this.methodID = methodID;
            this.observerID = obID;
        }

        @Override
        public void onWarning(int i) {
            MSDKLog.d("[ " + seqID + " ] onWarning, return i : " + i);
        }

        @Override
        public void onError(UiError uiError) {
            MSDKLog.e("[ " + seqID + " ] onError, code : " + uiError.errorCode + ", msg : " + uiError.errorMessage + ", detail : " + uiError.errorDetail);
            // Errors report result code 9999, with "QQ error occur" as extraJson, iRet -1, and the
            // QQ message in resultData.
            IT.onPluginRetCallback(observerID, createResult(methodID, labelType, 9999, "QQ error occur", -1, "onError msg : " + uiError.errorMessage), seqID);
        }

        @Override
        public void onCancel() {
            MSDKLog.d("[ " + seqID + " ] onCancel");
            // Cancel reports result code 2 and iRet -1, with empty extraJson.
            IT.onPluginRetCallback(observerID, createResult(methodID, labelType, 2, -1, "onCancel"), seqID);
        }

        @Override
        public void onComplete(Object response) {
            MSDKLog.d("[ " + seqID + " ] QQListener onComplete, response : " + response + ", observerId :" + observerID);
            // Only a non-null JSONObject reaches doReceiveData. On that path no result is sent
            // from here, so the subclass must send it.
            if (response != null) {
                JSONObject retBundle = null;
                if (response instanceof JSONObject) {
                    retBundle = (JSONObject) response;
                }

                if (retBundle != null) {
                    doReceiveData(retBundle);
                } else {
                    MSDKLog.e("[ " + seqID + " ] QQ return response is not JSONObject type in onComplete");
                    // The non-JSON and null cases both report result code 9999 with iRet 11.
                    IT.onPluginRetCallback(observerID, createResult(methodID, labelType, 9999, 11, "QQ return response is not JSONObject type in onComplete"), seqID);
                }
            } else {
                MSDKLog.e("[ " + seqID + " ] QQ return response null in onComplete");
                IT.onPluginRetCallback(observerID, createResult(methodID, labelType, 9999, 11, "QQ return response null in onComplete"), seqID);
            }
        }

        protected abstract void doReceiveData(JSONObject responseBundle);

    }

}
