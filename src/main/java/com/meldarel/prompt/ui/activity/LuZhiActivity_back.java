/*
 * Runs a camera recording screen with a scrolling script overlay. A TXUGCRecord instance previews
 * into txCloudVideoView and records when started by a tap, a key-up or a broadcast command. The
 * script either scrolls at a fixed speed or, when AI mode is on, follows speech-recognition
 * results. Settings picked in the popup windows are written to mmkv and read back by
 * initTaiCiView, initBeautySet and initRatioView. Speech matching moves two cursors through the
 * displayed text: lastIndex for final results and partialIndex for partial ones. The line layout
 * that tvGetLineListen supplies turns a cursor into a scroll offset and a coloring split.
 */
package com.meldarel.prompt.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCRecord;
import com.meldarel.prompt.R;
import com.meldarel.prompt.base.BaseAiActivity;
import com.meldarel.prompt.base.CompareResultBean;
import com.meldarel.prompt.data.model.response.VideoRatioBean;
import com.meldarel.prompt.data.model.response.WordsLinesDataBean;
import com.meldarel.prompt.utils.AppStringUtils;
import com.meldarel.prompt.utils.DisplayUtil;
import com.meldarel.prompt.utils.MathUtils;
import com.meldarel.prompt.utils.file.FileUtils;
import com.meldarel.prompt.view.dialog.ContentDialog;
import com.meldarel.prompt.view.popwindow.PromptSeekBarPopwindow;
import com.meldarel.prompt.view.popwindow.PromptSetingPopwindow;
import com.meldarel.prompt.view.popwindow.RatioSetingPopwindow;
import com.meldarel.prompt.view.scrollview.AutoScrollView;
import com.meldarel.prompt.view.textview.AlignTextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Lifecycle pairing: onStop releases the camera and unregisters the receiver, and onResume starts
 * the preview again and registers the receiver again.
 */
public class LuZhiActivity_back extends BaseAiActivity {


    /**
     * Tracks whether the script panel is showing; taiciViewVisibility flips it together with the
     * setting and area buttons.
     */
    private boolean taiciIsShow = true;

    /**
     * Chooses the camera. It goes to switchCamera and into the preview config's isFront, so the
     * choice survives a preview restart.
     */
    private boolean isBeforeShot = true;
    /**
     * True from a successful startRecord until stopRecord; the preview setup also resets it. While
     * true, ratio and beauty changes are refused.
     */
    private boolean recordStart = false;

    /**
     * Intent extra keys written by the goToLuZhiActivity overloads and read back in initData.
     */
    private static final String EXTRA_CONTENT = "EXTRA_CONTENT";
    private static final String EXTRA_DIRID = "EXTRA_DIRID";
    private static final String EXTRA_WORDSID = "EXTRA_WORDSID";

    /**
     * Makes nextDirWordsTvMsg recompute wordsIndex from wordsId once, on its first call.
     */
    private Boolean isFirstEntry = true;
    private String msg;
    private String dirId;
    private int wordsId;

    /**
     * Script entries of directory dirId, loaded in initData; wordsIndex is the position of the one
     * on screen.
     */
    private List<WordsLinesDataBean.InfoBean> wordsLinesDataList = new ArrayList<>();
    private int wordsIndex;

    @BindView(R.id.tv_msg)
    AlignTextView tvContent;

    @BindView(R.id.tv_ratio)
    TextView tvRatio;
    @BindView(R.id.tv_beauty)
    TextView tvBeauty;
    @BindView(R.id.tv_qukuai)
    TextView tvQuKuai;
    @BindView(R.id.tv_setting)
    TextView tvSetting;

    @BindView(R.id.rl_taici_content)
    RelativeLayout rlTaiCiContent;

    @BindView(R.id.img_taici_show)
    ImageView imgTaiciShow;

    @BindView(R.id.ll_lenght)
    LinearLayout llLenghtShow;
    @BindView(R.id.tv_lenght)
    TextView tvLenghtShow;

    @BindView(R.id.tv_shoot_time)
    TextView tvShootTime;

    @BindView(R.id.img_shot_change)
    ImageView imgShotChange;

    /**
     * Layout params of autoScrollView, captured in initTaiCiView; setRecordRatio and the area seek
     * bars change this object and then apply it again.
     */
    RelativeLayout.LayoutParams autoLP;
    @BindView(R.id.autoScrollView)
    AutoScrollView autoScrollView;

    private int rowOrColumn = 1;
    private ImmersionBar with;

    private ContentDialog mApplyPermissionDialog;
    private BLECmdBroadcastReceiver mBleCmdBroadcastReceiver;
    private boolean start = false;
    /**
     * Status bar color passed to ImmersionBar in initView.
     */
    private int backgroudColor = R.color.black_33;

    @BindView(R.id.img_start)
    ImageView imgStart;

    @BindView(R.id.tx_video_view)
    TXCloudVideoView txCloudVideoView;
    TXUGCRecord mTXCameraRecord;

    private int shootSize = 3;
    private int min;
    private int second;

    //用以设置匹配行以上的匹配规则相关数据
    private int lineCount = 0;
    /**
     * Layout data from tvGetLineListen: total text height, height of one line, and for each line
     * the character offset where it ends, searched in order to map a cursor to a line.
     */
    private int tvHeight = 0;
    private int tvLineHeight = 0;
    private List<Integer> lineEndPoints = new ArrayList<>();

    /**
     * Character offset in the displayed text up to which final speech results are matched. Text
     * before it counts as spoken and is not searched again. It is kept no larger than the text
     * length because substring(lastIndex) is called on it.
     */
    int lastIndex = 0;
    /**
     * Cursor for partial results; it is set back to lastIndex after each final result.
     */
    int partialIndex = 0;
    /**
     * Color for text before a cursor; tvMsgColor colors the rest and is replaced by the stored
     * psTvClr in tvGetLineListen.
     */
    int speechedColor = R.color.black_66;
    private int tvMsgColor = R.color.color_list3;
    private boolean aiIsOpen = false;
    /**
     * Twenty color resource ids filled in initData. Popups report a position in this list, while
     * psTvClr stores the resource id itself.
     */
    List<Integer> clrList = new ArrayList<>();
    /**
     * Countdown before recording, built by shootStart and cancelled in onDestroy.
     */
    CountDownTimer timer;
    int checkFailCount = 0;
    int checkSuccesCount = 0;

    @Override
    protected void initView() {
        with = ImmersionBar.with(this);
        with.statusBarColor(backgroudColor)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .fitsSystemWindows(true)
                .init();
        // initTaiCiView must run before initRatioView, because it captures autoLP, which
        // setRecordRatio writes, and reads aiIsOpen, which setRecordRatio checks.
        applyWritePermission();
        initTXCloudVideoView();
        initTaiCiView();
        initBeautySet();
        initRatioView();
    }


    /**
     * Scroll speed value worked out by setScrollSpeedValue; it is rounded before it goes to
     * setSpeed and into psSpeed.
     */
    double setSize;

