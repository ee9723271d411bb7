/*
 * Settings screen that shows the account's bound mobile number and cache size, and ties a
 * Bluetooth switch to the connection state reported by FastBleManagerSvr. initData builds the
 * confirm dialogs, the clear-cache timer, the broadcast receiver and the EventBus registration,
 * and initListen then attaches listeners to those dialogs, so it depends on initData having run
 * first. The Bluetooth switch is shared state: taps, permission results, dialog cancels and BLE
 * broadcasts each set it explicitly rather than trusting the CheckBox's own toggle. Logout and
 * account cancellation both end in logout(), which wipes stored credentials and restarts at the
 * phone login screen.
 */
package com.meldarel.prompt.ui.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.clj.fastble.BleManager;
import com.meldarel.prompt.R;
import com.meldarel.prompt.base.BaseActivity;
import com.meldarel.prompt.base.BaseApplication;
import com.meldarel.prompt.data.model.response.UserInfoBean;
import com.meldarel.prompt.net.BaseResponse;
import com.meldarel.prompt.net.Requst.UserRequestDao;
import com.meldarel.prompt.net.RxNetCallback;
import com.meldarel.prompt.net.exception.ApiException;
import com.meldarel.prompt.service.ble.FastBleManagerSvr;
import com.meldarel.prompt.utils.SPUtils;
import com.meldarel.prompt.utils.activity.AppManager;
import com.meldarel.prompt.utils.bean.MessageEvent;
import com.meldarel.prompt.utils.file.FileSizeUtils;
import com.meldarel.prompt.utils.file.FileUtils;
import com.meldarel.prompt.utils.language.MultiLanguageUtils;
import com.meldarel.prompt.view.dialog.ContentDialog;
import com.meldarel.prompt.view.popwindow.SelectLanguagePopwindow;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity for account, cache, language, overlay-permission and Bluetooth settings; layout comes
 * from initLayout and views are bound by ButterKnife.
 */
public class SettingActivity extends BaseActivity {

    @BindView(R.id.txt_activity_header)
    TextView txtActivityHeader;
    @BindView(R.id.img_return)
    ImageView imgReturn;
    @BindView(R.id.img_title_vip_icon)
    ImageView imgTitleVipIcon;
    @BindView(R.id.txt_fragment_header)
    TextView txtFragmentHeader;
    @BindView(R.id.txt_title_right)
    TextView txtTitleRight;
    /**
     * Holds the text from FileSizeUtils for the cache folder; the clear-cache click compares this
     * exact text with "0B" to decide whether anything needs clearing.
     */
    @BindView(R.id.tv_cache_size)
    TextView tvCacheSize;
    @BindView(R.id.tv_language)
    TextView tvLanguage;


    //退出登录 dialog
    private ContentDialog mLoginOutDialog;
    //注销账号
    private ContentDialog mCancelAccountDialog;
    //关闭蓝牙dialog
    private ContentDialog mCancelBleDialog;
    //定时器
    CountDownTimer timer;

    //是否已经绑定手机号
    private boolean isMobileBind = false;
    /**
     * Shows the masked mobile number or the unbound text, and also serves as the anchor view for
     * the language popup.
     */
    @BindView(R.id.tv_isbind)
    TextView tvIsBind;
    //蓝牙开关
    @BindView(R.id.check_open_ble)
    CheckBox checkOpenble;

    /**
     * Created once in initReceiver, registered there and unregistered in onDestroy.
     */
    private BLECmdBroadcastReceiver mBleCmdBroadcastReceiver;
    /**
     * Reloaded from the stored JSON user info every time setBindMobileView runs, i.e. in initData
     * and on every onResume.
     */
    private UserInfoBean.InfoBean userInfo;

    @Override
    protected int initLayout() {
        return R.layout.activity_setting;
    }

    /**
     * Turns the shared title bar into a plain back-button header with the settings title, hiding
     * the fragment header, VIP icon and right-hand text.
     */
    private void initTitleVeiw() {
        txtFragmentHeader.setVisibility(View.GONE);
        imgReturn.setVisibility(View.VISIBLE);
        imgTitleVipIcon.setVisibility(View.GONE);
        txtActivityHeader.setVisibility(View.VISIBLE);
        txtActivityHeader.setText(getStringResourse(R.string.tv_setting));
        txtTitleRight.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        initTitleVeiw();
        //初始化时要根据蓝牙连接状态，设置切换器
        boolean bleConnetStatue = FastBleManagerSvr.isBleConnetStatue();
        checkOpenble.setChecked(bleConnetStatue);
    }

