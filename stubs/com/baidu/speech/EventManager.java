/*
 * Stand-in for the Baidu speech SDK's com.baidu.speech.EventManager (the SDK is native and can't
 * run here). Commands go in through send ("asr.start" with json params, "asr.stop",
 * "asr.cancel"); events come back through the registered listeners.
 */
package com.baidu.speech;

public interface EventManager {

    void registerListener(EventListener listener);

    void unregisterListener(EventListener listener);

    void send(String name, String params, byte[] data, int offset, int length);
}
