/*
 * Runs a foreground service that shows a teleprompter overlay with the script in two layouts, a
 * vertical one and a rotated horizontal one, and moves the text either by timed auto-scroll or by
 * speech recognition results. onStartCommand reads the script and ids from the intent,
 * showFloatingWindow inflates and adds the overlay, onViewClick wires its buttons, and a sticky
 * MessageEvent subscription applies setting changes and saves them in MMKV. The recognition
 * callbacks find the spoken words in the text, keep the position in lastIndex and partialIndex,
 * colour the read part and scroll to its line. A broadcast receiver maps remote-control actions
 * onto the same scroll and setting paths, and onDestroy removes the window and unregisters the
 * receiver and the event subscription.
 */
package com.meldarel.prompt.service.prompt;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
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
import android.view.ViewGroup;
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
import com.meldarel.prompt.utils.AppStringUtils;
import com.meldarel.prompt.utils.DisplayUtil;
import com.meldarel.prompt.utils.MathUtils;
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

/**
 * Overrides BaseService's recognition and line-layout callbacks (asrPartialResultListen,
 * asrFinishResultListen, tvGetLineListen) to drive the highlight and scrolling. The position
 * fields lastIndex, partialIndex, prePartialIndex, the check counters and the line metrics are
 * used here but not declared in this class.
 */
public class FloatingScrollViewService_0410_back extends BaseService {



    public static String TAG = "FloatingScrollViewService";
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    private AutoScrollView autoScrollView;
    private RelativeLayout rl_view;
    private RelativeLayout ll_all;
    private RelativeLayout rl_logo;
    private ImageView image_big;
    private ImageView image_close_little;
    private ImageView image_setting;
    private ImageView image_suofang;
    private ImageView image_small;
    private ImageView image_rotation;
    private ImageView image_close;
    private AlignTextView tv_content;
    private ImageView image_auto_start;
    private ImageView imaegNext;
    private ImageView imageBefore;
    private ImageView imageRestart;
    private ImageView imageRestartH;
    private ImageView imageBeforeH;
    private ImageView imaegNextH;
    private TextView tv_jishou;
    private LinearLayout llTitle;
    private TextView tv_time;
    private ImageView image_open_other;
    private ImageView image_heng_xz;
    private AutoHScrollView autoScrollViewh;
    private TextView tv_timeh;
    private ImageView image_h_start;
    private ImageView image_h_sf;
    private ImageView image_h_close;
    private ImageView image_h_ls;
    private ImageView image_h_setting;
    private View view_qukuai;
    private View view_qukuai_h;
    private ImageView image_h_open_other;

    /**
     * Holds the countdown started most recently by any of the four start paths (two buttons, two
     * remote commands); a new start overwrites the reference.
     */
    CountDownTimer timer;

    /**
     * Root view of the overlay; it stays null until showFloatingWindow runs with overlay
     * permission, and releaseReceiver checks it before removing the view from the window manager.
     */
    View inflate;
    private BLECmdBroadcastReceiver mBleCmdBroadcastReceiver;

    /**
     * Created with no Looper argument, so it binds to the thread that builds the service, the main
     * thread, which lets handleMessage touch the views. scrollViewResetPosition posts what == 1
     * with a 1500 ms delay, so the highlight resets after the scroll views have been repositioned.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                String s = (String) msg.obj;
                autoScrollView.reSetPosition();
                autoScrollViewh.reSetPosition();
                // Reading starts again from the top: lastIndex goes back to 0 before the repaint,
                // and the repaint spans the whole length of the text passed in msg.obj.
                lastIndex =0;
                if(aiIsOpen){
                    tv_content.addText2Color(0,lastIndex, lastIndex, s.length(), getResources().getColor(speechedColor), getResources().getColor(tvMsgColor));
                    tv_vertical.addText2Color(0,lastIndex, lastIndex, s.length(), getResources().getColor(speechedColor), getResources().getColor(tvMsgColor));
                }else{
                    // Outside AI mode the colour segments are dropped and the plain colour is
                    // restored, but only if one was saved. xfTvClr holds a colour resource id, not
                    // a colour, so it goes through getColor.
                    if(mmkv.decodeInt("xfTvClr")!=0){
                        tv_content.clearColorSegments();
                        tv_content.setTextColor(getApplicationContext().getResources().getColor(mmkv.decodeInt("xfTvClr")));
                        tv_vertical.clearColorSegments();
                        tv_vertical.setTextColor(getApplicationContext().getResources().getColor(mmkv.decodeInt("xfTvClr")));
                    }
                }
            }
        }
    };

    private MultiTextView tv_vertical;
    private RelativeLayout rl_shu;
    private RelativeLayout rl_heng;

    /**
     * Static window manager and 1-pixel view used only by showWindow; the window manager is
     * fetched once and reused across calls.
     */
    public static MonitorView mMonitorView;
    public static boolean isStarted;
    public static WindowManager mWindowManager;


    private MMKV mmkv;
    /**
     * Click counters whose parity picks the rotation: an odd count turns the layout 180 degrees,
     * an even count restores 0. rotationSize serves image_rotation and rotationSizeh serves
     * image_heng_xz.
     */
    int rotationSize=0;
    int rotationSizeh=0;

    String content;
    /**
     * True after image_rotation shows rl_heng, false after image_heng_xz shows rl_shu. The
     * recognition code then reads text and spacing from tv_vertical when it is true and from
     * tv_content when it is false.
     */
    boolean isHengPing = false;
    int id;
    int  wordId;
    String token;
    String accountId;
    /**
     * Size to apply to the window when it is restored or minimised, as opposed to width/height,
     * which is the resize origin.
     */
    int viewWidth,viewHeight;
    /**
     * Upper limits for resizing, from the width and height intent extras; both stay 0 when the
     * extras are absent.
     */
    int windowWidth,windowHeight;
    /**
     * Persisted window size: SuoFangOnTouchListener measures drags from it and rewrites it, and
     * MMKV xfsWidth/xfsHeight, on each ACTION_UP.
     */
    int width = 0;
    int height = 0;
    /**
     * Layout params of the text views and of the top block views, cached once in
     * showFloatingWindow and then changed in place whenever the top-range percentage changes.
     */
    LinearLayout.LayoutParams layoutParamsTv ;
    RelativeLayout.LayoutParams layoutParamsQk ;

    LinearLayout.LayoutParams layoutParamsTvH ;
    RelativeLayout.LayoutParams layoutParamsQkH ;


    /**
     * Script list filled by getWordsLinesDatas; each successful response is appended, and
     * nextDirWordsTvMsg steps through it.
     */
    List<WordsLinesDataBean.InfoBean> wordsLinesDataList= new ArrayList<>();
    /**
     * Position of the current script in wordsLinesDataList. It can sit one past the end after the
     * end-of-list toast, which nextDirWordsTvMsg uses to wrap to 0 on the next press.
     */
    int wordIndex;
    /**
     * Makes nextDirWordsTvMsg look up the starting index once, after the list has had time to
     * load, because the lookup in showFloatingWindow usually runs before the response arrives.
     */
    private Boolean isFirstEntry = true;

    RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Result of getVerifiedWordsHuanhangCount for the text up to lastIndex in the last final
     * result; asrFinishResultListen subtracts it from lastIndex before the line lookup and adds it
     * back afterwards.
     */
    int tvMsgHuanhangCount;

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind: ");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate: ");
        showBotifyChannel(); //不让系统回收

        // Static flag set as the service starts; no code in this class clears it.
        isStarted = true;
        mmkv = MMKV.defaultMMKV();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        //悬浮窗口的类型
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        //先取出上一次保存的宽高
        aiIsOpen = mmkv.decodeBool("xfcAiOpen",false);
        // The saved size is read as a pair keyed on xfsWidth; when no width is saved, both sides
        // fall back to the dp defaults, even if a height is saved.
        if (mmkv.decodeInt("xfsWidth") != 0) {
            width = mmkv.decodeInt("xfsWidth");
            height = mmkv.decodeInt("xfsHeight");
        } else {
            width = DisplayUtil.dp2px(getApplicationContext(), 338);
            height = DisplayUtil.dp2px(getApplicationContext(), 340);
        }
        viewWidth = width;
        viewHeight = height;

        //设置图片格式
        layoutParams.format = PixelFormat.RGBA_8888;
        //悬浮窗的开始位置，因为设置的是从左上角开始，所以屏幕左上角是x=0;y=0
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        //悬浮窗口的行为，比如说不可聚焦，非模态对话框，保持屏幕常亮
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        layoutParams.width = viewWidth;
        layoutParams.height = viewHeight;
        // With LEFT|TOP gravity these are offsets from the top-left corner, so the window opens 14
        // dp from the left and 80 dp from the top.
        layoutParams.x = DisplayUtil.dp2px(getApplicationContext(), 14);
        layoutParams.y = DisplayUtil.dp2px(getApplicationContext(), 80);
        // The receiver is registered in onCreate, not in onStartCommand, so repeated start
        // commands do not register it again; releaseReceiver unregisters it in onDestroy.
        initReceiver();
    }

    /**
     * On API 26 and above this creates notification channel "1" at high importance and promotes
     * the service to the foreground with notification id 1 and the app icon. On older versions it
     * does nothing and the service stays a plain started service.
     */
    public void showBotifyChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("1", getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
            Notification notification = new Notification.Builder(getApplicationContext(), "1").setSmallIcon(getApplicationInfo().icon).build();
            startForeground(1, notification);
        }
    }

    /**
     * Must run after showFloatingWindow has bound every view, because each listener set here
     * dereferences them. It ends by applying the AI flag loaded in onCreate, which also shows or
     * hides the manual controls.
     */
    private void onViewClick() {

        // The two resize handles get separate instances, each with its own touch origin, but both
        // change the shared width/height and layoutParams.
        image_suofang.setOnTouchListener(new SuoFangOnTouchListener());
        image_h_ls.setOnTouchListener(new SuoFangOnTouchListener());


        // When the vertical view reports that it reached the end, its type goes to -1 and
        // scrolling stops, the same pair of calls the start button uses to pause.
        autoScrollView.setmScrollLinstener(new AutoScrollView.ScrollLinstener() {
            @Override
            public void scrollEnd() {
                autoScrollView.setType(-1);
                autoScrollView.setScrolled(false);
            }
        });
        // Closing clears serviceShow, brings the app's launch activity forward if the app is in
        // the background, and then stops the service; onDestroy then removes the overlay through
        // releaseReceiver.
        image_close.setOnClickListener(view -> {

            mmkv.encode("serviceShow",false);
            closeGoToXFCActivity();
            stopSelf();
        });
        image_h_close.setOnClickListener(view -> {

            mmkv.encode("serviceShow",false);
            closeGoToXFCActivity();
            stopSelf();
        });

        // Returns to the vertical layout and sets isHengPing to false. For example, the first
        // click gives rotationSizeh 1, and 1 % 2 == 1 turns rl_shu 180 degrees; the second click
        // gives 2, and 2 % 2 == 0 turns it back.
        image_heng_xz.setOnClickListener(view -> {
            isHengPing = false;
            rotationSizeh++;
            switch (rotationSizeh % 2) {
                case 1:
                    //点击次数为奇数则界面旋转180度
                    rl_shu.setVisibility(View.VISIBLE);
                    rl_heng.setVisibility(View.GONE);
                    rl_shu.setRotation(180);

                    break;
                case 0:
                    //点击次数为偶数则恢复正常
                    rl_shu.setVisibility(View.VISIBLE);
                    rl_heng.setVisibility(View.GONE);
                    rl_shu.setRotation(0);
                    break;
                default:
                    break;
            }
            if (mmkv.decodeInt("xfsWidth") != 0) {
                viewWidth = mmkv.decodeInt("xfsWidth");
                viewHeight = mmkv.decodeInt("xfsHeight");
            } else {
                viewWidth = DisplayUtil.dp2px(getApplicationContext(), 330);
                viewHeight = DisplayUtil.dp2px(getApplicationContext(), 330);
            }
            // The window is relaid out with the current layoutParams, then both scroll views reset
            // and a highlight repaint is scheduled for 1.5 s later.
            windowManager.updateViewLayout(inflate, layoutParams);
            scrollViewResetPosition();
        });

        // Switches to the horizontal layout and sets isHengPing to true, with the same parity rule
        // on rotationSize. The two counters are independent, so each layout keeps its own
        // rotation.
        image_rotation.setOnClickListener(view -> {
            rotationSize++;
            isHengPing = true;
            switch (rotationSize % 2) {
                case 1:
                    //点击次数为奇数则界面旋转180度
                    rl_heng.setVisibility(View.VISIBLE);
                    rl_shu.setVisibility(View.GONE);
                    rl_heng.setRotation(180);

                    break;
                case 0:
                    //点击次数为偶数则恢复正常
                    rl_heng.setVisibility(View.VISIBLE);
                    rl_shu.setVisibility(View.GONE);
                    rl_heng.setRotation(0);

                    break;
                default:
                    break;
            }
            windowManager.updateViewLayout(inflate, layoutParams);//重新设置
            scrollViewResetPosition();
        });
        // Minimises: the full panel is hidden, the logo is shown, vertical scrolling is paused,
        // and small() shrinks the window to the logo size at the right edge.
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
        // Both scroll views are paused before SettingService starts; the isScrolled checks only
        // skip redundant setScrolled(false) calls.
        image_setting.setOnClickListener(view -> {
            if (autoScrollView.isScrolled()) {
                autoScrollView.setScrolled(false);
            }
            if (autoScrollViewh.isScrolled()) {
                autoScrollViewh.setScrolled(false);
            }
            startSettingService();

        });
        image_h_setting.setOnClickListener(view -> {
            if (autoScrollView.isScrolled()) {
                autoScrollView.setScrolled(false);
            }
            if (autoScrollViewh.isScrolled()) {
                autoScrollViewh.setScrolled(false);
            }
            startSettingService();
        });

        //打开其他app
        image_open_other.setOnClickListener(view -> {
            if (autoScrollView.isScrolled()) {
                autoScrollView.setScrolled(false);
            }
            if (autoScrollViewh.isScrolled()) {
                autoScrollViewh.setScrolled(false);
            }
            startOpenThridService();
        });
        image_h_open_other.setOnClickListener(view -> {
            if (autoScrollView.isScrolled()) {
                autoScrollView.setScrolled(false);
            }
            if (autoScrollViewh.isScrolled()) {
                autoScrollViewh.setScrolled(false);
            }
            startOpenThridService();
        });
        // Restores the full panel; big() reapplies the saved size and moves the window back to its
        // default top-left position.
        image_big.setOnClickListener(view -> {
            rl_view.setVisibility(View.VISIBLE);
            rl_logo.setVisibility(View.GONE);
            big();
        });

        // The minimised close button follows the same sequence as the full close buttons.
        image_close_little.setOnClickListener(view -> {

            mmkv.encode("serviceShow",false);
            closeGoToXFCActivity();//判断app 是否处于前台，不处于前后台则拉起前台
            //先退出悬浮窗show
            stopSelf();
        });

        // Start/stop toggle for the horizontal view. The speed comes from xfSpeed, or 30 when it
        // is 0 or unset. A countdown of xfcShoot seconds (default 3) is shown only when the view
        // is at scrollX 0.
        image_h_start.setOnClickListener(view -> {

            if(mmkv.decodeLong("xfSpeed")!=0){
                autoScrollViewh.setSpeed(mmkv.decodeLong("xfSpeed"));
            }else{
                autoScrollViewh.setSpeed(30);
            }
            //自动滚动
            if (autoScrollViewh.isScrolled()) {
                autoScrollViewh.setType(-1);
                autoScrollViewh.setScrolled(false);
                image_h_start.setImageResource(R.mipmap.xuanfu_start_icon);
            } else {
                int s = 0;
                final boolean finalIsShowShoot;
                int decodeInt = mmkv.decodeInt("xfcShoot", 3);
                int scrollX =autoScrollViewh.getScrollX();
                Log.d("flH", "onViewClick: " + scrollX);
                // Away from the start, s stays 0, so the timer gets 0 ms and onFinish starts
                // scrolling at once with the label hidden. At the start with xfcShoot 3, the timer
                // runs 3000 ms and ticks every second.
                if (scrollX == 0) {
                    s = decodeInt;
                    tv_timeh.setText("" + s);
                    finalIsShowShoot = true;
                } else {
                    tv_timeh.setText("-1");
                    tv_timeh.setVisibility(View.GONE);
                    finalIsShowShoot = false;
                }
                //为true时，在自动滚动之前出现倒计时
                int millisInFuture = s * 1000;
                // CountDownTimer calls onFinish straight from start() when the duration is 0, so
                // the resumed case needs no separate path.
                timer = new CountDownTimer(millisInFuture, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (finalIsShowShoot) {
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
                }.start();
                // The stop icon is set when the countdown is armed, not when scrolling actually
                // begins.
                image_h_start.setImageResource(R.mipmap.xuanfu_stop_icon);
            }

        });


        // Vertical counterpart of the horizontal toggle: the same speed fallback and countdown
        // rule, but it tests getScrollY for the start position and updates tv_time and
        // image_auto_start.
        image_auto_start.setOnClickListener(view -> {

            if(mmkv.decodeLong("xfSpeed") !=0){
                autoScrollView.setSpeed(mmkv.decodeLong("xfSpeed"));
            }else{
                autoScrollView.setSpeed(30);
            }
            //自动滚动
            if (autoScrollView.isScrolled()) {
                autoScrollView.setType(-1);
                autoScrollView.setScrolled(false);
                image_auto_start.setImageResource(R.mipmap.xuanfu_start_icon);
            } else {
                int s = 0;
                final boolean finalIsShowShoot;
                int decodeInt = mmkv.decodeInt("xfcShoot", 3);
                if (autoScrollView.getScrollY() == 0) {
                    s = decodeInt;
                    tv_time.setText("" + s);
                    finalIsShowShoot = true;
                } else {
                    tv_time.setText("0");
                    tv_time.setVisibility(View.GONE);
                    finalIsShowShoot = false;
                }
                //为true时，在自动滚动之前出现倒计时
                int millisInFuture = s * 1000;
                timer = new CountDownTimer(millisInFuture, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (finalIsShowShoot) {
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
                }.start();
                image_auto_start.setImageResource(R.mipmap.xuanfu_stop_icon);
            }

        });
        // Restart, back and next buttons delegate straight to the scroll view of their layout,
        // with no change to the recognition indices.
        imageRestartH.setOnClickListener(view -> {
            autoScrollViewh.reSetPosition();
        });
        imageBeforeH.setOnClickListener(view -> {
            autoScrollViewh.upScroll();
        });
        imaegNextH.setOnClickListener(view -> {
            autoScrollViewh.dowmScroll();
        });
        imageRestart.setOnClickListener(view -> {
            autoScrollView.reSetPosition();
        });
        imageBefore.setOnClickListener(view -> {
            autoScrollView.upScroll();
        });
        imaegNext.setOnClickListener(view -> {
            autoScrollView.dowmScroll();
        });
        // Applies the AI flag loaded from xfcAiOpen in onCreate now that the buttons it hides or
        // shows exist.
        setAiStatus(aiIsOpen);
    }

    /**
     * Whether speech-driven prompting is on. It is set from MMKV in onCreate and by setAiStatus;
     * the handler and scrollViewResetPosition read it to choose between repainting the highlight
     * and restoring the plain colour.
     */
    boolean aiIsOpen = false;

    /**
     * Turning AI on calls speechStart(100) and hides the manual start, restart, back and next
     * buttons of both layouts; turning it off calls stopSpeech and shows them again. Both paths
     * end by resetting the scroll position and scheduling a highlight repaint.
     */
    public void setAiStatus(boolean aiIsOpen) {
        this.aiIsOpen =aiIsOpen;
        //加一个开启AI提词控制
        if (aiIsOpen) {
            speechStart(100);
            image_auto_start.setVisibility(View.GONE);
            imaegNext.setVisibility(View.GONE);
            imageBefore.setVisibility(View.GONE);
            imageRestart.setVisibility(View.GONE);

            image_h_start.setVisibility(View.GONE);
            imageRestartH.setVisibility(View.GONE);
            imageBeforeH.setVisibility(View.GONE);
            imaegNextH.setVisibility(View.GONE);
        } else {
            stopSpeech();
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
     * Stops any running SettingService and starts it again with the current id, token and
     * accountId, so it receives these extras as a fresh start.
     */
    private void startSettingService() {
        Intent intent1 = new Intent(FloatingScrollViewService_0410_back.this, SettingService.class);
        stopService(intent1);
        intent1.putExtra("id", id);
        intent1.putExtra("token", token);
        intent1.putExtra("accountId", accountId);
        startService(intent1);
    }

    /**
     * Restarted the same way as SettingService: stop first, then start.
     */
    private void startOpenThridService () {
        Intent intent1 = new Intent(FloatingScrollViewService_0410_back.this, OpenThridService.class);
        stopService(intent1);
        startService(intent1);
    }


    /**
     * AppManager decides whether the app is in the foreground; only when it is not does this start
     * the package's launch intent from the application context. In the foreground case it only
     * logs.
     */
    private void closeGoToXFCActivity() {
        if (AppManager.isOnForground(getApplicationContext())) {
            Log.e("fhxx", "前台");
        } else{
            Log.e("fhxx", "后台");
            Intent intent = getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.meldarel.prompt");//包名为目标app的包名
            getApplicationContext().startActivity(intent);
        }
    }

    /**
     * Restores the saved size (338 x 338 dp when none is saved), puts the gravity back to LEFT|TOP
     * and the position back to 14/80 dp. Unlike onCreate, the flags here leave out
     * FLAG_KEEP_SCREEN_ON.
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
        //悬浮窗的开始位置，因为设置的是从左上角开始，所以屏幕左上角是x=0;y=0
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        //悬浮窗口的行为，比如说不可聚焦，非模态对话框等等
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.width = viewWidth;
        layoutParams.height = viewHeight;
        layoutParams.x = DisplayUtil.dp2px(getApplicationContext(), 14);
        layoutParams.y = DisplayUtil.dp2px(getApplicationContext(), 80);

        windowManager.updateViewLayout(inflate, layoutParams);
    }

    /**
     * Shrinks the window to 90 x 55 dp. With RIGHT|TOP gravity, x 0 puts it against the right edge
     * and y 200 dp is measured from the top. Each call installs a new SmallOnTouchListener on
     * image_big, replacing the previous one, so the logo can be dragged up and down.
     */
    private void small() {
        image_big.setOnTouchListener(new SmallOnTouchListener());
        viewWidth = DisplayUtil.dp2px(getApplicationContext(), 90);
        viewHeight = DisplayUtil.dp2px(getApplicationContext(), 55);
        layoutParams.format = PixelFormat.RGBA_8888;
        //悬浮窗的开始位置为右上角
        layoutParams.gravity =  Gravity.RIGHT| Gravity.TOP;
        //悬浮窗口的行为，比如说不可聚焦，非模态对话框等等
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.width = viewWidth;
        layoutParams.height = viewHeight;
        layoutParams.x =DisplayUtil.dp2px(getApplicationContext(), 0);
        layoutParams.y = DisplayUtil.dp2px(getApplicationContext(), 200);

        windowManager.updateViewLayout(inflate, layoutParams);
        scrollViewResetPosition();
    }

    /**
     * Listens for ten custom remote-control actions plus the screen-on, screen-off and
     * user-present broadcasts, all handled in BLECmdBroadcastReceiver. The null check reuses one
     * receiver object for the life of the service.
     */
    private void initReceiver() {
        if (mBleCmdBroadcastReceiver == null) {
            mBleCmdBroadcastReceiver = new BLECmdBroadcastReceiver();
        }
        final IntentFilter filter = new IntentFilter();
        filter.addAction("BLE_ACTION_X_CMD");
        filter.addAction("BLE_ACTION_Y_CMD");
        filter.addAction("BLE_ACTION_A_CMD");
        filter.addAction("BLE_ACTION_B_CMD");
        filter.addAction("BLE_ACTION_UP_CMD");
        filter.addAction("BLE_ACTION_DOWM_CMD");
        filter.addAction("BLE_ACTION_LEFT_CMD");
        filter.addAction("BLE_ACTION_RIGHT_CMD");
        filter.addAction("BLE_ACTION_OK_CMD");
        filter.addAction("BLE_ACTION_MENU_CMD");
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);

        // Priority only affects the order of ordered broadcasts; normal broadcasts reach every
        // registered receiver anyway.
        filter.setPriority(1000);
        this.registerReceiver(mBleCmdBroadcastReceiver, filter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged: ");
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The extras hold the screen size that limits resizing, the script text, and the ids passed on
     * to SettingService. A sticky restart can call this with a null intent; the service then stops.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.d(TAG, "onStartCommand: ");
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Both bounds default to 0 when the extras are missing, and the resize handler then clamps
        // any positive size to 0.
        windowWidth = intent.getIntExtra("width", 0);
        windowHeight = intent.getIntExtra("height", 0);
        content = intent.getStringExtra("content");
        id = intent.getIntExtra("id", 0);
        wordId = intent.getIntExtra("wordId", 0);
        token = intent.getStringExtra("token");
        accountId = intent.getStringExtra("accountId");
        Log.e("fhxx", accountId + "<------->" + windowHeight + "----" + content);

        // Runs on every start command, each time the service is started with new extras.
        showFloatingWindow();
        //如果Service被终止
        //当资源再次充足时，会尝试重新开启Service
        return START_STICKY;
    }

    /**
     * Nothing is inflated without the overlay permission, and the views then stay null, but the
     * script list is still requested. When permission is granted, the window is added first, then
     * the saved alpha, text size, spacing, colour and top range are applied, then the listeners
     * are wired and the event subscription is registered.
     */
    private void showFloatingWindow() {
        //检查是否已经开启了悬浮窗权限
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

            image_open_other = inflate.findViewById(R.id.image_open_other);//打开其他app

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
            image_h_open_other = inflate.findViewById(R.id.image_open_other_h);//打开其他app
            // The casts assume tv_content and tv_vertical sit in LinearLayouts and the two block
            // views sit in RelativeLayouts in service_scrollview; another parent type there would
            // throw ClassCastException.
            layoutParamsTv = (LinearLayout.LayoutParams) tv_content.getLayoutParams();
            layoutParamsQk = (RelativeLayout.LayoutParams) view_qukuai.getLayoutParams();

            layoutParamsTvH = (LinearLayout.LayoutParams) tv_vertical.getLayoutParams();
            layoutParamsQkH = (RelativeLayout.LayoutParams) view_qukuai_h.getLayoutParams();

            windowManager.addView(inflate, layoutParams);

            inflate.setOnTouchListener(new FloatingOnTouchListener());

            // An alpha of 0 counts as not saved and becomes 125. The background-level mapping in
            // onMoonStickyEvent only stores 0 for a level outside 0 to 9.
            if(mmkv.decodeInt("xfBgAlpha")!=0){
                rl_view.getBackground().setAlpha(mmkv.decodeInt("xfBgAlpha"));
            }else{
                rl_view.getBackground().setAlpha(125);
            }


            tv_content.setText(content);
            tv_vertical.setText(content);

            // Text size defaults to 45 when the key is absent, and a stored -1 leaves the layout's
            // own size.
            if(mmkv.decodeInt("xfTvSize")!=-1){
                tv_content.setTextSize(mmkv.decodeInt("xfTvSize",45));
                tv_vertical.setTextSize(mmkv.decodeInt("xfTvSize",45));
            }
            //行间距
            if(mmkv.decodeInt("xfLineSpace")!=-1){
                tv_content.setLineSpacing(mmkv.decodeInt("xfLineSpace"), 1);
            }
            if(mmkv.decodeInt("xfTvClr")!=0){
                tv_content.setTextColor(getApplicationContext().getResources().getColor(mmkv.decodeInt("xfTvClr")));
                tv_vertical.setTextColor(getApplicationContext().getResources().getColor(mmkv.decodeInt("xfTvClr")));
            }

            //悬浮窗的顶部范围  xfcTop
            if(mmkv.decodeInt("xfcTop")!=0){
                int top = mmkv.decodeInt("xfcTop");
                layoutParamsQk.height = layoutParams.height * top / 100;
                layoutParamsTv.topMargin = layoutParams.height * top / 100;
                view_qukuai.setLayoutParams(layoutParamsQk);
                tv_content.setLayoutParams(layoutParamsTv);

                layoutParamsQkH.width = layoutParams.width * top / 100;
                layoutParamsTvH.leftMargin = layoutParams.width * top / 100;
                view_qukuai_h.setLayoutParams(layoutParamsQkH);
                tv_vertical.setLayoutParams(layoutParamsTvH);
            }

            // Registering for EventBus delivers the last sticky MessageEvent right away, so the
            // most recent setting change (a speed, for instance) is applied again to the new
            // views.
            onViewClick();
            if (!EventBus.getDefault().isRegistered(FloatingScrollViewService_0410_back.this)) {
                EventBus.getDefault().register(FloatingScrollViewService_0410_back.this);
            }
        }
        // The request is asynchronous, so getWordsIndex usually finds an empty list here and
        // returns 0; nextDirWordsTvMsg repeats the lookup on its first use.
        getWordsLinesDatas(id+"");
        wordIndex = getWordsIndex();
    }

    /**
     * Last speed computed from a slider progress; it is rounded and handed to both scroll views
     * and to MMKV xfSpeed.
     */
    double fanPro;

    /**
     * Sticky subscriber in POSTING mode: it runs on the thread that posts the event, and it also
     * runs when showFloatingWindow registers, with the last event posted. Each field set to -1
     * (or, for the content, an empty string) leaves that setting unchanged, and every applied
     * value is also written to MMKV.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    public void onMoonStickyEvent(MessageEvent event) {

        if(event.getTvSize()!=-1){
            Log.e("fhxx",event.getTvSize()+"");
            tv_content.setTextSize(event.getTvSize());
            tv_vertical.setTextSize(event.getTvSize());

            // Saving the size here is what makes the remote-control LEFT/RIGHT steps build on the
            // latest value, since the receiver reads xfTvSize before posting.
            mmkv.encode("xfTvSize",event.getTvSize());
        }
        if(event.getTvcrl()!=-1){
            tv_content.setTextColor(getApplicationContext().getResources().getColor(event.getTvcrl()));
            tv_vertical.setTextColor(getApplicationContext().getResources().getColor(event.getTvcrl()));

            mmkv.encode("xfTvClr",event.getTvcrl());
        }
        // A stop request only pauses the vertical view; the horizontal view is not touched here.
        if(event.isStopAuto()){
            autoScrollView.setScrolled(false);
        }
        //根据背景透明度档位 0-9 设置背景 alpha
        if(event.getBgTran()!=-1){
            // Levels 0 to 9 map to alpha values from 255 (opaque) down to 26, each step lowering
            // the alpha by about 25. A level outside that range leaves bgTran at 0, which is
            // applied and saved as is.
            int bgTran =0;
            switch (event.getBgTran()){
                case 0:
                    bgTran =255;break;
                case 1:
                    bgTran =230;break;
                case 2:
                    bgTran =204;break;
                case 3:
                    bgTran =179;break;
                case 4:
                    bgTran =153;break;
                case 5:
                    bgTran =128;break;
                case 6:
                    bgTran =102;break;
                case 7:
                    bgTran =77;break;
                case 8:
                    bgTran =51;break;
                case 9:
                    bgTran =26;
                    break;
            }
            rl_view.getBackground().setAlpha(bgTran);
            mmkv.encode("xfBgAlpha",bgTran);
        }

        // Slider progress becomes a scroll-speed value. Progress is saved as xfSpeedProgress so
        // the remote A/Y commands can step it by 1.
        int spe = event.getSpeed();
        if(spe != -1){
            if(!autoScrollView.isScrolled()){
                autoScrollView.setScrolled(true);
            }
            mmkv.encode("xfSpeedProgress",spe);
            // Below 20 the value is 100 - progress, so progress 10 gives 90. From 20 up, the value
            // is 20 minus MathUtils.div(spe, 5.0, 2), rounded half-up to two places and raised to
            // at least 1.0.
            if(spe<20){
                spe=100-spe;
                fanPro = spe;
            }else{
                BigDecimal bd1 = new BigDecimal(20-MathUtils.div(spe,5.0,2));
                bd1 =bd1.setScale(2,BigDecimal.ROUND_HALF_UP);
                double p = bd1.doubleValue();

                if(p<1.0){
                    p=1.0;
                    fanPro = p;
                }else{
                    fanPro = p;
                }
            }


            Log.e("fhxx",fanPro+"--->zhi");

            // Vertical scrolling is stopped before the new speed is set and then started again, so
            // any speed change leaves the vertical view scrolling. The horizontal view gets the
            // new speed but its scrolling state is not changed.
            if (autoScrollView.isScrolled()) {
                autoScrollView.setScrolled(false);
            }
            autoScrollView.setSpeed(Math.round(fanPro));
            autoScrollViewh.setSpeed(Math.round(fanPro));
            autoScrollView.setScrolled(true);


            // The rounded value is stored as a long, and the start paths read it back with
            // decodeLong and use 30 when it is 0.
            mmkv.encode("xfSpeed", Math.round(fanPro));
        }
        // getIsRead carries the top-range percentage and is applied with the same arithmetic as
        // the saved xfcTop in showFloatingWindow, then saved under that key.
        if(event.getIsRead()!=-1){
            //滚动条调节
            int top =event.getIsRead();
            layoutParamsQk.height = layoutParams.height * top / 100;
            layoutParamsTv.topMargin = layoutParams.height * top / 100;
            view_qukuai.setLayoutParams(layoutParamsQk);
            tv_content.setLayoutParams(layoutParamsTv);

            layoutParamsQkH.width = layoutParams.width * top / 100;
            layoutParamsTvH.leftMargin = layoutParams.width * top / 100;
            view_qukuai_h.setLayoutParams(layoutParamsQkH);
            tv_vertical.setLayoutParams(layoutParamsTvH);

            mmkv.encode("xfcTop",top);
        }

        // New script text replaces the text of both views; the recognition indices are not reset
        // here.
        if(event.getChangeContent()!=""){
            //加载
            tv_content.setText(event.getChangeContent());
            tv_vertical.setText(event.getChangeContent());
        }

        Log.e("TextView: ",event.getAiIsOpen()+" ");
        // 1 turns AI prompting on and 0 turns it off; any other value leaves it as it is.
        if(event.getAiIsOpen()==1){
            setAiStatus(true);
        }else
        if(event.getAiIsOpen() ==0){
            setAiStatus(false);
        }

    }

    @Override
    public void onDestroy() {
        // Cleanup is done in releaseReceiver: window, scroll state, EventBus and broadcast
        // receiver.
        super.onDestroy();

        Log.d(TAG, "onDestroy: ");

        releaseReceiver();
    }



    @Override
    protected IBinder provideBinder() {
        return null;
    }


    @Override
    protected void asrFinishResultListen(String asrMsg, List<String> candidates) {
        // Drops the last character of asrMsg, so asrMsg must hold at least one character or
        // substring throws.
        String sttMsg1 = asrMsg.substring(0,asrMsg.length()-1);
        String[] stringWithOutPunction = AppStringUtils.strSplitByPunct(sttMsg1);

        int isCurrIndex =0;
        int nextNum =0; //拆分后句子 下一句的初始位置
        int curLen =0; //拆分后句子 当前句子长
        int asrTrueCount = 0;
        // The ASR pieces are walked with a running start (nextNum) and end (isCurrIndex). For
        // pieces "ab" and "cde", the first pass keeps candidates of length 1 to 2 whole; the
        // second keeps those of length 3 to 5 and cuts off their first 2 characters.
        for (String s: stringWithOutPunction) {

            Log.i(TAG, "asrFinishResultListen: " +s);
            curLen = s.length();
            isCurrIndex =isCurrIndex + curLen;

            List<String> nextList = new ArrayList<>();
            for (String asrStr : candidates) {
                // The first two tests together mean length greater than nextNum, so
                // substring(nextNum) never returns an empty string.
                if( asrStr.length()>=nextNum && asrStr.length() != nextNum &&asrStr.length() <=isCurrIndex){
                    nextList.add(asrStr.substring(nextNum));
                }
            }
            // nextList is built anew for each piece, so the check's add and reverse on it never
            // touch the caller's candidates; the check moves lastIndex, so later pieces are
            // searched after earlier matches.
            if (asrFinishResultCheck(s, nextList, sttMsg1) ) {
                asrTrueCount ++;
            }
            nextNum = nextNum+curLen;
        }

        //再转为字符串
        String mTvContent = tv_content.getText().toString();
        if (isHengPing) {
            mTvContent = tv_vertical.getText().toString();
        }

        tvMsgHuanhangCount =0;
        if(asrTrueCount>0){
            //判断句末idnex 是否是标点，是则加一，不是忽略
            if(AppStringUtils.checkNextWordIsPunct(mTvContent,lastIndex)){
                lastIndex++;
            }
            // substring(0, lastIndex+1) is capped at the text length, so a lastIndex already at the
            // end of the text counts the whole text.
            tvMsgHuanhangCount = AppStringUtils.getVerifiedWordsHuanhangCount(mTvContent.substring(0,Math.min(lastIndex+1, mTvContent.length())));
            // The line lookup below uses a position with the Huanhang count taken off; the count
            // is added back at the end if the result stays inside the text.
            lastIndex = lastIndex-tvMsgHuanhangCount;

            // oneLineNum is the 1-based number of the first line whose end point is at or after
            // lastIndex. With end points [10, 25, 40] and lastIndex 18 it is 2; past the last end
            // point it stays 0.
            int oneLineNum = 0;
            for (int i = 0; i < lineEndPoints.size(); i++) {
                if (lastIndex <= lineEndPoints.get(i)) {
                    oneLineNum = i + 1;
                    break;
                }
            }
        // Despite the indentation, everything from here down to setTvRestart is still inside the
        // asrTrueCount > 0 block, so nothing scrolls or is recoloured when no piece matched.
        int lineSpanceInt = (int) tv_content.getLineSpacingExtra();
        if (isHengPing) {
            lineSpanceInt = (int) tv_vertical.getLineSpacingExtra();
        }
        float oneLine = (float) (tvHeight + lineSpanceInt) / (float) lineCount;
        //计算实际y轴坐标
        int tvHeightPoint = (int) (oneLineNum * oneLine);
        Log.d(TAG, "asrFinishResultListen: tvHeightPoint=" + tvHeightPoint + ", oneLine=" + oneLine);
            // The target backs off half a line height and one spacing from that line's lower edge,
            // so the spoken line sits near the top of the view; both scroll views get the same
            // value.
            autoScrollView.scrollToPointAi(tvHeightPoint - tvLineHeight / 2 - lineSpanceInt);
            autoScrollViewh.scrollToPointAi(tvHeightPoint - tvLineHeight / 2 - lineSpanceInt);
            tv_content.addText2Color(0, lastIndex, lastIndex, mTvContent.length(), getResources().getColor(speechedColor), getResources().getColor(tvMsgColor));
            tv_vertical.addText2Color(0, lastIndex, lastIndex, mTvContent.length(), getResources().getColor(speechedColor), getResources().getColor(tvMsgColor));

            // partialIndex and prePartialIndex are synced to the adjusted final position, so the
            // next partial results start searching from it.
            partialIndex = lastIndex;
            prePartialIndex = lastIndex;
            // Adds the Huanhang count back only while the sum stays below the text length, so
            // lastIndex never points past the end.
            if(asrTrueCount >0 && lastIndex+tvMsgHuanhangCount < mTvContent.length()){
                lastIndex = lastIndex + tvMsgHuanhangCount;
            }
            // Near the end of the text this resets the scroll and schedules the repaint that sets
            // lastIndex back to 0.
            setTvRestart(mTvContent);
        }

    }

    //判断句子 是否匹配
    protected boolean asrFinishResultCheck(String asrMsg, List<String> candidates, String sttMsg1) {

        // Matches one punctuation-free piece against the text from lastIndex, trying strategies in
        // order until one returns a position: exact search, a 3-character tail, 3- then
        // 2-character slice comparison, a 15-character head window, a pinyin check, and finally
        // whole-text searches for longer pieces. Each success moves lastIndex through
        // setLastIndex; the result is whether any strategy matched.
        String tvContentBef =tv_content.getText().toString();

        if (isHengPing) {
            tvContentBef= tv_vertical.getText().toString();
        }

        // The piece itself is appended because the candidates end without it; after the reverse
        // below it becomes the first candidate tried.
        candidates.add(asrMsg);//识别结果队列最后一个字符无标点 ，所以把原始拆分后的数据添加进去。

        String tvMsgCurr =  tvContentBef.substring(lastIndex);
        if(lastIndex + asrMsg.length()<tvContentBef.length() ){
            tvMsgCurr =tvContentBef.substring(lastIndex,lastIndex+asrMsg.length());
        }
        String next30hanzi;
        // Window size is three times the full utterance, capped at 30: a 8-character utterance
        // gives 24, a 12-character one gives 30. After more than 20 failed partial checks it
        // becomes 20.
        int sliceLen = sttMsg1.length() * 3; //  因为有标点符号，所以当前文本需要多取
        if((sliceLen)>30){
            sliceLen = 30;
        }
        if(  checkFailCount >20){
            sliceLen = 20;
        }
        // Reaching a final check clears both counters, which also lifts the lock that
        // asrPartialResultListen keeps while more than 20 checks have failed.
        checkFailCount =0;
        checkSuccesCount =0;
        next30hanzi =tvContentBef.substring(lastIndex);
        if(lastIndex+ sliceLen  <tvContentBef.length()){
            next30hanzi =tvContentBef.substring(lastIndex,lastIndex+sliceLen) ;
        }

//-------------------------------- 如果原文中有英文 则当前提取文本中英文个数，再+当前个数的字符，以免英文过少
        int englishNum = AppStringUtils.countEnglishCharacters(next30hanzi);
        sliceLen =sliceLen + englishNum;
        String next40hanzi;
        if(lastIndex+ sliceLen < tvContentBef.length()){
            next40hanzi = tvContentBef.substring(lastIndex,lastIndex+sliceLen) ;
        }else{
            next40hanzi = next30hanzi;
        }
//-------------------------------- -----------------

        Log.i(TAG, "asrFinishResultCheck: next30Words="+next40hanzi);

        // Reversed so that the piece added last, and then the most recently listed candidates, are
        // compared first.
        Collections.reverse(candidates);

        int n = -1;
        // Pieces longer than 5 characters are first looked for exactly in the rest of the text; a
        // hit at offset n moves lastIndex to the end of that match.
        if(asrMsg.length()>5){
            n = tvContentBef.substring(lastIndex).indexOf(asrMsg, 0);
            if (n != -1) {
                setLastIndex(lastIndex + n, asrMsg.length());
            }
            Log.i(TAG, "asrFinishResultListen next all: " + lastIndex);
        }

        // Pieces of 5 to 12 characters with no exact hit are located by their last 3 characters
        // inside the window. A hit at indexFall sets lastIndex to lastIndex + indexFall + 3, past
        // the tail.
        if(n==-1 && asrMsg.length()>4  && asrMsg.length() < 13){
            String subStr = asrMsg.substring(asrMsg.length()-3);
            int indexFall = next40hanzi.indexOf(subStr, 0);
            if (indexFall != -1) {
                setLastIndex(lastIndex + indexFall, subStr.length());
            }
            n=indexFall;
            Log.i(TAG, "asrFinishResultListen3: " + lastIndex);
        }
///处理一般情况
        if(n==-1 ){
            int index  = 3;

//-----主处理
            CompareResultBean compareResultBeann= getSliceNextWordsCompareIndex( candidates, tvContentBef, n, next40hanzi,index, lastIndex);
            n = compareResultBeann.getCompareIndex();
            Log.i(TAG, "CompareResultBean=======: " + n);
            if(n==-1) {
                index = 2;
                compareResultBeann = getSliceNextWordsCompareIndex( candidates, tvContentBef, n, next40hanzi, index, lastIndex);
                // With 2-character slices a single hit is not accepted; compareTime must be above
                // 1 before the index is used.
                if(compareResultBeann.getCompareTime() >1){
                    n = compareResultBeann.getCompareIndex();
                }

                Log.i(TAG, "CompareResultBean sliceLenght2=======: " + n);
            }


            if(n!=-1){
                // A match with slice words longer than the slice length advances lastIndex by the
                // full piece length. Otherwise lastIndex advances by the slice plus remainLen, the
                // characters of the piece after the matched slice.
                if(index<compareResultBeann.getSliceWords().length()){
                    Log.i(TAG, "CompareResultBean=======3: " + n+" , slicelen="+compareResultBeann.getSliceWords().length());
                    setLastIndex(n,asrMsg.length());
                }else{
                    if(n != -1) {
                        // For example, a 12-character piece matched at sliceIndex 2 with index 3
                        // leaves remainLen 7; since that is over 5 and the text continues, the
                        // rest is compared against the next 8 characters of text and remainLen is
                        // then capped at 3, so lastIndex becomes n + 6.
                        int remainLen = asrMsg.length()- (compareResultBeann.getSliceIndex()+index) ;
                        if (remainLen>5 && remainLen>0 ) {
                            int  length =tvContentBef.length();
                            if(length> (n+index) ){

                                List<String> candiTestArray = new ArrayList<>();
                                String compareAsr = asrMsg.substring(compareResultBeann.getSliceIndex() + index);
                                String compareTv = tvContentBef.substring(n + index);
                                int lenNextTv = n + index + 3 + 5;
                                String mCompareTvNext = compareTv;
                                if (tvContentBef.length() > lenNextTv) {
                                    mCompareTvNext = tvContentBef.substring(n + index, lenNextTv);
                                }
                                candiTestArray.add(compareAsr);
                                getSliceNextWordCompareResult(candiTestArray, tvContentBef, n, mCompareTvNext, 1);
                                remainLen = 3;
                            }
                        }
                        setLastIndex(n, remainLen + index);
                        Log.i(TAG, "CompareResultBean=======4: " + n+" ,"+remainLen);
                    }else{
                        n = lastIndex;
                        setLastIndex(n, asrMsg.length());
                        Log.i(TAG, "CompareResultBean=======5: " + n);
                    }
                }
            }else{
                Log.i(TAG, "CompareResultBean=======4: " + n);
                setLastIndex(n, asrMsg.length());
            }
            Log.i(TAG, "1asrFinishResultListen: " + lastIndex);
            Log.i(TAG, "1asrFinishResultListen compareIndex : " + n);
        }

        // Head-window attempt: the candidates are compared with the next 15 characters, or the
        // rest of the text if shorter. A match advances lastIndex by the piece length from where
        // it stands.
        if(n==-1 ){

//-----主处理
            String asrMsgHeadTail = tvContentBef.substring(lastIndex);
            int lenHT = lastIndex+15;
            if(lenHT < tvContentBef.length()){
                asrMsgHeadTail = tvContentBef.substring(lastIndex,lastIndex+15);
            }
            if (getSliceNextWordCompareResult(candidates, tvContentBef, n,asrMsgHeadTail,1)) {
                n = lastIndex;
                setLastIndex(n, asrMsg.length());
            }
            Log.i(TAG, "2asrFinishResultListen: " + lastIndex);
            Log.i(TAG, "2asrFinishResultListen compareIndex : " + n);
        }
//todo 优化匹配拼音
        if (n == -1) {
            // Pinyin comparison against the widened window, for pieces whose characters differ
            // from the text but sound alike; a match advances by the piece length.
            if (AppStringUtils.checkPingYing(next40hanzi, asrMsg)) {
                n = lastIndex;
                setLastIndex(n, asrMsg.length());
            }
        }

        // Pieces longer than 9 characters are then searched from lastIndex to the end of the text,
        // without the window limit. A miss returns -1, which setLastIndex ignores.
        if(n==-1 && asrMsg.length()>9){
            n = tvContentBef.indexOf(asrMsg, lastIndex );
            setLastIndex(n, asrMsg.length());
        }
        Log.i(TAG, "asrFinishResultListen: " + lastIndex);
        Log.i(TAG, "asrFinishResultListen compareIndex : " + n);
        // Last resort: the search starts at the beginning of the text, so a long piece can move
        // lastIndex backwards to an earlier occurrence.
        if(n==-1 &&  asrMsg.length()>9){
            n = tvContentBef.indexOf(asrMsg);
            setLastIndex(n, asrMsg.length());
            Log.i(TAG, "6asrFinishResultListen compareIndex : " + n);
        }

        Log.i(TAG, "asrFinishResultListen1: " + lastIndex);



        if (n != -1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 防止 tv文字滚动 滚空
     */
    private void setTvRestart(String mTvContent) {
        // Resets once fewer than 3 characters remain: with a 100-character text, lastIndex 98
        // gives 101 > 100 and resets, while 97 does not.
        if(lastIndex+3>mTvContent.length()){
            scrollViewResetPosition();
        }
    }

    /**
     * Resets both scroll views at once and posts the highlight reset for 1.5 s later. In AI mode
     * it first installs the pre-draw listener on the visible text view and passes its text, whose
     * length the handler repaints; outside AI mode it passes an empty string, which the handler
     * does not use.
     */
    private void scrollViewResetPosition() {
        autoScrollView.reSetPosition();
        autoScrollViewh.reSetPosition();

        String tvMsgContent ="";
        if(aiIsOpen){
            if (isHengPing) {
                initPreDrawListener(tv_vertical);
                tvMsgContent = tv_vertical.getText().toString();

            } else {
                initPreDrawListener(tv_content);
                tvMsgContent = tv_content.getText().toString();
            }
        }


        Message msg = new Message();
        msg.what = 1;
        msg.obj = tvMsgContent;
        handler.sendMessageDelayed(msg, 1500);
    }

    @Override
    protected void asrPartialResultListen(String asrMsg, List<String> candidates) {
        // Partial recognition result: it moves only partialIndex, not lastIndex, so the highlight
        // can follow speech ahead of the last confirmed sentence. A check on the last spoken
        // character stops the update after repeated mismatches, then slice comparison finds the
        // position, which is corrected for line breaks, scrolled to and coloured.
        String  mTvContent = tv_content.getText().toString();
        String tvContentBef =tv_content.getText().toString();

        if (isHengPing) {
            mTvContent = tv_vertical.getText().toString();
            tvContentBef= tv_vertical.getText().toString();
        }


        Log.i(TAG, "asrPartialResultListen: " + asrMsg);

        // Despite its name, oneLineHeight holds the extra line spacing, the same value
        // asrFinishResultListen calls lineSpanceInt.
        int oneLineHeight = (int) tv_content.getLineSpacingExtra();
        if (isHengPing) {
            oneLineHeight = (int) tv_vertical.getLineSpacingExtra();
        }
        String currTvMsgWithHuanhang = tvContentBef.substring(lastIndex);


        String next30hanzi;
        // The window is three times the partial text, capped at 30, plus any lead partialIndex
        // already has over lastIndex. A 6-character partial with partialIndex 50 and lastIndex 40
        // gives 18 + 10 = 28.
        int sliceLen = asrMsg.length() * 3;
        if( (sliceLen)>30){
            sliceLen=30;
        }
        if(partialIndex>lastIndex){
            sliceLen = sliceLen + (partialIndex-lastIndex);
        }

        if (sliceLen < currTvMsgWithHuanhang.length()) {
            next30hanzi = currTvMsgWithHuanhang.substring(0, sliceLen);
        }else{
            next30hanzi =currTvMsgWithHuanhang;
        }
        //-------------------------------- 如果原文中有英文 则当前提取文本中英文个数，再+当前个数的字符，以免英文过少
        int englishNum = AppStringUtils.countEnglishCharacters(next30hanzi);
        sliceLen =sliceLen + englishNum;
        if(sliceLen < currTvMsgWithHuanhang.length()){
            next30hanzi =  currTvMsgWithHuanhang.substring(0,sliceLen);
        }

        //--------------------------------------------------------------------------------------------------------
        //校验asr是否匹配当前文本，错误次数超过限定，则不更换悬浮字

        if(asrMsg.length() <2){
            checkFailCount =0;
            checkSuccesCount =0;
            return;
        }

        int asrMsgLen = asrMsg.length();
        // Relevance check: the last spoken character must occur within the next asrMsgLen + 10
        // characters of text, widened by the English count when that still fits. Each miss adds 1
        // to checkFailCount and clears checkSuccesCount.
        String mCompareOldLastWords = asrMsg.substring(asrMsgLen -1);   //第一步，匹配上述的最后一位文字
        String currTvMsg =  tvContentBef.substring(lastIndex);
        int compareNewLen = asrMsgLen +10; //每次比当前多10个字符，但是由于原始分词数据允许误差，所以也存在匹配上的可能
        if(lastIndex + compareNewLen <tvContentBef.length() ){
            currTvMsg =tvContentBef.substring(lastIndex,lastIndex+compareNewLen);
        }
        if( (lastIndex + compareNewLen +englishNum)<tvContentBef.length()){
            currTvMsg = tvContentBef.substring(lastIndex,lastIndex + compareNewLen+englishNum);
        }

        if (currTvMsg.indexOf(mCompareOldLastWords) == -1) {
            checkFailCount++;
            checkSuccesCount =0;
            // The toast appears only when the count reaches exactly 21, so it is not repeated on
            // later misses.
            if(checkFailCount == 21){
                ToastShort("识别结果与文案无关，如您已离开请先暂停AI提词。");
            }
        }else{
            checkSuccesCount++;
            // Once past 20 failures, even a matching partial returns early without clearing the
            // count, so partial updates stay off until a final check or a short result resets the
            // counters.
            if(checkFailCount > 20){
                if(checkFailCount == 21){
                    ToastShort("识别结果与文案无关，如您已离开请先暂停AI提词。");

                }
                return;
            }
            // Two matches in a row clear the failure count, so one stray match does not end a run
            // of failures.
            if(checkSuccesCount>1){
                checkFailCount =0;
            }
        }

        // More than 8 misses in a row stop partial updates while recognition stays on, so speech
        // unrelated to the script does not move the highlight.
        if(checkFailCount>8){
            Log.i(TAG, "asrPartialResultListen: 连续校验失败 ="+checkFailCount+"次");
            return;
        }
//        -------------------------------------- 校验结束

//-----主处理

        CompareResultBean compareResultBeann= getSliceNextWordsCompareIndex( candidates, tvContentBef, -1,next30hanzi,3,lastIndex);
        int compareIndex = compareResultBeann.getCompareIndex();
        Log.i(TAG, "CompareResultBean sliceLenght3=======: " + compareIndex);
        int lenInt = 3;
        if(compareIndex==-1){
            lenInt = 2;
            compareResultBeann = getSliceNextWordsCompareIndex( candidates, tvContentBef, compareIndex, next30hanzi, lenInt, lastIndex);
            if(compareResultBeann.getCompareTime() >1){
                compareIndex = compareResultBeann.getCompareIndex();
            }

            Log.i(TAG, "CompareResultBean sliceLenght2=======: " + compareIndex);
        }

        if(compareIndex!=-1){
            if(lenInt < compareResultBeann.getSliceWords().length()){
                Log.i(TAG, "CompareResultBean=======2: " + compareIndex+" , slicelen="+compareResultBeann.getSliceWords().length());
                setPartialIndex(compareIndex,asrMsg.length());
            }else{
                if(compareIndex != -1) {
                    int remainLen = asrMsg.length()- (compareResultBeann.getSliceIndex()+lenInt) ;
                    if (remainLen>5 && remainLen>0) {
                        int  length =tvContentBef.length();
                        if(length> (compareIndex+lenInt) ){

                            List<String> candiTestArray = new ArrayList<>();
                            String compareAsr = asrMsg.substring(compareResultBeann.getSliceIndex() + lenInt);
                            String compareTv = tvContentBef.substring(compareIndex + lenInt);
                            int lenNextTv = compareIndex + lenInt + 3 + 5;
                            String mCompareTvNext = compareTv;
                            if (tvContentBef.length() > lenNextTv) {
                                mCompareTvNext = tvContentBef.substring(compareIndex + lenInt, lenNextTv);
                            }
                            candiTestArray.add(compareAsr);
                            getSliceNextWordCompareResult(candiTestArray, tvContentBef, compareIndex, mCompareTvNext, 1);
                            remainLen = 3;
                        }
                    }
                    setPartialIndex(compareIndex, lenInt + remainLen);
                    Log.i(TAG, "CompareResultBean=======2: " + compareIndex+" ,"+remainLen);
                }else{
                    compareIndex = lastIndex;
                    setPartialIndex(compareIndex, asrMsg.length());
                    Log.i(TAG, "CompareResultBean=======3: " + compareIndex);
                }
            }
        }else{
            setPartialIndex(compareIndex,asrMsg.length());
        }
        // When no slice matched, the whole partial text is compared as one candidate against the
        // window; a match puts partialIndex one partial length past lastIndex.
        if (compareIndex == -1) { //如果匹配结果 没有，就整句再匹配一次
            List<String> candiTestArray = new ArrayList<>();
            candiTestArray.add(asrMsg);
            if (getSliceNextWordCompareResult(candiTestArray, tvContentBef, compareIndex, next30hanzi,1)) {
                compareIndex = lastIndex;
                setPartialIndex(compareIndex, asrMsg.length());//与识别的结果保持一致
            }
        }
        Log.i(TAG, "asrPartialResultListen0: " + partialIndex);
        Log.i(TAG, "asrPartialResultListen compareIndex 0: " + compareIndex);

        // No match leaves partialIndex, the scroll position and the colours unchanged.
        if (compareIndex == -1) { //不存在，就不更新状态
            return;
        } else {   //存在
            String newCurrTvMsgShell = tvContentBef.substring(lastIndex);

            int sliceLenNew = asrMsg.length();
            String next30hanziNew = newCurrTvMsgShell;
            if ( (lastIndex  + sliceLenNew ) < tvContentBef.length()) {
                next30hanziNew = tvContentBef.substring(lastIndex, (lastIndex + sliceLenNew));
            }

            // Only when the match leaves at least 3 + asrMsg length characters after it is
            // partialIndex corrected against the Huanhang count up to lastIndex. With under 7
            // failures, a partial running more than 20 characters ahead keeps its position, or the
            // earlier prePartialIndex if that is larger; otherwise partialIndex is set to
            // lastIndex + 3 + length, less the count. With 7 or more failures it is set to
            // lastIndex + length, less the count.
            if ( (compareIndex  + (3+asrMsg.length()) ) < tvContentBef.length()) {
                int currLine = AppStringUtils.getVerifiedWordsHuanhangCount(tvContentBef.substring(0, lastIndex + 1));
                if(checkFailCount<7){
                    if(asrMsg.length()-((partialIndex - lastIndex) + currLine) >20){
                        if(prePartialIndex >partialIndex){
                            partialIndex =prePartialIndex;
                        }
                    }else{
                        setPartialIndex(lastIndex+3,asrMsg.length());//与识别的结果保持一致
                        partialIndex=partialIndex-currLine;
                    }
                }else{
                    setPartialIndex(lastIndex, asrMsg.length());//与识别的结果保持一致
                    int currLineMax = AppStringUtils.getVerifiedWordsHuanhangCount(tvContentBef.substring(0, lastIndex + 1));
                    partialIndex=partialIndex-currLineMax;
                }
            }
        }
        // Saved so the next partial can fall back to it when a long partial would otherwise step
        // backwards.
        prePartialIndex =partialIndex;
        Log.i(TAG, "asrPartialResultListen11: " + partialIndex);
        Log.i(TAG, "asrPartialResultListen compareIndex 11: " + compareIndex);
        int oneLineNum = 0;
        for (int i = 0; i < lineEndPoints.size(); i++) {
            if (partialIndex <= lineEndPoints.get(i)) {
                oneLineNum = i + 1;
                break;
            }
        }
        float oneLine = (float) (tvHeight + oneLineHeight) / (float) lineCount;
        //计算实际y轴坐标
        int tvHeightPoint = (int) (oneLineNum * oneLine);

        autoScrollView.scrollToPointAi(tvHeightPoint - tvLineHeight / 2 - oneLineHeight);
        autoScrollViewh.scrollToPointAi(tvHeightPoint - tvLineHeight / 2 - oneLineHeight);

        Log.d(TAG, "asrPartialResultListen: tvHeightPoint=" + tvHeightPoint + ", oneLine=" + oneLine);
        // Both views are coloured up to partialIndex, using the length of the text that is showing
        // for both calls.
        tv_content.addText2Color(0, partialIndex, partialIndex, mTvContent.length(), getResources().getColor(speechedColor), getResources().getColor(tvMsgColor));

        tv_vertical.addText2Color(0, partialIndex, partialIndex, mTvContent.length(), getResources().getColor(speechedColor), getResources().getColor(tvMsgColor));

    }

    /**
     * Moves lastIndex to the end of a match: num 10 with length 4 gives 14. The -1 that indexOf
     * and the comparisons use for no match is ignored, so a failed search never resets the
     * position.
     */
    private void setLastIndex(int num, int asrMsgLen) {
        if (num != -1) {
            lastIndex = num + asrMsgLen;
        }
    }
    /**
     * Same rule as setLastIndex, applied to partialIndex.
     */
    private void setPartialIndex(int num, int asrMsgLen) {
        if (num != -1) {
            partialIndex = num + asrMsgLen;
        }
    }

    @Override
    protected void tvGetLineListen(int lineCount, int tvHeight, int tvLineHeight, List<Integer> lineEndPoints) {
        this.lineCount = lineCount;
        this.tvHeight = tvHeight;
        this.tvLineHeight = tvLineHeight;
        this.lineEndPoints = lineEndPoints;
        autoScrollView.reSetPosition();
        autoScrollViewh.reSetPosition();
        lastIndex = 0;
        partialIndex = lastIndex;
        if(mmkv.decodeInt("tcqTvClr")!=0){
            tvMsgColor = mmkv.decodeInt("tcqTvClr");
            tv_content.addText2Color(0, lastIndex, lastIndex, tv_content.getText().toString().length(), getResources().getColor(speechedColor), getResources().getColor(tvMsgColor));
            tv_vertical.addText2Color(0, lastIndex, lastIndex, tv_vertical.getText().toString().length(), getResources().getColor(speechedColor), getResources().getColor(tvMsgColor));

        }
    }

    /**
     * Teardown for onDestroy: marks the overlay as not shown, pauses vertical scrolling, removes
     * the overlay if it was added, and unregisters the event subscription and the broadcast
     * receiver.
     */
    private void releaseReceiver() {
        mmkv.encode("serviceShow",false);
        if (autoScrollView != null) {
            autoScrollView.setScrolled(false);
        }
        if (inflate != null) {
            windowManager.removeView(inflate);
        }
        Log.d(TAG, "releaseReceiver: ");

        EventBus.getDefault().unregister(FloatingScrollViewService_0410_back.this);
        if (mBleCmdBroadcastReceiver != null) {
            unregisterReceiver(mBleCmdBroadcastReceiver);
        }
    }

    private class BleOnKeyUp implements View.OnKeyListener{

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            Log.d("BleOnKeyUp", "onKeyUp: keyCode="+ keyCode + ", event=" + event.getAction());
            return false;
        }
    }

    /**
     * Drags the whole overlay by the change in raw screen position between successive events:
     * moving from (100, 200) to (110, 195) shifts layoutParams by (+10, -5). The origin is updated
     * after each step, so the deltas do not add up twice.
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
                    x = nowX;
                    y = nowY;
                    layoutParams.x = layoutParams.x + movedX;
                    layoutParams.y = layoutParams.y + movedY;

                    // 更新悬浮窗控件布局
                    windowManager.updateViewLayout(inflate, layoutParams);
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    /**
     * Resizes from the size saved before the gesture: each move sets the size to width/height plus
     * the total movement since ACTION_DOWN, capped at windowWidth/windowHeight. ACTION_UP saves
     * the result, and returning true consumes the whole gesture.
     */
    private class SuoFangOnTouchListener implements View.OnTouchListener {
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
                // ACTION_DOWN falls through to the move branch with zero movement, so the size is
                // reapplied as soon as the finger touches the handle.
                case MotionEvent.ACTION_MOVE:
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    Log.e("fhxx", "nowX--->" + nowX);
                    Log.e("fhxx", "nowY-->" + nowY);
                    movedX = nowX - x;
                    movedY = nowY - y;
                    // With a saved width of 900, a drag of +120 gives 1020, unless windowWidth is
                    // 1000, in which case the width becomes 1000.
                    if(width +movedX>= windowWidth){
                        layoutParams.width =  windowWidth;
                    }else{
                        layoutParams.width = width + movedX;
                    }
                    if(height +movedY>= windowHeight){
                        layoutParams.height =  windowHeight;
                    }else{
                        layoutParams.height = height + movedY;
                    }

                    windowManager.updateViewLayout(inflate, layoutParams);

                    Log.e("fhxx", "viewWidth--->" + layoutParams.width + "\n" + "viewHeight--->" + layoutParams.height);
                    break;
                // The final size becomes the new origin for the next drag, is saved under
                // xfsWidth/xfsHeight for big() and onCreate, and the scroll views are reset
                // because the visible text area has changed.
                case MotionEvent.ACTION_UP:
                    width = layoutParams.width;
                    height = layoutParams.height;
                    mmkv.encode("xfsWidth", width);
                    mmkv.encode("xfsHeight", height);
                    scrollViewResetPosition();

                    return true;
            }
            return true;
        }
    }

    /**
     * Drags the minimised logo vertically only; x stays at its offset from the right edge set by
     * small().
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

                    // 更新悬浮窗控件布局
                    windowManager.updateViewLayout(inflate, layoutParams);
                    break;
                default:
                    break;
            }
            return false;
        }
    }


    /**
     * Despite the parameter name, showFloatingWindow passes the directory id here. A null id or
     * "0" leaves out directory_id, and the request asks for page 1 with 200 rows. A success
     * appends to wordsLinesDataList without clearing it; errors are ignored.
     */
    public void getWordsLinesDatas(String wordId) {

        Map<String, Object> params = new HashMap<>();
        if (wordId!=null&& !wordId.equalsIgnoreCase("0")){
            params.put("directory_id", "" + wordId);
        }
        params.put("page", "1");
        params.put("rows", "200");

        WordsRequestDao.getInstance().getLinesList(FloatingScrollViewService_0410_back.this, params, new RxNetCallback<WordsLinesDataBean>() {
            @Override
            public void onSuccess(WordsLinesDataBean responseBean) {
                wordsLinesDataList.addAll(responseBean.getInfo());
            }

            @Override
            public void onError(ApiException e) {

            }
        });

    }

    /**
     * Returns the position of wordId in the loaded list; an id that is not found and an empty list
     * both return 0, the same as a match at the first entry.
     */
    public int getWordsIndex() {
        int index = 0;
        for (int i = 0; i < wordsLinesDataList.size(); i++) {
            if (wordId == wordsLinesDataList.get(i).getId()) {
                index=i;
                break;
            }
        }
        return index;
    }

    /**
     * Steps to the next script, shows its title in a toast, replaces the text of both views and
     * stops and resets both scroll views. With 3 scripts and wordIndex 2, the press makes it 3,
     * shows the last-item toast and returns; the next press makes it 4, which wraps to 0.
     */
    private void nextDirWordsTvMsg() {
        boolean isNullDirId = !(wordsLinesDataList!=null && wordsLinesDataList.size()!=0);

        if (!isNullDirId) {
            if (isFirstEntry) {
                wordIndex = getWordsIndex();
                isFirstEntry = false;
            }
            wordIndex = wordIndex + 1;
            if (wordsLinesDataList.size()<=wordIndex){
                if (wordsLinesDataList.size()==wordIndex){
                    ToastShort("已经到最后一条了，再按一次回到第一条。");
                    return;
                }else{
                    wordIndex = 0;
                }
            }
            ToastShort(wordsLinesDataList.get(wordIndex).getTitle());
            content = wordsLinesDataList.get(wordIndex).getContent();
            tv_content.setText(content);
            tv_vertical.setText(content);
            resetScrollStatus();
        } else {
            ToastShort("next is empty!");
        }
    }

    /**
     * Shows a short toast from the service context.
     */
    private void ToastShort(String wordIndexStr) {
        Toast.makeText(FloatingScrollViewService_0410_back.this, wordIndexStr, Toast.LENGTH_SHORT).show();
    }

    /**
     * Stops both views, shows the start icon on both start buttons and scrolls both back to the
     * top, so a newly loaded script starts unread and still.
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


    /**
     * 判断手机是否有指定的包名应用
     * @param context
     * @param pkgName 应用包名
     * @return
     */
    public static boolean checkAppInstalled(Context context, String pkgName) {
        if (pkgName == null || "".equals(pkgName)) {
            return false;
        }
        try {
            // Only whether getApplicationInfo throws NameNotFoundException matters; the returned
            // info is ignored. GET_UNINSTALLED_PACKAGES also finds packages that were removed with
            // their data kept.
            context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void showWindow() {
        // Adds a 1 x 1 untouchable overlay holding the empty MonitorView. The view and static
        // window manager are created once; the window type given in the constructor is replaced
        // with the overlay type for the running API level.
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            mMonitorView = new MonitorView(this);
        }
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                1,//设置窗口大小为1像素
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
     * Asks FastBleManagerSvr to reconnect the bound device, then, if Bluetooth permission is
     * granted and no connection is reported, goes to enableBluetooth, which scans only when the
     * adapter is on.
     */
    public void autoOpenBle(){
        FastBleManagerSvr.boundedDeviceConnectGatt(this);
        if(FastBleManagerSvr.hasBluetoothPermission(this)) {
            if (!FastBleManagerSvr.isBleConnetStatue()) {
                enableBluetooth();
            }
        }
    }
    /**
     * 广播接收器
     *
     */
    private class BLECmdBroadcastReceiver extends BroadcastReceiver {
        /**
         * Maps remote-control actions to overlay actions. Speed and text-size steps are posted as
         * sticky MessageEvents, so they go through onMoonStickyEvent and are saved there; scroll
         * moves act directly on both views.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Current values with defaults of 45 for size and 30 for progress, the same defaults
            // used elsewhere; each step changes them by 1.
            int size = mmkv.decodeInt("xfTvSize",45);
            int progress = mmkv.decodeInt("xfSpeedProgress",30);
            String action = intent.getAction();

            Log.d(TAG, "onReceive: "+size + ","+progress);
            switch (action) {
                case "BLE_ACTION_MENU_CMD":
                    nextDirWordsTvMsg();
                    break;
                case "BLE_ACTION_B_CMD":
                    autoScrollView.reSetPosition();
                    autoScrollViewh.reSetPosition();
                    break;
                case "BLE_ACTION_A_CMD":
                    // A lowers speed progress by 1 and Y raises it by 1, within 1 to 99: progress
                    // 30 posts 29 for A, and progress 1 for A posts nothing.
                    if (progress>1){
                        int chg = progress -1;
                        MessageEvent event1 =new MessageEvent();
                        event1.setSpeed(chg);
                        EventBus.getDefault().postSticky(event1);
                    }
                    break;
                case "BLE_ACTION_Y_CMD":
                    if (progress<99){
                        int chg  =progress + 1;
                        MessageEvent event1 =new MessageEvent();
                        event1.setSpeed(chg);
                        EventBus.getDefault().postSticky(event1);
                    }
                    break;
                case "BLE_ACTION_UP_CMD":
                    autoScrollView.upScroll();
                    autoScrollViewh.upScroll();
                    break;
                case "BLE_ACTION_DOWM_CMD":

                    autoScrollView.dowmScroll();
                    autoScrollViewh.dowmScroll();
                    break;
                case "BLE_ACTION_LEFT_CMD":
                    // LEFT and RIGHT step the text size by 1 within 1 to 72; a size of 72 ignores
                    // RIGHT.
                    if(size>1){
                        int chg  =size - 1;
                        MessageEvent event =new MessageEvent();
                        event.setTvSize(chg);
                        EventBus.getDefault().postSticky(event);
                    }
                    break;
                case "BLE_ACTION_RIGHT_CMD":
                    if(size<72){
                        int chg  =size + 1;
                        MessageEvent event =new MessageEvent();
                        event.setTvSize(chg);
                        EventBus.getDefault().postSticky(event);
                    }
                    break;
                // X and OK both toggle both views, each with its own countdown rule.
                case "BLE_ACTION_X_CMD":
                case "BLE_ACTION_OK_CMD":

                    autoStartCmd();
                    autoHStartCmd();
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    Log.d(TAG, "ACTION_SCREEN_OFF");
                    break;
                // User-present falls through to screen-on, so both try to reconnect the remote;
                // screen-off only logs.
                case Intent.ACTION_USER_PRESENT:

                case Intent.ACTION_SCREEN_ON:
                    Log.d(TAG, "ACTION_USER_PRESENT/ACTION_SCREEN_ON");
                    autoOpenBle();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Same logic as the image_h_start click handler, so the remote toggles the horizontal view
     * exactly as the button does.
     */
    private void autoHStartCmd() {
        if(mmkv.decodeLong("xfSpeed")!=0){
            autoScrollViewh.setSpeed(mmkv.decodeLong("xfSpeed"));
        }else{
            autoScrollViewh.setSpeed(30);
        }
        //自动滚动
        if (autoScrollViewh.isScrolled()) {
            autoScrollViewh.setType(-1);
            autoScrollViewh.setScrolled(false);
            image_h_start.setImageResource(R.mipmap.xuanfu_start_icon);
        } else {
            int s = 0;
            final boolean finalIsShowShoot;
            int decodeInt = mmkv.decodeInt("xfcShoot", 3);
            int scrollX =autoScrollViewh.getScrollX();
            Log.d("flH", "onViewClick: " + scrollX);
            if (scrollX == 0) {
                s = decodeInt;
                tv_timeh.setText("" + s);
                finalIsShowShoot = true;
            } else {
                tv_timeh.setText("-1");
                tv_timeh.setVisibility(View.GONE);
                finalIsShowShoot = false;
            }
            //为true时，在自动滚动之前出现倒计时
            int millisInFuture = s * 1000;
            timer = new CountDownTimer(millisInFuture, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (finalIsShowShoot) {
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
            }.start();
            image_h_start.setImageResource(R.mipmap.xuanfu_stop_icon);
        }
    }

    /**
     * Same logic as the image_auto_start click handler, for the vertical view.
     */
    private void autoStartCmd() {

        if(mmkv.decodeLong("xfSpeed") !=0){
            autoScrollView.setSpeed(mmkv.decodeLong("xfSpeed"));
        }else{
            autoScrollView.setSpeed(30);
        }
        //自动滚动
        if (autoScrollView.isScrolled()) {
            autoScrollView.setType(-1);
            autoScrollView.setScrolled(false);
            image_auto_start.setImageResource(R.mipmap.xuanfu_start_icon);
        } else {
            int s = 0;
            final boolean finalIsShowShoot;
            int decodeInt = mmkv.decodeInt("xfcShoot", 3);
            if (autoScrollView.getScrollY() == 0) {
                s = decodeInt;
                tv_time.setText("" + s);
                finalIsShowShoot = true;
            } else {
                tv_time.setText("0");
                tv_time.setVisibility(View.GONE);
                finalIsShowShoot = false;
            }
            //为true时，在自动滚动之前出现倒计时
            int millisInFuture = s * 1000;
            timer = new CountDownTimer(millisInFuture, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (finalIsShowShoot) {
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
            }.start();
            image_auto_start.setImageResource(R.mipmap.xuanfu_stop_icon);
        }
    }

    //自定义一个空的view对象
    private class MonitorView extends View {
        /**
         * Empty view used only as the content of showWindow's 1-pixel window.
         */
        public MonitorView(Context context) {
            super(context);
        }
    }

    //连接蓝牙设备
    private void enableBluetooth() {
        // Scans only when the adapter is on; isSupport is only logged, and isEnable repeats the
        // outer check, so its branch always runs in the else.
        Log.d(TAG, "enableBluetooth");
        if(!BleManager.getInstance().isBlueEnable()) {
            //蓝牙未开启
            Log.d(TAG, "no enableBluetooth");
        } else{
            Log.d(TAG, "isBleEnable");

            boolean isSupport = BleManager.getInstance().isSupportBle();
            boolean isEnable = BleManager.getInstance().isBlueEnable();

            if (isSupport) {
                Log.d(TAG, "isSupport");
            } else {
                Log.d(TAG, "NO isSupport");
            }

            if (isEnable) { //蓝牙是可用的，
                FastBleManagerSvr.startScanBle(this);
                Log.d(TAG, " BleManager.startScan");
            }
        }
    }

    /**
     * Recognition-ready callback from the base class; this service does nothing on it.
     */
    @Override
    protected void asrReadyListen() {

    }
}
