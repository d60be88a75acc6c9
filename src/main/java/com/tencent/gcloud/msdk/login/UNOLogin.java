/*
 * Runs a login through a WebView activity and turns its outcome into plugin callbacks. login first
 * registers an anonymous handler in the shared observer map under the login callback key, then
 * starts UNOWebActivity for result with UNO_LOGIN_REQ. The host activity's results reach that
 * handler through UNOLifeCycleObserver.onActivityResult. On success the handler passes the account
 * id, token and expiry to notifyLoginParams, which sends them as JSON plugin data; cancel and
 * error cases send an MSDKLoginRet instead. logout has no channel state to clear and reports code
 * 0 at once.
 */
package com.tencent.gcloud.msdk.login;

import android.app.Activity;
import android.content.Intent;

import com.tencent.gcloud.msdk.UNOLifeCycleObserver;
import com.tencent.gcloud.msdk.api.MSDKBaseParams;
import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.api.login.MSDKLoginParams;
import com.tencent.gcloud.msdk.api.login.MSDKLoginPluginInfo;
import com.tencent.gcloud.msdk.api.login.MSDKLoginRet;
import com.tencent.gcloud.msdk.core.MSDKMethodNameID;
import com.tencent.gcloud.msdk.core.interfaces.IActivityEventHandler;
import com.tencent.gcloud.msdk.core.login.LoginInterface;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;
import com.tencent.gcloud.msdk.uno.UNOConsts;
import com.tencent.gcloud.msdk.uno.UNOWebActivity;
import com.tencent.gcloud.msdk.uno.UnoAuthData;

import org.json.JSONException;
import org.json.JSONObject;

public class UNOLogin implements LoginInterface
{
    /**
     * Request code that marks results from this login's web activity.
     */
    private static final int UNO_LOGIN_REQ = 0x1001;

    public UNOLogin(String seqID)
    {
        MSDKLog.d("[ " + seqID +"] UNOLogin initialize start " );
    }

    /**
     * Packs the web result into plugin info tagged with the UNO channel name and id, with
     * pluginData as JSON such as {"unoId":"u1","unoIdToken":"t1","expire":3600}. If building the
     * JSON throws, the error is logged and the callback still fires with pluginData left
     * unassigned.
     */
    private void notifyLoginParams(String seqID, int methodID, UnoAuthData authInfo)
    {
        MSDKLoginPluginInfo pluginResult = new MSDKLoginPluginInfo(methodID);
        pluginResult.channel = UNOConsts.UNO_CHANNEL;
        pluginResult.channelID = UNOConsts.UNO_CHANNEL_ID;

        JSONObject dataObj = new JSONObject();
        try
        {
            dataObj.put("unoId", authInfo.uid);
            dataObj.put("unoIdToken", authInfo.token);
            dataObj.put("expire", authInfo.expire);
            pluginResult.pluginData = dataObj.toString();
        }
        catch (JSONException e)
        {
            MSDKLog.e("[ " + seqID +" ] login json parse error: " + e.getMessage());
        }

        MSDKLog.d("[ " + seqID +" ] methodID : " + methodID + ", pluginResult : " + pluginResult.toString());
        // Success goes out under callback id 109, separate from the 101 that login uses for
        // failures.
        IT.onPluginRetCallback(109, pluginResult, seqID);
    }

