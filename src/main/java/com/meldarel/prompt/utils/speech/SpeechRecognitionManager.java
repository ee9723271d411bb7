/*
 * Keeps the platform speech recognizer listening in a loop and hands each final transcription to
 * one callback. startListening sets the listening flag, takes transient exclusive audio focus and
 * starts a free-form session. When a session ends with results or with an error, the recognition
 * listener starts a new one as long as the flag is still set. stop clears the flag so the loop
 * ends, and destroy also releases the recognizer.
 */
package com.meldarel.prompt.utils.speech;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.List;

public class SpeechRecognitionManager {

    /**
     * Created once in the constructor and reused by every restart, so each session runs on this
     * one instance until destroy.
     */
    private final SpeechRecognizer speechRecognizer;
    private final AudioManager audioManager;

    private OnVoiceResultListener listener;

    /**
     * True from startListening until stop; both session-ending callbacks read it to decide whether
     * to start the next session.
     */
    private boolean listening;

    public interface OnVoiceResultListener {
        void onResult(String text);
    }

    public SpeechRecognitionManager(Context context) {
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        speechRecognizer.setRecognitionListener(new RecognitionListener() {

            @Override public void onReadyForSpeech(Bundle params) {}
            @Override public void onBeginningOfSpeech() {}
            @Override public void onRmsChanged(float rmsdB) {}
            @Override public void onBufferReceived(byte[] buffer) {}
            @Override public void onEndOfSpeech() {}
            @Override public void onEvent(int eventType, Bundle params) {}

            @Override
            public void onError(int error) {
                // 关键：出错后立即重新启动
                if (listening) startListening();
            }

            @Override
            public void onResults(Bundle results) {
                // The list is ordered best guess first, so only element 0 is delivered; a null or
                // empty list, or no listener, drops this session's text, but the loop still
                // restarts below.
                List<String> r =
                        results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

                if (r != null && !r.isEmpty() && listener != null) {
                    listener.onResult(r.get(0));
                }

                // 核心：识别结束立刻重新启动
                if (listening) startListening();
            }

            @Override
            public void onPartialResults(Bundle partialResults) {}
        });
    }

    public void setOnVoiceResultListener(OnVoiceResultListener listener) {
        this.listener = listener;
    }

    public void startListening() {
        // Set before any other work so that a result or error from the session started here
        // triggers the next one.
        listening = true;

        // 强制占用音频焦点
        audioManager.requestAudioFocus(
                null,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE
        );

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        intent.putExtra(
                RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
        );

        // 允许返回中间结果
        intent.putExtra(
                RecognizerIntent.EXTRA_PARTIAL_RESULTS,
                true
        );

        speechRecognizer.startListening(intent);
    }

    /**
     * Ends the current session and gives up focus; a pending onResults or onError callback
     * no longer restarts the loop until startListening is called again.
     */
    public void stop() {
        listening = false;
        speechRecognizer.stopListening();
        audioManager.abandonAudioFocus(null);
    }

    /**
     * For the owning screen's onDestroy: stops and releases the recognizer, after which the
     * manager can't listen again.
     */
    public void destroy() {
        stop();
        speechRecognizer.destroy();
    }
}
