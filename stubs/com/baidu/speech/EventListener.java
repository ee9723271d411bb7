/*
 * Stand-in for the Baidu speech SDK's com.baidu.speech.EventListener (the SDK is native and
 * can't run here). Receives the recogniser's events ("asr.ready", "asr.partial", "asr.exit" ...)
 * with their json params.
 */
package com.baidu.speech;

public interface EventListener {

    void onEvent(String name, String params, byte[] data, int offset, int length);
}
