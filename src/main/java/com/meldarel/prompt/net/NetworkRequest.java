/*
 * Builds Retrofit service proxies that all share one OkHttpClient, which is created when the class
 * loads. The client logs traffic in debug builds and limits TLS sockets to 1.2/1.3 where the
 * platform offers them. It also adds a Cookie header taken from values in shared preferences.
 * createApi resolves the host through ApiManager and shows a Toast when the network is down. It
 * then returns a proxy from either a freshly built Retrofit or a cached upload Retrofit.
 * resetCookie clears the cached cookie, so the next request reloads it from preferences.
 */
package com.meldarel.prompt.net;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.elvishew.xlog.XLog;
import com.meldarel.prompt.BuildConfig;
import com.meldarel.prompt.base.BaseApplication;
import com.meldarel.prompt.utils.LogUtils;
import com.meldarel.prompt.utils.SPUtils;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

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

public class NetworkRequest {
    /**
     * Rebuilt on every non-upload call, so it holds the base URL from the most recent
     * getNetService call.
     */
    private static Retrofit retrofit;
    /**
     * Built on the first upload call and reused after that, so its base URL is the one passed to
     * that first call.
     */
    private static Retrofit retrofitUpload;
    /**
     * Both Retrofit instances use this client, so its timeouts, TLS setup and interceptors apply
     * to every service.
     */
    private static OkHttpClient mOkHttpClient;
    /**
     * Filled in by the interceptor; while either part is empty or null, the next request reads
     * both again from preferences.
     */
    private static String cookieName;
    private static String cookieValue;

    static {
        // Runs once when the class loads, so the client exists before createApi reads it.
        initOkHttpClient();
    }

    /**
     * Empty strings make the interceptor's isEmpty check true, so the next request reloads
     * COOKIE_KEY and COOKIE_VALUE; if preferences still hold the old values, those come back.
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
        // Retrofit rejects a base URL whose path does not end in '/', so the value returned by
        // ApiManager.host must satisfy that.
        url = ApiManager.host(url);

        // 网络不可用时提示用户
        if (!NetUtils.isNetworkAvailable(context)) {
            // Only a warning: the proxy is still built and returned. Because a Toast is shown
            // here, callers should run on the main thread.
            Toast.makeText(context, "网络异常，请检测一下网络", Toast.LENGTH_SHORT).show();
        }

        // Scalars is registered before Gson, and Retrofit uses the first converter that accepts a
        // type, so String and primitive bodies are handled as plain text and all other types go to
        // Gson.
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
                // Later upload calls take the else-if branch below and reuse this instance, so
                // their own url is ignored.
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
        // Only the non-upload path reaches here, because both upload branches return first.
        return retrofit.create(cls);
    }

    /**
     * 初始化OkHttp
     */
    private static void initOkHttpClient() {
        XLog.e("initOkHttpClient entry");
        // 打印请求Log
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // BODY level logs full request and response bodies and is used only in debug builds;
        // this interceptor is added before the cookie one, so the logged request lacks the Cookie
        // header that is added later.
        httpLoggingInterceptor.setLevel(BuildConfig.DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        // The null checks and the lock keep a single client; the static block is the only caller.
        if (mOkHttpClient == null) {
            synchronized (NetworkRequest.class) {
                if (mOkHttpClient == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .addInterceptor(httpLoggingInterceptor)
                            .retryOnConnectionFailure(true)
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS);
                    // Swaps the builder's socket factory; if one of the caught exceptions is
                    // thrown, the builder keeps OkHttp's default TLS settings.
                    enableTls12OnPreLollipop(builder);
                    builder.addInterceptor(new Interceptor() {
                        @Override
                        public okhttp3.Response intercept(Chain chain) throws IOException {
                            XLog.e("Response intercept");
                            // If either part is empty, both are reloaded; missing keys default to
                            // "", and then no header is added.
                            if (TextUtils.isEmpty(cookieName) || TextUtils.isEmpty(cookieValue)) {
                                cookieName = (String) SPUtils.get(BaseApplication.mContext, "COOKIE_KEY", "");
                                cookieValue = (String) SPUtils.get(BaseApplication.mContext, "COOKIE_VALUE", "");
                            }

                            Request request = chain.request();
                            Response response;
                            if (!TextUtils.isEmpty(cookieName) && !TextUtils.isEmpty(cookieValue)) {
                                // addHeader appends, so a Cookie header already on the request
                                // stays alongside this one. For example, name sid and value abc
                                // give "sid=abc".
                                Request authorised = request.newBuilder()
                                        .addHeader("Cookie", cookieName + "=" + cookieValue)
                                        .build();
                                response = chain.proceed(authorised);
                            } else {
                                response = chain.proceed(request);
                            }
                            // Logs the body object's toString rather than its text, so the stream
                            // is not consumed and Retrofit can still read it.
                            LogUtils.d("HTTP RSP", response.body().toString());
                            return response;
                        }
                    });
                    mOkHttpClient = builder.build();
                }
            }
        }
    }

