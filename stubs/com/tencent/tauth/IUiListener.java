/*
 * Stand-in for the Tencent (QQ) Open SDK's com.tencent.tauth.IUiListener (the SDK isn't served).
 * Outcome of a QQ sign-in or API call: onComplete with the response (a JSONObject), onError,
 * onCancel. onWarning exists in newer SDKs; it has a default so listeners may leave it out.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    default void onWarning(int code) {
    }
}
