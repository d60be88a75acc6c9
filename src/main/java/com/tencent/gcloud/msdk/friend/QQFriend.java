/*
 * Turns friend requests from the MSDK friend interface into calls on one shared Tencent SDK
 * instance. sendMessage and share accept a fixed set of request types; sendToQQ and shareToQQ then
 * fill a Bundle for each type, and sendMessageToQQ passes that Bundle to shareToQQ, shareToQzone
 * or publishToQzone on the UI thread. Image requests first go through dealImgToshare, which swaps
 * web URLs in a comma-separated list for saved local files, so the send resumes inside its
 * callback. Each send stores a new QQFriendListener in a field and registers an activity-result
 * handler that hands matching results to whatever listener the field holds then. The static
 * mTencent is created by the first constructor that finds a current activity, and the send paths
 * call it directly.
 */
package com.tencent.gcloud.msdk.friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Patterns;

import com.tencent.gcloud.msdk.QQAgent;
import com.tencent.gcloud.msdk.QQLifeCycleObserver;
import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.api.friend.MSDKFriendReqInfo;
import com.tencent.gcloud.msdk.api.friend.MSDKFriendRet;
import com.tencent.gcloud.msdk.api.sensitive.MSDKSensitive;
import com.tencent.gcloud.msdk.api.sensitive.MSDKSensitiveInterface;
import com.tencent.gcloud.msdk.api.tools.MSDKTools;
import com.tencent.gcloud.msdk.core.MSDKInnerCallback;
import com.tencent.gcloud.msdk.core.MSDKMethodNameID;
import com.tencent.gcloud.msdk.core.friend.IFriend;
import com.tencent.gcloud.msdk.core.interfaces.IActivityEventHandler;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手Q好友插件
 */
public class QQFriend implements IFriend, MSDKSensitiveInterface {
    /**
     * Used twice: as the key read from reqInfo.extraJson and as the Bundle key the value is stored
     * under. Changing it changes both sides.
     */
    public static final String MSDK_QQ_GAME_TAG = "game_tag_name";
    public static final String MSDK_QQ_MESSAGE_EXT = "game_message_ext";
    /**
     * Tag passed to IT.reportLog after each SDK call made by this class.
     */
    private final String MSDK_QQ_FRIEND_REPORT_TYPE = "QQFriend";
    /**
     * Static, so every QQFriend instance shares it. Only a constructor that finds it null assigns
     * it.
     */
    private static Tencent mTencent;
    /**
     * Chooses which SDK method sendMessageToQQ calls. TYPE_PUBLISH_TO_QZONE (3) is also written as
     * req_type in the image branch of shareToQQ.
     */
    private static final int TYPE_SHARE_TO_QQ = 1;
    private static final int TYPE_SHARE_TO_QZONE = 2;
    private static final int TYPE_PUBLISH_TO_QZONE = 3;
    /**
     * Application context taken in the constructor. It is used for IT.getAppName and for saving
     * downloaded share images.
     */
    private Context mCurCtx = null;
    /**
     * Replaced on every sendMessageToQQ call and read later by the activity-result handler and the
     * UI-thread runnable.
     */
    private QQFriendListener mQQFriendListener = null;

    //分享扩展字段key,gamedata是分享出去的游戏邀请字段，扩展字段用game_data来指定
    public static final String PARAMETER_KEY_GAME_DATA = "gamedata";
    /**
     * Its extraJson value is appended to the link under PARAMETER_KEY_GAME_DATA for invite and
     * link types. In the shareToQQ image branch it is sent as hulian_call_back instead.
     */
    public static final String EXTRA_KEY_GAME_DATA = "game_data";   //见上面注释
    /**
     * Read only by the shareToQQ image branch, where a non-empty value becomes hulian_extra_scene
     * in the extMap bundle.
     */
    public static final String EXTRA_KEY_TAIL_SCENE = "tail_scene";
    //小程序参数
    public static final String EXTRA_KEY_MINI_APPID = "mini_appid";
    /**
     * Type 10006 is rejected with code 11 when this value or EXTRA_KEY_MINI_APPID is empty.
     */
    public static final String EXTRA_KEY_MINI_PATH = "mini_path";
    /**
     * Read with IT.getJsonInt and sent as its decimal string, so 2 is sent as "2".
     */
    public static final String EXTRA_KEY_MINI_PROGRAM_TYPE = "mini_program_type";
    //FileProvider
    public String fileProviderName = ".QQSDKFileProvider";

    /**
     * The current collection permission is pushed to the SDK before this object registers as an
     * observer, so later changes arrive through setCouldCollectSensitiveInfo. The shared Tencent
     * instance is built only when none exists and an activity is present. Otherwise it stays null
     * until a later constructor succeeds.
     */
    public QQFriend(String seqID) {
        MSDKLog.d("[ " + seqID + " ] QQFriend init");
        boolean couldCollect = MSDKSensitive.getCouldCollectSensitiveInfo();
        setCouldCollectSensitiveInfo(couldCollect);
        MSDKSensitive.RegistSensitiveObserver(this);
        mCurCtx = MSDKPlatform.getActivity().getApplicationContext();
        if (mTencent == null) {
            Activity curActivity = MSDKPlatform.getActivity();
            MSDKLog.d("[ " + seqID + " ] QQFriend initialize, cur activity = " + curActivity);
            if (null != curActivity) {
                // The authority is the IT.getAppName value followed by ".QQSDKFileprovider"; for
                // an app name of "demo" it is "demo.QQSDKFileprovider".
                String qqSdkProviderAuthorities = IT.getAppName(mCurCtx) + ".QQSDKFileprovider";
                MSDKLog.d("qqSdkProviderAuthorities = " + qqSdkProviderAuthorities);
                mTencent = Tencent.createInstance(QQAgent.getQQAppId(mCurCtx), mCurCtx, qqSdkProviderAuthorities);
            } else {
                MSDKLog.e("[ " + seqID + " ] current context is null, Must execute MSDKPlatform.initialize() first !!!");
            }
        }
    }

