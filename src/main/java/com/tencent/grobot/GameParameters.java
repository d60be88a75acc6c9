/*
 * Builds the game settings from a JSON string. Each field starts with a default, and the
 * constructor overwrites it only when its key is present and not JSON null. Several JSON keys
 * differ from the field names: appId, openId, timeStamp, channelId and token fill appid, openid,
 * timestamp, msdkChannelId and msdkToken.
 */
package com.tencent.grobot;

import android.text.TextUtils;

import org.json.JSONObject;

public class GameParameters {
    public String gameId = "1313";
    public String source = "xy_privacy";
    /**
     * systemId and regionId are never read from the JSON, so they always keep the value 1.
     */
    public int systemId = 1; //系统ID
    public int areaId; //大区ID
    public int regionId = 1;
    public String partitionId = ""; //服务器ID
    public String roleId = ""; //角色ID
    public String sig = "";
    public String appid = "";
    public String openid = "";
    public String timestamp = "";
    public int platId;
    public String msdkEncodeParam = "";
    public String headerUrlStr = "";
    public String question = "";
    public String accessToken = "";
    public String gameCode = "";
    public int shareVoice = 0; //是否开启游戏分享语音 1：开启 0：关闭
    public int debug = 0;
    public int debugLog = 0;//1:开启 0:关闭日志
    public int orientation = 0;
    public int msdkGameId = 0;// msdk关联游戏的ID
    public int msdkChannelId = 0; // msdk渠道ID
    public String msdkSigKey = "";// msdk签名key
    public String msdkToken = "";
    public int msdkVer = 3; // msdk版本
    public int enc;
    public int loginType;

    /**
     * Parsing runs in order and stops at the first exception. For example, if "platId" is "abc",
     * gameId keeps the parsed value while every later field keeps its default. Text that is not a
     * JSON object leaves all defaults in place.
     */
    public GameParameters(String paramString) {
        try {
            JSONObject obj = new JSONObject(paramString);
            if (!obj.isNull("gameId")) {
                gameId = obj.getString("gameId");
            }
            if (!obj.isNull("platId")) {
                // getInt also accepts numeric strings, so "5" gives 5, but a non-numeric string
                // throws.
                platId = obj.getInt("platId");
            }
            if (!obj.isNull("areaId")) {
                areaId = obj.getInt("areaId");
            }
            if (!obj.isNull("partitionId")) {
                partitionId = obj.getString("partitionId");
            }
            if (!obj.isNull("roleId")) {
                roleId = obj.getString("roleId");
            }
            if (!obj.isNull("sig")) {
                sig = obj.getString("sig");
            }
            if (!obj.isNull("appId")) {
                appid = obj.getString("appId");
            }
            if (!obj.isNull("openId")) {
                openid = obj.getString("openId");
            }
            if (!obj.isNull("timeStamp")) {
                timestamp = obj.getString("timeStamp");
            }
            if (!obj.isNull("msdkEncodeParam")) {
                msdkEncodeParam = obj.getString("msdkEncodeParam");
            }
            if (!obj.isNull("headerUrlStr")) {
                headerUrlStr = obj.getString("headerUrlStr");
            }
            if (!obj.isNull("question")) {
                question = obj.getString("question");
            }
            if (!obj.isNull("enc")) {
                enc = obj.getInt("enc");
            }
            if (!obj.isNull("loginType")) {
                loginType = obj.getInt("loginType");
            }
            if (!obj.isNull("accessToken")) {
                accessToken = obj.getString("accessToken");
            }
            if (!obj.isNull("gameCode")) {
                gameCode = obj.getString("gameCode");
            }
            if (!obj.isNull("shareVoice")) {
                shareVoice = obj.getInt("shareVoice");
            }
            if (!obj.isNull("debug")) {
                debug = obj.getInt("debug");
            }
            if (!obj.isNull("debugLog")) {
                debugLog = obj.getInt("debugLog");
            }
            if (!obj.isNull("msdkGameId")) {
                msdkGameId = obj.getInt("msdkGameId");
            }
            if (!obj.isNull("channelId")) {
                msdkChannelId = obj.getInt("channelId");
            }
            if (!obj.isNull("msdkSigKey")) {
                msdkSigKey = obj.getString("msdkSigKey");
            }
            if (!obj.isNull("token")) {
                msdkToken = obj.getString("token");
            }
            if (!obj.isNull("msdkVer")) {
                msdkVer = obj.getInt("msdkVer");
            }
            // optInt never throws: a missing or non-numeric "orientation" gives 0.
            orientation = obj.optInt("orientation", 0);
        }catch (Exception e) {
            // The error is only printed; the half-filled object is still used by the caller.
            e.printStackTrace();
        }
    }
    
    public String getQuestion()
    {
    	if (!TextUtils.isEmpty(question))
    	{
    		// Trims surrounding whitespace, so " hi " becomes "hi" and an all-space question
    		// becomes "".
    		return question.trim();
    	}
    	return "";
    }
}
