package com.meldarel.prompt.base;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.baidu.aip.asrwakeup3.core.mini.AutoCheck;
import com.baidu.aip.asrwakeup3.core.util.AuthUtil;
import com.baidu.speech.EventListener;
import com.meldarel.prompt.ui.activity.ShowPermissionsInfoAcyivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 百度语音识别的Activity基类：开始/停止识别，识别结果回调给子类。
 * 与 service.prompt.BaseService 中的语音部分相同，识别器 asr 由 BaseActivity 创建。
 */
public abstract class BaseAsrActivity extends BaseActivity {

    private boolean isOpen = false;// 开始识别（未调用speechStart前不会自动重启）
    private int endpointTimeout = 500;// 语音识别间隔静音时间，超过此间隔视为识别完成
    private List<String> asrResult = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity creates asr near the end of its onCreate, so the listener is registered
        // only now.
        initAsrListen();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, "asr.exit" would keep restarting recognition after the screen is gone.
        stopSpeech();
    }

    /**
     * 识别事件监听：asr.exit 后若仍处于开启状态则重新开始识别
     */
    private void initAsrListen() {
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
                    asrReadyListen();
                }

                if (name.equals("asr.partial")) {
                    Log.d(TAG, "onEvent: " + params);
                    if (params != null && !params.isEmpty()) {
                        if (params.contains("\"final_result\"")) {
                            // 一句话的最终识别结果
                            String text = parserRecordResult(params);//识别结果
                            if (!text.equals("")) {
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
     * 取 "results_recognition":["..."], 中的第一个结果；含逗号的结果在逗号处截断，无结果返回 ""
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
     * 开始语音识别
     *
     * @param endpointTimeout 静音超过此时间（毫秒）视为一句话结束，asr.exit 后的重启也用它
     */
    protected void speechStart(int endpointTimeout) {
        isOpen = true;
        start(endpointTimeout);
        this.endpointTimeout = endpointTimeout;
    }

    private void start(int endpointTimeout) {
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

        asr.send("asr.start", json2, null, 0, 0);
    }

    /**
     * 停止语音识别。isOpen 先置为 false，否则 asr.stop 引起的 asr.exit 会再次开始识别
     */
    protected void stopSpeech() {
        isOpen = false;
        if (asr != null) {
            asr.send("asr.stop", null, null, 0, 0);
        }
    }

    /**
     * 是否有录音权限（只检查，不申请）
     */
    public boolean hasRecordPermission() {
        for (String permission : ShowPermissionsInfoAcyivity.getRecordAudioPermissions()) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 申请录音权限（打开权限说明页）
     */
    public void initPermission() {
        ShowPermissionsInfoAcyivity.requestPermissions(ShowPermissionsInfoAcyivity.getRecordAudioPermissions(), this);
    }

    /**
     * 语音识别已准备好
     */
    protected abstract void asrReadyListen();

    /**
     * 语音识别过程中的临时结果
     *
     * @param result    本次临时结果
     * @param asrResult 本句话至今的全部结果
     */
    protected abstract void asrPartialResultListen(String result, List<String> asrResult);

    /**
     * 一句话的最终识别结果
     *
     * @param result    最终结果
     * @param asrResult 本句话至今的全部结果
     */
    protected abstract void asrFinishResultListen(String result, List<String> asrResult);
}
