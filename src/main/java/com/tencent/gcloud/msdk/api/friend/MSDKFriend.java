/*
 * Routes the game's share, send, add-friend, game-center and friend-query calls to a per-channel
 * IFriend plugin, each call under a fresh sequence ID. Plugins come from MSDKModules on first use
 * and are cached by channel in a map reached only through the synchronized getPlugin. Errors found
 * here (no plugin, no request, a type the backend sends) go straight to onPluginRet, which hands
 * each result it gets to the one observer set by setFriendObserver, or logs it when none is set.
 */
package com.tencent.gcloud.msdk.api.friend;

import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.backend.MSDKAuthServer;
import com.tencent.gcloud.msdk.core.MSDKMethodNameID;
import com.tencent.gcloud.msdk.core.friend.IFriend;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;
import com.tencent.gcloud.msdk.tools.MSDKModules;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's share and send entry. Each channel's plugin is created once by its class name
 * (com.tencent.gcloud.msdk.friend.<Channel>Friend) with its seqID constructor; its results come
 * back through IT.onPluginRetCallback (201, query 202) to the game's friend observer. A friend
 * named by MSDK openid is turned into the channel's openid first where the plugin needs it.
 */
public class MSDKFriend {
    private static final Map<String, IFriend> mPlugins = new HashMap<>();
    private static MSDKFriendObserver mObserver;

    public static void setFriendObserver(MSDKFriendObserver observer) {
        mObserver = observer;
    }

    public static void share(MSDKFriendReqInfo reqInfo, String channel) {
        request(MSDKMethodNameID.MSDK_FRIEND_SHARE, reqInfo, channel);
    }

    public static void sendMessage(MSDKFriendReqInfo reqInfo, String channel) {
        request(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, reqInfo, channel);
    }

    public static void addFriend(MSDKFriendReqInfo reqInfo, String channel) {
        request(MSDKMethodNameID.MSDK_FRIEND_ADD_FRIEND, reqInfo, channel);
    }

    public static void sendToGameCenter(MSDKFriendReqInfo reqInfo, String channel) {
        request(MSDKMethodNameID.MSDK_FRIEND_SEND_TO_GAME_CENTER, reqInfo, channel);
    }

    public static void queryFriends(String channel, int type, int start, boolean needRefresh) {
        String seqID = IT.createSequenceId();
        IFriend plugin = getPlugin(channel, seqID);
        if (plugin == null) {
            // Query failures use retCode 7 with thirdCode -1, like the missing-plugin case of the
            // other requests.
            onPluginRet(202, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_QUERY_FRIEND, 7, -1, "no friend plugin for channel " + channel), seqID);
            return;
        }
        plugin.queryFriends("", type, start, needRefresh, seqID, "");
    }

    private static void request(int methodID, MSDKFriendReqInfo reqInfo, String channel) {
        String seqID = IT.createSequenceId();
        IFriend plugin = getPlugin(channel, seqID);
        if (plugin == null || reqInfo == null) {
            // retCode 7 means no plugin, as for an empty channel; 11 means a plugin was found but
            // reqInfo is null.
            onPluginRet(201, new MSDKRet(methodID, plugin == null ? 7 : 11, -1, "no friend plugin for channel " + channel + " or no request"), seqID);
            return;
        }
        if (plugin.isBackendSupported(methodID, reqInfo.type, seqID)) {
            // sent by the MSDK server for the game server, not by this client
            onPluginRet(201, new MSDKRet(methodID, 7, -1, "request type " + reqInfo.type + " is sent by the server"), seqID);
            return;
        }
        // This overwrites the caller's reqInfo.user; an empty lookup result keeps the MSDK openid
        // as given.
        if (plugin.needOpenid2Uid(methodID, reqInfo, seqID)) {
            String channelOpenID = MSDKAuthServer.channelOpenID(channel, reqInfo.user);
            if (IT.isNonEmpty(channelOpenID)) {
                reqInfo.user = channelOpenID;
            }
        }
        // Only the four public request methods call here, so the default branch is reached just by
        // sendToGameCenter.
        switch (methodID) {
            case MSDKMethodNameID.MSDK_FRIEND_SHARE:
                plugin.share(reqInfo, seqID, 201);
                break;
            case MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE:
                plugin.sendMessage(reqInfo, seqID, 201);
                break;
            case MSDKMethodNameID.MSDK_FRIEND_ADD_FRIEND:
                plugin.addFriend(reqInfo, seqID, 201);
                break;
            default:
                plugin.sendToGameCenter(reqInfo, seqID, 201);
                break;
        }
    }

    private static synchronized IFriend getPlugin(String channel, String seqID) {
        // An empty channel yields null and is never cached.
        if (IT.isEmpty(channel)) {
            return null;
        }
        IFriend plugin = mPlugins.get(channel);
        if (plugin == null) {
            // The class name is built from the channel, so channel "Demo" loads
            // com.tencent.gcloud.msdk.friend.DemoFriend.
            plugin = MSDKModules.getInstance().getChannelInstance(IFriend.class,
                    "com.tencent.gcloud.msdk.friend." + channel + "Friend", seqID);
            // A failed creation is not cached, so the next call for that channel tries again.
            if (plugin != null) {
                mPlugins.put(channel, plugin);
            }
        }
        return plugin;
    }

    /**
     * 201: share, send, add-friend and game-center results; 202: friend-query results.
     */
    public static void onPluginRet(int observerID, MSDKRet ret, String seqID) {
        // observerID only appears in the log; 201 and 202 results reach the same callback.
        if (mObserver != null) {
            mObserver.onFriendRetNotify(ret);
        } else {
            MSDKLog.e("[ " + seqID + " ] no friend observer for " + observerID + " : " + ret);
        }
    }
}