    /**
     * Called from every onResume; the receiver object is reused, and onStop unregisters it, so
     * each registration is paired with one removal.
     */
    private void initReceiver() {
        if (mBleCmdBroadcastReceiver == null) {
            mBleCmdBroadcastReceiver = new BLECmdBroadcastReceiver();
        }
        IntentFilter filter = new IntentFilter();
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
        filter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
        // From Android 13 on, a runtime receiver must declare whether it is exported; this one is
        // registered as not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBleCmdBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBleCmdBroadcastReceiver, filter);
        }

    }

    @Override
    protected void initListen() {
        // The end-of-scroll callback is posted to the UI thread. setScrollStop then either resets
        // the speech highlight or stops automatic scrolling.
        autoScrollView.setmScrollLinstener(new AutoScrollView.ScrollLinstener() {
            @Override
            public void scrollEnd() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setScrollStop(-1, false);
                    }
                });
            }
        });
        // Record events: progress drives the length display, and completion either logs a failure
        // (negative retCode) or opens SaveVideoActivity with the file path.
        mTXCameraRecord.setVideoRecordListener(new TXRecordCommon.ITXVideoRecordListener() {
            @Override
            public void onRecordEvent(int event, Bundle param) {

            }

            @Override
            public void onRecordProgress(long milliSecond) {
                Log.d(TAG, "onRecordProgress: " + milliSecond);
                // Milliseconds are cut to whole seconds, e.g. 61500 becomes 61 and shows "01:01".
                setLenghtTimeShow(milliSecond / 1000);
            }

            @Override
            public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
                if (result.retCode < 0) {
                    Log.d(TAG, "onRecordComplete:  fail ");
                } else {
                    ToastShort(getStringResourse(R.string.tv_recording_is_complete));
                    Log.d(TAG, "onRecordComplete: " + result.videoPath);
                    Log.d(TAG, "onRecordComplete: " + result.retCode);
                    SaveVideoActivity.goToSaveVideoActivity(LuZhiActivity_back.this, result.videoPath, 1);
                }
            }
        });

        // "Sure" opens the app's system settings page; "cancel" closes this screen.
        mApplyPermissionDialog.setDialogClickListener(new ContentDialog.DialogClickListener() {
            @Override
            public void onSure(String sure) {
                toSelfSetting();
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
    }

    /*
     * 规则：content 上一次已匹配完成后的index 为后续匹配内容的开始点为lastIndex，则说明前面的文字可以不匹配
     * 结束后，从上次没匹配的地方开始处理新的content,更换开始的lastIndex
     * */
    @Override
    protected void tvGetLineListen(int lineCount, int tvHeight, int tvLineHeight, List<Integer> lineEndPoints) {
        // A new layout (new text, size or spacing) makes old offsets meaningless. So both cursors
        // go back to 0 and the scroll view back to the top.
        this.lineCount = lineCount;
        this.tvHeight = tvHeight;
        this.tvLineHeight = tvLineHeight;
        this.lineEndPoints = lineEndPoints;
        autoScrollView.reSetPosition();
        lastIndex = 0;
        partialIndex = 0;
        // mmkv returns 0 when the key is missing, so 0 means no text color is stored. Otherwise
        // the text is repainted with ranges 0..lastIndex and lastIndex..end in speechedColor and
        // tvMsgColor.
        if (mmkv.decodeInt("psTvClr") != 0) {
            tvMsgColor = mmkv.decodeInt("psTvClr");
            tvContent.addText2Color(0, lastIndex, lastIndex, tvContent.getText().toString().length(), getResources().getColor(speechedColor), getResources().getColor(tvMsgColor));
        }

    }


    @Override
    protected void asrFinishResultListen(String str, List<String> pureResultList) {
        int contentCount = 0;
        int sliceStart = 0;
        // str must not be empty; its last character is dropped before splitting.
        String splitStr = str.substring(0, str.length() - 1); //为了拆分句末前面的字符，需要去掉最后一个符号
        String[] split = AppStringUtils.strSplitByPunct(splitStr);  //根据文本里的标点拆分成更小的文本，目的是匹配上的文本更精确
        for (String tempStr : split) {
            Log.i(TAG, "asrFinishResultListen: " + tempStr);

            // Picks the segmentation results whose length lies in (sliceStart, contentCount] and
            // trims off the first sliceStart characters. With pieces of length 4 and 3, the first
            // takes results of length 1 to 4 and the second takes lengths 5 to 7, cut from index
            // 4.
            contentCount += tempStr.length();
            List<String> sliceResultList = new ArrayList<>();
            //将编辑好的分词结果对应当前拆分的文本
            for (String resultStr : pureResultList) {
                if (resultStr.length() >= sliceStart && resultStr.length() != sliceStart && resultStr.length() <= contentCount) {
                    sliceResultList.add(resultStr.substring(sliceStart));
                }
            }
            asrFinishResultCheck(tempStr, sliceResultList);

            sliceStart += tempStr.length();

        }
        String contentTvStr = tvContent.getText().toString();
        int viewCount = 0;
        // viewCount is the 1-based number of the first line whose end offset is at or after
        // lastIndex; it stays 0 if lastIndex is past every line end.
        for (int i = 0; i < lineEndPoints.size(); i++) {
            if (lastIndex <= lineEndPoints.get(i)) {
                viewCount = i + 1;
                break;
            }
        }
        int lineSpaceExtra = (int) tvContent.getLineSpacingExtra();
        int lineTviewHeight = (int) (tvHeight + lineSpaceExtra);
        int scrollH = (int) ((float) lineTviewHeight / lineCount * viewCount);
        autoScrollView.scrollToPoint(scrollH - (tvLineHeight / 2) - lineSpaceExtra);
        tvContent.addText2Color(0, lastIndex, lastIndex, contentTvStr.length(), getResources().getColor(speechedColor), getResources().getColor(tvMsgColor));
        // Partial results arriving next begin from where the final match stopped.
        partialIndex = lastIndex;
    }


    //判断结果，索引变化
    protected void asrFinishResultCheck(String str, List<String> pureResultList) {
        String compareTvStrTxt = tvContent.getText().toString(); //内容中的字符
        // The whole piece joins the candidate list so it is also tried as a candidate.
        pureResultList.add(str);

        // The text of the piece's length starting at the old cursor; its punctuation is counted at
        // the end.
        String strSameLength = compareTvStrTxt.substring(lastIndex);
        if ((lastIndex + str.length()) < compareTvStrTxt.length()) { //限制文本查询的范围，缩短匹配时间
            strSameLength = compareTvStrTxt.substring(lastIndex, lastIndex + str.length());

        }
        // The search window is three times the piece length, capped at 30: a 6-character piece
        // searches 18 characters, a 12-character piece searches 30.
        int currentTempStrSize = 3;
        if (str.length() * currentTempStrSize > 30) { //扩大匹配范围，避免无法找到对应的词返回-1
            currentTempStrSize = 30;
        } else {
            currentTempStrSize = str.length() * currentTempStrSize;
        }

        String strRegular = compareTvStrTxt.substring(lastIndex);
        if ((lastIndex + currentTempStrSize) < compareTvStrTxt.length()) {
            strRegular = compareTvStrTxt.substring(lastIndex, lastIndex + currentTempStrSize);
        }
        int compareIndex = -1;
        // Every candidate of two or more characters is tried, and a later hit replaces an earlier
        // one. The cursor then moves to the hit's start plus the whole piece length: lastIndex 10,
        // a hit at 12 and a 6-character piece give 18.
        for (String compareStr : pureResultList) {
            if (compareStr.length() < 2) { //给字符长度起码要是两个字符以上
                continue;
            }

            if (strRegular.contains(compareStr)) {
                compareIndex = compareTvStrTxt.indexOf(compareStr, lastIndex);
                if (compareIndex == -1) {
                    compareIndex = lastIndex;
                }
            }
            Log.i(TAG, "0asrFinishResultListen: " + lastIndex);
            Log.i(TAG, "0asrFinishResultListen compareIndex : " + compareIndex);
        }
        setLastIndex(compareIndex, str.length());

        // Second try, only for pieces longer than 3: the last two characters are searched in the
        // window. The window offset is added back, so a hit at 4 with lastIndex 10 gives 10 + 4 +
        // 2 = 16.
        if (compareIndex == -1 && str.length() > 3) {
            String currentWords = str.substring(str.length() - 2);
            compareIndex = strRegular.indexOf(currentWords, 0);
            if (compareIndex != -1) {
                setLastIndex(lastIndex + compareIndex, currentWords.length());
            }
            Log.i(TAG, "asrFinishResultListen3: " + lastIndex);
        }

        // Third try: the base-class slice search. If its words are found again in the text from
        // lastIndex, the cursor moves the piece length minus the returned slice index past them.
        // If they are not found, the cursor moves a whole piece from lastIndex.
        if (compareIndex == -1) { //还是没找到，就使用原来的算法，挨个查找分词片断数组里面是否有匹配的tv文字，100%的匹配
            CompareResultBean resultBean = getSliceNextWordsCompareIndex(pureResultList, compareTvStrTxt, compareIndex, strRegular, 3, lastIndex);
            compareIndex = resultBean.getCompareIndex(); //直接匹配不成功，再找出最后几个字开始匹配
            Log.i(TAG, "CompareResultBean=======: " + compareIndex);
            if (compareIndex != -1) {
                compareIndex = compareTvStrTxt.indexOf(resultBean.getSliceWords(), lastIndex);
                Log.i(TAG, "CompareResultBean=======1: " + compareIndex);
                Log.i(TAG, "CompareResultBean=======w1: " + resultBean.getSliceWords());
                if (compareIndex != -1) {
                    int filterPunctCount = str.length() - resultBean.getSliceIndex();
                    setLastIndex(compareIndex, filterPunctCount);
                    Log.i(TAG, "CompareResultBean=======2: " + compareIndex);
                } else {
                    compareIndex = lastIndex;
                    setLastIndex(compareIndex, str.length());
                    Log.i(TAG, "CompareResultBean=======3: " + compareIndex);
                }
            } else {
                Log.i(TAG, "CompareResultBean=======4: " + compareIndex);
                // setLastIndex ignores -1, so the cursor stays put here.
                setLastIndex(compareIndex, str.length());
            }


            Log.i(TAG, "1asrFinishResultListen: " + lastIndex);
            Log.i(TAG, "1asrFinishResultListen compareIndex : " + compareIndex);
        }

        // Fourth try: a 10-character window and a yes/no slice check; on yes the cursor moves a
        // whole piece length from where it is.
        if (compareIndex == -1) {
            int numWords = 10;
            String youBianRegular = compareTvStrTxt.substring(lastIndex);
            if ((lastIndex + numWords) < compareTvStrTxt.length()) {
                youBianRegular = compareTvStrTxt.substring(lastIndex, lastIndex + numWords);
            }
            boolean compareResult = getSliceNextWordCompareResult(pureResultList, compareTvStrTxt, compareIndex, youBianRegular, 1);
            if (compareResult) {
                compareIndex = lastIndex;
                setLastIndex(compareIndex, str.length());
            }
            Log.i(TAG, "2asrFinishResultListen: " + lastIndex);
            Log.i(TAG, "2asrFinishResultListen compareIndex : " + compareIndex);
        }
        // Fifth try: the whole piece searched exactly from the cursor.
        if (compareIndex == -1) {
            compareIndex = compareTvStrTxt.indexOf(str, lastIndex);
            setLastIndex(compareIndex, str.length());
        }
        Log.i(TAG, "asrFinishResultListen: " + lastIndex);
        Log.i(TAG, "asrFinishResultListen compareIndex : " + compareIndex);

        // Last try: the whole piece searched from the start of the text, which lets the cursor
        // move back to an earlier occurrence.
        if (compareIndex == -1) {
            compareIndex = compareTvStrTxt.indexOf(str);
            setLastIndex(compareIndex, str.length());
        }
        // After any hit, the cursor also steps over the punctuation in the same-length stretch
        // from the old cursor, capped at the text length, and then over one more punctuation mark
        // if one follows.
        if (compareIndex != -1) {
            int punctCount = AppStringUtils.getStrPunctCount(strSameLength);
            lastIndex = Math.min(lastIndex + punctCount, compareTvStrTxt.length());
            checkNextWordIsPunct(compareTvStrTxt);
        }
        Log.i(TAG, "asrFinishResultListen1: " + lastIndex);
    }

    /*
     * 滚动控制，View滚动的位置计算，按照片段播报内容到达最后字，就滚动到下一片
     *
     * */
    @Override
    protected void asrPartialResultListen(String asrPartialResult, List<String> pureResultList) {
        String compareTvStrTxt = tvContent.getText().toString(); //内容中的字符
        Log.i(TAG, "asrPartialResultListen: " + asrPartialResult);
        int viewCount = 0;
        int lineSpaceExtra = (int) tvContent.getLineSpacingExtra();
        int lineTvHeight = (int) (tvHeight + lineSpaceExtra);

        // A fixed 25-character window from lastIndex, shorter where the text ends first.
        int currentTempStrSize = 25;
        String regularStr = compareTvStrTxt.substring(lastIndex);
        if ((lastIndex + currentTempStrSize) < compareTvStrTxt.length()) {
            regularStr = compareTvStrTxt.substring(lastIndex, lastIndex + currentTempStrSize);
        }
        int compareIndex = -1;
        // Any candidate of at least two characters sets the match to lastIndex itself. Then
        // partialIndex is lastIndex plus the partial result's length, e.g. 20 + 4 = 24.
        for (String compareStr : pureResultList) {
            if (compareStr.length() < 2) { //给字符长度起码要是两个字符以上
                continue;
            }
            if (compareIndex == -1) {
                compareIndex = lastIndex;
            }
        }
        setPartialIndex(compareIndex, asrPartialResult.length());
        if (compareIndex == -1) {
            // With no usable candidate, the base-class slice search decides. It moves lastIndex
            // (not partialIndex) by the full length, or by the length less the slice index when
            // the slice words are found again.
            CompareResultBean resultBean = getSliceNextWordsCompareIndex(pureResultList, compareTvStrTxt, compareIndex, regularStr, 3, lastIndex);
            compareIndex = resultBean.getCompareIndex(); //直接匹配不成功，再找出最后几个字开始匹配
            if (resultBean.getSliceWords() == "") {
                setLastIndex(compareIndex, asrPartialResult.length());
            } else {
                compareIndex = compareTvStrTxt.indexOf(resultBean.getSliceWords(), lastIndex);
                if (compareIndex != -1) {
                    int filterPunctCount = asrPartialResult.length() - resultBean.getSliceIndex();
                    setLastIndex(compareIndex, filterPunctCount);
                } else {
                    compareIndex = lastIndex;
                    setLastIndex(compareIndex, asrPartialResult.length());
                }
            }
        }


        // Last try: the yes/no slice check on the same window; on yes partialIndex is lastIndex
        // plus the partial length.
        if (compareIndex == -1) {
            boolean compareResult = getSliceNextWordCompareResult(pureResultList, compareTvStrTxt, compareIndex, regularStr, 1);
            if (compareResult) {
                compareIndex = lastIndex;
                setPartialIndex(compareIndex, asrPartialResult.length());
            }
        }
        Log.i(TAG, "asrPartialResultListen0: " + partialIndex);
        Log.i(TAG, "asrPartialResultListen compareIndex 0: " + compareIndex);

        Log.i(TAG, "asrPartialResultListen1: " + partialIndex);
        if (compareIndex == -1) {
            return;
        }


        // Same line lookup and scroll formula as for final results, but driven by partialIndex.
        for (int i = 0; i < lineEndPoints.size(); i++) {
            if (partialIndex <= lineEndPoints.get(i)) {
                viewCount = i + 1;
                break;
            }
        }
        int h = (int) ((float) lineTvHeight / lineCount * viewCount);
        autoScrollView.scrollToPoint(h - (tvLineHeight / 2) - lineSpaceExtra);
        tvContent.addText2Color(0, partialIndex, partialIndex, compareTvStrTxt.length(), getResources().getColor(speechedColor), getResources().getColor(tvMsgColor));
    }

    /**
     * Steps the cursor over one punctuation mark at the cursor. It checks only when another
     * character follows, so with length 10 and lastIndex 9 nothing is skipped.
     */
    private void checkNextWordIsPunct(String compareTvStrTxt) {
        String nextWord;
        if (compareTvStrTxt.length() > (lastIndex + 1)) {
            nextWord = compareTvStrTxt.substring(lastIndex, lastIndex + 1);
            if (AppStringUtils.isPunctuAtion(nextWord)) {
                Log.i(TAG, "checkNextWordIsPunct nextWord: " + nextWord);
                lastIndex = lastIndex + 1;
            }
        }
    }

    /**
     * A -1 index means no match, and the current index is kept. Otherwise the index is set to the
     * match start plus the length consumed, limited to the text length.
     */
    private void setLastIndex(int compareIndex, int length) {
        if (compareIndex != -1) {
            this.lastIndex = Math.min(compareIndex + length, tvContent.getText().length());
        }
    }

    /**
     * Unlike setLastIndex, the result is not limited to the text length.
     */
    private void setPartialIndex(int compareIndex, int length) {
        if (compareIndex != -1) {
            this.partialIndex = compareIndex + length;
        }
    }

    /**
     * Opens this app's system details page, where permissions can be granted; NEW_TASK lets the
     * settings page start in its own task.
     */
    public void toSelfSetting() {
        Intent mIntent = new Intent();
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        mIntent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(mIntent);
    }

    /**
     * Formats seconds as mm:ss by putting "0" in front and keeping the last two digits. Minutes
     * are taken modulo 60, so 3725 seconds shows "02:05".
     */
    public void setLenghtTimeShow(long second) {
        String fen = "0" + String.valueOf((int) (second / 60 % 60));
        fen = fen.substring(fen.length() - 2);
        String miao = "0" + String.valueOf((int) (second % 60));
        miao = miao.substring(miao.length() - 2);

        tvLenghtShow.setText(fen + ":" + miao);
    }

    /**
     * Routes the bound buttons to their actions.
     */
    @OnClick({R.id.tv_setting, R.id.tv_qukuai, R.id.img_return, R.id.tv_ratio, R.id.tv_beauty,
            R.id.img_start, R.id.img_taici_show, R.id.img_shot_change})
    public void veiwClick(View view) {
        switch (view.getId()) {
            case R.id.tv_setting:
                showPromptSettingPopWindow();
                break;
            case R.id.tv_qukuai:
                showPromptBeautyOrQuyuPopWindow(false);
                break;
            case R.id.tv_ratio:
                showVideoRatioPopWindow();
                break;
            case R.id.tv_beauty:
                showPromptBeautyOrQuyuPopWindow(true);
                break;
            case R.id.img_return:
                pressReturn();
                break;
            case R.id.img_start:
                imageToStartRecord();
                break;
            case R.id.img_taici_show:
                taiciViewVisibility();
                break;
            case R.id.img_shot_change:
                changeShot();
                break;

        }
    }

    /**
     * Toggles recording. The countdown path is taken whenever tvShootTime has text, which
     * initTaiCiView always sets from psShoot. A stored 0 gives a zero-length CountDownTimer, which
     * finishes at once and so starts recording directly.
     */
    public void imageToStartRecord() {
        if (!recordStart) {
            if (hasRecordPermission()) {
                if (!tvShootTime.getText().toString().isEmpty()) {
                    // The previous countdown is cancelled before shootStart replaces it.
                    if (timer != null) {
                        timer.cancel();
                    }
                    shootStart();
                    timer.start();
                } else {
                    startVideoRecord();
                }
            }
        } else {
            stopRecord();
        }
    }

    private void startVideoRecord() {
        // Earlier recorded parts are cleared so the new file holds only this take.
        mTXCameraRecord.getPartsManager().deleteAllParts();
        String sdcardPath = FileUtils.getDirPath(this, "/MeldaRelPrompt-Cache/");
        String TXUGCFilePath = sdcardPath + System.currentTimeMillis() + "_tcq.mp4";
        // The same timestamped path goes in both path arguments. A nonzero result shows a toast
        // for -4 and -3 and otherwise leaves the state unchanged. A zero result switches to
        // recording, shows the stop icon and timer, and starts scrolling.
        int result = mTXCameraRecord.startRecord(TXUGCFilePath, TXUGCFilePath);
        if (result != 0) {
            if (result == -4) {
                ToastShort("loading...");
            } else if (result == -3) {
                ToastShort(getStringResourse(R.string.tv_version_low));
            }
        } else {
            if (result == -5) {
                ToastShort(getStringResourse(R.string.tv_try_again));
            } else {
                recordStart = true;
                ToastShort(getStringResourse(R.string.tv_recording));
                setRecordStartView();
                startScrollView();
            }
        }
    }

    /**
     * Merges the file, camera and audio permission lists and passes them to hasPermissions; the
     * boolean it returns is not used here.
     */
    public void applyWritePermission() {
        String[] fileArray = ShowPermissionsInfoAcyivity.getFilePermissions();
        String[] cameraArray = ShowPermissionsInfoAcyivity.getCameraPermissions();
        String[] recordAudioArray = ShowPermissionsInfoAcyivity.getRecordAudioPermissions();
        String[] mergeArray = AppStringUtils.arrayMerge(fileArray, cameraArray);
        mergeArray = AppStringUtils.arrayMerge(mergeArray, recordAudioArray);
        ShowPermissionsInfoAcyivity.hasPermissions(mergeArray, LuZhiActivity_back.this);
    }

    /**
     * Builds a countdown of psShoot seconds with one-second ticks that shows the remaining
     * milliseconds divided by 1000. When it ends, it hides the number and starts recording. It is
     * only built here; the caller starts it.
     */
    private void shootStart() {
        int shotTime = mmkv.decodeInt("psShoot");
        timer = new CountDownTimer(shotTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvShootTime.setVisibility(View.VISIBLE);
                tvShootTime.setText(millisUntilFinished / 1000 + "");
            }

            @Override
            public void onFinish() {
                tvShootTime.setVisibility(View.GONE);
                startVideoRecord();
            }
        };
    }

    /**
     * AI mode starts speech following; otherwise the scroll view is set to type 0 and scrolls at
     * the stored speed.
     */
    private void startScrollView() {
        if (aiIsOpen) {
            speechStart(100);
        } else {
            autoScrollView.setType(0);
            autoScrollView.setScrolled(true);
        }

    }

    @Override
    public boolean hasRecordPermission() {
        String[] fileArray = ShowPermissionsInfoAcyivity.getFilePermissions();
        String[] cameraArray = ShowPermissionsInfoAcyivity.getCameraPermissions();
        String[] recordAudioArray = ShowPermissionsInfoAcyivity.getRecordAudioPermissions();
        String[] mergeArray = AppStringUtils.arrayMerge(fileArray, cameraArray);
        mergeArray = AppStringUtils.arrayMerge(mergeArray, recordAudioArray);
        return ShowPermissionsInfoAcyivity.hasPermissions(mergeArray, LuZhiActivity_back.this);
    }

    public void setRecordStartView() {
        imgStart.setImageResource(R.mipmap.luzhi_stop);
        llLenghtShow.setVisibility(View.VISIBLE);
    }

    /**
     * Hides or shows the script panel, the setting button and the area button together, and swaps
     * the toggle icon.
     */
    private void taiciViewVisibility() {
        if (taiciIsShow) {
            imgTaiciShow.setImageResource(R.mipmap.luzhi_taici_hide);
            rlTaiCiContent.setVisibility(View.GONE);
            taiciIsShow = false;
            tvSetting.setVisibility(View.GONE);
            tvQuKuai.setVisibility(View.GONE);
        } else {
            imgTaiciShow.setImageResource(R.mipmap.luzhi_scroll_text_show);
            rlTaiCiContent.setVisibility(View.VISIBLE);
            taiciIsShow = true;
            tvSetting.setVisibility(View.VISIBLE);
            tvQuKuai.setVisibility(View.VISIBLE);
        }
    }

    private void changeShot() {
        if (isBeforeShot) {
            isBeforeShot = false;
        } else {
            isBeforeShot = true;
        }
        mTXCameraRecord.switchCamera(isBeforeShot);
    }

    /**
     * The view and flag are reset before stopRecord; the finished file arrives later through
     * onRecordComplete. The scroll stop that follows also clears the speech highlight in AI mode.
     */
    public void stopRecord() {
        setRecordStopView();
        recordStart = false;
        mTXCameraRecord.stopRecord();//结束录制后，自动合成并生成视频文件，生成后的信息在录制回调接口

        if (autoScrollView.isScrolled()) {
            autoScrollView.setScrolled(false);
            autoScrollView.setType(-1);
            autoScrollView.reSetPosition();
            tvShootTime.setVisibility(View.GONE);
        }
        setScrollStop(-1, false);
    }

    public void setRecordStopView() {
        imgStart.setImageResource(R.mipmap.luzhi_start);
        tvLenghtShow.setText("00:00");
        llLenghtShow.setVisibility(View.GONE);
    }

    @Override
    protected void asrReadyListen() {

    }

    /**
     * While recording, leaving needs confirmation; otherwise the screen closes at once.
     */
    private void pressReturn() {
        Log.d(TAG, "backPressed");
        if (recordStart) {
            showGiveupRecordDialog();
            return;
        } else {
            finish();
        }
    }

    /**
     * The dialog cannot be dismissed by cancelling. Confirming deletes the recorded parts before
     * closing, so a take still in progress is not kept.
     */
    private void showGiveupRecordDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getStringResourse(R.string.tv_exit_recording))
                .setCancelable(false)
                .setMessage(getStringResourse(R.string.tv_exit_recording_msg_hint))
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        mTXCameraRecord.getPartsManager().deleteAllParts();
                        finish();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_luzhi;
    }

    @Override
    protected void initData() {
        // wordsId defaults to 0 when absent; msg and dirId may be null when the caller did not
        // pass them.
        msg = getIntent().getStringExtra(EXTRA_CONTENT);
        dirId = getIntent().getStringExtra(EXTRA_DIRID);
        wordsId = getIntent().getIntExtra(EXTRA_WORDSID, 0);

        tvContent.setText(msg);
        clrList.add(R.color.color_list1);
        clrList.add(R.color.color_list2);
        clrList.add(R.color.color_list3);
        clrList.add(R.color.color_list4);
        clrList.add(R.color.color_list5);
        clrList.add(R.color.color_list6);
        clrList.add(R.color.color_list7);
        clrList.add(R.color.color_list8);
        clrList.add(R.color.color_list9);
        clrList.add(R.color.color_list10);
        clrList.add(R.color.color_list11);
        clrList.add(R.color.color_list12);
        clrList.add(R.color.color_list13);
        clrList.add(R.color.color_list14);
        clrList.add(R.color.color_list15);
        clrList.add(R.color.color_list16);
        clrList.add(R.color.color_list17);
        clrList.add(R.color.color_list18);
        clrList.add(R.color.color_list19);
        clrList.add(R.color.color_list20);
        initRatioData();
        // Loads the entries of the directory and finds the position of the current one, which MENU
        // and double SELECT move through.
        wordsLinesDataList = getWordsLinesDatas(dirId);
        wordsIndex = getWordsIndex(wordsId, wordsLinesDataList);
    }


    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");
    }

    /**
     * Stops scrolling. If a take is running, it pauses it and resets its view, then stops the
     * preview, releases the recorder and unregisters the receiver added in onResume.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop: ");
        if (autoScrollView.isScrolled()) {
            autoScrollView.setScrolled(false);
            autoScrollView.setType(-1);
            autoScrollView.reSetPosition();
            tvShootTime.setVisibility(View.GONE);
        }
        if (mTXCameraRecord != null) {
            if (recordStart) {
                setRecordStopView();
                mTXCameraRecord.pauseRecord();
            }
            mTXCameraRecord.stopCameraPreview();
            mTXCameraRecord.release();
        }
        if (mBleCmdBroadcastReceiver != null) {
            unregisterReceiver(mBleCmdBroadcastReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown may still be running; cancelling it keeps onFinish from starting a
        // recording after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
        Log.d(TAG, "onDestroy: ");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onResume runs right after this and sets up the preview again.
        if (mTXCameraRecord != null) {
            initRecordConfigAndStartPreview();
        }
        Log.d(TAG, "onRestart: ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the camera preview again after onStop released it.
        initRecordConfigAndStartPreview();
        Log.d(TAG, "onResume: ");
        openBle();
        initReceiver();
    }

    /**
     * A ratio's id equals its position, which lets onRatioItemCheck use the picked position as the
     * list index.
     */
    List<VideoRatioBean> ratioList = new ArrayList<>();

    private void initRatioData() {
        ratioList.add(new VideoRatioBean(0, "9:16", R.mipmap.luzhi_ratio_16_9_uncheck, R.mipmap.luzhi_ratio_16_9_check));
        ratioList.add(new VideoRatioBean(1, "3:4", R.mipmap.luzhi_ratio_4_3_uncheck, R.mipmap.luzhi_ratio_4_3_check));
        ratioList.add(new VideoRatioBean(2, "1:1", R.mipmap.luzhi_ratio_1_1_uncheck, R.mipmap.luzhi_ratio_1_1_check));
        ratioList.add(new VideoRatioBean(3, "16:9", R.mipmap.luzhi_ratio_h_all_uncheck, R.mipmap.luzhi_ratio_h_all_check));
        ratioList.add(new VideoRatioBean(4, "4:3", R.mipmap.luzhi_ratio_h_4_3_uncheck, R.mipmap.luzhi_ratio_h_4_3_check));
    }

    private void initTXCloudVideoView() {
        mTXCameraRecord = TXUGCRecord.getInstance(getApplicationContext());
        initRecordConfigAndStartPreview();
    }

    /**
     * Setting up the preview always clears recordStart. It uses quality 3, the current camera
     * side, a 1-second minimum and a 1-hour maximum, and no touch focus.
     */
    private void initRecordConfigAndStartPreview() {
        recordStart = false;
        TXRecordCommon.TXUGCSimpleConfig TXUGCSimpleConfig = new TXRecordCommon.TXUGCSimpleConfig();
        TXUGCSimpleConfig.videoQuality = 3;
        TXUGCSimpleConfig.isFront = isBeforeShot;
        TXUGCSimpleConfig.minDuration = 1 * 1000;
        TXUGCSimpleConfig.maxDuration = 60 * 60 * 1000;
        TXUGCSimpleConfig.touchFocus = false;
        mTXCameraRecord.startCameraSimplePreview(TXUGCSimpleConfig, txCloudVideoView);
    }

    private void initTaiCiView() {
        mApplyPermissionDialog = new ContentDialog(this);

        // A stored 0 counts as unset, so the defaults are size 70, speed 40 and line spacing 40.
        int size = mmkv.decodeInt("psTvSize") != 0 ? mmkv.decodeInt("psTvSize") : 70;
        tvContent.setTextSize(size);
        setScrollSpeedValue(mmkv.decodeInt("psSpeedInt") != 0 ? mmkv.decodeInt("psSpeedInt") : 40);

        int lineSpace = mmkv.decodeInt("psLineSpace") != 0 ? mmkv.decodeInt("psLineSpace") : 40;
        tvContent.setLineSpacing(lineSpace, 1.0f);
        tvShootTime.setText(mmkv.decodeInt("psShoot") + "");
        Log.e("fhxx", mmkv.decodeInt("psTvClr") + "---");
        if (mmkv.decodeInt("psTvClr") != 0) {
            tvContent.setTextColor(getResources().getColor(mmkv.decodeInt("psTvClr")));
        }
        autoLP = (RelativeLayout.LayoutParams) autoScrollView.getLayoutParams();
        // 引导窗背景色
        if (mmkv.decodeInt("psBgAlpha") != 0) {
            // The stored level is multiplied by 25, so level 7 gives alpha 175 (the same as the
            // default). The seek bar's own formula gives 178 for level 7.
            autoScrollView.getBackground().setAlpha(mmkv.decodeInt("psBgAlpha") * 25);
        } else {
            autoScrollView.getBackground().setAlpha(175);
        }
        //左右quyu
        if (mmkv.decodeInt("psQyLR") != 0) {
            // The width is a tenth of the window width times the level, e.g. 1080 / 10 * 8 = 864
            // px.
            int margin = mmkv.decodeInt("psQyLR");
            autoLP.width = DisplayUtil.getWindowsWidth(this) / 10 * margin;
            autoScrollView.setLayoutParams(autoLP);
        }
        //上下quyu
        if (mmkv.decodeInt("psQyTB") != 0) {
            // The top margin is level × 5 dp, as the seek bar applies it.
            int margin = mmkv.decodeInt("psQyTB") * 5;
            autoLP.topMargin = DisplayUtil.dp2px(this, margin);
            autoScrollView.setLayoutParams(autoLP);
        }
        // aiIsOpen has to be read before initRatioView, because setRecordRatio checks it.
        aiIsOpen = mmkv.decodeBool("psAiOpen", false);
    }

    /**
     * A stored level of 0 is not applied, so the beauty filter keeps its defaults.
     */
    private void initBeautySet() {
        if (mmkv.decodeInt("psSkinWhitening") != 0) {
            int progress = mmkv.decodeInt("psSkinWhitening");
            updateSkinWhitening(progress);
        }

        if (mmkv.decodeInt("psGrinding") != 0) {
            int progress = mmkv.decodeInt("psGrinding");
            updateGrinding(progress);
        }
    }

    private void initRatioView() {
        // With nothing stored, ratio 0 (9:16 portrait) is used.
        int ratio = mmkv.decodeInt("psVideoRatio", 0);
        setRecordRatio(ratio);
    }

    /**
     * Maps broadcast actions to the same commands as the keys. It reads size and speed fresh from
     * mmkv for each broadcast, with defaults 70 and 40; a disconnect shows a notice and calls
     * openBle again.
     */
    private class BLECmdBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int size = mmkv.decodeInt("psTvSize", 70);
            int speedInt = mmkv.decodeInt("psSpeedInt", 40);
            String action = intent.getAction();
            Log.d(TAG, "onReceive: " + size + "," + speedInt);
            switch (action) {
                case "BLE_ACTION_RIGHT_CMD":
                    addTvSizeCmd(size);
                    break;
                case "BLE_ACTION_Y_CMD":
                    addSpeedKeyCmd(speedInt);
                    break;
                case "BLE_ACTION_LEFT_CMD":
                    subTvSizeCmd(size);
                    break;
                case "BLE_ACTION_A_CMD":
                    subSpeedCmd(speedInt);
                    break;
                case "BLE_ACTION_X_CMD":
                case "BLE_ACTION_OK_CMD":
                    imageToStartRecord();
                    break;
                case "BLE_ACTION_DOWM_CMD":
                    autoScrollView.dowmScroll();
                    break;
                case "BLE_ACTION_UP_CMD":
                    autoScrollView.upScroll();
                    break;
                case "BLE_ACTION_B_CMD":
                    autoScrollView.reSetPosition();
                    break;
                case "BLE_ACTION_MENU_CMD":
                    nextDirWordsTvMsg();
                    break;
                case "android.bluetooth.device.action.ACL_DISCONNECTED":
                    ToastShort("蓝牙重连中,系统设置延长休眠时间提高稳定性");
                    openBle();
                    break;

            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyUp: keyCode=" + keyCode + ", event=" + event.getAction());
        // Unlike the broadcast receiver, the defaults here are 16 and 20.
        int size = mmkv.decodeInt("psTvSize", 16);
        int speedInt = mmkv.decodeInt("psSpeedInt", 20);
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                return super.onKeyUp(keyCode, event);
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_BUTTON_START:
                subSpeedCmd(speedInt);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_BUTTON_R1:
                autoScrollView.reSetPosition();
                break;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_BUTTON_A:
            case KeyEvent.KEYCODE_BUTTON_X:
                imageToStartRecord();
                break;
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_BUTTON_Y:
                addSpeedKeyCmd(speedInt);
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                autoScrollView.upScroll();
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                autoScrollView.dowmScroll();
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                subTvSizeCmd(size);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                addTvSizeCmd(size);
                break;
            // beforeTime holds the time of the first press; a second press within 2000 ms clears
            // it and moves to the next script.
            case KeyEvent.KEYCODE_BUTTON_SELECT:
                // 两秒内连按两次切换到下一条台词
                long currentTime = System.currentTimeMillis();
                if (currentTime - beforeTime > 2000) {
                    beforeTime = currentTime;
                } else {
                    beforeTime = 0;
                    nextDirWordsTvMsg();
                }

                break;
            default:
                break;
        }
        // Every key-up but back is reported as handled, including unlisted keys, which fall under
        // default.
        return true;
    }

    /**
     * Shrinks the text by one. It returns true and changes nothing below 15, so 14 is the smallest
     * size reached.
     */
    public boolean subTvSizeCmd(int size) {
        if (size < 15) {
            return true;
        }
        setTvSize(size - 1);
        return false;
    }

    /**
     * Grows the text by one up to 100; at 0 or below, or at 100 or above, it returns true and
     * changes nothing.
     */
    public boolean addTvSizeCmd(int size) {
        if (size <= 0 || size >= 100) {
            return true;
        }
        setTvSize(size + 1);
        return false;
    }

    /**
     * Raises the speed level by one up to 92; levels of 0 or below, or 92 or above, are left
     * unchanged.
     */
    public boolean addSpeedKeyCmd(int speedInt) {
        if (speedInt <= 0 || speedInt >= 92) {
            return true;
        }
        setScrollSpeed(speedInt + 1);
        return false;
    }

    /**
     * Lowers the speed level by one down to 1.
     */
    public boolean subSpeedCmd(int speedInt) {
        if (speedInt <= 1) {
            return true;
        }
        setScrollSpeed(speedInt - 1);
        return false;
    }

    /**
     * Shows the next script entry and resets scrolling.
     */
    private void nextDirWordsTvMsg() {
        if (wordsLinesDataList == null || wordsLinesDataList.size() == 0) {
            ToastShort("next is empty!");
            return;
        }
        if (isFirstEntry) {
            wordsIndex = getWordsIndex(wordsId, wordsLinesDataList);
            isFirstEntry = false;
        }
        // Reaching the size exactly only shows a notice and leaves wordsIndex there, so the next
        // press goes past it and wraps to 0. With 3 entries, from index 2 the first press gives 3
        // and a notice, and the second gives 0.
        wordsIndex++;
        if (wordsLinesDataList.size() <= wordsIndex) {
            if (wordsLinesDataList.size() == wordsIndex) {
                ToastShort("已经到最后一条了，再按一次回到第一条。");
                return;
            } else {
                wordsIndex = 0;
            }

        }
        ToastShort(wordsLinesDataList.get(wordsIndex).getTitle());
        msg = wordsLinesDataList.get(wordsIndex).getContent();
        tvContent.setText(msg);
        resetScrollStatus();
    }


    /**
     * Static, so the double-press timing is shared across instances of this screen.
     */
    static long beforeTime = 0;

    /**
     * 去录制
     *
     * @param mContext
     */
    public static void goToLuZhiActivity(Context mContext) {
        mContext.startActivity(new Intent(mContext, LuZhiActivity_back.class));
    }

    /**
     * 去录制
     *
     * @param mContext
     * @param content
     */
    public static void goToLuZhiActivity(Context mContext, String content) {
        Intent intent = new Intent(mContext, LuZhiActivity_back.class);
        intent.putExtra(EXTRA_CONTENT, content);
        mContext.startActivity(intent);
    }

    /**
     * 有权限时去录制
     *
     * @param activity
     * @param mContext
     * @param content
     */
    public static void goToLuZhiActivity(Activity activity, Context mContext, String content) {
        // Opens the screen only when every permission is held; otherwise it shows a toast.
        if (hasRecordPermission(mContext, activity)) {
            Intent intent = new Intent(mContext, LuZhiActivity_back.class);
            intent.putExtra(EXTRA_CONTENT, content);
            mContext.startActivity(intent);
        } else {
            Toast.makeText(mContext, "请授予录制和视频文件保存权限", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 有权限时去录制
     *
     * @param activity
     * @param mContext
     * @param content
     * @param dirId
     * @param wordsId
     */
    public static void goToLuZhiActivity(Activity activity, Context mContext, String content, String dirId, int wordsId) {
        if (hasRecordPermission(mContext, activity)) {
            Intent intent = new Intent(mContext, LuZhiActivity_back.class);
            intent.putExtra(EXTRA_CONTENT, content);
            intent.putExtra(EXTRA_DIRID, dirId);
            intent.putExtra(EXTRA_WORDSID, wordsId);
            mContext.startActivity(intent);
        } else {
            Toast.makeText(mContext, "请授予录制和视频文件保存权限", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Logs each permission that is not yet granted, then returns what hasPermissions reports for
     * the merged list.
     */
    public static boolean hasRecordPermission(Context mContext, Activity activity) {
        String[] fileArray = ShowPermissionsInfoAcyivity.getFilePermissions();
        String[] cameraArray = ShowPermissionsInfoAcyivity.getCameraPermissions();
        String[] recordAudioArray = ShowPermissionsInfoAcyivity.getRecordAudioPermissions();
        String[] mergeArray = AppStringUtils.arrayMerge(fileArray, cameraArray);
        mergeArray = AppStringUtils.arrayMerge(mergeArray, recordAudioArray);
        for (String perStr : mergeArray) {
            if (ContextCompat.checkSelfPermission(mContext, perStr) != PackageManager.PERMISSION_GRANTED) {
                Log.d("hasRecordPermission: ", perStr);
            }
        }
        boolean result = ShowPermissionsInfoAcyivity.hasPermissions(mergeArray, activity);
        return result;
    }

    private void showVideoRatioPopWindow() {
        RatioSetingPopwindow ratioSettingPopwindow = new RatioSetingPopwindow(this, ratioList, mmkv);
        ratioSettingPopwindow.showAtLocation(tvSetting, Gravity.BOTTOM, 0, 300);
        ratioSettingPopwindow.setnRatioSettingListener(new RatioSetingPopwindow.OnRatioSettingListener() {
            @Override
            public void onRatioItemCheck(int value) {
                // A position outside the list is ignored.
                if (ratioList.size() > value) {
                    setRecordRatio(ratioList.get(value).getRatio());
                }
            }

            @Override
            public void onCancelClick() {

            }
        });

    }

    /**
     * Applies a ratio id to the recorder and overlay; changes are refused while recording or
     * before the recorder exists.
     */
    private void setRecordRatio(int ratio) {
        if (recordStart) {
            ToastShort("录制中设置不生效");
            return;
        }
        if (mTXCameraRecord == null) {
            return;
        }

        if (aiIsOpen) {
            initPreDrawListener();
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Resetting the stored text size changes the layout, and in AI mode the pre-draw listener
        // above measures it again.
        tvContent.setTextSize(mmkv.decodeInt("psTvSize", 70));
        // 3:16:9横屏，4:4:3横屏
        if (ratio == 3 || ratio == 4) {
            autoScrollView.setRotation(90);
            tvShootTime.setRotation(90);
            llLenghtShow.setRotation(90);
            mTXCameraRecord.setHomeOrientation(0);
            mTXCameraRecord.setRenderRotation(90);
            if (ratio == 3) {
                mTXCameraRecord.setAspectRatio(0);
            } else {
                mTXCameraRecord.setAspectRatio(1);
            }
            autoLP.topMargin = DisplayUtil.dp2px(this, 5);
            int tempHeight = autoLP.height;
            int tempWidth = autoLP.width;
            Log.d(TAG, "setRecordRatio autoLP: height=" + autoLP.height + ", width=" + autoLP.width);
            // The rotated overlay gets a fixed 800 px width and a height equal to the screen width
            // in pixels.
            autoLP.width = 800;
            autoLP.height = dm.widthPixels;
            autoScrollView.setLayoutParams(autoLP);

        } else {
            // Portrait ids 0 to 2 are passed straight to setAspectRatio.
            mTXCameraRecord.setAspectRatio(ratio);
            mTXCameraRecord.setHomeOrientation(1);
            mTXCameraRecord.setRenderRotation(0);
            autoScrollView.setRotation(0);
            tvShootTime.setRotation(0);
            llLenghtShow.setRotation(0);
            // A stored area (see initTaiCiView) is kept; 0 means none.
            autoLP.topMargin = DisplayUtil.dp2px(this, mmkv.decodeInt("psQyTB") != 0 ? mmkv.decodeInt("psQyTB") * 5 : 5);
            // Without a stored left-right level the overlay spans the full screen width.
            autoLP.width = mmkv.decodeInt("psQyLR") != 0 ? DisplayUtil.getWindowsWidth(this) / 10 * mmkv.decodeInt("psQyLR") : dm.widthPixels;
            autoLP.height = 800;
            autoScrollView.setLayoutParams(autoLP);
            Log.d(TAG, "2setRecordRatio autoLP: height=" + autoLP.height + ", width=" + autoLP.width);
        }
    }

    /**
     * One popup serves either the beauty controls or the overlay area controls. Each change is
     * applied at once and saved under the key that initTaiCiView or initBeautySet reads at start.
     */
    private void showPromptBeautyOrQuyuPopWindow(boolean isBeauty) {
        PromptSeekBarPopwindow promptSeekBarPopwindow = new PromptSeekBarPopwindow(this, clrList, mmkv, isBeauty);
        promptSeekBarPopwindow.showAtLocation(tvSetting, Gravity.BOTTOM, 0, 300);
        promptSeekBarPopwindow.setOnPromptSeekBarListener(new PromptSeekBarPopwindow.OnPromptSeekBarListener() {
            @Override
            public void onCancelClick() {

            }

            @Override
            public void onLRMarginSeek(int progress) {
                int margin = progress;
                autoLP.width = DisplayUtil.getWindowsWidth(LuZhiActivity_back.this) / 10 * margin;
                autoScrollView.setLayoutParams(autoLP);
                mmkv.encode("psQyLR", progress);
                if (aiIsOpen) {
                    initPreDrawListener();
                }
                tvContent.setTextSize(mmkv.decodeInt("psTvSize", 70));
            }

            @Override
            public void onTBMarginSeek(int progress) {
                // The top margin is level × 5 dp, the same as at start.
                autoLP.topMargin = DisplayUtil.dp2px(LuZhiActivity_back.this, progress * 5);
                autoScrollView.setLayoutParams(autoLP);
                mmkv.encode("psQyTB", progress);
                if (aiIsOpen) {
                    initPreDrawListener();
                }

            }

            @Override
            public void onBgAlphaSeek(int progress) {
                // Scales a 0 to 10 level to 0 to 255, e.g. 7 gives 178.
                autoScrollView.getBackground().setAlpha(progress * 255 / 10);
                mmkv.encode("psBgAlpha", progress);
            }

            @Override
            public void onSkinWhiteningSeek(int progress) {
                // The level is saved before updateSkinWhitening, so a change refused while
                // recording still takes effect on the next start.
                mmkv.encode("psSkinWhitening", progress);
                updateSkinWhitening(progress);

            }

            @Override
            public void onGrindingSeek(int progress) {
                mmkv.encode("psGrinding", progress);
                updateGrinding(progress);
            }
        });
    }

    /**
     * 设置美白等级
     *
     * @param progress
     */
    private void updateSkinWhitening(int progress) {
        // Refused during recording; the recorder's whiteness level is set only when it exists.
        if (recordStart) {
            ToastShort("录制中设置不生效");
            return;
        }
        if (mTXCameraRecord != null) {
            mTXCameraRecord.getBeautyManager().setWhitenessLevel(progress);
        }
    }


    /**
     * 设置 磨皮等级
     *
     * @param progress
     */
    private void updateGrinding(int progress) {
        // Refused during recording; the recorder's beauty level is set only when it exists.
        if (recordStart) {
            ToastShort("录制中设置不生效");
            return;
        }
        if (mTXCameraRecord != null) {
            mTXCameraRecord.getBeautyManager().setBeautyLevel(progress);
        }
    }

    /**
     * 参数设置相关
     * */
    private void showPromptSettingPopWindow() {
        // Connects the text settings popup; cancelling it stops any running scroll and resets the
        // position.
        PromptSetingPopwindow promptSetingPopwindow = new PromptSetingPopwindow(this, clrList, mmkv, true);
        promptSetingPopwindow.showAtLocation(tvSetting, Gravity.BOTTOM, 0, 400);
        promptSetingPopwindow.setOnPromptSettingListener(new PromptSetingPopwindow.OnPromptSettingListener() {
            @Override
            public void onCancelClick() {
                if (autoScrollView.isScrolled()) {
                    autoScrollView.setScrolled(false);
                    autoScrollView.reSetPosition();
                }
            }

            @Override
            public void onTvSizeSeek(int progress) {
                setTvSize(progress);
            }

            @Override
            public void onSpeedSeek(int progress) {
                setScrollSpeed(progress);
            }

            @Override
            public void onLineSpaceSeek(int progress) {
                setTvLineSpace(progress);
            }


            @Override
            public void onShootSeek(int progress) {
                setStartShoot(progress);
            }



            @Override
            public void onBgColorCheck(int position) {

            }

            @Override
            public void onTvColorCheck(int position) {
                setTvColor(position);
            }

            @Override
            public void onHighLightSeek(int progress) {

            }

            @Override
            public void onHighLightAlpha(int progress) {

            }

            @Override
            public void onStopAlphaSeek(int progress) {

            }

            @Override
            public void onHighLightClick(boolean isOpen) {

            }

            @Override
            public void onWordsWidthSeek(int progress) {

            }

            @Override
            public void onLineHeightSeek(int progress) {

            }

            @Override
            public void onReadLineColorCheck(int position) {

            }

            @Override
            public void onAIClick(boolean isOpen) {
                setAiStatus(isOpen);
            }

            @Override
            public void onImageClick(boolean isOpen) {

            }

        });
    }

    /**
     * In AI mode a new size changes the line layout, so it is measured again.
     */
    public void setTvSize(int progress) {
        tvContent.setTextSize(progress);
        mmkv.encode("psTvSize", progress);
        if (aiIsOpen) {
            initPreDrawListener();
        }
    }

    /**
     * Refused in AI mode. Otherwise it applies the speed, which pauses scrolling, then turns
     * scrolling on and saves both the derived value and the raw level.
     */
    public void setScrollSpeed(int progress) {
        if (aiIsOpen) {
            ToastShort("AI智能跟读，无法设置滚动速度。");
            return;
        }
        setScrollSpeedValue(progress);
        mmkv.encode("psSpeed", Math.round(setSize));
        autoScrollView.setScrolled(true);
        start = true;
        mmkv.encode("psSpeedInt", progress);
    }

    /**
     * Up to 20, the value is (20 - progress) * 2 + 16, so 0 gives 56 and 20 gives 16. Above 20 it
     * is 20 minus progress / 5 to two places, never below 1: 40 gives 12 and 92 gives 1.6, which
     * rounds to 2.
     */
    public void setScrollSpeedValue(int progress) {
        if (progress > 20) {
            double div = MathUtils.div(progress, 5d, 2);
            Double d = new BigDecimal(20 - div).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            if (d < 1) {
                setSize = 1;
            } else {
                setSize = d;
            }
        } else {
            setSize = ((20 - progress) * 2) + 16;
        }
        // Scrolling is paused while the speed changes; callers that want it running turn it on
        // again.
        if (autoScrollView.isScrolled()) {
            autoScrollView.setScrolled(false);
        }
        autoScrollView.setSpeed(Math.round(setSize));
    }

    public void setTvLineSpace(int progress) {
        tvContent.setLineSpacing(progress, 1.0f);
        mmkv.encode("psLineSpace", progress);
        if (aiIsOpen) {
            initPreDrawListener();
        }
    }


    /**
     * The shown number doubles as the countdown flag checked in imageToStartRecord.
     */
    public void setStartShoot(int progress) {
        tvShootTime.setText(progress + "");
        shootSize = progress;
        mmkv.encode("psShoot", progress);
    }

    /**
     * Stores the color resource id, not the position, and always measures the layout again.
     */
    public void setTvColor(int position) {
        tvContent.setTextColor(getResources().getColor(clrList.get(position)));
        mmkv.encode("psTvClr", clrList.get(position));
        initPreDrawListener();
    }


    /**
     * AI mode needs Android 10. Below that, turning it on is refused and false is saved, while
     * turning it off changes nothing.
     */
    public void setAiStatus(boolean isOpen) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            aiIsOpen = isOpen;
            mmkv.encode("psAiOpen", isOpen);
            resetScrollStatus();
        } else {
            if (isOpen) {
                ToastShort("当前系统版本较低，在录像模式下不支持AI语音控制，请升级至Android 10.0或以上。");
                aiIsOpen = false;
                mmkv.encode("psAiOpen", false);
            }
        }
    }

    /**
     * Stops the scroll and speech, measures the layout again and clears the started flag.
     */
    private void resetScrollStatus() {
        autoScrollView.setType(-1);
        autoScrollView.setScrolled(false);
        autoScrollView.reSetPosition();
        stopSpeech();
        initPreDrawListener();
        start = false;
    }

    /**
     * In AI mode this rewinds to the top, with the cursor at 0 and all text repainted; otherwise
     * it applies the given scroll type and on/off flag.
     */
    public void setScrollStop(int type, boolean s) {
        if (aiIsOpen) {
            stopSpeech();
            lastIndex = 0;
            autoScrollView.reSetPosition();
            tvContent.addText2Color(0, lastIndex, lastIndex, tvContent.getText().toString().length(), getResources().getColor(speechedColor), getResources().getColor(tvMsgColor));
        } else {
            autoScrollView.setType(type);
            autoScrollView.setScrolled(s);
        }
        start = false;
    }


}
