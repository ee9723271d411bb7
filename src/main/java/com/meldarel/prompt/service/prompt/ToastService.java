package com.meldarel.prompt.service.prompt;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.meldarel.prompt.R;
import com.meldarel.prompt.utils.language.MultiLanguageUtils;

/**
 * 悬浮提示：OpenThridService 选中的应用未安装时启动（只提示一次，由 MMKV "toastShow" 控制）。
 * 在其他应用上方显示几秒提示，然后移除窗口并停止服务。
 */
public class ToastService extends Service {
    // 提示显示时长
    private static final long SHOW_TIME = 3000;

    View inflate;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        MultiLanguageUtils.initAppLanguage(this);
        //获取WindowManager服务
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // 设置LayoutParam
        layoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.CENTER;
        // 提示不接收触摸，不挡住下面的应用
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        showToastWindow();
        return START_NOT_STICKY;
    }

    private void showToastWindow() {
        if (inflate != null) {
            return;
        }
        if (Settings.canDrawOverlays(this)) {
            inflate = LayoutInflater.from(this).inflate(R.layout.custom_toast, null);
            TextView message = inflate.findViewById(R.id.custom_toast_text);
            message.setText(R.string.tv_app_not_installed_hint);
            windowManager.addView(inflate, layoutParams);
            // 到时间后关闭，窗口在 onDestroy 里移除
            handler.postDelayed(this::stopSelf, SHOW_TIME);
        } else {
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (inflate != null) {
            windowManager.removeView(inflate);
            inflate = null;
        }
    }
}
