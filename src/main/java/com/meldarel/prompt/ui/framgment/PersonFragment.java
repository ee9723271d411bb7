/*
 * Shows the user's profile page and routes its menu taps. On setup it fills the title bar and
 * creates the two ContentDialogs. It then loads the user record from SharedPreferences, or from
 * the server when none is cached, and wires the dialog callbacks. The loaded record lives in
 * userInfo and is drawn by initUserInfoView, which runs again after every successful server fetch;
 * each fetched record is written back to the same preference key. Every tap first passes the login
 * gate in viewClick, then opens another activity, a share sheet, an input or confirm dialog, or a
 * copy-to-clipboard dialog filled from stored preference values.
 */
package com.meldarel.prompt.ui.framgment;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.meldarel.prompt.R;
import com.meldarel.prompt.base.BaseApplication;
import com.meldarel.prompt.base.BaseFragment;
import com.meldarel.prompt.data.model.response.BindMobileBean;
import com.meldarel.prompt.data.model.response.UserInfoBean;
import com.meldarel.prompt.net.ApiManager;
import com.meldarel.prompt.net.Requst.UserRequestDao;
import com.meldarel.prompt.net.RxNetCallback;
import com.meldarel.prompt.net.exception.ApiException;
import com.meldarel.prompt.ui.activity.AboutMeActivity;
import com.meldarel.prompt.ui.activity.MemberCashierActivity;
import com.meldarel.prompt.ui.activity.SettingActivity;
import com.meldarel.prompt.ui.activity.WebViewVideoPlayActivity;
import com.meldarel.prompt.utils.CheckApkExist;
import com.meldarel.prompt.utils.SPUtils;
import com.meldarel.prompt.view.dialog.ContentDialog;
import com.meldarel.prompt.view.image.CircleImageView;

import java.util.HashMap;
import java.util.Objects;

public class PersonFragment extends BaseFragment {
    /**
     * The view fields below are assigned by PersonFragment_ViewBinding when the layout is bound
     * and set back to null by its unbind, so they hold views only between those two calls.
     */
    @BindView(R.id.txt_fragment_header)
    TextView txtFragmentHeader;
    @BindView(R.id.img_return)
    ImageView imgReturn;
    @BindView(R.id.img_title_vip_icon)
    ImageView imgTitleVipIcon;
    @BindView(R.id.txt_activity_header)
    TextView txtActivityHeader;
    @BindView(R.id.tv_name)
    TextView tvName;
    /**
     * Bound to btn_open_member; initUserInfoView switches its label to the renewal text when vip
     * is 1.
     */
    @BindView(R.id.btn_open_member)
    Button btnOpenMenber;
    /**
     * Bound to tv_id; initUserInfoView writes the user id, not a phone number, into it.
     */
    @BindView(R.id.tv_id)
    TextView tvPhone;
    @BindView(R.id.rl_gongzhonghao)
    RelativeLayout rlGongzhonghao;
    /**
     * setViewData makes this row visible only when the channel_number request parameter equals
     * WLN2.
     */
    @BindView(R.id.rl_lianxi)
    RelativeLayout rlLianxi;
    @BindView(R.id.image_avatar)
    CircleImageView imageAvatar;

    /**
     * Shows the fragment header with the person tab title and hides the back arrow, the VIP icon
     * and the activity header.
     */
    private void initTitleVeiw() {
        txtFragmentHeader.setVisibility(View.VISIBLE);
        txtFragmentHeader.setText(R.string.launch_main_navigation_person);

        imgReturn.setVisibility(View.GONE);
        imgTitleVipIcon.setVisibility(View.GONE);
        txtActivityHeader.setVisibility(View.GONE);
    }

    /**
     * Created in setViewData and given callbacks in initListener; the first collects an activation
     * code, the second confirms opening the QQ client.
     */
    private ContentDialog activationCodeDialog;
    private ContentDialog jumpThirdDialog;

    /**
     * Null until a cached or fetched record is loaded, and stays null while logged out;
     * initUserInfoView draws nothing while it is null.
     */
    private UserInfoBean.InfoBean userInfo;

    public static PersonFragment newInstance() {
        PersonFragment fragment = new PersonFragment();
        // The arguments bundle is left empty.
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_person;
    }

