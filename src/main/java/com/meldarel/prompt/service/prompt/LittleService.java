package com.meldarel.prompt.service.prompt;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meldarel.prompt.R;
import com.meldarel.prompt.utils.DisplayUtil;

public class LittleService extends Service {
    // 定义浮动窗口布局
    View inflate;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    int viewWidth;
    int viewHeight;
    ImageView image_logo;

    LinearLayout ll_all;
    
    @Override
    public void onCreate() {
        super.onCreate();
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

        viewWidth = DisplayUtil.dp2px(getApplicationContext(), 100);
        viewHeight = DisplayUtil.dp2px(getApplicationContext(), 100);
        layoutParams.format = PixelFormat.RGBA_8888;
        //停靠在右上角
        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        //将悬浮窗设置成不可获取焦点状态
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.width = viewWidth;
        layoutParams.height = viewHeight;
        // With TOP gravity, y is an offset down from the top edge, here 80dp.
        layoutParams.y = DisplayUtil.dp2px(getApplicationContext(), 80);
    }
    
    
    @Override
    public IBinder onBind(Intent intent) {
        
        return null;
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 显示悬浮窗口
        showFloatingWindow();
        // Each start command calls showFloatingWindow, which inflates and adds a new window every
        // time.
        return super.onStartCommand(intent, flags, startId);
    }
    
    private class FloatingOnTouchListener implements View.OnTouchListener {
        private int x;
        private int y;
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates are used because the window itself moves during the
                    // drag, which would shift view-relative coordinates.
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    Log.e("fhxx", "滑动前x--->" + x);
                    Log.e("fhxx", "滑动前y-->" + y);
                    break;
                
                case MotionEvent.ACTION_MOVE:
                    int xx = (int) event.getRawX();
                    int yy = (int) event.getRawY();
                    Log.e("fhxx", "滑动后x--->" + xx);
                    Log.e("fhxx", "滑动后y-->" + yy);
                    int nowX = xx - x;
                    int nowY = yy - y;
                    // Storing the latest point makes each MOVE apply only the delta since the
                    // previous event, not since ACTION_DOWN.
                    x = xx;
                    y = yy;
                    // 窗口停靠在右侧，水平方向需反向偏移
                    layoutParams.x = layoutParams.x - nowX;
                    layoutParams.y = layoutParams.y + nowY;
                    windowManager.updateViewLayout(v, layoutParams);
                    break;
            }
            // Returning true consumes the event so that later MOVE events reach this listener;
            // presses on the logo are still handled first by its own click listener.
            return true;
        }
    }
    
    
    private void showFloatingWindow() {
        // 3.使用LayoutInflater将视图布局加载进来
        if (Settings.canDrawOverlays(this)) {
            // 获取浮动窗口视图所在布局
            inflate = LayoutInflater.from(this).inflate(R.layout.service_little, null);
            // 浮动窗口按钮
            image_logo = inflate.findViewById(R.id.image_logo);

            ll_all = inflate.findViewById(R.id.ll_all);

            // 4.显示
            windowManager.addView(inflate, layoutParams);
            //实现透明的效果，参数：0~255, 0为完全透明，255为完全不透明
            ll_all.getBackground().setAlpha(125);
            
            // 处理拖动事件
            inflate.setOnTouchListener(new LittleService.FloatingOnTouchListener());

            image_logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("fhxx","点击了");
                    // The bubble is removed by hand because stopping the service does not remove
                    // the window. The scroll-view service then takes over.
                    stopSelf();//停止服务
                    windowManager.removeView(inflate);

                    Intent intent = new Intent(LittleService.this, FloatingScrollViewService.class);
                    startService(intent);

                }
            });
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSelf();//停止服务
    }
}
