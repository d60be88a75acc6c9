package com.tencent.gcloud.msdk.core.lifecycle;

import android.content.Intent;

import com.tencent.gcloud.msdk.WeChatAgentActivity;
import com.tencent.gcloud.msdk.api.login.MSDKLoginPluginInfo;
import com.tencent.gcloud.msdk.common.WeChatConst;
import com.tencent.gcloud.msdk.core.MSDKMethodNameID;
import com.tencent.gcloud.msdk.core.interfaces.IWakeup;
import com.tencent.gcloud.msdk.tools.IT;

import org.json.JSONObject;

/**
 * The lifecycle monitor of the MSDK core itself, added after the channel observers. It turns the
 * WeChat wakeup that WeChatAgentActivity sends the game activity (extra platform "WeChat") into a
 * wakeup result, with the sign-in code that activity cached when WeChat launched the game.
 */
public class LifeCycleNative extends EmptyLifeCycle implements IWakeup {
    @Override
    public void notifyReceiveIntent(Intent intent) {
        if (intent == null || !"WeChat".equals(intent.getStringExtra("platform"))) {
            return;
        }
        MSDKLoginPluginInfo info = new MSDKLoginPluginInfo(MSDKMethodNameID.MSDK_METHOD_WAKEUP);
        info.seqID = IT.createSequenceId();
        info.channel = "WeChat";
        info.channelID = WeChatConst.MSDK_WECHAT_CHANNEL_ID;
        String openid = intent.getStringExtra("openid");
        info.channelOpenID = openid == null ? "" : openid;
        info.thirdCode = intent.getIntExtra("THIRD_REQ_RESULT", 0);
        info.pluginData = WeChatAgentActivity.pluginDataCache;
        WeChatAgentActivity.pluginDataCache = "";
        try {
            JSONObject extraJson = new JSONObject().put("params", IT.bundleToJson(intent.getExtras()));
            String gameData = intent.getStringExtra("_wxobject_message_ext");
            if (IT.isNonEmpty(gameData)) {
                extraJson.put("game_data", gameData);
            }
            info.extraJson = extraJson.toString();
        } catch (Exception e) {
            info.extraJson = "{}";
        }
        IT.onPluginRetCallback(107, info, info.seqID);
    }
}
