/*
 * Runs a floating teleprompter overlay from an accessibility service. A start intent, or values
 * saved in MMKV after a sticky restart, supplies the script. showFloatingWindow inflates and adds
 * the overlay, and onViewClick wires its controls. The text moves either by timed auto scrolling
 * in the vertical or horizontal scroll view, or, with AI prompting on, by speech: recognition
 * callbacks feed asrPartialResultListen and asrFinishResultListen, which match the recognised text
 * against the script to advance partialIndex and lastIndex, scroll to the matching line and colour
 * the spoken part. Line geometry for that scrolling comes from a one-shot pre-draw pass that has
 * to run again after each layout change, and remote-key broadcasts, sticky EventBus messages and
 * MMKV keys share the display settings.
 */
package com.meldarel.prompt.service.prompt;

import android.Manifest;
import android.accessibilityservice.AccessibilityService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.baidu.aip.asrwakeup3.core.mini.AutoCheck;
import com.baidu.aip.asrwakeup3.core.util.AuthUtil;
import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 悬浮窗服务
 */
public class FloatingAccessibilityService_fix extends AccessibilityService {

    public static String TAG = "FloatingAccessibilityService";
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;

    /**
     * Set true in onCreate and not cleared anywhere in this class; being static, it can be read
     * without a service reference.
     */
    public static boolean isStarted;

    /**
     * Set once the overlay is added to the WindowManager and cleared only after releaseReceiver
     * removes it successfully; showFloatingWindow checks it so that a second start intent only
     * updates the text instead of adding another view.
     */
    private boolean isViewAdded = false;  // 添加标志来跟踪View的状态

    /**
     * Finishes the delayed reset posted by scrollViewResetPosition. Message 1 carries the text
     * captured when the reset was requested, so the recolouring below covers that text's length
     * even if the view changed during the 1.5 s delay.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                String text = (String) msg.obj;
                // Both scroll views return to the start and the committed reading position goes
                // back to 0 together, so the next match searches from the top of the script.
                autoScrollView.reSetPosition();
                autoScrollViewh.reSetPosition();
                lastIndex = 0;
                if (aiIsOpen) {
                    // With lastIndex at 0 the spoken range 0..0 is empty, so the whole text takes
                    // the unspoken colour tvMsgColor in both views.
                    tv_content.addText2Color(0, lastIndex, lastIndex, text.length(),
                            getResources().getColor(speechedColor), getResources().getColor(tvMsgColor));
                    tv_vertical.addText2Color(0, lastIndex, lastIndex, text.length(),
                            getResources().getColor(speechedColor), getResources().getColor(tvMsgColor));
                } else {
                    // With AI off, colour segments are dropped and the stored colour resource
                    // under xfTvClr is applied. MMKV yields 0 for a missing key, which skips this
                    // and leaves the colours unchanged.
                    if (mmkv.decodeInt("xfTvClr") != 0) {
                        tv_content.clearColorSegments();
                        tv_content.setTextColor(getApplicationContext().getResources().getColor(mmkv.decodeInt("xfTvClr")));
                        tv_vertical.clearColorSegments();
                        tv_vertical.setTextColor(getApplicationContext().getResources().getColor(mmkv.decodeInt("xfTvClr")));

                    }
                }
            }
        }
    };

    /**
     * Created in initReceiver only when null and set back to null after a successful unregister,
     * so a later initReceiver call builds a new instance.
     */
    private BLECmdBroadcastReceiver mBleCmdBroadcastReceiver;

    // 摇杆广播
    private class BLECmdBroadcastReceiver extends BroadcastReceiver {
        /**
         * Maps remote-key actions and screen events to teleprompter actions. Speed and text size
         * are not changed directly here: each press posts a sticky MessageEvent carrying the
         * stepped value, and onMoonStickyEvent applies it and writes it to the same MMKV key that
         * the next press reads back.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // The defaults 45 and 30 match the defaults used for text size and speed progress when
            // those keys have never been written.
            int tcConize = mmkv.decodeInt("xfTvSize", 45); //提示器文字大小
            int tcQxSpeedProgress = mmkv.decodeInt("xfSpeedProgress", 30); //滚动速度进度
            String action = intent.getAction();
            Log.d(TAG, "onReceive: " + tcConize + "," + tcQxSpeedProgress);
            switch (action) {
                //屏幕点亮或解锁,自动连接蓝牙
                case "android.intent.action.USER_PRESENT":
                case "android.intent.action.SCREEN_ON":
                    Log.d(TAG, "ACTION_USER_PRESENT/ACTION_SCREEN_ON");
                    // Screen on and user present both try to reconnect the bound Bluetooth device,
                    // and scan when it is still not connected.
                    autoOpenBle();
                    break;
                //屏幕点灭
                case "android.intent.action.SCREEN_OFF":
                    Log.d(TAG, "ACTION_SCREEN_OFF");
                    break;
                //开始滑动
                case "BLE_ACTION_X_CMD":
                case "BLE_ACTION_OK_CMD":
                    // X and OK both toggle auto scrolling in the vertical and the horizontal view
                    // together, since either layout may be the one shown.
                    autoStartCmd();
                    autoHStartCmd();
                    break;
                //加速滑动
                case "BLE_ACTION_Y_CMD":
                    // Speed progress stays within 1..99. A press at 99 posts nothing; otherwise,
                    // for example, progress 30 becomes 31.
                    if (tcQxSpeedProgress >= 99) {
                        break;
                    }
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.setSpeed(tcQxSpeedProgress + 1);
                    EventBus.getDefault().postSticky(messageEvent);
                    break;
                //减速滑动
                case "BLE_ACTION_A_CMD":
                    // Mirror of the Y case: at progress 1 the press is ignored, otherwise progress
                    // drops by one.
                    if (tcQxSpeedProgress <= 1) {
                        break;
                    }
                    MessageEvent messagespeedEvent = new MessageEvent();
                    messagespeedEvent.setSpeed(tcQxSpeedProgress - 1);
                    EventBus.getDefault().postSticky(messagespeedEvent);
                    break;
                //从头开始
                case "BLE_ACTION_B_CMD":
                    // Jumps both views back to the top without touching lastIndex, so AI matching
                    // keeps its position in the script.
                    autoScrollView.reSetPosition();
                    autoScrollViewh.reSetPosition();
                    break;
                //上滑
                case "BLE_ACTION_UP_CMD":
                    autoScrollView.upScroll();
                    autoScrollViewh.upScroll();
                    break;
                //下滑
                case "BLE_ACTION_DOWM_CMD":
                    autoScrollView.dowmScroll();
                    autoScrollViewh.dowmScroll();
                    break;
                //减小字号
                case "BLE_ACTION_LEFT_CMD":
                    // Text size steps by one within 1..72. For example, size 45 becomes 44 here,
                    // and a press at 1 is ignored.
                    if (tcConize <= 1) {
                        break;
                    }
                    MessageEvent messageLendEvent = new MessageEvent();
                    messageLendEvent.setTvSize(tcConize - 1);
                    EventBus.getDefault().postSticky(messageLendEvent);
                    break;
                //增加字号
                case "BLE_ACTION_RIGHT_CMD":
                    if (tcConize >= 72) {
                        break;
                    }
                    MessageEvent messagerhtEvent = new MessageEvent();
                    messagerhtEvent.setTvSize(tcConize + 1);
                    EventBus.getDefault().postSticky(messagerhtEvent);
                    break;
                //切换下一段落
                case "BLE_ACTION_MENU_CMD":
                    // Menu moves to the next script in the loaded list; see nextDirWordsTvMsg for
                    // the confirm-then-wrap rule at the end.
                    nextDirWordsTvMsg();
                    break;
                default:
                    break;
            }
        }
    }

    //语音识别
    public EventManager asr;
    /**
     * accountId, token and id come from the start intent and are forwarded to SettingService; id
     * is also the directory whose scripts getWordsLinesDatas loads.
     */
    String accountId;
    int id;
    String content;
    /**
     * wordId identifies the current script within wordsLinesDataList, and wordIndex is its
     * position there, advanced by nextDirWordsTvMsg.
     */
    int wordId;
    int wordIndex;
    String token;

    /**
     * Seeded from the xfcAiOpen setting in onCreate and changed through setAiStatus. It decides
     * whether speech recognition runs and whether a reset recolours the text.
     */
    boolean aiIsOpen = false;
    /**
     * Committed reading position in the displayed text, advanced only by final recognition
     * results; partial results search forward from it.
     */
    protected int lastIndex = 0;

    /**
     * Filled asynchronously by getWordsLinesDatas. The list object is kept and only its contents
     * are replaced, so references to it stay valid.
     */
    List<WordsLinesDataBean.InfoBean> wordsLinesDataList = new ArrayList<>();

    /**
     * Base window size for drag-resizing. SuoFangOnTouchListener adds the finger offset to it
     * during a gesture and stores the result back on release.
     */
    int width = 0;
    int height = 0;

    /**
     * Count of line breaks up to lastIndex in the last successful final-result pass; used to
     * convert between text indices and layout line offsets.
     */
    int tvMsgHuanhangCount;


    private RelativeLayout rl_view;
    private RelativeLayout rl_logo;
    private LinearLayout llTitle;
    private MultiTextView tv_vertical;
    /**
     * Provisional position from partial results. asrFinishResultListen sets it to the committed,
     * newline-free position after each successful final match.
     */
    protected int partialIndex = 0;
    //历史partialIndex
    protected int prePartialIndex = 0;
    /**
     * Consecutive partial results whose last character was not found near lastIndex, and
     * consecutive ones whose last character was. Above 8 failures partial results stop moving the
     * text, and at exactly 21 a toast warns the user.
     */
    protected int checkFailCount = 0;
    protected int checkSuccesCount = 0;

    //已言语的文字内容颜色区分
    protected int speechedColor = R.color.black_66;
    /**
     * Colour resource ids, resolved with getResources().getColor at each use; tvMsgColor is
     * replaced by the tcqTvClr setting when tvGetLineListen finds one stored.
     */
    protected int tvMsgColor = R.color.color_list3;

    //本轮识别的结果列表
    private List<String> asrResult = new ArrayList<>();


    /**
     * 识别引擎就绪
     */
    protected void asrReadyListen() {
        Log.d(TAG, "================= ASR Ready - you can speak now =================");
    }

