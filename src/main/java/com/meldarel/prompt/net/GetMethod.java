/*
 * Sends HTTP GET requests with OkHttp. The *Execute methods block and return the body as a String;
 * the *Enqueue methods run asynchronously and pass the result to an OkHttp Callback. Each helper
 * only joins path pieces with "/" and hands off to one of two builder methods, which decide on the
 * host prefix and the sessionId header. The shared instance from getInstance holds one client and
 * the session id read when it was built.
 */
package com.meldarel.prompt.net;

import com.meldarel.prompt.base.BaseApplication;
import com.meldarel.prompt.utils.LogUtils;
import com.meldarel.prompt.utils.SPUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 使用OKHttp实现get请求
 */

public class GetMethod {

    private static final String GET_DATA_EXECTION = "获取数据异常";
    private static GetMethod getMethod;
    private OkHttpClient client ;
    private static final String METHOND_NAME = "方法名：";
    private static final String TAG = "GAGALIANG_APP";
    public static final String SESSION_ID = "sessionId";
    String sessionId;
    /**
     * sessionId is read once, with "" as the default, so a value stored after this instance exists
     * is never picked up.
     */
    public GetMethod() {
        client = new OkHttpClient();
        sessionId = (String) SPUtils.get(BaseApplication.mContext, GetMethod.SESSION_ID, "");
    }

    /**
     * The first call creates the instance and every later call returns that same one.
     */
    public static GetMethod getInstance() {
        if (getMethod == null) {
            getMethod = new GetMethod();
        }
        return getMethod;
    }

    /**
     * @param params     请求参数
     * @param path       基本路径
     * @param methodName 方法名
     */
    public String headerPathListExecute(List<String> params, String path, String methodName) throws IOException {
        for (String param : params) {
            path = path + "/" + param;
        }
        return getGetExecuteResponseData(path, methodName, true);
    }

    public String header2PathExecute(String name,String param,String path,String methodName) throws Exception{
        String namePath = name+"/"+param;
        String url = path + "/" + namePath;
        return getGetExecuteResponseData(url, methodName, true);
    }

    public String headerPathExecute(String param, String path, String methodName) throws Exception {
        String url = path + "/" + param;
        return getGetExecuteResponseData(url, methodName, true);
    }

    public String headerExecute(String param, String methodName) throws IOException {
        return getGetExecuteResponseData(param, methodName, true);
    }

    public String pathExecute(String param, String path, String methodName) throws IOException {
        // Here param comes first: pathExecute("p","q",m) requests "p/q", the reverse order of
        // pathEnqueue.
        String newParam = param + "/" + path;
        return getGetExecuteResponseData(newParam, methodName, false);
    }

    public String apiExecute(String param, String methodName) throws IOException {
        return getGetExecuteResponseData(param, methodName, false);
    }


    /**
     * @param param       拼接后链接
     * @param methodName  方法名
     * @param hasBasePath 为false时携带sessionId请求头
     */
    public  String getGetExecuteResponseData(String param, String methodName, boolean hasBasePath) throws IOException {
        Request.Builder requestBuilder = new Request.Builder();
        Request request = null;
        // In this blocking path, true sends the URL as given with no header, and false adds the
        // sessionId header. No host is prefixed, so param must be a full URL.
        if (hasBasePath) {
            request = requestBuilder.url(param).get().build();
        } else {
            request = requestBuilder.url(param).get().addHeader(SESSION_ID, sessionId).build();
        }
        Response response = client.newCall(request).execute();
        // The body is read fully, and closed by string(), before the status is checked. A non-2xx
        // status then throws an IOException carrying the tag, the method name and the response
        // text.
        String data = response.body().string();
        if (response.isSuccessful()) {
            LogUtils.d(TAG + METHOND_NAME + methodName, data);
            return data;
        }
        throw new IOException(TAG + METHOND_NAME + methodName +response);
    }

    /**
     * @param param      参数列表
     * @param start      基本路径
     * @param callback   回调
     */
    public void headerPathListEnqueue(List<String> param, String start, Callback callback) {
        String path = start;
        for (String par : param) {
            path = path + "/" + par;
        }
        getGetEnqueueResponseData(path, true, callback);
    }

    public void header2PathEnqueue(String first,String seconde,String start,Callback callback){
        getGetEnqueueResponseData(start+"/"+first+"/"+seconde,true,callback);
    }

    /**
     * @param param    具体参数
     * @param start    基本路径
     * @param callback 回调
     */
    public void headerPathEnqueue(String param, String start, Callback callback) {
        getGetEnqueueResponseData(start + "/" + param, true, callback);
    }

    /**
     * @param param    头部路径
     * @param callback 回调
     */
    public void headerEnqueue(String param, Callback callback) {
        getGetEnqueueResponseData(param, true, callback);
    }

    /**
     * @param param    具体参数
     * @param path     基本路径
     * @param callback 回调
     */
    public void pathEnqueue(String param, String path, Callback callback) {
        param = path + "/" + param;
        getGetEnqueueResponseData(param, false, callback);
    }

    /**
     * The pairing here is the opposite of the blocking path. true prefixes ApiManager.host(HOST)
     * and adds sessionId, so headerPathEnqueue("1","/d",cb) requests HOST + "/d/1". false sends
     * param as a full URL with no header.
     */
    public void getGetEnqueueResponseData(String param, boolean hasBasePath, Callback callback) {
        Request.Builder requestBuilder = new Request.Builder();
        Request request = null;
        if (hasBasePath) {
            request = requestBuilder.url(ApiManager.host(ApiManager.HOST) + param).get().addHeader(SESSION_ID, sessionId).build();
        } else {
            request = requestBuilder.url(param).get().build();
        }
        // enqueue returns at once, and OkHttp runs the callback on its own background thread, so
        // any UI work must be posted back to the main thread.
        client.newCall(request).enqueue(callback);
    }
}
