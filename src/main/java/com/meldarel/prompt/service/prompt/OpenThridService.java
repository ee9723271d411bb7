package com.meldarel.prompt.service.prompt;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.mmkv.MMKV;
import com.meldarel.prompt.R;
import com.meldarel.prompt.utils.DisplayUtil;
import com.meldarel.prompt.utils.bean.MessageEvent;
import com.meldarel.prompt.utils.language.MultiLanguageUtils;

import org.greenrobot.eventbus.EventBus;

public class OpenThridService extends Service {
    // 定义浮动窗口布局
    View inflate;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    int viewWidth;
    int viewHeight;
    int id;
    String token;
    String accountId;

    Button btn_send;
    ImageView image_close;
    TextView tv_xuanfu;
    TextView tvDouYin;

    private MMKV mmkv;

    @Override
    public void onCreate() {
        super.onCreate();
        MultiLanguageUtils.initAppLanguage(this);
        mmkv = MMKV.defaultMMKV();
        //获取WindowManager服务
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // 设置LayoutParam
        layoutParams = new WindowManager.LayoutParams();
        // Android O and later require TYPE_APPLICATION_OVERLAY for overlay windows. Older releases
        // use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        viewWidth = DisplayUtil.dp2px(getApplicationContext(), 360);
        viewHeight = DisplayUtil.dp2px(getApplicationContext(), 320);
        layoutParams.format = PixelFormat.RGBA_8888;
        //停靠在底部
        layoutParams.gravity = Gravity.BOTTOM;
        //将悬浮窗设置成不可获取焦点状态
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        //显示内容需要的宽高px
        layoutParams.width = viewWidth;
        layoutParams.height = viewHeight;
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 获取传递过来的数据
        if (intent != null) {
            // -1 marks a missing id. A null intent means a sticky restart, so the stored
            // credentials are used instead of extras.
            id = intent.getIntExtra("id", -1); // -1 是默认值
            token = intent.getStringExtra("token");
            accountId = intent.getStringExtra("accountId");
        } else {
            // 处理 intent 为空的情况
            id = -1;
            // Both fall back to "" when nothing was stored.
            token = mmkv.decodeString("token","");
            accountId = mmkv.decodeString("accountId","");
            Log.e("OpenThridService", "Intent is null, using default values");
        }
        // 显示悬浮窗口
        showFloatingWindow();
        return START_STICKY;
    }

    private void showFloatingWindow() {
        // 3.使用LayoutInflater将视图布局加载进来
        if (Settings.canDrawOverlays(this)) {
            inflate = LayoutInflater.from(this).inflate(R.layout.service_open_thrid, null);

            btn_send = inflate.findViewById(R.id.btn_send);
            image_close = inflate.findViewById(R.id.image_close);
            tv_xuanfu = inflate.findViewById(R.id.tv_xuanfu);
            tvDouYin = inflate.findViewById(R.id.tv_open_douyin);

            // Binding routes the app buttons to viewClick through OpenThridService_ViewBinding. It
            // must run on the inflated view before the window is shown.
            ButterKnife.bind(this, inflate);
            // 4.显示
            windowManager.addView(inflate, layoutParams);

            click();
        }
    }
    public void click() {
        image_close.setOnClickListener(v -> closeSelf());
    }

    private void closeSelf() {
        MessageEvent messageEvent = new MessageEvent();
        messageEvent.setStopAuto(true);
        // Sticky posting lets subscribers that register after this service has gone still receive
        // the stop flag.
        EventBus.getDefault().postSticky(messageEvent);
        stopSelf();
        // The window must be removed explicitly. stopSelf alone leaves it on screen.
        windowManager.removeView(inflate);
    }


    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    /**
     * Every id listed here must exist in service_open_thrid, because the binding looks each one up
     * as a required view.
     */
    @OnClick({R.id.tv_open_qingyan, R.id.tv_open_b612, R.id.tv_open_meitu, R.id.tv_open_kuaishou, R.id.tv_open_douyin, R.id.tv_open_yingjian, R.id.tv_open_kuaiying})
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_open_qingyan:
                //清演
                String qingyanPackageName = "com.gorgeous.lite";
                openThridApp(qingyanPackageName);
                break;
            case R.id.tv_open_b612:
                //b612
                String b612AppPackageName = "com.campmobile.snowcamera";
                openThridApp(b612AppPackageName);
                break;
            case R.id.tv_open_meitu:
                //美图
                String meituPackageName = "com.mt.mtxx.mtxx";
                openThridApp(meituPackageName);
                break;
            case R.id.tv_open_kuaishou:
                //快手
                String kuaishouPackageName = "com.smile.gifmaker";
                openThridApp(kuaishouPackageName);
                break;
            case R.id.tv_open_douyin:
                //抖音
                String douyinPackageName = "com.ss.android.ugc.aweme";
                openThridApp(douyinPackageName);
                break;
            case R.id.tv_open_yingjian:
                //影剪
                String yingjianPackageName = "com.lemon.lv";
                openThridApp(yingjianPackageName);
                break;
            case R.id.tv_open_kuaiying:
                //快影
                String kuaiyingPackageName = "com.kwai.videoeditor";
                openThridApp(kuaiyingPackageName);
                break;
        }
    }


    /**
     * 打开三方app
     */
    private void openThridApp(String packageName) {
        //判断app是否安装
        if (checkAppInstalled(getApplicationContext(), packageName)) {
            // getLaunchIntentForPackage may return null for a package with no launcher activity,
            // even though it is installed.
            Intent mainIntent = getPackageManager().getLaunchIntentForPackage(packageName);
            if (mainIntent == null) {
                return;
            }
            startActivity(mainIntent);
            //选择之后关闭当前服务
            closeSelf();
        }else {
            // The flag is set before the toast service is started, so the toast appears only once
            // per stored MMKV state, not once per missing app.
            boolean toastShow = mmkv.decodeBool("toastShow");
            if (!toastShow){
                mmkv.encode("toastShow",true);
                startService(new Intent(OpenThridService.this, ToastService.class));
            }
        }
    }

    /**
     * 判断第三方app是否安装
     */
    public static boolean checkAppInstalled(Context context, String packageName) {
        // Null or empty names count as not installed, without asking the package manager.
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
