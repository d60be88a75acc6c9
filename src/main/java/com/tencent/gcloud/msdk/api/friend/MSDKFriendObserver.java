package com.tencent.gcloud.msdk.api.friend;

import com.tencent.gcloud.msdk.api.MSDKRet;

/**
 * The game's receiver of share, send, add-friend (methodNameID 211, 212, 214, 215) and friend-query
 * (213) results (MSDKFriend.setFriendObserver).
 */
public interface MSDKFriendObserver {
    void onFriendRetNotify(MSDKRet ret);
}
