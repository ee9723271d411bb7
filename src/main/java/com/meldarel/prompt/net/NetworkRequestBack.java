/*
 * Builds Retrofit service proxies over a single OkHttpClient that is created when the class loads.
 * The client logs full bodies in every build and uses a 7-second connect timeout. Its interceptor
 * adds the stored cookie and writes request and response summaries through XLog. createApi
 * resolves the host through ApiManager, warns with a Toast when offline, and returns a proxy from
 * a new Retrofit or from the cached upload Retrofit. resetCookie clears the cached cookie, so it
 * is reloaded from preferences on the next request.
 */
package com.meldarel.prompt.net;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.elvishew.xlog.XLog;
import com.meldarel.prompt.base.BaseApplication;
import com.meldarel.prompt.utils.LogUtils;
import com.meldarel.prompt.utils.SPUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class NetworkRequestBack {
    /**
     * Replaced on every non-upload call, so it keeps the base URL of the latest call.
     */
    private static Retrofit retrofit;
    /**
     * Created on the first upload call and then reused; later upload URLs are ignored.
     */
    private static Retrofit retrofitUpload;
    private static OkHttpClient mOkHttpClient;
    /**
     * Cookie parts shared by all requests; when either part is empty, the interceptor reloads both
     * from preferences.
     */
    private static String cookieName;
    private static String cookieValue;

    static {
        initOkHttpClient();
    }

    /**
     * Setting both parts to "" makes the next request read COOKIE_KEY and COOKIE_VALUE again.
     */
    public static void resetCookie() {
        cookieName = "";
        cookieValue = "";
    }

    /**
     * 获取请求服务实例
     */
    public static <T> T getNetService(Context context, Class<T> cls, String url) {
        return createApi(context, cls, url, false);
    }

    /**
     * 获取上传服务实例
     */
    public static <T> T getUploadNetService(Context context, Class<T> cls, String url) {
        return createApi(context, cls, url, true);
    }

    private static <T> T createApi(Context context, Class<T> cls, String url, boolean isUpload) {
        // The resolved value must be a base URL whose path ends in '/', or Retrofit rejects it.
        url = ApiManager.host(url);

        // 网络不可用时提示用户
        if (!NetUtils.isNetworkAvailable(context)) {
            // Only a Toast is shown and creation continues; a Toast needs the main thread, so
            // callers should run there.
            Toast.makeText(context, "网络异常，请检测一下网络", Toast.LENGTH_SHORT).show();
        }

        // Scalars comes before Gson, so String and primitive return types are handled as plain
        // text and other types are parsed by Gson.
        if (!isUpload) {
            // 正常模式
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(mOkHttpClient)//设置网络请求框架
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())//支持RxJava2
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

        } else {
            // 参数跟上面一样
            if (retrofitUpload == null && isUpload) {
                // Built only once; the else-if below returns this same instance for every later
                // upload call.
                retrofitUpload = new Retrofit.Builder()
                        .baseUrl(url)
                        .client(mOkHttpClient)//设置网络请求框架
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())//支持RxJava2
                        .addConverterFactory(ScalarsConverterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                return retrofitUpload.create(cls);
            } else if (retrofitUpload != null && isUpload) {
                return retrofitUpload.create(cls);
            }
        }
        // Reached only on the non-upload path.
        return retrofit.create(cls);
    }

    /**
     * 初始化OkHttp
     */
    private static void initOkHttpClient() {
        XLog.e("initOkHttpClient entry");
        // 打印请求Log
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // BODY is set regardless of build type, so full request and response bodies are logged in
        // release builds too.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        if (mOkHttpClient == null) {
            synchronized (NetworkRequestBack.class) {
                if (mOkHttpClient == null) {
                    // The lock with two null checks keeps a single client; the static block is the
                    // only caller.
                    mOkHttpClient = new OkHttpClient.Builder()
                            .addInterceptor(httpLoggingInterceptor)
                            .retryOnConnectionFailure(true)
                            .connectTimeout(7, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .addInterceptor(new Interceptor() {
                                @Override
                                public okhttp3.Response intercept(Chain chain) throws IOException {
                                    XLog.e("Response intercept");
                                    // Missing preference keys default to "", and in that case the
                                    // request is sent without a Cookie header.
                                    if (TextUtils.isEmpty(cookieName) || TextUtils.isEmpty(cookieValue)) {
                                        cookieName = (String) SPUtils.get(BaseApplication.mContext, "COOKIE_KEY", "");
                                        cookieValue = (String) SPUtils.get(BaseApplication.mContext, "COOKIE_VALUE", "");
                                    }

                                    // The request captured here is the one without the added
                                    // Cookie, so that header never appears in the request log.
                                    Request request = chain.request();
                                    // 记录请求信息
                                    logRequest(request);
                                    
                                    Response response;
                                    if (!TextUtils.isEmpty(cookieName) && !TextUtils.isEmpty(cookieValue)) {
                                        // addHeader appends, so a Cookie header already on the
                                        // request stays as well; the value has the form
                                        // name=value, for example "sid=abc".
                                        Request authorised = request.newBuilder()
                                                .addHeader("Cookie", cookieName + "=" + cookieValue)
                                                .build();
                                        response = chain.proceed(authorised);
                                    } else {
                                        response = chain.proceed(request);
                                    }
                                    
                                    // 记录响应信息
                                    logRequest(request);
                                    // logResponse only peeks at the body and returns the response
                                    // to pass on. Duration is always logged as 0.
                                    Response orignalResponse = logResponse(response, 0);
                                    // Logs the body object's toString, not its text, so the
                                    // body is still readable downstream.
                                    LogUtils.d("HTTP RSP", orignalResponse.body().toString());
                                    return orignalResponse;
                                }
                            })
                            .build();
                }
            }
        }
    }

    /**
     * 记录请求信息
     */
    private static void logRequest(Request request) {
        // Creates a new formatter on every call, because SimpleDateFormat is not thread-safe
        // across request threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        String timestamp = dateFormat.format(new Date());
        
        try {
            StringBuilder log = new StringBuilder();
            log.append("=== HTTP Request ===\n");
            log.append("Time: ").append(timestamp).append("\n");
            log.append("URL: ").append(request.url()).append("\n");
            log.append("Method: ").append(request.method()).append("\n");
            log.append("Headers: ").append(request.headers()).append("\n");
            
            if (request.body() != null) {
                // Only the presence of a body is noted; the body is never read.
                log.append("Request Body: [exists]\n");
            }
            
            XLog.d(log.toString());
        } catch (Exception e) {
            XLog.e("记录请求日志失败", e);
        }
    }

    /**
     * 记录响应信息并返回原 Response
     */
    private static Response logResponse(Response response, long durationNanos) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        String timestamp = dateFormat.format(new Date());
        
        try {
            StringBuilder log = new StringBuilder();
            log.append("=== HTTP Response ===\n");
            log.append("Time: ").append(timestamp).append("\n");
            log.append("URL: ").append(response.request().url()).append("\n");
            log.append("Status: ").append(response.code()).append(" ").append(response.message()).append("\n");
            // durationNanos divided by 1e6 gives milliseconds; an input of 0 prints as 0.0ms.
            log.append("Duration: ").append(durationNanos / 1e6).append("ms\n");
            log.append("Headers: ").append(response.headers()).append("\n");
            
            // 读取响应体
            ResponseBody originalBody = response.body();
            if (originalBody != null) {
                // Peeks at no more than 1 MB; the body itself stays unread and its bytes unchanged.
                String bodyString = response.peekBody(1024 * 1024).string();
                log.append("Response Body: ").append(bodyString).append("\n");
            }
            
            XLog.d(log.toString());
            XLog.d(log.append("=== End ===\n\n").toString());
        } catch (Exception e) {
            // Any failure is logged, and the response is returned unchanged.
            XLog.e("记录响应日志失败", e);
        }
        
        return response;
    }
}
