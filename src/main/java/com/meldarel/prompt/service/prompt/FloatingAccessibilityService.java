package com.meldarel.prompt.service.prompt;

import android.Manifest;
import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.content.ContextCompat;

import com.baidu.aip.asrwakeup3.core.mini.AutoCheck;
import com.baidu.aip.asrwakeup3.core.util.AuthUtil;
import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.meldarel.prompt.utils.bean.MessageEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 悬浮窗口无障碍服务
 * 在后台持续进行语音识别，并通过EventBus发布识别结果
 */
public class FloatingAccessibilityService extends AccessibilityService {
    private static final String TAG = "FloatingAccessibilityService";
    
    // 语音识别相关变量
    private AudioManager audioManager;
    private EventManager asr;
    private EventListener eventListener;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private List<String> asrResult = new ArrayList<>();
    private boolean isOpen = true;
    private int endpointTimeout = 500; // 语音端点检测超时时间（毫秒）
    
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "================= FloatingAccessibilityService onCreate =================");
        
        // 初始化音频管理器
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        
        // 初始化语音识别
        initSpeechRecognition();
    }
    
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // 不处理无障碍事件
    }
    
    @Override
    public void onInterrupt() {
        Log.d(TAG, "Service Interrupted");
    }
    
    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        Log.d(TAG, "================= Service Connected =================");
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        return START_STICKY;
    }
    
    /**
     * 检查录音权限
     * @return 是否有录音权限
     */
    private boolean hasRecordPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) 
                == PackageManager.PERMISSION_GRANTED;
    }
    
    /**
     * 初始化语音识别
     */
    private void initSpeechRecognition() {
        Log.d(TAG, "initSpeechRecognition - start");
        try {
            // 初始化EventManager
            asr = EventManagerFactory.create(this, "asr");
            
            // 注册事件监听器
            eventListener = new EventListener() {
                @Override
                public void onEvent(String name, String params, byte[] data, int offset, int length) {
                    Log.d(TAG, "onEvent: " + name);
                    
                    // 识别结束时，自动重新启动，实现连续录音
                    if (isOpen && name.equals("asr.exit")) {
                        start(endpointTimeout);
                        // A fresh list per session means each published result list only holds
                        // text from the current recognition session.
                        asrResult = new ArrayList<>();
                    }
                    
                    // 录音准备就绪
                    if (name.equals("asr.ready")) {
                        Log.d(TAG, "onEvent: CALLBACK_EVENT_ASR_READY");
                        asrReadyListen();
                    }
                    
                    // 识别结果
                    if (name.equals("asr.partial")) {
                        Log.d(TAG, "onEvent: " + params);
                        // Some partial events carry no JSON payload. Returning here skips both
                        // result branches.
                        if (params == null || params.isEmpty()) {
                            return;
                        }
                        
                        // Final results are checked first. Both branches add to asrResult, so the
                        // list mixes interim and final strings in arrival order.
                        if (params != null && params.contains("\"final_result\"")) {
                            // 最终结果
                            String result = parserRecordResult(params);
                            // An empty string means the parser found no bracketed text. Nothing is
                            // stored or posted in that case.
                            if (!result.equals("")) {
                                asrResult.add(result);
                                asrFinishResultListen(result, asrResult);
                            }
                        } else if (params != null && params.contains("\"partial_result\"")) {
                            // 中间结果
                            String partialResult = parserRecordResult(params);
                            if (!partialResult.equals("")) {
                                asrResult.add(partialResult);
                                asrPartialResultListen(partialResult, asrResult);
                            }
                        }
                    }
                }
            };
            
            asr.registerListener(eventListener);
            
            // 启动语音识别
            if (hasRecordPermission()) {
                isOpen = true;
                start(endpointTimeout);
                Log.d(TAG, "================= Speech recognition started =================");
            } else {
                Log.e(TAG, "No record permission");
            }
        } catch (Exception e) {
            // Any failure during setup is only logged. The service keeps running without
            // recognition.
            Log.e(TAG, "Error initializing speech recognition: " + e.getMessage(), e);
        }
    }
    
    /**
     * 解析语音识别结果
     * @param params 识别结果JSON字符串
     * @return 解析后的文本
     */
    private String parserRecordResult(String params) {
        // This takes the first quoted entry of the first JSON array and does no full JSON parsing.
        // For example, `..."results_recognition":["hello"],...` matches `["hello"],`. Here start=0
        // and end=9, so substring(2, 7) gives "hello". The +2 skips `["` and the -2 drops `"]`; a text
        // with a comma is cut at that comma.
        String result = "";
        Pattern pattern = Pattern.compile("\\[(.*?),");
        Matcher m = pattern.matcher(params);
        if (m.find()) {
            int start = m.group(0).indexOf("[");
            int end = m.group(0).indexOf(",");
            if (m.group(0).endsWith("\"],")) {
                end -= 2;
            }
            result = m.group(0).substring(start + 2, end);
        }
        // This returns "" when the params contain no "[" followed later by ",".
        return result;
    }
    
    /**
     * 启动语音识别
     */
    private void start(int endpointTimeout) {
        Log.d(TAG, "================= 开始语音识别会话 =================");
        
        try {
            // 请求音频焦点，确保录音期间专注于录音
            // 这可以防止其他音频应用干扰录音
            Log.d(TAG, "请求音频焦点...");
            // Transient exclusive focus asks other players to stay silent while the microphone is
            // in use. stopSpeech abandons it again.
            audioManager.requestAudioFocus(null, 
                AudioManager.STREAM_MUSIC, 
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
            
            // 获取百度ASR配置参数
            Map<String, Object> params = AuthUtil.getParam();
            
            // 配置录音参数
            Log.d(TAG, "配置语音识别参数...");
            
            // 音量控制
            params.put("accept-audio-volume", false);
            
            // 语音端点检测超时时间
            params.put("vad.endpoint-timeout", endpointTimeout);
            
            // 使用DNN模型进行语音端点检测
            params.put("vad", "dnn");
            
            // 识别模型pid
            params.put("pid", 15373);
            
            // 使用VOICE_RECOGNITION音频源
            Log.d(TAG, "音频源配置: MediaRecorder.AudioSource.VOICE_RECOGNITION (值=6)");
            Log.d(TAG, "✅ 注意：使用VOICE_RECOGNITION，专为语音识别设计");
            params.put("audio.source", MediaRecorder.AudioSource.VOICE_RECOGNITION);
            
            // 采样率16000Hz
            params.put("sample", 16000);
            Log.d(TAG, "采样率: 16000Hz");
            
            // 检查SDK配置
            AutoCheck autoCheck = new AutoCheck(getApplicationContext(), new Handler() {
                @Override
                public void handleMessage(Message msg) {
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
            }, false);
            autoCheck.checkAsr(params);
            
            // 发送开始命令到ASR引擎
            String json = new JSONObject(params).toString();
            Log.d(TAG, "最终配置参数: " + json);
            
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
        // isOpen must be false before the stop is sent, so the exit event it produces does not
        // restart recognition.
        isOpen = false;
        if (asr != null) {
            asr.send("asr.stop", null, null, 0, 0);
        }
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
        }
    }
    
    /**
     * ASR系统准备完成监听器
     */
    protected void asrReadyListen() {
        Log.d(TAG, "================= ASR Ready - you can speak now =================");
    }
    
    /**
     * ASR最终结果监听器
     */
    protected void asrFinishResultListen(String result, List<String> resultList) {
        Log.d(TAG, "================= ASR Final Result: " + result + " =================");
        Log.d(TAG, "ASR Result List: " + resultList.toString());
        
        // 通过EventBus发布事件
        MessageEvent event = new MessageEvent();
        // A copy of the list is posted so subscribers never share the list that later events keep
        // appending to.
        event.setAsrResult(result);
        event.setAsrResultList(new ArrayList<>(resultList));
        event.setPartialResult(false);
        EventBus.getDefault().post(event);
    }
    
    /**
     * ASR中间结果监听器
     */
    protected void asrPartialResultListen(String result, List<String> resultList) {
        // 中间结果也打印，用户可以看到识别进度
        Log.d(TAG, "ASR Partial Result: " + result);
        
        // 通过EventBus发布中间结果
        MessageEvent event = new MessageEvent();
        // Partial events are posted the same way as final ones. Subscribers tell them apart only
        // by the partialResult flag.
        event.setAsrResult(result);
        event.setAsrResultList(new ArrayList<>(resultList));
        event.setPartialResult(true);
        EventBus.getDefault().post(event);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "================= FloatingAccessibilityService onDestroy =================");
        // Stopping first, while the listener is still registered, lets the final exit event arrive
        // with isOpen already false.
        stopSpeech();
        if (asr != null && eventListener != null) {
            asr.unregisterListener(eventListener);
        }
    }
}