    /**
     * Does nothing. Only the boolean flag in setCouldCollectSensitiveInfo reaches the SDK from
     * this class.
     */
    @Override
    public void setSensitiveInfo(String json) {

    }

    @Override
    public void setCouldCollectSensitiveInfo(boolean isCould) {
        MSDKLog.d("QQFriend setCouldCollectSensitiveInfo:" + isCould);
        // The flag is set through a static Tencent method, so it applies to the SDK as a whole,
        // not just this instance.
        Tencent.setIsPermissionGranted(isCould);
    }

    /**
     * 处理分享网络图片
     *
     * @param info     分享的信息
     * @param seqID    流水号
     * @param methodID 方法号码
     * @param callback 回调对象
     */
    private void dealImgToshare(final MSDKFriendReqInfo info, final String seqID
            , final int methodID, final MSDKInnerCallback<ArrayList<String>> callback) {
        MSDKLog.d("[ " + seqID + " ] shareNetWorkImg, methodID : "
                + methodID + ", info : " + info.toString());
        // An empty path calls onNotify with null, not an error. sendToQQ then sends an empty
        // imageLocalUrl, while shareToQQ reports code 11.
        if (IT.isEmpty(info.imagePath)) {
            MSDKLog.e("[ " + seqID + " ] shareNetWorkImg, info.imagePath is null");
            callback.onNotify(null);
            return;
        }

        // The whole list keeps its input order, and saved files later replace URLs at the same
        // index, so the result has the same order and length as the input.
        String[] imgArray = info.imagePath.split(",");
        final ArrayList<String> successImgArrayListAll = new ArrayList<String>();
        Collections.addAll(successImgArrayListAll, imgArray);
        ArrayList<String> networkImgAL = new ArrayList<String>();
        for (String element : imgArray) {
            // Only entries that fully match Patterns.WEB_URL are loaded. Any other entry is
            // treated as local and passed through unchanged.
            if (Patterns.WEB_URL.matcher(element).matches()) {
                networkImgAL.add(element);
            }
        }
        //如果全是本地图片，直接返回
        if (networkImgAL.size() == 0) {
            MSDKLog.d("[ " + seqID + " ] all is local image");
            callback.onNotify(successImgArrayListAll);
            return;
        }
        String[] networkPics = networkImgAL.toArray(new String[0]);
        // The anonymous callback answers in one of two ways. onResult relabels the MSDKRet with
        // methodID and passes it to the caller's onResult. onNotify receives a map whose keys the
        // code treats as the requested URLs.
        IT.queryBitmap(new MSDKInnerCallback<HashMap<String, Bitmap>>() {
            @Override
            public void onResult(MSDKRet ret) {
                MSDKLog.d("[ " + seqID + " ] queryBitmap onResult");
                ret.methodNameID = methodID;
                callback.onResult(ret);
            }

            @Override
            public void onNotify(HashMap<String, Bitmap> result) {
                // A null or empty map fails the whole request with code 11, and no list is
                // delivered.
                if (IT.isEmpty(result)) {
                    MSDKLog.e("[ " + seqID + " ] failed to deal image : " + info.imagePath);
                    callback.onResult(new MSDKRet(methodID, 11, -1, "fail to deal image"));
                    return;
                }

                Iterator iter = result.keySet().iterator();
                String reqUrl = "";
                Bitmap value;
                while (iter.hasNext()) {
                    reqUrl = (String) iter.next();
                    value = result.get(reqUrl);
                    // One null or recycled bitmap stops the loop and reports code 11. Files
                    // already saved for earlier keys are not returned.
                    if (null == value || value.isRecycled()) {
                        MSDKLog.e("[ " + seqID + " ] image is null or recycled");
                        callback.onResult(new MSDKRet(methodID, 11, -1, "image is null or recycled"));
                        return;
                    } else {
                        // File.deleteOnExit only deletes when the VM exits normally, so the saved
                        // file stays in place for the SDK to read during the share.
                        File imageLocalPath = IT.saveBitmapToLocal(mCurCtx, value, "QQShareImage", "share", 80);
                        int idx = successImgArrayListAll.indexOf(reqUrl);
                        successImgArrayListAll.set(idx, imageLocalPath.getAbsolutePath());
                        imageLocalPath.deleteOnExit();
                    }
                }
                MSDKLog.d("[ " + seqID + " ] image deal success");
                callback.onNotify(successImgArrayListAll);
            }
        }, networkPics);
    }