    @Override
    public void setViewData(View view) {
        super.setViewData(view);
        // Order matters here. The dialogs must exist before initListener attaches callbacks, and
        // getUserInfo must run before initUserInfoView so that a cached record is drawn at once.
        initTitleVeiw();
        activationCodeDialog = new ContentDialog(mActivity);
        jumpThirdDialog = new ContentDialog(mActivity);
        getUserInfo();//获取用户信息
        initUserInfoView();
        initListener();
        // requireNonNull throws NullPointerException when COMMONPARAMS has no channel_number, so
        // that key must be set before this view is built.
        if(Objects.requireNonNull(ApiManager.COMMONPARAMS.get("channel_number")).equals("WLN2")){
            rlLianxi.setVisibility(View.VISIBLE);
        }

    }

    private void initListener() {
        activationCodeDialog.setDialogClickListener(new ContentDialog.DialogClickListener() {
            @Override
            public void onSure(String data) {
                // String.valueOf turns a null input into the text null instead of failing.
                String code = String.valueOf(data);
                activationCode(code);
            }

            @Override
            public void onCancel() {
                //不做反应
            }

        });

        jumpThirdDialog.setDialogClickListener(new ContentDialog.DialogClickListener() {
            @Override
            public void onSure(String data) {
                // The boolean result of joinQQGroup is ignored here.
                joinQQGroup();
            }

            @Override
            public void onCancel() {
                //不做反应
            }

        });


    }

