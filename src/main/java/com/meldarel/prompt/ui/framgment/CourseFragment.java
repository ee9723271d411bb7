/*
 * Shows a web page inside a pull-to-refresh layout, with an error panel that replaces the page
 * when no address is known or the main page fails to load. The address is read through SPUtils
 * under the key LOCAL_HELP_URL, with an empty string as the default. setViewData sets up the title
 * bar, then the web view, then the refresh listener. While the address is empty, a retry loop
 * runs: a message sent one second later triggers an auto refresh, and onRefresh reads the address
 * again. The url field and the refresh flag are shared between the web view callbacks and the
 * refresh listener.
 */
package com.meldarel.prompt.ui.framgment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.meldarel.prompt.MainActivity;
import com.meldarel.prompt.R;
import com.meldarel.prompt.base.BaseApplication;
import com.meldarel.prompt.base.BaseFragment;
import com.meldarel.prompt.ui.activity.MemberCashierActivity;
import com.meldarel.prompt.utils.SPUtils;

public class CourseFragment extends BaseFragment {
    @BindView(R.id.img_return)
    ImageView imgReturn;
    @BindView(R.id.img_title_vip_icon)
    ImageView imgTitleVipIcon;
    @BindView(R.id.txt_fragment_header)
    TextView txtFragmentHeader;
    @BindView(R.id.txt_activity_header)
    TextView txtActivityHeader;
    @BindView(R.id.webview)
    WebView webView;
    @BindView(R.id.rl_err)
    RelativeLayout rlErr;
    @BindView(R.id.web_refresh)
    SmartRefreshLayout webRefresh;
    /**
     * Cached page address; both initWebView and checkUrlEmpty read it again from storage, and an
     * empty string means no address is known.
     */
    String url = "";
    /**
     * Stays true until the first page finishes. While it is true and a URL is known, onRefresh
     * ignores refresh triggers.
     */
    boolean refresh = true;
    /**
     * A Handler created without a Looper uses the Looper of the thread that builds the fragment,
     * so the retry runs there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Only RETRY_LOADING is handled: it hides the host's loading indicator and starts an
            // automatic refresh, which reaches onRefresh in initLinstener.
            if (msg.what == RETRY_LOADING) {
                ((MainActivity) mActivity).showLoading(false);
                webRefresh.autoRefresh();
            }
        }
    };
    /**
     * Message code for the delayed retry sent by retryLoading.
     */
    private static final int RETRY_LOADING = 1;

    @Override
    public int setLayoutId() {
        return R.layout.fragment_course;
    }

    /**
     * Sets the title text, hides the back arrow and the activity header, and makes the VIP icon
     * open the member cashier.
     */
    private void initTitleVeiw() {
        txtFragmentHeader.setVisibility(View.VISIBLE);
        txtFragmentHeader.setText(R.string.launch_main_navigation_course);
        imgReturn.setVisibility(View.GONE);
        imgTitleVipIcon.setVisibility(View.VISIBLE);
        txtActivityHeader.setVisibility(View.GONE);
        imgTitleVipIcon.setOnClickListener(view -> {
            // When checkAndToLogin returns false, the cashier screen is not opened.
            if (!checkAndToLogin()) return;
            MemberCashierActivity.goToMemberCashierActivity(mActivity);
        });
    }

