/*
 * Sends WeChat messages and shares for the MSDK friend module. sendMessage and share first pick a
 * WeChat scene, and processFriendRequest then checks the WeChat API and app, registers a response
 * handler in WeChatAgentActivity's queue, and asks IT.queryBitmap for the image and thumbnail
 * bitmaps. When the bitmaps arrive, handleWXMessage runs on the UI thread and builds a
 * WXMediaMessage or a dedicated request for info.type. It sends the result through makeWXRequest,
 * straight through mIWXApi, or opens a web page. Two pieces of state are shared across calls: the
 * static shareDataToDelete map, which is filled when a request is sent and drained when WeChat
 * responds, and the instance stateSceneDataObject, which is filled by one message type and
 * consumed by the next makeWXRequest. The remaining IFriend methods answer at once with retCode 7
 * or a fixed value.
 */
package com.tencent.gcloud.msdk.friend;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Patterns;

import com.tencent.gcloud.msdk.WeChatAgentActivity;
import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.api.friend.MSDKFriendReqInfo;
import com.tencent.gcloud.msdk.api.friend.MSDKFriendRet;
import com.tencent.gcloud.msdk.api.tools.MSDKTools;
import com.tencent.gcloud.msdk.api.webview.MSDKWebView;
import com.tencent.gcloud.msdk.core.MSDKInnerCallback;
import com.tencent.gcloud.msdk.core.MSDKMethodNameID;
import com.tencent.gcloud.msdk.core.friend.IFriend;
import com.tencent.gcloud.msdk.tools.FileUtils;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXChannelShareVideo;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXGameVideoFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXStateJumpUrlInfo;
import com.tencent.mm.opensdk.modelmsg.WXStateSceneDataObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatFriend implements IFriend {

    /**
     * Size limit handed to IT.imageCompress for every thumbnail in handleWXMessage; 64 * 1000 =
     * 64000.
     */
    private final int MSDK_WECHAT_THUMB_MAX_SIZE = 64 * 1000;
    private final int MSDK_WECHAT_IMG_MAX_SIZE = 30 * 1000 * 1000;
    /**
     * Case 10009 compares getWXAppSupportAPI() against this value; an older WeChat gets reply
     * 16/16 and no request is sent.
     */
    private final int MSDK_WECHAT_OPEN_BUSINESS_VIEW_SDK_VERSION = 0x25030200;
    /**
     * getFileUri returns a content URI only when WeChat's supported API is at least this value and
     * the device runs Android N or later; otherwise it returns a plain file path.
     */
    private final int MSDK_WECHAT_FILE_PROVIDER_SUPPORT_VERSION = 0x27000D00;
    private final String MSDK_WECHAT_BUSINESS_TYPE = "business_type";
    private final String MSDK_WECHAT_QUERY = "query";
    private final String MSDK_WECHAT_EXTINFO = "ext_info";
    private final String MSDK_WX_GAMELINE_PIC = "wxgameline.jpg";
    private final String MSDK_WX_GAMELINE_URL = "https://game.weixin.qq.com/cgi-bin/h5/static/circle/share_img.html";

    private final String WECHAT_PACKAGE_NAME = "com.tencent.mm";
    /**
     * Appended to the app's package name to form the FileProvider authority. If no provider with
     * that authority is declared, getUriForFile throws, the catch in getFileUri logs it, and the
     * plain path is returned instead.
     */
    private final static String MSDK_WECHAT_FILE_PROVIDER = ".wechat.fileprovider";
    /**
     * Subfolder passed to IT.saveBitmapToLocal when cases 10002 and 10013 write a fetched bitmap
     * to a file that can be shared.
     */
    private final String MSDK_FILE_PROVIDER_FOLDER_NAME = "wxShareData";

    // transaction -> 分享时缓存到本地的图片 uri, 收到回调后删除
    private static Map<String, String> shareDataToDelete = new HashMap<String, String>();

    /**
     * Copied once from WeChatAgentActivity.mWXApi and possibly still null; processFriendRequest
     * rejects requests while it is null, so the later methods that dereference it without a check
     * are only reached with a value.
     */
    private IWXAPI mIWXApi = null;

    /**
     * Filled only by case 10013 and consumed and cleared by the next makeWXRequest, so the state
     * scene data rides on exactly one request.
     */
    private WXStateSceneDataObject stateSceneDataObject;

    /**
     * Field initializers have already run, so mIWXApi is null here and the branch always executes:
     * it sets up the WeChat environment on the platform activity and then picks up the API object
     * it created.
     */
    public WeChatFriend(String seqID) {
        if (this.mIWXApi == null) {
            MSDKLog.d("[ " + seqID + " ] WeChat Friend initialize start ");
            WeChatAgentActivity.initialWXEnv(MSDKPlatform.getActivity());
            this.mIWXApi = WeChatAgentActivity.mWXApi;
        }
    }

    private String getFileUri(File exportFile, String seqID) {
        if (exportFile == null || !exportFile.exists()) {
            MSDKLog.e("[ " + seqID + " ] file is null or not exist");
            return "";
        }

        if (mIWXApi.getWXAppSupportAPI() >= MSDK_WECHAT_FILE_PROVIDER_SUPPORT_VERSION && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            MSDKLog.d("[ " + seqID + " ] API version match, return Uri");

            try {
                String authority = MSDKPlatform.getActivity().getPackageName() + MSDK_WECHAT_FILE_PROVIDER;
                Uri uri = FileProvider.getUriForFile(MSDKPlatform.getActivity(),
                        authority,
                        exportFile);

                // WeChat runs in its own package, so without this read grant it could not open the
                // content URI returned below.
                MSDKPlatform.getActivity().grantUriPermission(WECHAT_PACKAGE_NAME, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                return uri.toString();
            } catch (Exception error) {
                MSDKLog.e(error.getMessage());
            }
        }

        MSDKLog.d("[ " + seqID + " ] API version not match, return file path");
        return exportFile.getPath();
    }

    /**
     * Runs on the UI thread once IT.queryBitmap has delivered message, a map from requested path
     * to bitmap. It applies the extraJson fields, attaches a thumbnail, and then branches on
     * info.type. Each branch either hands a request to WeChat, opens the game-line web page
     * (10010), or reports an error through IT.onPluginRetCallback with methodID. Only a failed
     * sendReq or an error reply is reported here; success is reported later by the handler from
     * setWeChatCallback.
     */
    private void handleWXMessage(int observerID, int wxScene, MSDKFriendReqInfo info, WXMediaMessage msg, HashMap<String, Bitmap> message, String seqID, int methodID) {
        MSDKLog.d(" [ " + seqID + " ] handleWXMessage start");

        String strUserName = "";

        if (IT.isNonEmpty(info.extraJson)) {
            try {
                JSONObject extraJson = new JSONObject(info.extraJson);

                // 多媒体消息卡标签名
                if (extraJson.has("media_tag_name")) {
                    msg.mediaTagName = extraJson.getString("media_tag_name");
                }

                // 消息动作
                if (extraJson.has("message_action")) {
                    msg.messageAction = extraJson.getString("message_action");
                }

                // 小程序 userName
                if (extraJson.has("weapp_id")) {
                    strUserName = extraJson.getString("weapp_id");
                }

                // game_data goes into msg.messageExt, which case 10003 reads back as extInfo, so
                // this block must run before the switch. weapp_id read here is the only source of
                // userName for cases 10006 and 10007. An invalid extraJson only logs, and all four
                // fields keep their defaults.
                // 随消息带给微信的游戏数据
                msg.messageExt = IT.getJsonString(info.extraJson, "game_data");
            } catch (JSONException e) {
                MSDKLog.e("json parse error, message : " + e.getMessage());
            }
        }

        Bitmap bmp = null;
        // The thumbnail comes from the thumbPath bitmap if one was fetched, otherwise from the
        // imagePath bitmap, compressed to the 64000 limit. With neither, msg has no thumbnail, and
        // case 10004 then refuses to share.
        if (message.containsKey(info.thumbPath) && message.get(info.thumbPath) != null) {
            bmp = message.get(info.thumbPath);
            bmp = IT.imageCompress(bmp, MSDK_WECHAT_THUMB_MAX_SIZE);
            msg.setThumbImage(bmp);
        } else if (message.containsKey(info.imagePath) && message.get(info.imagePath) != null) {
            bmp = message.get(info.imagePath);
            bmp = IT.imageCompress(bmp, MSDK_WECHAT_THUMB_MAX_SIZE);
            msg.setThumbImage(bmp);
        } else {
            MSDKLog.d("WeChat 发送或者分享没有缩略图");
        }

        MSDKLog.d("[ " + seqID + " ] " + " wxScene : " + wxScene + (message.size() > 0 ? " , image found" : " , image not found"));


        // 通过wx场景，判断为对话分享还是群分享
        if (IT.isNonEmpty(info.user) && (wxScene == 0)) {
            // A non-empty info.user on the session scene (0) switches to scene 3, and
            // makeWXRequest copies info.user into req.userOpenId only for scene 3. Example:
            // sendMessage with user "u1" starts at scene 0 and is sent as scene 3 to "u1".
            wxScene = 3;
        }

        switch (info.type) {
            case 10000: {
                WXTextObject wxTextObj = new WXTextObject();
                if (IT.isNonEmpty(info.desc)) {
                    wxTextObj.text = info.desc;
                    msg.mediaObject = wxTextObj;
                    makeWXRequest(observerID, wxScene, "text", msg, seqID, methodID, info.user);
                } else {
                    MSDKLog.e("[ " + seqID + " ] info.desc must not empty");
                    // Bad-input replies use retCode 11; the third argument is the sub-code, here
                    // 1.
                    IT.onPluginRetCallback(observerID, new MSDKRet(methodID, 11, 1, "info.desc must not empty"), seqID);
                }
                break;
            }

            case 10001: {
                if (IT.isNonEmpty(info.link)) {
                    final WXWebpageObject wxWebpageObj = new WXWebpageObject();
                    wxWebpageObj.webpageUrl = info.link;

                    msg.mediaObject = wxWebpageObj;
                    makeWXRequest(observerID, wxScene, "webPage", msg, seqID, methodID, info.user);
                } else {
                    MSDKLog.d("[ " + seqID + " ] not found link");
                    IT.onPluginRetCallback(observerID, new MSDKRet(methodID, 11, 1, "info.link must not be empty"), seqID);
                }
                break;
            }

            case 10002: {
                WXImageObject imageObj = new WXImageObject();

                // Patterns.WEB_URL decides whether imagePath is a network address, whose bitmap
                // must be saved locally first, or a local file that can be shared by path.
                Pattern pattern = Patterns.WEB_URL;
                boolean isUrl = pattern.matcher(info.imagePath).matches();
                if (isUrl) {
                    MSDKLog.d("[ " + seqID + " ] network img, save its bitmap to local");
                    //网络图片
                    if (message.containsKey(info.imagePath)) {
                        Bitmap bitmap = message.get(info.imagePath);
                        File saveFile = IT.saveBitmapToLocal(MSDKPlatform.getActivity(), bitmap, MSDK_FILE_PROVIDER_FOLDER_NAME, "wxshare", 100);
                        String savePath = getFileUri(saveFile, seqID);

                        imageObj.setImagePath(savePath);
                        bitmap.recycle();
                        message.remove(info.imagePath);

                        msg.mediaObject = imageObj;
                        makeWXRequest(observerID, wxScene, "netImg", msg, seqID, methodID, info.user);
                    } else {
                        MSDKLog.d("[ " + seqID + " ] could not download the network image");
                        IT.onPluginRetCallback(observerID, new MSDKRet(methodID, 11, "could not download the network image"), seqID);
                    }
                } else {
                    // 本地图片
                    if (IT.isNonEmpty(info.imagePath)) {
                        MSDKLog.d("[ " + seqID + " ] local image, use its path directly");
                        // A local image is shared by its own path, so any bitmap fetched for it is
                        // not needed and is recycled and removed here.
                        if (message.containsKey(info.imagePath)) {
                            Bitmap bitmap = message.get(info.imagePath);
                            if (bitmap != null) {
                                bitmap.recycle();
                                message.remove(info.imagePath);
                            }
                        }
                        File file = new File(info.imagePath);
                        if (file.exists()) {
                            imageObj.setImagePath(getFileUri(file, seqID));
                            msg.mediaObject = imageObj;
                            makeWXRequest(observerID, wxScene, "img", msg, seqID, methodID, info.user);
                        } else {
                            MSDKLog.d("[ " + seqID + " ] invalid imagePath");
                            IT.onPluginRetCallback(observerID, new MSDKRet(methodID, 11, "invalid imagePath"), seqID);
                        }
                    } else {
                        MSDKLog.d("[ " + seqID + " ] not found image from empty imagePath");
                        IT.onPluginRetCallback(observerID, new MSDKRet(methodID, 11, "not found image from empty imagePath"), seqID);
                    }
                }
                break;
            }

            case 10003: {
                WXAppExtendObject appdata = new WXAppExtendObject();
                // Reads back the game_data value that the extraJson block above stored in
                // msg.messageExt; if game_data was absent or the JSON was invalid, this is
                // whatever IT.getJsonString gave or the default.
                appdata.extInfo = msg.messageExt;

                msg.mediaObject = appdata;
                makeWXRequest(observerID, wxScene, "appExt", msg, seqID, methodID, info.user);
                break;
            }

            // 音乐消息, mediaObject 类型为 WXMusicObject
            case 10004: {
                // Only share needs a thumbnail for music; sendMessage sends a music object even
                // when bmp is null.
                boolean isShare = (methodID == MSDKMethodNameID.MSDK_FRIEND_SHARE);
                // 分享时必须有缩略图
                if (isShare && bmp == null) {
                    MSDKLog.e("[ " + seqID + " ] make sure imagePath is not null while share");
                    IT.onPluginRetCallback(observerID, new MSDKRet(methodID, 11, -1, "make sure imagePath is not null while share"), seqID);
                    break;
                }
                WXMusicObject music = new WXMusicObject();
                music.musicUrl = info.link;
                music.musicDataUrl = info.mediaPath;

                msg.mediaObject = music;
                makeWXRequest(observerID, wxScene, "music", msg, seqID, methodID, info.user);
                break;
            }

            case 10005: {
                WXGameVideoFileObject video = new WXGameVideoFileObject();
                // mediaPath is the local video file and link is the video URL; getFileUri gives ""
                // when the file does not exist.
                File file = new File(info.mediaPath);
                video.videoUrl = info.link;
                video.filePath = getFileUri(file, seqID);
                msg.mediaObject = video;
                makeWXRequest(observerID, wxScene, "video", msg, seqID, methodID, info.user);
                break;
            }

            case 10006: {
                // userName comes only from weapp_id, read in the extraJson block above. extraJson
                // is parsed a second time here for with_share_ticket and mini_program_type, and a
                // parse error only logs. An empty userName replies 11/11 and nothing is sent, even
                // though mediaObject has already been set.
                WXMiniProgramObject miniProgram = new WXMiniProgramObject();
                miniProgram.webpageUrl = info.link;
                miniProgram.userName = strUserName;
                miniProgram.path = info.mediaPath;

                if (IT.isNonEmpty(info.extraJson)) {
                    try {
                        JSONObject extraJson = new JSONObject(info.extraJson);

                        // 是否使用带 shareTicket 的分享
                        if (extraJson.has("with_share_ticket")) {
                            miniProgram.withShareTicket = extraJson.getBoolean("with_share_ticket");
                        }

                        // 可选打开 开发版，体验版和正式版
                        if (extraJson.has("mini_program_type")) {
                            miniProgram.miniprogramType = extraJson.getInt("mini_program_type");
                        }
                    } catch (JSONException e) {
                        MSDKLog.e("json parse error, message : " + e.getMessage());
                    }
                }

                // mediaObject 类型为WXMiniProgramObject 接收方打开分享时是小程序
                msg.mediaObject = miniProgram;

                if (IT.isEmpty(strUserName)) {
                    MSDKLog.e("[ " + seqID + " ] userName in extraJson must not empty");
                    IT.onPluginRetCallback(observerID, new MSDKRet(methodID, 11, 11, "userName in extraJson must not empty"), seqID);
                    break;
                }
                makeWXRequest(observerID, wxScene, "miniProgram", msg, seqID, methodID, info.user);

                break;
            }

            case 10007: {
                // 拉起小程序
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();

                // 填小程序原始id
                req.userName = strUserName;

                // 拉起小程序页面的可带参路径
                req.path = info.mediaPath;

                try {
                    // An extraJson that does not parse only logs; the request is still checked and
                    // sent without miniprogramType.
                    JSONObject extraJson = new JSONObject(info.extraJson);

                    // 可选打开 开发版，体验版和正式版
                    if (extraJson.has("mini_program_type")) {
                        req.miniprogramType = extraJson.getInt("mini_program_type");
                    }
                } catch (JSONException e) {
                    MSDKLog.e("json parse error, message : " + e.getMessage());
                }

                if (IT.isEmpty(strUserName)) {
                    MSDKLog.e("[ " + seqID + " ] userName in extraJson must not empty");
                    IT.onPluginRetCallback(observerID, new MSDKRet(methodID, 11, 11, "userName in extraJson must not empty"), seqID);
                    break;
                }

                // true only means WeChat accepted the hand-off. The outcome reaches the caller
                // through the handler from setWeChatCallback, and false replies 9999/-1 at once.
                boolean ret = mIWXApi.sendReq(req);
                if (ret) {
                    MSDKLog.d("[ " + seqID + " ] wechat sendReq success");
                    MSDKLog.d("[ " + seqID + " ] if wechat not pull up, please check signature and the package name");
                } else {
                    IT.onPluginRetCallback(observerID, new MSDKRet(methodID, 9999, -1, "please check signature and the package name"), seqID);

                    MSDKLog.d("[ " + seqID + " ] something wrong with wechat sendReq");
                }
                break;
            }

            case 10009: {
                // openId comes from the WeChat login channel and business_type must be present in
                // extraJson. query and ext_info are optional, and a parse error leaves all three
                // unset, so the request then fails the business_type check.
                if (mIWXApi.getWXAppSupportAPI() >= MSDK_WECHAT_OPEN_BUSINESS_VIEW_SDK_VERSION) {
                    WXOpenBusinessView.Req req = new WXOpenBusinessView.Req();

                    req.openId = MSDKTools.getLoginChannelOpenID("WeChat");
                    try {
                        JSONObject extraJson = new JSONObject(info.extraJson);
                        if (extraJson.has(MSDK_WECHAT_BUSINESS_TYPE)) {
                            req.businessType = extraJson.getString(MSDK_WECHAT_BUSINESS_TYPE);
                        }

                        if (extraJson.has(MSDK_WECHAT_QUERY)) {
                            req.query = extraJson.getString(MSDK_WECHAT_QUERY);
                        }

                        if (extraJson.has(MSDK_WECHAT_EXTINFO)) {
                            req.extInfo = extraJson.getString(MSDK_WECHAT_EXTINFO);
                        }
                    } catch (JSONException e) {
                        MSDKLog.e("[ " + seqID + " ] json parse error, message : " + e.getMessage());
                    }
                    MSDKLog.d("[ " + seqID + " ] WXOpenBusinessView.Req businessType : " + req.businessType + ", query : " + req.query + ", extInfo : " + req.extInfo);

                    if (IT.isEmpty(req.businessType)) {
                        MSDKLog.e("[ " + seqID + " ] business_type in extraJson must not empty");
                        IT.onPluginRetCallback(observerID, new MSDKRet(methodID, 11, 11, "business_type in extraJson must not empty"), seqID);
                    } else {
                        boolean ret = mIWXApi.sendReq(req);
                        if (ret) {
                            MSDKLog.d("[ " + seqID + " ] wechat sendReq success");
                            MSDKLog.d("[ " + seqID + " ] if wechat not pull up, please check signature and the package name");
                        } else {
                            IT.onPluginRetCallback(observerID, new MSDKRet(methodID, 9999, -1, "please check signature and the package name"), seqID);

                            MSDKLog.d("[ " + seqID + " ] something wrong with wechat sendReq");
                        }
                    }
                } else {
                    MSDKLog.e("[ " + seqID + " ] current wechat app version is not support open business view");
                    IT.onPluginRetCallback(observerID, new MSDKRet(methodID, 16, 16, "current wechat app version is not support open business view"), seqID);
                }
                break;
            }

            case 10010: {
                String wxgameline_url;
                // The game-line picture works only for share; sendMessage gets 7/7 and nothing
                // else happens.
                boolean isShare = (methodID == MSDKMethodNameID.MSDK_FRIEND_SHARE);
                if (!isShare) {
                    MSDKLog.e("[ " + seqID + " ] wxgameline picture can be shared but not sendmessage");
                    IT.onPluginRetCallback(observerID, new MSDKRet(methodID, 7, 7, "wxgameline picture can be shared but not sendmessage."), seqID);
                    break;
                }

                // save bitmap
                if (!message.containsKey(info.imagePath)) {
                    MSDKLog.e("[ " + seqID + " ] share wxgameline : have no image data");
                    IT.onPluginRetCallback(observerID, new MSDKRet(methodID, 11, 11, "make sure the image path correct"), seqID);
                    break;
                }

                try {
                    // Writes the bitmap as a quality-100 JPEG named wxgameline.jpg in the
                    // directory given by filePathForMSDK(false). The finally block closes the
                    // stream even if compress throws. Any failure only logs, and the page is still
                    // opened.
                    FileUtils fileUtil = new FileUtils();
                    String externalImageDir = fileUtil.filePathForMSDK(false);
                    File outputImage = new File(new File(externalImageDir), MSDK_WX_GAMELINE_PIC);
                    FileOutputStream fos = new FileOutputStream(outputImage);
                    try {
                        Bitmap toFilebmp = (message.get(info.imagePath));
                        toFilebmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                } catch (Exception err) {
                    MSDKLog.e("[ " + seqID + " ] share wxgameline save image failed : " + err.getMessage());
                }

                // Builds the page URL. Example: appid "A1" with gameextra "x" gives
                // share_img.html?appid=A1&gameextra=x; with no appid it gives
                // share_img.html?gameextra=x.
                String appid = IT.getConfig("WECHAT_APP_ID", "");
                if (!appid.isEmpty()) {
                    wxgameline_url = MSDK_WX_GAMELINE_URL + "?appid=" + appid;
                } else {
                    wxgameline_url = MSDK_WX_GAMELINE_URL;
                }

                // append gameextra
                try {
                    // An empty extraJson becomes "{}" so it parses. The rewritten JSON, with
                    // "from" added, replaces info.extraJson and is passed to openUrl.
                    if (info.extraJson.isEmpty()) {
                        info.extraJson = "{}";
                    }
                    JSONObject extraJson = new JSONObject(info.extraJson);
                    if (extraJson.has("gameextra")) {
                        wxgameline_url = wxgameline_url.contains("?") ? (wxgameline_url + "&gameextra=") : (wxgameline_url + "?gameextra=");
                        wxgameline_url += extraJson.getString("gameextra");
                    }
                    extraJson.put("from", "ShareToWXGameLine");

                    info.extraJson = extraJson.toString();
                    MSDKLog.d("[ " + seqID + " ] openUrl with extraJson : " + info.extraJson);
                } catch (JSONException e) {
                    MSDKLog.e("[ " + seqID + " ] share to wxgameline get gameextra failed : " + e.getMessage());
                }

                // Opens the page in MSDK's web view with the augmented extraJson; this branch
                // sends nothing to WeChat and reports no result here.
                MSDKWebView.openUrl(wxgameline_url, 1, false, true, info.extraJson, false);
                break;
            }

            case 10011: {
                // Only share reaches this type, since sendMessage rejects 10011. The local video
                // at mediaPath goes to a channel-share request; an empty path replies 11/1 and a
                // missing file replies 11.
                MSDKLog.d("[ " + seqID + " ] WeChat channel share video path:" + info.mediaPath);
                if (IT.isNonEmpty(info.mediaPath)) {
                    File file = new File(info.mediaPath);
                    if (file.exists()) {
                        String fileUri = getFileUri(file, seqID);
                        WXChannelShareVideo.Req req = new WXChannelShareVideo.Req();
                        req.videoPath = fileUri;
                        boolean ret = mIWXApi.sendReq(req);
                        if (ret) {
                            MSDKLog.d("[ " + seqID + " ] wechat sendReq success");
                            MSDKLog.d("[ " + seqID + " ] if wechat not pull up, please check signature and the package name");
                        } else {
                            IT.onPluginRetCallback(observerID, new MSDKRet(methodID, 9999, -1, "please check signature and the package name"), seqID);
                            MSDKLog.d("[ " + seqID + " ] something wrong with wechat sendReq");
                        }
                    } else {
                        MSDKLog.d("[ " + seqID + " ] invalid mediaPath");
                        IT.onPluginRetCallback(observerID, new MSDKRet(methodID, 11, "invalid mediaPath"), seqID);
                        return;
                    }
                } else {
                    MSDKLog.e("[ " + seqID + " ] info.mediaPath must not empty");
                    IT.onPluginRetCallback(observerID, new MSDKRet(methodID, 11, 1, "info.mediaPath must not empty"), seqID);
                }
                break;
            }

            case 10013: {
                // Scene 4 was chosen by sendMessage or share. The image path defaults to imagePath
                // as given; if a bitmap was fetched, a saved copy under wxShareData is used
                // instead. The state scene data holds the title, the stateId and signature from
                // extraJson, and link as the jump URL. makeWXRequest attaches it and then clears
                // it. Any exception replies 11 with its message.
                try {
                    String imagePath = info.imagePath;
                    File file = new File(imagePath);
                    String exportPath = getFileUri(file, seqID);
                    // 图片准备 缓存另存
                    if (message.containsKey(info.imagePath)) {
                        Bitmap bitmap = message.get(info.imagePath);
                        if (bitmap != null) {
                            File saveFile = IT.saveBitmapToLocal(MSDKPlatform.getActivity(),
                                    bitmap,
                                    MSDK_FILE_PROVIDER_FOLDER_NAME,
                                    "wxshare",
                                    100);
                            if (saveFile != null && saveFile.exists()) {
                                exportPath = getFileUri(saveFile, seqID);
                            }
                        }
                    }

                    MSDKLog.d("WGSendToWXState image path:" + imagePath + " provider path:" + exportPath);

                    WXImageObject imageObj = new WXImageObject();
                    imageObj.setImagePath(exportPath);
                    msg.mediaObject = imageObj;

                    stateSceneDataObject = new WXStateSceneDataObject();
                    stateSceneDataObject.stateTitle = info.title;
                    stateSceneDataObject.stateId = IT.getJsonString(info.extraJson, "stateId");
                    stateSceneDataObject.token = IT.getJsonString(info.extraJson, "signature");

                    WXStateJumpUrlInfo jumpInfo = new WXStateJumpUrlInfo();
                    jumpInfo.jumpUrl = info.link;
                    stateSceneDataObject.stateJumpInfo = jumpInfo;

                    makeWXRequest(observerID, wxScene, "msdk_status_image", msg, seqID, methodID, info.user);
                } catch (Exception e) {
                    MSDKLog.e(e.getMessage());
                    IT.onPluginRetCallback(observerID, new MSDKRet(methodID, 11, e.getMessage(), 0, ""), seqID);
                }
                break;
            }

            default:
                // Any type without a branch replies 7 for this method.
                IT.onPluginRetCallback(observerID, new MSDKRet(methodID, 7), seqID);
                break;
        }

        // Recycled only after the switch, so every branch that needed the thumbnail has already
        // used it.
        if (bmp != null) {
            bmp.recycle();
        }
    }


    /**
     * Wraps msg in a SendMessageToWX.Req and sends it. The transaction is what WeChat returns in
     * BaseResp.transaction, and the handler from setWeChatCallback uses it to find cached files in
     * shareDataToDelete. The request also carries the scene, userOpenId for scene 3, the WeChat
     * login openId when known, and any pending state scene data. A false sendReq replies 9999/-1,
     * and a report log is written in either case.
     */
    private void makeWXRequest(int observerID, int wxScene, String transaction, WXMediaMessage msg, String seqID, int methodID, String info_user) {
        MSDKLog.d(" [ " + seqID + " ] makeWXRequest start");

        SendMessageToWX.Req req = new SendMessageToWX.Req();

        long curTimeMills = System.currentTimeMillis();
        MSDKLog.d("[ " + seqID + " ] curTimeMills : " + curTimeMills + " ,transaction : " + transaction);

        req.message = msg;
        req.scene = wxScene;
        if (observerID == 201) {
            // For observer 201 the transaction is the type name plus the current milliseconds,
            // e.g. "img" + 1234 gives "img1234"; an empty name leaves just "1234". Every other
            // observer gets "webview" + milliseconds.
            req.transaction = IT.isNonEmpty(transaction) ? (transaction + curTimeMills) : String.valueOf(curTimeMills);
        } else {
            req.transaction = "webview" + curTimeMills;
        }

        if (transaction.equals("netImg")) {
            // The cast holds because "netImg" is passed only by case 10002, which always sets a
            // WXImageObject.
            WXImageObject obj = (WXImageObject) msg.mediaObject;
            if (IT.isNonEmpty(obj.imagePath)) {
                shareDataToDelete.put(req.transaction, obj.imagePath);
            }
        }

        if (wxScene == 3) {
            req.userOpenId = info_user;
        }

        String wechatOpenId = MSDKTools.getLoginChannelOpenID("WeChat");
        if (IT.isNonEmpty(wechatOpenId)) {
            req.openId = wechatOpenId;
            MSDKLog.d("[ " + seqID + " ] WeChatFriend, set WeChat req.openId : " + wechatOpenId);
        }

        if (stateSceneDataObject != null) {
            // Cleared immediately, so the state data from case 10013 cannot leak into a later
            // request.
            req.sceneDataObject = stateSceneDataObject;
            stateSceneDataObject = null;
        }

        boolean ret = mIWXApi.sendReq(req);

        if (ret) {
            MSDKLog.d("[ " + seqID + " ] wechat sendReq success");
            MSDKLog.d("[ " + seqID + " ] if wechat not pull up, please check signature and the package name");
        } else {
            IT.onPluginRetCallback(observerID, new MSDKRet(methodID, 9999, -1, "please check signature and the package name"), seqID);

            MSDKLog.e("[ " + seqID + " ] something wrong with wechat sendReq");
        }

        // If building the log JSON fails, it is reported with null extra info instead of a partial
        // object.
        JSONObject logExtraInfo = new JSONObject();
        try {
            logExtraInfo.put("method", "sendReq");
            logExtraInfo.put("methodID", methodID);
        } catch (JSONException e) {
            MSDKLog.e("json parse error, message : " + e.getMessage());
            logExtraInfo = null;
        }

        IT.reportLog("WeChatFriend", seqID, (logExtraInfo != null) ? logExtraInfo.toString() : null);
    }

    /**
     * Entry point for sendMessage and share. It stops with 17/13 when no WeChat API object exists
     * and with 15 when WeChat is not installed. Otherwise it registers the response handler,
     * prepares msg with the title and description, and asks IT.queryBitmap for the imagePath and
     * thumbPath bitmaps. The bitmaps arrive in onNotify, which continues in handleWXMessage, while
     * onResult forwards failures. Any exception during setup replies -1/-1.
     */
    private void processFriendRequest(int observerID, final int wxScene,
                                      final MSDKFriendReqInfo info, final String seqID, final int methodID) {
        MSDKLog.d("[ " + seqID + " ] processFriendRequest with args reqInfo = " + info.toString());

        if (mIWXApi == null) {
            MSDKLog.e("make sure WECHAT_APP_ID have included in 'assets/MSDKConfig.ini'");
            IT.onPluginRetCallback(observerID, new MSDKRet(methodID, 17, 13, "make sure WECHAT_APP_ID have included in 'assets/MSDKConfig.ini'"), seqID);

            return;
        }

        if (!mIWXApi.isWXAppInstalled()) {
            //  未安装微信或微信需更新
            MSDKLog.e("[ " + seqID + " ] need to install wechat app");
            IT.onPluginRetCallback(observerID, new MSDKRet(methodID, 15), seqID);

            return;
        }

        try {
            // Registered before any request goes out, so the handler is already in the queue when
            // WeChat responds.
            setWeChatCallback(observerID, seqID, methodID);

            final WXMediaMessage msg = new WXMediaMessage();
            msg.title = info.title;
            msg.description = info.desc;

            MSDKInnerCallback<HashMap<String, Bitmap>> callback = new MSDKInnerCallback<HashMap<String, Bitmap>>(seqID) {
                @Override
                public void onNotify(final HashMap<String, Bitmap> result) {
                    // onNotify may be called off the UI thread; handleWXMessage is always moved
                    // onto it.
                    MSDKPlatform.getActivityCur().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handleWXMessage(observerID, wxScene, info, msg, result, seqID, methodID);
                        }
                    });
                }

                @Override
                public void onResult(MSDKRet ret) {
                    // Stamps the reply with this method's ID before forwarding it, so the caller
                    // sees sendMessage or share rather than the bitmap query.
                    ret.methodNameID = methodID;
                    IT.onPluginRetCallback(observerID, ret, seqID);
                }
            };

            IT.queryBitmap(callback, info.imagePath, info.thumbPath);
        } catch (Exception e) {
            MSDKLog.d("[ " + seqID + " ] unknown exception : " + e.getMessage());
            IT.onPluginRetCallback(observerID, new MSDKRet(methodID, -1, -1, e.getMessage()), seqID);
        }
    }

    /**
     * Stores an IWXAPIEventHandler under WECHAT_FRIEND_CALLBACK in WeChatAgentActivity's queue,
     * capturing this request's observer, sequence and method IDs. The handler deletes its own
     * entry on any request and on any response except type 19, so it serves a single reply. It
     * maps errCode to retCode: ERR_OK to 0, ERR_USER_CANCEL to 2, anything else to 9999, with the
     * raw errCode as the sub-code.
     */
    private static void setWeChatCallback(final int observerID, final String seqID, final int methodID) {
        MSDKLog.d(" [ " + seqID + " ] " + "setWeChatCallback" + ", observerID = " + observerID + " methodID = " + methodID);
        IWXAPIEventHandler callback = new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
                WeChatAgentActivity.mWeChatMessagesQueue.delete(WeChatAgentActivity.WECHAT_FRIEND_CALLBACK);
            }

            @Override
            public void onResp(BaseResp baseResp) {
                // 类型 19 的响应不在这里处理
                if (baseResp.getType() == 19) {
                    // A type 19 response leaves the handler registered and reports nothing.
                    return;
                }

                WeChatAgentActivity.mWeChatMessagesQueue.delete(WeChatAgentActivity.WECHAT_FRIEND_CALLBACK);

                MSDKLog.d("[ " + seqID + " ] onResp errCode : " + baseResp.errCode);

                // 删除分享时缓存的图片
                if (shareDataToDelete.size() != 0 && shareDataToDelete.containsKey(baseResp.transaction)) {
                    String sharePath = shareDataToDelete.get(baseResp.transaction);
                    if (IT.isNonEmpty(sharePath) && sharePath.indexOf("content://") == 0) {
                        MSDKLog.d("[ " + seqID + " ] cache path exist and match content uri format, delete data");
                        MSDKPlatform.getActivity().getContentResolver().delete(Uri.parse(sharePath), null, null);
                    }

                    shareDataToDelete.remove(baseResp.transaction);
                }

                MSDKRet msdkRet = null;
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        msdkRet = new MSDKRet(methodID, 0, baseResp.errCode, baseResp.errStr);
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        msdkRet = new MSDKRet(methodID, 2, baseResp.errCode, baseResp.errStr);
                        break;
                    default:
                        // 包括授权失败、分享失败... 权限拒绝 ERR_AUTH_DENIED
                        msdkRet = new MSDKRet(methodID, 9999, baseResp.errCode, baseResp.errStr);
                        break;
                }


                IT.onPluginRetCallback(observerID, msdkRet, seqID);
            }
        };

        WeChatAgentActivity.mWeChatMessagesQueue.put(WeChatAgentActivity.WECHAT_FRIEND_CALLBACK, callback);
    }

    @Override
    public void addFriend(MSDKFriendReqInfo reqInfo, String seqID, int observerID) {
        MSDKLog.d("[ " + seqID + " ] " + "with args reqInfo = " + reqInfo.toString());
        // Adding friends is not offered for WeChat; replies 7 at once.
        IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_ADD_FRIEND, 7), seqID);
    }

    @Override
    public boolean isBackendSupported(int methodID, int type, String seqID) {
        // Always false, so every method and type is handled on the device.
        boolean isBackendSupport = false;

        MSDKLog.d("[ " + seqID + " ] methodID : " + methodID + ", type : " + type + ", isBackendSupport : " + isBackendSupport);
        return isBackendSupport;
    }

    @Override
    public boolean needOpenid2Uid(int methodID, MSDKFriendReqInfo reqInfo, String seqID) {
        MSDKLog.d("[ " + seqID + " ] methodID : " + methodID + ", user : " + reqInfo.user + ", type : " + reqInfo.type);

        // true only for sendMessage with a non-empty user and a type below 10007. If extraJson
        // mentions isFriendInGame, that boolean then decides. Example: type 10001, user "u1" and
        // {"isFriendInGame":false} returns false. The check is a substring match, and a getBoolean
        // failure leaves ret true.
        boolean ret = methodID == MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE && !TextUtils.isEmpty(reqInfo.user) && reqInfo.type < 10007;

        // extraJson 中的 isFriendInGame 字段决定是否需要转换 uid
        if (ret) {
            String extraJson = reqInfo.extraJson;
            if (extraJson.contains("isFriendInGame")) {
                try {
                    ret = new JSONObject(extraJson).getBoolean("isFriendInGame");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            MSDKLog.d("needOpenid2Uid isFriendInGame = " + ret);
        }
        return ret;
    }

    @Override
    public void queryFriends(String openId, int type, int start, boolean needRefresh, String seqID, String version) {
        MSDKLog.d("[ " + seqID + " ] " + "queryFriends is backend interface, it should not execute here");  // backend,前端不应该走到此步

        // Always answers observer 202 with an empty MSDKFriendRet carrying retCode 7. If that
        // constructor throws, null is passed on instead.
        JSONObject ret = new JSONObject();
        MSDKRet msdkRet = null;
        try {
            msdkRet = new MSDKFriendRet(ret);
            msdkRet.retCode = 7;
            msdkRet.retMsg = IT.getRetMsg(7);
            msdkRet.methodNameID = MSDKMethodNameID.MSDK_FRIEND_QUERY_FRIEND;
        } catch (JSONException e) {
            MSDKLog.e("[ " + seqID + " ] WeChat queryFriends json exception, e = " + e.getMessage());
        }

        IT.onPluginRetCallback(202, msdkRet, seqID);
    }

    @Override
    public void sendMessage(MSDKFriendReqInfo reqInfo, String seqID, int observerID) {
        MSDKLog.d("sendMessage start");

        // && binds tighter than ||, so the test reads as "type in 20000..20006, or type 10011";
        // both reply 7 without contacting WeChat.
        if (reqInfo.type >= 20000
                && reqInfo.type <= 20006
                || (reqInfo.type == 10011)) {
            IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, 7), seqID);
        } else {
            // Type 10013 goes to scene 4; all other types start on the session scene, which
            // handleWXMessage may switch to 3 when a user is given.
            int wxScene = (reqInfo.type == 10013) ? 4 : SendMessageToWX.Req.WXSceneSession;
            processFriendRequest(observerID, wxScene, reqInfo, seqID, MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE);
        }
    }

    @Override
    public void sendToGameCenter(MSDKFriendReqInfo reqInfo, String seqID, int observerID) {
        MSDKLog.d("[ " + seqID + " ] " + "with args reqInfo = " + reqInfo.toString());
        IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_TO_GAME_CENTER, 7), seqID);
    }

    @Override
    public void share(MSDKFriendReqInfo reqInfo, String seqID, int observerID) {
        MSDKLog.d(" [ " + seqID + " ] share start");

        // Types 10003, 10006, 10007, 10009 and 20000..20006 are rejected with 7, so those WeChat
        // types can only be sent through sendMessage. Everything else goes to the timeline scene,
        // or to scene 4 for 10013.
        if ((reqInfo.type != 10006)
                && (reqInfo.type != 10003)
                && (reqInfo.type != 10007)
                && (reqInfo.type != 10009)
                && (reqInfo.type < 20000 || reqInfo.type > 20006)) {
            int wxScene = (reqInfo.type == 10013) ? 4 : SendMessageToWX.Req.WXSceneTimeline;
            processFriendRequest(observerID, wxScene, reqInfo, seqID, MSDKMethodNameID.MSDK_FRIEND_SHARE);
        } else {
            IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SHARE, 7), seqID);
        }
    }
}