    /**
     * Order matters: the dialogs must exist before initListen attaches listeners, and shootClear
     * must create the timer before any clear-cache tap calls timer.start().
     */
    @Override
    protected void initData() {
        //登出登录 dialog
        mLoginOutDialog = new ContentDialog(mContent);
        //注销账号 dialog
        mCancelAccountDialog = new ContentDialog(mContent);
        //关闭蓝牙dialog
        mCancelBleDialog = new ContentDialog(mContent);
        setBindMobileView();
        shootClear();
        updateCacheView();
        initReceiver();
        // Registered before the optional openBle below so a permission result event posted during
        // that call reaches onBlePermissionResult.
        EventBus.getDefault().register(this);
        //是否需要触发蓝牙连接
        boolean needConnectBLE = getIntent().getBooleanExtra("EXTRA_TRIGGER_BLE_CONNECT", false);
        if (needConnectBLE)openBle();
    }

    private void updateCacheView() {
        //计算大小
        String autoSize = FileSizeUtils.getAutoFileOrFilesSize(FileUtils.getDirPath(this, "/MeldaRelPrompt-Cache/"));
        tvCacheSize.setText(autoSize);
    }

    /**
     * 根据当前数据,设置绑定手机号码
     */
    private void setBindMobileView() {
        userInfo = SPUtils.getUserInfo(BaseApplication.mContext, "LOCAL_USER_INFO_JSON_STR");
        // Only an 11-character mobile counts as bound; isMobileBind is only ever set to true here,
        // never cleared.
        if (userInfo != null && userInfo.getMobile().length() == 11) {
            isMobileBind = true;
        }
        if (isMobileBind) {
            // Masks the middle digits, e.g. 13812345678 becomes "138" + "****" + "5678" =
            // 138****5678.
            tvIsBind.setText(userInfo.getMobile().substring(0, 3) + "****" + userInfo.getMobile().substring(7));
        } else {
            tvIsBind.setText(getStringResourse(R.string.tv_unbind));
        }
    }

