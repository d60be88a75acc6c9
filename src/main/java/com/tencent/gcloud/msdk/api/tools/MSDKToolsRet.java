/*
 * Result type for tool calls: the MSDKRet fields plus link, which requestDirectoryPermission fills
 * with the granted tree URI. The int constructor sets only retCode, the JSON constructors defer to
 * MSDKRet, and toString prints only link.
 */
package com.tencent.gcloud.msdk.api.tools;

import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.tools.json.JsonProp;

import org.json.JSONException;
import org.json.JSONObject;

public class MSDKToolsRet extends MSDKRet {
    @JsonProp("link")
    public String link;

    public MSDKToolsRet(int retCode) {
        this.retCode = retCode;
    }

    public MSDKToolsRet(String jsonStr) throws JSONException {
        super(jsonStr);
    }

    public MSDKToolsRet(JSONObject json) {
        super(json);
    }

    public MSDKToolsRet() {
    }

    @Override
    public String toString() {
        return "MSDKToolsRet{" +
                "link=" + link +
                "}";
    }
}