    /**
     * Attaches an empty arguments bundle; the fragment reads no arguments in the code shown.
     */
    public static CourseFragment newInstance() {
        CourseFragment fragment = new CourseFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setViewData(View v) {
        super.setViewData(v);
        initTitleVeiw();
        // Order matters: initWebView may schedule a retry through checkUrlEmpty, and initLinstener
        // registers the refresh listener in the same call, well before the one second delay ends
        // and the retry's auto refresh needs it.
        initWebView();
        initLinstener();
    }

    private void initWebView() {
        url = (String) SPUtils.get(BaseApplication.mContext, "LOCAL_HELP_URL", "");
        Log.e("loadurl initWebView", url);
        WebSettings settings = webView.getSettings();
        // Zoom controls are hidden, and JavaScript is turned on for the loaded page.
        settings.setDisplayZoomControls(false);//去掉缩放按钮
        settings.setJavaScriptEnabled(true);
        checkUrlEmpty();
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.setVisibility(View.VISIBLE);
                rlErr.setVisibility(View.GONE);
                view.loadUrl(url);
                Log.e(TAG, "loadurl: shouldOverrideUrlLoading");
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors for sub-resources such as images or scripts are ignored; only a
                // main-frame failure changes the view.
                if (!request.isForMainFrame()) return;
                // A main page error swaps the web view for the error panel.
                rlErr.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                int errorCode = error.getErrorCode();
                String description = (String) error.getDescription();
                Log.e(TAG, "loadurl: onReceivedError " + errorCode + ":" + description);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Ends the pull-to-refresh animation and clears the flag, so later pulls reload
                // the page instead of being ignored.
                webRefresh.finishRefresh();
                refresh = false;
                Log.e(TAG, "loadurl: onPageFinished");
            }
        });
    }

    /**
     * Reads the address again and shows either the error panel or the web view. When it is empty,
     * it also starts a retry: retryLoading waits one second, autoRefresh fires onRefresh, and
     * onRefresh calls this method again. The loop repeats about once a second until a stored
     * address appears.
     */
    private void checkUrlEmpty() {
        url = (String) SPUtils.get(BaseApplication.mContext, "LOCAL_HELP_URL", "");
        if (url.equals("")) {
            rlErr.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            Log.e("loadurl checkUrlEmpty", url);
            retryLoading();
        } else {
            rlErr.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Casting mActivity to MainActivity means this fragment must be hosted by MainActivity, or
     * this line throws.
     */
    private void retryLoading() {
        Message message = new Message();
        message.what = RETRY_LOADING;
        ((MainActivity) mActivity).showLoading(true);
        // Delays the retry by 1000 ms, so an empty address is checked again about once a second.
        mHandler.sendMessageDelayed(message, 1000);
    }

    private void initLinstener() {
        webRefresh.setOnMultiPurposeListener(new OnMultiPurposeListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refreshes are ignored until the first page has finished loading, unless no URL
                // is known yet.
                if (refresh && !url.equals("")) return;
                Log.e("loadurl  onRefresh", url);
                // With no URL, the stored value is looked up again before loading. When it is
                // still empty the refresh ends and the scheduled retry tries again.
                if (url.equals("")) {
                    // With a stored address, checkUrlEmpty also swaps the error panel back to the
                    // web view before the load below.
                    checkUrlEmpty();
                    if (url.equals("")) {
                        webRefresh.finishRefresh();
                        return;
                    }
                    webView.loadUrl(url);
                    Log.e("loadurl  url", url);
                } else {
                    // A known address is reloaded in place, and the error panel from a previous
                    // main-frame failure is hidden.
                    webView.reload();
                    webView.setVisibility(View.VISIBLE);
                    rlErr.setVisibility(View.GONE);
                }
            }

            // Only onRefresh acts; the remaining callbacks are empty because the listener
            // interface requires them.
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

            }

            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {

            }

            @Override
            public void onHeaderReleased(RefreshHeader header, int headerHeight, int extendHeight) {

            }

            @Override
            public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int extendHeight) {

            }

            @Override
            public void onHeaderFinish(@NonNull RefreshHeader header, boolean success) {

            }

            @Override
            public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int extendHeight) {

            }

            @Override
            public void onFooterReleased(RefreshFooter footer, int footerHeight, int extendHeight) {

            }

            @Override
            public void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int extendHeight) {

            }

            @Override
            public void onFooterFinish(@NonNull RefreshFooter header, boolean success) {

            }

            @Override
            public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

            }
        });
    }


}