    /**
     * 全局言语识别-最终结果处理
     *
     * @param finalResult
     */
    protected void asrFinishResultListen(String finalResult, List<String> asrResult) {

        //分割语句
        int lineNum = 0;
        // Drops the last character of the final result before splitting the rest into sentences at
        // punctuation; the caller only passes non-empty text, so the substring stays in range.
        // Each sentence is then checked by asrFinishResultCheck, which advances lastIndex as a
        // side effect, and compareTime counts the sentences that matched.
        String origialFinalResult = finalResult.substring(0, finalResult.length() - 1);
        String[] sentences = AppStringUtils.strSplitByPunct(origialFinalResult);
        int compareTime = 0;
        int sentencesLength = 0;
        int sentencesCount = 0;
        // For each sentence, builds the partial results that end inside it, cut to start where the
        // sentence starts. Example: sentences ab and cde give the ranges 0..2 and 2..5; for cde
        // only partials of length 3 to 5 are kept, each taken from index 2.
        for (String str : sentences) {
            Log.i(TAG, "asrFinishResultListen: " + str);
            sentencesLength += str.length();
            List<String> strs = new ArrayList<>();
            for (String word : asrResult) {
                if (word.length() < sentencesCount || word.length() == sentencesCount || word.length() > sentencesLength) {
                    continue;
                }
                String reStr = word.substring(sentencesCount);
                strs.add(reStr);
            }
            sentencesCount += str.length();
            //校验
            if (asrFinishResultCheck(str, strs, origialFinalResult)) {
                compareTime++;
            }
        }
        // The horizontal layout shows tv_vertical, so its text is the reference while isHengPing
        // is set; the same choice is made in every matching method.
        String allMsgAll = tv_content.getText().toString();
        if (isHengPing) {
            allMsgAll = tv_vertical.getText().toString();
        }
        tvMsgHuanhangCount = 0;

        // Scrolling and colouring happen only if at least one sentence matched; otherwise the view
        // stays where it is.
        if (compareTime > 0) {

            // Steps past a punctuation mark right after the matched text, then clamps lastIndex so
            // that it remains a valid character index.
            if (AppStringUtils.checkNextWordIsPunct(allMsgAll, lastIndex)) {
                lastIndex++;
            }
            if (lastIndex >= allMsgAll.length()) {
                lastIndex = allMsgAll.length() - 1;
            }
            //去除换行符
            tvMsgHuanhangCount = AppStringUtils.getVerifiedWordsHuanhangCount(allMsgAll.substring(0, lastIndex + 1));

            lastIndex = lastIndex - tvMsgHuanhangCount;
            //区段定位
            for (int i = 0; i < lineEndPoints.size(); i++) {
                // lineNum becomes the 1-based number of the first line whose end offset is at or
                // after lastIndex, and stays 0 when no recorded end is that large. lineEndPoints
                // must come from a pre-draw pass on the current text.
                if (lastIndex <= lineEndPoints.get(i)) {
                    lineNum = i + 1;
                    break;
                }
            }
            // The horizontal view's own extra spacing applies when it is the one shown, so the
            // pitch matches the layout being read.
            int lineSpaceExtra = (int) (tv_content.getLineSpacingExtra());
            if (isHengPing) {
                lineSpaceExtra = (int) (tv_vertical.getLineSpacingExtra());
            }
            float oneLine = (float) (tvHeight + lineSpaceExtra) / lineCount;
            int tvHeightPoint = (int) (lineNum * oneLine);
            Log.d(TAG, "asrFinishResultListen: tvHeightPoint=" + tvHeightPoint + ", oneLine=" + oneLine);
            autoScrollView.scrollToPointAi(tvHeightPoint - tvLineHeight / 2 - lineSpaceExtra);
            autoScrollViewh.scrollToPointAi(tvHeightPoint - tvLineHeight / 2 - lineSpaceExtra);
            // Colours 0..lastIndex with the spoken colour and the rest with tvMsgColor in both
            // text views, so they stay in step if the orientation is switched later.
            tv_content.addText2Color(0, lastIndex, lastIndex, allMsgAll.length(),
                    getResources().getColor(speechedColor), getResources().getColor(tvMsgColor));
            tv_vertical.addText2Color(0, lastIndex, lastIndex, allMsgAll.length(),
                    getResources().getColor(speechedColor), getResources().getColor(tvMsgColor));
            // partialIndex and prePartialIndex take the newline-free committed position, so
            // partial results resume from it.
            partialIndex = lastIndex;
            prePartialIndex = lastIndex;
            //加回换行符数量,还原在原文中的位置
            if (compareTime > 0) {
                // Restores the break count so that lastIndex is again a plain text index for the
                // next substring search; if that would reach past the end, the newline-free value
                // is kept.
                if ((lastIndex + tvMsgHuanhangCount) < allMsgAll.length()) {
                    lastIndex = (lastIndex + tvMsgHuanhangCount);
                }
            }
            // When the committed position is near the end, the view resets and recolours after a
            // delay.
            setTvRestart(allMsgAll);
        }

    }


    /**
     * 全局言语识别-匹配校验结果
     *
     * @return
     */
    protected boolean asrFinishResultCheck(String sentences, List<String> strs, String finalResult) {
        // Tries a chain of strategies to place one sentence in the script after lastIndex: exact
        // search, tail search, slice matching, a ratio check, pinyin matching and finally searches
        // over the wider text. Each successful step moves lastIndex through setLastIndex, which
        // ignores -1, and the return value tells whether any step matched.
        int compareIndex = -1;
        String allMsgAll = tv_content.getText().toString();
        if (isHengPing) {
            allMsgAll = tv_vertical.getText().toString();
        }

        String next30WordsAll = allMsgAll.substring(lastIndex);
        if ((lastIndex + sentences.length()) < allMsgAll.length()) {
            next30WordsAll = allMsgAll.substring(lastIndex, lastIndex + sentences.length());
        }
        // The sentence itself joins the candidate list, and after the reverse below it is tried
        // before the partial results.
        strs.add(sentences);
        // The window is three characters per recognised character, capped at 30, or at 20 after
        // more than 20 failures. Example: a 6-character final result gives 18; a 12-character one
        // gives 36, capped to 30.
        int compareRange = finalResult.length() * 3;
        //界限不能过大,检测失错次数越多
        if (compareRange > 30) {
            compareRange = 30;
        }
        if (checkFailCount > 20) {
            compareRange = 20;
        }
        //校验成功失败计数重置,还原检测范围
        checkFailCount = 0;
        // Both counters restart here, so a final result ends the suppression that partial results
        // enter after 8 failures and the warning state after 21.
        checkSuccesCount = 0;

        //获取一定范围的比较内容
        String next30Words = allMsgAll.substring(lastIndex);
        // The window is then widened by the English-character count that AppStringUtils reports
        // for it, and cut again; near the end of the text it is simply the rest of the string.
        if ((lastIndex + compareRange) < allMsgAll.length()) {
            next30Words = allMsgAll.substring(lastIndex, lastIndex + compareRange);
        }
        int countEnglishCharacters = AppStringUtils.countEnglishCharacters(next30Words);
        compareRange += countEnglishCharacters;
        if ((lastIndex + compareRange) < allMsgAll.length()) {
            next30Words = allMsgAll.substring(lastIndex, lastIndex + compareRange);
        }

        Log.i(TAG, "asrFinishResultCheck: next30Words=" + next30Words);

        // Reversal puts the sentence first, followed by the partial results from latest to
        // earliest.
        Collections.reverse(strs);
        // 长句子先整句匹配，短句子用末尾三字匹配
        int sliceLenght = 3;
        // Sentences over 5 characters are first searched exactly in the rest of the text. A hit
        // returns a position relative to lastIndex, so lastIndex + compareIndex is absolute and
        // lastIndex moves to the sentence end; compareIndex keeps its relative value, which later
        // only matters for not being -1.
        if (sentences.length() > 5) {
            compareIndex = allMsgAll.substring(lastIndex).indexOf(sentences, 0);
            if (compareIndex != -1) {
                setLastIndex(lastIndex + compareIndex, sentences.length());

            }
            Log.i(TAG, "asrFinishResultListen next all: " + lastIndex);
        } else {
            compareIndex = -1;
        }
        // For 5 to 12 characters, a miss falls back to the last three characters inside the
        // window. Example: lastIndex 40 and the tail found at window index 7 make lastIndex 50.
        if (compareIndex == -1 && sentences.length() > 4 && sentences.length() < 13) {
            compareIndex = next30Words.indexOf(sentences.substring(sentences.length() - 3), 0);
            if (compareIndex != -1) {
                setLastIndex(lastIndex + compareIndex, 3);
            }
        }
        CompareResultBean compareResultBean;
        // Slice matching uses three-character slices first, then two-character slices that must
        // hit more than once for the same candidate, demanding more evidence from the shorter
        // slices.
        if (compareIndex == -1) {
            //分片,开始匹配start,start不能>字符串长度
            compareResultBean = getSliceNextWordsCompareIndex(strs, allMsgAll, compareIndex, next30Words, 3, lastIndex);
            compareIndex = compareResultBean.getCompareIndex();
            Log.i(TAG, "CompareResultBean=======: " + compareIndex);
            if (compareIndex == -1) {
                // 检测言语识别位置是否有连续出现两次以上
                compareResultBean = getSliceNextWordsCompareIndex(strs, allMsgAll, compareIndex, next30Words, 2, lastIndex);
                if (compareResultBean.getCompareTime() > 1) {
                    compareIndex = compareResultBean.getCompareIndex();
                }
                sliceLenght = 2;
                Log.i(TAG, "CompareResultBean sliceLenght2=======: " + compareIndex);
            }

            if (compareIndex != -1) {
                // A matched text longer than the slice length means the whole candidate was found
                // in the script, so lastIndex moves to compareIndex plus the sentence length.
                if (sliceLenght < compareResultBean.getSliceWords().length()) {
                    //以连续最长匹配进行操作
                    Log.i(TAG, "CompareResultBean=======3: " + compareIndex + " , slicelen=" + compareResultBean.getSliceWords().length());
                    setLastIndex(compareIndex, sentences.length());

                } else {
                    if (compareIndex != -1) {
                        // Otherwise the end is estimated from the characters left after the
                        // matched slice. Example: sentence length 12, slice at index 2 and slice
                        // length 3 leave 7; above 5 the estimate is cut to 3, so lastIndex becomes
                        // compareIndex + 6. With sentence length 8, the 3 left are used as they
                        // are.
                        int cycleNextWordLength = sentences.length() - (compareResultBean.getSliceIndex() + sliceLenght);
                        if (cycleNextWordLength > 5 && cycleNextWordLength > 0) {
                            if (allMsgAll.length() > compareIndex + sliceLenght) {
                                List<String> strList = new ArrayList<>();
                                String slicepartialSentence = sentences.substring(compareResultBean.getSliceIndex() + sliceLenght);
                                String sliceNext10Words = allMsgAll.substring(compareIndex + sliceLenght);
                                int last = compareIndex + sliceLenght + 3 + 5;
                                if (allMsgAll.length() > last) {
                                    sliceNext10Words = allMsgAll.substring(compareIndex + sliceLenght, last);
                                }
                                strList.add(slicepartialSentence);
                                getSliceNextWordCompareResult(strList, allMsgAll, compareIndex, sliceNext10Words, 1);
                                cycleNextWordLength = 3;
                            }
                        }
                        setLastIndex(compareIndex, sliceLenght + cycleNextWordLength);
                        Log.i(TAG, "CompareResultBean=======4: " + compareIndex + " ," + cycleNextWordLength);
                    } else {
                        compareIndex = lastIndex;
                        setLastIndex(compareIndex, sentences.length());
                        Log.i(TAG, "CompareResultBean=======5: " + compareIndex);
                    }
                }
            } else {
                Log.i(TAG, "CompareResultBean=======4: " + compareIndex);
                // compareIndex is -1 here, so setLastIndex leaves lastIndex unchanged and the
                // fallbacks below decide.
                setLastIndex(compareIndex, sentences.length());
            }
            Log.i(TAG, "1asrFinishResultListen: " + lastIndex);
            Log.i(TAG, "1asrFinishResultListen compareIndex : " + compareIndex);
        }


        // Ratio fallback: one-character slices of the next 15 characters are compared with the
        // candidates, and at 30 percent or more the sentence is taken to start at lastIndex.
        if (compareIndex == -1) {
            String nextWords = allMsgAll.substring(lastIndex);
            if ((lastIndex + 15) < allMsgAll.length()) {
                nextWords = allMsgAll.substring(lastIndex, lastIndex + 15);
            }
            if (getSliceNextWordCompareResult(strs, allMsgAll, compareIndex, nextWords, 1)) {
                compareIndex = lastIndex;
                setLastIndex(compareIndex, sentences.length());
            }
            Log.i(TAG, "2asrFinishResultListen: " + lastIndex);
            Log.i(TAG, "2asrFinishResultListen compareIndex : " + compareIndex);
        }
        // Pinyin fallback through AppStringUtils.checkPingYing on the window and the sentence; a
        // hit advances lastIndex by the sentence length.
        if (compareIndex == -1) {
            //拼音兼容
            if (AppStringUtils.checkPingYing(next30Words, sentences)) {
                compareIndex = lastIndex;
                setLastIndex(compareIndex, sentences.length());
            }
        }

        //局部无匹配情况下,使用全局句匹配处理
        if (compareIndex == -1 && sentences.length() > 9) {
            // Sentences over 9 characters are searched across the rest of the text with no window
            // limit; a miss returns -1, which setLastIndex ignores.
            compareIndex = allMsgAll.indexOf(sentences, lastIndex);
            setLastIndex(compareIndex, sentences.length());
        }
        Log.i(TAG, "asrFinishResultListen: " + lastIndex);
        Log.i(TAG, "asrFinishResultListen compareIndex : " + compareIndex);

        if (compareIndex == -1 && sentences.length() > 9) {
            // Searching from index 0 lets a sentence match an earlier repeat, so lastIndex can
            // move backwards; a miss keeps lastIndex, and the method reports false.
            compareIndex = allMsgAll.indexOf(sentences);
            setLastIndex(compareIndex, sentences.length());
            Log.i(TAG, "6asrFinishResultListen compareIndex : " + compareIndex);
        }

        Log.i(TAG, "asrFinishResultListen1: " + lastIndex);
        if (compareIndex == -1) {
            return false;
        }
        return true;

    }

    /**
     * 读到末尾时滚动条复位，从头开始
     *
     * @param allMsg
     */
    private void setTvRestart(String allMsg) {
        // Within three characters of the end, for example lastIndex 98 in a 100-character text,
        // the reading counts as finished and everything resets.
        if ((lastIndex + 3) > allMsg.length()) {
            scrollViewResetPosition();

        }
    }

