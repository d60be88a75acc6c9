package com.tencent.grobot.core;

/**
 * 网络回调
 */
public interface NetworkCallback extends IServiceCallback {

}
