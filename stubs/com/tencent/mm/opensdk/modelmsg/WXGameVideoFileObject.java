// Stand-in for the WeChat open SDK: a game video message.
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

public class WXGameVideoFileObject implements WXMediaMessage.IMediaObject {
    public String videoUrl;
    public String filePath;

    public void serialize(Bundle bundle) {
        bundle.putString("_wxgamevideofileobject_videoUrl", videoUrl);
        bundle.putString("_wxgamevideofileobject_filePath", filePath);
    }
}