    /**
     * 延时复位，并重置文字颜色
     */
    private void scrollViewResetPosition() {

        // Scrolls both views to the top at once; with AI on it also schedules a new line
        // measurement and captures the current text, and the handler finishes the reset after 1.5
        // s. With AI off the message carries an empty string, which the handler only uses in the
        // AI branch.
        autoScrollView.reSetPosition();
        autoScrollViewh.reSetPosition();
        String msg = "";
        if (aiIsOpen) {
            if (isHengPing) {
                // Re-measuring is needed because rotation, resizing and new text change the line
                // breaks that scroll targets depend on; the pre-draw pass also zeroes lastIndex
                // and partialIndex.
                initPreDrawListener(tv_vertical);
                msg = tv_vertical.getText().toString();
            } else {
                initPreDrawListener(tv_content);
                msg = tv_content.getText().toString();
            }
        }
        Message message = new Message();
        message.what = 1;
        message.obj = msg;
        handler.sendMessageDelayed(message, 1500);
    }

    /**
     * 部分结果处理
     */
    protected void asrPartialResultListen(String sentences, List<String> asrResult) {
        // Moves the provisional position partialIndex from a partial result without touching
        // lastIndex. A cheap last-character check gates the work: repeated misses suppress
        // movement and warn the user, and only after it passes does slice matching run as in
        // asrFinishResultCheck, followed by scrolling and colouring.
        String allMsgAll = tv_content.getText().toString();
        if (isHengPing) {
            allMsgAll = tv_vertical.getText().toString();
        }
        Log.i(TAG, "asrPartialResultListen: " + sentences);
        int lineSpaceExtra = (int) (tv_content.getLineSpacingExtra());

        if (isHengPing) {
            lineSpaceExtra = (int) (tv_vertical.getLineSpacingExtra());
        }
        String next30WordsAll = allMsgAll.substring(lastIndex);
        next30WordsAll.replaceAll("\n", "");
        // Window: three characters per recognised character, capped at 30, then widened by how far
        // partialIndex already runs ahead of lastIndex, so the search still reaches the
        // provisional position. Example: a sentence of 8 gives 24, and partialIndex 60 with
        // lastIndex 50 makes it 34.
        int compareRange = sentences.length() * 3;
        //界限不能过大,默认界限值30
        if (compareRange > 30) {
            compareRange = 30;
        }

        if (partialIndex > lastIndex) {
            compareRange = compareRange + (partialIndex - lastIndex);
        }

        String next30Words = next30WordsAll;
        if (compareRange < next30WordsAll.length()) {
            next30Words = next30WordsAll.substring(0, compareRange);
        }
        // English characters widen the window again, as in asrFinishResultCheck.
        int countEnglishCharacters = AppStringUtils.countEnglishCharacters(next30Words);
        compareRange += countEnglishCharacters;

        if (compareRange < next30WordsAll.length()) {
            next30Words = next30WordsAll.substring(0, compareRange);
        }


        //排除短句,用最后一个字做简单的查找验证
        if (sentences.length() < 2) {
            // Results of one character clear both counters and are not placed, since a single
            // character is too little to locate.
            checkFailCount = 0;
            checkSuccesCount = 0;
            return;
        }
        int length = sentences.length();
        // The last recognised character must appear within the sentence length plus 10 characters,
        // plus the English-character count, after lastIndex. Example: lastIndex 40 and length 6 in
        // a 100-character text give the range 40..56.
        String last = sentences.substring(length - 1);
        String next15Words = allMsgAll.substring(lastIndex);
        if ((lastIndex + length + 10) < allMsgAll.length()) {
            next15Words = allMsgAll.substring(lastIndex, lastIndex + length + 10);
        }
        if ((lastIndex + length + 10 + countEnglishCharacters) < allMsgAll.length()) {
            next15Words = allMsgAll.substring(lastIndex, lastIndex + length + 10 + countEnglishCharacters);
        }

        // A miss adds a failure and breaks the success run; the toast shows only when the count is
        // exactly 21, so it appears once per run of misses.
        if (next15Words.indexOf(last) == -1) {
            checkFailCount += 1;
            checkSuccesCount = 0;
            if (checkFailCount == 21) {
                ToastShort("识别结果与文案无关，如您已离开请先暂停AI提词。");
            }
        } else {
            // A hit while above 20 failures keeps the suppression; at 20 or fewer, two hits in a
            // row clear the failures. A count above 20 is only cleared by asrFinishResultCheck or
            // a one-character result.
            checkSuccesCount += 1;
            if (checkFailCount > 20) {
                if (checkFailCount == 21) {
                    ToastShort("识别结果与文案无关，如您已离开请先暂停AI提词。");
                }
                return;
            } else {
                if (checkSuccesCount > 1) {
                    checkFailCount = 0;
                }

            }
        }
        // From 9 failures on, partial results leave the position and the colours as they are.
        if (checkFailCount > 8) {
            Log.i(TAG, "asrPartialResultListen: 连续校验失败 =" + checkFailCount + "次");
            return;
        }


        // The labelled block lets a failed match skip the scrolling and colouring with a single
        // break.
        listPartsPartial:
        {
            //分段言语识别
            int compareIndex = -1;

            CompareResultBean compareResultBean;
            // Slice matching here uses the whole asrResult list in arrival order, with the current
            // result last, unlike the final check, which adds the sentence and reverses the list.
            int sliceLenght = 3;
            //分片,开始匹配start,start不能>字符串长度
            compareResultBean = getSliceNextWordsCompareIndex(asrResult, allMsgAll, compareIndex, next30Words, 3, lastIndex);
            compareIndex = compareResultBean.getCompareIndex();
            Log.i(TAG, "CompareResultBean sliceLenght3=======: " + compareIndex);
            if (compareIndex == -1) {
                //检测言语识别位置是否有连续出现两次以上
                compareResultBean = getSliceNextWordsCompareIndex(asrResult, allMsgAll, compareIndex, next30Words, 2, lastIndex);
                if (compareResultBean.getCompareTime() > 1) {
                    compareIndex = compareResultBean.getCompareIndex();
                }
                sliceLenght = 2;
                Log.i(TAG, "CompareResultBean sliceLenght2=======: " + compareIndex);
            }

            if (compareIndex != -1) {
                if (sliceLenght < compareResultBean.getSliceWords().length()) {
                    Log.i(TAG, "CompareResultBean=======2: " + compareIndex + " , slicelen=" + compareResultBean.getSliceWords().length());
                    // Whole candidate found: partialIndex becomes its position plus the sentence
                    // length.
                    setPartialIndex(compareIndex, sentences.length());

                } else {
                    if (compareIndex != -1) {
                        // Same estimate as in asrFinishResultCheck: the rest of the sentence after
                        // the slice, cut to 3 when above 5.
                        int cycleNextWordLength = sentences.length() - (compareResultBean.getSliceIndex() + sliceLenght);
                        if (cycleNextWordLength > 5 && cycleNextWordLength > 0) {
                            if (allMsgAll.length() > compareIndex + sliceLenght) {
                                List<String> strList = new ArrayList<>();
                                String slicepartialSentence = sentences.substring(compareResultBean.getSliceIndex() + sliceLenght);
                                String sliceNext10Words = allMsgAll.substring(compareIndex + sliceLenght);
                                int last2 = compareIndex + sliceLenght + 3 + 5;
                                if (allMsgAll.length() > last2) {
                                    sliceNext10Words = allMsgAll.substring(compareIndex + sliceLenght, last2);
                                }
                                strList.add(slicepartialSentence);
                                getSliceNextWordCompareResult(strList, allMsgAll, compareIndex, sliceNext10Words, 1);
                                cycleNextWordLength = 3;
                            }
                        }
                        setPartialIndex(compareIndex, sliceLenght + cycleNextWordLength);
                        Log.i(TAG, "CompareResultBean=======2: " + compareIndex + " ," + cycleNextWordLength);

                    } else {
                        compareIndex = lastIndex;
                        setPartialIndex(compareIndex, sentences.length());
                        Log.i(TAG, "CompareResultBean=======3: " + compareIndex);
                    }
                }
            } else {
                setPartialIndex(compareIndex, sentences.length());
            }

            // Ratio fallback on the window using the current result only; a hit assumes the
            // sentence starts at lastIndex.
            if (compareIndex == -1) {
                List<String> strList = new ArrayList<>();
                strList.add(sentences);
                if (getSliceNextWordCompareResult(strList, allMsgAll, compareIndex, next30Words, 1)) {
                    compareIndex = lastIndex;
                    setPartialIndex(compareIndex, sentences.length());
                }
            }
            Log.i(TAG, "asrPartialResultListen0: " + partialIndex);
            Log.i(TAG, "asrPartialResultListen compareIndex 0: " + compareIndex);
            if (compareIndex == -1) {
                //没找到
                break listPartsPartial;
            }
            String locationMsg = allMsgAll.substring(lastIndex);
            if ((lastIndex + sentences.length()) < allMsgAll.length()) {
                locationMsg = allMsgAll.substring(lastIndex, sentences.length() + lastIndex);
            }
            // Far enough from the end, the slice position is replaced by an estimate relative to
            // lastIndex, using the break count up to lastIndex to convert it to the newline-free
            // index that lineEndPoints uses.
            if ((compareIndex + 3 + sentences.length()) < allMsgAll.length()) {
                //去除换行符
                int verifiedWordsHuanhangCount = AppStringUtils.getVerifiedWordsHuanhangCount(allMsgAll.substring(0, lastIndex + 1));
                if (checkFailCount < 7) {
                    // If the sentence is more than 20 characters longer than the advance found,
                    // partialIndex stays where matching put it, but never behind the previous
                    // partial position. Otherwise it becomes lastIndex + 3 + length minus breaks;
                    // for example lastIndex 40, length 10 and 2 breaks give 51.
                    if (sentences.length() - (partialIndex - lastIndex + verifiedWordsHuanhangCount) > 20) {
                        //防止定位回退到以前的位置
                        if (prePartialIndex > partialIndex) {
                            partialIndex = prePartialIndex;
                        }
                    } else {
                        setPartialIndex(lastIndex + 3, sentences.length());
                        //去除换行符
                        partialIndex = partialIndex - verifiedWordsHuanhangCount;
                    }

                } else {
                    // With 7 or 8 recent failures the estimate drops the 3-character lead:
                    // lastIndex plus length minus breaks.
                    setPartialIndex(lastIndex, sentences.length());
                    int verifiedWordsHuanhangCount2 = AppStringUtils.getVerifiedWordsHuanhangCount(allMsgAll.substring(0, lastIndex + 1));
                    partialIndex=partialIndex -verifiedWordsHuanhangCount2;

                }

            }
            // Remembered for the no-backwards rule applied to the next partial result.
            prePartialIndex = partialIndex;
            Log.i(TAG, "asrPartialResultListen11: " + partialIndex);
            Log.i(TAG, "asrPartialResultListen compareIndex 11: " + compareIndex);
            int lineNum2 = 0;
            // Scrolling and colouring follow asrFinishResultListen, but for partialIndex.
            for (int i = 0; i < lineEndPoints.size(); i++) {
                if (partialIndex <= lineEndPoints.get(i)) {
                    lineNum2 = i + 1;
                    break;
                }
            }
            float oneLine = (float) (tvHeight + lineSpaceExtra) / lineCount;
            int tvHeightPoint = (int) (lineNum2 * oneLine);
            autoScrollView.scrollToPointAi(tvHeightPoint - tvLineHeight / 2 - lineSpaceExtra);
            autoScrollViewh.scrollToPointAi(tvHeightPoint - tvLineHeight / 2 - lineSpaceExtra);
            Log.d(TAG, "asrPartialResultListen: tvHeightPoint=" + tvHeightPoint + ", oneLine=" + oneLine);

            tv_content.addText2Color(0, partialIndex, partialIndex, allMsgAll.length(), getResources().getColor(speechedColor), getResources().getColor(tvMsgColor));
            tv_vertical.addText2Color(0, partialIndex, partialIndex, allMsgAll.length(), getResources().getColor(speechedColor), getResources().getColor(tvMsgColor));
        }


    }

    private void setLastIndex(int compareIndex, int length) {
        // -1 means no match and leaves lastIndex as it is; a hit sets it to the match start plus
        // the matched length, which is the index just after the matched text.
        if (compareIndex != -1) {
            lastIndex = compareIndex + length;
        }
    }

    private void setPartialIndex(int compareIndex, int length) {
        // Same rule for partialIndex.
        if (compareIndex != -1) {
            partialIndex = compareIndex + length;
        }
    }


