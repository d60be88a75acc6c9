/*
 * Callback adding a speech-to-text result method to the generic service callback.
 */
package com.tencent.grobot.core;

public interface VoiceCallback extends IServiceCallback {
    //语音转文字结果回调
    void onSpeechToText(int errorCode, String resultText, String wordId);
}
