package com.tencent.gcloud.msdk.core.friend;

import com.tencent.gcloud.msdk.api.friend.MSDKFriendReqInfo;

/**
 * A channel's friend plugin (com.tencent.gcloud.msdk.friend.<Channel>Friend), created by MSDKFriend
 * with its seqID constructor. Results go back through IT.onPluginRetCallback.
 */
public interface IFriend {
    boolean isBackendSupported(int methodID, int type, String seqID);

    boolean needOpenid2Uid(int methodID, MSDKFriendReqInfo reqInfo, String seqID);

    void queryFriends(String openId, int type, int start, boolean needRefresh, String seqID, String version);

    void sendMessage(MSDKFriendReqInfo reqInfo, String seqID, int observerID);

    void share(MSDKFriendReqInfo reqInfo, String seqID, int observerID);

    void addFriend(MSDKFriendReqInfo reqInfo, String seqID, int observerID);

    void sendToGameCenter(MSDKFriendReqInfo reqInfo, String seqID, int observerID);
}
