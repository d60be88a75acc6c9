/*
 * Generic callback receiving an error code, a result string and optional extra values.
 */
package com.tencent.grobot.core;

/**
 * service的回调接口
 */

public interface IServiceCallback {
    void onResult(int errorCode, String resultString, Object... params);
}