    /**
     * Runs after initData, whose dialog instances these listeners are attached to.
     */
    @Override
    protected void initListen() {
        mLoginOutDialog.setDialogClickListener(new ContentDialog.DialogClickListener() {
            @Override
            public void onSure(String content) {
                logout();
            }

            @Override
            public void onCancel() {
                mLoginOutDialog.mHideDialog();
            }
        });
        mCancelAccountDialog.setDialogClickListener(new ContentDialog.DialogClickListener() {
            @Override
            public void onSure(String content) {
                cancelAccount();
            }

            @Override
            public void onCancel() {
                mCancelAccountDialog.mHideDialog();
            }
        });
        mCancelBleDialog.setDialogClickListener(new ContentDialog.DialogClickListener() {
            @Override
            public void onSure(String content) {
                cancelBle();
            }

            // The BLE dialog is only shown while connected, so cancelling it puts the switch back
            // to checked after the tap toggled it off.
            @Override
            public void onCancel() {
                mCancelBleDialog.mHideDialog();
                checkOpenble.setChecked(true);
            }
        });
        // A click listener rather than a checked-change listener, so programmatic setChecked calls
        // elsewhere do not re-enter openBle.
        checkOpenble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBleStatus(true);
            }
        });
    }

    /**
     * 退出登录，先清理本地缓存数据
     * 然后跳转到手机号验证码登录页面
     */
    private void logout() {
        //清空本地数据
        SPUtils.remove(BaseApplication.mContext, "LOCAL_USER_INFO");
        SPUtils.remove(BaseApplication.mContext, "LOCAL_USER_INFO_JSON_STR");
        SPUtils.remove(BaseApplication.mContext, "LOCAL_USER_ID");
        SPUtils.remove(BaseApplication.mContext, "LOCAL_USER_NAME");
        SPUtils.remove(BaseApplication.mContext, "LOCAL_MOBILE");
        SPUtils.remove(BaseApplication.mContext, "LOCAL_LOGIN_TOKEN");
        SPUtils.remove(BaseApplication.mContext, "IS_LOGIN");
        mmkv.encode("token", "");
        mmkv.encode("accountId", "");
        // The login screen is started before AppManager finishes the activity stack.
        PhoneVerifyCodeLoginActivity.goToPhoneVerifyCodeLogin(SettingActivity.this);
        AppManager.getInstance().finishAllActivity();
    }

    /**
     * 注销账号
     */
    private void cancelAccount() {
        // On success the server-side cancellation is followed by the same local wipe as logout; on
        // error only a toast is shown and the user stays signed in.
        UserRequestDao.getInstance().cancelAccount(mContent, new RxNetCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                ToastShort(getStringResourse(R.string.tv_cancel_account_finish));
                logout();
            }

            @Override
            public void onError(ApiException e) {
                ToastShort(getStringResourse(R.string.tv_cancel_account_fail));
            }
        }, true);
    }

    private void initReceiver() {
        if (mBleCmdBroadcastReceiver == null) {
            mBleCmdBroadcastReceiver = new BLECmdBroadcastReceiver();
        }
        // Only the actions added to this filter are delivered to the receiver.
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("BLE_ACTION_CONNET_SUCCESS");
        mIntentFilter.addAction("BLE_ACTION_CONNET_FAIL");
        mIntentFilter.addAction("BLE_ACTION_DISCONNET_SUCCESS");
        mIntentFilter.addAction("BLE_ACTION_X_CMD");
        mIntentFilter.addAction("BLE_ACTION_OK_CMD");
        mIntentFilter.addAction("BLE_ACTION_Y_CMD");
        mIntentFilter.addAction("BLE_ACTION_A_CMD");
        mIntentFilter.addAction("BLE_ACTION_B_CMD");
        mIntentFilter.addAction("BLE_ACTION_UP_CMD");
        mIntentFilter.addAction("BLE_ACTION_DOWM_CMD");
        registerReceiver(mBleCmdBroadcastReceiver, mIntentFilter);
    }

    /**
     * Delegates straight to openBle.
     */
    private void setBleStatus(boolean isOpen) {
        openBle();
    }

    /**
     * If the adapter is off, asks BleManager to enable it and unchecks the switch until a
     * connection is reported.
     */
    private void connectGatt() {
        Log.i(TAG, "connectGatt: entry");
        BleManager instance = BleManager.getInstance();
        boolean blueEnable = instance.isBlueEnable();
        if (blueEnable == false) {
            //启用蓝牙
            instance.enableBluetooth();
            checkOpenble.setChecked(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here makes a number bound in BindMobileActivity appear when the user returns.
        setBindMobileView();
    }

    @OnClick({R.id.btn_login_out, R.id.img_return, R.id.rl_bind_mobile, R.id.rl_yhxy, R.id.rl_yszc, R.id.rl_cancel_account, R.id.rl_clear_cache, R.id.rl_permission, R.id.rl_language_change})
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.img_return:
                finish();
                break;

            //绑定手机号
            case R.id.rl_bind_mobile:
                //如果未绑定
                if (isMobileBind == false) {
                    BindMobileActivity.goToBindMobileActivity(SettingActivity.this);
                } else {
                    ToastShort(getStringResourse(R.string.tv_mobile_bound));
                }
                break;

            //用户协议
            case R.id.rl_yhxy:
                // The agreement URL is read from preferences with an empty default and passed
                // unchanged to the web view.
                String yhxyUrl = (String) SPUtils.get(BaseApplication.mContext, "LOCAL_YHXY_URL", "");
                WebViewActivity.goToWebViewActivity(this, getStringResourse(R.string.tv_user_agreement), yhxyUrl);
                break;

            //隐私政策
            case R.id.rl_yszc:
                String yszcUrl = (String) SPUtils.get(BaseApplication.mContext, "LOCAL_YSZC_URL", "");
                WebViewActivity.goToWebViewActivity(this, getStringResourse(R.string.tv_privacy_policy), yszcUrl);
                break;

            //注销账号
            case R.id.rl_cancel_account:
                // This row opens the cancellation web page; the cancel-account dialog is not shown
                // from here.
                String cancelUrl = (String) SPUtils.get(BaseApplication.mContext, "LOCAL_CANCEL_XY_URL", "");
                WebViewActivity.goToWebViewActivity(this, getStringResourse(R.string.tv_cancel_account), cancelUrl);
                break;

            //清除缓存
            case R.id.rl_clear_cache:
                if (tvCacheSize.getText().toString().equals("0B")) {
                    ToastShort(getStringResourse(R.string.tv_clear_cache_nothing));
                    return;
                }
                // Deletion runs synchronously below, while the timer holds the loading dialog for
                // two seconds before onFinish recalculates and shows the new size.
                mLoadingProgressDialog.show();
                timer.start();
                FileUtils.deleteDir(FileUtils.getDirPath(this, "/MeldaRelPrompt-Cache/"), false);
                break;

            //悬浮窗权限设置
            case R.id.rl_permission:
                // Opens this app's overlay-permission page; request code 0 is not among those
                // onActivityResult handles.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 0);
                break;

            //退出登录
            case R.id.btn_login_out:
                // Shows a two-button confirm; its onSure path runs logout.
                if (mLoginOutDialog != null) {
                    mLoginOutDialog.mShowDilaogTowButton(getStringResourse(R.string.tv_login_out_check));
                }
                break;

            //切换语言
            case R.id.rl_language_change:
                languageChange();
                break;

        }
    }

    /**
     * 切换语言
     */
    private void languageChange() {
        SelectLanguagePopwindow selectLanguagePopwindow = new SelectLanguagePopwindow(this);
        // Shown at the bottom of the window, 400 pixels up, with tvIsBind used only to reach the
        // window.
        selectLanguagePopwindow.showAtLocation(tvIsBind, Gravity.BOTTOM, 0, 400);
        selectLanguagePopwindow.setOnSelectLanguageListener(new SelectLanguagePopwindow.OnSelectLanguageListener() {
            @Override
            public void onLanguageChange(String selectLanguage) {
                selectLanguage.equals("en");
                // After the locale is applied, all activities are finished and the splash screen
                // is launched so the UI is rebuilt in the chosen language.
                MultiLanguageUtils.changeAppLanguage(SettingActivity.this, selectLanguage);
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        AppManager.getInstance().finishAllActivity();
                        SpalshActivity.goToLaunchSpalsh(SettingActivity.this);
                    }
                }.start();
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    /**
     * Starts this screen with no extras, so EXTRA_TRIGGER_BLE_CONNECT is false and no Bluetooth
     * flow starts.
     */
    public static void goToSettingActivity(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    /**
     * Maps "en" to English and any other value to Chinese, saves "en" or "zh" under SP_LANGUAGE,
     * then updates this activity's resources.
     */
    public void changeAppLanguage(String language) {
        // sharedPreferences来实现语言设置的保存
        Resources resources = getResources();//获得res资源对象
        DisplayMetrics dm = resources.getDisplayMetrics();//获得屏幕参数：主要是分辨率，像素等。
        Configuration config = resources.getConfiguration();//获得设置对象
        if ("en".equals(language)) {
            config.setLocale(Locale.ENGLISH); // 英文
            SPUtils.put(BaseApplication.mContext, "SP_LANGUAGE", "en");
        } else {
            config.setLocale(Locale.CHINESE); // 中文
            SPUtils.put(BaseApplication.mContext, "SP_LANGUAGE", "zh");
        }
        resources.updateConfiguration(config, dm);
    }

    /**
     * 请求蓝牙相关权限结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlePermissionResult(MessageEvent msgEvent) {
        // Only events whose permission result type is 3 affect Bluetooth; granted retries openBle,
        // denied leaves the switch unchecked.
        if (msgEvent == null) {
            return;
        }
        int resultType = msgEvent.getPermissionResultType();
        if (resultType == 3) {
            if (msgEvent.isPermissionGranted()) {
                Log.d(TAG, "蓝牙权限已授予，重试openBle");
                openBle();
            } else {
                checkOpenble.setChecked(false);
            }
        }
    }

    /**
     * 启用蓝牙
     */
    @Override
    public void openBle() {
        // A bonded-device connect attempt is issued before the permission check.
        FastBleManagerSvr.boundedDeviceConnectGatt(this);
        // Without Bluetooth permissions the switch is forced off and the flow stops here.
        boolean hasBlePermis = FastBleManagerSvr.checkAndReqBluePermissions((Activity) mContent);
        //先判断权限，再判断蓝牙开关
        if (hasBlePermis == false) {
            checkOpenble.setChecked(false);
            return;
        } else {
            //判断连接状态，连接状态下，弹出关闭蓝牙Dialog
            if (FastBleManagerSvr.isBleConnetStatue() == true) {
                mCancelBleDialog.mShowDilaogTowButton("蓝牙已经链接且生效，是否断开蓝牙链接？");
            } else {
                // Called for its permission check and switch updates; its returned device name is
                // not used here.
                getConnectedBtDevice();
                enableBluetooth();
            }
        }
    }

    /**
     * 断开蓝牙连接
     */
    private void cancelBle() {
        //移除搜索的回调
        BleManager instance = BleManager.getInstance();
        // Stops any running scan before dropping connections, then re-syncs the switch with the
        // real state.
        instance.cancelScan();
        //断开已经连接的设备
        instance.disconnectAllDevice();
        setChechBleOpenStatus();
    }

    /**
     * 改变蓝牙开关状态
     */
    private void setChechBleOpenStatus() {
        // The switch follows the connection state from FastBleManagerSvr, with a disconnected
        // toast when no device remains.
        boolean bleConnetStatue = FastBleManagerSvr.isBleConnetStatue();
        checkOpenble.setChecked(bleConnetStatue);
        if (bleConnetStatue == false) {
            ToastShort(getStringResourse(R.string.bluethooth_device_disconnected));
        }
    }


    /**
     * 检查蓝牙相关权限，未授予时提示并关闭蓝牙开关
     */
    public boolean applyWritePermission() {
        // Logs each Bluetooth permission that is not granted, then asks
        // ShowPermissionsInfoAcyivity for the overall result.
        String[] permissions = ShowPermissionsInfoAcyivity.getBluePermissions();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mContent, permission) != PackageManager.PERMISSION_GRANTED) {
                Log.d("unhasRecordPermission: ", permission);
            }
        }
        boolean hasPermission = ShowPermissionsInfoAcyivity.hasPermissions(permissions, this);
        if (hasPermission == false) {
            // On a missing permission the switch label gets a location-permission hint appended
            // and the switch is unchecked.
            checkOpenble.setText(getStringResourse(R.string.tv_bluetooth) + "(使用专属蓝牙请开启定位权限)");
            ToastShort("使用专属蓝牙请开启定位权限！");
            Log.d("unhasRecordPermission: ", "requestPermissions");
            checkOpenble.setChecked(false);
        }
        return hasPermission;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("unhasRecordPermission: ", "onActivityResult" + requestCode);
        // For request codes 200 and 1, any Bluetooth permission still missing leads either to a
        // runtime request (from 200, using code 1) or to a denial toast (from 1).
        if (requestCode == 200 || requestCode == 1) {
            String[] permissions = ShowPermissionsInfoAcyivity.getBluePermissions();
            boolean needApplyWritePermission = false;
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    needApplyWritePermission = true;
                }
            }

            if (needApplyWritePermission) {
                if (requestCode == 200)
                    ActivityCompat.requestPermissions(this, permissions, 1);
                if (requestCode == 1)
                    ToastShort("您已拒绝了该权限！");
            }
        }
    }

    /**
     * Opens this app's system details page in a new task so the user can grant permissions
     * manually.
     */
    public void toSelfSetting() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    /**
     * 模拟清理
     */
    private void shootClear() {
        // Two seconds in total with one-second ticks; onTick does nothing and only onFinish
        // updates the UI.
        timer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // The null check protects against the loading dialog not having been created.
                if (mLoadingProgressDialog != null)
                    mLoadingProgressDialog.dismiss();
                // Recomputes the size after deletion, so the text usually becomes the empty value
                // that the clear-cache click compares with "0B".
                updateCacheView();
                ToastShort(getStringResourse(R.string.tv_clear_cache_finish));
            }
        };
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in initData; the check avoids unregistering twice.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mLoginOutDialog != null) {
            mLoginOutDialog.mHideDialog();
        }
        // The receiver is non-null only after initReceiver, so this guards an activity destroyed
        // before initData ran.
        if (mBleCmdBroadcastReceiver != null) {
            unregisterReceiver(mBleCmdBroadcastReceiver);
        }
    }

    private String getConnectedBtDevice() {
        // An empty name is returned when permissions are missing or the device has no Bluetooth
        // adapter; null is returned when no connected device is found.
        String connetedDeviceName = "";
        boolean bPermited = applyWritePermission();
        if (bPermited == false) return connetedDeviceName;
        BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter(); // 获取蓝牙适配器
        if (blueadapter == null) return connetedDeviceName;
        Set bondedDevices = blueadapter.getBondedDevices();  // 获取配对的设备
        if (bondedDevices != null && bondedDevices.size() > 0) {
            Iterator it = bondedDevices.iterator();
            while (it.hasNext()) {
                BluetoothDevice device = (BluetoothDevice) it.next();
                try {
                    // getConnectionState is looked up by reflection on the adapter, so the state
                    // read is the adapter's overall state; when it reports STATE_CONNECTED, the
                    // name of the first bonded device iterated is returned.
                    Method isConnectedMethod = blueadapter.getClass().getMethod("getConnectionState");
                    int isConnected = (int) isConnectedMethod.invoke(blueadapter);
                    if (isConnected == BluetoothAdapter.STATE_CONNECTED) {
                        connetedDeviceName = device.getName();
                        return connetedDeviceName;
                    }

                } catch (NoSuchMethodException e) {
                    // Reflection failures are printed and the loop moves on to the next bonded
                    // device.
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }

            }
        }
        return null;
    }

    /**
     * 开启蓝牙
     */
    private void enableBluetooth() {
        // When Bluetooth is off the switch is unchecked and the user is sent to settings; when it
        // is on, a scan starts and the connection broadcasts later clear the loading view.
        Log.i(TAG, "enableBluetooth: entry");
        BleManager instance = BleManager.getInstance();
        boolean blueEnable = instance.isBlueEnable();
        // 蓝牙未开启
        if (!blueEnable) {
            ToastShort("请打开蓝牙");
            // From Android M onward the system Bluetooth settings page is opened; earlier versions
            // ask BleManager to turn the adapter on directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                startActivity(intent);
            } else {
                instance.enableBluetooth();
            }
            checkOpenble.setChecked(false);
        } else {
            // 蓝牙以开启
            boolean supportBle = instance.isSupportBle();
            boolean blueEnabled = instance.isBlueEnable();
            // Missing BLE support only produces a toast; the enabled check below still decides
            // whether a scan starts.
            if (!supportBle) {
                ToastShort(getStringResourse(R.string.phone_no_bluethooth));
            }
            if (blueEnabled) {
                ToastShort(getStringResourse(R.string.bluethooth_is_open));
                // The loading view stays up until a connect, disconnect or fail broadcast arrives.
                FastBleManagerSvr.startScanBle(this);
                showLoading(true);
            } else {
                ToastShort(getStringResourse(R.string.bluethooth_turn_on_hint));
            }
        }
    }


    /**
     * 内部广播接收器
     */
    private class BLECmdBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Connection results drive the switch and close the loading view; key-command actions
            // only show a toast.
            switch (intent.getAction()) {
                //连接成功
                case "BLE_ACTION_CONNET_SUCCESS":
                    ToastShort(getStringResourse(R.string.bluethooth_device_connected));
                    checkOpenble.setChecked(true);
                    showLoading(false);
                    break;
                //断开连接
                case "BLE_ACTION_DISCONNET_SUCCESS":
                    ToastShort(getStringResourse(R.string.bluethooth_device_disconnected));
                    checkOpenble.setChecked(false);
                    showLoading(false);
                    break;
                //连接失败
                case "BLE_ACTION_CONNET_FAIL":
                    // On failure the switch is re-read from FastBleManagerSvr instead of being
                    // forced off.
                    setChechBleOpenStatus();
                    showLoading(false);
                    break;
                //蓝牙按键命令
                case "BLE_ACTION_MENU_CMD":
                case "BLE_ACTION_X_CMD":
                case "BLE_ACTION_Y_CMD":
                case "BLE_ACTION_A_CMD":
                case "BLE_ACTION_B_CMD":
                case "BLE_ACTION_LEFT_CMD":
                case "BLE_ACTION_RIGHT_CMD":
                case "BLE_ACTION_UP_CMD":
                case "BLE_ACTION_DOWM_CMD":
                case "BLE_ACTION_OK_CMD":
                    ToastShort(getStringResourse(R.string.bluethooth_device_cmd));
                    break;
                default:
                    break;
            }
        }
    }
}