    /**
     * Line metrics reported by the last pre-draw pass: line count, text extent along the scroll
     * direction and one line's glyph height, all used to turn a line number into a scroll offset.
     */
    protected int lineCount = 0;
    protected int tvHeight = 0;
    //单行文字高度(不含行距)
    protected int tvLineHeight = 0;
    /**
     * 行结束位置
     */
    protected List<Integer> lineEndPoints = new ArrayList<>();

    /**
     * textView可以获取行数后接口
     */
    protected void tvGetLineListen(int mlineCount, int mtvHeight, int linHeight, List<Integer> mlineEndPoints) {
        // Stores the metrics and resets both reading positions and the scroll, because indices
        // from the old layout no longer map to the same lines. Without a stored tcqTvClr colour
        // the recolouring is left to the delayed reset in the handler.
        lineCount = mlineCount;
        tvHeight = mtvHeight;
        tvLineHeight = linHeight;
        lineEndPoints = mlineEndPoints;

        //重新布局后位置从头开始
        autoScrollView.reSetPosition();
        autoScrollViewh.reSetPosition();
        lastIndex = 0;
        partialIndex = 0;
        // A stored tcqTvClr colour replaces tvMsgColor for the rest of this service instance.
        if (mmkv.decodeInt("tcqTvClr") != 0) {
            tvMsgColor = mmkv.decodeInt("tcqTvClr");
            tv_content.addText2Color(0, lastIndex, lastIndex, tv_content.getText().toString().length(),
                    getResources().getColor(speechedColor), getResources().getColor(tvMsgColor));
            tv_vertical.addText2Color(0, lastIndex, lastIndex, tv_vertical.getText().toString().length(),
                    getResources().getColor(speechedColor), getResources().getColor(tvMsgColor));

        }

    }

