// Stand-in for the WeChat open SDK's factory and its API. sendReq starts the WeChat app (package
// com.tencent.mm, action ACTION_REQUEST) with the request as extras; the WeChat app answers by
// starting the game's <package>.wxapi.WXEntryActivity with the answer as extras
// ("_wxapi_command_type" and the Resp's or Req's keys), which handleIntent turns into the handler's
// onResp or onReq. The API level WeChat supports is the installed app's meta-data
// "wechat_support_api" (0 when absent).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXChannelShareVideo;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.modelmsg.LaunchFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.SendTdiAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;

public class WXAPIFactory {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String ACTION_REQUEST = "com.tencent.mm.opensdk.action.REQUEST";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context, appId);
    }

    /**
     * checkSignature and launchMode are ignored here, while the real SDK uses checkSignature to
     * decide whether to verify the WeChat app's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature, int launchMode) {
        return new Api(context, appId);
    }

    private static class Api implements IWXAPI {
        private final Context mContext;
        private final String mAppId;

        Api(Context context, String appId) {
            mContext = context;
            mAppId = appId;
        }

        /**
         * Only compares the id with the one given to the factory; the real registerApp announces
         * the app id to the installed WeChat app, which this stub never does.
         */
        public boolean registerApp(String appId) {
            return appId != null && appId.equals(mAppId);
        }

        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || handler == null || !extras.containsKey("_wxapi_command_type")) {
                return false;
            }
            BaseReq req = null;
            BaseResp resp = null;
            switch (extras.getInt("_wxapi_command_type")) {
                case LaunchFromWX.TYPE: req = new LaunchFromWX.Req(); break;
                case ShowMessageFromWX.TYPE: req = new ShowMessageFromWX.Req(); break;
                case SendAuth.TYPE: resp = new SendAuth.Resp(); break;
                case SendTdiAuth.TYPE: resp = new SendTdiAuth.Resp(); break;
                case WXLaunchMiniProgram.TYPE: resp = new WXLaunchMiniProgram.Resp(); break;
                case SendMessageToWX.TYPE: resp = new SendMessageToWX.Resp(); break;
                case WXOpenBusinessView.TYPE: resp = new WXOpenBusinessView.Resp(); break;
                case WXChannelShareVideo.TYPE: resp = new WXChannelShareVideo.Resp(); break;
                default: return false;
            }
            if (req != null) {
                req.fromBundle(extras);
                handler.onReq(req);
            } else {
                resp.fromBundle(extras);
                handler.onResp(resp);
            }
            return true;
        }

        /**
         * No req.checkArgs() runs first, unlike the real SDK, whose sendReq returns false for a
         * request that fails its own argument check.
         */
        public boolean sendReq(BaseReq req) {
            if (req == null || !isWXAppInstalled()) {
                return false;
            }
            Bundle bundle = new Bundle();
            req.toBundle(bundle);
            Intent intent = new Intent(ACTION_REQUEST).setPackage(WECHAT_PACKAGE).putExtras(bundle)
                    .putExtra("_wxapi_appid", mAppId).putExtra("_wxapi_caller_package", mContext.getPackageName())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                mContext.startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        public boolean isWXAppInstalled() {
            try {
                mContext.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        public int getWXAppSupportAPI() {
            try {
                Bundle meta = mContext.getPackageManager().getApplicationInfo(WECHAT_PACKAGE, PackageManager.GET_META_DATA).metaData;
                return meta == null ? 0 : meta.getInt("wechat_support_api", 0);
            } catch (PackageManager.NameNotFoundException e) {
                return 0;
            }
        }
    }
}
