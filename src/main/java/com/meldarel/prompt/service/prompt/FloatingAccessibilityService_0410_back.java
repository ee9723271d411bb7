/*
 * Runs a voice-driven teleprompter inside an accessibility service. It shows one script line at a
 * time in a non-focusable overlay window and moves to another line when speech recognition hears
 * that part of the script. onCreate puts the service in the foreground. onServiceConnected then
 * builds the overlay, loads a five-line sample script and starts a recognition session, and
 * onStartCommand can later replace the script and resize the window from intent extras. Each
 * parsed partial or final text is appended to asrResult, and each final text runs
 * matchScriptWithSpeech, which maps the heard text to a character offset in fullScriptText, turns
 * that offset into a line number and shows that line. Sessions restart on exit while isOpen stays
 * true, and text and scroll updates are posted to the main-thread handler.
 */
package com.meldarel.prompt.service.prompt;

import android.Manifest;
import android.accessibilityservice.AccessibilityService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.baidu.aip.asrwakeup3.core.mini.AutoCheck;
import com.baidu.aip.asrwakeup3.core.util.AuthUtil;
import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.meldarel.prompt.R;
import com.meldarel.prompt.base.CompareResultBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Keeps the overlay views, the script as both a line list and one newline-joined string, the
 * recognizer and the matching cursor; onServiceConnected and onStartCommand fill these in, and the
 * recognizer callbacks read them.
 */
public class FloatingAccessibilityService_0410_back extends AccessibilityService {
    private static final String TAG = "FloatingAccessibilityService";
    
    private static final String CHANNEL_ID = "SpeechRecognitionChannel";
    /**
     * Passed to startForeground together with the notification built in onCreate; the platform
     * rejects an id of zero there.
     */
    private static final int NOTIFICATION_ID = 12345;
    
    private WindowManager windowManager;
    /**
     * Set by initFloatingWindow but added to the window manager only when overlay permission is
     * held; onDestroy removes it and clears the reference.
     */
    private View floatingView;
    private TextView promptTextView;
    private ScrollView scrollView;
    /**
     * Kept after the view is added so adjustFloatingWindowSize can change width and height and
     * re-apply them; it stays null if initFloatingWindow failed before building it, which is why
     * that method checks it.
     */
    private WindowManager.LayoutParams params;
    private AudioManager audioManager;
    
    // 台词数据
    private List<String> scriptLines = new ArrayList<>();
    /**
     * Position in scriptLines of the line on screen; matchScriptWithSpeech wraps it back to 0 when
     * it is no longer a valid position, for example after a shorter script replaces a longer one.
     */
    private int currentLineIndex = 0;
    /**
     * Lines joined by "\n" with a trailing "\n", so each line occupies its length plus one
     * character; findLineNumberForIndex and the fallback offset sum in matchScriptWithSpeech both
     * rely on that layout.
     */
    private String fullScriptText = "";
    
    // 语音识别相关
    private EventManager asr;
    /**
     * While true, every asr.exit event starts a new session, which gives continuous listening;
     * stopSpeech clears it to end that loop.
     */
    private boolean isOpen = true;
    /**
     * Sent as vad.endpoint-timeout on the first start and on every restart.
     */
    private int endpointTimeout = 500;
    private String lastRecognizedText = "";
    
    // 滚动比对相关
    protected int lastIndex = 0;
    protected int partialIndex = 0;
    protected int prePartialIndex = 0;
    /**
     * Every non-empty partial and final text of the current session, in arrival order; a new empty
     * list replaces it on asr.exit, and the matcher scans it from the first entry.
     */
    private List<String> asrResult = new ArrayList<>();
    
