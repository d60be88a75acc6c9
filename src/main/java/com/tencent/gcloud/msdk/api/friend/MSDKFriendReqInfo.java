package com.tencent.gcloud.msdk.api.friend;

/**
 * What the game shares or sends: type (10000 text, 10001 link, 10002 image, ...), the target user,
 * texts, paths and the channel's extras (extraJson).
 */
public class MSDKFriendReqInfo {
    public int type;
    public String user = "";
    public String title = "";
    public String desc = "";
    public String imagePath = "";
    public String thumbPath = "";
    public String mediaPath = "";
    public String link = "";
    public String extraJson = "";

    @Override
    public String toString() {
        return "{type:" + type + ", user:" + user + ", title:" + title + ", desc:" + desc + ", imagePath:" + imagePath
                + ", thumbPath:" + thumbPath + ", mediaPath:" + mediaPath + ", link:" + link + ", extraJson:" + extraJson + "}";
    }
}
