/*
 * Hooks QQ into the activity lifecycle and app wake-ups. onDestroy and onActivityResult are
 * forwarded to every non-null handler in the static mQQMessageQueue; the other lifecycle callbacks
 * do nothing. notifyReceiveIntent first tries mini-app parameters through handleIntentMiniApp. It
 * then checks the intent extras for platform "qq_m". Each path that matches builds an
 * MSDKLoginPluginInfo on the QQ channel and passes it to IT.onPluginRetCallback with id 107, so
 * one intent can produce two wake-up results.
 */
package com.tencent.gcloud.msdk;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.login.MSDKLoginPluginInfo;
import com.tencent.gcloud.msdk.core.interfaces.IActivityEventHandler;
import com.tencent.gcloud.msdk.core.interfaces.ILifeCycle;
import com.tencent.gcloud.msdk.core.interfaces.IWakeup;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;
import com.tencent.open.utils.Global;
import com.tencent.tauth.Tencent;

import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QQLifeCycleObserver implements ILifeCycle, IWakeup {

    public static final int QQ_FRIEND_CALLBACK = 2;
    public static final int QQ_LOGIN_CALLBACK = 1;
    public static final String PARAMS = "params";


    /**
     * Static and shared by all instances. SparseArray keeps its keys sorted, so the valueAt loops
     * below visit handlers in ascending key order.
     */
    public static SparseArray<IActivityEventHandler> mQQMessageQueue = new SparseArray<IActivityEventHandler>();


    public static void handleIntentMiniApp(Intent intent) {
        MSDKLog.d("did handelIntentMiniApp");

        try {
            if (intent == null) {
                MSDKLog.d("handelIntentMiniApp intent is NULL");
                return;
            }
            // Seeds Global's context from the current activity only when none is set, before
            // parseMiniParameters runs. Any exception here, including one from a null activity,
            // falls to the catch below.
            if (Global.getContext() == null && MSDKPlatform.getActivity().getApplicationContext() != null) {
                Global.setContext(MSDKPlatform.getActivity().getApplicationContext());
            }
            Map jsonMap = Tencent.parseMiniParameters(intent);
            MSDKLog.d("parseMiniParameters return:" + jsonMap.toString());
            if (!jsonMap.isEmpty()) {
                // The parameter map is turned into JSON and stored as a string under game_data, so
                // game_data is a JSON string nested inside extraJson.
                JSONObject json = new JSONObject(jsonMap);
                JSONObject extraJson = new JSONObject();
                extraJson.put("game_data", json.toString());
                extraJson.put("channel", QQAgent.MSDK_QQ_CHANNEL);
                MSDKLog.d("extraJson" + extraJson.toString());
                MSDKLoginPluginInfo wakeupLoginInfo = new MSDKLoginPluginInfo();
                wakeupLoginInfo.seqID = IT.createSequenceId();
                wakeupLoginInfo.channel = QQAgent.MSDK_QQ_CHANNEL;
                wakeupLoginInfo.channelID = QQAgent.MSDK_QQ_CHANNEL_ID;
                wakeupLoginInfo.extraJson = extraJson.toString();
                IT.onPluginRetCallback(107, wakeupLoginInfo, wakeupLoginInfo.seqID);
            } else {
                MSDKLog.d("parseMiniParameters return empty");
            }
        } catch (Exception e) {
            MSDKLog.d(e.getMessage());

        }
    }

    @Override
    public void onCreate(Bundle intent) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        final int size = mQQMessageQueue.size();
        MSDKLog.d("onDestroy, mQQMessageQueue.size() : " + size);
        // The loop rereads size() on each pass and skips null entries.
        for (int i = 0; i < mQQMessageQueue.size(); i++) {
            IActivityEventHandler aeHandler = mQQMessageQueue.valueAt(i);
            if (aeHandler != null) {
                aeHandler.onDestroy();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        final int size = mQQMessageQueue.size();
        MSDKLog.d("onActivityResult requestCode : " + requestCode + ", resultCode : " + resultCode + ", mQQMessageQueue.size() : " + size);
        for (int i = 0; i < mQQMessageQueue.size(); i++) {
            IActivityEventHandler aeHandler = mQQMessageQueue.valueAt(i);
            if (aeHandler != null) {
                aeHandler.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void notifyReceiveIntent(Intent intent) {
        MSDKLog.d("QQlifeCycle notifyReceiveIntent start");
        try {
            handleIntentMiniApp(intent);

            // A null intent passes null to IT.bundleToJson.
            String wakeupIntent = IT.bundleToJson(intent == null ? null : intent.getExtras());
            JSONObject jsonObject = new JSONObject(wakeupIntent);
            // get throws JSONException when "platform" is absent (or there is no intent). That
            // exception is caught below, so such intents produce no second result.
            Object platform = jsonObject.get("platform");

            // The value is compared as an Object, so only a value equal to the string "qq_m"
            // matches.
            if (platform.equals("qq_m")) {
                MSDKLoginPluginInfo wakeupLoginInfo = new MSDKLoginPluginInfo();
                wakeupLoginInfo.seqID = IT.createSequenceId();
                wakeupLoginInfo.channel = QQAgent.MSDK_QQ_CHANNEL;
                wakeupLoginInfo.channelID = QQAgent.MSDK_QQ_CHANNEL_ID;
                // A missing openid gives an empty channelOpenID rather than an error.
                wakeupLoginInfo.channelOpenID = jsonObject.optString("openid", "");

                JSONObject extraJson = new JSONObject();
                // The whole extras JSON is kept under "params", even when gamedata is also
                // extracted.
                extraJson.put(PARAMS, wakeupIntent);
                try {
                    // gamedata is URL-decoded as UTF-8. A decode failure is only logged, and the
                    // result is still sent without game_data.
                    if (jsonObject.has("gamedata")) {
                        extraJson.put("game_data", URLDecoder.decode(jsonObject.getString("gamedata"), "UTF-8"));
                    }
                } catch (Exception e) {
                    MSDKLog.e("QQ URLDecoder.decode error : " + e.getMessage());
                }
                wakeupLoginInfo.extraJson = extraJson.toString();

                IT.onPluginRetCallback(107, wakeupLoginInfo, wakeupLoginInfo.seqID);
            }
        } catch (JSONException e) {
            MSDKLog.e("QQ makeLoginWakeupRet json op error : " + e.getMessage());
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

}
