/*
 * Runs a foreground service that floats a prompt-text panel over other apps through WindowManager
 * and scrolls the text in one of two views: a vertical one (autoScrollView) and a sideways one
 * (autoScrollViewh), which both hold the same text. onCreate prepares the shared layoutParams and
 * registers a broadcast receiver. Each onStartCommand reads the intent extras, and
 * showFloatingWindow then rebuilds the panel, restores text size, colour, alpha and reading-block
 * size from MMKV, wires the controls and registers for sticky MessageEvents. Settings changes,
 * including those raised by remote-key broadcasts, arrive in onMoonStickyEvent, which applies them
 * and writes them back to MMKV. onDestroy removes the window and unregisters both listeners.
 */
package com.meldarel.prompt.service.prompt;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.clj.fastble.BleManager;
import com.tencent.mmkv.MMKV;
import com.meldarel.prompt.R;
import com.meldarel.prompt.data.model.response.WordsLinesDataBean;
import com.meldarel.prompt.net.Requst.WordsRequestDao;
import com.meldarel.prompt.net.RxNetCallback;
import com.meldarel.prompt.net.exception.ApiException;
import com.meldarel.prompt.service.ble.FastBleManagerSvr;
import com.meldarel.prompt.utils.DisplayUtil;
import com.meldarel.prompt.utils.MathUtils;
import com.meldarel.prompt.utils.activity.AppManager;
import com.meldarel.prompt.utils.bean.MessageEvent;
import com.meldarel.prompt.view.scrollview.AutoHScrollView;
import com.meldarel.prompt.view.scrollview.AutoScrollView;
import com.meldarel.prompt.view.textview.VerticalTextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every view field below is reassigned on each showFloatingWindow call, so the listeners and the
 * event handler always act on the panel that is currently attached to the window.
 */
public class FloatingScrollViewService_back20250922 extends Service {

    public static String TAG = "FloatingScrollViewService";
    private MMKV mmkv;
    private WindowManager windowManager;
    /**
     * One set of window parameters is shared by the panel in every state. onCreate fills it for
     * the full panel, small() and big() rewrite it, and the drag and resize listeners move or size
     * it before each updateViewLayout.
     */
    private WindowManager.LayoutParams layoutParams;
    /**
     * These are the layout params of the text views and of the reading-block views, taken from
     * each new inflation so that the block size and the text offset can be changed together.
     */
    LinearLayout.LayoutParams layoutParamsTv,layoutParamsTvH;
    RelativeLayout.LayoutParams layoutParamsQk,layoutParamsQkH;
    RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

    private ImageView image_big;
    private ImageView imageBefore, imaegNext, imageRestart;
    private ImageView imageBeforeH, imaegNextH, imageRestartH;
    private RelativeLayout ll_all;
    private TextView tv_jishou,tv_time,tv_content,tv_timeh;
    private VerticalTextView tv_vertical;
    private View view_qukuai,view_qukuai_h;
    private LinearLayout llTitle;
    private RelativeLayout rl_view,rl_logo;
    private ImageView image_suofang;
    private ImageView image_setting;
    private ImageView image_open_other;
    private ImageView image_h_open_other;
    private ImageView image_auto_start;
    private AutoScrollView autoScrollView;
    private AutoHScrollView autoScrollViewh;
    private ImageView image_rotation;
    private ImageView image_heng_xz;
    private RelativeLayout rl_shu, rl_heng;
    private ImageView image_close;
    private ImageView image_small;
    private ImageView image_close_little;
    private ImageView image_h_start, image_h_setting, image_h_ls, image_h_close, image_h_sf;
    ///数据传递
    String content;
    /**
     * Screen bounds from the start intent; the resize listener never lets the panel grow past
     * them.
     */
    int windowWidth, windowHeight;
    /**
     * Committed full-panel size. It is read from MMKV or given defaults in onCreate, and it
     * changes only when a resize gesture ends.
     */
    int width = 0, height = 0;

    /**
     * The parity of these click counters picks the rotation: an odd count turns the panel 180
     * degrees and an even count turns it back to 0.
     */
    int rotationSize = 0, rotationSizeh = 0;

    //监听唤醒
    private BLECmdBroadcastReceiver mBleCmdBroadcastReceiver;
    /**
     * Root of the current panel. It is null until the first showFloatingWindow with overlay
     * permission, and it serves as the test for whether there is a window to remove.
     */
    View inflate;
    /**
     * Holds the most recent start countdown; each start replaces it.
     */
    CountDownTimer timer;
    /**
     * Scroll value derived from slider progress in onMoonStickyEvent; see the trace there.
     */
    double fanPro;
    String token, accountId;
    /**
     * id is the directory id used to fetch lines and passed to the settings service; wordId is the
     * id of the line being shown, looked up in the fetched list.
     */
    int id, wordId;
    public static WindowManager mWindowManager;
    public static MonitorView mMonitorView;
    /**
     * Lines of the current directory, replaced as a whole by each successful fetch in
     * getWordsLinesDatas.
     */
    List<WordsLinesDataBean.InfoBean> wordsLinesDataList = new ArrayList<>();
    //默认到第一句
    int wordIndex;
    //确保第一次进入默认值设置成当前value，后续点下一段则从下标开始进行递增
    private Boolean isFirstEntry = true;
    /**
     * Static so it can be read without a service reference; onCreate sets it to true.
     */
    public static boolean isStarted;
    /**
     * Target window size, written by onCreate, big(), small() and the sideways rotate button.
     */
    int viewWidth, viewHeight;

