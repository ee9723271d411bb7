/*
 * Stand-in for the Baidu speech SDK's com.baidu.speech.EventManagerFactory (the SDK is native and
 * there is no microphone on the JVM). create(context, "asr") gives a recogniser that behaves as
 * the app's listeners expect (BaseService, FloatingAccessibilityService, the ASR activities):
 * - "asr.start" opens a listening session and answers "asr.ready";
 * - "asr.stop" / "asr.cancel" end the session with "asr.finish" and "asr.exit";
 * - what the microphone hears comes only from hear(phrase), which a test or the start runner
 *   calls the way a person would speak one sentence: every listening session gets
 *   "asr.partial" with a partial_result, "asr.partial" with the final_result (params json with
 *   "results_recognition":["phrase"] first, then "result_type"), then the sentence ends the
 *   session ("asr.finish", "asr.exit"), as the endpoint timeout does after a sentence;
 * - with no hear() call a session stays open and reports nothing.
 * Events arrive on the main thread.
 */
package com.baidu.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventManagerFactory {

    // 正在听的识别会话
    private static final List<AsrEventManager> sListening = new CopyOnWriteArrayList<>();

    public static EventManager create(Context context, String name) {
        return new AsrEventManager();
    }

    /**
     * 麦克风听到一句话：交给所有正在听的识别会话（只由测试或启动器调用）
     */
    public static void hear(final String phrase) {
        if (phrase == null || phrase.isEmpty()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (AsrEventManager manager : new ArrayList<>(sListening)) {
                    manager.deliverSentence(phrase);
                }
            }
        });
    }

    private static String resultJson(String text, String resultType) {
        // 只转义反斜杠和引号，与识别引擎的结果格式一致
        String quoted = "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        return "{\"results_recognition\":[" + quoted + "],\"result_type\":\"" + resultType
                + "\",\"best_result\":" + quoted + ",\"error\":0}";
    }

    private static class AsrEventManager implements EventManager {

        private final List<EventListener> mListeners = new CopyOnWriteArrayList<>();
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        public void registerListener(EventListener listener) {
            if (listener != null && !mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }

        @Override
        public void unregisterListener(EventListener listener) {
            mListeners.remove(listener);
        }

        @Override
        public void send(String name, String params, byte[] data, int offset, int length) {
            if ("asr.start".equals(name)) {
                if (!sListening.contains(this)) {
                    sListening.add(this);
                }
                post("asr.ready", "{}");
            } else if ("asr.stop".equals(name) || "asr.cancel".equals(name)) {
                if (sListening.remove(this)) {
                    post("asr.finish", "{\"error\":0}");
                    post("asr.exit", "{}");
                }
            }
        }

        void deliverSentence(String phrase) {
            if (!sListening.contains(this)) {
                return;
            }
            dispatch("asr.partial", resultJson(phrase, "partial_result"));
            if (!sListening.contains(this)) {
                // 听到一半被 asr.stop 停下：结束事件已由 send 发出
                return;
            }
            dispatch("asr.partial", resultJson(phrase, "final_result"));
            sListening.remove(this);
            dispatch("asr.finish", "{\"error\":0}");
            dispatch("asr.exit", "{}");
        }

        private void post(final String name, final String params) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(name, params);
                }
            });
        }

        private void dispatch(String name, String params) {
            for (EventListener listener : mListeners) {
                listener.onEvent(name, params, null, 0, 0);
            }
        }
    }
}
