/*
 * Runs continuous speech recognition as a foreground Android service on the Baidu speech
 * EventManager, and hands recognized text and text-view measurements to subclasses. onCreate posts
 * the foreground notification and then calls onServiceCreated, which creates the recognizer and
 * registers one listener. That listener starts a new session whenever one exits while isOpen is
 * true, and routes final and partial results through parserRecordResult to the abstract callbacks.
 * speechStart turns restarting on and opens a session; stopSpeech turns it off, and unbinding or
 * destruction calls it. Further helpers measure a text view once before drawing and match
 * recognized text against upcoming script text in fixed-length slices.
 */
package com.meldarel.prompt.service.prompt;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.app.NotificationCompat;

import com.baidu.aip.asrwakeup3.core.mini.AutoCheck;
import com.baidu.aip.asrwakeup3.core.util.AuthUtil;
import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.meldarel.prompt.R;
import com.meldarel.prompt.base.CompareResultBean;
import com.meldarel.prompt.utils.LogUtils;
import com.meldarel.prompt.view.textview.AlignTextView;
import com.meldarel.prompt.view.textview.MultiTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Subclasses supply the binder and the four callbacks; the recognition loop and the notification
 * setup live here.
 */
public abstract class BaseService extends Service {
    private static final String TAG = "BaseService";
    private static final String CHANNEL_ID = "SpeechRecognitionChannel";
    private static final int NOTIFICATION_ID = 12345;
    /**
     * Set true in onCreate and false in onDestroy; isRunning and safeStop read it.
     */
    protected boolean isServiceRunning = false;
    protected String serviceName;
    public EventManager asr;
    View inflate;

    /**
     * Read by the listener on each asr.exit event, so it decides whether the recognizer restarts
     * after a session ends.
     */
    private boolean isOpen = true;// 开始识别
    /**
     * Passed to each restarted session; speechStart overwrites it, so the default applies only if
     * an exit arrives before any speechStart.
     */
    private int endpointTimeout = 500;// 语音识别间隔静音时间，超过此间隔视为识别完成
    /**
     * Holds the non-empty partial and final texts of the current session in arrival order; each
     * restart replaces the list rather than clearing it.
     */
    private List<String> asrResult = new ArrayList<>();

    protected int lineCount = 0;
    protected int tvHeight = 0;
    protected int tvLineHeight = 0;
    protected List<Integer> lineEndPoints = new ArrayList<>();// 行结束的字符串位置
    protected int lastIndex = 0;// 标记最后一个字符的位置，用于滚动
    protected int partialIndex = 0;// 标记临时结果字符串在总的字符串中的结尾位置
    protected int prePartialIndex = 0;// 标记前一个临时结果字符串在总的字符串中的结尾位置
    /**
     * These hold color resource ids, not resolved color values.
     */
    protected int speechedColor = R.color.black_66;// 已读文字颜色
    protected int tvMsgColor = R.color.color_list3;// 文字颜色


    // 大模型比对
    protected boolean aiIsOpen = false;// 大模型比对是否开启
    protected int checkFailCount = 0;// 大模型比对失败次数
    protected int checkSuccesCount = 0;// 大模型比对成功次数

    @Override
    public void onCreate() {
        super.onCreate();
        // The runtime subclass name, so log lines show which concrete service produced them.
        serviceName = this.getClass().getSimpleName();
        isServiceRunning = true;
        // On API 26+ the channel has to exist before a notification on CHANNEL_ID can be shown.
        createNotificationChannel();
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("语音识别服务运行中")
                .setContentText("正在后台监听语音...")
                .setSmallIcon(R.mipmap.app_logo)
                .build();
        // The service goes to the foreground before onServiceCreated creates the recognizer.
        startForeground(NOTIFICATION_ID, notification);
        Log.i(TAG, serviceName + " onCreate");
        // 在子类中重写此方法添加初始化逻辑
        onServiceCreated();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, serviceName + " onStartCommand");

        // 1. 处理空 Intent（系统重启服务时可能为 null）
        if (intent == null) {
            // A null intent is handled first, so later branches can read the intent.
            return handleNullIntent(flags, startId);
        }

        // 2. 检查是否包含自定义操作（通过 Action 区分）
        String action = intent.getAction();
        if (action != null) {
            return handleAction(intent, action, flags, startId);
        }

