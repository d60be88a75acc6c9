// Stand-in for the WeChat open SDK: a music message.
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

public class WXMusicObject implements WXMediaMessage.IMediaObject {
    public String musicUrl;
    public String musicDataUrl;

    public void serialize(Bundle bundle) {
        bundle.putString("_wxmusicobject_musicUrl", musicUrl);
        bundle.putString("_wxmusicobject_musicDataUrl", musicDataUrl);
    }
}
