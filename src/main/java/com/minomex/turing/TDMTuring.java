/*
 * Keeps one shared instance that passes device info straight to TuringSDK and rate-limits ticket
 * requests before handing them on. GetTuringTicket admits at most MAX_TIME requests over the life
 * of the instance, each at least 60 seconds after the last admitted one. Dropped requests return
 * silently and never call the callback.
 */
package com.minomex.turing;

import android.content.Context;

import com.minomex.callback.TDMBridgeCallback;

public class TDMTuring {
    //获取图灵Ticket的接口名
    public final static String GetTicket = "TDMTuring_GetTuringTicket";
    //没有相对应的回调接口
    public final static String NoneOfCallback = "TDMTuring_NoneOfCallback";

    private static TDMTuring mInstance = new TDMTuring();
    public static TDMTuring GetInstance(){
        return mInstance;
    }

    //最多请求次数
    private final int MAX_TIME = 3;
    /**
     * Starts at 0, so the first request always clears the 60-second gap.
     */
    private long mLastTime = 0;
    private int mRetryRequestTime = 0;

    public TDMTuring(){

    }

    public void Init(){

    }

    /**
     * 设置设备信息，androidID和device的model信息，没有的数据可以填为空串""
     * @param androidID 用户设备androidID
     * @param model 用户设备的model
     */
    public void SetTDMDeviceInfo(String androidID, String model){
        TuringSDK.GetInstance().SetTDMDeviceInfo(androidID, model);
    }

    /**
     * 获取图灵Ticket信息，成功后通过回调返回Ticket字符串，失败时回调错误码。
     * 最多请求MAX_TIME次，两次请求之间至少间隔60秒，否则直接忽略本次请求
     * @param context
     * @param callback 回调事件
     */
    public void GetTuringTicket(Context context, TDMBridgeCallback callback){
        synchronized (this){
            long now = System.currentTimeMillis();
            if (mRetryRequestTime >= MAX_TIME){
                return;
            }

            // Example: admitted at t=0 s, a call at t=30 s is dropped without counting, and a call
            // at t=61 s is admitted; after three admissions every call returns here or above.
            if (now - mLastTime < 60 * 1000){
                return;
            }
            ++mRetryRequestTime;
            mLastTime = now;
        }
        // Runs outside the lock, so the lock guards only the counter and timestamp update.
        TuringSDK.GetInstance().GetTuringTicket(context, callback);
    }
}