        // 3. 处理普通启动（非 Action 类型）
        return handleNormalStart(intent, flags, startId);

    }

    // 处理空 Intent（服务被系统重启时）
    protected int handleNullIntent(int flags, int startId) {
        // 典型场景：START_STICKY 模式重启服务
        Log.w(TAG, "Received null intent");
        // START_NOT_STICKY stops the system from scheduling another restart once one has delivered
        // a null intent.
        return START_NOT_STICKY; // 不再自动重启
    }

    // 处理普通启动（无 Action）
    protected int handleNormalStart(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    // 处理自定义操作（通过 Action 区分）
    protected int handleAction(Intent intent, String action, int flags, int startId) {
        Log.d(TAG, "Handling action: " + action);
        return START_STICKY; // 默认返回
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, serviceName + " onBind");
        // The subclass decides what bound clients receive.
        return provideBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, serviceName + " onUnbind");
        // Recognition stops when every client has unbound, even if the service itself keeps
        // running.
        onServiceUnbound();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isServiceRunning = false;
        Log.i(TAG, serviceName + " onDestroy");
        // 在子类中重写此方法添加清理逻辑
        onServiceDestroyed();
    }

    /**
     * 子类需要提供的Binder实现
     */
    protected abstract IBinder provideBinder();

    /**
     * 服务创建时调用（子类可重写）
     */
    protected void onServiceCreated() {
        // The "asr" name selects the recognizer; the listener is registered once on this instance.
        asr = EventManagerFactory.create(this, "asr");
        initThisListen();
    }

    /**
     * 服务销毁时调用（子类可重写）
     */
    protected void onServiceDestroyed() {
        // 在子类中重写此方法添加清理逻辑
        Log.w(TAG, "onEvent onServiceDestroyed");
        // Clears isOpen before stopping, so the exit event that follows does not restart
        // recognition.
        stopSpeech();
    }

    /**
     * 服务解绑时调用（子类可重写）
     */
    protected void onServiceUnbound() {
        // 在子类中重写此方法添加解绑逻辑
        Log.w(TAG, "onEvent onServiceUnbound");
        stopSpeech();
    }

    /**
     * 检查服务是否正在运行
     */
    public boolean isRunning() {
        return isServiceRunning;
    }

    /**
     * 安全地停止服务
     */
    public void safeStop() {
        if (isServiceRunning) {
            // Guarded by the flag, so stopSelf is not requested after onDestroy has already run.
            stopSelf();
        }
    }

    private void initThisListen() {
        asr.registerListener(new EventListener() {
            @Override
            public void onEvent(String name, String params, byte[] bytes, int offset, int length) {
                Log.d(TAG, "onEvent: registerListener  " + name);
                // 识别结束后若仍处于开启状态则重新开始识别
                if (isOpen && name.equals("asr.exit")) {
                    start(endpointTimeout);
                    asrResult = new ArrayList<>();
                }
                if (name.equals("asr.ready")) {
                    Log.d(TAG, "onEvent: CALLBACK_EVENT_ASR_READY");
                    asrReadyListen();
                }

                if (name.equals("asr.partial")) {
                    Log.d(TAG, "onEvent: " + params);
                    if (params != null && !params.isEmpty()) {
                        // The params string is matched by substring rather than parsed; if both
                        // markers appear, the final branch wins.
                        if (params.contains("\"final_result\"")) {
                            // 一句话的最终识别结果
                            String text = parserRecordResult(params);//识别结果
                            if (!text.equals("")) {
                                // Final texts go into the same list as partials, so subclasses
                                // receive both kinds together.
                                asrResult.add(text);
                                asrFinishResultListen(text, asrResult);
                            }
                        } else if (params.contains("\"partial_result\"")) {
                            // 一句话的临时识别结果
                            String partialRes = parserRecordResult(params);//识别结果
                            if (!partialRes.equals("")) {
                                asrResult.add(partialRes);// 添加结果
                                asrPartialResultListen(partialRes, asrResult);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Takes the first "[" and the shortest run of text up to the next comma. Example: for
     * {"a":["abc"],"b":1} the match is ["abc"],, where start is 0 and end is 7. The match ends in
     * "], so end drops to 5, and substring(2,5) gives abc. With no match it returns "", which the
     * listener skips.
     */
    private String parserRecordResult(String jsonResult) {
        String pattern = "\\[(.*?),";
        Pattern pattern0 = Pattern.compile(pattern);
        Matcher matcher = pattern0.matcher(jsonResult);
        String result = "";

        if (matcher.find()) {
            int start = matcher.group(0).indexOf("[");
            int end = matcher.group(0).indexOf(",");
            if (matcher.group(0).endsWith("\"],")) {
                end -= 2;
            }
            result = matcher.group(0).substring(start + 2, end);
        }
        return result;
    }

    /**
     * The timeout is stored after starting, so later automatic restarts use this value.
     */
    protected void speechStart(int endpointTimeout) {
        isOpen = true;
        start(endpointTimeout);
        this.endpointTimeout = endpointTimeout;
    }

    /**
     * Builds the same parameters as start except audio source and sample rate, then sends the same
     * start command.
     */
    private void start1(int endpointTimeout) {
        Map<String, Object> params = AuthUtil.getParam();

        // Map格式
        params.put("accept-audio-volume", false);
        params.put("vad.endpoint-timeout", endpointTimeout);

        params.put("vad", "dnn");
        params.put("pid", 15373); // 中文输入法

        new AutoCheck(getApplicationContext(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 100) {
                    AutoCheck autoCheck = (AutoCheck) msg.obj;
                    synchronized (autoCheck) {
                        autoCheck.obtainErrorMessage();
                    }
                }
            }
        }, false).checkAsr(params);


        String json2 = new JSONObject(params).toString();

        asr.send("asr.start", json2, null, 0, 0);
    }

    private void start(int endpointTimeout) {
        // The map from AuthUtil is extended with the session options and then checked by AutoCheck
        // before it is sent.
        Map<String, Object> params = AuthUtil.getParam();

        // Map格式
        params.put("accept-audio-volume", false);
        params.put("vad.endpoint-timeout", endpointTimeout);

        params.put("vad", "dnn");
        params.put("pid", 15373); // 中文输入法
        params.put("audio.source", 1); // 录音源
        params.put("sample", 16000); // 采样率

        new AutoCheck(getApplicationContext(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message 100 carries the AutoCheck instance, and obtainErrorMessage is called
                // while holding its lock.
                if (msg.what == 100) {
                    AutoCheck autoCheck = (AutoCheck) msg.obj;
                    synchronized (autoCheck) {
                        autoCheck.obtainErrorMessage();
                    }
                }
            }
        }, false).checkAsr(params);


        // 拼接识别参数
        String json2 = new JSONObject(params).toString();

        // send takes the parameters as a JSON string, so the map is serialized first.
        asr.send("asr.start", json2, null, 0, 0);
    }

    protected void stopSpeech() {
        // Cleared before the stop command, so the resulting asr.exit event is not turned into a
        // restart.
        isOpen = false;
        if (asr != null) {
            asr.send("asr.stop", null, null, 0, 0);
        }
    }

    /**
     * 初始化文本的代码运行完毕监听：计算文本总结行数和行距的值。
     */
    protected void initPreDrawListener(AlignTextView tv_content) {
        Log.d(TAG, "TextView: initPreDrawListener");
        tv_content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes the measurement run only once.
                tv_content.getViewTreeObserver().removeOnPreDrawListener(this);

                Rect bounds = new Rect();
                // Bounds are measured over the whole text as one run, so the height is glyph
                // extent without line spacing.
                tv_content.getPaint().getTextBounds(tv_content.getText().toString(), 0,
                        tv_content.getText().toString().length(), bounds);
                int lineHeight = bounds.height(); // 不含行距的行高
                int lineCount = tv_content.getLineCount();
                List<Integer> linePoints = new ArrayList<>();
                // add(i, …) inserts before the initial 0, pushing it to the end. For two lines
                // ending at 10 and 20: [0] becomes [10,0] and then [10,20,0].
                linePoints.add(0, 0);
                for (int i = 0; i < lineCount; i++) {
                    linePoints.add(i, tv_content.getLayout().getLineEnd(i));
                    Log.d(TAG, "onPreDraw: " + tv_content.getLayout().getLineEnd(i));
                }

                tvGetLineListen(lineCount, tv_content.getMeasuredHeight(), lineHeight, linePoints);
                LogUtils.d(TAG, "TextView " + "行数：" + tv_content.getLineCount()
                        + ", 高度：" + tv_content.getMeasuredHeight()
                        + ", 行高度不含行距：" + lineHeight);

                // Returning false cancels the current draw pass.
                return false;
            }
        });
    }

    /**
     * 初始化文本的代码运行完毕监听：计算文本总结行数和行距的值。
     */
    protected void initPreDrawListener(MultiTextView tv_vertical) {
        Log.d(TAG, "TextView: initPreDrawListener");
        tv_vertical.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                tv_vertical.getViewTreeObserver().removeOnPreDrawListener(this);

                Rect bounds = new Rect();
                tv_vertical.getPaint().getTextBounds(tv_vertical.getText().toString(), 0,
                        tv_vertical.getText().toString().length(), bounds);
                int lineHeight = bounds.height(); // 不含行距的行高
                int lineCount = tv_vertical.getLineCount();
                List<Integer> linePoints = new ArrayList<>();
                linePoints.add(0, 0);
                for (int i = 0; i < lineCount; i++) {
                    linePoints.add(i, tv_vertical.getLayout().getLineEnd(i));
                    Log.d(TAG, "onPreDraw: " + tv_vertical.getLayout().getLineEnd(i));
                }
                // The vertical view passes its measured width where the horizontal one passes its
                // height, as tvGetLineListen's textHeight parameter allows.
                tvGetLineListen(lineCount, tv_vertical.getMeasuredWidth(), lineHeight, linePoints);
                LogUtils.d(TAG, "TextView " + "行数：" + tv_vertical.getLineCount()
                        + ", 高度：" + tv_vertical.getMeasuredHeight()
                        + ", 行高度不含行距：" + lineHeight);

                LogUtils.d(TAG, "TextView " + "宽度：" + tv_vertical.getMeasuredWidth()
                        + ", 高度：" + tv_vertical.getMeasuredHeight()
                        + ", 行高度不含行距：" + lineHeight);

                return false;
            }
        });
    }

    /**
     * Walks the recognized strings until one gives a position, sliding a sliceCount-long window
     * over next30Words. The loop stops at i < length - sliceCount, so for "abcdef" with 2 the
     * windows are ab, bc, cd, de, and ef is never tried. A window counts when its upper- or
     * lower-case form appears in the string. compareIndex stays -1 only when no window matched any
     * string. compareTime is the match count of the last string examined.
     */
    protected CompareResultBean getSliceNextWordsCompareIndex(List<String> asrResult, String allWords, int speechedCount, String next30Words, int sliceCount, int lastIndex) {
        int count2 = 0;
        int sliceIndex = 0;
        // Any position past lastIndex plus the window text length is treated as out of range and
        // rejected.
        int indexOverRange = next30Words.length() + lastIndex;
        int compareIndexRe = -1;
        int preCompareIndex = -1;// 上一次比对得到的下标
        String sliceWords = "";
        for (String sliceWords1 : asrResult) {
            if (compareIndexRe != -1) {
                break;
            }
            count2 = 0;
            for (int i = 0; i < next30Words.length() - sliceCount; i++) {
                String nextSlice = next30Words.substring(i, i + sliceCount);
                String sliceWordsUp = nextSlice.toUpperCase();
                String sliceWordsLow = nextSlice.toLowerCase();
                if (sliceWords1.contains(sliceWordsLow) || sliceWords1.contains(sliceWordsUp)) {
                    count2 += 1;
                    sliceIndex = sliceWords1.lastIndexOf(nextSlice);
                    int fi = sliceWords1.indexOf(nextSlice);
                    Log.i(TAG, "1getSliceNextWordsCompareIndex: " + sliceIndex + ", " + nextSlice);
                    // First tries to place the whole recognized string in allWords, searching from
                    // lastIndex.
                    compareIndexRe = allWords.indexOf(sliceWords1, lastIndex);
                    // 判断如果 下标超过文本最后字符串的值
                    if (compareIndexRe > indexOverRange) {
                        Log.i(TAG, "over1 getSliceNextWordsCompareIndex: " + indexOverRange + ", " + compareIndexRe);
                        compareIndexRe = -1;
                    }
                    if (compareIndexRe != -1) {
                        nextSlice = sliceWords1;
                    }
                    Log.i(TAG, "1 getSliceNextWordsCompareIndex: " + compareIndexRe + ", " + sliceWords1);
                    // Locates the slice alone only when it occurs once in the recognized string,
                    // since first and last index are equal then.
                    if (compareIndexRe == -1 && fi == sliceIndex) {
                        int compareIndexRe1 = allWords.indexOf(nextSlice, lastIndex);
                        Log.i(TAG, "2 getSliceNextWordsCompareIndex: " + compareIndexRe1 + ", " + fi);
                        // preCompareIndex only moves forward, so a hit earlier than a previous one
                        // keeps the earlier position.
                        if (compareIndexRe1 < preCompareIndex) {
                            Log.i(TAG, "re getSliceNextWordsCompareIndex: " + "sliceWords=" + nextSlice + ", next30Words=" + next30Words);
                        } else {
                            preCompareIndex = compareIndexRe1;
                        }

                        // 判断如果 下标超过文本最后字符串的值
                        if (preCompareIndex > next30Words.length() + lastIndex) {
                            Log.i(TAG, "over2 getSliceNextWordsCompareIndex: " + preCompareIndex + ", " + indexOverRange);
                            compareIndexRe = -1;
                        } else {
                            compareIndexRe = preCompareIndex;
                        }
                    }
                    if (compareIndexRe == -1) {
                        // Fallback: the window's own offset from lastIndex. After the first
                        // matching window the index is never -1 again, so the outer loop stops at
                        // the next string.
                        compareIndexRe = lastIndex + i;
                        Log.i(TAG, "i getSliceNextWordsCompareIndex: " + compareIndexRe + ", " + i);
                    }
                    preCompareIndex = compareIndexRe;
                    sliceWords = nextSlice;// 记录匹配到的字符串
                }
            }
        }
        CompareResultBean result = new CompareResultBean();
        result.setCompareIndex(compareIndexRe);
        result.setSliceIndex(sliceIndex);
        result.setSliceWords(sliceWords);
        result.setCompareTime(count2);
        return result;
    }

    /**
     * Checks only the first recognized string and returns true when the share of matching windows,
     * per character of that string, is above 40 percent. Example: 5 matching windows over a
     * 10-character string gives 50, so true; 4 gives 40, so false. An empty list returns false.
     */
    protected boolean getSliceNextWordCompareResult(List<String> asrResult, String allWords, int speechedCount, String next30Words, int sliceCount) {
        int i1 = 0;
        for (String msg : asrResult) {
            if (i1 > 0) {// 遍历一个元素就行了
                break;
            }
            i1 += 1;
            int i = 0;
            for (int j = 0; j < next30Words.length() - sliceCount; j++) {
                String next6Words = next30Words.substring(j, j + sliceCount);
                String next6WordsUp = next6Words.toUpperCase();
                String next6WordsLow = next6Words.toLowerCase();
                if (msg.contains(next6WordsUp) || msg.contains(next6WordsLow)) {
                    i += 1;
                }
            }
            // Returning here keeps the division below from using a zero length.
            if (msg.length() == 0) {
                // 识别结果为空，直接退出
                return false;
            }
            Log.i(TAG, "getSliceNextWordCompareResult: " + i + ", msg=" + msg + "  , next=" + next30Words);
            if (i * 100 / asrResult.get(0).length() > 40) {
                return true;
            }
        }
        return false;
    }

    private void createNotificationChannel() {
        // Channels exist only from API 26, and IMPORTANCE_LOW keeps this ongoing notification
        // quiet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    "语音识别服务通道",
                    NotificationManager.IMPORTANCE_LOW
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * 添加语音识别结束时回调内容
     *
     * @param result
     * @param asrResult
     */
    protected abstract void asrFinishResultListen(String result, List<String> asrResult);

    /**
     * 添加语音识别已准备好时回调内容
     */
    protected abstract void asrReadyListen();

    /**
     * 添加语音识别过程中的回调内容
     *
     * @param result
     * @param asrResult
     */
    protected abstract void asrPartialResultListen(String result, List<String> asrResult);

    /**
     * TextView行数、高度、行高度不含行距
     *
     * @param lineCount  行数
     * @param textHeight textview的高度（竖排文字时为宽度）
     * @param lineHeight 行高度
     * @param linePoints 各行结束的字符位置
     */
    protected abstract void tvGetLineListen(int lineCount, int textHeight, int lineHeight, List<Integer> linePoints);
}
