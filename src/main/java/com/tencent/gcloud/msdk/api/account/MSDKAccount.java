package com.tencent.gcloud.msdk.api.account;

public class MSDKAccount {
}