    /**
     * 为 OkHttpClient 启用 TLS 1.2 协议
     */
    private static void enableTls12OnPreLollipop(OkHttpClient.Builder builder) {
        // A null KeyStore selects the platform's default trust store, so certificate checks stay
        // as they are and only the protocols change.
        try {
            // 使用系统默认的 TrustManager
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            // 创建 SSLContext
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // No key managers are given, so the client presents no certificate of its own.
            sslContext.init(null, trustManagers, new java.security.SecureRandom());

            // 创建自定义的 SSLSocketFactory，强制使用 TLS 1.2
            SSLSocketFactory sslSocketFactory = new Tls12SocketFactory(sslContext.getSocketFactory());

            // 配置 OkHttpClient 使用 TLS 1.2
            builder.sslSocketFactory(sslSocketFactory, (X509TrustManager) trustManagers[0]);

            XLog.d("TLS 1.2 support enabled for OkHttpClient");
        } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException e) {
            // Only these three checked exceptions are caught. A runtime error such as a failed
            // cast propagates out of the static initializer.
            XLog.e("Failed to enable TLS 1.2 support", e);
        }
    }

    /**
     * 记录请求信息
     */
    private static void logRequest(Request request) {
        // Creates a new formatter on every call, because SimpleDateFormat is not thread-safe and
        // requests can run on several threads.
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
                // Only the presence of a body is recorded; its contents are never read, so the
                // request is sent unchanged.
                log.append("Request Body: [exists]\n");
            }
            
            XLog.d(log.toString());
        } catch (Exception e) {
            XLog.e("记录请求日志失败", e);
        }
    }

    /**
     * 记录响应信息并返回一个包含响应内容的新 Response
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
            // Converts nanoseconds to milliseconds as a double, so 2,500,000 ns is printed as
            // 2.5ms.
            log.append("Duration: ").append(durationNanos / 1e6).append("ms\n");
            log.append("Headers: ").append(response.headers()).append("\n");
            
            // 读取响应体并重新构建
            ResponseBody originalBody = response.body();
            if (originalBody != null) {
                // 读取响应体内容
                String bodyString = originalBody.string();
                log.append("Response Body: ").append(bodyString).append("\n");
                
                // 创建新的 ResponseBody，因为原始的已经被读取
                ResponseBody newBody = ResponseBody.create(originalBody.contentType(), bodyString);
                Response newResponse = response.newBuilder().body(newBody).build();
                
                XLog.d(log.toString());
                // The log text is written twice, the second time with the end marker appended.
                XLog.d(log.append("=== End ===\n\n").toString());
                
                return newResponse;
            }
            
            XLog.d(log.toString());
            XLog.d(log.append("=== End ===\n\n").toString());
        } catch (Exception e) {
            // Any failure is logged, and the response passed in is returned.
            XLog.e("记录响应日志失败", e);
        }
        
        return response;
    }
}