    @Override
    public void login(final MSDKLoginParams params)
    {
        MSDKLog.d("[ " + params.seqID + " ] methodID : " + params.methodID +", Uno login with permissions : " + params.permissions + ", has extra : " + IT.isNonEmpty(params.extraJson) );

        // 添加uno的Activity回调
        UNOLifeCycleObserver.mActivityMessageQueue.put(UNOLifeCycleObserver.UNO_LOGIN_CALLBACK, new IActivityEventHandler()
        {
            // Filters on UNO_LOGIN_REQ because the observer forwards every result to every
            // handler. A later login replaces this handler, since both use the same
            // UNO_LOGIN_CALLBACK key.
            public void onActivityResult(int requestCode, int resultCode, Intent data)
            {
                MSDKLog.d("[ " + params.seqID + " ] uno WebView onActivityResult, requestCode : " + requestCode + ", resultCode : " + resultCode);

                if (requestCode == UNO_LOGIN_REQ)
                {
                    MSDKLoginRet loginRet;
                    // The web activity's close button finishes with RESULT_CANCELED, and so does a
                    // finish with no result set, so both land here without the Intent being read.
                    if( resultCode == Activity.RESULT_CANCELED )
                    {
                        loginRet = new MSDKLoginRet( params.methodID , 2 , "uno login canceled" , 11 , "uno login canceled");
                    }
                    else if( data != null && data.getExtras() != null )
                    {
                        // The page reports success with a code equal to MSDK_UNO_SUCCESS. When the
                        // web activity cannot parse the page's JSON, the result arrives with code
                        // -1 and a message, and the else branch copies both into the failure
                        // result.
                        if( data.getExtras().getInt("code") == UNOConsts.MSDK_UNO_SUCCESS )
                        {
                            MSDKLog.d("[ " + params.seqID + " ] Uno web auth success");
                            UnoAuthData authInfo = new UnoAuthData();
                            authInfo.uid = data.getExtras().getString(UNOConsts.MSDK_UNO_PROTOCOL_UID);
                            authInfo.token = data.getExtras().getString(UNOConsts.MSDK_UNO_PROTOCOL_TOKEN);
                            authInfo.expire = data.getExtras().getLong(UNOConsts.MSDK_UNO_PROTOCOL_EXPIRE);
                            UNOLogin.this.notifyLoginParams(params.seqID, params.methodID, authInfo);
                            // Returns early so the failure callback below is not also sent for a
                            // successful login.
                            return;
                        }
                        else
                        {
                            loginRet = new MSDKLoginRet( params.methodID ,
                                    9999 ,"uno callback data error" ,
                                    data.getExtras().getInt("code")  , data.getExtras().getString("msg"));
                        }
                    }
                    else
                    {
                        // Reached when the result is not a cancel but carries no extras.
                        loginRet = new MSDKLoginRet( params.methodID ,  9999 , "uno callback data error" , 11, "uno callback data error");
                    }

                    IT.onPluginRetCallback(101, loginRet, params.seqID);
                }
            }

            public void onDestroy()
            {
                MSDKLog.d("[ " + params.seqID + " ] onDestroy");
                UNOLifeCycleObserver.mActivityMessageQueue.delete(UNOLifeCycleObserver.UNO_LOGIN_CALLBACK);
            }
        });

        if( MSDKPlatform.getActivity() != null )
        {
            // start uno web activity
            Intent unoIntent = new Intent(MSDKPlatform.getActivity(), UNOWebActivity.class);
            unoIntent.putExtra(UNOConsts.MSDK_UNO_INTENT_SEQ, params.seqID);
            // An access token in extraJson is forwarded to the web activity, which then opens the
            // register page instead of the login page. A missing or JSON-null key is skipped, and
            // malformed JSON is only logged, so the activity still starts without a token.
            if( IT.isNonEmpty(params.extraJson))
            {
                try
                {
                    JSONObject codeDic = new JSONObject(params.extraJson);
                    if( !codeDic.isNull(UNOConsts.UNO_REGISTER_TOKEN_PARAM))
                    {
                        String accessToken = codeDic.getString(UNOConsts.UNO_REGISTER_TOKEN_PARAM);
                        unoIntent.putExtra(UNOConsts.UNO_REGISTER_TOKEN_PARAM, accessToken);
                    }
                }
                catch (JSONException e)
                {
                    MSDKLog.d("get " + UNOConsts.UNO_REGISTER_TOKEN_PARAM + " failed : " + e.getMessage());
                }
            }

            // The result reaches the handler above only if the host activity passes it on to
            // UNOLifeCycleObserver.onActivityResult.
            MSDKPlatform.getActivity().startActivityForResult(unoIntent, UNO_LOGIN_REQ);
        }
        else
        {
            MSDKLog.e( "[ " + params.seqID +" ] must execute MSDKPlatform.initialize() first !!!");
            // Without a host activity nothing can be launched, so the login fails at once through
            // the same 101 callback.
            MSDKLoginRet loginRet = new MSDKLoginRet( params.methodID , 17
                    , "must execute MSDKPlatform.initialize() first"
                    , -1 , "must execute MSDKPlatform.initialize() first");
            IT.onPluginRetCallback(101, loginRet, params.seqID);
        }
    }

    @Override
    public void logout(MSDKBaseParams params)
    {
        MSDKLog.d("[ " + params.seqID +" ] uno no need logout");
        MSDKRet ret = new MSDKRet(MSDKMethodNameID.MSDK_METHOD_LOGOUT, 0);
        IT.onPluginRetCallback(108 , ret , params.seqID);
    }
}