    /**
     * An accepted code triggers a refetch of the user record, so the VIP state and the cache pick
     * up the activation; a rejected code or a network error only shows a toast.
     */
    private void activationCode(String code) {
        HashMap<String, String> map = new HashMap<>();
        map.put("code", code);

        UserRequestDao.getInstance().activationCode(mActivity, map, new RxNetCallback<BindMobileBean>() {
            @Override
            public void onSuccess(BindMobileBean bindMobileBean) {
                // 服务端拒绝激活码时 ret 仍为 200，以 code 非 0 表示
                if (bindMobileBean.getCode() != 0) {
                    Toast.makeText(mActivity, "fail : " + bindMobileBean.getMsg(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // getApiUserInfo also rewrites the cached record in preferences.
                getApiUserInfo();
                Toast.makeText(mActivity, "success", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(ApiException e) {
                Toast.makeText(mActivity, "fail : " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }, true);

    }

    /**
     * Returns early while userInfo is null; getApiUserInfo calls this method again once a record
     * arrives.
     */
    private void initUserInfoView() {
        if (userInfo == null) {
            return;
        }
        if (userInfo.getVip() == 1) {
            btnOpenMenber.setText(getStringResourse(R.string.tv_member_renewal));
        }
        tvName.setText(userInfo.getNickname()); //设置昵称
        // An 11-character nickname such as abcdefghijk keeps its first three and last four
        // characters and shows as abc****hijk; a nickname of any other length is shown unchanged.
        if (userInfo.getNickname().length() == 11) {
            tvName.setText(userInfo.getNickname().substring(0, 3) + "****" + userInfo.getNickname().substring(7));//11位昵称按手机号打码显示
        } else {
            tvName.setText(userInfo.getNickname());
        }
        // Appending an empty string makes the id a String, so setText never takes a numeric id as
        // a string resource id.
        tvPhone.setText(userInfo.getId() + "");
        // Loads with the application context, so the request is not tied to this fragment's
        // lifecycle; a failed load shows app_logo.
        Glide.with(mActivity.getApplicationContext())
                .asDrawable()
                .apply(new RequestOptions().error(R.mipmap.app_logo))
                .load(userInfo.getAvatar())
                .into(imageAvatar);

        // Only the English language setting hides the public-account row.
        if (SPUtils.get(BaseApplication.mContext, "SP_LANGUAGE", "").equals("en")) {//如果是英语语言包
            rlGongzhonghao.setVisibility(View.GONE);// 隐藏微信公众号
        }

    }


    /**
     * Works cache-first: a record stored under LOCAL_USER_INFO_JSON_STR is used without a network
     * call, and only a missing record triggers getApiUserInfo. When logged out, the name field
     * shows the login hint and userInfo stays null.
     */
    private void getUserInfo() {
        if (!checkIsLogin()) {
            tvName.setText(getStringResourse(R.string.tv_verify_code_login_hint));
            return;
        }
        userInfo = SPUtils.getUserInfo(BaseApplication.mContext, "LOCAL_USER_INFO_JSON_STR");
        if (userInfo != null) {
            return;
        }
        getApiUserInfo();
    }

    /**
     * Accepts a response only when code is 0 and info is present; any other response, and any
     * error, leaves both userInfo and the cache unchanged.
     */
    private void getApiUserInfo() {
        UserRequestDao.getInstance().getUserInfo(mActivity, new RxNetCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean userInfoBean) {
                if (userInfoBean.getCode() == 0 && userInfoBean.getInfo() != null) {
                    userInfo = userInfoBean.getInfo();
                    initUserInfoView();
                    // Saving the record means the next getUserInfo reads it from preferences
                    // instead of calling the server.
                    getUserInfoSuccess(userInfoBean.getInfo());
                }
            }

            @Override
            public void onError(ApiException e) {
            }
        }, true);
    }

    private void getUserInfoSuccess(UserInfoBean.InfoBean info) {
        saveUserInfo(info);
    }

    private void saveUserInfo(UserInfoBean.InfoBean info) {
        SPUtils.saveUserInfo(BaseApplication.mContext, "LOCAL_USER_INFO_JSON_STR", info);
    }

    /**
     * PersonFragment_ViewBinding routes clicks from all ten ids to this method.
     */
    @OnClick({R.id.btn_open_member, R.id.rl_gongzhonghao, R.id.rl_lianxi, R.id.rl_person_vip, R.id.rl_about_me, R.id.rl_person_activation_code, R.id.rl_person_bluetooth, R.id.rl_setting, R.id.rl_share, R.id.rl_web})
    public void viewClick(View view) {
        // When checkAndToLogin returns false, no branch runs, share and about included.
        if (!checkAndToLogin()) {//如果未登录，则先进行登录
            return;
        }
        switch (view.getId()) {
            case R.id.btn_open_member:
            // The member button falls through to the VIP row, so both open the cashier.
            case R.id.rl_person_vip://点击会员
                MemberCashierActivity.goToMemberCashierActivity(mActivity);
                break;
            case R.id.rl_about_me://关于我
                AboutMeActivity.goToAboutMeActivity(mActivity);
                break;
            case R.id.rl_gongzhonghao://微信公众号
                showCopyDialog((String) SPUtils.get(BaseApplication.mContext, "LOCAL_ABOUT_MI", ""), "LOCAL_ABOUT_MI");
                break;
            case R.id.rl_lianxi://联系客服
                // English users get the service email to copy instead of the QQ prompt;
                // joinQQGroup repeats the same language check.
                if (SPUtils.get(BaseApplication.mContext, "SP_LANGUAGE", "").equals("en")) {//如果是英语语言包
                    showCopyDialog((String) SPUtils.get(BaseApplication.mContext, "LOCAL_SERVICE_EMAIL", ""), "LOCAL_SERVICE_EMAIL");
                    break;
                }
                jumpThirdDialog.mShowDilaogTowButton("是否允许“" + getStringResourse(R.string.app_name) + "“打开“QQ”联系客服？");
                break;
            case R.id.rl_person_activation_code://点击激活码
                //弹出激活码输入框
                activationCodeDialog.mShowDilaogInputEditText(getStringResourse(R.string.tv_activation_code), getStringResourse(R.string.tv_input_activation_code_hint));
                break;
            case R.id.rl_person_bluetooth://点击遥控器
                // An empty string is passed on when no remote-control URL is stored.
                String bluetoothUrl = (String) SPUtils.get(BaseApplication.mContext, "LOCAL_BLUECONTROL", "");
                WebViewVideoPlayActivity.goToWebViewActivity(mActivity, getStringResourse(R.string.tv_bluetooth), bluetoothUrl);
                break;
            case R.id.rl_setting://点击设置
                SettingActivity.goToSettingActivity(mActivity);
                break;
            case R.id.rl_share://点击分享
                share();
                break;
            case R.id.rl_web://点击网页跳转
                showCopyDialog((String) SPUtils.get(BaseApplication.mContext, "LOCAL_WEB_URL", ""), "LOCAL_WEB_URL");
                break;
        }
    }


    /**
     * Sends the stored download link as plain text with ACTION_SEND and no chooser; startActivity
     * throws ActivityNotFoundException if no app accepts text/plain.
     */
    private void share() {
        String downloadUrl = (String) SPUtils.get(BaseApplication.mContext, "LOCAL_SHARE_DOWNLOAD_URL", "");
        Intent textIntent = new Intent();
        textIntent.setAction(Intent.ACTION_SEND);
        textIntent.putExtra(Intent.EXTRA_TEXT, downloadUrl);
        textIntent.setType("text/plain");
        startActivity(textIntent);
    }


    public void toQQ() {
        String serviceUrl = (String) SPUtils.get(BaseApplication.mContext, "LOCAL_SERVICE_URL", "");
        // A chat is opened only when the client is installed and the intent resolves; otherwise a
        // toast names the check that failed.
        boolean installAvilible = CheckApkExist.checkAppInstalled(mActivity, "com.tencent.mobileqq");
        if (installAvilible) {
            String qqUrl = "mqqwpa://im/chat?chat_type=group&uin=100000001&version=1";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl));
            boolean validIntent = CheckApkExist.isValidIntent(mActivity, intent);
            if (validIntent) {
                startActivity(intent);
            } else {
                Toast.makeText(mActivity, "客服QQ群异常", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mActivity, "请先安装QQ客户端", Toast.LENGTH_SHORT).show();
        }
    }


    /****************
     *
     * 发起手Q加群流程；英语语言包下改为显示客服邮箱
     *
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     ******************/
    public boolean joinQQGroup() {
        // Both values are read before the branch, and the email is used only in English.
        String language = (String) SPUtils.get(BaseApplication.mContext, "SP_LANGUAGE", "");
        String email = (String) SPUtils.get(BaseApplication.mContext, "LOCAL_SERVICE_EMAIL", "");
        if (language.equals("en")) {
            showCopyDialog(email, "LOCAL_SERVICE_EMAIL");
            return false;
        }

        String qq = (String) SPUtils.get(BaseApplication.mContext, "LOCAL_SERVICE_QQ", "");
        String key = (String) SPUtils.get(BaseApplication.mContext, "LOCAL_SERVICE_QQKEY", "");

        // Returns true only when startActivity returns normally; every other path shows a copy
        // dialog with the stored QQ number, so the user can add it by hand.
        boolean installAvilible = CheckApkExist.checkAppInstalled(mActivity, "com.tencent.mobileqq");
        //当QQ客户端存在的时候 则用QQ客户端打开
        if (installAvilible) {
            Intent intent = new Intent();
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
            // Any exception from startActivity, such as no activity handling this scheme, is
            // caught and turned into the fallback copy dialog.
            try {
                startActivity(intent);
                return true;
            } catch (Exception e) {
                // 未安装手Q或安装的版本不支持
                e.printStackTrace();
                showCopyDialog(qq, "LOCAL_SERVICE_QQ");
                Log.d(TAG, "joinQQGroup: " + e.getMessage());
                return false;
            }
        } else {
            // When the client is missing, both the toast and the copy dialog are shown.
            Toast.makeText(mActivity, "请先安装QQ客户端", Toast.LENGTH_SHORT).show();
            showCopyDialog(qq, "LOCAL_SERVICE_QQ");
            return false;
        }
    }

    /**
     * Picks the title from the preference key name, ignoring case. LOCAL_ABOUT_MI gets the
     * public-account hint, LOCAL_WEB_URL gets the web label plus a colon, and any other key gets
     * the service hint. For example, LOCAL_WEB_URL with a stored url shows the web label, a colon
     * and then the url; an empty msg shows the title alone.
     */
    public void showCopyDialog(String msg, String name) {
        String title = getStringResourse(R.string.tv_dialog_service_hint);
        if (name.equalsIgnoreCase("LOCAL_ABOUT_MI")) {
            title = getStringResourse(R.string.tv_dialog_public_account_hint);
        } else if (name.equalsIgnoreCase("LOCAL_WEB_URL")) {
            title = getStringResourse(R.string.tv_web) + ":";
        }
        // The dialog is not cancelable, so back and outside taps leave it open; only Copy or
        // Cancel closes it.
        new AlertDialog.Builder(mActivity).setTitle(getStringResourse(R.string.tv_dialog_hint))
                .setMessage(title + msg)
                .setCancelable(false)
                .setPositiveButton(getStringResourse(R.string.tv_dialog_copy), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies only msg, without the title prefix shown in the dialog.
                        cm.setText(msg);
                    }
                }).setNegativeButton(getStringResourse(R.string.cancel), null)
                .create().show();
    }

}
