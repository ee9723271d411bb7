/*
 * Sends asynchronous POST requests through its own default OkHttpClient. The body is either a form
 * built by reflection from an object's fields or the object serialized as JSON by Gson.
 * getInstance lazily creates one shared instance, whose session id is read from preferences once
 * in the constructor. That id is sent as a sessionId header when the caller passes true. Results
 * reach the caller's okhttp3 Callback.
 */
package com.meldarel.prompt.net;

import com.google.gson.Gson;
import com.meldarel.prompt.base.BaseApplication;
import com.meldarel.prompt.utils.SPUtils;

import java.lang.reflect.Field;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostMehtod {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final String TAG = "MeldaRelPrompt_post";
    private static final String SESSION_ID = "sessionId";
    /**
     * Read once in the constructor, so the singleton does not see later changes to the stored
     * session id.
     */
    String sessionId;
    private static final String GET_DATA_EXECTION = "获取数据异常";
    private static final String METHOND_NAME = "方法名：";
    private OkHttpClient client;
    private static PostMehtod postMehtod;

    public static PostMehtod getInstance() {
        if (postMehtod == null) {
            postMehtod = new PostMehtod();
        }
        return postMehtod;
    }

    public PostMehtod() {
        client = new OkHttpClient();
        sessionId = (String) SPUtils.get(BaseApplication.mContext, SESSION_ID, "");
    }

    public RequestBody createFormBody(Object obj) throws Exception {
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        Class<?> cls = obj.getClass();
        Field[] fields = cls.getDeclaredFields();

        for (Field field : fields) {
            field.setAccessible(true);
            // Only fields declared on the runtime class are included, not inherited ones; a null
            // value becomes the text "null", so age=3 is sent as age=3.
            bodyBuilder.add(field.getName(), "" + field.get(obj));
        }

        return bodyBuilder.build();
    }

    public void headerFormEnqueue(String api, Boolean isLoginStatus, Object o, Callback callback) throws Exception {
        // api is appended as-is to the text ApiManager.host returns.
        String url = ApiManager.host("https://service.example") + api;
        RequestBody requestBody = createFormBody(o);

        Request.Builder builder = new Request.Builder();
        Request request;
        // The Boolean is unboxed here, so passing null throws a NullPointerException.
        if (isLoginStatus) {

            request = builder.url(url)
                    .addHeader(SESSION_ID, sessionId)
                    .post(requestBody)
                    .build();
        } else {
            request = builder.url(url)
                    .post(requestBody)
                    .build();
        }
        // enqueue returns at once; the callback later runs on an OkHttp worker thread, not on the
        // main thread.
        client.newCall(request).enqueue(callback);

    }

    public void headerJsonEnqueue(String api, Boolean isLoginStatus, Object o, Callback callback) {
        String URL = ApiManager.host("https://service.example") + api;
        Gson gson = new Gson();
        // Gson serializes a null object to the text "null".
        String json = gson.toJson(o);
        RequestBody body = RequestBody.create(JSON, json);
        Request.Builder builder = new Request.Builder();
        Request request;
        if (isLoginStatus) {

            request = builder.url(URL)
                    .addHeader(SESSION_ID, sessionId)
                    .post(body)
                    .build();
        } else {
            request = builder.url(URL)
                    .post(body)
                    .build();
        }
        client.newCall(request).enqueue(callback);
    }
}