    /**
     * 在UI线程调用手Q SDK的分享或发表接口
     *
     * @param sendType   TYPE_SHARE_TO_QQ / TYPE_SHARE_TO_QZONE / TYPE_PUBLISH_TO_QZONE
     * @param params     分享参数
     * @param observerId 回调ID
     * @param seqID      流水号
     * @param methodID   对外接口
     */
    private void sendMessageToQQ(final int sendType, final Bundle params
            , int observerId, String seqID, int methodID) {

        // params.toString() runs before any check, so a null Bundle throws here.
        MSDKLog.d("[ " + seqID + " ] sendMessageToQQ with args sendType : "
                + sendType + ", paras : " + params.toString() + ", observerId : " + observerId);

        // The login channel's openID is set on the SDK before each send, or cleared to "" when
        // there is none, so no earlier user's ID stays on the shared instance.
        String openId = MSDKTools.getLoginChannelOpenID("QQ");
        if (IT.isNonEmpty(openId)) {
            mTencent.setOpenId(openId);
            MSDKLog.d("[ " + seqID + " ] sendMessageToQQ, set QQ openID");
        } else {
            mTencent.setOpenId("");
            MSDKLog.d("[ " + seqID + " ] clear QQ sdk openID");
        }


        Activity activity = MSDKPlatform.getActivityCur();


        // With no activity the result is code 17 and no handler or listener is registered.
        if (null == activity) {
            MSDKLog.e("[ " + seqID + " ] sendMessageToQQ, current activity is null");
            IT.onPluginRetCallback(observerId, new MSDKRet(methodID, 17, 17, "current activity is null"), seqID);
            return;
        }

        // The result handler is registered before the SDK call is queued, so a result that comes
        // back through the activity finds it in place.
        setQQFriendCallback(seqID);
        // listener 对应request请求code
        mQQFriendListener = new QQFriendListener(QQAgent.LABEL_QQ_FRIEND, seqID, methodID, observerId);
        // The SDK calls run on the UI thread. Any other sendType makes no call, and no result is
        // reported for it.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                switch (sendType) {
                    case TYPE_SHARE_TO_QQ:
                        MSDKLog.d("[ " + seqID + " ] mTencent.shareToQQ, paras : " + params.toString());
                        mTencent.shareToQQ(activity, params,  mQQFriendListener);
                        IT.reportLog(MSDK_QQ_FRIEND_REPORT_TYPE, seqID, "{\"method\":\"shareToQQ\"}");
                        break;
                    case TYPE_SHARE_TO_QZONE:
                        MSDKLog.d("[ " + seqID + " ] mTencent.shareToQzone, paras : " + params.toString());
                        mTencent.shareToQzone(activity, params, mQQFriendListener);
                        IT.reportLog(MSDK_QQ_FRIEND_REPORT_TYPE, seqID, "{\"method\":\"shareToQzone\"}");
                        break;
                    case TYPE_PUBLISH_TO_QZONE:
                        MSDKLog.d("[ " + seqID + " ] mTencent.publishToQzone, paras : " + params.toString());
                        mTencent.publishToQzone(activity, params, mQQFriendListener);
                        IT.reportLog(MSDK_QQ_FRIEND_REPORT_TYPE, seqID, "{\"method\":\"publishToQzone\"}");
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * 发送消息
     *
     * @param reqInfo    发送的信息
     * @param seqID      流水号
     * @param observerId 回调ID
     * @param methodID   对外接口
     */
    private void sendToQQ(final MSDKFriendReqInfo reqInfo, String seqID, final int observerId, final int methodID) {
        // Preconditions checked in order: activity present, then QQ or Tim installed. Each failure
        // reports its own code (17 or 15) and returns.
        MSDKLog.d("[ " + seqID + " ] sendToQQ with args reqInfo : " + reqInfo.toString()
                + ", observerId : " + observerId + ", methodID : " + methodID);

        Activity activity = MSDKPlatform.getActivity();
        if (null == activity) {
            MSDKLog.e("[ " + seqID + " ] sendMessageToQQ, current activity is null");
            IT.onPluginRetCallback(observerId, new MSDKRet(methodID, 17, 17, "current activity is null"), seqID);
            return;
        }

        if (QQAgent.isQQorTimInstalled(activity, mTencent)) {
            try {
                Bundle params = new Bundle();

                params.putString("title", reqInfo.title);
                params.putString("summary", reqInfo.desc);
                // cflag 2 is set for every type that uses this Bundle.
                params.putInt("cflag", 2);

                if (10002 == reqInfo.type) {
                    // This branch sends one local image with req_type 5, plus the game tag and
                    // message extension from extraJson.
                    MSDKLog.d("[ " + seqID + " ] sendToQQ, type : " + reqInfo.type + ", send Img to QQ");
                    params.putString("appName", IT.getAppName(mCurCtx));
                    params.putInt("req_type", 5);
                    String messageExt = IT.getJsonString(reqInfo.extraJson, MSDK_QQ_MESSAGE_EXT);
                    String gameTag = IT.getJsonString(reqInfo.extraJson, MSDK_QQ_GAME_TAG);
                    MSDKLog.d("game tag is:" + gameTag + " messageExt is:" + messageExt);
                    params.putString(MSDK_QQ_GAME_TAG, gameTag);
                    params.putString(MSDK_QQ_MESSAGE_EXT, messageExt);

                    // dealImgToshare may answer asynchronously, so the send continues in onNotify
                    // and this method returns right away.
                    dealImgToshare(reqInfo, seqID, methodID, new MSDKInnerCallback<ArrayList<String>>() {
                        @Override
                        public void onResult(MSDKRet ret) {
                            MSDKLog.e("[ " + seqID + " ] dealImgToshare onResult, result : "
                                    + ret.toString());
                            IT.onPluginRetCallback(observerId, ret, seqID);
                        }

                        @Override
                        public void onNotify(ArrayList<String> result) {
                            MSDKLog.d("[ " + seqID + " ] dealImgToshare onNotify, result : "
                                    + result);
                            reqInfo.imagePath = IT.isEmpty(result) ? "" : result.get(0);
                            params.putString("imageLocalUrl", reqInfo.imagePath);
                            sendMessageToQQ(TYPE_SHARE_TO_QQ, params, observerId, seqID, methodID);
                        }
                    });

                    return;
                } else if (10004 == reqInfo.type) {
                    // Type 10004 sends audio_url from mediaPath and targetUrl from link with
                    // req_type 2, and returns straight after.
                    MSDKLog.d("[ " + seqID + " ] sendToQQ, type : " + reqInfo.type + ", send music to QQ");
                    params.putString("audio_url", reqInfo.mediaPath);
                    params.putString("targetUrl", reqInfo.link);
                    params.putString("appName", IT.getAppName(mCurCtx));
                    if (IT.isNonEmpty(reqInfo.imagePath)) {
                        MSDKLog.d("[ " + seqID + " ] send music to QQ with imagePath : "
                                + reqInfo.imagePath);

                        // Both branches store the path unchanged under imageUrl, so web URLs and
                        // local paths are passed as given.
                        String imgUrl = reqInfo.imagePath;
                        if (!(imgUrl.startsWith("http://") || imgUrl.startsWith("https://"))) {
                            params.putString("imageUrl", imgUrl);
                        } else {
                            params.putString("imageUrl", imgUrl);
                        }
                    }
                    params.putInt("req_type", 2);
                    sendMessageToQQ(TYPE_SHARE_TO_QQ, params, observerId, seqID, methodID);
                    return;
                } else if (10003 == reqInfo.type || 10001 == reqInfo.type) {
                    // Types 10001 and 10003 share one Bundle layout: targetUrl with game data,
                    // game tag, message extension, optional imageUrl from thumbPath, and req_type
                    // 1.
                    MSDKLog.d("[ " + seqID + " ] sendToQQ, type : " + reqInfo.type + ", send Invite or Link to QQ");

                    //拼接分享游戏邀请字段
                    String gameData = IT.getJsonString(reqInfo.extraJson, EXTRA_KEY_GAME_DATA);
                    // targetUrl comes from IT.addQueryParameter, given the link, the key
                    // "gamedata" and the game_data value read from extraJson.
                    params.putString("targetUrl", IT.addQueryParameter(reqInfo.link, PARAMETER_KEY_GAME_DATA, gameData));
                    String messageExt = IT.getJsonString(reqInfo.extraJson, MSDK_QQ_MESSAGE_EXT);
                    String gameTag = IT.getJsonString(reqInfo.extraJson, MSDK_QQ_GAME_TAG);
                    MSDKLog.d("game tag is:" + gameTag + "messageExt is:" + messageExt);
                    params.putString(MSDK_QQ_GAME_TAG, gameTag);
                    params.putString(MSDK_QQ_MESSAGE_EXT, messageExt);
                    if (IT.isNonEmpty(reqInfo.thumbPath)) {
                        MSDKLog.d("[ " + seqID + " ] send Invite or Link to QQ with thumbPath : "
                                + reqInfo.thumbPath);
                        String imgUrl = reqInfo.thumbPath;
                        if (!(imgUrl.startsWith("http://") || imgUrl.startsWith("https://"))) {
                            params.putString("imageUrl", imgUrl);
                        } else {
                            params.putString("imageUrl", imgUrl);
                        }

                    }
                    params.putInt("req_type", 1);
                    sendMessageToQQ(TYPE_SHARE_TO_QQ, params, observerId, seqID, methodID);
                    return;
                } else if (10008 == reqInfo.type) {
                    // Type 10008 sends the whole extraJson string as share_to_qq_ark_info, along
                    // with the link and the optional image, using req_type 1.
                    MSDKLog.d("[ " + seqID + " ] sendToQQ, type : " + reqInfo.type + ", send ark to QQ");
                    params.putString("targetUrl", reqInfo.link);
                    String messageExt = IT.getJsonString(reqInfo.extraJson, MSDK_QQ_MESSAGE_EXT);
                    String gameTag = IT.getJsonString(reqInfo.extraJson, MSDK_QQ_GAME_TAG);
                    MSDKLog.d("game tag is:" + gameTag + "messageExt is:" + messageExt);
                    params.putString(MSDK_QQ_GAME_TAG, gameTag);
                    params.putString(MSDK_QQ_MESSAGE_EXT, messageExt);
                    if (IT.isNonEmpty(reqInfo.imagePath)) {
                        MSDKLog.d("[ " + seqID + " ] send ark to QQ with imagePath : "
                                + reqInfo.imagePath);
                        String imgUrl = reqInfo.imagePath;
                        if (!(imgUrl.startsWith("http://") || imgUrl.startsWith("https://"))) {
                            params.putString("imageUrl", imgUrl);
                        } else {
                            params.putString("imageUrl", imgUrl);
                        }
                    }
                    params.putString("share_to_qq_ark_info", reqInfo.extraJson);
                    params.putString("appName", IT.getAppName(mCurCtx));
                    params.putInt("req_type", 1);
                    sendMessageToQQ(TYPE_SHARE_TO_QQ, params, observerId, seqID, methodID);
                    return;
                } else if (10006 == reqInfo.type) {
                    MSDKLog.d("[ " + seqID + " ] sendToQQ, type : " + reqInfo.type + ", send miniProgram to qq");
                    // req_type 7 is set before validation, but a failed check returns before
                    // anything is sent.
                    params.putInt("req_type", 7);
                    String miniAppid = IT.getJsonString(reqInfo.extraJson, EXTRA_KEY_MINI_APPID);
                    String miniPath = IT.getJsonString(reqInfo.extraJson, EXTRA_KEY_MINI_PATH);
                    // All three values must be non-empty. A null link throws here; the catch below
                    // reports that as code 11.
                    if (!miniAppid.isEmpty() && !miniPath.isEmpty() && !reqInfo.link.isEmpty()) {
                        params.putString("targetUrl", reqInfo.link);
                        if (IT.isNonEmpty(reqInfo.thumbPath)) {
                            MSDKLog.d("[ " + seqID + " ] send miniProgram to QQ with imagePath : "
                                    + reqInfo.thumbPath);
                            String imgUrl = reqInfo.thumbPath;

                            if (!(imgUrl.startsWith("http://") || imgUrl.startsWith("https://"))) {
                                params.putString("imageUrl", imgUrl);
                            } else {
                                params.putString("imageUrl", imgUrl);
                            }

                        }
                        params.putString("mini_program_appid", miniAppid);
                        params.putString("mini_program_path", miniPath);

                        // mini_program_type is sent as a string, so an int 0 becomes "0".
                        int miniProgramType = IT.getJsonInt(reqInfo.extraJson, EXTRA_KEY_MINI_PROGRAM_TYPE);
                        params.putString("mini_program_type", Integer.toString(miniProgramType));
                        MSDKLog.d("[ " + seqID + " ] miniAppid is" + miniAppid + " miniPath is:" + miniPath + " link is:" + reqInfo.link + " mini program type string:" + Integer.toString(miniProgramType));
                    } else {
                        // Missing mini program data ends the request with code 11, and the SDK is
                        // never called.
                        MSDKLog.e("[ " + seqID + " ] miniappid or minipath or link is empth" + " miniAppid is" + miniAppid + "miniPath is:" + miniPath + "link is:" + reqInfo.link);
                        IT.onPluginRetCallback(observerId
                                , new MSDKRet(methodID
                                        , 11, -1, "miniAppid or miniPath or  miniWebpageurl empth"), seqID);
                        return;
                    }
                } else {
                    params.putInt("req_type", -1);
                }

                // Of the handled types, only a valid 10006 reaches this shared call; every other
                // branch above has already sent and returned.
                sendMessageToQQ(TYPE_SHARE_TO_QQ, params, observerId, seqID, methodID);
            } catch (Exception exception) {
                // Exceptions thrown while the Bundle is built on this call path are reported as
                // code 11 with the exception message.
                MSDKLog.e("[ " + seqID + " ] QQ send unknown exception : " + exception.getMessage());
                IT.onPluginRetCallback(observerId
                        , new MSDKRet(methodID, 11, -1, exception.getMessage()), seqID);
            }
        } else {
            MSDKLog.e("[ " + seqID + " ] sendMessageToQQ, need QQ or Tim App install");
            IT.onPluginRetCallback(observerId
                    , new MSDKRet(methodID, 15, 15, "need QQ or Tim App install"), seqID);
        }
    }

    /**
     * The handler is stored under QQ_FRIEND_CALLBACK. It reacts only to request codes 10103 and
     * 10104 and leaves itself registered for any other code.
     */
    private void setQQFriendCallback(final String seqID) {
        QQLifeCycleObserver.mQQMessageQueue.put(QQLifeCycleObserver.QQ_FRIEND_CALLBACK, new IActivityEventHandler() {
            @Override
            public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
                MSDKLog.d("[ " + seqID + " ] onActivityResult, requestCode : " +
                        requestCode + ", resultCode : " + resultCode);
                // 手Q分享的请求码
                if (requestCode == 10103
                        || requestCode == 10104) {
                    // The handler is removed before forwarding, so a single matching result
                    // consumes it. The next send registers it again.
                    QQLifeCycleObserver.mQQMessageQueue.delete(QQLifeCycleObserver.QQ_FRIEND_CALLBACK);
                    // The result goes to whatever mQQFriendListener holds at this moment.
                    Tencent.onActivityResultData(requestCode, resultCode, data, mQQFriendListener);
                }
            }

            @Override
            public void onDestroy() {
                MSDKLog.d("[ " + seqID + " ] onDestroy");
                if (mTencent != null) {
                    QQLifeCycleObserver.mQQMessageQueue.get(QQLifeCycleObserver.QQ_FRIEND_CALLBACK);
                }
            }
        });
    }

