// Stand-in for the WeChat open SDK: an image message; the path is a file path or a content URI WeChat may read.
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;

    public void setImagePath(String path) {
        imagePath = path;
    }

    public void serialize(Bundle bundle) {
        bundle.putString("_wximageobject_imagePath", imagePath);
    }
}
