/*
 * Sets up the SdkInitializer service on the first ticket request, then fetches tickets from its
 * ServiceProvider. That first call builds the config from the stored device info and installs an
 * HTTP post hook backed by TuringHttp. It initialises with the user agreement always accepted and
 * starts a background refresh with no callback. Each request first tries a cacheable fetch on the
 * calling thread. If that fails it falls back to RefreshTicket, which fetches on a new thread and
 * reports code 0 with the ticket, or code 2 with an empty string.
 */
package com.minomex.turing;

import android.content.Context;
import android.util.Log;

import sdk.device.app.core.internal.data.CacheItem;
import api.dispatch.ApiConfig;
import sdk.device.info.api.CallResult;
import sdk.device.app.core.ServiceProvider;
import app.config.SdkConfig;
import app.config.SdkInitializer;
import app.config.UserAgreementListener;

import com.minomex.callback.TDMBridgeCallback;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class TuringSDK {
    private static TuringSDK mInstance = new TuringSDK();
    public static TuringSDK GetInstance(){
        return mInstance;
    }

    /**
     * Set once the config is built, so device info stored after the first ticket request never
     * reaches the SDK.
     */
    private boolean isInit = false;
    private String mAndroidID;
    private String mModel;

    private TuringSDK(){}

    /**
     * An empty string keeps the previously stored value rather than clearing it.
     */
    public void SetTDMDeviceInfo(String androidID, String model){
        if (!androidID.isEmpty()) {
            mAndroidID = androidID;
        }

        if (!model.isEmpty()) {
            mModel = model;
        }
    }

    /**
     * The callback fires on the new thread, not on the thread that asked for the ticket.
     */
    private void RefreshTicket(final TDMBridgeCallback callback){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                ApiConfig.Builder builder = ApiConfig.builder();
                builder.withPrimaryMode1();
                ApiConfig apiConfig = builder.build();
                ServiceProvider serviceProvider = SdkInitializer.getService(ServiceProvider.class);
                CallResult callResult = serviceProvider.fetchTuringResult(apiConfig);
                if (callResult.isSuccess()) {
                    Log.i("TuringSDK", "refresh success");
                    // Successful data that is not a String counts as failure and falls through to
                    // the code 2 report below.
                    if (callResult.getData() instanceof String) {
                        String ticket = (String) callResult.getData();
                        if (callback != null) {
                            callback.OnResult(TDMTuring.GetTicket, 0, ticket);
                        }
                        return;
                    }
                }

                if (callback != null){
                    callback.OnResult(TDMTuring.GetTicket, 2, "");
                }
                Log.w("TuringSDK", "refresh failed : " + callResult.getError());


            }
        });
        thread.start();
    }

    public void GetTuringTicket(Context context, TDMBridgeCallback callback){

        if (!isInit){
            //设备信息：115为androidID，117为model
            ConcurrentHashMap<Integer, Object> extras = new ConcurrentHashMap<Integer, Object>();
            // Only non-empty values get a key, so fields that were never set are absent from the
            // map.
            if (mAndroidID != null && !mAndroidID.isEmpty()) {
                extras.put(115, mAndroidID);
            }
            if (mModel != null && !mModel.isEmpty()) {
                extras.put(117, mModel);
            }

            SdkConfig.SdkConfigBuilder sdkConfigBuilder = SdkConfig.newBuilder(context, 5);
            sdkConfigBuilder.setCache(new CacheItem(){
                @Override
                public String post(String url, String content_type, String data) {
                    try {
                        JSONObject headerProps = new JSONObject();
                        headerProps.put("content-type", content_type);
                        // The content type travels as a JSON header object, and any exception
                        // turns into "{}" so the SDK receives an empty JSON body instead of an
                        // error.
                        return TuringHttp.HttpPost(url, data.getBytes(), headerProps.toString(), "{}");
                    }catch (Exception e){
                        return "{}";
                    }
                }
            });

            sdkConfigBuilder.setExtras(extras);
            SdkConfig sdkConfig = sdkConfigBuilder.build();
            SdkInitializer.init(sdkConfig, new UserAgreementListener() {
                @Override
                public boolean userAgreement() {
                    return true;
                }
            });
            isInit = true;
            // A null callback makes this first refresh run without reporting any result.
            RefreshTicket(null);
        }

        ApiConfig.Builder builder = ApiConfig.builder();
        builder.withPrimaryMode4();
        builder.withSecondaryMode2();
        builder.setCacheable(true);
        ApiConfig apiConfig = builder.build();
        ServiceProvider serviceProvider = SdkInitializer.getService(ServiceProvider.class);
        CallResult callResult = serviceProvider.fetchTuringResult(apiConfig);
        if (callResult.isSuccess()){
            // Unlike RefreshTicket, any data type is accepted here and turned into a ticket with
            // toString.
            String ticket = callResult.getData().toString();
            if (callback != null){
                callback.OnResult(TDMTuring.GetTicket, 0, ticket);
            }
        }else{
            // On success the callback has already run on the caller's thread; this path reports
            // later from the refresh thread.
            RefreshTicket(callback);
        }
    }
}