    /**
     * 分享
     *
     * @param reqInfo    分享内容结构化
     * @param seqID      流水号码
     * @param observerId 回调号码
     * @param methodID   接口编号
     */
    private void shareToQQ(final MSDKFriendReqInfo reqInfo, final String seqID
            , final int observerId, final int methodID) {

        // Same order of checks as sendToQQ: activity present, then QQ or Tim installed, then the
        // Bundle is built from reqInfo.type.
        MSDKLog.d("[ " + seqID + " ] shareToQQ with args reqInfo : " + reqInfo.toString()
                + ", observerId : " + observerId + ", methodID = " + methodID);

        Activity activity = MSDKPlatform.getActivity();
        if (null == activity) {
            MSDKLog.e("[ " + seqID + " ] sendMessageToQQ, current activity is null");
            IT.onPluginRetCallback(observerId
                    , new MSDKRet(methodID, 17, 17, "current activity is null"), seqID);
            return;
        }

        if (QQAgent.isQQorTimInstalled(activity, mTencent)) {
            try {
                Bundle params = new Bundle();
                params.putString("title", reqInfo.title);
                params.putString("summary", reqInfo.desc);
                ArrayList<String> imgList = new ArrayList<String>();

                // httpshareType starts at -1 and each branch sets it. It becomes req_type and also
                // picks the SDK method: 1 or 7 go to shareToQzone, anything else goes to
                // publishToQzone.
                int httpshareType = -1;
                if (10000 == reqInfo.type) {
                    MSDKLog.d("[ " + seqID + " ] shareToQQ, type : " + reqInfo.type + ", share Text to QZone");
                    // Type 10000 gets value 3, so it is published with only title and summary.
                    httpshareType = 3;
                } else if (10001 == reqInfo.type) {
                    MSDKLog.d("[ " + seqID + " ] shareToQQ, type : " + reqInfo.type + ", share Link to QZone");
                    String gameData = IT.getJsonString(reqInfo.extraJson, EXTRA_KEY_GAME_DATA);
                    params.putString("targetUrl", IT.addQueryParameter(reqInfo.link, PARAMETER_KEY_GAME_DATA, gameData));
                    if (IT.isNonEmpty(reqInfo.thumbPath)) {
                        MSDKLog.d("[ " + seqID + " ] share Link to QZone with thumbPath : "
                                + reqInfo.thumbPath);
                        imgList.add(reqInfo.thumbPath);
                    }
                    // imageUrl is always an ArrayList here, even an empty one when there is no
                    // thumbPath.
                    params.putStringArrayList("imageUrl", imgList);
                    httpshareType = 1;
                } else if (10002 == reqInfo.type) {
                    MSDKLog.d("[ " + seqID + " ] shareToQQ, type : " + reqInfo.type + ", share Img to QZone");
                    // This branch returns before the common req_type line, so req_type stays at 3.
                    params.putInt("req_type", TYPE_PUBLISH_TO_QZONE);
                    Bundle extBundle = new Bundle();
                    // Each extMap entry is added only when its extraJson value is non-empty, but
                    // the extMap bundle itself is always attached.
                    String huLianCallBack = IT.getJsonString(reqInfo.extraJson, EXTRA_KEY_GAME_DATA);
                    if (!IT.isEmpty(huLianCallBack)) {
                        extBundle.putString("hulian_call_back", huLianCallBack);
                    }
                    String huLianScene = IT.getJsonString(reqInfo.extraJson, EXTRA_KEY_TAIL_SCENE);
                    if (!IT.isEmpty(huLianScene)) {
                        extBundle.putString("hulian_extra_scene", huLianScene);
                    }
                    params.putBundle("extMap", extBundle);
                    dealImgToshare(reqInfo, seqID, methodID, new MSDKInnerCallback<ArrayList<String>>() {
                        @Override
                        public void onResult(MSDKRet ret) {
                            MSDKLog.e("[ " + seqID + " ] dealImgToshare onResult, result : "
                                    + ret.toString());
                            IT.onPluginRetCallback(observerId, ret, seqID);
                        }

                        @Override
                        public void onNotify(ArrayList<String> result) {
                            MSDKLog.d("[ " + seqID + " ] dealImgToshare onNotify, result : "
                                    + result);
                            // For this branch an empty image list is an error: code 11 is reported
                            // and nothing is published.
                            if (IT.isEmpty(result)) {
                                MSDKLog.e("[ " + seqID + " ] dealImgToshare onNotify, result is null");
                                IT.onPluginRetCallback(observerId
                                        , new MSDKRet(methodID, 11, 11, "info.imagePath is null"), seqID);
                                return;
                            }
                            // The whole list of local paths is sent, unlike sendToQQ, which keeps
                            // only the first path.
                            params.putStringArrayList("imageUrl", result);
                            sendMessageToQQ(TYPE_PUBLISH_TO_QZONE, params, observerId, seqID, methodID);
                        }
                    });

                    return;
                } else if (10005 == reqInfo.type) {
                    MSDKLog.d("[ " + seqID + " ] shareToQQ, type : " + reqInfo.type + ", share Video to QZone");
                    // Type 10005 uses value 4 and publishes videoPath taken from mediaPath.
                    httpshareType = 4;
                    params.putString("videoPath", reqInfo.mediaPath);
                } else if (10003 == reqInfo.type) {
                    MSDKLog.d("[ " + seqID + " ] shareToQQ, type : " + reqInfo.type + ", share Video to QZone");
                    String gameData = IT.getJsonString(reqInfo.extraJson, EXTRA_KEY_GAME_DATA);
                    params.putString("targetUrl", IT.addQueryParameter(reqInfo.link, PARAMETER_KEY_GAME_DATA, gameData));
                    String messageExt = IT.getJsonString(reqInfo.extraJson, MSDK_QQ_MESSAGE_EXT);
                    String gameTag = IT.getJsonString(reqInfo.extraJson, MSDK_QQ_GAME_TAG);
                    MSDKLog.d("game tag is:" + gameTag + "messageExt is:" + messageExt);
                    params.putString(MSDK_QQ_GAME_TAG, gameTag);
                    params.putString(MSDK_QQ_MESSAGE_EXT, messageExt);
                    // imagePath takes priority over thumbPath, so the list holds at most one
                    // image.
                    String imgUrl = "";
                    if (IT.isNonEmpty(reqInfo.imagePath)) {
                        imgUrl = reqInfo.imagePath;
                        imgList.add(imgUrl);
                    } else if (IT.isNonEmpty(reqInfo.thumbPath)) {
                        imgUrl = reqInfo.thumbPath;
                        imgList.add(imgUrl);
                    }
                    params.putStringArrayList("imageUrl", imgList);
                    httpshareType = 1;

                } else if (10006 == reqInfo.type) {
                    MSDKLog.d("[ " + seqID + " ] shareToQQ, type : " + reqInfo.type + ", share miniProgram to QZone");
                    String miniAppid = IT.getJsonString(reqInfo.extraJson, EXTRA_KEY_MINI_APPID);
                    String miniPath = IT.getJsonString(reqInfo.extraJson, EXTRA_KEY_MINI_PATH);
                    // Same validation as in sendToQQ, and a null link is again handled by the
                    // catch below.
                    if (!miniAppid.isEmpty() && !miniPath.isEmpty() && !reqInfo.link.isEmpty()) {
                        params.putString("targetUrl", reqInfo.link);
                        if (IT.isNonEmpty(reqInfo.thumbPath)) {
                            String imgUrl = reqInfo.thumbPath;
                            imgList.add(imgUrl);
                        }
                        params.putStringArrayList("imageUrl", imgList);
                        params.putString("mini_program_appid", miniAppid);
                        params.putString("mini_program_path", miniPath);
                        int miniProgramType = IT.getJsonInt(reqInfo.extraJson, EXTRA_KEY_MINI_PROGRAM_TYPE);
                        MSDKLog.d("[ " + seqID + " ] miniAppid is" + miniAppid + " miniPath is:" + miniPath + " link is:" + reqInfo.link + " mini program type is string:" + Integer.toString(miniProgramType));
                        params.putString("mini_program_type", Integer.toString(miniProgramType));
                        // Value 7 sends this type through shareToQzone, along with the mini
                        // program fields.
                        httpshareType = 7;
                    } else {
                        MSDKLog.e("[ " + seqID + " ] miniappid or minipath or link is empth" + " miniAppid is" + miniAppid + "miniPath is:" + miniPath + "link is:" + reqInfo.link);
                        IT.onPluginRetCallback(observerId
                                , new MSDKRet(methodID, 11, -1, "miniAppid or miniPath or  miniWebpageurl empth"), seqID);
                        return;
                    }
                }

                // Written after all branches, so it covers 10000, 10001, 10003, 10005 and a valid
                // 10006.
                params.putInt("req_type", httpshareType);
                // 图文和小程序走shareToQzone，其余走publishToQzone
                if (httpshareType != 1 && httpshareType != 7) {
                    sendMessageToQQ(TYPE_PUBLISH_TO_QZONE, params, observerId, seqID, methodID);
                } else {
                    sendMessageToQQ(TYPE_SHARE_TO_QZONE, params, observerId, seqID, methodID);
                }

            } catch (Exception exception) {
                MSDKLog.e("[ " + seqID + " ] QQ share unknown exception : " + exception.getMessage());
                // Here the failure code is -1, not the 11 that sendToQQ uses.
                IT.onPluginRetCallback(observerId, new MSDKRet(methodID, -1, -1, exception.getMessage()), seqID);
            }
        } else {
            MSDKLog.e("[ " + seqID + " ] sendMessageToQQ, need QQ or Tim App install");
            IT.onPluginRetCallback(observerId, new MSDKRet(methodID, 15, 15, "need QQ or Tim App install"), seqID);
        }
    }

