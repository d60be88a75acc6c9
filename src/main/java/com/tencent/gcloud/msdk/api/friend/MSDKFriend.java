package com.tencent.gcloud.msdk.api.friend;

public class MSDKFriend {
}
