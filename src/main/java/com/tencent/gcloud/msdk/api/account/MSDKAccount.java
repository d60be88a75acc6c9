/*
 * Runs the email account requests against the account service on the calling thread and reports
 * each outcome as an MSDKAccountRet posted to the main thread for MSDKLogin.onAccountRet. A call
 * that throws leaves no answer and yields retCode 3; an answer whose "ret" is not 0 yields 9999,
 * with that code as thirdCode and its "msg" as both messages.
 */
package com.tencent.gcloud.msdk.api.account;

import android.os.Handler;
import android.os.Looper;

import com.tencent.gcloud.msdk.api.login.MSDKLogin;
import com.tencent.gcloud.msdk.backend.MSDKAccountServer;
import com.tencent.gcloud.msdk.core.MSDKMethodNameID;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;

import org.json.JSONObject;

/**
 * The game's account entry (email accounts): the account service's answers come back on the main
 * thread as MSDKAccountRet, to the open bind screen first (MSDKLogin.onAccountRet).
 */
public class MSDKAccount {
    public static void getReceiveEmail(String channel, String account, int accountType, String langType, String areaCode, String extraJson) {
        MSDKLog.d("getReceiveEmail " + channel + " type " + accountType + " lang " + langType);
        JSONObject answer = null;
        try {
            answer = MSDKAccountServer.getReceiveEmail(channel, account);
        } catch (Exception e) {
            MSDKLog.e("getReceiveEmail failed : " + e.getMessage());
        }
        MSDKAccountRet ret = toRet(MSDKMethodNameID.MSDK_ACCOUNT_GET_RECEIVE_EMAIL, answer);
        if (ret.retCode == 0) {
            // Read only on success, when answer is non-null; a missing key gives 0.
            ret.isReceiveEmail = answer.optInt("isReceiveEmail");
        }
        notify(ret);
    }

    /**
     * Asks the account service to mail a code of codeType (2: login / bind with a code) to the account.
     */
    public static void requestVerifyCode(String channel, String account, int codeType, int accountType, String langType, String areaCode, String extraJson) {
        MSDKLog.d("requestVerifyCode " + channel + " code type " + codeType + " account type " + accountType + " lang " + langType);
        JSONObject answer = null;
        try {
            answer = MSDKAccountServer.requestVerifyCode(channel, account, codeType);
        } catch (Exception e) {
            MSDKLog.e("requestVerifyCode failed : " + e.getMessage());
        }
        notify(toRet(MSDKMethodNameID.MSDK_ACCOUNT_VERIFY_CODE, answer));
    }

    private static MSDKAccountRet toRet(int methodNameID, JSONObject answer) {
        if (answer == null) {
            return new MSDKAccountRet(methodNameID, 3);
        }
        // A missing "ret" reads as -1 and counts as failure; for example {"ret":5,"msg":"m"} gives
        // retCode 9999, thirdCode 5, and "m" as retMsg and thirdMsg.
        int code = answer.optInt("ret", -1);
        return code == 0 ? new MSDKAccountRet(methodNameID, 0)
                : new MSDKAccountRet(methodNameID, 9999, answer.optString("msg"), code, answer.optString("msg"));
    }

    private static void notify(final MSDKAccountRet ret) {
        // Each result gets a fresh sequence ID here.
        final String seqID = IT.createSequenceId();
        // Posting defers delivery even when already on the main thread, so onAccountRet runs only
        // after the request method has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MSDKLogin.onAccountRet(ret, seqID);
            }
        });
    }
}
