/*
 * Shows a movable overlay window above other apps, holding text from the start intent in a
 * portrait scroll layout (rl_shu) and a rotated landscape layout (rl_heng), each with its own
 * auto-scroller. onCreate builds the window parameters from the size saved in MMKV. onStartCommand
 * reads the intent extras and calls showFloatingWindow, which inflates and adds the view, restores
 * the saved look and wires the buttons. It then registers for sticky EventBus MessageEvents, which
 * restyle the text and scrolling and save each change back to MMKV for the next start. The close
 * buttons save serviceShow as false, remove the view and stop the service.
 */
package com.meldarel.prompt.service.prompt;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.CountDownTimer;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mmkv.MMKV;
import com.meldarel.prompt.R;
import com.meldarel.prompt.utils.DisplayUtil;
import com.meldarel.prompt.utils.MathUtils;
import com.meldarel.prompt.utils.activity.AppManager;
import com.meldarel.prompt.utils.bean.MessageEvent;
import com.meldarel.prompt.view.scrollview.AutoHScrollView;
import com.meldarel.prompt.view.scrollview.AutoScrollView;
import com.meldarel.prompt.view.textview.VerticalTextView;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FloatingButtonService extends Service {
    String content;
    String accountId;
    String token;
    /**
     * Bound in showFloatingWindow; the click handlers and the event handler read these fields and
     * expect them to be set already.
     */
    private RelativeLayout ll_all, rl_view;
    private TextView tv_content,tv_jishou, tv_time,tv_timeh;
    private ImageView image_auto_start, image_rotation, image_setting, image_open_other, image_small, image_close, image_suofang, image_big,
            image_ky, image_wtxj, image_qyxj, image_douyin, image_kuaishou, image_mtxx, image_jianying, image_meiyan,image_phone_video;
    private ImageView image_ky_h, image_wtxj_h, image_qyxj_h, image_douyin_h, image_kuaishou_h, image_mtxx_h, image_jianying_h, image_meiyan_h, image_close_little;
    private AutoScrollView autoScrollView;
    private AutoHScrollView autoScrollViewh;
    private View view_qukuai,view_qukuai_h;
    private LinearLayout ll_open_other,ll_open_other_h,llTitle;
    private RelativeLayout rl_shu,rl_logo,rl_heng;
    private ImageView image_heng_xz,image_h_start,image_h_sf,image_h_close,image_h_ls,image_h_setting,image_open_other_h,image_xj_h;
    private VerticalTextView tv_vertical;
    /**
     * windowWidth and windowHeight are the resize limits from the start intent. width and height
     * are the committed window size, loaded in onCreate and changed only when a resize drag ends.
     * viewWidth and viewHeight are working values that are copied into layoutParams. The parity of
     * each rotation counter picks the flip angle.
     */
    int windowWidth,width = 0,windowHeight,height = 0,viewWidth,viewHeight,rotationSize = 0,rotationSizeh = 0;
    /**
     * Visibility flags for the portrait and landscape extra panels, flipped on every tap of their
     * toggle buttons.
     */
    boolean ifOtherShow = false,ifOtherShowh = false;
    int id;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    View inflate;
    private MMKV mmkv;
    RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    /**
     * Taken from the inflated views and changed in place to size the progress block and push the
     * text below or beside it. Portrait uses the block height and the text top margin; landscape
     * uses the block width and the text left margin.
     */
    RelativeLayout.LayoutParams layoutParamsQk;
    RelativeLayout.LayoutParams layoutParamsQkH;
    LinearLayout.LayoutParams layoutParamsTv;
    LinearLayout.LayoutParams layoutParamsTvH;
    /**
     * Set to true in onCreate; being static, other classes can read it without a reference to the
     * service.
     */
    public static boolean isStarted = false; // 是否已经启动
    /**
     * Scroll speed from the latest speed event, before rounding.
     */
    double fanPro;
    /**
     * Holds the countdown most recently started by either start button.
     */
    CountDownTimer timer;
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isStarted = true;
        mmkv= MMKV.defaultMMKV();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // MMKV decodes a missing int key as 0, so 0 means no saved size and the defaults of 338 x
        // 340 dp are used.
        if(mmkv.decodeInt("xfsWidth")!=0){
            width = mmkv.decodeInt("xfsWidth");
            height = mmkv.decodeInt("xfsHeight");
        }else {
            width = DisplayUtil.dp2px(getApplicationContext(),338);
            height = DisplayUtil.dp2px(getApplicationContext(),340);
        }
        // The committed size also becomes the first window size, so a resize made in an earlier
        // session is restored here.
        viewWidth = width;
        viewHeight = height;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // FLAG_NOT_TOUCH_MODAL sends touches outside the overlay to the windows behind it.
        // FLAG_NOT_FOCUSABLE keeps key input with the app underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.width = viewWidth;
        layoutParams.height = viewHeight;
        // With TOP|LEFT gravity these are offsets from the top-left corner, 14 dp across and 80 dp
        // down.
        layoutParams.x = DisplayUtil.dp2px(getApplicationContext(),14);
        layoutParams.y = DisplayUtil.dp2px(getApplicationContext(),80);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky service restarted by the system gets a null intent; with no content to show,
        // the service stops and asks not to be restarted.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Missing width or height extras leave 0. SuoFangOnTouchListener uses these values as
        // caps, so with 0 any resize drag sets that side to 0.
        windowWidth = intent.getIntExtra("width", 0);
        windowHeight = intent.getIntExtra("height", 0);
        content = intent.getStringExtra("content");
        // Defaults to -1 when absent; it is only forwarded to SettingService.
        id = intent.getIntExtra("id", -1);
        token = intent.getStringExtra("token");
        accountId = intent.getStringExtra("accountId");
        Log.e("fhxx",accountId+"<------->"+windowHeight+"----"+content);
        // Every non-null start inflates and adds a view for the new content and points the view
        // fields at it.
        showFloatingWindow();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //解除注册事件观察者
        EventBus.getDefault().unregister(this);
    }
    /**
     * 显示浮动窗口（将浮动窗口显示在整个应用程序之上）
     */
    private void showFloatingWindow() {
        // Without overlay permission nothing is inflated or registered, and the service keeps
        // running with no window.
        if (Settings.canDrawOverlays(this)) {
            inflate = LayoutInflater.from(this).inflate(R.layout.service_test, null);
            image_close = inflate.findViewById(R.id.image_close);
            image_rotation = inflate.findViewById(R.id.image_rotation);
            image_open_other = inflate.findViewById(R.id.image_open_other);
            image_small = inflate.findViewById(R.id.image_small);
            image_suofang = inflate.findViewById(R.id.image_suofang);
            image_setting = inflate.findViewById(R.id.image_setting);
            image_auto_start = inflate.findViewById(R.id.image_auto_start);
            ll_all = inflate.findViewById(R.id.ll_all);
            rl_view = inflate.findViewById(R.id.rl_view);
            rl_logo = inflate.findViewById(R.id.rl_logo);
            image_big = inflate.findViewById(R.id.image_big);
            image_close_little = inflate.findViewById(R.id.image_close_little);
            tv_jishou = inflate.findViewById(R.id.tv_jishou);
            tv_content = inflate.findViewById(R.id.tv_content);
            autoScrollView = inflate.findViewById(R.id.autoScrollView);
            view_qukuai = inflate.findViewById(R.id.view_qukuai);
            llTitle = inflate.findViewById(R.id.llTitle);
            tv_time = inflate.findViewById(R.id.tv_time);
            rl_shu = inflate.findViewById(R.id.rl_shu);
            rl_heng = inflate.findViewById(R.id.rl_heng);
            image_heng_xz = inflate.findViewById(R.id.image_heng_xz);
            autoScrollViewh = inflate.findViewById(R.id.autoScrollViewh);
            tv_timeh = inflate.findViewById(R.id.tv_timeh);
            image_h_start = inflate.findViewById(R.id.image_h_start);
            tv_vertical = inflate.findViewById(R.id.tv_vertical);
            image_h_sf = inflate.findViewById(R.id.image_h_sf);
            image_h_close = inflate.findViewById(R.id.image_h_close);
            image_h_ls = inflate.findViewById(R.id.image_h_ls);
            image_h_setting = inflate.findViewById(R.id.image_h_setting);
            image_open_other_h = inflate.findViewById(R.id.image_open_other_h);
            view_qukuai_h = inflate.findViewById(R.id.view_qukuai_h);
            // References to the live layout params are kept so the event handler can change them
            // later and reapply them.
            layoutParamsTv = (LinearLayout.LayoutParams) tv_content.getLayoutParams();
            layoutParamsQk = (RelativeLayout.LayoutParams) view_qukuai.getLayoutParams();
            layoutParamsTvH = (LinearLayout.LayoutParams) tv_vertical.getLayoutParams();
            layoutParamsQkH = (RelativeLayout.LayoutParams) view_qukuai_h.getLayoutParams();
            // Uses the params built in onCreate, so the window opens at the saved or default size.
            windowManager.addView(inflate, layoutParams);
            // Dragging anywhere on the root view moves the whole window.
            inflate.setOnTouchListener(new FloatingOnTouchListener());
            // Background alpha runs from 0 to 255. A stored 0 reads the same as no value, so it
            // falls back to 125, about half transparent.
            if(mmkv.decodeInt("xfBgAlpha")!=0){
                rl_view.getBackground().setAlpha(mmkv.decodeInt("xfBgAlpha"));
            }else {
                rl_view.getBackground().setAlpha(125);
            }
            tv_content.setText(content);
            tv_vertical.setText(content);
            // xfTvSize is an offset added to 15 sp. A missing key decodes as 0, not -1, so the
            // text starts at 15 sp. A saved 5 gives 20 sp.
            if(mmkv.decodeInt("xfTvSize")!=-1){
                tv_content.setTextSize(15+mmkv.decodeInt("xfTvSize"));
                tv_vertical.setTextSize(15+mmkv.decodeInt("xfTvSize"));
            }
            // xfTvClr holds a color resource id that is resolved through getColor; 0 means no
            // color was saved.
            if(mmkv.decodeInt("xfTvClr")!=0){
                tv_content.setTextColor(getApplicationContext().getResources().getColor(mmkv.decodeInt("xfTvClr")));
                tv_vertical.setTextColor(getApplicationContext().getResources().getColor(mmkv.decodeInt("xfTvClr")));
            }
            // xfcTop is a percentage of the window size. For a 1000 px tall window, 30 gives a 300
            // px block and a 300 px top margin on the text. The landscape layout uses the width
            // the same way.
            if (mmkv.decodeInt("xfcTop")!=0){
                // 设置进度
                int posi = mmkv.decodeInt("xfcTop");
                //竖屏
                layoutParamsQk.height=layoutParams.height*posi/100;
                layoutParamsTv.topMargin=layoutParams.height*posi/100;
                view_qukuai.setLayoutParams(layoutParamsQk);
                tv_content.setLayoutParams(layoutParamsTv);
                //横屏
                layoutParamsQkH.width=layoutParams.width*posi/100;
                layoutParamsTvH.leftMargin=layoutParams.width*posi/100;
                view_qukuai_h.setLayoutParams(layoutParamsQkH);
                tv_vertical.setLayoutParams(layoutParamsTvH);
            }
            // Listeners are attached before registration. A sticky event is delivered at
            // registration and its handler touches these views.
            onViewClick();
            //注册事件观察者
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }


    /**
     * 接收调节事件
     *
     * @param event sticky=true来捕获发布订阅之前就已经发送的事件 threadMode.POSTING在发布事件的线程里执行
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.POSTING)
    public void onMoonStickyEvent(MessageEvent event) {
        // Each MessageEvent field uses -1, or an empty string for content, to mean no change. One
        // event can therefore set any mix of size, color, transparency, speed, progress and text.
        // Every applied value is also saved to MMKV, which showFloatingWindow reads on the next
        // start.
        int colorId;
        int bgAlpha=0;
        // The size offset goes to both layouts and is stored unchanged, so showFloatingWindow adds
        // 15 again when it restores it.
        if (event.getTvSize() != -1) {
            Log.e("fhxx",""+(event.getTvSize() + 15));
            tv_content.setTextSize(event.getTvSize() + 15);
            tv_vertical.setTextSize(event.getTvSize() + 15);
            mmkv.encode("xfTvSize", event.getTvSize());
        }

        // The value is a color resource id, stored as given and resolved again on the next start.
        if (event.getTvcrl() != -1) {
            tv_content.setTextColor(getApplicationContext().getResources().getColor(event.getTvcrl()));
            tv_vertical.setTextColor(getApplicationContext().getResources().getColor(event.getTvcrl()));
            mmkv.encode("xfTvClr", event.getTvcrl());
        }

        // Pauses only the portrait scroller.
        if (event.isStopAuto()) {
            autoScrollView.setScrolled(false);
        }

        if (event.getBgTran() != -1) {
            // Each level n from 0 to 9 maps to 255 × (10 − n) / 10, rounded half up. For example,
            // 3 gives 178.5, which becomes 179, and 9 gives 26. Any other value leaves bgAlpha at
            // 0. That makes the background fully transparent, and showFloatingWindow reads a
            // stored 0 as unset.
            switch (event.getBgTran()) {
                case 0:
                    colorId = 255;
                    bgAlpha = colorId;
                    break;
                case 1:
                    colorId = 230;
                    bgAlpha = colorId;
                    break;
                case 2:
                    colorId = 204;
                    bgAlpha = colorId;
                    break;
                case 3:
                    colorId = 179;
                    bgAlpha = colorId;
                    break;
                case 4:
                    colorId = 153;
                    bgAlpha = colorId;
                    break;
                case 5:
                    colorId = 128;
                    bgAlpha =colorId;
                    break;
                case 6:
                    colorId = 102;
                    bgAlpha =colorId;
                    break;
                case 7:
                    colorId = 77;
                    bgAlpha =colorId;
                    break;
                case 8:
                    colorId = 51;
                    bgAlpha =colorId;
                    break;
                case 9:
                    colorId = 26;
                    bgAlpha =colorId;
                    break;

            }
            rl_view.getBackground().setAlpha(bgAlpha);
            mmkv.encode("xfBgAlpha", bgAlpha);
        }
        // A speed event always leaves the portrait scroller running. It is paused while both
        // speeds change and then restarted.
        if (event.getSpeed() != -1) {
            if(!autoScrollView.isScrolled()){
                autoScrollView.setScrolled(true);
            }
            int pro = event.getSpeed();

            // 设置进度
            mmkv.encode("xfSpeedProgress", pro);

            // Below 20 the speed is 100 − pro, so 0 gives 100 and 19 gives 81.
            if (pro<20){
                fanPro=100-pro;
            }else {
                // From 20 up, the MathUtils.div result is taken from 20, rounded half up to two
                // places and kept at least 1.0. A jisuan of 6.0 gives 14.0; any jisuan above 19
                // gives less than 1 and is held at 1.0.
                double jisuan = MathUtils.div(pro,5,2);
                BigDecimal bg = new BigDecimal(20.0 - jisuan);
                Double aFloat = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                if (aFloat<1){
                    fanPro=1.0;
                }else {
                    fanPro=aFloat;
                }

            }

            Log.e("fhxx",fanPro+"--->zhi");
            if(autoScrollView.isScrolled()){
                autoScrollView.setScrolled(false);
            }
            // Math.round on a double returns a long, so 14.0 becomes 14 and 13.5 becomes 14.
            autoScrollView.setSpeed(Math.round(fanPro));
            autoScrollViewh.setSpeed(Math.round(fanPro));
            autoScrollView.setScrolled(true);
            // Saved as a long, which matches the decodeLong calls in the start buttons.
            mmkv.encode("xfSpeed", Math.round(fanPro));

        }
        // Same percentage rule as the restore in showFloatingWindow: a posi of 50 on an 800 px
        // wide window gives a 400 px landscape block and a 400 px left margin.
        if (event.getIsRead() != -1) {
            int posi = event.getIsRead();

            //竖屏
            layoutParamsQk.height=layoutParams.height*posi/100;
            layoutParamsTv.topMargin=layoutParams.height*posi/100;
            view_qukuai.setLayoutParams(layoutParamsQk);
            tv_content.setLayoutParams(layoutParamsTv);
            //横屏
            layoutParamsQkH.width=layoutParams.width*posi/100;
            layoutParamsTvH.leftMargin=layoutParams.width*posi/100;
            view_qukuai_h.setLayoutParams(layoutParamsQkH);
            tv_vertical.setLayoutParams(layoutParamsTvH);

            mmkv.encode("xfcTop", posi);
        }
        // A null content is not equal to "" and is passed to setText as well.
        if (!"".equals(event.getChangeContent())){
            tv_content.setText(event.getChangeContent());
            tv_vertical.setText(event.getChangeContent());
        }


    }


    /**
     * Portrait and landscape buttons mostly share behavior, each acting on its own layout's
     * scroller and countdown text.
     */
    private void onViewClick() {
        // Each button gets its own listener, but both read and write the service's width and
        // height, so a resize from either one carries over.
        image_suofang.setOnTouchListener(new SuoFangOnTouchListener());
        image_h_ls.setOnTouchListener(new SuoFangOnTouchListener());
        // The close order matters: save that the overlay is hidden, bring the app forward if
        // needed, stop the service, halt scrolling, then remove the window.
        image_close.setOnClickListener(view -> {
            mmkv.encode("serviceShow",false);
            // When the app is not in the foreground, its launch intent reopens it, so closing the
            // overlay returns the user to the app.
            if (AppManager.isOnForground(getApplicationContext())) {
                Log.e("fhxx", "前台");
            } else {
                Log.e("fhxx", "后台");
                Intent intent = getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.meldarel.prompt");
                getApplicationContext().startActivity(intent);
            }
            // stopSelf leads to onDestroy, which unregisters from EventBus; the view is still
            // removed here by hand.
            stopSelf();
            autoScrollView.setScrolled(false);
            windowManager.removeView(inflate);
        });
        image_h_close.setOnClickListener(view -> {
            mmkv.encode("serviceShow",false);
            if (AppManager.isOnForground(getApplicationContext())) {
                Log.e("fhxx", "前台");
            } else {
                Log.e("fhxx", "后台");
                Intent intent = getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.meldarel.prompt");
                getApplicationContext().startActivity(intent);
            }
            stopSelf();
            autoScrollViewh.setScrolled(false);
            windowManager.removeView(inflate);
        });
        // Both branches switch to the portrait layout. The counter's parity picks the angle: the
        // first tap makes it 1 and turns rl_shu 180 degrees, and the second makes it 2 and sets it
        // back to 0.
        image_heng_xz.setOnClickListener(view -> {
                    if ((++rotationSizeh % 2) == 0) {
                        rl_shu.setVisibility(View.VISIBLE);
                        rl_heng.setVisibility(View.GONE);
                        rl_shu.setRotation(0);
                    } else if ((rotationSizeh % 2) == 1) {
                        rl_shu.setVisibility(View.VISIBLE);
                        rl_heng.setVisibility(View.GONE);
                        rl_shu.setRotation(180);
                    }
            if (mmkv.decodeInt("xfsWidth") != 0) {
                viewWidth = mmkv.decodeInt("xfsWidth");
                viewHeight = mmkv.decodeInt("xfsHeight");
            } else {
                viewWidth = DisplayUtil.dp2px(getApplicationContext(), 330);
                viewHeight = DisplayUtil.dp2px(getApplicationContext(), 330);
            }
                    // Relays out the window with the current params so the layout switch shows at
                    // the same size and place.
                    windowManager.updateViewLayout(inflate, layoutParams);
                }
        );
        image_rotation.setOnClickListener(
                view -> {
                    // Same parity rule as above but for rl_heng: odd counts flip it 180 degrees,
                    // even counts leave it upright, and the portrait layout is always hidden.
                    if ((++rotationSize % 2) == 0) {
                        rl_heng.setVisibility(View.VISIBLE);
                        rl_shu.setVisibility(View.GONE);
                        rl_heng.setRotation(0);
                    } else if ((rotationSize % 2) == 1) {
                        rl_heng.setVisibility(View.VISIBLE);
                        rl_shu.setVisibility(View.GONE);
                        rl_heng.setRotation(180);
                    }
                    windowManager.updateViewLayout(inflate, layoutParams);
                }
        );
        image_open_other.setOnClickListener(view -> {
            if (ll_open_other == null) {
                return;
            }
            if(ifOtherShow){
                ifOtherShow =false;
                ll_open_other.setVisibility(View.GONE);
            }else {
                ifOtherShow =true;
                ll_open_other.setVisibility(View.VISIBLE);
            }
        });
        image_open_other_h.setOnClickListener(view -> {
            if (ll_open_other_h == null) {
                return;
            }
            if(ifOtherShowh){
                ifOtherShowh =false;
                ll_open_other_h.setVisibility(View.GONE);
            }else {
                ifOtherShowh =true;
                ll_open_other_h.setVisibility(View.VISIBLE);
            }
        });
        // Minimizing hides the main panel, shows the small logo, stops the portrait scroller and
        // shrinks the window.
        image_small.setOnClickListener(view -> {
            rl_view.setVisibility(View.GONE);
            rl_logo.setVisibility(View.VISIBLE);
            autoScrollView.setScrolled(false);
            small();
        });
        image_h_sf.setOnClickListener(view -> {
            rl_view.setVisibility(View.GONE);
            rl_logo.setVisibility(View.VISIBLE);
            autoScrollView.setScrolled(false);
            small();
        });



        // Both scrollers are paused before the settings service opens.
        image_setting.setOnClickListener(view -> {
            if(autoScrollView.isScrolled()){
                autoScrollView.setScrolled(false);
            }
            if(autoScrollViewh.isScrolled()){
                autoScrollViewh.setScrolled(false);
            }
            // Stopping SettingService first means the start that follows creates a new instance,
            // which gets the current id, token and accountId.
            Intent intent=new Intent(this, SettingService.class);
            stopService(intent);
            intent.putExtra("id", id);
            intent.putExtra("token", token);
            intent.putExtra("accountId", accountId);
            startService(intent);
        });
        image_h_setting.setOnClickListener(view -> {
            if(autoScrollView.isScrolled()){
                autoScrollView.setScrolled(false);
            }
            if(autoScrollViewh.isScrolled()){
                autoScrollViewh.setScrolled(false);
            }
            Intent intent=new Intent(this, SettingService.class);
            stopService(intent);
            intent.putExtra("id", id);
            intent.putExtra("token", token);
            intent.putExtra("accountId", accountId);
            startService(intent);
        });
        // Shows the full panel again and restores the saved size at the default position.
        image_big.setOnClickListener(view -> {
            rl_view.setVisibility(View.VISIBLE);
            rl_logo.setVisibility(View.GONE);
            big();
        });
        image_close_little.setOnClickListener(view -> {
            mmkv.encode("serviceShow",false);
            if (AppManager.isOnForground(getApplicationContext())) {
                Log.e("fhxx", "前台");
            } else {
                Log.e("fhxx", "后台");
                Intent intent = getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.meldarel.prompt");
                getApplicationContext().startActivity(intent);
            }
            stopSelf();
            autoScrollView.setScrolled(false);
            windowManager.removeView(inflate);
        });
        // One tap stops the landscape scroller if it is running; otherwise the tap starts a
        // three-second countdown and then scrolling.
        image_h_start.setOnClickListener(view -> {
            // xfSpeed is saved as a long by the speed event; 0 or a missing key falls back to
            // speed 10.
            if(mmkv.decodeLong("xfSpeed")!=0){
                autoScrollViewh.setSpeed(mmkv.decodeLong("xfSpeed"));
            }else {
                autoScrollViewh.setSpeed(10);
            }
            if(autoScrollViewh.isScrolled()){
                // setType is given -1 when stopping and 0 when starting after the countdown.
                autoScrollViewh.setType(-1);
                autoScrollViewh.setScrolled(false);
            }else {
                // A 3000 ms countdown with 1000 ms ticks shows the seconds left in tv_timeh, then
                // starts scrolling and hides the number.
                timer = new CountDownTimer(3000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        tv_timeh.setVisibility(View.VISIBLE);
                        // Integer division drops the fraction, so a tick at 2990 ms shows 2.
                        tv_timeh.setText(millisUntilFinished / 1000 + "");
                    }

                    @Override
                    public void onFinish() {
                        autoScrollViewh.setType(0);
                        autoScrollViewh.setScrolled(true);
                        tv_timeh.setVisibility(View.GONE);
                    }
                }.start();
            }

        });
        // Same start and stop toggle as above, for the portrait scroller and tv_time.
        image_auto_start.setOnClickListener(view -> {
            if(mmkv.decodeLong("xfSpeed")!=0){
                autoScrollView.setSpeed(mmkv.decodeLong("xfSpeed"));
            }else {
                autoScrollView.setSpeed(10);
            }
            if(autoScrollView.isScrolled()){
                autoScrollView.setType(-1);
                autoScrollView.setScrolled(false);
            }else {
                timer = new CountDownTimer(3000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        tv_time.setVisibility(View.VISIBLE);
                        tv_time.setText(millisUntilFinished / 1000 + "");
                    }

                    @Override
                    public void onFinish() {
                        autoScrollView.setType(0);
                        autoScrollView.setScrolled(true);
                        tv_time.setVisibility(View.GONE);
                    }
                }.start();
            }

        });

    }

    /**
     * Restores the saved size, or 338 x 338 dp, and puts the window back at 14, 80 dp from the
     * top-left. Any position dragged while minimized is dropped.
     */
    private void big(){
        Log.e("fhxx", "xfsWidth--->" + mmkv.decodeInt("xfsWidth"));
        if (mmkv.decodeInt("xfsWidth") != 0) {
            viewWidth = mmkv.decodeInt("xfsWidth");
            viewHeight = mmkv.decodeInt("xfsHeight");
        } else {
            viewWidth = DisplayUtil.dp2px(getApplicationContext(), 338);
            viewHeight = DisplayUtil.dp2px(getApplicationContext(), 338);
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.width = viewWidth;
        layoutParams.height = viewHeight;
        layoutParams.x = DisplayUtil.dp2px(getApplicationContext(), 14);
        layoutParams.y = DisplayUtil.dp2px(getApplicationContext(), 80);
        windowManager.updateViewLayout(inflate, layoutParams);
    };

    /**
     * Collapses the window to 90 x 55 dp pinned to the right edge, 200 dp from the top. image_big
     * becomes the drag handle.
     */
    private void small() {
        // Each minimize attaches a new listener, replacing the previous one on the view.
        image_big.setOnTouchListener(new SmallOnTouchListener());
        viewWidth = DisplayUtil.dp2px(getApplicationContext(), 90);
        viewHeight = DisplayUtil.dp2px(getApplicationContext(), 55);
        layoutParams.format = PixelFormat.RGBA_8888;
        // With RIGHT gravity, x counts in from the right edge, so 0 sits flush against it.
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.width = viewWidth;
        layoutParams.height = viewHeight;
        layoutParams.x = DisplayUtil.dp2px(getApplicationContext(), 0);
        layoutParams.y = DisplayUtil.dp2px(getApplicationContext(), 200);
        windowManager.updateViewLayout(inflate, layoutParams);
    }

    /**
     * 判断APP是否安装
     *
     * @param context     上下文
     * @param packageName APP安装包名
     * @return 安装状态(true:已安装/false:未安装)
     */
    public static boolean checkAppInstalled(Context context, String packageName) {
        // A null or empty package name is treated as not installed without asking the package
        // manager.
        if (packageName == null || "".equals(packageName))// 传递的包名参数不能为空
            return false;
        try {
            // 判断是否安装
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 浮动窗口的移动处理
     */
    private class FloatingOnTouchListener implements View.OnTouchListener {
        /**
         * Last raw screen position of the pointer, updated on every move so each step adds only
         * the new offset.
         */
        private int x;
        private int y;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();

                    Log.e("fhxx", "滑动前x--->" + x);
                    Log.e("fhxx", "滑动前y-->" + y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    Log.e("fhxx", "滑动后x--->" + nowX);
                    Log.e("fhxx", "滑动后y-->" + nowY);
                    // Moving from x 300 to 312 adds 12 px to the window's x, and 312 becomes the
                    // new reference.
                    int movedX = nowX - x;
                    int movedY = nowY - y;
                    x = nowX;
                    y = nowY;
                    layoutParams.x = layoutParams.x + movedX;
                    layoutParams.y = layoutParams.y + movedY;
                    windowManager.updateViewLayout(inflate, layoutParams);
                    break;
                default:
                    break;
            }
            // Returning false leaves the event unconsumed, so it is handled further after this
            // listener.
            return false;
        }
    }

    private class SmallOnTouchListener implements View.OnTouchListener {
        /**
         * Only y is tracked. The minimized window stays against the right edge and can only move
         * up and down.
         */
        private int y;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    y = (int) event.getRawY();

                    Log.e("fhxx", "滑动前y-->" + y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    int nowY = (int) event.getRawY();
                    Log.e("fhxx", "滑动后y-->" + nowY);
                    int movedY = nowY - y;
                    y = nowY;
                    // Raw screen y is used, so the offset matches the finger whatever the window's
                    // own position.
                    layoutParams.y = layoutParams.y + movedY;
                    windowManager.updateViewLayout(inflate, layoutParams);
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    private class SuoFangOnTouchListener implements View.OnTouchListener {
        /**
         * Screen position where the resize press began. Offsets are measured from it for the whole
         * gesture.
         */
        private int x;
        private int y;
        int movedX, movedY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    Log.e("fhxx", "滑动前x--->" + x);
                    Log.e("fhxx", "滑动前y-->" + y);
                    // 按下时同样按当前位置更新窗口大小
                case MotionEvent.ACTION_MOVE:
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    Log.e("fhxx", "nowX--->" + nowX);
                    Log.e("fhxx", "nowY-->" + nowY);
                    // The offsets run from the press point to the current point and are added to
                    // the size at gesture start. With width 900 and windowWidth 1080, dragging 100
                    // px right gives 1000; dragging 300 px right would give 1200, which is capped
                    // at 1080.
                    movedX = nowX - x;
                    movedY = nowY - y;
                    // Width is capped at the screen width passed in the start intent. A result of
                    // zero or less keeps the previous width.
                    if (width + movedX >= windowWidth) {
                        layoutParams.width = windowWidth;
                    } else if (width + movedX > 0) {
                        layoutParams.width = width + movedX;
                    }
                    // Height is capped at the screen height passed in the start intent, and a
                    // result of zero or less keeps the previous height.
                    if (height + movedY >= windowHeight) {
                        layoutParams.height = windowHeight;
                    } else if (height + movedY > 0) {
                        layoutParams.height = height + movedY;
                    }

                    windowManager.updateViewLayout(inflate, layoutParams);
                    break;
                // The size is committed only on release. The next gesture starts from it, and MMKV
                // stores it for the next session and for big().
                case MotionEvent.ACTION_UP:
                    width = layoutParams.width;
                    height = layoutParams.height;
                    mmkv.encode("xfsWidth",width);
                    mmkv.encode("xfsHeight",height);
                    // Consuming every event keeps this gesture from also being read as a drag or
                    // click.
                    return true;
                default:
                    return true;
            }
            // Reached only after a press or a move, which logs the size just applied.
            Log.e("fhxx", "viewWidth--->" + layoutParams.width + "\nviewHeight--->" + layoutParams.height);
            return true;
        }
    }

}
