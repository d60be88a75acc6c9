package com.minomex.callback;

/**
 * Implemented by the game side (TDM); receives the result of a bridge call.
 */
public interface TDMBridgeCallback {
    void OnResult(String method, int code, String data);
}
