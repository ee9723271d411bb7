/*
 * Stand-in for the Tencent Cloud ASR SDK's
 * com.tencent.cloud.qcloudasrsdk.recognizer.QCloudFileRecognizerListener (the SDK isn't served).
 * Status as BaseActivity reads it: 0 waiting, 1 recognising, 2 done (result is the text),
 * 3 failed, -1 error (with the exception).
 */
package com.tencent.cloud.qcloudasrsdk.recognizer;

public interface QCloudFileRecognizerListener {

    void recognizeResult(QCloudFileRecognizer fileRecognizer, long requestId, String result, int status, Exception exception);
}
