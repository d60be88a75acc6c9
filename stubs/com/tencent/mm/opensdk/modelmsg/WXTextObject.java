// Stand-in for the WeChat open SDK: a text message.
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;

    public void serialize(Bundle bundle) {
        bundle.putString("_wxtextobject_text", text);
    }
}
