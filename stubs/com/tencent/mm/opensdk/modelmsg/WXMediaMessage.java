// Stand-in for the WeChat open SDK: the message the game shares or sends to WeChat. It travels as
// extras: "_wxobject_*" for the message, the media object's class under "_wxobject_identifier" and
// its fields under its own keys.
package com.tencent.mm.opensdk.modelmsg;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

public class WXMediaMessage {
    public interface IMediaObject {
        void serialize(Bundle bundle);
    }

    public String title;
    public String description;
    public String mediaTagName;
    public String messageAction;
    public String messageExt;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public void setThumbImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        thumbData = out.toByteArray();
    }

    void toBundle(Bundle bundle) {
        bundle.putString("_wxobject_title", title);
        bundle.putString("_wxobject_description", description);
        bundle.putString("_wxobject_mediatagname", mediaTagName);
        bundle.putString("_wxobject_message_action", messageAction);
        bundle.putString("_wxobject_message_ext", messageExt);
        bundle.putByteArray("_wxobject_thumbdata", thumbData);
        if (mediaObject != null) {
            bundle.putString("_wxobject_identifier", mediaObject.getClass().getSimpleName());
            mediaObject.serialize(bundle);
        }
    }
}