    @Override
    public boolean needOpenid2Uid(int methodID, MSDKFriendReqInfo reqInfo, String seqId) {
        // Only the add-friend method asks for the openid-to-uid step; every other method returns
        // false.
        if (methodID == MSDKMethodNameID.MSDK_FRIEND_ADD_FRIEND) {
            MSDKLog.d("[ " + seqId + " ] needOpenid2Uid, methodID : " + methodID + ", returns true");
            return true;
        } else {
            MSDKLog.d("[ " + seqId + " ] needOpenid2Uid, methodID : " + methodID + ", returns false");
            return false;
        }
    }

    @Override
    public boolean isBackendSupported(int methodID, int type, String seqID) {
        // Only a message request of type 20003 is reported as backend-supported. Friend queries
        // and everything else return false.
        if (methodID == MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE && type == 20003) {
            MSDKLog.d("[ " + seqID + " ] isBackendSupported, methodID : "
                    + methodID + ", type = " + type + ", invite silent support by server");
            return true;
        } else if (methodID == MSDKMethodNameID.MSDK_FRIEND_QUERY_FRIEND) {
            MSDKLog.d("[ " + seqID + " ] isBackendSupported, methodID : "
                    + methodID + ", type : " + type + ", queryFriend support by Game server call MSDK server");
            return false;
        } else {
            MSDKLog.d("[ " + seqID + " ] isBackendSupported, methodID : "
                    + methodID + ", type : " + type + ", support by client");
            return false;
        }
    }

