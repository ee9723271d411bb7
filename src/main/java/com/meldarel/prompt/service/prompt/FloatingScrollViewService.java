package com.meldarel.prompt.service.prompt;

import android.accessibilityservice.AccessibilityService;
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
import android.graphics.Rect;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.clj.fastble.BleManager;
import com.tencent.mmkv.MMKV;
import com.meldarel.prompt.R;
import com.meldarel.prompt.base.CompareResultBean;
import com.meldarel.prompt.data.model.response.WordsLinesDataBean;
import com.meldarel.prompt.net.Requst.WordsRequestDao;
import com.meldarel.prompt.net.RxNetCallback;
import com.meldarel.prompt.net.exception.ApiException;
import com.meldarel.prompt.service.ble.FastBleManagerSvr;
import com.meldarel.prompt.ui.activity.XfcDialogActivity;
import com.meldarel.prompt.utils.AppStringUtils;
import com.meldarel.prompt.utils.DisplayUtil;
import com.meldarel.prompt.utils.MathUtils;
import com.meldarel.prompt.utils.MemberUtil;
import com.meldarel.prompt.utils.activity.AppManager;
import com.meldarel.prompt.utils.bean.MessageEvent;
import com.meldarel.prompt.view.scrollview.AutoHScrollView;
import com.meldarel.prompt.view.scrollview.AutoScrollView;
import com.meldarel.prompt.view.textview.AlignTextView;
import com.meldarel.prompt.view.textview.MultiTextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FloatingScrollViewService extends Service {
    /**
     * The script shown in both text views; it comes from the start intent and is replaced when
     * nextDirWordsTvMsg moves to another entry of wordsLinesDataList.
     */
    String content;
    /**
     * Directory id from the start intent; it filters the script list request and is forwarded to
     * SettingService together with token and accountId.
     */
    int id;
    String token;
    String accountId;
    /**
     * Root of the inflated overlay layout; it stays null when the overlay permission was missing,
     * which is why releaseReceiver checks it before removeView.
     */
    View inflate;
    public static MonitorView mMonitorView;
    /**
     * Adds, moves, resizes and finally removes the overlay; a change to layoutParams reaches the
     * window through updateViewLayout.
     */
    private WindowManager windowManager;
    public static WindowManager mWindowManager;

    // 标记悬浮窗是否已初始化
    private boolean isFloatingWindowInitialized = false;

    /**
     * One params object shared by onCreate, big, small and the three touch listeners; they mutate
     * it in place, so its gravity, position and size are whatever the last of them set before
     * updateViewLayout.
     */
    private WindowManager.LayoutParams layoutParams;
    private ImageView image_close;
    private ImageView image_rotation;
    private ImageView image_small;
    private ImageView image_big;
    private ImageView image_suofang;
    private ImageView image_setting;
    private ImageView image_h_setting;
    private ImageView image_open_other;
    private ImageView image_h_open_other;

    private ImageView image_auto_start;
    private ImageView imageRestart;
    private ImageView imageBefore;
    private ImageView imaegNext;

    private ImageView imageRestartH;
    private ImageView imageBeforeH;
    private ImageView imaegNextH;

    private ImageView image_h_ls;

    private ImageView image_close_little;
    private RelativeLayout ll_all;
    private RelativeLayout rl_view;
    private RelativeLayout rl_logo;
    private TextView tv_jishou;
    private AlignTextView tv_content;
    private MultiTextView tv_vertical;
    private TextView tv_time;
    private TextView tv_timeh;

    private View view_qukuai;
    private View view_qukuai_h;
    private LinearLayout llTitle;
    private RelativeLayout rl_shu;
    private RelativeLayout rl_heng;
    private ImageView image_heng_xz;
    private ImageView image_h_start;
    private ImageView image_h_sf;
    private ImageView image_h_close;
    /**
     * Holds the most recent countdown started by a start button or a remote command; each start
     * replaces the reference.
     */
    CountDownTimer timer;
    private AutoScrollView autoScrollView;
    private AutoHScrollView autoScrollViewh;
    /**
     * Speed value derived from a 0 to 99 progress in onMoonStickyEvent; it is rounded before it
     * reaches the scroll views and MMKV.
     */
    double fanPro;
    private BLECmdBroadcastReceiver mBleCmdBroadcastReceiver;
    /**
     * Id of the script that was opened; getWordsIndex looks it up in wordsLinesDataList to find
     * where switching to the next script starts.
     */
    int wordId;

    private MMKV mmkv;

    /**
     * Filled by the asynchronous list request with addAll; nothing in this class clears it.
     */
    List<WordsLinesDataBean.InfoBean> wordsLinesDataList = new ArrayList<>();
    /**
     * Position in wordsLinesDataList of the script on screen; it can equal the list size for one
     * step, see nextDirWordsTvMsg.
     */
    int wordIndex;

    /**
     * Baseline size for resizing: SuoFangOnTouchListener adds the drag distance to these, and only
     * ACTION_UP writes the result back here and to MMKV as xfsWidth and xfsHeight.
     */
    int width = 0;
    int height = 0;
    /**
     * Size requested by big and small; it is copied into layoutParams there.
     */
    int viewWidth;
    int viewHeight;
    /**
     * Upper limits for resizing, taken from the start intent extras width and height.
     */
    int windowWidth;
    int windowHeight;
    public static String TAG = "FloatingScrollViewService";

    // 悬浮窗是否开启
    public static boolean isStarted = false;

    /**
     * -1 is MATCH_PARENT for both dimensions.
     */
    RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(-1, -1);

    /**
     * Promotes the service to the foreground before any other work, so a start through
     * startForegroundService is answered even if later setup throws; a failure is only logged and
     * setup carries on. The rest prepares layoutParams and the receiver; the overlay itself is
     * added later in showFloatingWindow.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "========== onCreate CALLED ==========");

        // 立即在 onCreate 中启动前台服务
        try {
            Log.d(TAG, "========== Creating Notification... ==========");
            // 创建并显示前台服务通知
            Notification notification;
            // Channel id "1" and notification id 1 are the same in showBotifyChannel and
            // onStartCommand, so repeated calls refresh one notification instead of posting new
            // ones.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                NotificationChannel notificationChannel = new NotificationChannel("1",
                        getString(R.string.app_name),
                        NotificationManager.IMPORTANCE_LOW);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                    Log.d(TAG, "========== NotificationChannel created ==========");
                }
                notification = new Notification.Builder(getApplicationContext(), "1")
                        .setSmallIcon(R.mipmap.app_logo)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText("悬浮窗服务运行中")
                        .build();
            } else {
                notification = new Notification.Builder(getApplicationContext())
                        .setSmallIcon(R.mipmap.app_logo)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText("悬浮窗服务运行中")
                        .build();
            }
            Log.d(TAG, "========== Calling startForeground... ==========");
            startForeground(1, notification);
            Log.d(TAG, "========== startForeground CALLED SUCCESSFULLY ==========");
        } catch (Exception e) {
            Log.e(TAG, "========== startForeground FAILED ==========", e);
        }

        isStarted = true;
        mmkv = MMKV.defaultMMKV();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // Overlay windows need TYPE_APPLICATION_OVERLAY from Android 8.0 on; older versions use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 8.0 新特性
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // AI 总开关默认关闭
        aiIsOpen = mmkv.decodeBool("xfcAiOpen",false);

        // A stored width of 0 means no size was saved yet, and the defaults of 338 by 340 dp
        // apply. The same values seed width and height, the baseline the resize handles work from.
        if (mmkv.decodeInt("xfsWidth")!=0){
            width = mmkv.decodeInt("xfsWidth");
            height = mmkv.decodeInt("xfsHeight");
        }else{
            width = DisplayUtil.dp2px(getApplicationContext(), 338);
            height = DisplayUtil.dp2px(getApplicationContext(), 340);
        }
        viewWidth = width;
        viewHeight = height;
        layoutParams.format = PixelFormat.RGBA_8888;
        // LEFT|TOP gravity makes x and y offsets from the top-left corner, here 14 dp and 80 dp.
        // The flags below keep the window from taking focus so keys stay with the app underneath,
        // let touches outside it reach other windows, and keep the screen on while it is shown.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // 设置Window flag
        layoutParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        layoutParams.width = viewWidth;
        layoutParams.height = viewHeight;
        layoutParams.x = DisplayUtil.dp2px(getApplicationContext(), 14);
        layoutParams.y = DisplayUtil.dp2px(getApplicationContext(), 80);

        // 注册广播接收器
        initReceiver();
    }

    /**
     * 自己startForeground
     */
    public void showBotifyChannel() {
        // 创建并显示前台服务通知
        Notification notification;

        // Builds the same channel and notification that onCreate and onStartCommand build inline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel("1",
                    getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_LOW);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
            notification = new Notification.Builder(getApplicationContext(), "1")
                    .setSmallIcon(R.mipmap.app_logo)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText("悬浮窗服务运行中")
                    .build();
        } else {
            notification = new Notification.Builder(getApplicationContext())
                    .setSmallIcon(R.mipmap.app_logo)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText("悬浮窗服务运行中")
                    .build();
        }

        startForeground(1, notification);
    }

    /**
     * Click counters for the two rotate buttons; only their parity is used, odd giving 180 degrees
     * and even 0.
     */
    int rotationSize = 0;
    int rotationSizeh = 0;
    /**
     * True while rl_heng is shown; the recognition handlers then read tv_vertical and its line
     * spacing instead of tv_content.
     */
    boolean isHengPing = false;

    /**
     * Line metrics written by tvGetLineListen from a pre-draw pass: line count, the measured
     * extent of the text view, the glyph height of one line and the offsets where lines end. The
     * AI scroll position is computed from these.
     */
    protected int lineCount = 0; //行数
    protected int tvHeight = 0;
    protected int tvLineHeight = 0; // 一行高度
    protected List<Integer> lineEndPoints = new ArrayList<>(); // 行尾坐标

    /**
     * Handler() without a Looper binds to the thread that constructs the service, the main thread
     * for a Service, so messages run where views can be touched. Only what == 1 is handled;
     * scrollViewResetPosition sends it 1500 ms after a reset.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                String content = (String) msg.obj;
                // Resets both scrollers again after the delay and restarts matching from the first
                // character, by which time the pre-draw pass may have re-measured the text.
                autoScrollView.reSetPosition();
                autoScrollViewh.reSetPosition();
                lastIndex = 0;
                // In AI mode the text is recolored from offset 0, passing 0..lastIndex with
                // speechedColor and lastIndex..length with tvMsgColor; with lastIndex at 0 the
                // whole text falls in the second range.
                if (aiIsOpen){
                    tv_content.addText2Color(0, lastIndex, lastIndex, content.length(),
                            getResources().getColor(speechedColor),
                            getResources().getColor(tvMsgColor));
                    tv_vertical.addText2Color(0, lastIndex, lastIndex, content.length(),
                            getResources().getColor(speechedColor),
                            getResources().getColor(tvMsgColor));
                }else{
                    // Outside AI mode the color segments are dropped and the stored text color is
                    // restored, but only when one was saved; otherwise the current color stays.
                    if (mmkv.decodeInt("xfTvClr")!=0){
                        tv_content.clearColorSegments();
                        tv_content.setTextColor(getApplicationContext().getResources().getColor(mmkv.decodeInt("xfTvClr")));
                        tv_vertical.clearColorSegments();
                        tv_vertical.setTextColor(getApplicationContext().getResources().getColor(mmkv.decodeInt("xfTvClr")));
                    }
                }

            }
        }
    };
    // 控制逻辑
    protected int lastIndex = 0;     // 上次结束点，下次开始点
    /**
     * Offset reached by the last partial result; advanced by setPartialIndex and set to lastIndex
     * after each successful final result.
     */
    protected int partialIndex = 0;     // 识别中断点，下次开始点
    /**
     * Previous partialIndex, kept so a long partial result that matches too early does not pull
     * the highlight backwards.
     */
    protected int prePartialIndex = 0;     // 记录上次识别中断点
    /**
     * Resource ids resolved through getResources().getColor at each use; tvGetLineListen replaces
     * tvMsgColor with the stored tcqTvClr value when one exists.
     */
    protected int speechedColor = R.color.black_66;
    protected int tvMsgColor = R.color.color_list3;


    /**
     * Counts consecutive partial results whose last character is not found ahead of lastIndex.
     * Above 8 partial matching is skipped, at exactly 21 a toast is shown, and above 20 the
     * final-result check narrows its window to 20; asrFinishResultCheck resets it to 0.
     */
    protected int checkFailCount = 0; // 连续校验失败次数
    protected int checkSuccesCount = 0;
    /**
     * Number of line breaks in the matched prefix, computed in asrFinishResultListen and taken off
     * lastIndex before the line lookup.
     */
    int tvMsgHuanhangCount;

    /**
     * Layout params of tv_content and view_qukuai, and of tv_vertical and view_qukuai_h, captured
     * once after inflation and edited in place to apply the xfcTop percentage.
     */
    LinearLayout.LayoutParams layoutParamsTv;
    RelativeLayout.LayoutParams layoutParamsQk;

    LinearLayout.LayoutParams layoutParamsTvH;
    RelativeLayout.LayoutParams layoutParamsQkH;

    /**
     * 绑定各控件的点击与触摸事件
     */
    private void onViewClick() {

        // Each handle gets its own listener instance, so their press positions are separate, but
        // both write the shared width, height and layoutParams.
        image_suofang.setOnTouchListener(new SuoFangOnTouchListener());
        image_h_ls.setOnTouchListener(new SuoFangOnTouchListener());
        // When the vertical scroller reports its end it is stopped with type -1; the start icon is
        // not changed here.
        autoScrollView.setmScrollLinstener(new AutoScrollView.ScrollLinstener() {
            @Override
            public void scrollEnd() {
                autoScrollView.setType(-1);
                autoScrollView.setScrolled(false);
            }
        });
        // The close buttons record serviceShow as false, bring the app forward when it is in the
        // background and stop the service; onDestroy then removes the overlay and unregisters.
        image_close.setOnClickListener(v -> {
            mmkv.encode("serviceShow",false);
            closeGoToXFCActivity();
            stopSelf();
        });
        image_h_close.setOnClickListener(v -> {
            mmkv.encode("serviceShow",false);
            closeGoToXFCActivity();
            stopSelf();
        });
        // Switches back to rl_shu. The first click makes rotationSizeh 1 and turns the layout 180
        // degrees, the next makes it 2 and restores 0. The reset at the end re-measures tv_content
        // in AI mode, since isHengPing is now false.
        image_heng_xz.setOnClickListener(v -> {
            isHengPing = false;
            switch ((++rotationSizeh) % 2) {
                case 0:
                    rl_shu.setVisibility(View.VISIBLE);
                    rl_heng.setVisibility(View.GONE);
                    rl_shu.setRotation(0);
                    break;
                case 1:
                    rl_shu.setVisibility(View.VISIBLE);
                    rl_heng.setVisibility(View.GONE);
                    rl_shu.setRotation(180);
                    break;
            }
            if (mmkv.decodeInt("xfsWidth")!=0){
                viewWidth =  mmkv.decodeInt("xfsWidth");
                viewHeight = mmkv.decodeInt("xfsHeight");
            }else{
                viewWidth =DisplayUtil.dp2px(getApplicationContext(), 330);
                viewHeight =DisplayUtil.dp2px(getApplicationContext(), 330);
            }
            windowManager.updateViewLayout(inflate, layoutParams);
            scrollViewResetPosition();
        });
        // Switches to rl_heng with the same parity rule on rotationSize, then resets so AI
        // matching reads tv_vertical and its measurement.
        image_rotation.setOnClickListener(v -> {
            isHengPing = true;
            switch ((++rotationSize) % 2) {
                case 0:
                    rl_heng.setVisibility(View.VISIBLE);
                    rl_shu.setVisibility(View.GONE);
                    rl_heng.setRotation(0);
                    break;
                case 1:
                    rl_heng.setVisibility(View.VISIBLE);
                    rl_shu.setVisibility(View.GONE);
                    rl_heng.setRotation(180);
                    break;
            }
            windowManager.updateViewLayout(inflate, layoutParams);
            scrollViewResetPosition();
        });
        // Collapsing shows only the logo bar; only the vertical scroller is paused here.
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
        // Both scrollers are paused first, then SettingService is restarted with the id, token and
        // accountId from this service's start intent.
        image_setting.setOnClickListener(v -> {
            if (autoScrollView.isScrolled()){
                autoScrollView.setScrolled(false);
            }
            if (autoScrollViewh.isScrolled()){
                autoScrollViewh.setScrolled(false);
            }
            startSettingService();
        });
        image_h_setting.setOnClickListener(v -> {
            if (autoScrollView.isScrolled()){
                autoScrollView.setScrolled(false);
            }
            if (autoScrollViewh.isScrolled()){
                autoScrollViewh.setScrolled(false);
            }
            startSettingService();
        });
        // Same pause as the settings buttons before OpenThridService is restarted.
        image_open_other.setOnClickListener(v -> {
            if (autoScrollView.isScrolled()){
                autoScrollView.setScrolled(false);
            }
            if (autoScrollViewh.isScrolled()){
                autoScrollViewh.setScrolled(false);
            }
            startOpenThridService();
        });
        image_h_open_other.setOnClickListener(v -> {
            if (autoScrollView.isScrolled()){
                autoScrollView.setScrolled(false);
            }
            if (autoScrollViewh.isScrolled()){
                autoScrollViewh.setScrolled(false);
            }
            startOpenThridService();
        });

        // Expanding restores the stored or default size and the default top-left position, so the
        // position from an earlier drag is not kept.
        image_big.setOnClickListener(v -> {
            rl_view.setVisibility(View.VISIBLE);
            rl_logo.setVisibility(View.GONE);
            big();
        });

        // The close button on the collapsed logo does the same as the other close buttons.
        image_close_little.setOnClickListener(v -> {
            mmkv.encode("serviceShow",false);
            closeGoToXFCActivity();
            stopSelf();

        });
        /**
         * 横屏模式开始暂停按钮事件
         */
        image_h_start.setOnClickListener(v -> {
            // A non-zero stored xfSpeed wins, 30 otherwise. A running scroller is stopped. A
            // stopped one starts after a countdown of xfcShoot seconds, 3 by default, only when
            // scrollX is 0; elsewhere the timer length is 0, so onFinish starts scrolling without
            // a visible countdown. autoHStartCmd repeats this for the remote.
            if (mmkv.decodeLong("xfSpeed")!=0){
                autoScrollViewh.setSpeed(mmkv.decodeLong("xfSpeed"));
            }else{
                autoScrollViewh.setSpeed(30);
            }
            if (autoScrollViewh.isScrolled()) {
                autoScrollViewh.setType(-1);
                autoScrollViewh.setScrolled(false);
                image_h_start.setImageResource(R.mipmap.xuanfu_start_icon);
            } else {
                int shootTime = mmkv.decodeInt("xfcShoot",3);
                boolean isShowShoot = false;
                int scrollX = autoScrollViewh.getScrollX();
                Log.d("flH", "onViewClick: "+scrollX);
                if (scrollX == 0){
                    tv_timeh.setText("" + shootTime);
                    isShowShoot = true;
                }else{
                    tv_timeh.setText("-1");
                    shootTime = 0;
                    tv_timeh.setVisibility(View.GONE);
                }
                final boolean finalIsShowShoot = isShowShoot;
                // The timer runs shootTime × 1000 ms in 1 s ticks, showing the remaining whole
                // seconds, and scrolling is switched on only in onFinish.
                timer = new CountDownTimer(shootTime * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (finalIsShowShoot){
                            tv_timeh.setVisibility(View.VISIBLE);
                        }
                        tv_timeh.setText("" + millisUntilFinished / 1000);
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

        // Same flow for the vertical scroller, except that the start of the text is detected by
        // getScrollY() being 0 and the hidden label is set to "0".
        image_auto_start.setOnClickListener(v -> {
            if (mmkv.decodeLong("xfSpeed")!=0){
                autoScrollView.setSpeed(mmkv.decodeLong("xfSpeed"));
            }else{
                autoScrollView.setSpeed(30);
            }
            if (autoScrollView.isScrolled()) {
                autoScrollView.setType(-1);
                autoScrollView.setScrolled(false);
                image_auto_start.setImageResource(R.mipmap.xuanfu_start_icon);
            } else {
                int shootTime = mmkv.decodeInt("xfcShoot",3);
                boolean isShowShoot = false;
                if (autoScrollView.getScrollY() == 0){
                    tv_time.setText("" + shootTime);
                    isShowShoot = true;
                }else{
                    tv_time.setText("0");
                    shootTime = 0;
                    tv_time.setVisibility(View.GONE);
                }

                final boolean finalIsShowShoot = isShowShoot;
                timer = new CountDownTimer(shootTime * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (finalIsShowShoot){
                            tv_time.setVisibility(View.VISIBLE);
                        }
                        tv_time.setText("" + millisUntilFinished / 1000);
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
        // Manual restart, back and forward for each layout; the step size of upScroll and
        // dowmScroll is decided inside the scroll views.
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

        // Applies the stored AI flag once the buttons exist, which also shows or hides the manual
        // controls; a flag stored as true goes through the trial and accessibility checks again
        // here.
        setAiStatus(aiIsOpen);

    }

    // 是否开启AI辅助
    boolean aiIsOpen = false;
    /**
     * Persists the requested state first, then may revert it. Enabling without VIP needs a
     * positive AI_TELEPROMPTER trial count and decrements it on each pass that gets that far,
     * before the accessibility check. When both checks pass FloatingAccessibilityService is
     * started and the manual controls are hidden; disabling stops it and shows them. The closing
     * reset re-measures the text in AI mode.
     */
    public void setAiStatus(boolean aiIsOpen){
        this.aiIsOpen = aiIsOpen;
        mmkv.encode("xfcAiOpen", aiIsOpen);
        if (aiIsOpen){
            // Ai提词器 ： 付费状态：跳过  剩余试用次数 <= 0：弹出提示
            if (!MemberUtil.isVipCheck()) {
                int memberState = MemberUtil.getNotVipTryTimes("AI_TELEPROMPTER");
                // A count of 0 or below means no trials are left: a dialog is shown and the flag
                // is stored back as false.
                boolean isTry = (memberState <= 0);
                if (isTry) {
                    // 已试用过
                    XfcDialogActivity.showVipTryDialog(this);
                    this.aiIsOpen = false;
                    mmkv.encode("xfcAiOpen", this.aiIsOpen);
                    return;
                }
                memberState--;
                MemberUtil.setNotVipTryTimes("AI_TELEPROMPTER", memberState);
            }

            // 检查无障碍服务是否开启
            if (!isAccessibilityServiceEnabled(this, FloatingAccessibilityService.class)) {
                Log.d("AccessibilityService", "FloatingAccessibilityService is not enabled");
                // 服务没有开启
                XfcDialogActivity.showAccessibilityPermissionDialog(this);
                this.aiIsOpen = false;
                mmkv.encode("xfcAiOpen", this.aiIsOpen);
                return;
            }

            Intent intent = new Intent(this, FloatingAccessibilityService.class);
            startService(intent);

            // 隐藏手动控制按钮
            image_auto_start.setVisibility(View.GONE);
            imaegNext.setVisibility(View.GONE);
            imageBefore.setVisibility(View.GONE);
            imageRestart.setVisibility(View.GONE);

            image_h_start.setVisibility(View.GONE);
            imageRestartH.setVisibility(View.GONE);
            imageBeforeH.setVisibility(View.GONE);
            imaegNextH.setVisibility(View.GONE);
        }else{
            Intent intent = new Intent(this, FloatingAccessibilityService.class);
            stopService(intent);

            // 显示手动控制按钮
            image_auto_start.setVisibility(View.VISIBLE);
            imaegNext.setVisibility(View.VISIBLE);
            imageBefore.setVisibility(View.VISIBLE);
            imageRestart.setVisibility(View.VISIBLE);

            image_h_start.setVisibility(View.VISIBLE);
            imageRestartH.setVisibility(View.VISIBLE);
            imageBeforeH.setVisibility(View.VISIBLE);
            imaegNextH.setVisibility(View.VISIBLE);
        }
        scrollViewResetPosition();
    }

    /**
     * 检测无障碍服务是否开启
     */
    public static boolean isAccessibilityServiceEnabled(Context context, Class<? extends AccessibilityService> serviceClass) {
        // 获取无障碍服务的ComponentName
        String serviceName = context.getPackageName() + "/" + serviceClass.getName();

        // 检查无障碍服务是否在Settings中启用
        String enabledServices = Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);

        // ENABLED_ACCESSIBILITY_SERVICES is a colon-separated list of component names and is null
        // when none is enabled; the check is a plain contains on "package/class".
        return enabledServices != null && enabledServices.contains(serviceName);
    }

    /**
     * 打开 设置悬浮窗口
     */
    private void startSettingService() {
        // The values forwarded are the ones read from this service's own start intent in
        // onStartCommand.
        Intent serviceIntent = new Intent(this, SettingService.class);
        stopService(serviceIntent);
        serviceIntent.putExtra("id", id);
        serviceIntent.putExtra("token", token);
        serviceIntent.putExtra("accountId", accountId);
        startService(serviceIntent);
    }

    /**
     * 打开 第三方应用悬浮窗口
     */
    private void startOpenThridService() {
        Intent serviceIntent = new Intent(this, OpenThridService.class);
        stopService(serviceIntent);
        startService(serviceIntent);
    }

    /**
     * 如果在后台则跳转回我们的应用，在前台不处理
     */
    private void closeGoToXFCActivity() {
        // Only when the app is in the background is its launch activity started; in the foreground
        // nothing happens beyond logging.
        if (AppManager.isOnForground(getApplicationContext())) {
            Log.e("fhxx", "前台");
        } else {
            // app 在后台
            Log.e("fhxx", "后台");
            Intent intent = getApplicationContext().getPackageManager()
                    .getLaunchIntentForPackage("com.meldarel.prompt");
            getApplicationContext().startActivity(intent);
        }
    }

    /**
     *
     * 放大
     */
    private void big() {
        Log.e("fhxx", "xfsWidth--->" + mmkv.decodeInt("xfsWidth"));
        // A non-zero stored size wins; the defaults here are 338 by 338 dp. Gravity is set back to
        // LEFT|TOP because small switches it to RIGHT|TOP, under which x would count from the
        // right edge.
        if (mmkv.decodeInt("xfsWidth")!=0){
            viewWidth = mmkv.decodeInt("xfsWidth");
            viewHeight = mmkv.decodeInt("xfsHeight");
        }else{
            viewWidth = DisplayUtil.dp2px(getApplicationContext(), 338);
            viewHeight = DisplayUtil.dp2px(getApplicationContext(), 338);
        }

        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        layoutParams.width = viewWidth;
        layoutParams.height = viewHeight;
        layoutParams.x = DisplayUtil.dp2px(getApplicationContext(), 14);
        layoutParams.y = DisplayUtil.dp2px(getApplicationContext(), 80);
        windowManager.updateViewLayout(inflate, layoutParams);
    }

    /**
     * 缩小
     */
    private void small() {
        // The collapsed window can only be dragged vertically, through SmallOnTouchListener on
        // image_big. RIGHT|TOP gravity with x at 0 pins the 90 by 55 dp window to the right edge,
        // 200 dp from the top.
        image_big.setOnTouchListener(new SmallOnTouchListener());
        viewWidth = DisplayUtil.dp2px(getApplicationContext(), 90);
        viewHeight = DisplayUtil.dp2px(getApplicationContext(), 55);
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        layoutParams.width = viewWidth;
        layoutParams.height = viewHeight;
        layoutParams.x = DisplayUtil.dp2px(getApplicationContext(), 0);
        layoutParams.y = DisplayUtil.dp2px(getApplicationContext(), 200);
        windowManager.updateViewLayout(inflate, layoutParams);
        // In AI mode this reset also restarts matching from the beginning once the delayed message
        // arrives.
        scrollViewResetPosition();
    }

    private void initReceiver() {
        // The receiver object is reused if it exists. It is registered in onCreate, before the
        // overlay exists, for the BLE command actions plus screen on, screen off and user present;
        // setPriority only affects the order of ordered broadcasts.
        if (mBleCmdBroadcastReceiver==null){
            mBleCmdBroadcastReceiver = new BLECmdBroadcastReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BLE_ACTION_X_CMD");
        intentFilter.addAction("BLE_ACTION_Y_CMD");
        intentFilter.addAction("BLE_ACTION_A_CMD");
        intentFilter.addAction("BLE_ACTION_B_CMD");
        intentFilter.addAction("BLE_ACTION_UP_CMD");
        intentFilter.addAction("BLE_ACTION_DOWM_CMD");
        intentFilter.addAction("BLE_ACTION_LEFT_CMD");
        intentFilter.addAction("BLE_ACTION_RIGHT_CMD");
        intentFilter.addAction("BLE_ACTION_OK_CMD");
        intentFilter.addAction("BLE_ACTION_MENU_CMD");
        //添加系统事件广播
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.setPriority(1000);
        registerReceiver(mBleCmdBroadcastReceiver, intentFilter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can be started but not bound.
        Log.d(TAG, "onBind: ");
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged: ");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // startForeground is repeated on each start command, so the notification exists even when
        // the attempt in onCreate failed.
        super.onStartCommand(intent, flags, startId);
        Log.d(TAG, "========== onStartCommand CALLED ==========");

        // 为了确保通知存在，再调用一次 startForeground
        try {
            Log.d(TAG, "========== onStartCommand: Creating Notification... ==========");
            Notification notification;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                NotificationChannel notificationChannel = new NotificationChannel("1",
                        getString(R.string.app_name),
                        NotificationManager.IMPORTANCE_LOW);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                    Log.d(TAG, "========== onStartCommand: NotificationChannel created ==========");
                }
                notification = new Notification.Builder(getApplicationContext(), "1")
                        .setSmallIcon(R.mipmap.app_logo)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText("悬浮窗服务运行中")
                        .build();
            } else {
                notification = new Notification.Builder(getApplicationContext())
                        .setSmallIcon(R.mipmap.app_logo)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText("悬浮窗服务运行中")
                        .build();
            }
            Log.d(TAG, "========== onStartCommand: Calling startForeground... ==========");
            startForeground(1, notification);
            Log.d(TAG, "========== onStartCommand: startForeground CALLED SUCCESSFULLY ==========");
        } catch (Exception e) {
            Log.e(TAG, "========== onStartCommand: startForeground FAILED ==========", e);
        }

        // A sticky restart passes a null intent and no script to show, so the service stops.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Missing extras become 0 or null. width and height cap resizing, content is the script
        // text, and id and wordId select the script list and the starting position in it.
        windowWidth = intent.getIntExtra("width",0);
        windowHeight = intent.getIntExtra("height",0);
        content = intent.getStringExtra("content");
        id = intent.getIntExtra("id",0);
        wordId = intent.getIntExtra("wordId",0);
        token = intent.getStringExtra("token");
        accountId = intent.getStringExtra("accountId");

        Log.e("fhxx",accountId+"<------->"+windowHeight+"----"+content);

        // 显示悬浮窗
        showFloatingWindow();

        // START_STICKY asks the system to recreate the service after it is killed; such a restart
        // arrives with a null intent and is stopped by the check above.
        return START_STICKY;
    }

    /**
     * 显示悬浮窗
     */
    private void showFloatingWindow() {
        // Without the overlay permission no views are inflated or bound, but the script list is
        // still requested and EventBus is still registered; onMoonStickyEvent then returns at its
        // null checks.
        if (Settings.canDrawOverlays(this)) {
            inflate = LayoutInflater.from(this).inflate(R.layout.service_scrollview, null);

            image_close = inflate.findViewById(R.id.image_close);
            image_rotation = inflate.findViewById(R.id.image_rotation);
            image_small = inflate.findViewById(R.id.image_small);
            image_suofang = inflate.findViewById(R.id.image_suofang);
            image_setting = inflate.findViewById(R.id.image_setting);

            image_auto_start = inflate.findViewById(R.id.image_auto_start);
            imageRestart = inflate.findViewById(R.id.image_restart);
            imageBefore = inflate.findViewById(R.id.image_before);
            imaegNext = inflate.findViewById(R.id.image_next);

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
            image_open_other = inflate.findViewById(R.id.image_open_other);

            rl_shu = inflate.findViewById(R.id.rl_shu);
            rl_heng = inflate.findViewById(R.id.rl_heng);
            image_heng_xz = inflate.findViewById(R.id.image_heng_xz);

            autoScrollViewh = inflate.findViewById(R.id.autoScrollViewh);
            tv_timeh = inflate.findViewById(R.id.tv_timeh);
            image_h_start = inflate.findViewById(R.id.image_h_start);
            imageRestartH = inflate.findViewById(R.id.image_h_restart);
            imageBeforeH = inflate.findViewById(R.id.image_h_before);
            imaegNextH = inflate.findViewById(R.id.image_h_next);
            tv_vertical = inflate.findViewById(R.id.tv_vertical);
            image_h_sf = inflate.findViewById(R.id.image_h_sf);
            image_h_close = inflate.findViewById(R.id.image_h_close);
            image_h_ls = inflate.findViewById(R.id.image_h_ls);
            image_h_setting = inflate.findViewById(R.id.image_h_setting);
            view_qukuai_h = inflate.findViewById(R.id.view_qukuai_h);

            image_h_open_other = inflate.findViewById(R.id.image_open_other_h);


            // AlignTextView 布局参数
            layoutParamsTv = (LinearLayout.LayoutParams) tv_content.getLayoutParams();
            layoutParamsQk = (RelativeLayout.LayoutParams) view_qukuai.getLayoutParams();
            layoutParamsTvH = (LinearLayout.LayoutParams) tv_vertical.getLayoutParams();
            layoutParamsQkH = (RelativeLayout.LayoutParams) view_qukuai_h.getLayoutParams();

            // Adds the window with the params prepared in onCreate; the drag listener on the root
            // returns false, leaving touches unconsumed.
            windowManager.addView(inflate, layoutParams);
            inflate.setOnTouchListener(new FloatingOnTouchListener());

            // mutate() gives rl_view's background its own state, so the tint does not spread to
            // other views using the same drawable resource.
            if (mmkv.decodeInt("xfcBgClr") != 0) {
                rl_view.getBackground().mutate().setTint(getApplicationContext().getResources().getColor(mmkv.decodeInt("xfcBgClr")));
            }
            // The stored alpha is used when non-zero, else 125 of 255, so a stored 0 also falls
            // back to 125.
            if (mmkv.decodeInt("xfBgAlpha") != 0) {
                rl_view.getBackground().setAlpha(mmkv.decodeInt("xfBgAlpha"));
            } else {
                rl_view.getBackground().setAlpha(125);
            }

            tv_content.setText(content);
            tv_vertical.setText(content);

            // decodeInt without a default returns 0 for a missing key, which passes the != -1
            // test; the size then comes from the call with default 45, so a first run gets 45.
            if (mmkv.decodeInt("xfTvSize") != -1) {
                tv_content.setTextSize(mmkv.decodeInt("xfTvSize",45));
                tv_vertical.setTextSize(mmkv.decodeInt("xfTvSize",45));
            }
            // Line spacing applies only to tv_content; a missing key gives 0 extra spacing.
            if (mmkv.decodeInt("xfLineSpace") != -1) {  //行距
                tv_content.setLineSpacing(mmkv.decodeInt("xfLineSpace"), 1);
            }
            if (mmkv.decodeInt("xfTvClr")!=0){
                tv_content.setTextColor(getApplicationContext().getResources().getColor(mmkv.decodeInt("xfTvClr")));
                tv_vertical.setTextColor(getApplicationContext().getResources().getColor(mmkv.decodeInt("xfTvClr")));
            }
            // xfcTop is a percentage of the window size. With a 1000 px tall window and 20,
            // view_qukuai becomes 200 px tall and tv_content gets a 200 px top margin; in the
            // other layout the same share of the width sets view_qukuai_h's width and
            // tv_vertical's left margin. Integer division truncates.
            if (mmkv.decodeInt("xfcTop")!=0){

                int i = mmkv.decodeInt("xfcTop");
                layoutParamsQk.height = layoutParams.height*i/100;
                layoutParamsTv.topMargin = layoutParams.height*i/100;
                view_qukuai.setLayoutParams(layoutParamsQk);
                tv_content.setLayoutParams(layoutParamsTv);

                layoutParamsQkH.width = layoutParams.width*i/100;
                layoutParamsTvH.leftMargin = layoutParams.width*i/100;
                view_qukuai_h.setLayoutParams(layoutParamsQkH);
                tv_vertical.setLayoutParams(layoutParamsTvH);
            }

            // Listeners are wired only after the window is added; onViewClick ends by applying the
            // AI state, which needs the control views already bound.
            onViewClick();
        }

        // 加载提词器内容列表
        getWordsLinesDatas(id + "");
        // The list request is asynchronous, so the list may still be empty here and this yields 0;
        // nextDirWordsTvMsg recomputes the index on first use through isFirstEntry.
        wordIndex = getWordsIndex();

        // 标记悬浮窗已初始化
        isFloatingWindowInitialized = true;

        // 注册EventBus监听
        EventBus.getDefault().removeAllStickyEvents();
        // Sticky events are cleared just before registering, so none left from an earlier session
        // are replayed into this window; events posted afterwards are delivered as usual.
        EventBus.getDefault().register(this);
    }

    /**
     * EventBus 蓝牙权限授予事件
     * @param evet
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlePermissionResult(MessageEvent evet) {
        // Delivered on the main thread; only a granted result of type 3 starts the Bluetooth
        // connect and scan.
        if (evet == null) return;
        if (evet.getPermissionResultType()  == 3) {
            if (evet.isPermissionGranted()) {
                Log.d(TAG, "蓝牙权限已授予，autoOpenBle");
                autoOpenBle();
            }
        }
    }

    /**
     * 监听事件，用于调整提词器的各项参数（字体大小、颜色、播放速度等）
     * @param evet 包含配置变更信息的消息事件对象
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    public void onMoonStickyEvent(MessageEvent evet) {
        // 检查悬浮窗是否已初始化
        if (!isFloatingWindowInitialized) {
            return;
        }

        // ThreadMode.POSTING runs this on whichever thread posts, with no switch to the main
        // thread. isFloatingWindowInitialized is set before registration, so sticky events handed
        // over during register pass the first check. Fields use -1, false, null or empty to mean
        // unchanged, so one event can carry several settings, and most applied settings are
        // persisted to MMKV for later reads.
        if (tv_content == null || tv_vertical == null || autoScrollView == null ||
            autoScrollViewh == null || rl_view == null || view_qukuai == null ||
            view_qukuai_h == null) {
            return;
        }

        // Stored as xfTvSize, which the remote's left and right commands step by one.
        if (evet.getTvSize() != -1) {
            Log.e("fhxx",evet.getTvSize()+"");
            tv_content.setTextSize(evet.getTvSize());
            tv_vertical.setTextSize(evet.getTvSize());
            mmkv.encode("xfTvSize", evet.getTvSize());
        }
        // getTvcrl is a color resource id; it is resolved here and stored as is under xfTvClr.
        if (evet.getTvcrl() != -1) {
            tv_content.setTextColor(getApplicationContext().getResources().getColor(evet.getTvcrl()));
            tv_vertical.setTextColor(getApplicationContext().getResources().getColor(evet.getTvcrl()));
            mmkv.encode("xfTvClr",evet.getTvcrl());

        }
        // isStopAuto pauses only the vertical scroller.
        if (evet.isStopAuto() == true){
            autoScrollView.setScrolled(false);
        }
        // Transparency steps 0 to 9 map to alpha 255 × (10 − step) / 10 rounded: step 5 gives 128
        // and step 9 gives 26. A step outside 0 to 9 leaves bgTran at 0, a fully transparent
        // background.
        if (evet.getBgTran() != -1) {

            int bgTran = 0;
            switch (evet.getBgTran()) {
                case 0:
                    bgTran = 255;
                    break;
                case 1:
                    bgTran = 230;
                    break;
                case 2:
                    bgTran = 204;
                    break;
                case 3:
                    bgTran = 179;
                    break;
                case 4:
                    bgTran = 153;
                    break;
                case 5:
                    bgTran = 128;
                    break;
                case 6:
                    bgTran = 102;
                    break;
                case 7:
                    bgTran = 77;
                    break;
                case 8:
                    bgTran = 51;
                    break;
                case 9:
                    bgTran = 26;
                    break;
            }
            rl_view.getBackground().setAlpha(bgTran);
            mmkv.encode("xfBgAlpha",bgTran);
        }

        // speed is the raw 0 to 99 progress; it is stored as xfSpeedProgress, the value the
        // remote's A and Y commands step from.
        int speed = evet.getSpeed();
        if (speed != -1) {
            if (!autoScrollView.isScrolled()) {
                autoScrollView.setScrolled(true);
            }
            mmkv.encode("xfSpeedProgress",speed);
            // Converts a progress of 0 to 99 into the scroll view's speed value, where smaller is
            // faster. Below 20: (20 - speed) * 2 + 16, so 10 gives 36. Otherwise 20 - speed / 5
            // with a floor of 1, so 50 gives 10 and 99 gives 1 after the floor is applied to 0.2.
            if (speed < 20) {
                // More examples for this branch: 0 gives 56 and 19 gives 18, while the other
                // branch starts at 16 for 20.
                fanPro = (20 - speed) * 2 + 16;
            } else {
                // MathUtils.div is called with scale 2; 20 minus the quotient is then rounded half
                // up to two decimals before the floor of 1 applies.
                Double xx = MathUtils.div(speed, 5.0,2);
                Double xxx = 20.0 - xx;
                BigDecimal big = new BigDecimal(xxx);
                Double y = big.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                if (y < 1) {
                    fanPro = 1;
                } else {
                    fanPro = y;
                }
            }

            Log.e("fhxx", fanPro + "--->zhi");
            // The vertical scroller is stopped, both get the new speed, and the vertical one is
            // started again, so a speed event leaves it scrolling even if it was paused; the
            // horizontal scroller keeps its state.
            if (autoScrollView.isScrolled()) {
                autoScrollView.setScrolled(false);
            }
            autoScrollView.setSpeed(Math.round(fanPro));
            autoScrollViewh.setSpeed(Math.round(fanPro));
            autoScrollView.setScrolled(true);
            // Math.round on a double returns a long, matching the decodeLong reads of xfSpeed by
            // the start buttons and commands.
            mmkv.encode("xfSpeed",Math.round(fanPro));
        }

        // Same percentage offset as in showFloatingWindow, applied at once and stored as xfcTop
        // for the next window.
        if (evet.getIsRead() != -1) {
            int i = evet.getIsRead();
            layoutParamsQk.height = layoutParams.height*i/100;
            layoutParamsTv.topMargin = layoutParams.height*i/100;
            view_qukuai.setLayoutParams(layoutParamsQk);
            tv_content.setLayoutParams(layoutParamsTv);

            layoutParamsQkH.width = layoutParams.width*i/100;
            layoutParamsTvH.leftMargin = layoutParams.width*i/100;
            view_qukuai_h.setLayoutParams(layoutParamsQkH);
            tv_vertical.setLayoutParams(layoutParamsTvH);

            mmkv.encode("xfcTop",i);
        }

        if (evet.getChangeContent() != "") {
            tv_content.setText(evet.getChangeContent());
            tv_vertical.setText(evet.getChangeContent());
        }

        Log.e("TextView: ", evet.getAiIsOpen()+" " );
        // 1 enables, 0 disables, and any other value leaves the AI state as it is.
        if (evet.getAiIsOpen() == 1){
            setAiStatus(true);
        }else if (evet.getAiIsOpen() == 0){
            setAiStatus(false);
        }
        // Without an alternatives list the result itself is the only candidate. Partial results
        // move partialIndex; final results move lastIndex.
        if (evet.getAsrResult() != null && !evet.getAsrResult().isEmpty()) {
            List<String> alternatives = evet.getAsrResultList();
            if (alternatives == null) {
                alternatives = new ArrayList<>();
                alternatives.add(evet.getAsrResult());
            }
            if (evet.isPartialResult()) {
                asrPartialResultListen(evet.getAsrResult(), alternatives);
            } else {
                asrFinishResultListen(evet.getAsrResult(), alternatives);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The flag is cleared first so late sticky events return before touching views;
        // releaseReceiver then removes the window and the receiver.
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");

        // 标记悬浮窗未初始化
        isFloatingWindowInitialized = false;

        // 取消EventBus注册
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        releaseReceiver();
    }

    /**
     * 识别出最终结果 定位逻辑
     * @param asrResult
     */
    protected void asrFinishResultListen(String asrResult, List<String> asrResultList) {
        // Reads the text of whichever layout is shown. For each punctuation-separated piece of the
        // result it collects matching alternatives and runs asrFinishResultCheck, which moves
        // lastIndex itself; the final position is then turned into a scroll offset and a recolor.
        String tv_msg = tv_content.getText().toString();
        if (isHengPing) {
            tv_msg = tv_vertical.getText().toString();
        }

        // Drops the last character of the result; onMoonStickyEvent passes only non-empty results,
        // so a one-character result becomes empty here.
        asrResult = asrResult.substring(0, asrResult.length() - 1);
        String[] asrs = AppStringUtils.strSplitByPunct(asrResult);

        int len = 0;
        int index = 0;

        int compareCount = 0;

        for (String asr : asrs) {
            Log.i(TAG, "asrFinishResultListen: " + asr);
            len += asr.length();


            // For a piece covering characters index..len of the result, only alternatives whose
            // length lies in (index, len] are kept, cut to start at index. With pieces of 2 and 3
            // characters, the second piece keeps alternatives of length 3 to 5, each from
            // character 2 on.
            List<String> msgs = new ArrayList<>();
            for (String msg : asrResultList) {
                if (msg.length() < index || msg.length() == index || msg.length() > len ) continue;
                msgs.add(msg.substring(index));
            }

            if (asrFinishResultCheck(asr, msgs, asrResult)) {
                compareCount += 1;
            }
            index += asr.length();
        }

        tvMsgHuanhangCount = 0;
        // When a piece matched, a punctuation mark right at lastIndex is skipped and the line
        // breaks up to lastIndex are subtracted before comparing with lineEndPoints; they are
        // added back after coloring when that stays inside the text.
        if (compareCount > 0) {
            if (AppStringUtils.checkNextWordIsPunct(tv_msg, lastIndex)) {
                lastIndex += 1;
            }

            tvMsgHuanhangCount = AppStringUtils.getVerifiedWordsHuanhangCount(tv_msg.substring(0, Math.min(lastIndex + 1, tv_msg.length())));
            // 减去换行
            lastIndex -= tvMsgHuanhangCount;
            int lineIndex = 0, i = 0;
            // lineIndex is the 1-based number of the first entry at or past the offset, or 0 when
            // no entry is.
            for (i = 0; i < lineEndPoints.size(); i++) {
                if (lastIndex <= lineEndPoints.get(i)) {
                    lineIndex = i + 1;
                    break;
                }
            }

            // The spacing of the view being read is added to the height before dividing by the
            // line count.
            int lineSpacingExtra = (int)tv_content.getLineSpacingExtra();
            if(isHengPing){
                lineSpacingExtra = (int)tv_vertical.getLineSpacingExtra();
            }
            // 行 + 行距
            float oneLine = ((float) tvHeight + lineSpacingExtra) / lineCount;
            // Example: tvHeight 1200, spacing 0 and 20 lines give 60 per line; lineIndex 5 gives
            // 300, and the views scroll to 300 minus half a glyph height minus the spacing.
            int tvHeightPoint = (int) (lineIndex * oneLine);
            Log.d(TAG, "asrFinishResultListen: tvHeightPoint=" + tvHeightPoint + ", oneLine=" + oneLine);
            autoScrollView.scrollToPointAi(tvHeightPoint - tvLineHeight / 2 - lineSpacingExtra);
            autoScrollViewh.scrollToPointAi(tvHeightPoint - tvLineHeight / 2 - lineSpacingExtra);

            tv_content.addText2Color(0, lastIndex, lastIndex, tv_msg.length(),
                    getResources().getColor(speechedColor),
                    getResources().getColor(tvMsgColor));
            tv_vertical.addText2Color(0, lastIndex, lastIndex, tv_msg.length(),
                    getResources().getColor(speechedColor),
                    getResources().getColor(tvMsgColor));

            // Partial matching restarts from the confirmed position.
            partialIndex = lastIndex; // 中断结果纠正
            prePartialIndex = lastIndex;
            if (compareCount > 0) {
                if (lastIndex + tvMsgHuanhangCount < tv_msg.length()) {
                    lastIndex += tvMsgHuanhangCount;
                }
            }
            // Near the end of the text the views are reset, see setTvRestart.
            setTvRestart(tv_msg);
        }
    }

    /**
     * 校验主逻辑
     * 依次用整句、尾部三字、切片、相邻字符、拼音及全文匹配来定位当前结果
     * @param asr
     * @param siblingAsrTexts
     * @return
     */
    protected boolean asrFinishResultCheck(String asr, List<String> siblingAsrTexts, String asrResult) {
        // Tries up to seven strategies in order and skips the rest once one sets compareIndex; a
        // success moves lastIndex through setLastIndex, and the return value tells whether any
        // step matched. The fail streak is read to size the window and then both streak counters
        // are reset.
        int compareIndex = -1;
        String tv_msg = tv_content.getText().toString();
        if (isHengPing) {
            tv_msg = tv_vertical.getText().toString();
        }

        // The piece is added to the caller's list, and after the reverse below it is the first
        // candidate tried.
        siblingAsrTexts.add(asr); // 加入自身判断，辅助判断当前结果是否在下一句内出现
        String tvMsgStr = tv_msg.substring(lastIndex);
        if (lastIndex + asr.length() < tv_msg.length()) {
            tvMsgStr = tv_msg.substring(lastIndex, lastIndex + asr.length());
        }
        // 判断范围控制
        int range = asrResult.length() * 3;
        // The window is three characters per character of the whole result, at most 30: an
        // 8-character result gives 24. After more than 20 failed partial checks it is 20.
        if (range > 30) {
            range = 30;
        }

        // 失败控制 识别错位 定位范围过大
        if (checkFailCount > 20) {
            range = 20;
        }
        checkFailCount = 0;
        checkSuccesCount = 0;

        String next30Words = tv_msg.substring(lastIndex);
        if (lastIndex + range < tv_msg.length()) {
            next30Words = tv_msg.substring(lastIndex, lastIndex + range);
        }
        // English letters widen the window by their count, so 24 characters holding 6 letters grow
        // to 30 when the text is long enough.
        int engWordCount = AppStringUtils.countEnglishCharacters(next30Words); // 计算英语数量
        if (lastIndex + range + engWordCount < tv_msg.length()) {
            next30Words = tv_msg.substring(lastIndex, lastIndex + range + engWordCount);
        }

        Log.i(TAG, "asrFinishResultCheck: next30Words=" + next30Words);
        Collections.reverse(siblingAsrTexts);


        // 1. 直接判断所剩文案的结束点 - 附近判断
        if (asr.length() > 5) {
            // Step 1: a piece over five characters is searched exactly anywhere after lastIndex,
            // not only within the window; lastIndex moves to the end of the match.
            compareIndex = tv_msg.substring(lastIndex).indexOf(asr, 0);
            if (compareIndex != -1) {
                setLastIndex(lastIndex + compareIndex, asr.length());
            }

            Log.i(TAG, "asrFinishResultListen next all: " + lastIndex);
        }

        // 2. 尾部3 - 可能如果后面出现相同句式可能出错
        if (compareIndex == -1 && asr.length() > 4 && asr.length() < 13) {
            // Step 2: for 5 to 12 characters only the last three are searched within the window,
            // and lastIndex moves just past them; for "abcdefg" that is "efg".
            String lastWord = asr.substring(asr.length() - 3); // 最后三个字符
            compareIndex = next30Words.indexOf(lastWord, 0);
            if (compareIndex != -1) {
                setLastIndex(lastIndex + compareIndex, 3);

            }

            Log.i(TAG, "asrFinishResultListen3: " + lastIndex);
        }

        // 3. 判断当前文案是否在下句出现
        int compareIndexByN = -1;
        // Step 3: slice matching with 3-character slices, then 2-character slices, where the
        // 2-character result counts only with more than one hit. sliceLenght2 ends as the slice
        // length that produced the match.
        if (compareIndex == -1) {
            CompareResultBean compareResult = getSliceNextWordsCompareIndex(siblingAsrTexts, tv_msg, compareIndex, next30Words, 3, lastIndex);
            compareIndexByN = compareResult.getCompareIndex();
            Log.i(TAG, "CompareResultBean=======: " + compareIndexByN);
            int sliceLenght2 = 2;
            if (compareIndexByN == -1) {
                compareResult = getSliceNextWordsCompareIndex(siblingAsrTexts, tv_msg, compareIndexByN, next30Words, 2, lastIndex);
                if (compareResult.getCompareTime() > 1) {
                    compareIndexByN = compareResult.getCompareIndex();
                }
                Log.i(TAG, "CompareResultBean sliceLenght2=======: " + compareIndexByN);
            } else {
                sliceLenght2 = 3;
            }
            if (compareIndexByN != -1) {

                // A sliceWords longer than the slice means the whole candidate was found, so
                // lastIndex moves by the piece length. Otherwise it moves by the slice plus what
                // follows it in the piece, capped at 3 when that exceeds 5: a 12-character piece
                // with the 3-character slice at 2 leaves 7, so lastIndex becomes the match plus 6.
                if (sliceLenght2 < compareResult.getSliceWords().length()) {
                    Log.i(TAG, "CompareResultBean=======3: " + compareIndexByN + " , slicelen=" + compareResult.getSliceWords().length());
                    setLastIndex(compareIndexByN, asr.length());
                } else {
                    if (compareIndexByN != -1) {
                        int lastWordLenght = asr.length()  - (compareResult.getSliceIndex() + sliceLenght2);

                        if (lastWordLenght > 5 &&  lastWordLenght > 0) {
                            if (tv_msg.length() > compareIndexByN + sliceLenght2) {
                                List<String> lastWordList = new ArrayList<>();
                                String lastWord = asr.substring(compareResult.getSliceIndex() + sliceLenght2);
                                String lastWordStr = tv_msg.substring(compareIndexByN + sliceLenght2);
                                if (tv_msg.length() > compareIndexByN + sliceLenght2 + 3 + 5) {
                                    lastWordStr = tv_msg.substring(compareIndexByN + sliceLenght2, compareIndexByN + sliceLenght2 + 3 + 5);
                                }
                                lastWordList.add(lastWord);
                                getSliceNextWordCompareResult(lastWordList, tv_msg, compareIndexByN, lastWordStr, 1);
                                lastWordLenght = 3;
                            }

                        }

                        setLastIndex(compareIndexByN, lastWordLenght + sliceLenght2);
                        Log.i(TAG, "CompareResultBean=======4: "+ compareIndexByN  + " ," + lastWordLenght);
                    } else {
                        compareIndexByN = lastIndex;
                        setLastIndex(compareIndexByN, asr.length());
                        Log.i(TAG, "CompareResultBean=======5: " + compareIndexByN);
                    }
                }
            } else {
                Log.i(TAG, "CompareResultBean=======4: " + compareIndexByN);
                // compareIndexByN is -1 here and setLastIndex ignores -1, so lastIndex stays put
                // and the later steps run.
                setLastIndex(compareIndexByN, asr.length());
            }
            Log.i(TAG, "1asrFinishResultListen: " + lastIndex);
            Log.i(TAG, "1asrFinishResultListen compareIndex : " + compareIndexByN);
            compareIndex = compareIndexByN;
        }

        // 4. 相邻字符匹配
        if (compareIndex == -1) {
            // Step 4: one-character slices of the next 15 characters are counted against the first
            // candidate, the piece itself; over 40% hits counts as a match at lastIndex, which
            // then moves by the piece length.
            String next15Words = tv_msg.substring(lastIndex);
            if (lastIndex + 15 < tv_msg.length()) {
                next15Words = tv_msg.substring(lastIndex, lastIndex + 15);
            }
            boolean finish = getSliceNextWordCompareResult(siblingAsrTexts, tv_msg, compareIndex, next15Words, 1);
            if (finish) {
                compareIndex = lastIndex;
                setLastIndex(compareIndex, asr.length());
            }

            Log.i(TAG, "2asrFinishResultListen: " + lastIndex);
            Log.i(TAG, "2asrFinishResultListen compareIndex : " + compareIndex);
        }


        // 5. 语音拼音匹配
        if (compareIndex == -1) {
            // Step 5: a pinyin comparison of window and piece decided by
            // AppStringUtils.checkPingYing; a match advances lastIndex by the piece length.
            boolean finish = AppStringUtils.checkPingYing(next30Words, asr);
            if (finish) {
                compareIndex = lastIndex;
                setLastIndex(compareIndex, asr.length());
            }
        }


        // 6. 是否在 lastIndex 之后的全文中解析到
        if (compareIndex == -1 && asr.length() > 9) {
            compareIndex = tv_msg.indexOf(asr, lastIndex);
            setLastIndex(compareIndex, asr.length());
        }

        Log.i(TAG, "asrFinishResultListen: " + lastIndex);
        Log.i(TAG, "asrFinishResultListen compareIndex : " + compareIndex);

        // 7. 是否在全篇中解析到
        if (compareIndex == -1 && asr.length() > 9) {
            // Step 7: a piece over nine characters is searched from the start of the text, so
            // lastIndex can move back to an earlier occurrence.
            compareIndex = tv_msg.indexOf(asr);
            setLastIndex(compareIndex, asr.length());
            Log.i(TAG, "6asrFinishResultListen compareIndex : " + compareIndex);
        }
        Log.i(TAG, "asrFinishResultListen1: " + lastIndex);
        return compareIndex == -1 ? false : true;
    }

    /**
     * Within three characters of the end, as with lastIndex 98 in a 100-character text, the views
     * are reset, and in AI mode the delayed message sets lastIndex back to 0.
     */
    private void setTvRestart(String tv_msg) {
        // 结束
        if (lastIndex + 3 > tv_msg.length()) {
            scrollViewResetPosition();
        }
    }

    /**
     * Resets both scrollers at once. In AI mode a one-shot pre-draw listener re-measures the
     * active text view, and 1.5 s later the handler resets again, zeroes lastIndex and recolors.
     * Outside AI mode the message carries an empty string, which the handler does not read in that
     * branch.
     */
    private void scrollViewResetPosition() {
        autoScrollView.reSetPosition();
        autoScrollViewh.reSetPosition();
        String str = "";
        if (aiIsOpen){

            if (isHengPing){
                initPreDrawListener(tv_vertical);
                str = tv_vertical.getText().toString();
            }else{
                initPreDrawListener(tv_content);
                str = tv_content.getText().toString();
            }
        }
        Message message = new Message();
        message.what = 1;
        message.obj = str;
        handler.sendMessageDelayed(message,1500);
    }

    /**
     * 识别中断结果 定位逻辑
     * @param partialResult
     */
    protected void asrPartialResultListen(String partialResult, List<String> asrResultList) {
        // Checks whether the last character of a partial result appears shortly ahead, keeps a
        // failure streak that can block matching, finds a position with the same slice matching as
        // final results, adjusts partialIndex, and scrolls and recolors from it. lastIndex is not
        // changed here.
        String tv_msg = tv_content.getText().toString();
        if (isHengPing) {
            tv_msg = tv_vertical.getText().toString();
        }

        int lineSpacingExtra = (int)tv_content.getLineSpacingExtra();
        if(isHengPing){
            lineSpacingExtra = (int)tv_vertical.getLineSpacingExtra();
        }

        Log.i(TAG, "asrPartialResultListen: " + partialResult);
        int compareIndex = -1;

        // 关30字判断
        int range = 30;
        String tvMsgRest = tv_msg.substring(lastIndex);
        tvMsgRest.replaceAll("\n", "");

        // Three characters per result character up to 30, widened by how far partialIndex already
        // runs ahead: a 6-character result with partialIndex 40 and lastIndex 30 gives 18 + 10 =
        // 28.
        range = partialResult.length() * 3;
        if (range > 30) {
            range = 30;
        }
        if (partialIndex > lastIndex) {
            range = range + partialIndex - lastIndex;
        }

        String next30Words = tvMsgRest;
        if (range < tvMsgRest.length()) {
            next30Words = tvMsgRest.substring(0, range);
        }
        int engWordCount = AppStringUtils.countEnglishCharacters(next30Words); // 计算英语数量

        if (range + engWordCount < tvMsgRest.length()) {
            next30Words = tvMsgRest.substring(0, range + engWordCount);
        }

        // 小于2字不进行判定
        if (partialResult.length() < 2) {
            // Results under two characters are ignored and clear both streak counters.
            checkFailCount = 0;
            checkSuccesCount = 0;
            return;
        }

        // 校验成功与失败逻辑处理
        int partialLenght = partialResult.length();
        // The success test looks only for the last character, in the result length plus 10
        // characters after lastIndex, widened by the English letter count.
        String lastPartialRes = partialResult.substring(partialLenght - 1); // 最后一个字符
        String next10Words = tv_msg.substring(lastIndex);
        if (lastIndex + partialLenght + 10 < tv_msg.length()) {
            next10Words = tv_msg.substring(lastIndex, lastIndex + partialLenght + 10);
        }
        if (lastIndex + partialLenght + 10 + engWordCount < tv_msg.length()) {
            next10Words = tv_msg.substring(lastIndex, lastIndex + partialLenght + 10 + engWordCount);
        }

        // 校验成功则校验失败数量为 0；失败则增加一次
        if (next10Words.indexOf(lastPartialRes) == -1) {
            // A miss extends the failure streak and breaks any success streak; the toast appears
            // on the 21st miss in a row.
            checkFailCount++;
            checkSuccesCount = 0;

            // 提示一次 用户在做其他事
            if (checkFailCount == 21) {
                ToastShort("识别结果与文案无关，如您已离开请先暂停AI提词。");
            }
        } else {
            // A hit while the streak is above 20 returns here, so matching stays paused until a
            // final-result check or a result under two characters clears the streak; below that,
            // two hits in a row clear it.
            checkSuccesCount++;

            // 若当前连续出错 则配合提示关闭
            if (checkFailCount > 20) {
                if (checkFailCount == 21) {
                    ToastShort("识别结果与文案无关，如您已离开请先暂停AI提词。");
                }
                return;
            }

            if (checkSuccesCount > 1) {
                checkFailCount = 0;
            }
        }

        // 若连续多次校验失败，不继续下一步操作
        if (checkFailCount > 8) {
            // More than 8 misses in a row skip matching for this result, and scroll and highlight
            // stay where they are.
            Log.i(TAG, "asrPartialResultListen: 连续校验失败 =" + checkFailCount + "次");
            return;
        }

        // 相邻结果校验
        CompareResultBean compareResult = getSliceNextWordsCompareIndex(asrResultList, tv_msg, compareIndex, next30Words, 3, lastIndex);
        compareIndex = compareResult.getCompareIndex();
        Log.i(TAG, "CompareResultBean sliceLenght3=======: " + compareIndex);
        int sliceLenght2 = 2;
        if (compareIndex == -1) {
            compareResult = getSliceNextWordsCompareIndex(asrResultList, tv_msg, compareIndex, next30Words, 2, lastIndex);
            if (compareResult.getCompareTime() > 1) {
                compareIndex = compareResult.getCompareIndex();
            }
            Log.i(TAG, "CompareResultBean sliceLenght2=======: " + compareIndex);
        } else {
            sliceLenght2 = 3;
        }

        if (compareIndex != -1) {

            if (sliceLenght2 < compareResult.getSliceWords().length()) {
                Log.i(TAG, "CompareResultBean=======2: " + compareIndex + " , slicelen=" + compareResult.getSliceWords().length());
                setPartialIndex(compareIndex, partialResult.length());
            } else {
                if (compareIndex != -1) {

                    int lastWordLenght = partialResult.length()  - (compareResult.getSliceIndex() + sliceLenght2);
                    if (lastWordLenght > 5 &&  lastWordLenght > 0) {
                        if (tv_msg.length() > compareIndex + sliceLenght2) {
                            List<String> lastWordList = new ArrayList<>();
                            String lastWord = partialResult.substring(compareResult.getSliceIndex() + sliceLenght2);
                            String lastWordStr = tv_msg.substring(compareIndex + sliceLenght2);
                            if (tv_msg.length() > compareIndex + sliceLenght2 + 3 + 5) {
                                lastWordStr = tv_msg.substring(compareIndex + sliceLenght2, compareIndex + sliceLenght2 + 3 + 5);
                            }
                            lastWordList.add(lastWord);
                            getSliceNextWordCompareResult(lastWordList, tv_msg, compareIndex, lastWordStr, 1);
                            lastWordLenght = 3;
                        }
                    }

                    setPartialIndex(compareIndex, lastWordLenght + sliceLenght2);
                    Log.i(TAG, "CompareResultBean=======2: "+ compareIndex  + " ," + lastWordLenght);
                } else {
                    compareIndex = lastIndex;
                    setPartialIndex(compareIndex, partialResult.length());
                    Log.i(TAG, "CompareResultBean=======3: " + compareIndex);
                }
            }
        } else {
            // Without a match compareIndex is -1 and setPartialIndex ignores it.
            setPartialIndex(compareIndex, partialResult.length());
        }

        // 单句直接判断
        if (compareIndex == -1) {
            // Last attempt: one-character slices of the window against the partial result itself;
            // over 40% hits counts as a match at lastIndex.
            List<String> siblingAsrTexts = new ArrayList<>();
            siblingAsrTexts.add(partialResult);
            boolean finish = getSliceNextWordCompareResult(siblingAsrTexts, tv_msg, compareIndex, next30Words, 1);
            if (finish) {
                compareIndex = lastIndex;
                setPartialIndex(compareIndex, partialResult.length());
            }
        }

        Log.i(TAG, "asrPartialResultListen0: " + partialIndex);
        Log.i(TAG, "asrPartialResultListen compareIndex 0: " + compareIndex);

        // Without any match the scroll position and highlight stay unchanged.
        if (compareIndex == -1) return;

        String compareNext30 = tv_msg.substring(lastIndex);
        if (lastIndex + partialResult.length() < tv_msg.length()) { // 结尾判断 防止越界
            compareNext30 = tv_msg.substring(lastIndex, lastIndex + partialResult.length());
        }

        // Away from the end of the text the slice result is replaced. With fewer than 7 misses, a
        // result more than 20 characters longer than the matched span plus line breaks keeps the
        // larger previous value; otherwise partialIndex becomes lastIndex + 3 + result length −
        // line breaks, e.g. 30 + 3 + 8 − 1 = 40. With 7 or 8 misses the 3 is left out.
        if (compareIndex + 3 + partialResult.length() < tv_msg.length()) { // 结尾判断 防止越界
            int tvMsgHuanhangCount = AppStringUtils.getVerifiedWordsHuanhangCount(tv_msg.substring(0, lastIndex + 1));
            if (checkFailCount < 7) {
                if (partialResult.length() - (partialIndex - lastIndex + tvMsgHuanhangCount) > 20) {
                    if (prePartialIndex > partialIndex) {
                        partialIndex = prePartialIndex; // 取上一结尾 防止返回结果过大找到未说到的位置
                    }
                } else {
                    setPartialIndex(lastIndex + 3, partialResult.length());
                    partialIndex = partialIndex - tvMsgHuanhangCount; // 减去换行
                }
            } else {
                setPartialIndex(lastIndex, partialResult.length());
                tvMsgHuanhangCount = AppStringUtils.getVerifiedWordsHuanhangCount(tv_msg.substring(0, lastIndex + 1));
                partialIndex = partialIndex - tvMsgHuanhangCount; // 减去换行
            }
        }
        // Remembered for the next partial result.
        prePartialIndex = partialIndex;

        Log.i(TAG, "asrPartialResultListen11: " + partialIndex);
        Log.i(TAG, "asrPartialResultListen compareIndex 11: " + compareIndex);

        // Same line lookup and scroll math as asrFinishResultListen, driven by partialIndex.
        int lineIndex = 0, i = 0;
        for (i = 0; i < lineEndPoints.size(); i++) {
            if (partialIndex <= lineEndPoints.get(i)) {
                lineIndex = i + 1;
                break;
            }
        }

        float oneLine = ((float) tvHeight + lineSpacingExtra) / lineCount;
        int tvHeightPoint = (int) (lineIndex * oneLine);
        autoScrollView.scrollToPointAi(tvHeightPoint - tvLineHeight / 2 - lineSpacingExtra);
        autoScrollViewh.scrollToPointAi(tvHeightPoint - tvLineHeight / 2 - lineSpacingExtra);

        Log.d(TAG, "asrPartialResultListen: tvHeightPoint=" + tvHeightPoint + ", oneLine=" + oneLine);
        tv_content.addText2Color(0, partialIndex, partialIndex, tv_msg.length(),
                getResources().getColor(speechedColor),
                getResources().getColor(tvMsgColor));
        tv_vertical.addText2Color(0, partialIndex, partialIndex, tv_msg.length(),
                getResources().getColor(speechedColor),
                getResources().getColor(tvMsgColor));
    }


    private void setLastIndex(int i, int len) {
        // A found position moves the index to the end of the match, so position 12 with length 5
        // gives 17; -1 leaves it unchanged.
        if (i != -1) {
            lastIndex = i + len;
        }
    }

    private void setPartialIndex(int i, int len) {
        // Same rule for partialIndex.
        if (i != -1) {
            partialIndex = i + len;
        }
    }

    /**
     * 获取TV大小
     * 重新计算所有行的位置 做定位使用
     * @param line
     * @param tvLineHeight
     * @param lineEndPoints
     */
    protected void tvGetLineListen(int line, int hight, int tvLineHeight, List<Integer> lineEndPoints) {
        // Called from the pre-draw listeners with fresh metrics; storing them also resets both
        // scrollers and both indices, so matching restarts from the top. When tcqTvClr is stored
        // it replaces tvMsgColor as a color resource id and the whole text is recolored.
        this.lineCount = line;
        this.tvHeight = hight;
        this.tvLineHeight = tvLineHeight;
        this.lineEndPoints = lineEndPoints;
        autoScrollView.reSetPosition();
        autoScrollViewh.reSetPosition();
        lastIndex = 0;
        partialIndex = 0;


        if (mmkv.decodeInt("tcqTvClr")!=0){
            tvMsgColor = mmkv.decodeInt("tcqTvClr");
            tv_content.addText2Color(0, lastIndex, lastIndex, tv_content.getText().toString().length(),
                    getResources().getColor(speechedColor),
                    getResources().getColor(tvMsgColor));
            tv_vertical.addText2Color(0, lastIndex, lastIndex, tv_vertical.getText().toString().length(),
                    getResources().getColor(speechedColor),
                    getResources().getColor(tvMsgColor));
        }
    }

    protected void asrReadyListen() {

    }

    //释放资源
    private void releaseReceiver() {
        // Without the overlay permission, inflate and autoScrollView are null and are skipped.
        mmkv.encode("serviceShow",false);
        if (autoScrollView != null) {
            autoScrollView.setScrolled(false);
        }
        if (inflate != null) {
            windowManager.removeView(inflate);
        }
        Log.d(TAG, "releaseReceiver: ");
        EventBus.getDefault().unregister(this);
        // The receiver registered in onCreate is released here together with the window.
        if (mBleCmdBroadcastReceiver != null) {
            unregisterReceiver(mBleCmdBroadcastReceiver);
        }
    }

    /**
     * Drags the whole window by adding the raw movement since the previous event to layoutParams.x
     * and y; returning false leaves the event unconsumed.
     */
    private class FloatingOnTouchListener implements View.OnTouchListener {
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
                    int movedX = nowX - x;
                    int movedY = nowY - y;
                    // Keeping the current point makes each move incremental: moves of 5 px and
                    // then 3 px shift the window by 8 px in total.
                    x = nowX;
                    y = nowY;
                    layoutParams.x = layoutParams.x + movedX;
                    layoutParams.y = layoutParams.y + movedY;
                    windowManager.updateViewLayout(inflate, layoutParams);
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    /**
     * Vertical-only drag for the collapsed window, whose x stays pinned by RIGHT|TOP gravity.
     */
    private class SmallOnTouchListener implements View.OnTouchListener {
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
                    layoutParams.y = layoutParams.y + movedY;
                    windowManager.updateViewLayout(inflate, layoutParams);
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    /**
     * Resizes the window from a drag on a handle. Movement is measured from the press point, not
     * the previous event, and added to the size stored at the last release; returning true keeps
     * the gesture's later events, up to ACTION_UP, coming to this listener.
     */
    private class SuoFangOnTouchListener implements View.OnTouchListener {
        private int x;
        private int y;
        int movedX;
        int movedY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    Log.e("fhxx", "滑动前x--->" + x);
                    Log.e("fhxx", "滑动前y-->" + y);
                    // 按下时同样按当前位置刷新一次大小
                case MotionEvent.ACTION_MOVE:

                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();

                    Log.e("fhxx", "nowX--->" + nowX);
                    Log.e("fhxx", "nowY-->" + nowY);
                    // Example: width 900, windowWidth 950 and a drag of +100 px give 950; a drag
                    // of −950 px would give −50, so the width keeps its last value.
                    movedX = nowX - x;
                    movedY = nowY - y;

                    // windowWidth and windowHeight are 0 when the intent omitted them, and then no
                    // upper clamp applies. A size that would drop to 0 or below is not applied.
                    if (windowWidth > 0 && width + movedX >= windowWidth) {
                        layoutParams.width = windowWidth;
                    } else if (width + movedX > 0) {
                        layoutParams.width = width + movedX;
                    }

                    if (windowHeight > 0 && height + movedY >= windowHeight) {
                        layoutParams.height = windowHeight;
                    } else if (height + movedY > 0) {
                        layoutParams.height = height + movedY;
                    }


                    windowManager.updateViewLayout(inflate, layoutParams);
                    Log.e("fhxx",
                            "viewWidth--->" + layoutParams.width + "\n" + "viewHeight--->"
                                    + layoutParams.height);
                    break;
                // On release the current size becomes the new baseline and is saved for big and
                // later starts; the reset then re-measures the text for AI matching.
                case MotionEvent.ACTION_UP:
                    // 记录上次大小
                    width = layoutParams.width;
                    height = layoutParams.height;
                    mmkv.encode("xfsWidth",width);
                    mmkv.encode("xfsHeight",height);
                    scrollViewResetPosition();
                    break;
            }

            return true;
        }
    }


    /**
     * 获取文案列表，用于切换下一条文案
     */
    public void getWordsLinesDatas(String directoryId) {
        // Requests the first 200 scripts; a directory id of null or "0" sends no directory filter.
        // Results are appended when info is present, and onError leaves the list as it is.
        Map map = new HashMap<>();
        if (directoryId != null && !directoryId.equalsIgnoreCase("0")) {
            map.put("directory_id", "" + directoryId);
        }
        map.put("page", "1");
        map.put("rows", "200");
        WordsRequestDao.getInstance().getLinesList(this, map, new RxNetCallback<WordsLinesDataBean>() {
            @Override
            public void onSuccess(WordsLinesDataBean wordsLinesDataBean) {
                // 未登录时 info 为空（同 HomeFragment）
                if (wordsLinesDataBean.getInfo() != null) {
                    wordsLinesDataList.addAll(wordsLinesDataBean.getInfo());
                }
            }

            @Override
            public void onError(ApiException e) {

            }
        });
    }

    /**
     * Linear search for wordId; an id not in the list, or an empty list, gives 0.
     */
    public int getWordsIndex() {
        for (int i = 0; i < wordsLinesDataList.size(); i++) {
            WordsLinesDataBean.InfoBean infoBean = wordsLinesDataList.get(i);
            if (wordId == infoBean.getId()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * True until nextDirWordsTvMsg first runs, which then reads the position of wordId again
     * because the list may have been empty when showFloatingWindow computed it.
     */
    private Boolean isFirstEntry = true;

    /**
     * 提词器 - 点击下一条文案
     * 处理文案切换逻辑，包括索引更新和界面重置
     */
    private void nextDirWordsTvMsg() {
        // With three scripts and wordIndex 2, one press makes it 3, shows the last-item toast and
        // returns; the next press makes it 4, which wraps to 0 and shows the first script. The new
        // text replaces both views and the scrollers are stopped and rewound.
        if (wordsLinesDataList == null || wordsLinesDataList.size() == 0) {
            ToastShort("next is empty!");
            return;
        }
        if (isFirstEntry) {
            wordIndex = getWordsIndex();
            isFirstEntry = false;
        }
        wordIndex++;
        if (wordsLinesDataList.size() <= wordIndex) {
            if (wordsLinesDataList.size() == wordIndex) {
                ToastShort("已经到最后一条了，再按一次回到第一条。");
                return;
            }
            wordIndex = 0;
        }
        WordsLinesDataBean.InfoBean infoBean = wordsLinesDataList.get(wordIndex);
        ToastShort(infoBean.getTitle());
        content = infoBean.getContent();
        tv_content.setText(content);
        tv_vertical.setText(content);
        resetScrollStatus();
    }

    private void ToastShort(String content) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * 重置滚动状态
     */
    private void resetScrollStatus() {
        // Stops both scrollers, restores their start icons and rewinds them; AI indices and line
        // metrics are left as they are.
        autoScrollView.setType(-1);
        autoScrollView.setScrolled(false);
        image_auto_start.setImageResource(R.mipmap.xuanfu_start_icon);
        autoScrollView.reSetPosition();

        autoScrollViewh.setType(-1);
        autoScrollViewh.setScrolled(false);
        image_h_start.setImageResource(R.mipmap.xuanfu_start_icon);
        autoScrollViewh.reSetPosition();
    }

    /**
     *  监听和响应广播事件发出BLE命令
     */
    private class BLECmdBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the current size, 45 when unset, and speed progress, 30 when unset. Size and
            // speed commands post sticky events built from these, which onMoonStickyEvent applies
            // and persists.
            int tvSize = mmkv.decodeInt("xfTvSize",45);
            int ckxd = mmkv.decodeInt("xfSpeedProgress",30);

            String action = intent.getAction();
            Log.d(TAG, "onReceive: " + tvSize + "," + ckxd);
            switch (action) {
                // Size steps by one within 1 to 72: at 1 LEFT does nothing and at 72 RIGHT does
                // nothing.
                case "BLE_ACTION_LEFT_CMD":
                    // 发送事件 字体缩小
                    if (tvSize > 1) {
                        MessageEvent messageEvent = new MessageEvent();
                        messageEvent.setTvSize(tvSize - 1);
                        EventBus.getDefault().postSticky(messageEvent);
                    }
                    break;
                case "BLE_ACTION_RIGHT_CMD":
                    //发送事件 字体放大
                    if (tvSize < 72) {
                        MessageEvent messageEvent = new MessageEvent();
                        messageEvent.setTvSize(tvSize + 1);
                        EventBus.getDefault().postSticky(messageEvent);
                    }
                    break;
                case "BLE_ACTION_UP_CMD":
                    //向上滚动
                    autoScrollView.upScroll();
                    autoScrollViewh.upScroll();
                    break;
                case "BLE_ACTION_DOWM_CMD":
                    // 向下滚动
                    autoScrollView.dowmScroll();
                    autoScrollViewh.dowmScroll();
                    break;
                // OK and X toggle both scrollers, each starting with its own countdown or
                // stopping.
                case "BLE_ACTION_OK_CMD":
                case "BLE_ACTION_X_CMD":
                    // 播放、暂停
                    autoStartCmd();
                    autoHStartCmd();
                    break;
                case "BLE_ACTION_MENU_CMD":
                    // 切换下一篇文案
                    nextDirWordsTvMsg();
                    break;
                // When the screen comes on or is unlocked the bonded remote is reconnected, with a
                // scan when it is still not connected.
                case Intent.ACTION_SCREEN_ON:
                case Intent.ACTION_USER_PRESENT:
                    Log.d(TAG, "ACTION_USER_PRESENT/ACTION_SCREEN_ON");
                    autoOpenBle();
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    Log.d(TAG, "ACTION_SCREEN_OFF");
                    break;
                // A and Y step the speed progress within 1 to 99, which onMoonStickyEvent turns
                // into a speed; B rewinds both scrollers.
                case "BLE_ACTION_A_CMD":
                    if (ckxd > 1) {
                        MessageEvent messageEvent = new MessageEvent();
                        messageEvent.setSpeed(ckxd - 1);
                        EventBus.getDefault().postSticky(messageEvent);

                    }
                    break;
                case "BLE_ACTION_B_CMD":
                    autoScrollView.reSetPosition();
                    autoScrollViewh.reSetPosition();
                    break;
                case "BLE_ACTION_Y_CMD":
                    if (ckxd < 99) {
                        MessageEvent messageEvent = new MessageEvent();
                        messageEvent.setSpeed(ckxd + 1);
                        EventBus.getDefault().postSticky(messageEvent);

                    }
                    break;

            }

        }
    }

    /**
     * 检查目标包是否安装
     *
     * @param context     上下文
     * @param packageName 包名
     * @return false 未安装
     */
    public static boolean checkAppInstalled(Context context, String packageName) {
        // A null or empty name counts as not installed. GET_UNINSTALLED_PACKAGES lets the lookup
        // also find packages removed with their data kept; a failed lookup gives false.
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 显示一个透明不可见的1x1 window
     */
    private void showWindow() {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            mMonitorView = new MonitorView(this);
        }
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                1,
                1,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_4444;
        mWindowManager.addView(mMonitorView, layoutParams);
    }

    /**
     * 使用FastBle库连接已绑定设备，已授权且未连接时开启蓝牙扫描
     */
    public void autoOpenBle() {
        // First asks FastBleManagerSvr to connect the bonded device; with permission granted and
        // no connection reported, enableBluetooth then starts a scan.
        FastBleManagerSvr.boundedDeviceConnectGatt(this);

        // 蓝牙已经连接，不需要处理
        if (FastBleManagerSvr.hasBluetoothPermission(this) && !FastBleManagerSvr.isBleConnetStatue()) {
            //  蓝牙没有连接，但是已经授权，才执行下面的
            enableBluetooth();
        }
    }

    // 检查蓝牙状态，已开启时开始扫描
    private void enableBluetooth() {
        Log.d(TAG, "enableBluetooth");
        // Scanning starts only when Bluetooth is on; isSupportBle is only logged and does not
        // decide the scan.
        if (!BleManager.getInstance().isBlueEnable()){
            Log.d(TAG, "no enableBluetooth");
        } else {
            Log.d(TAG, "isBleEnable");
            boolean isSupport = BleManager.getInstance().isSupportBle();
            boolean isBleEnable = BleManager.getInstance().isBlueEnable();
            if (isSupport){
                Log.d(TAG, "isSupport");
            }else {
                Log.d(TAG, "NO isSupport");
            }
            if (isBleEnable) {
                FastBleManagerSvr.startScanBle(this);
                Log.d(TAG, " BleManager.startScan");
            }
        }
    }


    /**
     * 横屏幕 点击开始
     */
    private void autoHStartCmd() {
        // Same toggle as the image_h_start button, called by the remote's OK and X commands.
        if (mmkv.decodeLong("xfSpeed")!=0){
            autoScrollViewh.setSpeed(mmkv.decodeLong("xfSpeed"));
        }else{
            autoScrollViewh.setSpeed(30);
        }
        if (autoScrollViewh.isScrolled()) {
            autoScrollViewh.setType(-1);
            autoScrollViewh.setScrolled(false);
            image_h_start.setImageResource(R.mipmap.xuanfu_start_icon);
        } else {
            int shootTime = mmkv.decodeInt("xfcShoot",3);
            boolean isShowShoot = false;
            int scrollX = autoScrollViewh.getScrollX();
            Log.d("flH", "onViewClick: "+scrollX);
            if (scrollX == 0){
                tv_timeh.setText("" + shootTime);
                isShowShoot = true;
            }else{
                tv_timeh.setText("-1");
                shootTime = 0;
                tv_timeh.setVisibility(View.GONE);
            }
            final boolean finalIsShowShoot = isShowShoot;
            timer = new CountDownTimer(shootTime * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (finalIsShowShoot){
                        tv_timeh.setVisibility(View.VISIBLE);
                    }
                    tv_timeh.setText("" + millisUntilFinished / 1000);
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
     *  竖屏幕 点击开始
     */
    private void autoStartCmd() {
        // Same toggle as the image_auto_start button, for the vertical scroller.
        if (mmkv.decodeLong("xfSpeed")!=0){
            autoScrollView.setSpeed(mmkv.decodeLong("xfSpeed"));
        }else{
            autoScrollView.setSpeed(30);
        }
        if (autoScrollView.isScrolled()) {
            autoScrollView.setType(-1);
            autoScrollView.setScrolled(false);
            image_auto_start.setImageResource(R.mipmap.xuanfu_start_icon);
        } else {
            int shootTime = mmkv.decodeInt("xfcShoot",3);
            boolean isShowShoot = false;
            if (autoScrollView.getScrollY() == 0){
                tv_time.setText("" + shootTime);
                isShowShoot = true;
            }else{
                tv_time.setText("0");
                shootTime = 0;
                tv_time.setVisibility(View.GONE);
            }

            final boolean finalIsShowShoot = isShowShoot;
            timer = new CountDownTimer(shootTime * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (finalIsShowShoot){
                        tv_time.setVisibility(View.VISIBLE);
                    }
                    tv_time.setText("" + millisUntilFinished / 1000);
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
     * Initializes and registers a pre-draw listener for an AlignTextView
     * This method sets up a listener that will be triggered before the TextView is drawn,
     * allowing it to calculate line positions and heights before they're displayed
     *
     * @param tv_content The TextView to set up the pre-draw listener for
     */
    protected void initPreDrawListener(AlignTextView tv_content) {
        // Registers a one-shot pre-draw listener that measures tv_content at its next draw and
        // passes line count, measured height, one-line glyph height and line ends to
        // tvGetLineListen, where the measured height is stored as tvHeight.
        Log.d(TAG, "TextView: initPreDrawListener");
        tv_content.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removing itself first keeps it one-shot; returning false below cancels
                        // this draw pass, so the view draws on the next frame.
                        tv_content.getViewTreeObserver().removeOnPreDrawListener(this);

                        // Get the TextView's text bounds
                        Rect tvTextRect = new Rect();
                        // getTextBounds measures the whole text as a single line, so its height is
                        // the glyph height of one line, passed on as tvLineHeight.
                        tv_content.getPaint().getTextBounds(tv_content.getText().toString(), 0,
                                tv_content.getText().toString().length(), tvTextRect);
                        int tvHeight = tvTextRect.height();
                        int line = tv_content.getLineCount();

                        // Calculate the end position of each line
                        List<Integer> lineEndPoints = new ArrayList<>();
                        lineEndPoints.add(0, 0);  // First line starts at position 0

                        // Iterate through each line to get its end position
                        for (int i = 0; i < line; i++) {
                            // add(i, ...) inserts before the seeded 0, which therefore ends up
                            // last: three lines ending at 10, 22 and 30 give [10, 22, 30, 0].
                            lineEndPoints.add(i, tv_content.getLayout().getLineEnd(i));
                            Log.d(TAG, "onPreDraw: " + tv_content.getLayout().getLineEnd(i));
                        }

                        // Call the listener method to handle the line information
                        tvGetLineListen(line, tv_content.getMeasuredHeight(), tvHeight, lineEndPoints);

                        return false;
                    }
                });
    }

    /**
     * Initializes and registers a pre-draw listener for an MultiTextView
     * This method sets up a listener that will be triggered before the TextView is drawn,
     * allowing it to calculate line positions and heights before they're displayed
     *
     * @param tv_vertical The TextView to set up the pre-draw listener for
     */
    protected void initPreDrawListener(MultiTextView tv_vertical) {
        // Same measurement for tv_vertical, except that its measured width is passed where
        // tv_content passes its height, and tvGetLineListen stores it as tvHeight.
        Log.d(TAG, "TextView: initPreDrawListener");
        tv_vertical.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        tv_vertical.getViewTreeObserver().removeOnPreDrawListener(this);

                        // Get the TextView's text bounds
                        Rect tvTextRect = new Rect();
                        tv_vertical.getPaint().getTextBounds(tv_vertical.getText().toString(), 0,
                                tv_vertical.getText().toString().length(), tvTextRect);
                        int tvHeight = tvTextRect.height();
                        int line = tv_vertical.getLineCount();

                        // Calculate the end position of each line
                        List<Integer> lineEndPoints = new ArrayList<>();
                        lineEndPoints.add(0, 0);  // First line starts at position 0

                        // Iterate through each line to get its end position
                        for (int i = 0; i < line; i++) {
                            lineEndPoints.add(i, tv_vertical.getLayout().getLineEnd(i));
                            Log.d(TAG, "onPreDraw: " + tv_vertical.getLayout().getLineEnd(i));
                        }

                        // Call the listener method to handle the line information
                        tvGetLineListen(line, tv_vertical.getMeasuredWidth(), tvHeight, lineEndPoints);

                        return false;
                    }
                });
    }

    /**
     * 滑动判断查找 N 条相邻数据，判定下一句是否在后续几句话内出现。
     * 将 next30Words 按 sliceLenght 切片，在相邻识别结果中查找并定位
     * @param next30Words
     * @return
     */
    protected CompareResultBean getSliceNextWordsCompareIndex(List<String> siblingAsrTexts, String tv_msg, int compareIndex, String next30Words, int sliceLenght, int lastIndex) {
        // Scans candidates in order and stops after the first one with any hit. In a candidate,
        // every sliceLenght window of next30Words except the last is tested by its upper and lower
        // case forms; a hit tries the whole candidate in tv_msg from lastIndex, then the slice
        // alone, and finally lastIndex + i. Later hits in the same candidate overwrite earlier
        // ones.
        int sliceIndex = 0; // 切割单词开始位置
        int compareTime = 0; // 单词出现次数

        int compareIndexTmp = -1;
        int compareIndexTmpFinal = -1;
        String sliceWords = "";

        // A candidate found beyond lastIndex plus the window length is rejected.
        int limitWordsLen = next30Words.length() + lastIndex;
        for (String siblingText : siblingAsrTexts) {
            if (compareIndexTmp != -1) break;
            compareTime = 0;
            for (int i = 0; i < next30Words.length() - sliceLenght; i++) {
                String slice = next30Words.substring(i, i + sliceLenght);
                String slice_toUp = slice.toUpperCase();
                if (siblingText.contains(slice.toLowerCase()) || siblingText.contains(slice_toUp)) {
                    compareTime += 1;
                    sliceIndex = siblingText.lastIndexOf(slice);
                    int sliceIndex_first = siblingText.indexOf(slice);
                    Log.i(TAG, "1getSliceNextWordsCompareIndex: " + sliceIndex + ", " + slice);
                    compareIndexTmp = tv_msg.indexOf(siblingText, lastIndex);
                    if (compareIndexTmp > limitWordsLen) {
                        Log.i(TAG, "over1 getSliceNextWordsCompareIndex: " + limitWordsLen + ", " + compareIndexTmp);
                        compareIndexTmp = -1;
                    }

                    // When the whole candidate was found, sliceWords becomes that text; callers
                    // compare its length with the slice length to tell this case apart.
                    if (compareIndexTmp != -1) {
                        slice = siblingText;
                    }
                    Log.i(TAG, "1 getSliceNextWordsCompareIndex: " + compareIndexTmp + ", " + siblingText);

                    // 切片在相邻结果中只出现一次时，按切片位置定位
                    if (compareIndexTmp == -1 && sliceIndex_first == sliceIndex) {
                        // Reached only when the whole candidate was not located and the slice
                        // occurs exactly once in it; the slice is then searched in tv_msg from
                        // lastIndex.
                        int sliceCompareIndex = tv_msg.indexOf(slice, lastIndex);
                        Log.i(TAG, "2 getSliceNextWordsCompareIndex: " + sliceCompareIndex + ", " + sliceIndex_first);
                        // compareIndexTmpFinal starts at -1, so the first located slice is taken;
                        // a later one replaces it only at an equal or later position.
                        if (sliceCompareIndex < compareIndexTmpFinal) {
                            Log.i(TAG, "re getSliceNextWordsCompareIndex: sliceWords=" + slice + ", next30Words=" + next30Words);
                        } else {
                            compareIndexTmpFinal = sliceCompareIndex;
                        }
                        if (compareIndexTmpFinal > next30Words.length() + lastIndex) {
                            Log.i(TAG, "over2 getSliceNextWordsCompareIndex: " + compareIndexTmpFinal + ", " + limitWordsLen);
                            compareIndexTmp = -1;
                        } else {
                            compareIndexTmp = compareIndexTmpFinal;
                        }

                    }

                    // 英语兼容
                    if (compareIndexTmp == -1) {
                        // This fallback means any hit yields a position: a slice at i = 4 with
                        // lastIndex 30 gives 34.
                        compareIndexTmp = lastIndex + i;
                        Log.i(TAG, "i getSliceNextWordsCompareIndex: " + compareIndexTmp + ", " + i);
                    }
                    compareIndexTmpFinal = compareIndexTmp;
                    sliceWords = slice;
                }
            }
        }
        CompareResultBean compareResult = new CompareResultBean();
        compareResult.setCompareIndex(compareIndexTmp);
        compareResult.setSliceIndex(sliceIndex);
        compareResult.setSliceWords(sliceWords);
        // compareTime is the hit count in the last candidate scanned, which callers require to
        // exceed 1 for 2-character slices.
        compareResult.setCompareTime(compareTime);
        return compareResult;
    }

    /**
     * 滑动判断查找相邻数据，判定第一条识别结果与后续文案的切片重合度是否超过 40%。
     * @param siblingAsrTexts 相邻语音识别结果
     * @param next30Words 未识别文章字符
     * @return
     */
    protected boolean getSliceNextWordCompareResult(List<String> siblingAsrTexts, String tv_msg, int compareIndex, String next30Words, int sliceLenght) {
        // Counts slice hits of next30Words in the first candidate only and reports a match when
        // hits exceed 40% of its length: 5 hits on 10 characters give 50 and pass, 4 give 40 and
        // fail. An empty candidate returns false before the division.
        int checkedCount = 0; // 已检查的条数，仅检查第一条
        int compareTime = 0; // 单词出现次数

        for (String siblingText : siblingAsrTexts) {
            if (checkedCount > 0) break;
            checkedCount++;
            compareTime = 0;
            // As in the method above, the last possible slice of the window is not tested: a
            // 10-character window with slice length 1 tests 9.
            for (int i = 0; i < next30Words.length() - sliceLenght; i++) {
                String slice = next30Words.substring(i, i + sliceLenght);
                String slice_toUp = slice.toUpperCase();
                String slice_toDown = slice.toLowerCase();
                if (siblingText.contains(slice_toUp) ||
                        siblingText.contains(slice_toDown)) {
                    compareTime += 1;
                }
            }

            if (siblingText.length() == 0) {
                return false;
            }

            Log.i(TAG, "getSliceNextWordCompareResult: " + compareTime + ", msg=" + siblingText + "  , next=" + next30Words);
            if ((compareTime * 100 / siblingAsrTexts.get(0).length()) > 40) {
                return true;
            }
        }

        return false;
    }

    /**
     * showWindow 使用的占位 View
     */
    private class MonitorView extends View {

        public MonitorView(Context context) {
            super(context);

        }

    }

    /**
     * 记录按键事件的OnKeyListener
     */
    private class BleOnKeyUp implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Logs the key and returns false, leaving the key event unconsumed.
            Log.d("BleOnKeyUp", "onKeyUp: keyCode=" + keyCode + ", event=" + event.getAction());
            return false;
        }
    }
}
