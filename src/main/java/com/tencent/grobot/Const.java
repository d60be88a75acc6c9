/*
 * Holds a shared constant, the configuration-change broadcast action; the class cannot be
 * instantiated.
 */
package com.tencent.grobot;

public class Const {

    /**
     * 配置改变
     */
    public static final String BROADCAST_ACTION_CONFIGURATION_CHANGE = "android.intent.action.CONFIGURATION_CHANGED";

    private Const() {
      throw new UnsupportedOperationException("Can not create an object.");
    }
}
