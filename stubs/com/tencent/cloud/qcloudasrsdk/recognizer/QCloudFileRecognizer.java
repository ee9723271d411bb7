/*
 * Stand-in for the Tencent Cloud ASR SDK's
 * com.tencent.cloud.qcloudasrsdk.recognizer.QCloudFileRecognizer (the SDK isn't served and its
 * cloud service can't be reached). recognize(params) takes a request with audio (data or URL)
 * and answers through the callback on the main thread: status 1 (recognising), then status 2
 * with the recognised text. What the audio says comes only from speakInNextFile(words), which a
 * test or the start runner calls before the app sends the file, the way the file's speaker
 * would have spoken; with none the file holds no speech and the result is "". A request with no
 * audio is refused with -1.
 */
package com.tencent.cloud.qcloudasrsdk.recognizer;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cloud.qcloudasrsdk.common.QCloudSourceType;
import com.tencent.cloud.qcloudasrsdk.models.QCloudFileRecognitionParams;

public class QCloudFileRecognizer {

    private static final int STATUS_RECOGNIZING = 1;
    private static final int STATUS_SUCCESS = 2;

    // 下一个被识别的文件里说的话（只由测试或启动器设置）
    private static String sNextFileWords;
    private static long sLastRequestId = 0;

    private final String mAppId;
    private final String mSecretId;
    private final String mSecretKey;
    private QCloudFileRecognizerListener mListener;

    public QCloudFileRecognizer(String appId, String secretId, String secretKey) {
        this.mAppId = appId;
        this.mSecretId = secretId;
        this.mSecretKey = secretKey;
    }

    public void setCallback(QCloudFileRecognizerListener listener) {
        this.mListener = listener;
    }

    public long recognize(QCloudFileRecognitionParams params) {
        boolean hasAudio = params.getSourceType() == QCloudSourceType.QCloudSourceTypeUrl
                ? params.getUrl() != null && !params.getUrl().isEmpty()
                : params.getData() != null && params.getData().length > 0;
        if (!hasAudio) {
            return -1;
        }
        final long requestId;
        final String words;
        synchronized (QCloudFileRecognizer.class) {
            requestId = ++sLastRequestId;
            words = sNextFileWords == null ? "" : sNextFileWords;
            sNextFileWords = null;
        }
        final QCloudFileRecognizerListener listener = mListener;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.recognizeResult(QCloudFileRecognizer.this, requestId, "", STATUS_RECOGNIZING, null);
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.recognizeResult(QCloudFileRecognizer.this, requestId, words, STATUS_SUCCESS, null);
                }
            }
        });
        return requestId;
    }

    /**
     * 设备输入：下一个送去识别的音频文件（或链接）里说的是 words（只由测试或启动器调用）
     */
    public static synchronized void speakInNextFile(String words) {
        sNextFileWords = words;
    }
}