    @Override
    public void queryFriends(String pageToken, int pageSize, int reqScene, boolean reg, String seqID, String plantFormAuth) {
        MSDKLog.d("[ " + seqID + " ] QQ queryFriends support by sever not SDK");
        // If the MSDKFriendRet constructor throws JSONException, ret stays null and null is still
        // passed on below.
        MSDKRet ret = null;
        try {
            ret = new MSDKFriendRet(new JSONObject());
            // Code 7 with the message from IT.getRetMsg(7), labelled as a friend query.
            ret.retCode = 7;
            ret.retMsg = IT.getRetMsg(ret.retCode);
            ret.methodNameID = MSDKMethodNameID.MSDK_FRIEND_QUERY_FRIEND;
        } catch (JSONException e) {
            MSDKLog.e("[ " + seqID + " ] QQ queryFriends json exception, e = " + e.getMessage());
        }
        // Observer id 202 is fixed. Paging, scene, reg and auth arguments are ignored.
        IT.onPluginRetCallback(202, ret, seqID);
    }

    @Override
    public void sendMessage(MSDKFriendReqInfo reqInfo, String seqID, int observerId) {
        MSDKLog.d("[ " + seqID + " ] QQ send with args reqInfo : "
                + reqInfo.toString() + " observerId :" + observerId);
        // 10000 and 10005 are not accepted here, although share accepts them.
        switch (reqInfo.type) {
            case 10001:
            case 10002:
            case 10003:
            case 10004:
            case 10006:
            case 10008:
                sendToQQ(reqInfo, seqID, observerId, MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE);
                break;
            // Unsupported types get code 7 under the send-message method id.
            default:
                MSDKLog.e("[ " + seqID + " ] QQ send type : " + reqInfo.type + " is not support");
                IT.onPluginRetCallback(observerId, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE
                        , 7), seqID);
                break;
        }
    }

    @Override
    public void share(MSDKFriendReqInfo reqInfo, String seqID, int observerId) {
        MSDKLog.d("[ " + seqID + " ] QQ share with args reqInfo : "
                + reqInfo.toString() + ", observerId : " + observerId);
        // 10004 and 10008 are not accepted here, although sendMessage accepts them.
        switch (reqInfo.type) {
            case 10000:
            case 10001:
            case 10002:
            case 10003:
            case 10005:
            case 10006:
                shareToQQ(reqInfo, seqID, observerId, MSDKMethodNameID.MSDK_FRIEND_SHARE);
                break;
            default:
                MSDKLog.e("[ " + seqID + " ] QQ share type : " + reqInfo.type + " is not support");
                IT.onPluginRetCallback(observerId
                        , new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SHARE, 7, 7, "share type is not support"), seqID);
                break;
        }
    }

    @Override
    public void addFriend(MSDKFriendReqInfo reqInfo, String seqID, int observerId) {
        MSDKLog.d("[ " + seqID + " ] with args reqInfo : " + reqInfo.toString());

        // Checks run in order: activity, app installed, non-empty user, then mTencent. Each
        // failure reports its own code and returns without calling the SDK.
        Activity activity = MSDKPlatform.getActivity();
        if (null == activity) {
            MSDKLog.e("[ " + seqID + " ] addFriend, current activity is null");
            IT.onPluginRetCallback(observerId
                    , new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_ADD_FRIEND, 17, 17, "current activity is null"), seqID);
            return;
        }

        if (!QQAgent.isQQorTimInstalled(activity, mTencent)) {
            MSDKLog.e("[ " + seqID + " ] addFriend, need QQ or Tim App install");
            IT.onPluginRetCallback(observerId
                    , new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_ADD_FRIEND, 15, 15, "need QQ or Tim App install"), seqID);
            return;
        }

        if (IT.isEmpty(reqInfo.user)) {
            MSDKLog.e("[ " + seqID + " ] addFriend, reqInfo.user is null");
            IT.onPluginRetCallback(observerId
                    , new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_ADD_FRIEND, 11, 11, "reqInfo.user is null"), seqID);
            return;
        }

        if (mTencent == null) {
            MSDKLog.e("[ " + seqID + " ] addFriend, mTencent is null");
            IT.onPluginRetCallback(observerId
                    , new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_ADD_FRIEND, 17, 17, "mTencent is null"), seqID);
            return;
        }

        Bundle param = new Bundle();
        // The request fields are reused: user becomes fopen_id, title becomes friend_label, and
        // desc becomes add_msg.
        param.putString("fopen_id", reqInfo.user);
        // 打招呼时指定好友标签
        param.putString("friend_label", reqInfo.title);
        param.putString("add_msg", reqInfo.desc);
        // As in sendMessageToQQ, the openID is set or cleared on the shared instance before the
        // call.
        String openId = MSDKTools.getLoginChannelOpenID("QQ");
        if (IT.isNonEmpty(openId)) {
            mTencent.setOpenId(openId);
            MSDKLog.d("[ " + seqID + " ] addFriend, set QQ openID");
            IT.reportLog(MSDK_QQ_FRIEND_REPORT_TYPE, seqID, "{\"method\":\"setOpenId\"}");
        } else {
            mTencent.setOpenId("");
            MSDKLog.d("[ " + seqID + " ] clear QQ sdk openID");
        }

        MSDKLog.d("[ " + seqID + " ] addFriend, Tencent makeFriend is start");
        // No listener is passed and no result handler is registered, so there is no SDK result to
        // wait for.
        mTencent.makeFriend(activity, param);
        // Code 0 is reported right after makeFriend is called, not after any outcome from the SDK.
        IT.onPluginRetCallback(observerId, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_ADD_FRIEND, 0), seqID);
        IT.reportLog(MSDK_QQ_FRIEND_REPORT_TYPE, seqID, "{\"method\":\"addFriend\"}");
    }



    @Override
    public void sendToGameCenter(MSDKFriendReqInfo reqInfo, String seqID, int observerId) {
        MSDKLog.d("[ " + seqID + " ] QQ sendToGameCenter is not support");
        // Always code 7, reported to fixed observer id 201 instead of the observerId argument.
        IT.onPluginRetCallback(201
                , new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_TO_GAME_CENTER, 7), seqID);
    }

    /**
     * Created for each send by sendMessageToQQ. It carries the seqID, methodID and observer id
     * that identify the request.
     */
    private class QQFriendListener extends QQAgent.QQListener {
        public QQFriendListener(final int labelType, final String seqID, final int methodID, final int observerId) {
            super(labelType, seqID, methodID, observerId);
        }

        @Override
        protected void doReceiveData(final JSONObject jsonData) {
            // Whatever data arrives is reported as success (0, "onSuccess"); jsonData itself is
            // only logged.
            MSDKLog.d("[ " + seqID + " ] doReceiveData, jsonData : " + jsonData.toString());
            MSDKRet ret = new MSDKRet(methodID, 0, 0, "onSuccess");
            IT.onPluginRetCallback(observerID, ret, seqID);
        }
    }
}
