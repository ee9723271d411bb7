/*
 * Plays video embedded in a web page. It loads the intent's URL in a WebView with JavaScript, DOM
 * storage, mixed content and a cookie enabled. When the page asks for full screen,
 * MyWebChromeClient hides the WebView, places the page's player view in flVideoContainer and flips
 * the screen orientation through fullScreen. onHideCustomView undoes each of those steps.
 * onConfigurationChanged switches the window's full-screen flags to match the orientation, and
 * onDestroy releases the WebView.
 */
package com.meldarel.prompt.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.meldarel.prompt.R;
import com.meldarel.prompt.base.BaseActivity;

import java.lang.reflect.Method;

public class WebViewVideoPlayActivity extends BaseActivity {

    /**
     * These are the same key strings that WebViewActivity uses, but each class reads only its own
     * constants.
     */
    private static final String EXTRA_URL = "EXTRA_URL";
    private static final String EXTRA_TITLE = "EXTRA_TITLE";
    @BindView(R.id.txt_fragment_header)
    TextView txtFragmentHeader;
    @BindView(R.id.img_return)
    ImageView imgReturn;
    @BindView(R.id.img_title_vip_icon)
    ImageView imgTitleVipIcon;
    @BindView(R.id.txt_activity_header)
    TextView txtActivityHeader;
    @BindView(R.id.txt_title_right)
    TextView txtTitleRight;
    @BindView(R.id.webview)
    WebView webView;
    @BindView(R.id.rl_err)
    RelativeLayout rlErr;
    @BindView(R.id.flVideoContainer)
    FrameLayout flVideoContainer;
    private String url;
    private String title;

    @Override
    protected int initLayout() {
        return R.layout.activity_webview_video_play;
    }



    private void initTitleVeiw() {
        txtFragmentHeader.setVisibility(View.GONE);
        imgReturn.setVisibility(View.VISIBLE);
        imgTitleVipIcon.setVisibility(View.GONE);
        txtActivityHeader.setVisibility(View.VISIBLE);
        txtTitleRight.setVisibility(View.GONE);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // hardware acceleration is needed for video playback in the WebView
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        super.onCreate(savedInstanceState);


    }

    @Override
    protected void initView() {
        initTitleVeiw();
    }

    @Override
    protected void initData() {
        // Both values are null when the activity is launched through the no-argument
        // goToWebViewActivity.
        url = getIntent().getStringExtra(EXTRA_URL);
        title = getIntent().getStringExtra(EXTRA_TITLE);

        Log.e("fhxx", String.valueOf(url));
        txtActivityHeader.setText(title);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        // always load the latest page, never from cache
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Any failure of the reflective lookup or the invoke is caught and printed, so the page
        // still loads.
        try {
            // keep scripts in local html pages from accessing other origins
            Method m = webView.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
            if (m != null) {
                m.invoke(webView.getSettings(), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDomStorageEnabled(true);// enables localStorage and sessionStorage

        // Installing the chrome client lets the page's full-screen video requests reach
        // MyWebChromeClient.
        webView.setWebChromeClient(new MyWebChromeClient());

        // setMixedContentMode exists only from API 21, so older devices skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Stores the string "android" as a cookie for the page's URL and enables cookie
        // acceptance, both before the page is loaded.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(url, "android");
        cookieManager.setAcceptCookie(true);

        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.setVisibility(View.VISIBLE);
                rlErr.setVisibility(View.GONE);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.d(TAG, "onReceivedError: ");
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(TAG, "onReceivedError: finish");
            }

        });

    }

    @Override
    protected void initListen() {
    }

    /**
     * Only the return icon and the error layout are bound to this method. The error layout reloads
     * the current page through JavaScript.
     */
    @OnClick({R.id.img_return, R.id.rl_err})
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_return:
                FinishActivity();
                break;
            case R.id.rl_err:
                webView.loadUrl("javascript:window.location.reload(true)");
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // full screen in landscape, normal window in portrait
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
        }
    }

    // toggles between portrait and landscape
    private void fullScreen() {
        // Decides from the current orientation. Portrait requests landscape, and any other value,
        // including landscape, requests portrait.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            Log.i("ToVmp", "\u6a2a\u5c4f");
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Log.i("ToVmp", "\u7ad6\u5c4f");
        }
    }

    // shows the web page's video full screen in the video container
    private class MyWebChromeClient extends WebChromeClient {

        /**
         * Holds the callback from the latest onShowCustomView.
         */
        WebChromeClient.CustomViewCallback mCallback;

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            Log.i(TAG, "onShowCustomView");
            fullScreen();
            webView.setVisibility(View.GONE);

            flVideoContainer.setVisibility(View.VISIBLE);
            flVideoContainer.addView(view);

            mCallback = callback;
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            Log.i(TAG, "onHideCustomView");
            fullScreen();
            webView.setVisibility(View.VISIBLE);
            flVideoContainer.setVisibility(View.GONE);
            // Emptying the container means the next onShowCustomView adds its view to an empty
            // container instead of beside an old player.
            flVideoContainer.removeAllViews();

            super.onHideCustomView();
        }

    }

    @Override
    protected void onDestroy() {
        // The null check guards against the field having already been cleared. Destroying the
        // WebView ends its page and playback along with the activity.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Starts the player without extras, so url and title are null in initData.
     */
    public static void goToWebViewActivity(Context context) {
        Intent intent = new Intent(context, WebViewVideoPlayActivity.class);
        context.startActivity(intent);
    }

    /**
     * Puts title and url under the keys that initData reads.
     */
    public static void goToWebViewActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewVideoPlayActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }
}
