// Stand-in for the WeChat open SDK: where a WeChat state leads when tapped.
package com.tencent.mm.opensdk.modelmsg;

public class WXStateJumpUrlInfo {
    public String jumpUrl;
}
