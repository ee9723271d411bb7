/*
 * Shows a web page whose URL and title come from the launching intent. When the title matches the
 * cancel-account string, it also shows a panel where the user ticks an agreement and confirms that
 * the account should be cancelled. All clicks go through viewClick. The confirm button is gated by
 * ifSel and opens a two-button dialog, and that dialog's onSure sends the cancel request. On
 * success the stored login data is cleared, the phone-code login screen is started and every
 * activity is finished.
 */
package com.meldarel.prompt.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.meldarel.prompt.R;
import com.meldarel.prompt.base.BaseActivity;
import com.meldarel.prompt.base.BaseApplication;
import com.meldarel.prompt.net.BaseResponse;
import com.meldarel.prompt.net.Requst.UserRequestDao;
import com.meldarel.prompt.net.RxNetCallback;
import com.meldarel.prompt.net.exception.ApiException;
import com.meldarel.prompt.utils.SPUtils;
import com.meldarel.prompt.utils.activity.AppManager;
import com.meldarel.prompt.view.dialog.ContentDialog;

public class WebViewActivity extends BaseActivity {

    /**
     * Intent extra keys. The goToWebViewActivity launchers write them and initData reads them
     * back, so both sides must use the same constants.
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
    @BindView(R.id.ll_cancel_account)
    LinearLayout llCancelAccount;
    @BindView(R.id.image_sel)
    ImageView imageSel;
    /**
     * Checked state of the agreement icon. It starts false on every launch, setAgreementCheck
     * flips it and viewClick reads it to gate the cancel button.
     */
    boolean ifSel=false;
    private String url;
    private String title;

    /**
     * Built in initData and given its listener in initListen, so initListen depends on initData
     * having run first.
     */
    private ContentDialog mCancelAccountDialog;
    @Override
    protected int initLayout() {
        return R.layout.activity_webview;
    }



    /**
     * Sets up the shared title bar so that only the return icon and the activity header are
     * visible.
     */
    private void initTitleVeiw() {
        txtFragmentHeader.setVisibility(View.GONE);
        imgReturn.setVisibility(View.VISIBLE);
        imgTitleVipIcon.setVisibility(View.GONE);
        txtActivityHeader.setVisibility(View.VISIBLE);
        txtTitleRight.setVisibility(View.GONE);

    }
    @Override
    protected void initView() {
        initTitleVeiw();
    }

    @Override
    protected void initData() {
        // Both extras are null when the activity is started through the no-argument launcher. A
        // null title fails equalsIgnoreCase below, so the panel stays hidden in that case.
        url = getIntent().getStringExtra(EXTRA_URL);
        title = getIntent().getStringExtra(EXTRA_TITLE);
        // The panel is hidden first so that only an exact, case-insensitive title match makes it
        // visible, whatever the layout's default is.
        llCancelAccount.setVisibility(View.GONE);
        // The cancel-account panel is only shown on the cancel-account agreement page
        if(getStringResourse(R.string.tv_cancel_account).equalsIgnoreCase(title)){
            llCancelAccount.setVisibility(View.VISIBLE);
        }


        Log.e("fhxx", String.valueOf(url));
        txtActivityHeader.setText(title);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // always load the latest page, never from cache
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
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
                Log.d(TAG, "onPageFinished: finish");
            }

        });
        // The dialog needs the activity context and must exist before initListen attaches its
        // click listener.
        mCancelAccountDialog=new ContentDialog(mContent);

    }

    @Override
    protected void initListen() {
        mCancelAccountDialog.setDialogClickListener(new ContentDialog.DialogClickListener() {
            // The value passed to onSure is ignored. Confirming always sends the cancel request.
            @Override
            public void onSure(String value) {
                cancelAccount();
            }

            @Override
            public void onCancel() {
                mCancelAccountDialog.mHideDialog();
            }
        });
    }

    /**
     * Flips the flag and then redraws. For example, false becomes true and the checked icon
     * appears.
     */
    public void setAgreementCheck(){
        ifSel= !ifSel;
        setAgreementCheckShow();
    }
    /**
     * Maps ifSel onto one of two icons and changes no state itself.
     */
    public void setAgreementCheckShow(){
        if(ifSel){
            imageSel.setImageResource(R.mipmap.check_app_agreement_icon);
        }else{
            imageSel.setImageResource(R.mipmap.uncheck_app_agreement_icon);
        }
    }
    /**
     * Dispatches by view id. The binding class attaches this method to all four ids through
     * debouncing listeners.
     */
    @OnClick({R.id.btn_cancel_account, R.id.img_return, R.id.rl_err, R.id.image_sel})
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel_account:
                // Without a ticked agreement the user only sees a toast, and the dialog never
                // opens.
                if(!ifSel){
                    ToastShort(getStringResourse(R.string.toast_please_check_agreement));
                    return;
                }

                if (mCancelAccountDialog != null) {
                    mCancelAccountDialog.mShowDilaogTowButton(getStringResourse(R.string.tv_cancel_account_hint));
                }
                break;
            case R.id.image_sel:
                setAgreementCheck();
                break;
            case R.id.img_return:
                FinishActivity();
                break;
            case R.id.rl_err:
                // Reloads whatever page is currently showing by running JavaScript in it, rather
                // than loading the stored url again.
                webView.loadUrl("javascript:window.location.reload(true)");
                break;
        }
    }

    /**
     * On success the user sees a toast and is logged out. On error only a toast is shown, so the
     * panel stays on screen and the user can try again.
     */
    private void cancelAccount() {
        UserRequestDao.getInstance().cancelAccount(mContent, new RxNetCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse model) {
                ToastShort(getStringResourse(R.string.tv_cancel_account_finish));
                logout();
            }

            @Override
            public void onError(ApiException e) {
                ToastShort(getStringResourse(R.string.tv_cancel_account_fail));
            }
        },true);
    }

    /**
     * Removes seven stored login keys and blanks token and accountId in mmkv. It then starts the
     * login screen before calling finishAllActivity.
     */
    private void logout() {
        // clear the stored login state
        SPUtils.remove(BaseApplication.mContext, "LOCAL_USER_INFO");
        SPUtils.remove(BaseApplication.mContext, "LOCAL_USER_INFO_JSON_STR");
        SPUtils.remove(BaseApplication.mContext, "LOCAL_USER_ID");
        SPUtils.remove(BaseApplication.mContext, "LOCAL_USER_NAME");
        SPUtils.remove(BaseApplication.mContext, "LOCAL_MOBILE");
        SPUtils.remove(BaseApplication.mContext, "LOCAL_LOGIN_TOKEN");
        SPUtils.remove(BaseApplication.mContext, "IS_LOGIN");
        mmkv.encode("token", "");
        mmkv.encode("accountId", "");
        PhoneVerifyCodeLoginActivity.goToPhoneVerifyCodeLogin(this);
        AppManager.getInstance().finishAllActivity();
    }

    /**
     * Leaves both extras unset, so initData sees a null title and a null url.
     */
    public static void goToWebViewActivity(Context context) {
        Intent intent = new Intent(context, WebViewActivity.class);
        context.startActivity(intent);
    }

    /**
     * Puts title and url under the keys that initData reads.
     */
    public static void goToWebViewActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }
}
