/*
 * Sends messages to WhatsApp on Android by launching ACTION_SEND intents aimed at the WhatsApp
 * package, and answers every other friend operation as unsupported. sendMessage checks the
 * request, the current activity and whether WhatsApp is installed, then dispatches on
 * reqInfo.type: 10000 and 10001 go to whatsAppSendText, 10002 goes to dealNetImg for web URLs and
 * to whatsAppSendLocalMedia otherwise, and 10005 goes to whatsAppSendLocalMedia only for local
 * paths. dealNetImg fetches the bitmap through IT.queryBitmap, writes it to one shared PNG file,
 * points reqInfo.imagePath at that file and hands off to whatsAppSendLocalMedia. Results reach the
 * caller through IT.onPluginRetCallback under the observer ID passed in.
 */
package com.tencent.gcloud.msdk.friend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Patterns;

import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.api.friend.MSDKFriendReqInfo;
import com.tencent.gcloud.msdk.api.friend.MSDKFriendRet;
import com.tencent.gcloud.msdk.api.tools.MSDKTools;
import com.tencent.gcloud.msdk.core.MSDKInnerCallback;
import com.tencent.gcloud.msdk.core.MSDKMethodNameID;
import com.tencent.gcloud.msdk.core.friend.IFriend;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-instance state beyond constants, so each call depends only on its arguments and on
 * MSDKPlatform.getActivity().
 */
public class WhatsAppFriend implements IFriend {
    /**
     * Subfolder name passed to IT.getStoragePath when a downloaded network image is saved before
     * sharing.
     */
    private static final String MSDKWhatsAppSendFolderName = "WhatsAppSend";
    /**
     * One fixed file name, so each network image overwrites the one saved by the previous send
     * instead of piling up new files.
     */
    private static final String MSDKWhatsAppSendFileName = "MSDKWhatsAppSendTemp.png";
    /**
     * Appended to the host app's package name to form the FileProvider authority; it must match a
     * provider the app declares, or getUriForFile cannot resolve the file.
     */
    private static final String MSDK_WHATSAPP_FILE_PROVIDER = ".system.provider";

    /**
     * Tag passed to IT.reportLog at the end of sendMessage.
     */
    private final String WHATSAPP_FRIEND_REPORT_TYPE = "WhatsAppFriend";

    /**
     * Used both for the install check and for setPackage, so the share intent opens WhatsApp
     * directly rather than a chooser.
     */
    private static final String PACKAGE = "com.whatsapp";

    /**
     * Only logs; the sequence ID is not kept.
     */
    public WhatsAppFriend(String seqID) {
        MSDKLog.d("[ " + seqID + " ] WhatsAppFriend initialize");
    }

    @Override
    public boolean isBackendSupported(int methodID, int type, String seqID) {
        MSDKLog.d("[ " + seqID +" ] WhatsAppFriend isBackendSupported returns false");
        return false;
    }

    @Override
    public boolean needOpenid2Uid(int methodID, MSDKFriendReqInfo reqInfo, String seqID) {
        MSDKLog.d("[ " + seqID +" ] WhatsAppFriend needOpenid2Uid returns false");
        return false;
    }