    // 主线程Handler
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "================= FloatingAccessibilityService onCreate =================");
        
        // 初始化AudioManager
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        
        // 创建通知渠道
        createNotificationChannel();
        
        // 启动前台服务通知
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("语音识别服务运行中")
                .setContentText("正在后台监听语音...")
                .setSmallIcon(R.mipmap.app_logo)
                .build();
        // The notification uses CHANNEL_ID, so on Android O and later the channel must already
        // exist; createNotificationChannel runs just before for that reason.
        startForeground(NOTIFICATION_ID, notification);
        
        Log.d(TAG, "前台服务通知已显示");
    }

    /**
     * Events are only logged; nothing in this service reacts to them.
     */
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        Log.d(TAG, "Accessibility Event: " + event.toString());
    }

    @Override
    public void onInterrupt() {
        Log.d(TAG, "Service Interrupted");
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        Log.d(TAG, "================= Service Connected =================");
        
        // The three steps share one try, so an exception escaping one step skips the ones after
        // it; initScriptData comes after the window so its first line has a TextView to land in.
        try {
            Log.d(TAG, "Initializing floating window...");
            initFloatingWindow();
            
            Log.d(TAG, "Initializing script data...");
            initScriptData();
            
            Log.d(TAG, "Initializing speech recognition...");
            initSpeechRecognition();
            
            Log.d(TAG, "Service initialization complete!");
        } catch (Exception e) {
            Log.e(TAG, "Error initializing service: " + e.getMessage(), e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "================= onStartCommand called =================");
        
        // START_STICKY lets the system recreate the service and call this with a null intent,
        // hence the check.
        if (intent != null) {
            String content = intent.getStringExtra("content");
            String id = intent.getStringExtra("id");
            int wordId = intent.getIntExtra("wordId", 0);
            intent.getStringExtra("token");
            intent.getStringExtra("accountId");
            int width = intent.getIntExtra("width", 0);
            int height = intent.getIntExtra("height", 0);
            
            Log.d(TAG, "Received parameters - content: " + content + 
                  ", dirId: " + id + 
                  ", wordId: " + wordId + 
                  ", width: " + width + 
                  ", height: " + height);
            
            // Splits on newlines, trims each line and drops blank ones; for content "  Hi
            // \n\nThere" this gives ["Hi", "There"] and fullScriptText "Hi\nThere\n".
            if (content != null && !content.isEmpty()) {
                scriptLines.clear();
                String[] lines = content.split("\\n");
                for (String line : lines) {
                    if (!line.trim().isEmpty()) {
                        scriptLines.add(line.trim());
                    }
                }
                fullScriptText = TextUtils.join("\n", scriptLines) + "\n";
                Log.d(TAG, "Parsed " + scriptLines.size() + " script lines");
                
                // 显示第一行
                if (!scriptLines.isEmpty()) {
                    updatePromptText(scriptLines.get(0));
                    // Resets the match cursor so the new script is searched from its first
                    // character.
                    lastIndex = 0;
                }
            }
            
            // Resizes only when both extras are positive; a missing extra defaults to 0 and leaves
            // the window as it is.
            if (width > 0 && height > 0) {
                adjustFloatingWindowSize(width, height);
            }
        }
        
        return START_STICKY;
    }
    
    private void adjustFloatingWindowSize(int width, int height) {
        Log.d(TAG, "Adjusting window size: " + width + "x" + height);
        if (params != null) {
            // Clamps to at most 400 by 300 pixels: width 1080 and height 2400 give min(980, 400) =
            // 400 and min(800, 300) = 300, while width 450 gives 350.
            params.width = Math.min(width - 100, 400);
            params.height = Math.min(height / 3, 300);
            
            // If the view was never added (no overlay permission), only params change and take
            // effect nowhere.
            if (windowManager != null && floatingView != null) {
                try {
                    windowManager.updateViewLayout(floatingView, params);
                    Log.d(TAG, "Window size updated to: " + params.width + "x" + params.height);
                } catch (Exception e) {
                    Log.e(TAG, "Error updating window layout: " + e.getMessage());
                }
            }
        }
    }

    private void initFloatingWindow() {
        Log.d(TAG, "initFloatingWindow - start");
        
        try {
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            Log.d(TAG, "WindowManager obtained: " + windowManager);
            
            int LAYOUT_FLAG;
            // Android O and later require TYPE_APPLICATION_OVERLAY for app overlays; earlier
            // versions use TYPE_SYSTEM_ALERT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            Log.d(TAG, "Window type: " + LAYOUT_FLAG);
            
            // 400 by 300 pixels. FLAG_NOT_FOCUSABLE leaves key input with the app underneath, and
            // the layout flags allow placement by raw screen coordinates.
            params = new WindowManager.LayoutParams(
                    400,
                    300,
                    LAYOUT_FLAG,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    PixelFormat.TRANSLUCENT
            );
            
            // With START|TOP gravity, x and y are offsets from the top-left corner: 50 pixels in
            // and 200 pixels down.
            params.gravity = Gravity.START | Gravity.TOP;
            params.x = 50;
            params.y = 200;
            
            Log.d(TAG, "Window params created");
            
            floatingView = LayoutInflater.from(this).inflate(R.layout.floating_prompt_layout, null);
            Log.d(TAG, "Layout inflated");
            
            promptTextView = floatingView.findViewById(R.id.prompt_text);
            scrollView = floatingView.findViewById(R.id.prompt_scroll_view);
            
            Log.d(TAG, "Views found");
            
            // 18sp white text on black at alpha 0x80, so the app behind stays partly visible.
            promptTextView.setTextSize(18);
            promptTextView.setTextColor(0xFFFFFFFF);
            promptTextView.setBackgroundColor(0x80000000);
            Log.d(TAG, "Text view configured");
            
            // On Android M and later the overlay permission is checked first; without it the view
            // is never added and the user only sees a toast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    Log.d(TAG, "Has overlay permission, adding view...");
                    windowManager.addView(floatingView, params);
                    Log.d(TAG, "================= Floating window initialized successfully =================");
                    
                    mainHandler.post(() -> {
                        Toast.makeText(FloatingAccessibilityService_0410_back.this, "悬浮窗已显示！", Toast.LENGTH_LONG).show();
                    });
                } else {
                    Log.e(TAG, "No overlay permission, cannot create floating window");
                    mainHandler.post(() -> {
                        Toast.makeText(FloatingAccessibilityService_0410_back.this, "请先授予悬浮窗权限！", Toast.LENGTH_LONG).show();
                    });
                }
            } else {
                Log.d(TAG, "SDK < M, adding view directly...");
                windowManager.addView(floatingView, params);
                Log.d(TAG, "================= Floating window initialized successfully =================");
            }
        } catch (Exception e) {
            Log.e(TAG, "Error initializing floating window: " + e.getMessage(), e);
        }
    }
    
    /**
     * Loads a built-in sample script; onStartCommand replaces it when an intent carries non-empty
     * content.
     */
    private void initScriptData() {
        Log.d(TAG, "initScriptData - start");
        scriptLines.clear();
        
        scriptLines.add("第一行台词：欢迎使用悬浮提词器");
        scriptLines.add("第二行台词：这是一个智能提词系统");
        scriptLines.add("第三行台词：支持语音识别自动滚动");
        scriptLines.add("第四行台词：不会占用相机录音功能");
        scriptLines.add("第五行台词：精准匹配您的语音内容");
        
        // Appends "\n" after every line, which matches the join-plus-newline layout built in
        // onStartCommand.
        StringBuilder sb = new StringBuilder();
        for (String line : scriptLines) {
            sb.append(line).append("\n");
        }
        fullScriptText = sb.toString();
        
        Log.d(TAG, "initScriptData - " + scriptLines.size() + " lines initialized");
        
        if (!scriptLines.isEmpty()) {
            updatePromptText(scriptLines.get(0));
        }
    }
    
    /**
     * Posts to the main looper so it can be called from recognizer callbacks; if the overlay was
     * never built, the text is only logged.
     */
    private void updatePromptText(String text) {
        Log.d(TAG, "updatePromptText: " + text);
        mainHandler.post(() -> {
            if (promptTextView != null) {
                promptTextView.setText(text);
                Log.d(TAG, "Text updated: " + text);
            } else {
                Log.e(TAG, "promptTextView is null!");
            }
        });
    }
    
    /**
     * Checked once in initSpeechRecognition; without the grant no session starts, so no asr.exit
     * arrives and the restart loop never begins.
     */
    private boolean hasRecordPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == 
                PackageManager.PERMISSION_GRANTED;
    }
    
    // ======================== 语音识别相关方法 ========================
    
    private void initSpeechRecognition() {
        // Registers the listener before the first start so the ready and result events of that
        // session reach it. The listener decides everything from the event name and the raw params
        // string.
        Log.d(TAG, "initSpeechRecognition - start");
        
        try {
            asr = EventManagerFactory.create(this, "asr");
            EventListener listener = new EventListener() {
                @Override
                public void onEvent(String name, String params, byte[] data, int offset, int length) {
                    Log.d(TAG, "onEvent: " + name);
                    
                    // A session exit restarts recognition at once while isOpen is set, then gives
                    // the new session an empty result list.
                    if (isOpen && name.equals("asr.exit")) {
                        start(endpointTimeout);
                        asrResult = new ArrayList<>();
                    }

                    if (name.equals("asr.ready")) {
                        Log.d(TAG, "onEvent: CALLBACK_EVENT_ASR_READY");
                        asrReadyListen();
                    }

                    // Both partial and final texts arrive under asr.partial and are told apart by
                    // substring checks on the params JSON; final_result is tested first, so an
                    // event carrying that key counts as final, and only final texts drive
                    // matching.
                    if (name.equals("asr.partial")) {
                        Log.d(TAG, "onEvent: " + params);
                        if (params == null || params.isEmpty()) {
                            return;
                        }
                        if (params.contains("\"final_result\"")) {
                            String result = parserRecordResult(params);
                            if (!result.equals("")) {
                                asrResult.add(result);
                                asrFinishResultListen(result, asrResult);
                            }
                        } else if (params.contains("\"partial_result\"")) {
                            String result = parserRecordResult(params);
                            if (!result.equals("")) {
                                asrResult.add(result);
                                asrPartialResultListen(result, asrResult);
                            }
                        }
                    }
                }
            };

            asr.registerListener(listener);
            
            if (hasRecordPermission()) {
                isOpen = true;
                start(endpointTimeout);
                Log.d(TAG, "================= Speech recognition started =================");
                mainHandler.post(() -> {
                    Toast.makeText(FloatingAccessibilityService_0410_back.this, "语音识别已启动！", Toast.LENGTH_SHORT).show();
                });
            } else {
                Log.e(TAG, "No record permission");
                mainHandler.post(() -> {
                    Toast.makeText(FloatingAccessibilityService_0410_back.this, "请授予录音权限！", Toast.LENGTH_LONG).show();
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "Error initializing speech recognition: " + e.getMessage(), e);
        }
    }
    
    /**
     * 解析识别结果（第一个中括号内、首个逗号前的内容，去掉两侧引号）
     */
    private String parserRecordResult(String str) {
        // Takes the shortest text from the first "[" to the next ",", then drops two characters at
        // each end: for the match ["hi"], index1 is 0, index2 is 6 and substring(2, 4) gives hi.
        // With no match the result is empty, and callers ignore empty results.
        Pattern pattern = Pattern.compile("\\[(.*?),");
        Matcher matcher = pattern.matcher(str);
        if (matcher.find()) {
            int index1 = matcher.group(0).indexOf("[");
            int index2 = matcher.group(0).indexOf(",");
            return matcher.group(0).substring(index1 + 2, index2 - 2);
        }
        return "";
    }

    /**
     * 开始语音识别
     */
    private void start(int mEndpointTimeout) {
        // Takes audio focus, fills in the recognizer settings, runs the configuration check, then
        // sends asr.start; any exception is logged and leaves no session running.
        Log.d(TAG, "================= 开始语音识别会话 =================");
        try {
            // 1. 先请求独占的临时音频焦点
            Log.d(TAG, "请求音频焦点...");
            // Transient exclusive focus with no listener asks other audio to stay quiet for the
            // session; stopSpeech gives it back with abandonAudioFocus(null).
            audioManager.requestAudioFocus(
                    null,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE
            );

            // Starts from the map AuthUtil returns and adds the session settings to it before it
            // is turned into JSON.
            Map<String, Object> params = AuthUtil.getParam();
            Log.d(TAG, "配置语音识别参数...");
            params.put("accept-audio-volume", false);
            params.put("vad.endpoint-timeout", mEndpointTimeout);
            params.put("vad", "dnn");
            params.put("pid", 15373);

            // 使用VOICE_RECOGNITION音频源，而不是MIC
            Log.d(TAG, "音频源配置: MediaRecorder.AudioSource.VOICE_RECOGNITION (值=6)");
            Log.d(TAG, "✅ 注意：使用VOICE_RECOGNITION，专为语音识别设计");
            params.put("audio.source", 6);
            
            params.put("sample", 16000);  // 16kHz采样率
            Log.d(TAG, "采样率: 16000Hz");

            // 2. 自动检测识别配置
            new AutoCheck(getApplicationContext(), new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // The check reports through message code 100 with the AutoCheck instance as
                    // obj; its error text is only logged, and the session is started regardless.
                    if (msg.what == 100) {
                        AutoCheck autoCheck = (AutoCheck) msg.obj;
                        synchronized (autoCheck) {
                            String message = autoCheck.obtainErrorMessage();
                            if (message != null && !message.isEmpty()) {
                                Log.e(TAG, "❌ 语音识别配置错误: " + message);
                            }
                        }
                    }
                }
            }, false).checkAsr(params);

            // 3. 启动识别
            String json = new JSONObject(params).toString();
            Log.d(TAG, "最终配置参数: " + json);
            // asr.start takes the settings as one JSON string built from the map.
            asr.send("asr.start", json, null, 0, 0);
            Log.d(TAG, "================= 语音识别会话已启动 =================");

        } catch (Exception e) {
            Log.e(TAG, "❌ 启动语音识别出错: " + e.getMessage(), e);
        }
    }

    /**
     * 停止语音识别
     */
    protected void stopSpeech() {
        // isOpen is cleared before the stop request so that any asr.exit arriving afterwards does
        // not start another session.
        isOpen = false;
        if (asr != null) {
            asr.send("asr.stop", null, null, 0, 0);
        }
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
        }
    }

    protected void asrReadyListen() {
        Log.d(TAG, "================= ASR Ready - you can speak now =================");
        // Posted because Toast must be shown from the main thread and this runs from a recognizer
        // callback.
        mainHandler.post(() -> {
            Toast.makeText(this, "语音识别已就绪，请开始说话！", Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Final texts alone drive line changes; the whole session list goes to the matcher, not just
     * this text.
     */
    protected void asrFinishResultListen(String result, List<String> asrResult) {
        Log.d(TAG, "================= ASR Final Result: " + result + " =================");
        Log.d(TAG, "ASR Result List: " + asrResult.toString());
        
        lastRecognizedText = result;
        matchScriptWithSpeech(result, asrResult);
    }

    protected void asrPartialResultListen(String result, List<String> asrResult) {
        Log.d(TAG, "ASR Partial Result: " + result);
        // Partial texts are recorded but never move the prompt.
        lastRecognizedText = result;
    }

    private void matchScriptWithSpeech(String speechText, List<String> asrResult) {
        Log.d(TAG, "================= matchScriptWithSpeech start =================");
        Log.d(TAG, "Speech: " + speechText);
        Log.d(TAG, "Full script: " + fullScriptText);
        Log.d(TAG, "Current index: " + currentLineIndex);
        Log.d(TAG, "Last index: " + lastIndex);
        Log.d(TAG, "Script lines: " + scriptLines);
        
        // Nothing to match without heard text and a script; both guards return before any index
        // changes.
        if (speechText == null || speechText.isEmpty() || fullScriptText.isEmpty()) {
            Log.d(TAG, "No speech text or script");
            return;
        }
        
        if (scriptLines.isEmpty()) {
            Log.d(TAG, "No script lines");
            return;
        }
        
        // 重置索引
        if (currentLineIndex >= scriptLines.size()) {
            // Out-of-range line positions restart both the line and the character cursor at the
            // top of the script.
            currentLineIndex = 0;
            lastIndex = 0;
            Log.d(TAG, "Reset index to 0");
        }
        
        Log.d(TAG, "Current line: " + scriptLines.get(currentLineIndex));
        
        // 取当前位置之后的台词做匹配
        String next30Words;
        // Takes the rest of the script from lastIndex onward, for example characters 8 to 19 when
        // the script is 20 long and lastIndex is 8; once lastIndex reaches the end the whole
        // script is used.
        if (lastIndex < fullScriptText.length()) {
            next30Words = fullScriptText.substring(Math.min(lastIndex, fullScriptText.length()));
        } else {
            next30Words = fullScriptText;
        }
        
        Log.d(TAG, "Next 30 words: " + next30Words);
        
        // Two-character windows, searched from lastIndex; the returned index is a character offset
        // into fullScriptText, or -1 when nothing matched.
        CompareResultBean result = getSliceNextWordsCompareIndex(
                asrResult, 
                fullScriptText, 
                -1,
                next30Words, 
                2,      // 分段内子词长度2
                lastIndex
        );
        
        Log.d(TAG, "Compare result - index: " + result.getCompareIndex() + ", words: " + result.getSliceWords());
        
        // Fallback: case-insensitive containment in either direction, first matching line in list
        // order wins, and a match on the current line leaves everything unchanged.
        if (result.getCompareIndex() == -1) {
            // 算法匹配不上，使用简单文本匹配作为备选
            Log.d(TAG, "No match from algorithm, trying simple match...");
            boolean found = false;
            String lowerSpeech = speechText.toLowerCase();
            for (int i = 0; i < scriptLines.size(); i++) {
                String line = scriptLines.get(i).toLowerCase();
                if (line.contains(lowerSpeech) || lowerSpeech.contains(line)) {
                    if (i != currentLineIndex) {
                        currentLineIndex = i;
                        lastIndex = 0;
                        // 计算新位置的整体索引
                        for (int j = 0; j < i; j++) {
                            lastIndex += scriptLines.get(j).length() + 1;
                        }
                        scrollToLine(currentLineIndex);
                        Log.d(TAG, "Simple match found at line: " + i);
                    }
                    found = true;
                    break;
                }
            }
            if (!found) {
                Log.d(TAG, "No match found at all");
            }
        } else {
            // 找到比对成功的词
            lastIndex = result.getCompareIndex();
            Log.d(TAG, "Updated lastIndex: " + lastIndex);
            
            // 根据index计算应该显示第几行
            int nowLineIndex = findLineNumberForIndex(result.getCompareIndex());
            Log.d(TAG, "Found line number: " + nowLineIndex);
            
            // A -1 line means the offset lies past the last line, and the display is left as it
            // is.
            if (nowLineIndex != -1 && nowLineIndex != currentLineIndex) {
                currentLineIndex = nowLineIndex;
                scrollToLine(currentLineIndex);
            }
        }

        Log.d(TAG, "================= matchScriptWithSpeech end =================");
    }
    
    private int findLineNumberForIndex(int wordIndex) {
        int lineStart = 0;
        int i = 0;
        for (; i < scriptLines.size(); i++) {
            int lineLength = scriptLines.get(i).length() + 1;
            if (wordIndex >= lineStart && wordIndex < lineStart + lineLength) {
                return i;
            }
            lineStart += lineLength;
        }
        return -1;
    }
    
    private void scrollToLine(int lineIndex) {
        Log.d(TAG, "scrollToLine: " + lineIndex);
        // Out-of-range requests are ignored, so callers can pass -1 without a check.
        if (lineIndex < 0 || lineIndex >= scriptLines.size()) {
            return;
        }
        
        updatePromptText(scriptLines.get(lineIndex));
        
        mainHandler.post(() -> {
            if (scrollView != null) {
                int scrollY = lineIndex * 50;
                scrollView.smoothScrollTo(0, scrollY);
            }
        });
        
        Log.d(TAG, "================= Scrolled to line: " + lineIndex + " =================");
    }
    
    /**
     * 匹配分段逻辑 - 将当前位置之后的台词切成子词，与识别结果比对，
     * 找到后计算对应在整段台词中的index，用于判断应滚动到的段落
     */
    protected CompareResultBean getSliceNextWordsCompareIndex(List<String> asrResult,
                                                             String wholeWords, int compareIndex, String next30Words,
                                                             int subWordLength, int haveCompareIndex) {
        // compareTime, sliceIndex and sliceWord describe the last match seen; newCompareIndex is
        // the offset returned, and oldSplitCompareIndex carries the previous window's offset
        // forward.
        int compareTime = 0;
        String sliceWord = "";
        int sliceIndex = 0;
        int newCompareIndex = -1;
        int oldSplitCompareIndex = -1;
        for (String asrSpeechText : asrResult) {
            // Checked only before each heard text, so once a text yields an offset, all of its
            // windows are still scanned but later texts are skipped.
            if (newCompareIndex != -1) {
                break;
            }
            compareTime = 0;
            // Windows start at every i below length minus subWordLength: for "abcd" and length 2
            // they are "ab" and "bc".
            for (int i = 0; i < next30Words.length() - subWordLength; i++) {
                String sliceWords = next30Words.substring(i, i + subWordLength);
                String sliceWordsUpper = sliceWords.toUpperCase();
                // Tests the lower- and upper-case forms of the window; for text without case, both
                // equal the window itself.
                if (asrSpeechText.contains(sliceWords.toLowerCase()) || asrSpeechText.contains(sliceWordsUpper)) {
                    //分段中的某一个子词和识别到的结果匹配上了
                    compareTime++;
                    // Uses the window in its original case, so this is -1 when only a case-changed
                    // form appeared in the heard text.
                    sliceIndex = asrSpeechText.lastIndexOf(sliceWords);
                    int sliceIndex2 = asrSpeechText.indexOf(sliceWords);
                    Log.i(TAG, "getSliceNextWordsCompareIndex: " + sliceIndex + ", " + sliceWords);

                    // First tries to place the whole heard text in the script at or after the
                    // cursor; a hit there replaces the window as the reported slice.
                    newCompareIndex = wholeWords.indexOf(asrSpeechText, haveCompareIndex);//从当前滚动到的位置开始往后找到识别到的结果，找到说明这是已经说出来了的视频台词
                    // The limit is cursor plus remaining length, which equals the script length
                    // when matchScriptWithSpeech passes a cursor inside the script.
                    if (newCompareIndex > haveCompareIndex + next30Words.length()) {//新的匹配值超出剩余台词的范围，则说明没有找到
                        Log.i(TAG, "over1 getSliceNextWordsCompareIndex: " + (haveCompareIndex + next30Words.length()) + ", " + newCompareIndex);
                        newCompareIndex = -1;
                    }
                    if (newCompareIndex != -1) {
                        sliceWords = asrSpeechText;
                    }
                    Log.i(TAG, "1 getSliceNextWordsCompareIndex: " + newCompareIndex + ", " + asrSpeechText);
                    // The window is looked up on its own only when it occurs once in the heard
                    // text, so its position there is unambiguous.
                    if (newCompareIndex == -1 && sliceIndex2 == sliceIndex) {
                        //从当前滚动到的位置往后，在视频台词中查找子词
                        int haveCompareIndex2 = wholeWords.indexOf(sliceWords, haveCompareIndex);
                        Log.i(TAG, "2 getSliceNextWordsCompareIndex: " + haveCompareIndex2 + ", " + sliceIndex2);
                        // A window found before the previous window's offset keeps the earlier
                        // offset; a window missing from the script (-1) with no earlier offset
                        // leaves -1 and drops to the fallback below.
                        if (haveCompareIndex2 < oldSplitCompareIndex) {
                            //子词位置在上次匹配位置之前，保留上次的位置
                            Log.i(TAG, "re getSliceNextWordsCompareIndex: sliceWords=" + sliceWords + ", next30Words=" + next30Words);
                        } else {
                            oldSplitCompareIndex = haveCompareIndex2;
                        }
                        if (oldSplitCompareIndex > haveCompareIndex + next30Words.length()) {
                            Log.i(TAG, "over2 getSliceNextWordsCompareIndex: " + oldSplitCompareIndex + ", " + (haveCompareIndex + next30Words.length()));
                            newCompareIndex = -1;
                        } else {
                            newCompareIndex = oldSplitCompareIndex;
                        }
                    }
                    if (newCompareIndex == -1) {
                        //在视频台词中找不到对应的识别结果，则取该子词在剩余台词中的位置
                        newCompareIndex = haveCompareIndex + i;
                        Log.i(TAG, "i getSliceNextWordsCompareIndex: " + newCompareIndex + ", " + i);
                    }
                    // Because the offset is recomputed for every matching window, the returned
                    // value comes from the last matching window of that heard text.
                    oldSplitCompareIndex = newCompareIndex;
                    sliceWord = sliceWords;
                }
            }
        }

        // compareTime counts matching windows in the last heard text scanned, since it is reset
        // for each text.
        CompareResultBean compareResultBean = new CompareResultBean();
        compareResultBean.setCompareIndex(newCompareIndex);
        compareResultBean.setSliceIndex(sliceIndex);
        compareResultBean.setSliceWords(sliceWord);
        compareResultBean.setCompareTime(compareTime);
        return compareResultBean;
    }
    
    private void createNotificationChannel() {
        // Channels exist only from Android O; IMPORTANCE_LOW shows the foreground notification
        // without sound.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "================= Service Destroyed =================");
        try {
            // Stops recognition first so no exit event restarts it, then removes the overlay, then
            // drops queued posts so pending text and scroll updates do not run after teardown.
            stopSpeech();
            if (floatingView != null && windowManager != null) {
                windowManager.removeView(floatingView);
                floatingView = null;
                windowManager = null;
                Log.d(TAG, "Floating view removed");
            }
            if (mainHandler != null) {
                mainHandler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error cleaning up: " + e.getMessage());
        }
    }
}