    /**
     * 在即将渲染的树上添加预绘制监听器，获取行信息
     */
    protected void initPreDrawListener(AlignTextView tv_content) {
        // Registers a one-shot listener so that the line data is read after layout and before the
        // next draw, when getLayout() and getLineCount() reflect the current text and width.
        Log.d(TAG, "TextView: initPreDrawListener");
        //监听 TextView 高度
        tv_content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                //移除 ViewTreeObserver 监听器
                tv_content.getViewTreeObserver().removeOnPreDrawListener(this);
                // getTextBounds measures the whole text as one run, so its height is a single
                // line's glyph extent without line spacing.
                Rect bounds = new Rect();
                tv_content.getPaint().getTextBounds(tv_content.getText().toString(),
                        0, tv_content.getText().toString().length(), bounds);

                int lineHeight = bounds.height();
                int linesCount = tv_content.getLineCount();
                // Each add(i, …) inserts before the initial 0, so the list ends as the line end
                // offsets followed by a trailing 0. Example: two lines ending at 12 and 25 give
                // [12, 25, 0].
                List<Integer> lineEndPoints = new ArrayList<>();
                lineEndPoints.add(0, 0);
                for (int i = 0; i < linesCount; i++) {
                    lineEndPoints.add(i, tv_content.getLayout().getLineEnd(i));
                    Log.d(TAG, "onPreDraw: " + tv_content.getLayout().getLineEnd(i));
                }
                tvGetLineListen(linesCount, tv_content.getMeasuredHeight(), lineHeight, lineEndPoints);
                Log.d(TAG, "TextView 行数：" + tv_content.getLineCount() + ", 高度：" + tv_content.getMeasuredHeight() + ", 行高度不含行距：" + lineHeight);
                // Returning false cancels this frame's draw; the listener is already removed, so
                // the next frame draws normally.
                return false;
            }
        });
    }

    /**
     * 在即将渲染的树上添加预绘制监听器，获取行信息
     */
    protected void initPreDrawListener(MultiTextView tv_vertical) {
        // Same as the other overload but for the horizontal text view, and it passes the measured
        // width as the text extent where the other passes the height.
        Log.d(TAG, "TextView: initPreDrawListener");
        //监听 TextView 高度
        tv_vertical.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                //移除 ViewTreeObserver 监听器
                tv_vertical.getViewTreeObserver().removeOnPreDrawListener(this);
                Rect bounds = new Rect();
                tv_vertical.getPaint().getTextBounds(tv_vertical.getText().toString(),
                        0, tv_vertical.getText().toString().length(), bounds);

                int lineHeight = bounds.height();
                int linesCount = tv_vertical.getLineCount();
                List<Integer> lineEndPoints = new ArrayList<>();
                lineEndPoints.add(0, 0);
                for (int i = 0; i < linesCount; i++) {
                    lineEndPoints.add(i, tv_vertical.getLayout().getLineEnd(i));
                    Log.d(TAG, "onPreDraw: " + tv_vertical.getLayout().getLineEnd(i));
                }
                tvGetLineListen(linesCount, tv_vertical.getMeasuredWidth(), lineHeight, lineEndPoints);
                Log.d(TAG, "TextView 行数：" + tv_vertical.getLineCount() + ", 高度：" + tv_vertical.getMeasuredHeight() + ", 行高度不含行距：" + lineHeight);
                Log.d(TAG, "TextView 宽度：" + tv_vertical.getMeasuredWidth() + ", 高度：" + tv_vertical.getMeasuredHeight() + ", 行高度不含行距：" + lineHeight);

                return false;
            }
        });
    }


    /**
     * 获取句子分段匹配结果
     *
     * @param strs
     * @return
     */
    protected CompareResultBean getSliceNextWordsCompareIndex(List<String> strs, String allMsg, int compareIndex, String next30Words, int sliceLenght, int lastIndex) {
        // Slides a window of sliceLenght characters over next30Words and, for the first candidate
        // in strs that contains any slice, resolves an absolute position in allMsg. The result
        // holds that position, the slice's last index in the candidate, the matched text and how
        // many slices matched.
        CompareResultBean compareResultBean;
        // Positions past endRange, the absolute end of the window in allMsg, are rejected.
        int endRange = lastIndex + next30Words.length();
        String sliceWords = "";
        int index = -1;
        int sliceIndex = 0;
        int compareTime = 0;
        int preIndex = -1;
        for (String str : strs) {
            // Stops at the first candidate that produced a position; later candidates are not
            // tried.
            if (index != -1) {
                break;
            }
            compareTime = 0;
            // j runs from 0 to window length minus slice length minus 1; a window of 8 with slices
            // of 3 checks j = 0..4.
            for (int j = 0; j < next30Words.length() - sliceLenght; j++) {
                String word = next30Words.substring(j, j + sliceLenght);
                String upperCaseStr = word.toUpperCase();
                // A slice counts if the candidate contains its lower-case or upper-case form.
                if (str.contains(word.toLowerCase()) || str.contains(upperCaseStr)) {
                    compareTime += 1;
                    //检测最后位置,如果均一致重复无意义
                    sliceIndex = str.lastIndexOf(word);
                    int firstIndex = str.indexOf(word);
                    Log.i(TAG, "getSliceNextWordsCompareIndex: " + sliceIndex + ", " + word);

                    //先整句查找,找到则直接使用整句
                    index = allMsg.indexOf(str, lastIndex);
                    // The whole candidate is tried first; found within endRange, it replaces the
                    // slice as the matched text, so the caller sees a match longer than the slice.
                    // Example: window abcdefgh and candidate cdef: cde and def match, cdef is
                    // found at lastIndex + 2, and the result is that index with compareTime 2.
                    if (index > endRange) {
                        //超出比较范围,判为不符合
                        Log.i(TAG, "over1 getSliceNextWordsCompareIndex: " + endRange + ", " + index);
                        index = -1;
                    }
                    if (index != -1) {
                        word = str;
                    }
                    Log.i(TAG, "1 getSliceNextWordsCompareIndex: " + index + ", " + str);

                    // Only a slice that occurs once in the candidate is searched in allMsg on its
                    // own; preIndex never moves backwards across the slices of one candidate.
                    if (index == -1 && firstIndex == sliceIndex) {
                        int sliceIndex1 = allMsg.indexOf(word, lastIndex);
                        Log.i(TAG, "2 getSliceNextWordsCompareIndex: " + sliceIndex1 + ", " + firstIndex);
                        //不往回定位
                        if (sliceIndex1 < preIndex) {
                            Log.i(TAG, "re getSliceNextWordsCompareIndex: sliceWords=" + word + ", next30Words=" + next30Words);
                        } else {
                            preIndex = sliceIndex1;
                        }
                        if (preIndex > (endRange)) {
                            Log.i(TAG, "over2 getSliceNextWordsCompareIndex: " + preIndex + ", " + endRange);
                            index = -1;
                        } else {
                            index = preIndex;
                        }
                    }
                    // Failing both searches, the slice's place in the window gives the position,
                    // so any matched slice yields an index, and later matching slices overwrite
                    // it.
                    if (index == -1) {
                        index = lastIndex + j;
                        Log.i(TAG, "i getSliceNextWordsCompareIndex: " + index + ", " + j);
                    }
                    preIndex = index;
                    sliceWords = word;

                }
            }
        }
        compareResultBean = new CompareResultBean();
        compareResultBean.setCompareIndex(index);
        compareResultBean.setSliceIndex(sliceIndex);
        compareResultBean.setSliceWords(sliceWords);
        compareResultBean.setCompareTime(compareTime);
        return compareResultBean;
    }

    /**
     * 按切片统计识别结果与文案的匹配比例
     *
     * @param strs
     * @param allMsg
     * @param compareIndex
     * @param next30Words
     * @param sliceLenght
     * @return 匹配比例达到30%时为true
     */
    protected boolean getSliceNextWordCompareResult(List<String> strs, String allMsg, int compareIndex, String next30Words, int sliceLenght) {
        // Counts, per candidate, how many slices of the window it contains; the counters restart
        // for each candidate, so only the last one in strs decides the result.
        int compareTimes = 0;
        int totalCount = 0;
        for (String str : strs) {
            totalCount = 0;
            compareTimes = 0;
            // True when at least 30 percent of the slices match. Example: 15 characters with
            // slices of 1 give 14 slices; 5 hits give 35 percent and pass, 4 give 28 and fail. A
            // window no longer than the slice gives 0 slices and false.
            for (int j = 0; j < next30Words.length() - sliceLenght; j++) {
                String word = next30Words.substring(j, j + sliceLenght);
                String upperCaseStr = word.toUpperCase();
                if (str.contains(word.toLowerCase()) || str.contains(upperCaseStr)) {
                    compareTimes += 1;
                    Log.i(TAG, "getSliceNextWordCompareResult: " + word);
                }
                totalCount++;
            }
            if (compareTimes > 0) {
                continue;
            }
            compareTimes = 0;
        }
        //防止误判率高,设置阈值
        if (totalCount > 0 && compareTimes * 100 / totalCount >= 30) {
            Log.i(TAG, "getSliceNextWordCompareResult: wordCount=" + compareTimes + ", totalCount=" + totalCount);
            return true;
        }
        return false;
    }

    /**
     * Attaches the button, touch and scroll handlers to the views bound in showFloatingWindow, so
     * it must run after they are found; it ends by applying the AI state.
     */
    private void onViewClick() {

        // The resize handle in each layout changes the window size, unlike the root-view listener,
        // which moves the window.
        image_suofang.setOnTouchListener(new SuoFangOnTouchListener());
        image_h_ls.setOnTouchListener(new SuoFangOnTouchListener());


        // When the vertical view reports its end, auto scrolling is switched off so the next start
        // press begins a new run.
        autoScrollView.setmScrollLinstener(new AutoScrollView.ScrollLinstener() {
            @Override
            public void scrollEnd() {
                autoScrollView.setType(-1);
                autoScrollView.setScrolled(false);
            }
        });

        // Closing records serviceShow as false, brings the app forward if it is in the background,
        // and then stops the service.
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

        // Shows the rl_shu layout; each press flips its rotation between 0 and 180 by the parity
        // of rotationSizeh. viewWidth and viewHeight are reloaded, but the window is relaid with
        // the current layoutParams.
        image_heng_xz.setOnClickListener(v -> {
            isHengPing = false;
            rotationSizeh++;
            switch (rotationSizeh % 2) {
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
            if (mmkv.decodeInt("xfsWidth") != 0) {
                viewWidth = mmkv.decodeInt("xfsWidth");
                viewHeight = mmkv.decodeInt("xfsHeight");
            } else {
                viewWidth = DisplayUtil.dp2px(getApplicationContext(), 330);
                viewHeight = DisplayUtil.dp2px(getApplicationContext(), 330);
            }

            windowManager.updateViewLayout(inflate, layoutParams);
            scrollViewResetPosition();
        });
        // Shows the rl_heng layout and makes tv_vertical the matching source; each press flips its
        // rotation between 0 and 180.
        image_rotation.setOnClickListener(v -> {
            rotationSize++;
            isHengPing = true;

            switch (rotationSize % 2) {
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
        //隐藏窗口
        image_small.setOnClickListener(v -> {
            // Collapsing shows the logo block and stops vertical auto scrolling before shrinking
            // the window.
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
        //设置按钮
        image_setting.setOnClickListener(v -> {
            // Auto scrolling in both views stops before the settings service opens.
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
        //开启其它应用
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

        //放大显示内容
        image_big.setOnClickListener(v -> {
            // Expanding shows the full content again and restores the saved or default size and
            // position.
            rl_view.setVisibility(View.VISIBLE);
            rl_logo.setVisibility(View.GONE);
            big();

        });

        //关闭
        image_close_little.setOnClickListener(v -> {
            mmkv.encode("serviceShow", false);
            closeGoToXFCActivity();

            stopSelf();
        });

        //自动滚动
        image_h_start.setOnClickListener(v -> {

            // Speed comes from xfSpeed, written by onMoonStickyEvent, with 30 when unset.
            if (mmkv.decodeLong("xfSpeed") != 0) {
                autoScrollViewh.setSpeed(mmkv.decodeLong("xfSpeed"));
            } else {
                autoScrollViewh.setSpeed(30);
            }
            boolean isScrolled = autoScrollViewh.isScrolled();
            // A press while scrolling stops it and restores the start icon.
            if (isScrolled) {
                autoScrollViewh.setType(-1);
                autoScrollViewh.setScrolled(false);
                image_h_start.setImageResource(R.mipmap.xuanfu_start_icon);
            } else {
                //定时显示
                int timeTcShoot = mmkv.decodeInt("xfcShoot", 3);
                int timeSeconds = 0;
                boolean isShowShoot = false;
                int flH = autoScrollViewh.getScrollX();
                Log.d("flH", "onViewClick: " + flH);
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                    tv_timeh.setVisibility(View.GONE);
                    image_h_start.setImageResource(R.mipmap.xuanfu_start_icon);
                    return;
                }
                // The countdown of xfcShoot seconds, 3 by default, only runs when the view is at
                // its start. Elsewhere the timer gets zero length, and a zero-length
                // CountDownTimer calls onFinish from start(), so scrolling resumes at once.
                if (flH == 0) {
                    timeSeconds = timeTcShoot;
                    isShowShoot = true;
                    tv_timeh.setText(timeSeconds + "");
                } else {
                    tv_timeh.setText("-1");
                    isShowShoot = false;
                    tv_timeh.setVisibility(View.GONE);
                }
                boolean finalIsShowShoot = isShowShoot;
                // Each start creates a new timer in the shared field. A press while a countdown is
                // still pending cancels it above instead.
                timer = new CountDownTimer(timeSeconds * 1000, 1000) {

                    // 参数1：总时长(毫秒)，参数2：间隔时间
                    @Override
                    public void onTick(long l) {
                        // 计时过程执行的方法
                        if (finalIsShowShoot) {
                            tv_timeh.setVisibility(View.VISIBLE);
                        }
                        // Shows whole seconds left, rounded down from the remaining milliseconds.
                        tv_timeh.setText(l / 1000L + "");
                    }

                    @Override
                    public void onFinish() {
                        // 计时完毕执行的方法
                        autoScrollViewh.setType(0);
                        autoScrollViewh.setScrolled(true);
                        tv_timeh.setVisibility(View.GONE);
                        // Clears the shared field only if it still refers to this timer, so a
                        // newer timer stored there is kept.
                        if (timer == this) {
                            timer = null;
                        }

                    }

                }.start();
                image_h_start.setImageResource(R.mipmap.xuanfu_stop_icon);
            }

        });


        //自动滚动
        image_auto_start.setOnClickListener(v -> {

            if (mmkv.decodeLong("xfSpeed") != 0) {
                autoScrollView.setSpeed(mmkv.decodeLong("xfSpeed"));
            } else {
                autoScrollView.setSpeed(30);
            }
            boolean isScrolled = autoScrollView.isScrolled();
            if (isScrolled) {
                autoScrollView.setType(-1);
                autoScrollView.setScrolled(false);
                image_auto_start.setImageResource(R.mipmap.xuanfu_start_icon);
            } else {
                //定时显示
                int timeTcShoot = mmkv.decodeInt("xfcShoot", 3);
                int timeSeconds = 0;
                boolean isShowShoot = false;
                // Vertical counterpart that uses the scroll Y offset; this handler has no branch
                // that cancels a pending countdown, and starting replaces whatever timer the
                // shared field held.
                int fl = autoScrollView.getScrollY();
                if (fl == 0) {
                    timeSeconds = timeTcShoot;
                    isShowShoot = true;
                    tv_time.setText(timeSeconds + "");
                } else {
                    timeSeconds = Integer.parseInt("0");
                    tv_time.setText(timeSeconds + "");
                    isShowShoot = false;
                    tv_time.setVisibility(View.GONE);

                }

                boolean finalIsShowShoot = isShowShoot;
                timer = new CountDownTimer(timeSeconds * 1000, 1000) {

                    // 参数1：总时长(毫秒)，参数2：间隔时间
                    @Override
                    public void onTick(long l) {
                        // 计时过程执行的方法
                        if (finalIsShowShoot) {
                            tv_time.setVisibility(View.VISIBLE);
                        }
                        tv_time.setText(l / 1000L + "");

                    }

                    @Override
                    public void onFinish() {
                        // 计时完毕执行的方法
                        autoScrollView.setType(0);
                        autoScrollView.setScrolled(true);
                        tv_time.setVisibility(View.GONE);
                        if (timer == this) {
                            timer = null;
                        }


                    }

                }.start();

                image_auto_start.setImageResource(R.mipmap.xuanfu_stop_icon);
            }

        });

        //重新开始
        imageRestartH.setOnClickListener(v -> autoScrollViewh.reSetPosition());

        //上一页
        imageBeforeH.setOnClickListener(v -> autoScrollViewh.upScroll());

        //向下按钮
        imaegNextH.setOnClickListener(v -> autoScrollViewh.dowmScroll());

        //重新开始
        imageRestart.setOnClickListener(v -> autoScrollView.reSetPosition());

        //上一页
        imageBefore.setOnClickListener(v -> autoScrollView.upScroll());

        //向下按钮
        imaegNext.setOnClickListener(v -> autoScrollView.dowmScroll());
        // Applied after the wiring because setAiStatus changes the visibility of the buttons bound
        // above and starts or stops recognition.
        setAiStatus(aiIsOpen);

    }

    /**
     * 设置ai提词状态
     *
     * @param aiIsOpen
     */
    public void setAiStatus(boolean aiIsOpen) {
        // Turning AI on starts recognition with a 100 ms endpoint timeout and hides the manual
        // scroll controls in both layouts, since position then follows speech; turning it off
        // stops recognition and shows them again. In both cases the view resets so that colours
        // and line data are refreshed.
        this.aiIsOpen = aiIsOpen;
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


    private void startSettingService() {

        Intent service = new Intent(this, SettingService.class);
        stopService(service);

        service.putExtra("id", id);
        service.putExtra("token", token);
        service.putExtra("accountId", accountId);

        startService(service);
    }

    private void startOpenThridService() {

        Intent serviceOpenThrird = new Intent(this, OpenThridService.class);
        stopService(serviceOpenThrird);
        startService(serviceOpenThrird);
    }

    private void closeGoToXFCActivity() {

        // Only when the app is in the background is its launch intent started from the application
        // context, bringing the app forward as the overlay closes.
        boolean onForground = AppManager.isOnForground(getApplicationContext());
        if (onForground) {
            Log.e("fhxx", "前台");
        } else {
            Log.e("fhxx", "后台");

            PackageManager packageManager = getApplicationContext().getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage("com.meldarel.prompt");
            getApplicationContext().startActivity(intent);
        }
    }


    private void big() {
        Log.e("fhxx", "xfsWidth--->" + mmkv.decodeInt("xfsWidth"));
        // Restores the saved size, or 338 dp square when none was saved, at 14 dp by 80 dp from
        // the top left. The flag value used here differs from the one set in onCreate.
        if (mmkv.decodeInt("xfsWidth") != 0) {
            viewWidth = mmkv.decodeInt("xfsWidth");
            viewHeight = mmkv.decodeInt("xfsHeight");
        } else {
            viewWidth = DisplayUtil.dp2px(getApplicationContext(), 338);
            viewHeight = DisplayUtil.dp2px(getApplicationContext(), 338);
        }
        layoutParams.format = 1;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.flags = 40;
        layoutParams.width = viewWidth;
        layoutParams.height = viewHeight;
        layoutParams.x = DisplayUtil.dp2px(getApplicationContext(), 14);
        layoutParams.y = DisplayUtil.dp2px(getApplicationContext(), 80);

        windowManager.updateViewLayout(inflate, layoutParams);
    }

    private void small() {
        // Shrinks the window to 90 by 55 dp, pinned to the right edge 200 dp from the top. The
        // expand button gets a vertical-only drag listener here, matching that anchoring, and the
        // reset re-measures lines as after other size changes.
        image_big.setOnTouchListener(new SmallOnTouchListener());

        viewWidth = DisplayUtil.dp2px(getApplicationContext(), 90);
        viewHeight = DisplayUtil.dp2px(getApplicationContext(), 55);
        layoutParams.format = 1;
        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        layoutParams.flags = 40;
        layoutParams.width = viewWidth;
        layoutParams.height = viewHeight;
        layoutParams.x = DisplayUtil.dp2px(getApplicationContext(), 0);
        layoutParams.y = DisplayUtil.dp2px(getApplicationContext(), 200);

        windowManager.updateViewLayout(inflate, layoutParams);
        scrollViewResetPosition();
    }

    private void initReceiver() {
        // An existing receiver object is reused. The filter covers the ten remote-key actions and
        // the three screen events handled in BLECmdBroadcastReceiver.
        if (null == mBleCmdBroadcastReceiver) {
            mBleCmdBroadcastReceiver = new BLECmdBroadcastReceiver();
        }
        // 监听摇杆按键及屏幕状态广播
        IntentFilter mBleCtlIntentFilter = new IntentFilter();
        mBleCtlIntentFilter.addAction("BLE_ACTION_X_CMD");
        mBleCtlIntentFilter.addAction("BLE_ACTION_Y_CMD");
        mBleCtlIntentFilter.addAction("BLE_ACTION_A_CMD");
        mBleCtlIntentFilter.addAction("BLE_ACTION_B_CMD");
        mBleCtlIntentFilter.addAction("BLE_ACTION_UP_CMD");
        mBleCtlIntentFilter.addAction("BLE_ACTION_DOWM_CMD");
        mBleCtlIntentFilter.addAction("BLE_ACTION_LEFT_CMD");
        mBleCtlIntentFilter.addAction("BLE_ACTION_RIGHT_CMD");
        mBleCtlIntentFilter.addAction("BLE_ACTION_OK_CMD");
        mBleCtlIntentFilter.addAction("BLE_ACTION_MENU_CMD");
        mBleCtlIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        mBleCtlIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mBleCtlIntentFilter.addAction(Intent.ACTION_USER_PRESENT);
        mBleCtlIntentFilter.setPriority(1000);
        registerReceiver(mBleCmdBroadcastReceiver, mBleCtlIntentFilter);
    }

    @Override
    public void onServiceConnected() {
        // Runs after onCreate once the system binds the service. Registering with EventBus
        // delivers stored sticky events at once, while isInitialized is still false, so
        // onMoonStickyEvent drops them; a start intent that arrived earlier is handled only after
        // isInitialized is set.
        super.onServiceConnected();
        Log.d(TAG, "================= onServiceConnected - 辅助功能服务已连接 =================");
        try {

            //注册EventBus订阅者
            Log.d(TAG, "注册EventBus...");
            EventBus.getDefault().register(this);

            Log.d(TAG, "初始化语音识别...");
            initSpeechRecognition();

            Log.d(TAG, "onServiceConnected 初始化完成！");
            isInitialized = true;

            // 如果有待处理的Intent，现在处理它
            if (pendingIntent != null) {
                Log.d(TAG, "处理待处理的Intent...");
                // Only the last intent received before connection is kept, because onStartCommand
                // overwrites pendingIntent.
                handleStartCommand(pendingIntent);
                pendingIntent = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "onServiceConnected 初始化出错: " + e.getMessage(), e);
        }
    }

    /**
     * 创建前台服务通知
     */
    public void showBotifyChannel() {
        // Acts only on API 26 and above: it creates channel 1 at low importance and moves the
        // service to the foreground with notification id 1, whose tap intent targets this service.
        Log.d(TAG, "showBotifyChannel - 开始显示前台服务通知");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //Android 8.0及以上需要通知渠道
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            //创建渠道
            NotificationChannel channel = new NotificationChannel("1", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(channel);
            PendingIntent pendingIntent = PendingIntent.getService(this, 0,
                    new Intent(this, FloatingAccessibilityService_fix.class), PendingIntent.FLAG_IMMUTABLE);

            Notification notification = new Notification.Builder(getApplicationContext(), "1")
                    .setContentTitle("提词器服务运行中")
                    .setContentText("AI语音识别已就绪")
                    .setSmallIcon(R.mipmap.app_logo)
                    .setContentIntent(pendingIntent)

                    .build();
            startForeground(1, notification);
            Log.d(TAG, "前台服务通知创建成功");
        }
    }

    private void initSpeechRecognition() {
        // The event manager and listener are created even without microphone permission or with AI
        // off, so a later setAiStatus(true) can start recognition on the same manager; errors are
        // only logged.
        Log.d(TAG, "================= 初始化语音识别开始 =================");
        try {
            asr = EventManagerFactory.create(this, "asr");
            Log.d(TAG, "EventManager 创建成功");

            // 注册回调函数
            initThisListen();
            Log.d(TAG, "事件监听器注册成功");

            if (hasRecordPermission()) {
                Log.d(TAG, "✅ 有录音权限");
                if (aiIsOpen) {
                    Log.d(TAG, "✅ AI提词已开启，开始语音识别");
                    speechStart(100);
                    Log.d(TAG, "================= 语音识别已启动 =================");
                } else {
                    Log.d(TAG, "⚠️  AI提词未开启，语音识别不启动");
                }
            } else {
                Log.e(TAG, "❌ 没有录音权限！");
            }
        } catch (Exception e) {
            Log.e(TAG, "❌ 初始化语音识别出错: " + e.getMessage(), e);
        }
        Log.d(TAG, "================= 初始化语音识别结束 =================");
    }


    /**
     * 检查录音权限
     */
    private boolean hasRecordPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 回调类函数,SDK层回调到APP层
     */
    private void initThisListen() {
        // Forwards recognition events to the matching methods. While isOpen is true, each asr.exit
        // starts a new session with the last endpoint timeout and a fresh result list, so
        // listening continues until stopSpeech clears isOpen.
        EventListener asrListener = new EventListener() {
            @Override
            public void onEvent(String name, String params, byte[] data, int offset, int length) {
                Log.d(TAG, "onEvent: " + name);
                // 识别会话结束后自动重新开始
                if (isOpen && name.equals("asr.exit")) {
                    start(endpointTimeout);
                    asrResult = new ArrayList<>();
                }
                if (name.equals("asr.ready")) {
                    Log.d(TAG, "onEvent: CALLBACK_EVENT_ASR_READY");
                    asrReadyListen();
                }
                if (name.equals("asr.partial")) {

                    // 识别相关的结果都在这里
                    Log.d(TAG, "onEvent: " + params);
                    // Final and partial results both arrive under asr.partial and are told apart
                    // by the key in params. Every non-empty result is appended to asrResult, which
                    // therefore holds the session's growing partials and its finals.
                    if (params != null && !params.isEmpty()) {
                        if (params.contains("\"final_result\"")) {
                            // 一句话的最终识别结果
                            String originalResult = parserRecordResult(params);
                            if (!originalResult.equals("")) {
                                asrResult.add(originalResult);
                                asrFinishResultListen(originalResult, asrResult);
                            }
                        } else if (params.contains("\"partial_result\"")) {
                            // 一句话的临时识别结果
                            String originalResult = parserRecordResult(params);
                            if (!originalResult.equals("")) {
                                asrResult.add(originalResult);
                                asrPartialResultListen(originalResult, asrResult);
                            }
                        }
                    }
                }
            }
        };
        asr.registerListener(asrListener);

    }

    /**
     * 解析语音识别回调
     *
     * @param originResult
     * @return
     */
    private String parserRecordResult(String originResult) {
        // Takes the text from the first [ to the following comma and drops two characters at each
        // end, the bracket and quote pairs. Example: for params containing ["hello"], the match is
        // ["hello"], of 10 characters, and substring(2, 7) yields hello. No match gives an empty
        // string, which callers skip.
        Pattern p = Pattern.compile("\\[(.*?),");
        Matcher m = p.matcher(originResult);
        if (m.find()) {
            int startIndexL = m.group(0).indexOf("[");
            int endIndexL = m.group(0).indexOf(",");
            return m.group(0).substring(startIndexL + 2, endIndexL - 2);
        }
        return "";
    }

    /**
     * Last timeout passed to speechStart, reused when asr.exit restarts a session; it is 500 until
     * speechStart runs.
     */
    private int endpointTimeout = 500;

    /**
     * 开始识别语音
     *
     * @param timeout 自动静音检测时间
     */
    protected void speechStart(int timeout) {
        // isOpen must be true for the asr.exit handler to keep restarting sessions.
        isOpen = true;
        start(timeout);
        endpointTimeout = timeout;
    }

    private void start(int timeout) {
        Log.d(TAG, "================= 开始语音识别会话 =================");
        try {
            // Builds the session settings on top of AuthUtil.getParam(), runs AutoCheck on them,
            // whose handler only logs an error message when one is reported, then sends asr.start
            // with the settings as JSON. Any exception is logged, and no session starts.
            Map<String, Object> params = AuthUtil.getParam();
            Log.d(TAG, "配置语音识别参数...");

            // 不回调音量事件
            params.put("accept-audio-volume", false);
            params.put("vad.endpoint-timeout", timeout); // 自动静音检测时间
            params.put("vad", "dnn");
            params.put("pid", 15373);

            Log.d(TAG, "音频源配置: MediaRecorder.AudioSource.MIC (值=1)");
            Log.d(TAG, "✅ 注意：此配置允许与相机录音共享音频源");
            int audioSourceValue = 1; // MediaRecorder.AudioSource.MIC
            params.put("audio.source", audioSourceValue);

            // 采样率16000Hz
            params.put("sample", 16000);
            Log.d(TAG, "采样率: 16000Hz");

            new AutoCheck(getApplicationContext(), new Handler() {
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
            }, false).checkAsr(params);

            String json = new JSONObject(params).toString();
            Log.d(TAG, "最终配置参数: " + json);
            asr.send("asr.start", json, null, 0, 0);
            Log.d(TAG, "================= 语音识别会话已启动 =================");
        } catch (Exception e) {
            Log.e(TAG, "❌ 启动语音识别出错: " + e.getMessage(), e);
        }
    }

    /**
     * 停止识别语音
     */
    protected void stopSpeech() {
        // isOpen goes false first, so the asr.exit that follows the stop does not start a new
        // session.
        isOpen = false;
        if (asr != null) {
            asr.send("asr.stop", null, null, 0, 0);
        }

    }

    //语音识别开关
    private boolean isOpen = true;


    /**
     * Moves the whole window by the raw finger movement since the previous event, so the offset
     * builds up step by step. Returning false leaves the event to the view's own handling.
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
                case MotionEvent.ACTION_MOVE:
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    Log.e("fhxx", "滑动后x--->" + nowX);
                    Log.e("fhxx", "滑动后y-->" + nowY);

                    // Example: a move from 300 to 320 in X adds 20 px to layoutParams.x.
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
     * Vertical-only variant used for the collapsed window.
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
     * Resizes the window: the new size is the base width and height plus the finger offset from
     * the down point, capped at windowWidth and windowHeight from the start intent. It consumes
     * every event.
     */
    private class SuoFangOnTouchListener implements View.OnTouchListener {
        private int x;
        private int y;


        int movedX;
        int movedY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    Log.e("fhxx", "滑动前x--->" + x);
                    Log.e("fhxx", "滑动前y-->" + y);
                    // 按下时也按当前尺寸刷新布局
                case MotionEvent.ACTION_MOVE:
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    Log.e("fhxx", "nowX--->" + nowX);
                    Log.e("fhxx", "nowY-->" + nowY);


                    // Offsets are measured from the down point, not from the previous event, so
                    // the base size stays fixed during the gesture. Example: base width 800,
                    // finger moved 50 right and a cap of 1080 give 850.
                    movedX = nowX - x;
                    movedY = nowY - y;

                    if ((width + movedX) >= windowWidth) {
                        layoutParams.width = windowWidth;
                    } else {
                        layoutParams.width = width + movedX;
                    }
                    if ((height + movedY) >= windowHeight) {
                        layoutParams.height = windowHeight;
                    } else {
                        layoutParams.height = height + movedY;
                    }

                    // 更新悬浮窗控件布局
                    windowManager.updateViewLayout(inflate, layoutParams);
                    Log.e("fhxx", "viewWidth--->" + layoutParams.width + "\n" + "viewHeight--->" + layoutParams.height);
                    break;

                case MotionEvent.ACTION_UP:

                    // Release makes the new size the base for the next gesture and persists it;
                    // the reset then re-measures lines for the new width.
                    width = layoutParams.width;
                    height = layoutParams.height;
                    mmkv.encode("xfsWidth", width);
                    mmkv.encode("xfsHeight", height);
                    scrollViewResetPosition();
                    break;

                default:
                    break;
            }
            return true;
        }

    }

    /**
     * Layout params of the two text views and of the reading-zone blocks above or beside them,
     * changed in place when the reading-zone percentage is applied.
     */
    LinearLayout.LayoutParams layoutParamsTv;
    RelativeLayout.LayoutParams layoutParamsQk;
    LinearLayout.LayoutParams layoutParamsTvH;
    RelativeLayout.LayoutParams layoutParamsQkH;

    private AutoScrollView autoScrollView; //垂直滚动控件
    private AutoHScrollView autoScrollViewh;//水平滚动控件
    private ImageView image_close, image_close_little, image_rotation, image_auto_start, image_heng_xz;
    private ImageView image_big, image_small, image_suofang, image_setting, image_open_other;
    private ImageView image_h_setting, image_h_open_other;
    private ImageView image_h_sf, image_h_start, image_h_ls, image_h_close;
    private AlignTextView tv_content;
    private TextView tv_time, tv_timeh;
    private TextView tv_jishou;
    private View view_qukuai;
    private View view_qukuai_h;


    private ImageView imageRestartH, imageBeforeH, imaegNextH;
    private ImageView imageRestart, imageBefore, imaegNext;

    private RelativeLayout ll_all;
    /**
     * Root overlay view; null until showFloatingWindow inflates it and again after releaseReceiver
     * removes it.
     */
    View inflate;

    /**
     * Window size last chosen by big or a rotation handler; onCreate seeds it from width and
     * height.
     */
    int viewWidth;
    int viewHeight;

    /**
     * Set when onServiceConnected finishes setup and cleared in releaseReceiver; it gates start
     * intents and EventBus messages.
     */
    private boolean isInitialized = false;
    private Intent pendingIntent = null;  // 保存待处理的Intent

    /**
     * Screen bounds from the start intent, used as the resize cap; 0 when the intent lacks them.
     */
    int windowWidth;
    int windowHeight;


    @Override
    public void onCreate() {
        // Prepares the state that does not need the accessibility connection: MMKV, the
        // WindowManager, the overlay layout params and the broadcast receiver. The view itself is
        // added later, from handleStartCommand.
        super.onCreate();
        Log.d(TAG, "================= FloatingAccessibilityService onCreate 开始 =================");
        isStarted = true;

        mmkv = MMKV.defaultMMKV();

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        layoutParams = new WindowManager.LayoutParams();
        // API 26 and above require TYPE_APPLICATION_OVERLAY for app overlays; older versions use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

        }
        aiIsOpen = mmkv.decodeBool("xfcAiOpen", false);
        Log.d(TAG, "AI提词开关状态: " + aiIsOpen);

        // A size saved by an earlier resize takes precedence; otherwise the window starts at 338
        // by 340 dp.
        if (mmkv.decodeInt("xfsWidth") != 0) {
            width = mmkv.decodeInt("xfsWidth");
            height = mmkv.decodeInt("xfsHeight");
        } else {
            width = DisplayUtil.dp2px(getApplicationContext(), 338);
            height = DisplayUtil.dp2px(getApplicationContext(), 340);
        }
        viewWidth = width;
        viewHeight = height;
        layoutParams.format = 1;
        // 默认位置
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.flags = 168;
        layoutParams.width = viewWidth;
        layoutParams.height = viewHeight;
        layoutParams.x = DisplayUtil.dp2px(getApplicationContext(), 14);
        layoutParams.y = DisplayUtil.dp2px(getApplicationContext(), 80);

        Log.d(TAG, "悬浮窗参数 - width: " + width + ", height: " + height);
        initReceiver();
        Log.d(TAG, "广播接收器已初始化");
        Log.d(TAG, "================= FloatingAccessibilityService onCreate 完成 =================");
    }


    /**
     * 连接蓝牙
     */
    public void autoOpenBle() {
        // Asks FastBleManagerSvr to connect the bound device first, then, with Bluetooth
        // permission and still no connection, moves on to a scan.
        FastBleManagerSvr.boundedDeviceConnectGatt(this);
        if (FastBleManagerSvr.hasBluetoothPermission(this)) {
            boolean flag = FastBleManagerSvr.isBleConnetStatue();
            if (!flag) {
                enableBluetooth();
            }
        }
    }

    /**
     * 蓝牙已打开时执行扫描
     */
    private void enableBluetooth() {
        Log.d(TAG, "enableBluetooth");
        // Scans only when the adapter is already on; the support check only logs.
        if (!BleManager.getInstance().isBlueEnable()) {
            Log.d(TAG, "no enableBluetooth");
        } else {
            Log.d(TAG, "isBleEnable");
            boolean supportBle = BleManager.getInstance().isSupportBle();
            boolean blueEnable = BleManager.getInstance().isBlueEnable();
            if (supportBle) {
                Log.d(TAG, "isSupport");
            } else {
                Log.d(TAG, "NO isSupport");
            }
            if (blueEnable) {
                FastBleManagerSvr.startScanBle(this);
                Log.d(TAG, " BleManager.startScan");
            }
        }
    }


    private void autoHStartCmd() {

        // Remote-key version of the horizontal start button: same speed and countdown rules,
        // without the branch that cancels a pending countdown.
        if (mmkv.decodeLong("xfSpeed") != 0) {
            autoScrollViewh.setSpeed(mmkv.decodeLong("xfSpeed"));
        } else {
            autoScrollViewh.setSpeed(30);
        }
        boolean isScrolled = autoScrollViewh.isScrolled();
        if (isScrolled) {
            autoScrollViewh.setType(-1);
            autoScrollViewh.setScrolled(false);
            image_h_start.setImageResource(R.mipmap.xuanfu_start_icon);
        } else {
            //定时显示
            int timeTcShoot = mmkv.decodeInt("xfcShoot", 3);
            int timeSeconds = 0;
            boolean isShowShoot = false;
            int flH = autoScrollViewh.getScrollX();
            Log.d("flH", "onViewClick: " + flH);
            if (flH == 0) {
                timeSeconds = timeTcShoot;
                isShowShoot = true;
                tv_timeh.setText(timeSeconds + "");
            } else {
                tv_timeh.setText("-1");
                isShowShoot = false;
                tv_timeh.setVisibility(View.GONE);
            }
            boolean finalIsShowShoot = isShowShoot;
            timer = new CountDownTimer(timeSeconds * 1000, 1000) {

                // 参数1：总时长(毫秒)，参数2：间隔时间
                @Override
                public void onTick(long l) {
                    // 计时过程执行的方法
                    if (finalIsShowShoot) {
                        tv_timeh.setVisibility(View.VISIBLE);
                    }
                    tv_timeh.setText(l / 1000L + "");
                }

                @Override
                public void onFinish() {
                    // 计时完毕执行的方法
                    if (timer == this) {
                        timer = null;
                    }
                    autoScrollViewh.setType(0);
                    autoScrollViewh.setScrolled(true);
                    tv_timeh.setVisibility(View.GONE);

                }

            }.start();
            image_h_start.setImageResource(R.mipmap.xuanfu_stop_icon);
        }
    }

    private void autoStartCmd() {
        // Remote-key version of the vertical start button, with the same speed and countdown
        // rules.
        if (mmkv.decodeLong("xfSpeed") != 0) {
            autoScrollView.setSpeed(mmkv.decodeLong("xfSpeed"));
        } else {
            autoScrollView.setSpeed(30);
        }
        boolean isScrolled = autoScrollView.isScrolled();
        if (isScrolled) {
            autoScrollView.setType(-1);
            autoScrollView.setScrolled(false);
            image_auto_start.setImageResource(R.mipmap.xuanfu_start_icon);
        } else {
            //定时显示
            int timeTcShoot = mmkv.decodeInt("xfcShoot", 3);
            int timeSeconds = 0;
            boolean isShowShoot = false;
            int fl = autoScrollView.getScrollY();
            if (fl == 0) {
                timeSeconds = timeTcShoot;
                isShowShoot = true;
                tv_time.setText(timeSeconds + "");
            } else {
                timeSeconds = Integer.parseInt("0");
                tv_time.setText(timeSeconds + "");
                isShowShoot = false;
                tv_time.setVisibility(View.GONE);

            }

            boolean finalIsShowShoot = isShowShoot;
            timer = new CountDownTimer(timeSeconds * 1000, 1000) {

                // 参数1：总时长(毫秒)，参数2：间隔时间
                @Override
                public void onTick(long l) {
                    // 计时过程执行的方法
                    if (finalIsShowShoot) {
                        tv_time.setVisibility(View.VISIBLE);
                    }
                    tv_time.setText(l / 1000L + "");

                }

                @Override
                public void onFinish() {
                    // 计时完毕执行的方法
                    if (timer == this) {
                        timer = null;
                    }
                    autoScrollView.setType(0);
                    autoScrollView.setScrolled(true);
                    tv_time.setVisibility(View.GONE);


                }

            }.start();

            image_auto_start.setImageResource(R.mipmap.xuanfu_stop_icon);
        }
    }

    /**
     * 切换到下一条台词
     */
    private void nextDirWordsTvMsg() {
        // With an empty list it only shows a toast, which includes the time before
        // getWordsLinesDatas has answered.
        if (wordsLinesDataList != null && wordsLinesDataList.size() != 0) {
            // The first press syncs wordIndex from wordId, since the index computed when the
            // window opened may predate the list load.
            if (isFirstEntry) {
                wordIndex = getWordsIndex();
                isFirstEntry = false;
            }
            wordIndex++;
            // At the end, the first press only warns and leaves wordIndex one past the last entry;
            // the next press goes beyond it and wraps to 0. Example with 3 scripts: index 2
            // becomes 3 and warns, then 4 wraps to 0.
            if (wordsLinesDataList.size() <= wordIndex) {
                if (wordsLinesDataList.size() == wordIndex) {
                    ToastShort("已经到最后一条了，再按一次回到第一条。");
                    return;
                }
                wordIndex = 0;

            }
            ToastShort(wordsLinesDataList.get(wordIndex).getTitle());
            content = wordsLinesDataList.get(wordIndex).getContent();
            // Both views get the new script, then scrolling stops and returns to the top;
            // lastIndex is not reset here.
            tv_content.setText(content);
            tv_vertical.setText(content);

            resetScrollStatus();

        } else {
            ToastShort("next is empty!");
        }
    }


    private void ToastShort(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private Boolean isFirstEntry = true;

    /**
     * 重置滚动状态
     */
    private void resetScrollStatus() {
        // Stops auto scrolling in both views, restores both start icons and scrolls both back to
        // the start.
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
     * Default MMKV instance, set in onCreate; every persisted setting in this class goes through
     * it.
     */
    private MMKV mmkv;

    /**
     * 判断apk是否已经安装
     *
     * @param context
     * @param packageName
     * @return
     */
    public static boolean checkAppInstalled(Context context, String packageName) {
        // Null or empty names return false without a lookup; otherwise the result is whether
        // PackageManager resolves the name.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged: ");
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 服务启动命令处理
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY makes the system recreate the service after it is killed and call this
        // method with a null intent, which handleStartCommand answers with values from MMKV.
        Log.d(TAG, "onStartCommand called");

        // 如果服务未初始化完毕，保存Intent等待处理
        if (!isInitialized) {
            Log.d(TAG, "服务尚未初始化，暂存Intent");
            // Only the latest intent is kept while waiting.
            pendingIntent = intent;
            return START_STICKY;
        }

        // 服务已初始化，直接处理Intent
        handleStartCommand(intent);
        return START_STICKY;
    }

    /**
     * 处理启动命令的Intent
     */
    private void handleStartCommand(Intent intent) {
        Log.d(TAG, "handleStartCommand - 开始处理Intent");
        // Extras missing from the intent fall back to 0 or null.
        if (intent != null) {
            windowWidth = intent.getIntExtra("width", 0);
            windowHeight = intent.getIntExtra("height", 0);
            content = intent.getStringExtra("content");
            id = intent.getIntExtra("id", 0);
            wordId = intent.getIntExtra("wordId", 0);
            token = intent.getStringExtra("token");
            accountId = intent.getStringExtra("accountId");
            Log.e("fhxx", accountId + "<------->" + windowHeight + "----" + content);
            Log.d(TAG, "Received parameters - content: " + content + ", dirId: " + id + ", wordId: " + wordId + ", width: " + windowWidth + ", height: " + windowHeight);
        } else {
            // 如果 intent 为 null，使用 MMKV 中存储的默认值
            Log.w(TAG, "Intent is null, using default values from MMKV");
            // In the null case token and accountId keep their previous values.
            windowWidth = mmkv.decodeInt("windowWidth", 0);
            windowHeight = mmkv.decodeInt("windowHeight", 0);
            content = mmkv.decodeString("content", "");
            id = mmkv.decodeInt("id", 0);
            wordId = mmkv.decodeInt("wordId", 0);
        }

        showFloatingWindow();
        Log.d(TAG, "handleStartCommand - 处理完成");
    }

    /**
     * 显示悬浮窗视图
     */
    private void showFloatingWindow() {
        // 如果View已经添加，只需要更新内容
        if (isViewAdded) {
            Log.d(TAG, "悬浮窗已经显示，只更新内容");
            updateContent();
            return;
        }

        // 检查悬浮窗权限
        if (Settings.canDrawOverlays(this)) {
            // Without overlay permission nothing is inflated and the view fields stay null, but
            // the script list is still requested below.
            Log.d(TAG, "创建悬浮窗视图...");
            //加载布局
            inflate = LayoutInflater.from(this).inflate(R.layout.service_scrollview, null);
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
            tv_content = (AlignTextView) inflate.findViewById(R.id.tv_content);
            autoScrollView = (AutoScrollView) inflate.findViewById(R.id.autoScrollView);
            view_qukuai = (View) inflate.findViewById(R.id.view_qukuai);
            llTitle = (LinearLayout) inflate.findViewById(R.id.llTitle);
            tv_time = (TextView) inflate.findViewById(R.id.tv_time);
            image_open_other = (ImageView) inflate.findViewById(R.id.image_open_other);
            //横向
            rl_shu = (RelativeLayout) inflate.findViewById(R.id.rl_shu);
            rl_heng = (RelativeLayout) inflate.findViewById(R.id.rl_heng);
            image_heng_xz = (ImageView) inflate.findViewById(R.id.image_heng_xz);
            autoScrollViewh = (AutoHScrollView) inflate.findViewById(R.id.autoScrollViewh);
            tv_timeh = (TextView) inflate.findViewById(R.id.tv_timeh);

            image_h_start = (ImageView) inflate.findViewById(R.id.image_h_start);
            imageRestartH = (ImageView) inflate.findViewById(R.id.image_h_restart);
            imageBeforeH = (ImageView) inflate.findViewById(R.id.image_h_before);
            imaegNextH = (ImageView) inflate.findViewById(R.id.image_h_next);
            tv_vertical = (MultiTextView) inflate.findViewById(R.id.tv_vertical);
            image_h_sf = (ImageView) inflate.findViewById(R.id.image_h_sf);
            image_h_close = (ImageView) inflate.findViewById(R.id.image_h_close);
            image_h_ls = (ImageView) inflate.findViewById(R.id.image_h_ls);
            image_h_setting = (ImageView) inflate.findViewById(R.id.image_h_setting);
            view_qukuai_h = (View) inflate.findViewById(R.id.view_qukuai_h);
            image_h_open_other = (ImageView) inflate.findViewById(R.id.image_open_other_h);

            // These params objects are changed in place whenever the reading-zone percentage
            // changes.
            layoutParamsTv = (LinearLayout.LayoutParams) tv_content.getLayoutParams();

            layoutParamsQk = (RelativeLayout.LayoutParams) view_qukuai.getLayoutParams();

            layoutParamsTvH = (LinearLayout.LayoutParams) tv_vertical.getLayoutParams();

            layoutParamsQkH = (RelativeLayout.LayoutParams) view_qukuai_h.getLayoutParams();
            Log.d(TAG, "添加悬浮窗到WindowManager...");
            // isViewAdded is set right after adding, so a later start intent only updates the
            // text.
            windowManager.addView(inflate, layoutParams);
            isViewAdded = true;  // 标记View已添加

            // Touches on the root view drag the window.
            inflate.setOnTouchListener(new FloatingOnTouchListener());

            // Background alpha comes from xfBgAlpha, with 125 when unset.
            if (mmkv.decodeInt("xfBgAlpha") != 0) {
                rl_view.getBackground().setAlpha(mmkv.decodeInt("xfBgAlpha"));
            } else {
                rl_view.getBackground().setAlpha(125);
            }
            tv_content.setText(content);
            tv_vertical.setText(content);
            // MMKV returns 0 for an absent key, so this test passes in that case and the size
            // defaults to 45.
            if (mmkv.decodeInt("xfTvSize") != -1) {
                tv_content.setTextSize(mmkv.decodeInt("xfTvSize", 45));
                tv_vertical.setTextSize(mmkv.decodeInt("xfTvSize", 45));

            }
            // Line spacing applies to tv_content only; an absent key adds 0 extra spacing.
            if (mmkv.decodeInt("xfLineSpace") != -1) {
                tv_content.setLineSpacing(mmkv.decodeInt("xfLineSpace"), 1);
            }
            if (mmkv.decodeInt("xfTvClr") != 0) {
                tv_content.setTextColor(getApplicationContext().getResources().getColor(mmkv.decodeInt("xfTvClr")));
                tv_vertical.setTextColor(getApplicationContext().getResources().getColor(mmkv.decodeInt("xfTvClr")));

            }
            // The reading-zone percentage xfcTop sizes the top block and the text's top margin
            // from the window height, and the side block and left margin of the horizontal layout
            // from the width. Example: a height of 1000 px at 20 gives 200 px.
            if (mmkv.decodeInt("xfcTop") != 0) {
                int progress = mmkv.decodeInt("xfcTop");

                layoutParamsQk.height = layoutParams.height * progress / 100;
                layoutParamsTv.topMargin = layoutParams.height * progress / 100;
                view_qukuai.setLayoutParams(layoutParamsQk);
                tv_content.setLayoutParams(layoutParamsTv);
                //横向
                layoutParamsQkH.width = layoutParams.width * progress / 100;
                layoutParamsTvH.leftMargin = layoutParams.width * progress / 100;
                view_qukuai_h.setLayoutParams(layoutParamsQkH);
                tv_vertical.setLayoutParams(layoutParamsTvH);
            }
            onViewClick();
        }

        // The list request is asynchronous, so getWordsIndex below searches the list held before
        // the response arrives; nextDirWordsTvMsg recomputes the index on first use.
        getWordsLinesDatas(id + "");

        wordIndex = getWordsIndex();
        Log.d(TAG, "悬浮窗初始化完成");
    }

    /**
     * 更新悬浮窗内容（当View已经显示时）
     */
    private void updateContent() {
        Log.d(TAG, "更新悬浮窗内容: " + content);
        // Skipped while the text views are unbound; otherwise sets the new script and reloads the
        // list as showFloatingWindow does.
        if (tv_content != null && tv_vertical != null) {
            tv_content.setText(content);
            tv_vertical.setText(content);
            getWordsLinesDatas(id + "");
            wordIndex = getWordsIndex();
            Log.d(TAG, "内容更新完成");
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    public void onMoonStickyEvent(MessageEvent messageEvent) {
        // Applies a settings message, such as those posted by BLECmdBroadcastReceiver. Each field
        // set to -1 is left alone, and applied values are stored in MMKV so that a new window
        // starts with them; sticky delivery replays the last message when this subscriber
        // registers.
        if (!isInitialized) {
            Log.d(TAG, "服务尚未初始化，忽略EventBus消息");
            return;
        }

        if (null == messageEvent) {
            Log.w(TAG, "messageEvent is null");
            return;
        }

        // Text size is applied to both views and stored under xfTvSize, the key the remote
        // receiver steps from.
        if (messageEvent.getTvSize() != -1) {
            Log.e("fhxx", messageEvent.getTvSize() + "");
            tv_content.setTextSize(messageEvent.getTvSize());
            tv_vertical.setTextSize(messageEvent.getTvSize());

            mmkv.encode("xfTvSize", messageEvent.getTvSize());
        }
        // The colour is a resource id: it is resolved here and stored as the id.
        if (messageEvent.getTvcrl() != -1) {
            tv_content.setTextColor(getApplicationContext().getResources().getColor(messageEvent.getTvcrl()));
            tv_vertical.setTextColor(getApplicationContext().getResources().getColor(messageEvent.getTvcrl()));

            mmkv.encode("xfTvClr", messageEvent.getTvcrl());
        }

        if (messageEvent.isStopAuto()) {
            autoScrollView.setScrolled(false);
        }
        if (messageEvent.getBgTran() != -1) {
            int progress = 0;
            // Steps 0 to 9 each remove 10 percent of full alpha, rounded half up: 255, 229.5 to
            // 230, and so on down to 25.5 to 26. Any other step leaves progress at 0, a fully
            // transparent background.
            switch (messageEvent.getBgTran()) {
                case 0:
                    progress = 255;
                    break;
                case 1:
                    progress = 230;
                    break;
                case 2:
                    progress = 204;
                    break;
                case 3:
                    progress = 179;
                    break;
                case 4:
                    progress = 153;
                    break;
                case 5:
                    progress = 128;
                    break;
                case 6:
                    progress = 102;
                    break;
                case 7:
                    progress = 77;
                    break;
                case 8:
                    progress = 51;
                    break;
                case 9:
                    progress = 26;
                    break;
            }
            rl_view.getBackground().setAlpha(progress);

            mmkv.encode("xfBgAlpha", progress);
        }

        int speed = messageEvent.getSpeed();
        if (speed != -1) {
            if (!autoScrollView.isScrolled()) {
                autoScrollView.setScrolled(true);
            }
            // Progress 1..99 is stored and converted into the value passed to setSpeed, which
            // falls as progress rises.
            mmkv.encode("xfSpeedProgress", speed);
            // 速度进度换算为滚动间隔
            if (speed < 20) {
                // Below 20 the value is 100 minus progress, for example 10 gives 90. From 20 up it
                // is 20 minus progress/5 to two decimals, with a floor of 1: 30 gives 14, and 99
                // gives 0.2, raised to 1.
                fanPro = 100 - speed;
            } else {
                double div = MathUtils.div(speed, 5, 2);
                fanPro = new BigDecimal(20 - div)
                        .setScale(2, BigDecimal.ROUND_HALF_UP)
                        .doubleValue();
                if (fanPro < 1) {
                    fanPro = 1;
                }

            }

            Log.e("fhxx", fanPro + "<--.->zhi");
            // Scrolling is stopped, given the new value and restarted so the change takes effect;
            // after any speed change scrolling is on.
            if (autoScrollView.isScrolled()) {
                autoScrollView.setScrolled(false);
            }
            autoScrollView.setSpeed(Math.round(fanPro));
            autoScrollViewh.setSpeed(Math.round(fanPro));
            autoScrollView.setScrolled(true);

            // Stored rounded as xfSpeed, the value the start buttons read.
            mmkv.encode("xfSpeed", Math.round(fanPro));

        }
        // Reading-zone change, applied like the stored xfcTop in showFloatingWindow and saved
        // under that key.
        if (messageEvent.getIsRead() != -1) {
            int progress = messageEvent.getIsRead();
            layoutParamsQk.height = layoutParams.height * progress / 100;
            layoutParamsTv.topMargin = layoutParams.height * progress / 100;
            view_qukuai.setLayoutParams(layoutParamsQk);
            tv_content.setLayoutParams(layoutParamsTv);
            //横向
            layoutParamsQkH.width = layoutParams.width * progress / 100;
            layoutParamsTvH.leftMargin = layoutParams.width * progress / 100;
            view_qukuai_h.setLayoutParams(layoutParamsQkH);
            tv_vertical.setLayoutParams(layoutParamsTvH);

            mmkv.encode("xfcTop", progress);
        }
        if (messageEvent.getChangeContent() != "") {
            tv_content.setText(messageEvent.getChangeContent());
            tv_vertical.setText(messageEvent.getChangeContent());
        }
        Log.e("TextView: ", messageEvent.getAiIsOpen() + " ");
        // 1 turns AI prompting on and 0 turns it off; other values leave it unchanged.
        if (messageEvent.getAiIsOpen() == 1) {
            setAiStatus(true);
        }else if (messageEvent.getAiIsOpen() == 0) {
            setAiStatus(false);
        }
    }

    /**
     * 获取目录下的台词列表
     */
    public void getWordsLinesDatas(String dirId) {
        // Requests the first page of up to 200 rows, filtered by directory unless dirId is null or
        // 0.
        Map map = new HashMap<>();
        if (dirId != null && !dirId.equalsIgnoreCase("0")) {
            map.put("directory_id", dirId + "");
        }
        map.put("page", "1");
        map.put("rows", "200");
        WordsRequestDao.getInstance().getLinesList(this, map, new RxNetCallback<WordsLinesDataBean>() {
            @Override
            public void onSuccess(WordsLinesDataBean bean) {
                // Results replace the existing list. Failures are ignored and leave the
                // list as it was.
                wordsLinesDataList.clear();
                wordsLinesDataList.addAll(bean.getInfo());
            }

            @Override
            public void onError(ApiException e) {
            }
        });
    }

    /**
     * 当前台词在列表中的位置，找不到时为0
     */
    public int getWordsIndex() {
        for (int i = 0; i < wordsLinesDataList.size(); i++) {
            if (wordId == wordsLinesDataList.get(i).getId()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 滚动速度换算值
     */
    double fanPro;

    /**
     * Countdown shared by all four start paths; a new start overwrites it, and onFinish clears it
     * only if it still refers to the finishing timer.
     */
    CountDownTimer timer;
    /**
     * Press counters whose parity picks a rotation of 0 or 180 degrees in each layout.
     */
    int rotationSize = 0;
    int rotationSizeh = 0;
    RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    private RelativeLayout rl_shu, rl_heng;

    /**
     * True while the rl_heng layout is chosen; the matching and reset steps then read tv_vertical
     * instead of tv_content.
     */
    boolean isHengPing = false;

    @Override
    public void onDestroy() {
        // Stopping recognition clears isOpen, so the session's exit event does not restart
        // listening after resources are released.
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        stopSpeech();
        releaseReceiver();
    }

    @Override
    public void onInterrupt() {

    }

    /**
     * This service does not act on accessibility events or interrupts.
     */
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    /**
     * 资源回收：移除悬浮窗，注销EventBus和广播接收器
     */
    private void releaseReceiver() {
        // Each release step has its own try block, so one failure does not skip the rest.
        // Afterwards isInitialized is false, so sticky messages are ignored and start intents are
        // queued again.
        Log.d(TAG, "releaseReceiver - 开始释放资源");

        // 更新服务显示状态到MMKV
        mmkv.encode("serviceShow", false);

        // 停止自动滚动
        if (autoScrollView != null) {
            try {
                autoScrollView.setScrolled(false);
            } catch (Exception e) {
                Log.e(TAG, "Error setting autoScrollView: " + e.getMessage());
            }
        }

        // 移除悬浮窗视图
        if (windowManager != null && inflate != null) {
            try {
                // inflate and isViewAdded are cleared only after a successful removal, so a failed
                // removal leaves them set.
                windowManager.removeView(inflate);
                inflate = null;
                isViewAdded = false;
            } catch (Exception e) {
                Log.e(TAG, "Error removing view: " + e.getMessage());
            }
        }

        // 注销EventBus
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            Log.e(TAG, "Error unregistering EventBus: " + e.getMessage());
        }

        // 注销广播接收器
        if (mBleCmdBroadcastReceiver != null) {
            try {
                unregisterReceiver(mBleCmdBroadcastReceiver);
                mBleCmdBroadcastReceiver = null;
            } catch (Exception e) {
                Log.e(TAG, "Error unregistering receiver: " + e.getMessage());
            }
        }

        // 标记服务已停止
        isInitialized = false;

        Log.d(TAG, "releaseReceiver - 资源释放完成");
    }

}