    @Override
    public void sendToGameCenter(MSDKFriendReqInfo reqInfo, String seqID, int observerID) {
        MSDKLog.d("[ "+ seqID +" ] WhatsApp sendToGameCenter is not support");
        IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_TO_GAME_CENTER, 7), seqID);
    }

    @Override
    public void share(MSDKFriendReqInfo reqInfo, String seqID, int observerID) {
        MSDKLog.d("[ "+ seqID +" ] WhatsApp share is not support");
        IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SHARE, 7), seqID);
    }

    @Override
    public void addFriend(MSDKFriendReqInfo reqInfo, String seqID, int observerID) {
        MSDKLog.d("[ "+ seqID +" ] WhatsApp addFriend is not support");
        IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_ADD_FRIEND, 7), seqID);
    }

    /**
     * 不支持SDK拉取好友
     */
    @Override
    public void queryFriends(String openId, int offset, int num, boolean refresh, String seqID, String platform) {
        MSDKLog.d("[ "+ seqID +" ] WhatsApp queryFriends support by sever not SDK");

        MSDKRet ret = null;
        try {
            //对于WhatsApp来说，就不支持好友查询，直接回调 NOT_SUPPORT
            JSONObject jsonObject = new JSONObject();
            // Builds the result from an empty JSON object, so it carries no friend entries, only
            // the code and message set below.
            ret = new MSDKFriendRet(jsonObject);
            ret.retCode = 7;
            // Looks up the message text for the code through IT.getRetMsg rather than hard-coding
            // it.
            ret.retMsg = IT.getRetMsg(ret.retCode);
            ret.methodNameID = MSDKMethodNameID.MSDK_FRIEND_QUERY_FRIEND;
        } catch (JSONException e) {
            MSDKLog.e("[ " + seqID +" ] WhatsApp queryFriends json exception, e = " + e.getMessage());
        }
        IT.onPluginRetCallback(202, ret, seqID);
    }

    /**
     * 发送消息给WhatsApp好友
     *
     * 1.文字、链接，指定类型发送（text/plain）
     *
     * 2.图片
     * 本地图片，指定文件类型（image/*）
     * 网络图片，先保存到本地再发送
     *
     * 3.视频，仅支持本地视频（video/*）
     *
     * @param reqInfo 单条消息发送请求
     */
    @Override
    public void sendMessage(MSDKFriendReqInfo reqInfo, String seqID, int observerID) {
        if (reqInfo == null) {
            IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, 11, 1, "execute MSDKPlatform.initialize() first"), seqID);
            MSDKLog.e("[ " + seqID +" ] WhatsApp sendMessage failed, reqInfo is null");
            return;
        }

        MSDKLog.d("[ "+ seqID + " ] WhatsApp sendMessage with args reqInfo : " + reqInfo.toString() + ", observerId : " + observerID);

        // Checked before the install check because each send path needs an activity to start the
        // intent from.
        if (MSDKPlatform.getActivity() == null) {
            IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, 17, 1, "execute MSDKPlatform.initialize() first"), seqID);
            MSDKLog.e("[ " + seqID +" ] WhatsApp sendMessage failed, execute MSDKPlatform.initialize() first");
            return;
        }

        //校验WhatsApp是否已安装
        if(!MSDKTools.isAppInstalled(PACKAGE)) {
            IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, 15, 1, "need WhatsApp app installed"), seqID);
            MSDKLog.e("[ " + seqID +" ] need WhatsApp app installed");
            return;
        }

        switch (reqInfo.type) {
            // 10000 sends reqInfo.desc and 10001 sends reqInfo.link; whatsAppSendText picks the
            // field from the same type.
            case 10000:
            case 10001:
                whatsAppSendText(reqInfo, observerID, seqID);
                break;
            case 10002:
                //检查是否为WebImage
                if (reqInfo.imagePath != null && Patterns.WEB_URL.matcher(reqInfo.imagePath).matches()) {
                    dealNetImg(reqInfo, observerID, seqID);
                }
                //处理本地图片
                else {
                    whatsAppSendLocalMedia(reqInfo, observerID, seqID);
                }
                break;
            case 10005:
                // Videos must already be on the device; a matching web URL fails with code 11 and
                // nothing is downloaded.
                if (reqInfo.mediaPath != null && Patterns.WEB_URL.matcher(reqInfo.mediaPath).matches()) {
                    IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, 11, 1, "WhatsApp send video failed, reqInfo.mediaPath is not local"), seqID);
                    MSDKLog.e("[ " + seqID +" ] WhatsApp send video failed, reqInfo.mediaPath is not local");
                } else {
                    whatsAppSendLocalMedia(reqInfo, observerID, seqID);
                }
                break;
            default:
                // Unknown types get code 7 with -1 as the third MSDKRet argument, where the other
                // failures here pass 1.
                IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, 7, -1, "sendMessage type is not support"), seqID);
                MSDKLog.e("[ "+ seqID + " ] WhatsApp send type = " + reqInfo.type +" is not support ");
                break;
        }

        // Runs whatever the switch branch reported, including failures.
        IT.reportLog(WHATSAPP_FRIEND_REPORT_TYPE, seqID, "{\"method\":\"sendMessage\"}");
    }

    /**
     * 处理网络图片（reqInfo.imagePath）：下载后保存为本地临时文件，再按本地图片发送
     * 注意文件读取和删除的权限
     *
     * @param reqInfo
     */
    public void dealNetImg(MSDKFriendReqInfo reqInfo, int observerID, String seqID) {

        if (10002 == reqInfo.type && IT.isEmpty(reqInfo.imagePath)) {
            IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, 11, 1, "WhatsApp send image failed, reqInfo.imagePath is null"), seqID);
            MSDKLog.e("[ " + seqID +" ] WhatsApp send image failed, reqInfo.imagePath is null");
            return;
        }

        MSDKLog.d("[ " + seqID +" ] dealNetImg with args reqInfo : " + reqInfo.toString() + ", observerId : " + observerID);

        if (MSDKPlatform.getActivity() == null) {
            MSDKLog.d("[ " + seqID +" ] dealNetImg failed, execute MSDKPlatform.initialize() first!");
            IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, 17, 1), seqID);
            return;
        }

        // Passes reqInfo.imagePath to IT.queryBitmap; onNotify then looks up the bitmap under that
        // same path as the map key.
        IT.queryBitmap(new MSDKInnerCallback<HashMap<String, Bitmap>>(seqID) {
            @Override
            public void onResult(MSDKRet msdkRet) {
                MSDKLog.d("[ " + seqID + " ] queryBitmap onResult : " + msdkRet.toString());
                // Relays the query's own result to the caller, rewritten so it reports as a
                // sendMessage result.
                msdkRet.methodNameID = MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE;
                IT.onPluginRetCallback(observerID, msdkRet, seqID);
            }

            @Override
            public void onNotify(HashMap<String, Bitmap> result) {
                // An empty map or one without an entry for the requested path fails with code -1.
                if (!IT.isEmpty(result) && result.get(reqInfo.imagePath) != null) {

                    FileOutputStream fileOutputStream = null;

                    try {
                        Bitmap bm = result.get(reqInfo.imagePath);

                        // The folder must already exist; a null or missing folder fails with code
                        // 3 and nothing is created here.
                        File localMediaFolder = IT.getStoragePath(MSDKPlatform.getActivity(), MSDKWhatsAppSendFolderName);

                        if (localMediaFolder != null && localMediaFolder.exists()) {
                            File localMediaFile = new File(localMediaFolder, MSDKWhatsAppSendFileName);

                            // The old temp file is removed first so the new PNG replaces it
                            // completely.
                            if (localMediaFile.exists()) {
                                //删除旧的资源
                                localMediaFile.delete();
                            }

                            fileOutputStream = new FileOutputStream(localMediaFile);

                            // PNG is lossless, so the quality value 100 has no effect on the
                            // output.
                            boolean isSuccess = bm.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                            if (!isSuccess) {
                                MSDKLog.e("[ " + seqID +" ] failed to save bitmap");
                                IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, 3, 1, "failed to save bitmap"), seqID);
                                // This return and the one after the hand-off still run the finally
                                // block, so the stream is closed on every path once it is opened.
                                return;
                            }
                            // Overwrites the caller's request object so whatsAppSendLocalMedia
                            // reads the saved file; after this, reqInfo.imagePath no longer holds
                            // the URL.
                            reqInfo.imagePath = localMediaFile.getAbsolutePath();
                            whatsAppSendLocalMedia(reqInfo, observerID, seqID);
                            return;
                        } else {
                            MSDKLog.e("[ "+ seqID + " ] failed to save image : " + reqInfo.imagePath);
                            IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, 3, 1, "failed to save image"), seqID);
                            return;
                        }

                    } catch (Exception e) {
                        MSDKLog.e("[ "+ seqID + " ] file operation catch exception : " + e.getMessage());
                        // Any exception here, not only a missing file, ends with code 3.
                        IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, 3, 1, "catch FileNotFoundException"), seqID);
                    } finally {
                        if (fileOutputStream != null) {
                            try {
                                //关闭输出流
                                fileOutputStream.close();
                            } catch (Exception e) {
                                MSDKLog.e("close output stream error : " + e.getMessage());
                            }
                        }
                    }

                }else{
                    MSDKLog.e("[ "+ seqID + " ] failed to deal image : " + reqInfo.imagePath);
                    IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, -1, 1, "failed to deal network image"), seqID);
                }
            }
        }, reqInfo.imagePath);
    }

    /**
     * 发送文字或链接，指定类型发送（text/plain）
     *
     * @param reqInfo
     */
    public void whatsAppSendText(MSDKFriendReqInfo reqInfo, int observerID, String seqID) {
        if (10000 == reqInfo.type && IT.isEmpty(reqInfo.desc)) {
            IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, 11, 1, "WhatsApp send text failed, reqInfo.desc is null"), seqID);
            MSDKLog.e("[ " + seqID +" ] WhatsApp send text failed, reqInfo.desc is null");
            return;
        }

        if (10001 == reqInfo.type && IT.isEmpty(reqInfo.link)) {
            IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, 11, 1, "WhatsApp send link failed, reqInfo.link is null"), seqID);
            MSDKLog.e("[ " + seqID +" ] WhatsApp send link failed, reqInfo.link is null");
            return;
        }

        MSDKLog.d("[ "+ seqID + " ] whatsAppSendText with args reqInfo : " + reqInfo.toString() + ", observerId : " + observerID);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(PACKAGE);

        // Types other than 10000 and 10001 get no EXTRA_TEXT, though the intent is still started.
        if (reqInfo.type == 10000) {
            intent.putExtra(Intent.EXTRA_TEXT, reqInfo.desc);
        } else if (reqInfo.type == 10001) {
            intent.putExtra(Intent.EXTRA_TEXT, reqInfo.link);
        }

        MSDKRet ret;
        // Read again rather than trusted from sendMessage, because this method is public and can
        // be called on its own.
        Activity activity = MSDKPlatform.getActivity();
        if (activity != null) {
            activity.startActivity(intent);
            MSDKLog.d("[ " + seqID +" ] whatsAppSendText success ");
            // Code 0 means the intent was started; it says nothing about whether the user actually
            // sent the message in WhatsApp.
            ret = new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, 0, 1);
        } else {
            MSDKLog.e("[ "+ seqID + " ] whatsAppSendText failed, execute MSDKPlatform.initialize() first!");
            ret = new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, 17, 1);
        }
        IT.onPluginRetCallback(observerID, ret, seqID);
    }

    /**
     * Shares a local image (10002, from imagePath) or video (10005, from mediaPath) as
     * EXTRA_STREAM, after checking that the file exists and turning it into a content or file URI.
     */
    public void whatsAppSendLocalMedia(MSDKFriendReqInfo reqInfo, int observerID, String seqID) {
        if (10002 == reqInfo.type && IT.isEmpty(reqInfo.imagePath)) {
            IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, 11, 1, "WhatsApp send image failed, reqInfo.imagePath is null"), seqID);
            MSDKLog.e("[ " + seqID +" ] WhatsApp send image failed, reqInfo.imagePath is null");
            return;
        }
        if (10005 == reqInfo.type && IT.isEmpty(reqInfo.mediaPath)) {
            IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, 11, 1, "WhatsApp send video failed, reqInfo.videoPath is null"), seqID);
            MSDKLog.e("[ " + seqID +" ] WhatsApp send video failed, reqInfo.mediaPath is null");
            return;
        }

        MSDKLog.d("[ " + seqID+ " ] WhatsAppSendLocalMedia with args reqInfo : " + reqInfo.toString() + ", observerId : " + observerID);

        Intent intent = new Intent(Intent.ACTION_SEND);
        // Lets WhatsApp read a FileProvider content URI without holding storage permission itself.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setPackage(PACKAGE);

        String localMediaPath = "";
        if (10002 == reqInfo.type) {
            localMediaPath = reqInfo.imagePath;
            intent.setType("image/*");
        } else if (10005 == reqInfo.type) {
            localMediaPath = reqInfo.mediaPath;
            intent.setType("video/*");
        }

        File localMediaFile = new File(localMediaPath);

        // A path that names no file fails with code 11 before any URI is built.
        if (!localMediaFile.exists()) {
            MSDKLog.e("[ " + seqID +" ] WhatsAppSendMedia failed, imagePath : " + localMediaFile.getAbsolutePath() + " is not exist");
            IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, 11, 1, "localMediaFile is not exist"), seqID);
            return;
        }

        Uri uri;
        //Android6.x 及以上使用FileProvider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String providerAuth = MSDKPlatform.getActivity().getApplication().getPackageName() + MSDK_WHATSAPP_FILE_PROVIDER;
            MSDKLog.d("[ " + seqID +" ] providerAuth path : " + providerAuth);
            uri = FileProvider.getUriForFile(MSDKPlatform.getActivity(), providerAuth, localMediaFile);
        } else {
            //其他版本 直接Uri.fromFile即可
            uri = Uri.fromFile(localMediaFile);
        }

        // Guards the URI before it goes into the intent; a null one fails with code 11.
        if (uri == null) {
            MSDKLog.e("[ "+ seqID + " ] WhatsAppSendMedia failed, uri is null");
            IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, 11, 1, "uri is null"), seqID);
            return;
        }

        MSDKLog.d("[ "+ seqID + " ] localMediaPath is : " + localMediaPath + " and uri is : " + uri);
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        MSDKRet ret;
        Activity activity = MSDKPlatform.getActivity();
        if(activity != null){
            activity.startActivity(intent);
            MSDKLog.d("[ "+ seqID + " ] WhatsAppSendMedia success ");
            // As in whatsAppSendText, code 0 only confirms that WhatsApp's share screen was
            // launched.
            ret = new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, 0, 1);
        }else {
            MSDKLog.e("[ " + seqID +" ] WhatsAppSendMedia failed, execute MSDKPlatform.initialize() first!");
            ret = new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, 17, 1);
        }
        IT.onPluginRetCallback(observerID, ret, seqID);
    }
}