    //第一次启动service
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate: ");
        // Moves the service to the foreground before any window work; before Android O this call
        // does nothing.
        showBotifyChannel();
        isStarted = true;
        mmkv = MMKV.defaultMMKV();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // 设置LayoutParams(全局变量）相关参数
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // A stored width of 0 means no resize was ever saved, so the 338 by 340 dp defaults are
        // used. The stored height is used whenever a width exists.
        if (mmkv.decodeInt("xfsWidth") != 0) {
            width = mmkv.decodeInt("xfsWidth");
            height = mmkv.decodeInt("xfsHeight");
        } else {
            width = DisplayUtil.dp2px(getApplicationContext(), 338);
            height = DisplayUtil.dp2px(getApplicationContext(), 340);
        }
        viewWidth = width;
        viewHeight = height;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // The panel is not focusable and not touch-modal, so touches outside it reach the app
        // below, and the screen stays on while it shows. big() and small() later set flags without
        // the keep-screen-on bit.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        layoutParams.width = viewWidth;
        layoutParams.height = viewHeight;
        // 原点在左上角
        layoutParams.x = DisplayUtil.dp2px(getApplicationContext(), 14);
        layoutParams.y = DisplayUtil.dp2px(getApplicationContext(), 80);
        // The receiver is registered once per service lifetime here, not on each start, and
        // releaseReceiver removes it.
        initReceiver();
    }

    public void showBotifyChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //设置渠道ID
            String CHANNEL_ONE_ID = "1";
            //设置渠道名字
            String CHANNEL_ONE_NAME = getString(R.string.app_name);
            NotificationManager notificationManager = null;
            NotificationChannel notificationChannel = null;

            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    //通过notify去创建通知前，必须先创建一个对应ID的渠道
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);

            //获取build对象
            Notification.Builder builder = new Notification.Builder(getApplicationContext(), CHANNEL_ONE_ID);   //对应获取上面所创建的channel对象
            // Foreground id 1 ties the service to a notification whose builder sets nothing but
            // the channel.
            startForeground(1, builder.build());
        }

    }


    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind: ");
        // Binding is not supported; the service is driven only by start intents.
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged: ");
        super.onConfigurationChanged(newConfig);
    }

    //每次点击出现都进入  重新赋值
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand: ");
        // A null intent comes when the system recreates the service. No extras exist then, so the
        // panel is not shown again.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        // Missing int extras become 0 and missing strings become null; an id of 0 makes
        // getWordsLinesDatas leave out the directory filter.
        windowWidth = intent.getIntExtra("width", 0);
        windowHeight = intent.getIntExtra("height", 0);
        content = intent.getStringExtra("content");
        id = intent.getIntExtra("id", 0);
        wordId = intent.getIntExtra("wordId", 0);
        token = intent.getStringExtra("token");
        accountId = intent.getStringExtra("accountId");
        Log.e("fhxx", accountId + "<------->" + windowHeight + "----" + content);
        showFloatingWindow();
        // Returns the base Service start mode, which asks the system to recreate the service after
        // it is killed.
        return super.onStartCommand(intent, flags, startId);
    }

    private void showFloatingWindow() {
        // Without overlay permission no view is built or added, but the line list below is still
        // fetched.
        if (Settings.canDrawOverlays(this)) {
            // On a repeat start the old panel's scrolling is stopped and the panel is detached
            // before its fields are replaced, so at most one panel is attached at a time.
            if (inflate != null) {
                autoScrollView.setScrolled(false);
                windowManager.removeView(inflate);
            }
            LayoutInflater inflate1 = LayoutInflater.from(this);
            inflate = inflate1.inflate(R.layout.service_scrollview, null);//加载自定义的布局文件
            image_close = (ImageView) inflate.findViewById(R.id.image_close);
            image_rotation = (ImageView) inflate.findViewById(R.id.image_rotation);
            image_small = (ImageView) inflate.findViewById(R.id.image_small);
            image_suofang = (ImageView) inflate.findViewById(R.id.image_suofang);
            image_setting = (ImageView) inflate.findViewById(R.id.image_setting);
            image_auto_start = (ImageView) inflate.findViewById(R.id.image_auto_start);
            imageRestart = (ImageView) inflate.findViewById(R.id.image_restart);
            imageBefore = (ImageView) inflate.findViewById(R.id.image_before);
            imaegNext = (ImageView) inflate.findViewById(R.id.image_next);
            ll_all = (RelativeLayout) inflate.findViewById(R.id.ll_all);
            rl_view = (RelativeLayout) inflate.findViewById(R.id.rl_view);
            rl_logo = (RelativeLayout) inflate.findViewById(R.id.rl_logo);
            image_big = (ImageView) inflate.findViewById(R.id.image_big);
            image_close_little = (ImageView) inflate.findViewById(R.id.image_close_little);
            tv_jishou = (TextView) inflate.findViewById(R.id.tv_jishou);
            tv_content = (TextView) inflate.findViewById(R.id.tv_content);
            autoScrollView = (AutoScrollView) inflate.findViewById(R.id.autoScrollView);
            view_qukuai = (View) inflate.findViewById(R.id.view_qukuai);
            llTitle = inflate.findViewById(R.id.llTitle);
            tv_time = inflate.findViewById(R.id.tv_time);
            image_open_other = inflate.findViewById(R.id.image_open_other);
            rl_shu = (RelativeLayout) inflate.findViewById(R.id.rl_shu);
            rl_heng = (RelativeLayout) inflate.findViewById(R.id.rl_heng);
            image_heng_xz = (ImageView) inflate.findViewById(R.id.image_heng_xz);
            autoScrollViewh = inflate.findViewById(R.id.autoScrollViewh);

            tv_timeh = inflate.findViewById(R.id.tv_timeh);
            image_h_start = inflate.findViewById(R.id.image_h_start);
            imageRestartH = (ImageView) inflate.findViewById(R.id.image_h_restart);
            imageBeforeH = (ImageView) inflate.findViewById(R.id.image_h_before);
            imaegNextH = (ImageView) inflate.findViewById(R.id.image_h_next);
            tv_vertical = inflate.findViewById(R.id.tv_vertical);
            image_h_sf = (ImageView) inflate.findViewById(R.id.image_h_sf);
            image_h_close = (ImageView) inflate.findViewById(R.id.image_h_close);
            image_h_ls = (ImageView) inflate.findViewById(R.id.image_h_ls);
            image_h_setting = (ImageView) inflate.findViewById(R.id.image_h_setting);
            view_qukuai_h = inflate.findViewById(R.id.view_qukuai_h);
            image_h_open_other = (ImageView) inflate.findViewById(R.id.image_open_other_h);
            // These are the params objects held by the views themselves. Changing their fields and
            // then calling setLayoutParams resizes the reading block and shifts the text in place.
            layoutParamsTv = (LinearLayout.LayoutParams) tv_content.getLayoutParams();
            layoutParamsQk = (RelativeLayout.LayoutParams) view_qukuai.getLayoutParams();
            layoutParamsTvH = (LinearLayout.LayoutParams) tv_vertical.getLayoutParams();
            layoutParamsQkH = (RelativeLayout.LayoutParams) view_qukuai_h.getLayoutParams();

            // The view is attached before its settings are restored; changes to its children still
            // take effect after it is attached.
            windowManager.addView(inflate, layoutParams);
            inflate.setOnTouchListener(new FloatingOnTouchListener());
            // An alpha of 0 counts as never set and falls back to 125, about half opacity.
            if (mmkv.decodeInt("xfBgAlpha") != 0) {
                rl_view.getBackground().setAlpha(mmkv.decodeInt("xfBgAlpha"));
            } else {
                rl_view.getBackground().setAlpha(125);
            }

            // Both views get the same text, so either orientation shows the current content.
            tv_content.setText(content);
            tv_vertical.setText(content);
            // MMKV returns 0, not -1, for a missing int key, so this branch runs in practice and
            // falls back to size 45. The stored size gets the 15 that onMoonStickyEvent adds.
            if (mmkv.decodeInt("xfTvSize") != -1) {
                tv_content.setTextSize(mmkv.decodeInt("xfTvSize", 30) + 15);
                tv_vertical.setTextSize(mmkv.decodeInt("xfTvSize", 30) + 15);
            }
            // The stored value is added as extra spacing in pixels, with a multiplier of 1.
            if (mmkv.decodeInt("xfLineSpace") != -1) {
                tv_content.setLineSpacing(mmkv.decodeInt("xfLineSpace"), 1f);
            }
            // The stored colour is a colour resource id that getColor resolves; 0 means no colour
            // was chosen.
            if (mmkv.decodeInt("xfTvClr") != 0) {
                tv_content.setTextColor(getApplicationContext().getResources().getColor(mmkv.decodeInt("xfTvClr")));
                tv_vertical.setTextColor(getApplicationContext().getResources().getColor(mmkv.decodeInt("xfTvClr")));
            }

            // xfcTop is a percentage of the window. With a 1000 px high panel and a value of 30,
            // the block is 300 px tall and the text starts 300 px down; the sideways view uses the
            // width the same way. Only a non-zero value is applied.
            if (mmkv.decodeInt("xfcTop") != 0) {
                int isRead = mmkv.decodeInt("xfcTop");

                layoutParamsQk.height = layoutParams.height * isRead / 100;
                layoutParamsTv.topMargin = layoutParams.height * isRead / 100;
                view_qukuai.setLayoutParams(layoutParamsQk);
                tv_content.setLayoutParams(layoutParamsTv);

                layoutParamsQkH.width = layoutParams.width * isRead / 100;
                layoutParamsTvH.leftMargin  =layoutParams.width * isRead / 100;
                view_qukuai_h.setLayoutParams(layoutParamsQkH);
                tv_vertical.setLayoutParams(layoutParamsTvH);
            }
            onViewClick();
            // Registration happens once, and only after all view fields are bound, because
            // registering at once delivers the last sticky MessageEvent to a handler that writes
            // to these views.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
        // Runs with or without overlay permission; the menu remote key uses the list it fills.
        getWordsLinesDatas("" + id);
        // Looks up wordId in whatever the list holds at this moment, which is why
        // nextDirWordsTvMsg looks it up again on its first call.
        wordIndex = getWordsIndex();
    }

    /**
     * Applies one settings change to the panel and saves it to MMKV. Each field is acted on only
     * when it differs from -1, and content only when it differs from an empty string, so one event
     * can carry several changes. The event is sticky, so the last one is delivered again when the
     * service registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    public void onMoonStickyEvent(MessageEvent messageEvent) {
        // The size is applied with 15 added but stored without it. Example: 30 is shown at 45 and
        // saved as 30; onStartCommand's path adds the 15 again.
        if (messageEvent.getTvSize() != -1) {
            Log.e("fhxx", (messageEvent.getTvSize() + 15) + "");
            tv_content.setTextSize(messageEvent.getTvSize()+15);
            tv_vertical.setTextSize(messageEvent.getTvSize()+15);
            mmkv.encode("xfTvSize", messageEvent.getTvSize());
        }
        // The colour arrives as a resource id and is stored in that form for showFloatingWindow to
        // resolve.
        if (messageEvent.getTvcrl() != -1) {
            tv_content.setTextColor(getApplicationContext().getResources().getColor(messageEvent.getTvcrl()));
            tv_vertical.setTextColor(getApplicationContext().getResources().getColor(messageEvent.getTvcrl()));
            mmkv.encode("xfTvClr", messageEvent.getTvcrl());
        }
        // Only the vertical view is stopped here; the sideways view keeps its state.
        if (messageEvent.isStopAuto()) {
            autoScrollView.setScrolled(false);
        }
        // Maps transparency level 0 to 9 onto an alpha from 255 down to 26, each step taking off
        // about a tenth of 255; level 3, for example, gives 179. A level outside 0 to 9 leaves
        // alpha at 0, which showFloatingWindow later reads as unset.
        if (messageEvent.getBgTran() != -1) {
            int alpha = 0;
            switch (messageEvent.getBgTran()) {
                case 0:
                    alpha = 255;
                    break;
                case 1:
                    alpha = 230;
                    break;
                case 2:
                    alpha = 204;
                    break;
                case 3:
                    alpha = 179;
                    break;
                case 4:
                    alpha = 153;
                    break;
                case 5:
                    alpha = 128;
                    break;
                case 6:
                    alpha = 102;
                    break;
                case 7:
                    alpha = 77;
                    break;
                case 8:
                    alpha = 51;
                    break;
                case 9:
                    alpha = 26;
                    break;
            }
            rl_view.getBackground().setAlpha(alpha);
            mmkv.encode("xfBgAlpha", alpha);
        }

        // Turns slider progress into the value given to setSpeed. Below 20 the value is 100 minus
        // the progress, so 10 gives 90. From 20 up it is 20 minus MathUtils.div(speed, 5.0, 2),
        // rounded half up to two places and kept at 1 or more. The raw progress is saved for the
        // remote keys to step from, and the rounded result is saved for the start buttons.
        int speed = messageEvent.getSpeed();
        if (speed != -1) {
            if (!autoScrollView.isScrolled()) {
                autoScrollView.setScrolled(true);
            }
            mmkv.encode("xfSpeedProgress", speed);
            if (speed<20){
                fanPro = 100-speed;
            }else{
                double spd = MathUtils.div(speed, 5.0, 2);
                fanPro = new BigDecimal(20-spd).setScale(2,
                        BigDecimal.ROUND_HALF_UP).doubleValue();
                if (fanPro<1){
                    fanPro = 1;
                }
            }

            Log.e("fhxx", fanPro + "--->zhi");
            // Vertical scrolling is stopped before the speed changes and started again afterwards,
            // so a speed event always leaves it running; the sideways view only takes the new
            // speed.
            if (autoScrollView.isScrolled()) {
                autoScrollView.setScrolled(false);
            }
            // Math.round of a double gives a long, which is the type the start buttons read back
            // with decodeLong.
            autoScrollView.setSpeed(Math.round(fanPro));
            autoScrollViewh.setSpeed(Math.round(fanPro));
            autoScrollView.setScrolled(true);
            mmkv.encode("xfSpeed", Math.round(fanPro));
        }
        ///////////////可视区域设置////////////
        if (messageEvent.getIsRead() != -1) {
            // Same percentage rule as in showFloatingWindow, measured against the current window
            // size. The value is then stored so the next panel starts with it.
            int isRead = messageEvent.getIsRead();
            layoutParamsQk.height = layoutParams.height * isRead / 100;
            layoutParamsTv.topMargin = layoutParams.height * isRead / 100;
            view_qukuai.setLayoutParams(layoutParamsQk);
            tv_content.setLayoutParams(layoutParamsTv);

            layoutParamsQkH.width = layoutParams.width * isRead / 100;
            layoutParamsTvH.leftMargin  =layoutParams.width * isRead / 100;
            view_qukuai_h.setLayoutParams(layoutParamsQkH);
            tv_vertical.setLayoutParams(layoutParamsTvH);

            mmkv.encode("xfcTop", isRead);
        }

        ///////////////内容切换///////////
        if (messageEvent.getChangeContent() != "") {
            // New text replaces what both views show but is not stored, so a later start shows the
            // intent's content again.
            tv_content.setText(messageEvent.getChangeContent());
            tv_vertical.setText(messageEvent.getChangeContent());
        }
    }


    @Override
    public void onDestroy() {
        // Runs the teardown in releaseReceiver after the base class has finished.
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        releaseReceiver();
    }

    /**
     * The order matters: the scroll view is stopped and the window removed before the EventBus and
     * the receiver are unregistered. The window is removed only when showFloatingWindow added inflate.
     */
    private void releaseReceiver() {
        // The flag is cleared on every teardown, not only by the close buttons.
        mmkv.encode("serviceShow", false);
        if (inflate != null) {
            autoScrollView.setScrolled(false);
            windowManager.removeView(inflate);
        }
        Log.d(TAG, "releaseReceiver: ");
        EventBus.getDefault().unregister(this);
        if (mBleCmdBroadcastReceiver != null) {
            this.unregisterReceiver(mBleCmdBroadcastReceiver);
        }
    }

    /**
     * Wires every control of both orientations. It is called on each inflation because each
     * inflation creates new views that have no listeners yet.
     */
    private void onViewClick() {
        image_suofang.setOnTouchListener(new SuoFangOnTouchListener());
        image_h_ls.setOnTouchListener(new SuoFangOnTouchListener());

        // When the vertical text reaches its end, the view's type is reset to -1 and it stops; the
        // start icon is not changed here.
        autoScrollView.setmScrollLinstener(new AutoScrollView.ScrollLinstener() {
            @Override
            public void scrollEnd() {
                autoScrollView.setType(-1);
                autoScrollView.setScrolled(false);
            }
        });
        // Closing clears serviceShow, brings the app forward if it is in the background, and then
        // stops the service, whose onDestroy removes the window.
        image_close.setOnClickListener(v -> {
            mmkv.encode("serviceShow", false);
            closeGoToXFCActivity();
            stopSelf();
        });
        image_h_close.setOnClickListener(v -> {
            mmkv.encode("serviceShow", false);
            closeGoToXFCActivity();
            stopSelf();
        });
        // The sideways panel's rotate button goes back to the vertical panel, which is turned 180
        // degrees on the first click, 0 on the second, and so on.
        image_heng_xz.setOnClickListener(v -> {
            switch (++rotationSizeh % 2) {
                case 0:
                    rl_shu.setVisibility(View.VISIBLE);
                    rl_heng.setVisibility(View.GONE);
                    rl_shu.setRotation(0f);
                    break;
                case 1:
                    rl_shu.setVisibility(View.VISIBLE);
                    rl_heng.setVisibility(View.GONE);
                    rl_shu.setRotation(180f);
                    break;
            }

            if (mmkv.decodeInt("xfsWidth") != 0) {
                viewWidth = mmkv.decodeInt("xfsWidth");
                viewHeight = mmkv.decodeInt("xfsHeight");
            } else {
                viewWidth = DisplayUtil.dp2px(getApplicationContext(), 330);
                viewHeight = DisplayUtil.dp2px(getApplicationContext(), 330);
            }

            // updateViewLayout reapplies the current layoutParams so the window redraws with the
            // panel just made visible.
            windowManager.updateViewLayout(inflate, layoutParams);
        });
        // The vertical panel's rotate button switches to the sideways panel, turned 180 degrees on
        // odd clicks and 0 on even ones. rotationSize counts separately from rotationSizeh.
        image_rotation.setOnClickListener(v -> {
            switch (++rotationSize % 2) {
                case 0:
                    rl_heng.setVisibility(View.VISIBLE);
                    rl_shu.setVisibility(View.GONE);
                    rl_heng.setRotation(0f);
                    break;
                case 1:
                    rl_heng.setVisibility(View.VISIBLE);
                    rl_shu.setVisibility(View.GONE);
                    rl_heng.setRotation(180f);
                    break;
            }
            windowManager.updateViewLayout(inflate, layoutParams);
        });
        // Minimising hides the panel behind the logo, stops vertical scrolling and shrinks the
        // window to the small tab through small().
        image_small.setOnClickListener(v -> {
            rl_view.setVisibility(View.GONE);
            rl_logo.setVisibility(View.VISIBLE);
            autoScrollView.setScrolled(false);
            small();
        });
        image_h_sf.setOnClickListener(v -> {
            rl_view.setVisibility(View.GONE);
            rl_logo.setVisibility(View.VISIBLE);
            autoScrollView.setScrolled(false);
            small();
        });

        // Both scroll views are paused before the settings service starts, so the text does not
        // move while settings change.
        image_setting.setOnClickListener(v -> {
            if (autoScrollView.isScrolled()) {
                autoScrollView.setScrolled(false);
            }
            if (autoScrollViewh.isScrolled()) {
                autoScrollViewh.setScrolled(false);
            }
            startSettingService();
        });
        image_h_setting.setOnClickListener(v -> {
            if (autoScrollView.isScrolled()) {
                autoScrollView.setScrolled(false);
            }
            if (autoScrollViewh.isScrolled()) {
                autoScrollViewh.setScrolled(false);
            }
            startSettingService();
        });
        // Same pause, then the other helper service is restarted.
        image_open_other.setOnClickListener(v -> {
            if (autoScrollView.isScrolled()) {
                autoScrollView.setScrolled(false);
            }
            if (autoScrollViewh.isScrolled()) {
                autoScrollViewh.setScrolled(false);
            }
            startOpenThridService();
        });

        image_h_open_other.setOnClickListener(v -> {
            if (autoScrollView.isScrolled()) {
                autoScrollView.setScrolled(false);
            }
            if (autoScrollViewh.isScrolled()) {
                autoScrollViewh.setScrolled(false);
            }
            startOpenThridService();
        });
        // Restores the full panel. big() uses the stored size, or a 338 dp square, and moves the
        // panel back to its default top-left spot.
        image_big.setOnClickListener(v -> {
            rl_view.setVisibility(View.VISIBLE);
            rl_logo.setVisibility(View.GONE);
            big();
        });

        image_close_little.setOnClickListener(v -> {
            mmkv.encode("serviceShow", false);
            closeGoToXFCActivity();
            stopSelf();
        });

        // Start/stop toggle for the sideways view. autoHStartCmd repeats the same logic for the
        // remote keys, so the two must stay in step.
        image_h_start.setOnClickListener(v -> {
            // An xfSpeed of 0 means no speed was ever set, so 30 is used.
            if (mmkv.decodeLong("xfSpeed") != 0) {
                autoScrollViewh.setSpeed(mmkv.decodeLong("xfSpeed"));
            } else {
                autoScrollViewh.setSpeed(30);
            }
            if (autoScrollViewh.isScrolled()) {
                autoScrollViewh.setType(-1);
                autoScrollViewh.setScrolled(false);
                image_h_start.setImageResource(R.mipmap.xuanfu_start_icon);
            } else {
                // Countdown length in seconds, 3 unless another value is stored. The countdown
                // shows only when the view is at its start, with a scroll offset of 0. Otherwise
                // totalTime becomes 0, the timer finishes at once and scrolling resumes with no
                // visible count.
                int totalTime = mmkv.decodeInt("xfcShoot", 3);
                boolean isShowShoot = false;
                Log.d("flH", "onViewClick: "+autoScrollViewh.getScrollX());
                if (autoScrollViewh.getScrollX() == 0) {
                    isShowShoot = true;
                    tv_timeh.setText(totalTime + "");
                } else {
                    totalTime = 0;
                    tv_timeh.setText("-1");
                    tv_timeh.setVisibility(View.GONE);
                }
                boolean finalIsShowShoot = isShowShoot;
                // With totalTime 3 the timer runs for 3000 ms and ticks each second, showing the
                // whole seconds left; onFinish starts scrolling with type 0 and hides the count.
                timer = new CountDownTimer(totalTime * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (finalIsShowShoot) {
                            tv_timeh.setVisibility(View.VISIBLE);
                        }
                        tv_timeh.setText(millisUntilFinished / 1000 + "");
                    }

                    @Override
                    public void onFinish() {
                        autoScrollViewh.setType(0);
                        autoScrollViewh.setScrolled(true);
                        tv_timeh.setVisibility(View.GONE);
                    }
                };
                timer.start();
                image_h_start.setImageResource(R.mipmap.xuanfu_stop_icon);
            }

        });

        // Same toggle for the vertical view, tested with getScrollY instead of getScrollX;
        // autoStartCmd repeats it for the remote keys.
        image_auto_start.setOnClickListener(v -> {
            if (mmkv.decodeLong("xfSpeed") != 0) {
                autoScrollView.setSpeed(mmkv.decodeLong("xfSpeed"));
            } else {
                autoScrollView.setSpeed(30);
            }
            if (autoScrollView.isScrolled()) {
                autoScrollView.setType(-1);
                autoScrollView.setScrolled(false);
                image_auto_start.setImageResource(R.mipmap.xuanfu_start_icon);
            } else {
                int totalTime = mmkv.decodeInt("xfcShoot", 3);
                boolean isShowShoot = false;

                if (autoScrollView.getScrollY() == 0) {
                    isShowShoot = true;
                    tv_time.setText(totalTime + "");
                } else {
                    totalTime = 0;
                    tv_time.setText("0");
                    tv_time.setVisibility(View.GONE);
                }
                boolean finalIsShowShoot = isShowShoot;
                timer = new CountDownTimer(totalTime * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (finalIsShowShoot) {
                            tv_time.setVisibility(View.VISIBLE);
                        }
                        tv_time.setText(millisUntilFinished / 1000 + "");
                    }

                    @Override
                    public void onFinish() {
                        autoScrollView.setType(0);
                        autoScrollView.setScrolled(true);
                        tv_time.setVisibility(View.GONE);
                    }
                };
                timer.start();
                image_auto_start.setImageResource(R.mipmap.xuanfu_stop_icon);
            }

        });

        // Restart, previous and next call reSetPosition, upScroll and dowmScroll on the sideways
        // view; the three listeners after these do the same for the vertical view.
        imageRestartH.setOnClickListener(v -> {
            autoScrollViewh.reSetPosition();
        });
        imageBeforeH.setOnClickListener(v -> {
            autoScrollViewh.upScroll();
        });
        imaegNextH.setOnClickListener(v -> {
            autoScrollViewh.dowmScroll();
        });

        imageRestart.setOnClickListener(v -> {
            autoScrollView.reSetPosition();
        });
        imageBefore.setOnClickListener(v -> {
            autoScrollView.upScroll();
        });
        imaegNext.setOnClickListener(v -> {
            autoScrollView.dowmScroll();
        });

    }

    /**
     * Stops any running settings service first so that it starts again fresh and reads the current
     * id, token and accountId from this intent.
     */
    private void startSettingService() {
        Intent intent = new Intent(FloatingScrollViewService_back20250922.this, SettingService.class);
        stopService(intent);
        intent.putExtra("id", id);
        intent.putExtra("token", token);
        intent.putExtra("accountId", accountId);
        startService(intent);
    }

    /**
     * Restarts the other helper service the same way, with no extras.
     */
    private void startOpenThridService() {
        Intent intent = new Intent(FloatingScrollViewService_back20250922.this, OpenThridService.class);
        stopService(intent);
        startService(intent);
    }

    /**
     * If the app is in the background, opens its launcher activity for the app's own package
     * before the floating service stops. In the foreground it only writes a log line.
     */
    private void closeGoToXFCActivity() {
        if (AppManager.isOnForground(getApplicationContext())) {
            Log.e("fhxx", "前台");
        } else {
            Log.e("fhxx", "后台");
            Intent launchIntentForPackage = getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.meldarel.prompt");
            getApplicationContext().startActivity(launchIntentForPackage);
        }
    }

    /**
     * Returns the window to full size at the default spot, 14 dp right and 80 dp down from the
     * top-left, using the saved size when there is one and a 338 dp square otherwise. The flags
     * set here no longer include FLAG_KEEP_SCREEN_ON.
     */
    private void big() {
        Log.e("fhxx", "xfsWidth--->" + mmkv.decodeInt("xfsWidth"));

        if (mmkv.decodeInt("xfsWidth") != 0) {
            viewWidth = mmkv.decodeInt("xfsWidth");
            viewHeight = mmkv.decodeInt("xfsHeight");
        } else {
            viewWidth = DisplayUtil.dp2px(getApplicationContext(), 338);
            viewHeight = DisplayUtil.dp2px(getApplicationContext(), 338);
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.width = viewWidth;
        layoutParams.height = viewHeight;
        // 原点在左上角
        layoutParams.x = DisplayUtil.dp2px(getApplicationContext(), 14);
        layoutParams.y = DisplayUtil.dp2px(getApplicationContext(), 80);
        windowManager.updateViewLayout(inflate, layoutParams);
    }

    /**
     * Shrinks the window to a 90 by 55 dp tab anchored top-right and 200 dp down. With right
     * gravity, x counts from the right edge, so 0 puts the tab flush against it. The logo gets a
     * listener that drags the tab only up and down.
     */
    private void small() {
        image_big.setOnTouchListener(new SmallOnTouchListener());
        viewWidth = DisplayUtil.dp2px(getApplicationContext(), 90);
        viewHeight = DisplayUtil.dp2px(getApplicationContext(), 55);
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.width = viewWidth;
        layoutParams.height = viewHeight;
        layoutParams.x = DisplayUtil.dp2px(getApplicationContext(), 0);
        layoutParams.y = DisplayUtil.dp2px(getApplicationContext(), 200);
        windowManager.updateViewLayout(inflate, layoutParams);
    }

    // 监听蓝牙按键指令和屏幕状态

    private class BLECmdBroadcastReceiver extends BroadcastReceiver {
        /**
         * Turns remote-key and screen broadcasts into panel actions. The size and speed keys don't
         * touch the views: they post a sticky MessageEvent one step away from the stored value,
         * and onMoonStickyEvent applies and saves it. Sizes stay within 1 to 72 and speed progress
         * within 1 to 99; with a stored progress of 30, Y posts 31 and A posts 29.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Defaults differ from showFloatingWindow's: a missing size counts as 45 before it is
            // stepped.
            int xfTvSize = mmkv.decodeInt("xfTvSize", 45);
            int xfSpeedProgress = mmkv.decodeInt("xfSpeedProgress", 30);
            String action = intent.getAction();
            Log.d(TAG, "onReceive: "+xfTvSize+","+xfSpeedProgress);
            switch (action) {
                case Intent.ACTION_SCREEN_ON:
                case Intent.ACTION_USER_PRESENT: { //解锁后自动链接到ble
                    Log.d(TAG, "ACTION_USER_PRESENT/ACTION_SCREEN_ON");
                    autoOpenBle();
                    break;
                }
                case Intent.ACTION_SCREEN_OFF: { //关闭
                    Log.d(TAG, "ACTION_SCREEN_OFF");
                    break;
                }
                // Up and down move both scroll views, including the hidden one.
                case "BLE_ACTION_UP_CMD":
                    autoScrollView.upScroll();
                    autoScrollViewh.upScroll();
                    break;
                case "BLE_ACTION_DOWM_CMD":
                    autoScrollView.dowmScroll();
                    autoScrollViewh.dowmScroll();
                    break;
                // X and OK toggle start/stop on both views at once.
                case "BLE_ACTION_X_CMD":
                case "BLE_ACTION_OK_CMD":
                    autoStartCmd();
                    autoHStartCmd();
                    break;
                case "BLE_ACTION_Y_CMD": {
                    if (xfSpeedProgress < 99) {
                        MessageEvent msg = new MessageEvent();
                        msg.setSpeed(xfSpeedProgress + 1);
                        EventBus.getDefault().postSticky(msg);
                    }
                    break;
                }
                case "BLE_ACTION_B_CMD":
                    autoScrollView.reSetPosition();
                    autoScrollViewh.reSetPosition();
                    break;
                case "BLE_ACTION_A_CMD": {
                    if (xfSpeedProgress > 1) {
                        MessageEvent msg = new MessageEvent();
                        msg.setSpeed(xfSpeedProgress - 1);
                        EventBus.getDefault().postSticky(msg);
                    }
                    break;
                }
                case "BLE_ACTION_LEFT_CMD":
                    if (xfTvSize > 1) {
                        MessageEvent msg = new MessageEvent();
                        msg.setTvSize(xfTvSize - 1);
                        EventBus.getDefault().postSticky(msg);
                    }
                    break;
                case "BLE_ACTION_RIGHT_CMD":
                    if (xfTvSize < 72) {
                        MessageEvent msg = new MessageEvent();
                        msg.setTvSize(xfTvSize + 1);
                        EventBus.getDefault().postSticky(msg);
                    }
                    break;
                // Menu steps to the next line of the directory.
                case "BLE_ACTION_MENU_CMD":
                    nextDirWordsTvMsg();
                    break;

            }
        }
    }

    /**
     * Blank view that showWindow places as a 1 by 1 pixel window.
     */
    private class MonitorView extends View {
        public MonitorView(Context context) {
            super(context);
        }
    }

    /**
     * Resizes the panel by dragging the corner control. On each move the size is the committed
     * width and height plus the drag distance since the press, capped at windowWidth and
     * windowHeight. For example, with width 900 and windowWidth 1080, a 100 px drag gives 1000 and
     * a 300 px drag gives 1080. The size is committed and saved only on release, and the method
     * returns true so it keeps getting the gesture.
     */
    private class SuoFangOnTouchListener implements View.OnTouchListener {
        private int x;
        private int y;
        int movedX, movedY;


        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    Log.e("fhxx", "滑动前x--->" + x);
                    Log.e("fhxx", "滑动前y-->" + y);
                    // 按下时也按当前位置刷新一次尺寸
                case MotionEvent.ACTION_MOVE:// 捕获手指触摸移动动作
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    Log.e("fhxx", "nowX--->" + nowX);
                    Log.e("fhxx", "nowY-->" + nowY);
                    movedX = nowX - x;
                    movedY = nowY - y;
                    //自适应悬浮屏幕宽高
                    if (width + movedX >= windowWidth) {
                        layoutParams.width = windowWidth;
                    } else {
                        layoutParams.width = width + movedX;
                    }
                    if (height + movedY >= windowHeight) {
                        layoutParams.height = windowHeight;
                    } else {
                        layoutParams.height = height + movedY;
                    }


                    windowManager.updateViewLayout(inflate, layoutParams);
                    Log.e("fhxx", "viewWidth--->" + layoutParams.width + "\nviewHeight--->" + layoutParams.height );
                    break;
                case MotionEvent.ACTION_UP:
                    // Committing here makes the next gesture start from this size, and the next
                    // panel restores it from MMKV.
                    width = layoutParams.width;
                    height = layoutParams.height;
                    mmkv.encode("xfsWidth", width);
                    mmkv.encode("xfsHeight", height);

                    break;
            }
            return true;
        }
    }

    /**
     * Drags the whole panel. Each move adds the change since the previous event to layoutParams.x
     * and y and then stores the new raw point, so no offset is counted twice. Returns false,
     * leaving the event unconsumed.
     */
    private class FloatingOnTouchListener implements View.OnTouchListener {
        private int x;
        private int y;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    Log.e("fhxx", "滑动前x--->" + x);
                    Log.e("fhxx", "滑动前y-->" + y);
                    break;
                case MotionEvent.ACTION_MOVE:// 捕获手指触摸移动动作
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    Log.e("fhxx", "滑动后x--->" + nowX);
                    Log.e("fhxx", "滑动后y-->" + nowY);
                    int movedX = nowX - x;
                    int movedY = nowY - y;
                    x = nowX;
                    y = nowY;
                    layoutParams.x = layoutParams.x + movedX;
                    layoutParams.y = layoutParams.y + movedY;
                    // 更新悬浮球控件位置
                    windowManager.updateViewLayout(inflate, layoutParams);
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    /**
     * Drag for the minimised tab along the vertical axis only, updated step by step like the panel
     * drag; x is left alone, so the tab stays at the right edge.
     */
    private class SmallOnTouchListener implements View.OnTouchListener {
        private int y;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    y = (int) event.getRawY();
                    Log.e("fhxx", "滑动前y-->" + y);
                    break;
                case MotionEvent.ACTION_MOVE:// 捕获手指触摸移动动作
                    int nowY = (int) event.getRawY();
                    Log.e("fhxx", "滑动后y-->" + nowY);
                    int movedY = nowY - y;
                    y = nowY;
                    layoutParams.y = layoutParams.y + movedY;
                    // 更新悬浮球控件位置
                    windowManager.updateViewLayout(inflate, layoutParams);
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    /**
     * 查询应用程序是否已经安装
     *
     * @param context
     * @param packageName
     * @return true就是安装过了，false就是没有
     */
    public static boolean checkAppInstalled(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // The flag also matches packages that were removed but kept their data, and those
            // count as installed.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Adds a 1 by 1 pixel overlay that ignores touches and holds mMonitorView. The static manager
     * and view are created on the first call and then kept. The type given to the constructor is
     * replaced by the overlay or phone type for the running Android version, and the format by
     * RGBA_4444.
     */
    private void showWindow() {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            mMonitorView = new MonitorView(this);
        }
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                1, // Width
                1, // Height
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, // Type
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, // Flags
                PixelFormat.TRANSLUCENT); // Format

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_4444;

        mWindowManager.addView(mMonitorView, layoutParams);
    }


    /**
     * Asks FastBleManagerSvr to connect the bonded device first. It goes on to scan only when
     * permission is held and no link is up.
     */
    public void autoOpenBle() {
        FastBleManagerSvr.boundedDeviceConnectGatt(this);
        if (FastBleManagerSvr.hasBluetoothPermission(this) && !FastBleManagerSvr.isBleConnetStatue()) {
            enableBluetooth();
        }
    }

    /**
     * Scans only when Bluetooth is on; the BLE support check is only logged.
     */
    private void enableBluetooth() {
        Log.d(TAG, "enableBluetooth");
        if (!BleManager.getInstance().isBlueEnable()) {
            Log.d(TAG, "no enableBluetooth");
            return;
        }
        Log.d(TAG, "isBleEnable");
        boolean isSupport = BleManager.getInstance().isSupportBle();
        boolean isBleEnable = BleManager.getInstance().isBlueEnable();
        if (isSupport) {
            Log.d(TAG, "isSupport");
        } else {
            Log.d(TAG, "NO isSupport");
        }

        if (isBleEnable) {
            FastBleManagerSvr.startScanBle(this);
            Log.d(TAG, " BleManager.startScan");
        }
    }

    /**
     * Remote-key copy of the sideways start/stop toggle; see the image_h_start listener for the
     * countdown rule.
     */
    private void autoHStartCmd() {
        if (mmkv.decodeLong("xfSpeed") != 0) {
            autoScrollViewh.setSpeed(mmkv.decodeLong("xfSpeed"));
        } else {
            autoScrollViewh.setSpeed(30);
        }

        if (autoScrollViewh.isScrolled()) {
            autoScrollViewh.setType(-1);
            autoScrollViewh.setScrolled(false);
            image_h_start.setImageResource(R.mipmap.xuanfu_start_icon);
        } else {
            int totalTime = mmkv.decodeInt("xfcShoot", 3);
            boolean isShowShoot = false;
            Log.d("flH", "onViewClick: "+autoScrollViewh.getScrollX());
            if (autoScrollViewh.getScrollX() == 0) {
                isShowShoot = true;
                tv_timeh.setText(totalTime + "");
            } else {
                totalTime = 0;
                tv_timeh.setText("-1");
                tv_timeh.setVisibility(View.GONE);
            }
            boolean finalIsShowShoot = isShowShoot;
            timer = new CountDownTimer(totalTime * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (finalIsShowShoot) {
                        tv_timeh.setVisibility(View.VISIBLE);
                    }
                    tv_timeh.setText(millisUntilFinished / 1000 + "");
                }

                @Override
                public void onFinish() {
                    autoScrollViewh.setType(0);
                    autoScrollViewh.setScrolled(true);
                    tv_timeh.setVisibility(View.GONE);
                }
            };
            timer.start();
            image_h_start.setImageResource(R.mipmap.xuanfu_stop_icon);
        }
    }

    /**
     * Remote-key copy of the vertical start/stop toggle, using the same countdown rule on
     * getScrollY.
     */
    private void autoStartCmd() {
        if (mmkv.decodeLong("xfSpeed") != 0) {
            autoScrollView.setSpeed(mmkv.decodeLong("xfSpeed"));
        } else {
            autoScrollView.setSpeed(30);
        }

        if (autoScrollView.isScrolled()) {
            autoScrollView.setType(-1);
            autoScrollView.setScrolled(false);
            image_auto_start.setImageResource(R.mipmap.xuanfu_start_icon);
        } else {
            int totalTime = mmkv.decodeInt("xfcShoot", 3);
            boolean isShowShoot = false;

            if (autoScrollView.getScrollY() == 0) {
                isShowShoot = true;
                tv_time.setText(totalTime + "");
            } else {
                totalTime = 0;
                tv_time.setText("0");
                tv_time.setVisibility(View.GONE);
            }
            boolean finalIsShowShoot = isShowShoot;
            timer = new CountDownTimer(totalTime * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (finalIsShowShoot) {
                        tv_time.setVisibility(View.VISIBLE);
                    }
                    tv_time.setText(millisUntilFinished / 1000 + "");
                }

                @Override
                public void onFinish() {
                    autoScrollView.setType(0);
                    autoScrollView.setScrolled(true);
                    tv_time.setVisibility(View.GONE);
                }
            };
            timer.start();
            image_auto_start.setImageResource(R.mipmap.xuanfu_stop_icon);
        }
    }

    /**
     * Listens at high priority for the ten remote command actions and three screen events, reusing
     * the receiver object if it already exists.
     */
    private void initReceiver() {
        if (mBleCmdBroadcastReceiver == null) {
            mBleCmdBroadcastReceiver = new BLECmdBroadcastReceiver();
        }
        IntentFilter bleFilter = new IntentFilter();
        bleFilter.addAction("BLE_ACTION_X_CMD");
        bleFilter.addAction("BLE_ACTION_Y_CMD");
        bleFilter.addAction("BLE_ACTION_A_CMD");
        bleFilter.addAction("BLE_ACTION_B_CMD");
        bleFilter.addAction("BLE_ACTION_UP_CMD");
        bleFilter.addAction("BLE_ACTION_DOWM_CMD");
        bleFilter.addAction("BLE_ACTION_LEFT_CMD");
        bleFilter.addAction("BLE_ACTION_RIGHT_CMD");
        bleFilter.addAction("BLE_ACTION_OK_CMD");
        bleFilter.addAction("BLE_ACTION_MENU_CMD");
        bleFilter.addAction(Intent.ACTION_SCREEN_ON);
        bleFilter.addAction(Intent.ACTION_SCREEN_OFF);
        bleFilter.addAction(Intent.ACTION_USER_PRESENT);
        bleFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        registerReceiver(mBleCmdBroadcastReceiver, bleFilter);
    }

    /**
     * Logs each key event and returns false, so the event is passed on.
     */
    private class BleOnKeyUp implements View.OnKeyListener {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            Log.d("BleOnKeyUp", "onKeyUp: keyCode=" + keyCode + ", event=" + event.getAction());
            return false;
        }
    }


    /**
     * Requests the first page of up to 200 lines and puts them in wordsLinesDataList in place of
     * earlier lines in the success callback. A directory id of "0" or null leaves out the directory_id parameter.
     * Errors are ignored, so the list simply stays as it was.
     */
    public void getWordsLinesDatas(String directoryId) {
        Map<String, String> map = new HashMap<>();
        if (directoryId != null && !directoryId.equalsIgnoreCase("0")) {
            map.put("directory_id", "" + directoryId);
        }
        // Always asks for page 1 with 200 rows, so only the first 200 lines of a directory are
        // ever stepped through.
        map.put("page", "" + 1);
        map.put("rows", "200");

        WordsRequestDao.getInstance().getLinesList(this, map,
                new RxNetCallback<WordsLinesDataBean>() {
                    @Override
                    public void onSuccess(WordsLinesDataBean bean) {
                        // The list changes only here, in the success callback; on an error it
                        // keeps its earlier contents.
                        wordsLinesDataList.clear();
                        wordsLinesDataList.addAll(bean.getInfo());

                    }

                    @Override
                    public void onError(ApiException e) {

                    }
                });
    }

    /**
     * Searches the list in order for wordId and returns the index of the first match. It returns 0
     * when the list is empty or has no such id, so an unknown line starts from the first.
     */
    public int getWordsIndex() {

        for (int i = 0; i < wordsLinesDataList.size(); i++) {
            if (wordId == wordsLinesDataList.get(i).getId()) {
                return i;
            }
        }

        return 0;
    }


    private void nextDirWordsTvMsg() {
        if (null != wordsLinesDataList && wordsLinesDataList.size() != 0) {
            //第一次进入先定位当前显示的那一条
            if (this.isFirstEntry) {
                this.wordIndex = getWordsIndex();
                this.isFirstEntry = false;
            }
            this.wordIndex += 1;
            if (this.wordsLinesDataList.size() > this.wordIndex) {

            } else if (this.wordsLinesDataList.size() == this.wordIndex) {
                ToastShort("已经到最后一条了，再按一次回到第一条。");
                return;
            } else {
                this.wordIndex = 0;
            }
            // The title is shown as a toast and the content replaces the text of both views, then
            // both scroll views stop and rewind.
            ToastShort(this.wordsLinesDataList.get(this.wordIndex).getTitle());
            content = this.wordsLinesDataList.get(wordIndex).getContent();
            tv_content.setText(content);
            tv_vertical.setText(content);
            // 重置滚动状态
            resetScrollStatus();

        } else {
            ToastShort("next is empty!");
        }

    }


    private void ToastShort(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Stops both views, sets their type to -1, shows the start icons again and rewinds both with
     * reSetPosition.
     */
    private void resetScrollStatus() {
        autoScrollView.setType(-1);
        autoScrollView.setScrolled(false);
        image_auto_start.setImageResource(R.mipmap.xuanfu_start_icon);
        autoScrollView.reSetPosition();
        autoScrollViewh.setType(-1);
        autoScrollViewh.setScrolled(false);
        image_h_start.setImageResource(R.mipmap.xuanfu_start_icon);
        autoScrollViewh.reSetPosition();
    }
}
