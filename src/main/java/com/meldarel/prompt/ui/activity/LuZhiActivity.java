/*
 * Runs a camera recording screen with a scrolling script laid over the preview. A single
 * TXUGCRecord instance previews into txCloudVideoView and records to an mp4. Meanwhile
 * autoScrollView either scrolls at a fixed speed or, in AI mode, follows speech-recognition
 * callbacks from the base class. Those callbacks move two character cursors, lastIndex from final
 * results and partialIndex from partial results, then recolor the text up to the cursor and scroll
 * to that cursor's line. Touch clicks, hardware keys in onKeyUp and Bluetooth command broadcasts
 * all feed the same command methods. Settings persist in mmkv under "ps…" keys, and lifecycle
 * callbacks rebuild the preview, countdown and receiver on resume and tear them down on stop.
 */
package com.meldarel.prompt.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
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
import java.util.Collections;
import java.util.List;

public class LuZhiActivity extends BaseAiActivity {

    /**
     * Intent extra keys written by the goToLuZhiActivity overloads and read in initData; the
     * directory id and words id pick the script list and the entry that nextDirWordsTvMsg steps
     * from.
     */
    private static final String EXTRA_CONTENT = "EXTRA_CONTENT";
    private static final String EXTRA_DIRID = "EXTRA_DIRID";
    private static final String EXTRA_WORDSID = "EXTRA_WORDSID";
    @BindView(R.id.tx_video_view)
    TXCloudVideoView txCloudVideoView;
    @BindView(R.id.img_shot_change)
    ImageView imgShotChange;
    @BindView(R.id.img_start)
    ImageView imgStart;
    @BindView(R.id.tv_qukuai)
    TextView tvQuKuai;
    @BindView(R.id.tv_beauty)
    TextView tvBeauty;
    @BindView(R.id.tv_ratio)
    TextView tvRatio;
    @BindView(R.id.tv_setting)
    TextView tvSetting;
    @BindView(R.id.img_taici_show)
    ImageView imgTaiciShow;
    @BindView(R.id.rl_taici_content)
    RelativeLayout rlTaiCiContent;
    @BindView(R.id.tv_lenght)
    TextView tvLenghtShow;
    @BindView(R.id.ll_lenght)
    LinearLayout llLenghtShow;
    @BindView(R.id.autoScrollView)
    AutoScrollView autoScrollView;
    @BindView(R.id.tv_msg)
    AlignTextView tvContent;
    @BindView(R.id.tv_shoot_time)
    TextView tvShootTime;
    /**
     * Obtained in initTXCloudVideoView, released in onStop and given a fresh preview config in
     * onResume and onRestart; most camera and beauty calls check it for null first.
     */
    TXUGCRecord mTXCameraRecord;
    private boolean taiciIsShow = true;
    /**
     * Front-camera flag; it feeds both switchCamera and the preview config, so a rebuilt preview
     * after onResume keeps the chosen side.
     */
    private boolean isBeforeShot = true;
    /**
     * Set true only when startRecord returned 0; while true, the start button stops the recording,
     * and ratio and beauty changes are refused with a toast.
     */
    private boolean recordStart = false;
    private ContentDialog mApplyPermissionDialog;
    /**
     * Makes the first nextDirWordsTvMsg call recompute wordsIndex from wordsId before stepping.
     */
    private Boolean isFirstEntry = true;
    private List<WordsLinesDataBean.InfoBean> wordsLinesDataList = new ArrayList<>();
    private int rowOrColumn = 1;
    private String msg;
    /**
     * Color resource passed to ImmersionBar for the status bar.
     */
    private int backgroudColor = R.color.black_33;
    /**
     * Countdown seconds last chosen in the settings popup; shootStart reads the stored psShoot
     * value rather than this field.
     */
    private int shootSize = 3;
    /**
     * Rebuilt by shootStart for every countdown, so any earlier instance must be cancelled before
     * it is replaced.
     */
    CountDownTimer timer;
    /**
     * True while the pre-record countdown runs; onStop cancels the timer but leaves this true so
     * onResume starts a new full countdown.
     */
    private boolean shootCounting = false;
    /**
     * Line metrics delivered by tvGetLineListen; the scroll target for a cursor is (tvHeight +
     * line spacing) / lineCount times the line number.
     */
    private int lineCount = 0;
    private int tvHeight = 0;
    private int tvLineHeight = 0;
    /**
     * Character offset at which each rendered line ends, in order; a cursor maps to the first line
     * whose end point is at or after it.
     */
    private List<Integer> lineEndPoints = new ArrayList<>();
    /**
     * Script offset confirmed by final recognition results; text before it is painted
     * speechedColor, the rest tvMsgColor.
     */
    int lastIndex = 0;
    /**
     * Offset reached by partial results; it is reset to lastIndex on each final result so partial
     * matching restarts from confirmed text.
     */
    int partialIndex = 0;
    /**
     * Previous partialIndex, used to keep the cursor from jumping back when a long partial result
     * is far ahead of lastIndex.
     */
    int prePartialIndex = 0;
    /**
     * Color resources for already-read text and unread text; tvMsgColor is replaced by the stored
     * psTvClr when one exists.
     */
    int speechedColor = R.color.black_66;
    private int tvMsgColor = R.color.color_list3;
    /**
     * Loaded from psAiOpen; chooses between speech-following and fixed-speed scrolling and blocks
     * manual speed changes.
     */
    private boolean aiIsOpen = false;
    /**
     * The 20 text color resources in picker order; popups report a position in this list, while
     * psTvClr stores the resource id itself.
     */
    List<Integer> clrList = new ArrayList<>();
    private BLECmdBroadcastReceiver mBleCmdBroadcastReceiver;
    private ImmersionBar with;
    /**
     * Ratio entries built in initRatioData; a popup position is looked up here to get the ratio
     * code for setRecordRatio.
     */
    List<VideoRatioBean> ratioList = new ArrayList<>();
    /**
     * Script list state: dirId selects the list, wordsId the starting entry, wordsIndex the
     * position in wordsLinesDataList shown now.
     */
    private int wordsId;
    private String dirId;
    private int wordsIndex;

    @Override
    protected int initLayout() {
        return R.layout.activity_luzhi;
    }

    /**
     * initTaiCiView must run before initRatioView because setRecordRatio edits the autoLP object
     * captured there, and the recorder must exist before the beauty and ratio steps, which skip
     * work when it is null.
     */
    @Override
    protected void initView() {
        with = ImmersionBar.with(this);
        with.statusBarColor(backgroudColor)     //状态栏颜色
                .statusBarDarkFont(true)   //状态栏字体是深色
                .navigationBarDarkIcon(true) //导航栏图标是深色
                .fitsSystemWindows(true)
                .init();
        // The boolean from the permission check is not used here; starting a recording checks
        // again through hasRecordPermission.
        applyWritePermission();
        initTXCloudVideoView();
        initTaiCiView();
        initBeautySet();
        initRatioView();
    }

    /**
     * Called from every onResume; the receiver object is created once and reused, and onStop
     * unregisters it.
     */
    private void initReceiver() {
        if (mBleCmdBroadcastReceiver == null)
            mBleCmdBroadcastReceiver = new BLECmdBroadcastReceiver();
        // Ten custom controller actions plus the system ACL disconnect; every action must also
        // appear in the switch in onReceive to have an effect.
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
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // Registered as not exported, so other apps cannot send these custom actions to this
        // receiver.
        ContextCompat.registerReceiver(this, mBleCmdBroadcastReceiver, filter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Each broadcast reads the current text size and speed from mmkv so the one-step commands
     * start from the stored value.
     */
    private class BLECmdBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int decodeInt = mmkv.decodeInt("psTvSize", 70);
            int speedInt = mmkv.decodeInt("psSpeedInt", 40);
            final String action = intent.getAction();
            Log.d(TAG, "onReceive: " + decodeInt + "," + speedInt);

            // RIGHT/LEFT step text size by one, Y/A step speed, UP/DOWN page the script, B calls
            // reSetPosition, MENU loads the next script, and X or OK toggles recording.
            switch (action) {
                case "BLE_ACTION_MENU_CMD":
                    nextDirWordsTvMsg();
                    break;
                case "BLE_ACTION_RIGHT_CMD":
                    addTvSizeCmd(decodeInt);
                    break;
                case "BLE_ACTION_LEFT_CMD":
                    subTvSizeCmd(decodeInt);
                    break;
                case "BLE_ACTION_B_CMD":
                    autoScrollView.reSetPosition();
                    break;
                case "BLE_ACTION_A_CMD":
                    subSpeedCmd(speedInt);
                    break;
                case "BLE_ACTION_DOWM_CMD":
                    autoScrollView.dowmScroll();
                    break;
                case "BLE_ACTION_UP_CMD":
                    autoScrollView.upScroll();
                    break;
                case "BLE_ACTION_X_CMD":
                case "BLE_ACTION_OK_CMD":
                    imageToStartRecord();
                    break;
                case "BLE_ACTION_Y_CMD":
                    addSpeedKeyCmd(speedInt);
                    break;
                // On a link drop a toast is shown and openBle is called again to reconnect.
                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    ToastShort("蓝牙重连中,系统设置延长休眠时间提高稳定性");
                    openBle();
                    break;
            }

        }
    }

    @Override
    protected void asrReadyListen() {

    }

    /**
     * The recorder is a shared instance fetched with the application context; the preview is
     * started straight away.
     */
    private void initTXCloudVideoView() {
        //获得单例
        mTXCameraRecord = TXUGCRecord.getInstance(this.getApplicationContext());
        initRecordConfigAndStartPreview();
    }

    /**
     * recordStart is cleared because this also runs after onStop paused and released the recorder;
     * the config records from 1 second up to 1 hour with touch focus off.
     */
    private void initRecordConfigAndStartPreview() {
        this.recordStart = false;
        TXRecordCommon.TXUGCSimpleConfig simpleConfig = new TXRecordCommon.TXUGCSimpleConfig();
        simpleConfig.videoQuality = 3;
        simpleConfig.isFront = this.isBeforeShot;
        simpleConfig.minDuration = 1000;
        simpleConfig.maxDuration = 60 * 60 * 1000; // 1小时
        simpleConfig.touchFocus = false;
        mTXCameraRecord.startCameraSimplePreview(simpleConfig, txCloudVideoView);
    }

    /**
     * Stored values of 0 count as unset here: text size and speed fall back to 70 and 40, and line
     * spacing to 40.
     */
    private void initTaiCiView() {
        mApplyPermissionDialog = new ContentDialog(this);
        int tvSize = mmkv.decodeInt("psTvSize") != 0 ? mmkv.decodeInt("psTvSize") : 70;
        tvContent.setTextSize(tvSize);
        int speedInt = mmkv.decodeInt("psSpeedInt") != 0 ? mmkv.decodeInt("psSpeedInt") : 40;
        setScrollSpeedValue(speedInt);
        int lineSpace = mmkv.decodeInt("psLineSpace") != 0 ? mmkv.decodeInt("psLineSpace") : 40;
        tvContent.setLineSpacing(lineSpace, 1.0f);

        // With psShoot unset the label reads "0", which is not empty, so imageToStartRecord still
        // goes through a zero-length countdown.
        long shootSize = mmkv.decodeInt("psShoot");
        tvShootTime.setText(shootSize + "");
        Log.e("fhxx", mmkv.decodeInt("psTvClr") + "---");
        if (mmkv.decodeInt("psTvClr") != 0) {
            tvContent.setTextColor(getResources().getColor(mmkv.decodeInt("psTvClr")));
        }
        // This same LayoutParams object is later mutated by setRecordRatio and the area sliders,
        // so it must be captured before them.
        autoLP = (RelativeLayout.LayoutParams) autoScrollView.getLayoutParams();
        // Stored alpha is 1–10 times 25, e.g. 7 → 175; unset uses 175.
        if (mmkv.decodeInt("psBgAlpha") != 0) {
            autoScrollView.getBackground().setAlpha(mmkv.decodeInt("psBgAlpha") * 25);
        } else {
            autoScrollView.getBackground().setAlpha(175);
        }

        // Width is tenths of the window width, e.g. 1080 px and psQyLR 7 give 1080 / 10 * 7 = 756
        // px; the top margin is psQyTB × 5 dp.
        if (mmkv.decodeInt("psQyLR") != 0) {
            autoLP.width = DisplayUtil.getWindowsWidth(this) / 10 * mmkv.decodeInt("psQyLR");
            autoScrollView.setLayoutParams(autoLP);
        }
        if (mmkv.decodeInt("psQyTB") != 0) {
            autoLP.topMargin = DisplayUtil.dp2px(this, mmkv.decodeInt("psQyTB") * 5);
            autoScrollView.setLayoutParams(autoLP);
        }
        aiIsOpen = mmkv.decodeBool("psAiOpen", false);
    }

    /**
     * Only nonzero stored levels are applied; this runs before any recording, so the recordStart
     * guard in the update methods passes.
     */
    private void initBeautySet() {

        if (mmkv.decodeInt("psSkinWhitening") != 0) {
            updateSkinWhitening(mmkv.decodeInt("psSkinWhitening"));
        }
        if (mmkv.decodeInt("psGrinding") != 0) {
            updateGrinding(mmkv.decodeInt("psGrinding"));
        }

    }

    /**
     * Code 0 (the "9:16" entry) when nothing is stored.
     */
    private void initRatioView() {
        setRecordRatio(mmkv.decodeInt("psVideoRatio", 0));
    }

    /**
     * Runs the content, directory and word-id extras through the script setup; wordsId defaults to
     * 0 when absent.
     */
    @Override
    protected void initData() {
        msg = getIntent().getStringExtra(EXTRA_CONTENT);
        dirId = getIntent().getStringExtra(EXTRA_DIRID);
        wordsId = getIntent().getIntExtra(EXTRA_WORDSID, 0);
        tvContent.setText(msg);
        // Order matters: picker positions index this list, so adding or reordering entries changes
        // which color a stored position means.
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
        // The list for the directory and the position of wordsId in it are both computed up front
        // for nextDirWordsTvMsg.
        wordsLinesDataList = getWordsLinesDatas(dirId);
        wordsIndex = getWordsIndex(wordsId, wordsLinesDataList);
    }

    /**
     * Ratio codes 0–2 are passed directly to setAspectRatio as portrait modes; 3 and 4 are
     * landscape and are handled by rotating the views in setRecordRatio.
     */
    private void initRatioData() {
        ratioList.add(new VideoRatioBean(0, "9:16", R.mipmap.luzhi_ratio_16_9_uncheck, R.mipmap.luzhi_ratio_16_9_check));
        ratioList.add(new VideoRatioBean(1, "3:4", R.mipmap.luzhi_ratio_4_3_uncheck, R.mipmap.luzhi_ratio_4_3_check));
        ratioList.add(new VideoRatioBean(2, "1:1", R.mipmap.luzhi_ratio_1_1_uncheck, R.mipmap.luzhi_ratio_1_1_check));
        ratioList.add(new VideoRatioBean(3, "16:9", R.mipmap.luzhi_ratio_h_all_uncheck, R.mipmap.luzhi_ratio_h_all_check));
        ratioList.add(new VideoRatioBean(4, "4:3", R.mipmap.luzhi_ratio_h_4_3_uncheck, R.mipmap.luzhi_ratio_h_4_3_check));
    }

    /**
     * The beauty and area buttons open the same seek-bar popup, told apart by the boolean.
     */
    @OnClick({R.id.img_start, R.id.img_shot_change, R.id.tv_beauty, R.id.img_taici_show,
            R.id.tv_setting, R.id.tv_ratio, R.id.img_return, R.id.tv_qukuai})
    public void veiwClick(View view) {
        switch (view.getId()) {
            case R.id.img_start:
                imageToStartRecord();
                break;
            case R.id.img_shot_change:
                changeShot();
                break;

            case R.id.tv_beauty:
                showPromptBeautyOrQuyuPopWindow(true);
                break;

            case R.id.img_taici_show:
                taiciViewVisibility();
                break;
            case R.id.tv_setting:
                showPromptSettingPopWindow();
                break;
            case R.id.tv_ratio:
                showVideoRatioPopWindow();
                break;
            case R.id.img_return:
                pressReturn();
                break;
            case R.id.tv_qukuai:
                showPromptBeautyOrQuyuPopWindow(false);
                break;
        }
    }

    /**
     * Toggles recording: when idle and permitted, a non-empty countdown label starts a countdown
     * whose onFinish calls startVideoRecord; pressing again during the countdown cancels it and
     * starts a new one, since recordStart is still false.
     */
    public void imageToStartRecord() {
        if (!recordStart) {
            if (hasRecordPermission()) {
                // shootStart must run before timer.start because it assigns the new timer.
                if (!tvShootTime.getText().toString().isEmpty()) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    shootStart();
                    timer.start();
                    shootCounting = true;
                } else {
                    startVideoRecord();
                }

            }
        } else {
            stopRecord();
        }

    }

    /**
     * Recording goes to a cache-directory file named by the current millisecond time plus
     * "_tcq.mp4", with the same path passed as the cover path.
     */
    private void startVideoRecord() {
        // 启动录制
        mTXCameraRecord.getPartsManager().deleteAllParts();
        String videoPath = FileUtils.getDirPath(LuZhiActivity.this, "/MeldaRelPrompt-Cache/")
                + System.currentTimeMillis() + "_tcq.mp4";
        final String coverPath = videoPath;
        int result = mTXCameraRecord.startRecord(videoPath, coverPath);
        // A nonzero code leaves recordStart false; only -4 and -3 show a toast, and any other
        // failure is silent.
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
                // On success the flag, stop icon, timer row and script scrolling all start
                // together.
                recordStart = true;
                ToastShort(getStringResourse(R.string.tv_recording));
                setRecordStartView();
                startScrollView();
            }
        }
    }

    /**
     * Checks the merged camera and audio permission list.
     */
    public void applyWritePermission() {
        ShowPermissionsInfoAcyivity.hasPermissions(AppStringUtils.arrayMerge(ShowPermissionsInfoAcyivity.getCameraPermissions(), ShowPermissionsInfoAcyivity.getRecordAudioPermissions()), this);
    }

    /**
     * Counts down psShoot seconds in one-second ticks, showing whole seconds left truncated; at
     * the end the label is hidden, shootCounting cleared and recording started.
     */
    private void shootStart() {
        long shootSize = mmkv.decodeInt("psShoot");
        timer = new CountDownTimer(shootSize * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvShootTime.setVisibility(View.VISIBLE);
                tvShootTime.setText(millisUntilFinished / 1000 + "");
            }

            @Override
            public void onFinish() {
                tvShootTime.setVisibility(View.GONE);
                shootCounting = false;
                startVideoRecord();

            }
        };
    }

    /**
     * AI mode hands scrolling to speech following; otherwise autoScrollView is set to type 0 and
     * started.
     */
    private void startScrollView() {
        if (this.aiIsOpen) {
            speechStart(100);
        } else {
            autoScrollView.setType(0);
            autoScrollView.setScrolled(true);
        }
    }

    @Override
    public boolean hasRecordPermission() {// 权限判断

        return ShowPermissionsInfoAcyivity.hasPermissions(AppStringUtils.arrayMerge(ShowPermissionsInfoAcyivity.getCameraPermissions(), ShowPermissionsInfoAcyivity.getRecordAudioPermissions()), this);
    }

    public void setRecordStartView() {
        imgStart.setImageResource(R.mipmap.luzhi_stop);
        llLenghtShow.setVisibility(View.VISIBLE);
    }

    /**
     * Hiding the script also hides the settings and area buttons, which only affect the script.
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

    /**
     * Flips the flag, then tells the recorder which side to use.
     */
    private void changeShot() {
        if (this.isBeforeShot) {
            this.isBeforeShot = false;
        } else {
            this.isBeforeShot = true;
        }
        //切换摄像头
        mTXCameraRecord.switchCamera(this.isBeforeShot);
    }

    /**
     * UI and flag are reset before the recorder stops; the file is then reported through the
     * onRecordComplete listener set in initListen.
     */
    public void stopRecord() {
        setRecordStopView();
        recordStart = false;
        // 停止录制
        mTXCameraRecord.stopRecord();
        // Stops and rewinds fixed-speed scrolling only if it was running.
        if (autoScrollView.isScrolled()) {
            autoScrollView.setScrolled(false);
            autoScrollView.setType(-1);
            autoScrollView.reSetPosition();
            tvShootTime.setVisibility(View.GONE);
        }

        // In AI mode this also stops speech and resets lastIndex and the coloring to the start.
        setScrollStop(-1, false);
    }

    public void setRecordStopView() {
        imgStart.setImageResource(R.mipmap.luzhi_start);
        tvLenghtShow.setText("00:00");
        llLenghtShow.setVisibility(View.GONE);
    }

    /**
     * While recording, leaving needs confirmation; otherwise the screen closes at once.
     */
    private void pressReturn() {
        Log.d(TAG, "backPressed");
        if (this.recordStart) {
            showGiveupRecordDialog();
        } else {
            finish();
        }

    }

    /**
     * The dialog cannot be dismissed by tapping outside; confirming discards the recorded parts
     * before closing.
     */
    private void showGiveupRecordDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getStringResourse(R.string.tv_exit_recording))
                .setCancelable(false)
                .setMessage(getStringResourse(R.string.tv_exit_recording_msg_hint))
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int whichButton) {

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
                })
                .create()                                             // 创建这个对象
                .show();
    }

    /**
     * Static, so it is shared by all instances; holds the time of the first SELECT press, or 0
     * after a double press.
     */
    static long beforeTime = 0;

    /**
     * Maps hardware and controller keys to teleprompter commands. Every key but back is consumed,
     * including unmapped ones and the volume keys, so the system never receives them while this
     * screen is open. The size and speed defaults here (16 and 20) are not the same as in the
     * Bluetooth receiver (70 and 40).
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyUp: keyCode=" + keyCode + ", event=" + event.getAction());
        int decodeInt = mmkv.decodeInt("psTvSize", 16);
        int speedInt = mmkv.decodeInt("psSpeedInt", 20);
        // The switch uses the event's own key code.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                return super.onKeyUp(keyCode, event);
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_BUTTON_START:
                subSpeedCmd(speedInt);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_BUTTON_R1:
                autoScrollView.reSetPosition();
                return true;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_BUTTON_A:
            case KeyEvent.KEYCODE_BUTTON_X:
                imageToStartRecord();
                return true;
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_BUTTON_Y:
                addSpeedKeyCmd(speedInt);
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                // 点击向上翻页
                autoScrollView.upScroll();
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                autoScrollView.dowmScroll();
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                subTvSizeCmd(decodeInt);
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                addTvSizeCmd(decodeInt);
                return true;
            case KeyEvent.KEYCODE_BUTTON_SELECT:
                // 两秒内连按两次切换到下一条台词
                long currentTime = System.currentTimeMillis();
                // E.g. presses at 10000 ms and 11500 ms differ by 1500 ≤ 2000, so the second one
                // advances; since beforeTime starts at 0, the first press only records its time.
                if (currentTime - beforeTime > 2000) {
                    beforeTime = currentTime;
                    return true;
                } else {
                    beforeTime = 0;
                    nextDirWordsTvMsg();
                }
                return true;
        }
        return true;
    }

    /**
     * Called with fresh line metrics; the scroll view is rewound and both cursors are reset so
     * highlighting and scrolling start from the top.
     */
    @Override
    protected void tvGetLineListen(int lineCount, int tvHeight, int tvLineHeight,
                                   List<Integer> lineEndPoints) {
        this.lineCount = lineCount;
        this.tvHeight = tvHeight;
        this.tvLineHeight = tvLineHeight;
        this.lineEndPoints = lineEndPoints;
        autoScrollView.reSetPosition();
        lastIndex = 0;
        partialIndex = 0;
        // With no stored color the current text color is left as is.
        if (mmkv.decodeInt("psTvClr") != 0) {
            tvMsgColor = mmkv.decodeInt("psTvClr");
            tvContent.addText2Color(0, lastIndex, lastIndex,
                    tvContent.getText().toString().length(), getResources().getColor(speechedColor),
                    getResources().getColor(tvMsgColor));
        }
    }

    /**
     * Result of getVerifiedWordsHuanhangCount on the text up to lastIndex; it is subtracted before
     * line lookup and added back after.
     */
    int tvMsgHuanhangCount = 0;

    @Override
    protected void asrFinishResultListen(String result, List<String> bestAsreSults) {
        // Drops the last character of the result. An empty result is ignored.
        if (result.isEmpty()) {
            return;
        }
        result = result.substring(0, result.length() - 1);
        // The result is split on punctuation and each piece is matched in turn, each match
        // advancing lastIndex before the next piece is checked.
        String[] strArr = AppStringUtils.strSplitByPunct(result);
        int index1 = 0;
        int index2 = 0;
        int sliceTime = 0;
        // index1 and index2 bound the current piece inside the full result, e.g. pieces "abc" and
        // "de" give 0–3 then 3–5.
        for (String str : strArr) {
            index2 += str.length();
            List<String> finalBestAsreSults = new ArrayList<>();
            for (String bestStr : bestAsreSults) {
                // Keeps alternatives whose length falls in (index1, index2] and strips their first
                // index1 characters; for the piece "de" only alternatives of length 4 or 5 are
                // kept, with 3 characters dropped.
                if (bestStr.length() >= index1 && bestStr.length() != index1
                        && bestStr.length() <= index2) {
                    finalBestAsreSults.add(bestStr.substring(index1));
                }
            }
            // sliceTime counts how many pieces matched; the scroll and recolor below only run when
            // at least one did.
            boolean sliceTrue = asrFinishResultCheck(str, finalBestAsreSults, result);
            if (sliceTrue) {
                ++sliceTime;
            }
            index1 += str.length();
        }
        String tvMsg = tvContent.getText().toString();
        tvMsgHuanhangCount = 0;
        if (sliceTime > 0) {
            // A punctuation mark right after the match is counted as read.
            if (AppStringUtils.checkNextWordIsPunct(tvMsg, lastIndex)) {
                ++lastIndex;
            }

            this.tvMsgHuanhangCount =
                    AppStringUtils.getVerifiedWordsHuanhangCount(tvMsg.substring(0, Math.min(lastIndex + 1, tvMsg.length())));
            lastIndex -= tvMsgHuanhangCount;
            int pointIndex = 0;
            // pointIndex is the 1-based line holding lastIndex; if lastIndex is past every
            // recorded end point it stays 0 and the target becomes negative.
            for (int i = 0; i < lineEndPoints.size(); i++) {
                if (lastIndex <= lineEndPoints.get(i)) {
                    pointIndex = i + 1;
                    break;
                }
            }
            int lineSpaceingExtra = (int) tvContent.getLineSpacingExtra();
            int vertiaclScrollDistance =
                    (int) (((float) (tvHeight + lineSpaceingExtra) / lineCount) * pointIndex);
            autoScrollView.scrollToPointAi(
                    vertiaclScrollDistance - (tvLineHeight / 2) - lineSpaceingExtra);
            tvContent.addText2Color(0, lastIndex, lastIndex, tvMsg.length(),
                    getResources().getColor(speechedColor), getResources().getColor(tvMsgColor));
            // Partial matching restarts from the confirmed position.
            partialIndex = lastIndex;
            prePartialIndex = lastIndex;

            // The count subtracted before the line lookup is added back only while that keeps
            // lastIndex inside the text.
            if (sliceTime > 0 && lastIndex + tvMsgHuanhangCount < tvMsg.length()) {
                lastIndex += tvMsgHuanhangCount;
            }
        }
    }

    /**
     * Tries a series of match stages for one recognized piece, each run only if the earlier ones
     * found nothing, and advances lastIndex past the match; returns whether any stage matched.
     */
    protected boolean asrFinishResultCheck(String result, List<String> bestAsreSults,
                                           String fullResult) {
        String tv_msg = tvContent.getText().toString();
        // The piece itself is appended to the caller's list of alternatives, and after the reverse
        // below it is tried first.
        bestAsreSults.add(result);
        tv_msg.substring(lastIndex);
        if (lastIndex + result.length() < tv_msg.length()) {
            tv_msg.substring(lastIndex, lastIndex + result.length());
        }
        // The search window after lastIndex is three times the full result length, capped at 30,
        // or 20 after more than 20 partial-check failures; e.g. a 6-character result gives 18.
        int verticalScrollCheckLength = fullResult.length() * 3;
        if (verticalScrollCheckLength > 30) {
            verticalScrollCheckLength = 30;
        }
        if (checkFailCount > 20) {
            verticalScrollCheckLength = 20;
        }
        // A final result clears the failure streak built up by asrPartialResultListen, including
        // the lock it applies above 20 failures.
        checkFailCount = 0;
        checkSuccesCount = 0;
        String tvCheckedMsg = tv_msg.substring(lastIndex);
        if (lastIndex + verticalScrollCheckLength < tv_msg.length()) {
            tvCheckedMsg = tv_msg.substring(lastIndex, lastIndex + verticalScrollCheckLength);
        }
        int englishCount = AppStringUtils.countEnglishCharacters(tvCheckedMsg);
        // The window is widened by the number of English characters in it.
        int verticalScrollCheckLengthRemoveEnglishLenght = verticalScrollCheckLength + englishCount;
        if (lastIndex + verticalScrollCheckLengthRemoveEnglishLenght < tv_msg.length()) {
            tvCheckedMsg = tv_msg.substring(lastIndex,
                    lastIndex + verticalScrollCheckLengthRemoveEnglishLenght);
        }
        Collections.reverse(bestAsreSults);
        int compareIndex = -1;
        // Stage one: a piece longer than 5 characters found verbatim anywhere after lastIndex
        // moves the cursor just past it.
        if (result.length() > 5) {
            int findIndex = tv_msg.substring(lastIndex).indexOf(result, 0);
            if (findIndex != -1) {
                compareIndex = findIndex;
                setLastIndex(lastIndex + compareIndex, result.length());
            }

        }
        // Stage two: a piece of 5–12 characters whose last three characters occur in the window
        // moves the cursor past those three.
        if (compareIndex == -1 && result.length() > 4 && result.length() < 13) {
            int findIndex = tvCheckedMsg.indexOf(result.substring(result.length() - 3), 0);
            if (findIndex != -1) {
                compareIndex = findIndex;
                setLastIndex(lastIndex + compareIndex, 3);
            }
        }

        // Stage three: slice matching with slices of 3 characters, then of 2; the 2-character
        // match is only accepted when compareTime is above 1, and its index is used as an absolute
        // text offset.
        CompareResultBean compareResultBean = null;
        if (compareIndex == -1) {
            compareResultBean = getSliceNextWordsCompareIndex(bestAsreSults, tv_msg, compareIndex,
                    tvCheckedMsg, 3, lastIndex);
            compareIndex = compareResultBean.getCompareIndex();
            int sliceLenght = 3;
            if (compareIndex == -1) {
                sliceLenght = 2;
                compareResultBean = getSliceNextWordsCompareIndex(bestAsreSults, tv_msg,
                        compareIndex, tvCheckedMsg, 2, lastIndex);
                if (compareResultBean.getCompareTime() > 1) {
                    compareIndex = compareResultBean.getCompareIndex();
                }
            }
            if (compareIndex != -1) {
                // A matched slice longer than the slice size advances by the whole piece;
                // otherwise the cursor moves past the rest of the piece after the slice.
                if (sliceLenght < compareResultBean.getSliceWords().length()) {
                    setLastIndex(compareIndex, result.length());
                } else {
                    if (compareIndex != -1) {
                        // E.g. a 12-character piece matched at slice index 2 with length 3 leaves
                        // 7; since that is above 5 the tail is compared against the next 8
                        // characters and the advance becomes 3 + 3 = 6.
                        int resultMore =
                                result.length() - (compareResultBean.getSliceIndex() + sliceLenght);
                        if (resultMore > 5 && resultMore > 0
                                && (tv_msg.length() > (compareIndex + sliceLenght))) {
                            List<String> resultMoreList = new ArrayList<>();
                            String resultMoreStr =
                                    result.substring(compareResultBean.getSliceIndex() + sliceLenght);
                            String tvMoreStr = tv_msg.substring(compareIndex + sliceLenght);
                            String tvShowStr = tv_msg.length() > (compareIndex + sliceLenght + 3 + 5)
                                    ? tv_msg.substring(compareIndex + sliceLenght,
                                    compareIndex + sliceLenght + 3 + 5)
                                    : tvMoreStr;
                            resultMoreList.add(resultMoreStr);
                            getSliceNextWordCompareResult(resultMoreList, tv_msg,
                                    compareIndex, tvShowStr, 1);
                            resultMore = 3;
                        }
                        setLastIndex(compareIndex, resultMore + sliceLenght);
                    } else {
                        compareIndex = lastIndex;
                        setLastIndex(compareIndex, result.length());
                    }

                }
            } else {
                setLastIndex(compareIndex, result.length());
            }
        }
        // Stage four: the alternatives are compared against the next 15 characters; a match
        // advances by the piece length from the current cursor.
        if (compareIndex == -1) {
            String tvShowStr = tv_msg.substring(lastIndex);
            if (lastIndex + 15 < tv_msg.length()) {
                tvShowStr = tv_msg.substring(lastIndex, lastIndex + 15);
            }
            boolean isCompare =
                    getSliceNextWordCompareResult(bestAsreSults, tv_msg, compareIndex, tvShowStr, 1);
            if (isCompare) {
                compareIndex = lastIndex;
                setLastIndex(compareIndex, result.length());
            }
        }

        // 4、 处理拼音
        if (compareIndex == -1) {
            // Stage five uses checkPingYing on the window.
            if (AppStringUtils.checkPingYing(tvCheckedMsg, result)) {
                compareIndex = lastIndex;
                setLastIndex(compareIndex, result.length());
            }
        }
        // 3.3 大于9个字 直接比较
        if (compareIndex == -1) {
            // Stage six: a piece longer than 9 characters is searched from lastIndex, then from
            // the start of the text, so a piece found only earlier moves lastIndex back to just
            // after that earlier copy.
            if (result.length() > 9) {
                compareIndex = tv_msg.indexOf(result, lastIndex);
                setLastIndex(compareIndex, result.length());
            }
        }
        // 3.3 大于9个字 直接比较
        if (compareIndex == -1) {
            if (result.length() > 9) {
                compareIndex = tv_msg.indexOf(result);
                setLastIndex(compareIndex, result.length());
            }
        }

        if (compareIndex != -1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Consecutive partial results whose last character is missing from or present in the text just
     * after lastIndex; they gate the partial-result scrolling.
     */
    int checkFailCount = 0;
    int checkSuccesCount = 0;

    /*
     * 实时识别结果返回，按识别结果定位已读位置并滚动
     */
    @Override
    protected void asrPartialResultListen(String result, List<String> bestAsreSults) {
        // Moves partialIndex from a partial recognition result using the same slice matching as
        // final results, then scrolls and recolors, guarded by a failure streak.
        String tv_msg = tvContent.getText().toString();
        Log.i(TAG, "asrPartialResultListen: " + result);
        int lineSpaceingExtra = (int) tvContent.getLineSpacingExtra();
        String tvRestMsg = tv_msg.substring(lastIndex);
        tvRestMsg.replaceAll("\n", "");
        // The window is three times the partial length, capped at 30, plus however far
        // partialIndex already runs ahead of lastIndex, plus the English characters in it.
        int verticalScrollCheckLength = result.length() * 3;
        if (verticalScrollCheckLength > 30) {
            verticalScrollCheckLength = 30;
        }
        if (this.partialIndex > lastIndex) {
            verticalScrollCheckLength += this.partialIndex - lastIndex;
        }

        String tvCheckedMsg = tvRestMsg;
        if (verticalScrollCheckLength < tvRestMsg.length()) {
            tvCheckedMsg = tvRestMsg.substring(0, verticalScrollCheckLength);
        }

        int englishCount = AppStringUtils.countEnglishCharacters(tvCheckedMsg);
        int checkArrayPartialResultLength = verticalScrollCheckLength + englishCount;
        if (checkArrayPartialResultLength < tvRestMsg.length()) {
            tvCheckedMsg = tvRestMsg.substring(0, checkArrayPartialResultLength);
        }

        // Results shorter than 2 characters reset both counters and do nothing else.
        if (result.length() < 2) {
            checkFailCount = 0;
            checkSuccesCount = 0;
            return;
        }
        int resultLength = result.length();
        // The last recognized character must appear within result length + 10 characters after
        // lastIndex, widened by the English count; e.g. a 4-character result checks the next 14.
        String resultLastWord = result.substring(resultLength - 1);
        String listPartialLastWordMsg = tv_msg.substring(lastIndex);
        int listPartialLastWordCheckLength = resultLength + 10;
        if (lastIndex + listPartialLastWordCheckLength < tv_msg.length()) {
            listPartialLastWordMsg =
                    tv_msg.substring(lastIndex, lastIndex + listPartialLastWordCheckLength);
        }

        int listPartialLastWordCheckRemoveEnglishLenght =
                listPartialLastWordCheckLength + englishCount;
        if (lastIndex + listPartialLastWordCheckRemoveEnglishLenght < tv_msg.length()) {
            listPartialLastWordMsg = tv_msg.substring(lastIndex,
                    listPartialLastWordCheckRemoveEnglishLenght + lastIndex);
        }

        // A miss grows the failure streak; the warning toast shows only when it reaches exactly
        // 21.
        if (listPartialLastWordMsg.indexOf(resultLastWord) == -1) {
            ++checkFailCount;
            checkSuccesCount = 0;
            if (checkFailCount == 21) {
                ToastShort("识别结果与文案无关，如您已离开请先暂停AI提词。");
            }
        } else {
            ++checkSuccesCount;
            // After more than 20 failures a hit no longer helps, and positioning stays blocked
            // until a final result resets the counters.
            if (checkFailCount > 20) {
                if (checkFailCount == 21) {
                    ToastShort("识别结果与文案无关，如您已离开请先暂停AI提词。");
                }
                return;
            }
            // Two hits in a row clear the failure streak.
            if (checkSuccesCount > 1) {
                checkFailCount = 0;
            }
        }

        // More than 8 failures skip positioning for this result.
        if (checkFailCount > 8) {
            Log.i(TAG, "asrPartialResultListen: 连续校验失败 =" + checkFailCount + "次");
            return;
        }

        // Same 3-then-2 slice matching as asrFinishResultCheck, but it moves partialIndex, which
        // is not clamped to the text length.
        CompareResultBean compareResultBean = null;
        int compareIndex = -1;
        compareResultBean = getSliceNextWordsCompareIndex(bestAsreSults, tv_msg, compareIndex,
                tvCheckedMsg, 3, lastIndex);
        compareIndex = compareResultBean.getCompareIndex();
        Log.i(TAG, "CompareResultBean sliceLenght3=======: " + compareIndex);
        int sliceLenght = 3;
        if (compareIndex == -1) {
            sliceLenght = 2;
            compareResultBean =
                    getSliceNextWordsCompareIndex(bestAsreSults, tv_msg, compareIndex, tvCheckedMsg,
                            2, lastIndex);
            if (compareResultBean.getCompareTime() > 1) {
                compareIndex = compareResultBean.getCompareIndex();
            }
            Log.i(TAG, "CompareResultBean sliceLenght2=======: " + compareIndex);
        }
        if (compareIndex != -1) {
            if (sliceLenght < compareResultBean.getSliceWords().length()) {
                Log.i(TAG, "CompareResultBean=======2: " + compareIndex + " , slicelen="
                        + compareResultBean.getSliceWords().length());
                setPartialIndex(compareIndex, result.length());
            } else {
                if (compareIndex != -1) {
                    int resultMore =
                            result.length() - (compareResultBean.getSliceIndex() + sliceLenght);
                    if (resultMore > 5 && resultMore > 0
                            && (tv_msg.length() > (compareIndex + sliceLenght))) {
                        List<String> resultMoreList = new ArrayList<>();
                        String resultMoreStr =
                                result.substring(compareResultBean.getSliceIndex() + sliceLenght);
                        String tvMoreStr = tv_msg.substring(compareIndex + sliceLenght);
                        String tvShowStr = tv_msg.length() > (compareIndex + sliceLenght + 3 + 5)
                                ? tv_msg.substring(compareIndex + sliceLenght,
                                compareIndex + sliceLenght + 3 + 5)
                                : tvMoreStr;
                        resultMoreList.add(resultMoreStr);
                        getSliceNextWordCompareResult(resultMoreList, tv_msg,
                                compareIndex, tvShowStr, 1);
                        resultMore = 3;
                    }
                    setPartialIndex(compareIndex, resultMore + sliceLenght);
                    Log.i(TAG,
                            "CompareResultBean=======2: " + compareIndex + " ," + resultMore);
                } else {
                    compareIndex = lastIndex;
                    setPartialIndex(compareIndex, result.length());
                    Log.i(TAG, "CompareResultBean=======3: " + compareIndex);
                }

            }
        } else {
            setPartialIndex(compareIndex, result.length());
        }

        // Fallback: the whole partial result is compared against the window; on a match
        // partialIndex becomes lastIndex plus the result length.
        if (compareIndex == -1) {
            List<String> resultMoreList = new ArrayList<>();
            resultMoreList.add(result);
            boolean isCompare =
                    getSliceNextWordCompareResult(resultMoreList, tv_msg, compareIndex, tvCheckedMsg, 1);
            if (isCompare) {
                compareIndex = lastIndex;
                setPartialIndex(compareIndex, result.length());
            }
        }

        Log.i(TAG, "asrPartialResultListen0: " + partialIndex);
        Log.i(TAG, "asrPartialResultListen compareIndex 0: " + compareIndex);
        Log.i(TAG, "asrPartialResultListen1: " + partialIndex);
        // Nothing matched, so there is no scroll or recolor.
        if (compareIndex == -1) {
            return;
        }

        // Near the end of the text the matched position is used as is.
        if (compareIndex + 3 + result.length() < tv_msg.length()) {
            int pathHuanhangCount = AppStringUtils
                    .getVerifiedWordsHuanhangCount(tv_msg.substring(0, lastIndex + 1));
            if (checkFailCount < 7) {

                // A result more than 20 characters longer than the gap from lastIndex only keeps
                // the earlier, larger partialIndex; otherwise the cursor is recomputed from
                // lastIndex.
                if (resultLength - (partialIndex - lastIndex + pathHuanhangCount) > 20) {
                    if (prePartialIndex > partialIndex) {
                        partialIndex = prePartialIndex;
                    }

                } else {
                    // E.g. lastIndex 50, 6-character result and a count of 2 give 50 + 3 + 6 − 2 =
                    // 57.
                    setPartialIndex(lastIndex + 3, result.length());
                    partialIndex -= pathHuanhangCount;
                }
            } else {
                // With 7 or 8 failures the 3-character lead is dropped: lastIndex + result length
                // − count.
                setPartialIndex(lastIndex, result.length());
                int pathHuanhangCount1 = AppStringUtils
                        .getVerifiedWordsHuanhangCount(tv_msg.substring(0, lastIndex + 1));
                partialIndex -= pathHuanhangCount1;
            }
        }

        prePartialIndex = partialIndex;
        Log.i(TAG, "asrPartialResultListen11: " + partialIndex);
        Log.i(TAG, "asrPartialResultListen compareIndex 11: " + compareIndex);
        // Same line lookup and distance formula as for final results, but using partialIndex and
        // scrollToPoint.
        int pointIndex = 0;
        for (int i = 0; i < lineEndPoints.size(); i++) {
            if (partialIndex <= lineEndPoints.get(i)) {
                pointIndex = i + 1;
                break;
            }
        }
        int vertiaclScrollDistance =
                (int) (((float) (tvHeight + lineSpaceingExtra) / lineCount) * pointIndex);
        autoScrollView.scrollToPoint(vertiaclScrollDistance - (tvLineHeight / 2) - lineSpaceingExtra);
        tvContent.addText2Color(0, partialIndex, partialIndex, tv_msg.length(),
                getResources().getColor(speechedColor), getResources().getColor(tvMsgColor));
    }

    private void checkNextWordIsPunct(String msg) {
        // 检查下一个字是否为标点符号
        if (msg.length() > lastIndex + 1) {
            String nextWord = msg.substring(lastIndex, lastIndex + 1);
            if (AppStringUtils.isPunctuAtion(nextWord)) {
                Log.i(TAG, "checkNextWordIsPunct nextWord: " + nextWord);
                ++lastIndex;
            }
        }
    }

    /**
     * Ignores -1 and clamps to the text length, e.g. match at 95 with length 10 in a 100-character
     * text gives 100.
     */
    private void setLastIndex(int compareIndex, int mLength) {
        if (compareIndex != -1) {
            lastIndex = Math.min(compareIndex + mLength, tvContent.getText().length());
        }

    }

    /**
     * Ignores -1 but does not clamp.
     */
    private void setPartialIndex(int compareIndex, int mLength) {
        if (compareIndex != -1) {
            partialIndex = compareIndex + mLength;
        }

    }

    /**
     * Opens this app's system details page in a new task; used when the user accepts the
     * permission dialog.
     */
    public void toSelfSetting() {
        Intent mIntent = new Intent();
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        mIntent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(mIntent);
    }

    /**
     * Shows minutes and seconds only, with minutes taken mod 60, e.g. 3725 s → "02:05" and 3600 s
     * → "00:00".
     */
    public void setLenghtTimeShow(long second) {
        // 秒数
        int mSecond = (int) (second % 60);
        // 分钟
        int mMintue = (int) ((second / 60) % 60);
        // Prefixing "0" and keeping the last two characters zero-pads, e.g. 5 → "05", 42 → "42".
        String mSecondStr = ("0" + mSecond);
        mSecondStr = mSecondStr.substring(mSecondStr.length() - 2);
        String mMinutestr = "0" + mMintue;
        mMinutestr = mMinutestr.substring(mMinutestr.length() - 2);
        tvLenghtShow.setText(mMinutestr + ":" + mSecondStr);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initRecordConfigAndStartPreview();
        // A countdown interrupted by onStop restarts from the full stored length, not from the
        // time that was left.
        if (shootCounting) {
            shootStart();
            timer.start();
        }
        Log.d(TAG, "onResume: ");
        // Reconnects Bluetooth, then re-registers the command receiver that onStop removed.
        openBle();
        initReceiver();

    }

    /**
     * Stops scrolling and the countdown, pauses any recording, then stops and releases the
     * recorder and unregisters the receiver; onResume rebuilds the preview, the countdown and the
     * receiver.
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
        // shootCounting stays true so onResume knows to restart the countdown.
        if (timer != null && shootCounting) {
            timer.cancel();
        }
        if (mTXCameraRecord != null) {

            // A running recording is paused and its UI reset; recordStart is cleared later when
            // onResume rebuilds the preview config.
            if (recordStart) {
                setRecordStopView();
                mTXCameraRecord.pauseRecord();
            }
            mTXCameraRecord.stopCameraPreview();
            mTXCameraRecord.release();
        }
        // The field is kept, so the next initReceiver reuses and re-registers the same receiver.
        if (mBleCmdBroadcastReceiver != null) {
            unregisterReceiver(mBleCmdBroadcastReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");
    }

    /**
     * onResume follows and also starts the preview.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (mTXCameraRecord != null) {
            initRecordConfigAndStartPreview();

        }
        Log.d(TAG, "onRestart: ");
    }

    @Override
    protected void initListen() {
        // When fixed-speed scrolling reaches the end, scrolling is stopped on the UI thread.
        autoScrollView.setmScrollLinstener(new AutoScrollView.ScrollLinstener() {
            @Override
            public void scrollEnd() {
                LuZhiActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setScrollStop(-1, false);
                    }
                });
            }
        });


        mTXCameraRecord.setVideoRecordListener(new TXRecordCommon.ITXVideoRecordListener() {

            // 录制结束回调
            @Override
            public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
                // A non-negative code means a usable file, which is handed to SaveVideoActivity
                // together with the value 1.
                if (result.retCode >= 0) {
                    LuZhiActivity.this.ToastShort(getStringResourse(R.string.tv_recording_is_complete));
                    Log.d(TAG, "onRecordComplete: " + result.videoPath);
                    Log.d(TAG, "onRecordComplete: " + result.retCode);
                    SaveVideoActivity.goToSaveVideoActivity(LuZhiActivity.this, result.videoPath, 1);
                } else {
                    Log.d(TAG, "onRecordComplete:  fail ");
                }
            }

            // 事件通知
            @Override
            public void onRecordEvent(int event, Bundle param) {
            }

            // 进度回调
            @Override
            public void onRecordProgress(long millisecond) {
                // Progress in milliseconds is shown as whole seconds in the MM:SS label.
                Log.d(TAG, "onRecordProgress: " + millisecond);
                setLenghtTimeShow(millisecond / 1000);
            }
        });
        // Accepting opens the app settings page; cancelling closes the recording screen.
        mApplyPermissionDialog.setDialogClickListener(new ContentDialog.DialogClickListener() {
            @Override
            public void onSure(String updateUrl) {
                toSelfSetting();
            }

            @Override
            public void onCancel() {
                finish();
            }
        });

    }

    /**
     * Positions map to ratio codes through ratioList; a position outside the list is ignored.
     */
    private void showVideoRatioPopWindow() {
        RatioSetingPopwindow ratioSetingPopwindow = new RatioSetingPopwindow(this, ratioList, mmkv);
        ratioSetingPopwindow.showAtLocation(tvSetting, Gravity.BOTTOM, 0, 300);
        ratioSetingPopwindow.setnRatioSettingListener(new RatioSetingPopwindow.OnRatioSettingListener() {
            @Override
            public void onRatioItemCheck(int postion) {
                if (ratioList.size() > postion) {
                    setRecordRatio(ratioList.get(postion).getRatio());
                }
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    RelativeLayout.LayoutParams autoLP;

    /**
     * Applies a ratio code: 0–2 keep a portrait preview and script box, and 3–4 rotate the script
     * and labels by 90° for landscape. Refused while recording or before the recorder exists.
     */
    private void setRecordRatio(int index) {
        if (recordStart) {
            ToastShort("录制中设置不生效");
            return;
        }
        if (mTXCameraRecord == null) {
            return;
        }
        // In AI mode, layout changes are followed by initPreDrawListener.
        if (aiIsOpen) {
            initPreDrawListener();
        }
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Text size is reapplied from psTvSize, default 70.
        tvContent.setTextSize(mmkv.decodeInt("psTvSize", 70));
        // Portrait keeps the stored area; otherwise the box is full screen width and 5 dp from the
        // top, with a fixed height of 800 px.
        if (index != 3 && index != 4) {
            // "9:16"、"3:4"、"1:1"
            mTXCameraRecord.setAspectRatio(index);
            mTXCameraRecord.setHomeOrientation(1);
            mTXCameraRecord.setRenderRotation(0);
            autoScrollView.setRotation(0);
            tvShootTime.setRotation(0);
            llLenghtShow.setRotation(0);
            // A stored area (see initTaiCiView) is kept; 0 means none.
            autoLP.topMargin = DisplayUtil.dp2px(this, mmkv.decodeInt("psQyTB") != 0 ? mmkv.decodeInt("psQyTB") * 5 : 5);
            autoLP.width = mmkv.decodeInt("psQyLR") != 0 ? DisplayUtil.getWindowsWidth(this) / 10 * mmkv.decodeInt("psQyLR") : metric.widthPixels;
            autoLP.height = 800;
            autoScrollView.setLayoutParams(autoLP);
            Log.d(TAG, "2setRecordRatio autoLP: " + "height=" + autoLP.height + ", width=" + autoLP.width);
        } else {
            // "16:9"、"4:3"
            autoScrollView.setRotation(90);
            tvShootTime.setRotation(90);
            llLenghtShow.setRotation(90);
            mTXCameraRecord.setHomeOrientation(0);
            mTXCameraRecord.setRenderRotation(90);
            if (index == 3) {
                mTXCameraRecord.setAspectRatio(0);
            } else {
                mTXCameraRecord.setAspectRatio(1);
            }

            autoLP.topMargin = DisplayUtil.dp2px(this, 5);
            int autoHeight = autoLP.height;
            int autoWidth = autoLP.width;
            Log.d(TAG, "setRecordRatio autoLP: " + "height=" + autoLP.height + ", width=" + autoLP.width);
            // The box is laid out 800 px wide and screen-width tall, e.g. 800 × 1080, so once
            // rotated it spans the screen's width.
            autoLP.width = 800;
            autoLP.height = metric.widthPixels;

            autoScrollView.setLayoutParams(autoLP);
        }

    }

    /**
     * One popup serves both the beauty levels and the script area and background sliders; each
     * change is stored and applied at once.
     */
    private void showPromptBeautyOrQuyuPopWindow(boolean isBeauty) {

        PromptSeekBarPopwindow promptSeekBarPopwindow = new PromptSeekBarPopwindow(this, clrList, mmkv, isBeauty);
        promptSeekBarPopwindow.showAtLocation(tvSetting, Gravity.BOTTOM, 0, 300);
        promptSeekBarPopwindow.setOnPromptSeekBarListener(new PromptSeekBarPopwindow.OnPromptSeekBarListener() {
            @Override
            public void onLRMarginSeek(int value) {
                // Width in tenths of the window width; text size is reapplied afterwards.
                autoLP.width = DisplayUtil.getWindowsWidth(LuZhiActivity.this) / 10 * value;
                autoScrollView.setLayoutParams(autoLP);
                mmkv.encode("psQyLR", value);
                if (aiIsOpen) {
                    initPreDrawListener();
                }
                tvContent.setTextSize(mmkv.decodeInt("psTvSize", 70));
            }

            @Override
            public void onTBMarginSeek(int value) {
                // Each step is 5 dp of top margin.
                autoLP.topMargin = DisplayUtil.dp2px(LuZhiActivity.this, value * 5);
                autoScrollView.setLayoutParams(autoLP);
                mmkv.encode("psQyTB", value);
                if (aiIsOpen) {
                    initPreDrawListener();
                }
            }

            @Override
            public void onBgAlphaSeek(int value) {
                // Slider value to alpha as value × 255 / 10, e.g. 4 → 102.
                autoScrollView.getBackground().setAlpha(value * 255 / 10);
                mmkv.encode("psBgAlpha", value);
            }

            @Override
            public void onSkinWhiteningSeek(int value) {
                // The level is stored even if the update below is refused during recording, so it
                // takes effect on the next initBeautySet.
                mmkv.encode("psSkinWhitening", value);
                updateSkinWhitening(value);
            }

            @Override
            public void onGrindingSeek(int value) {
                mmkv.encode("psGrinding", value);
                updateGrinding(value);
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    /**
     * Whitening level set on the beauty manager; ignored with a toast while recording.
     */
    private void updateSkinWhitening(int value) {
        if (recordStart) {
            ToastShort("录制中设置不生效");
            return;
        }
        if (mTXCameraRecord != null) {
            // 美白
            mTXCameraRecord.getBeautyManager().setWhitenessLevel(value);
        }

    }

    private void updateGrinding(int value) {
        if (recordStart) {
            ToastShort("录制中设置不生效");
            return;
        }
        if (mTXCameraRecord != null) {
            // 磨皮
            mTXCameraRecord.getBeautyManager().setBeautyLevel(value);
        }
    }

    /**
     * Only size, speed, line spacing, countdown, text color, AI mode and cancel have handlers; the
     * other callbacks do nothing here.
     */
    private void showPromptSettingPopWindow() {

        PromptSetingPopwindow promptSetingPopwindow = new PromptSetingPopwindow(this, clrList, mmkv, true);
        promptSetingPopwindow.showAtLocation(tvSetting, Gravity.BOTTOM, 0, 400);
        promptSetingPopwindow.setOnPromptSettingListener(new PromptSetingPopwindow.OnPromptSettingListener() {
            @Override
            public void onTvSizeSeek(int progress) {
                setTvSize(progress);
            }

            @Override
            public void onHighLightSeek(int progress) {

            }

            @Override
            public void onStopAlphaSeek(int progress) {

            }

            @Override
            public void onSpeedSeek(int progress) {
                setScrollSpeed(progress);
            }

            @Override
            public void onLineHeightSeek(int progress) {

            }

            @Override
            public void onLineSpaceSeek(int progress) {
                setTvLineSpace(progress);
            }

            @Override
            public void onWordsWidthSeek(int progress) {

            }

            @Override
            public void onShootSeek(int progress) {
                setStartShoot(progress);
            }

            @Override
            public void onTvColorCheck(int position) {
                setTvColor(position);
            }

            @Override
            public void onHighLightClick(boolean isOpen) {

            }

            @Override
            public void onImageClick(boolean isOpen) {

            }

            @Override
            public void onBgColorCheck(int position) {

            }

            @Override
            public void onReadLineColorCheck(int position) {

            }

            @Override
            public void onAIClick(boolean aiIsOpen) {
                setAiStatus(aiIsOpen);
            }

            @Override
            public void onRotateClick(boolean isOpen) {

            }

            // Closing the popup stops and rewinds any running scroll.
            @Override
            public void onCancelClick() {
                if (autoScrollView.isScrolled()) {
                    autoScrollView.setScrolled(false);
                    autoScrollView.reSetPosition();
                }
            }
        });
    }

    /**
     * Set by setScrollSpeed and cleared when scrolling is stopped or reset.
     */
    private boolean start;
    /**
     * Last speed value computed by setScrollSpeedValue.
     */
    double setSize;

    /**
     * Applies and stores a text size; AI mode then calls initPreDrawListener.
     */
    public void setTvSize(int progress) {
        tvContent.setTextSize(progress);
        mmkv.encode("psTvSize", progress);
        if (aiIsOpen) {
            initPreDrawListener();
        }
    }

    /**
     * Blocked in AI mode; otherwise applies the speed, stores both the rounded value (psSpeed) and
     * the slider value (psSpeedInt).
     */
    public void setScrollSpeed(int progress) {
        if (aiIsOpen) {
            ToastShort("AI智能跟读，无法设置滚动速度。");
            return;
        }
        setScrollSpeedValue(progress);

        mmkv.encode("psSpeed", Math.round(setSize));
        // setScrollSpeedValue turned scrolling off; this is the same call startScrollView uses to
        // begin scrolling.
        autoScrollView.setScrolled(true);
        start = true;
        mmkv.encode("psSpeedInt", progress);
    }

    /**
     * Maps slider progress to the value given to setSpeed; higher progress gives a smaller value,
     * with 1 as the floor.
     */
    public void setScrollSpeedValue(int progress) {
        // Above 20: 20 − progress / 5 rounded to two decimals, e.g. 40 → 12, 92 → 1.6 (rounded to
        // 2), 96 → 0.8 raised to 1.
        if (progress > 20) {
            double div = MathUtils.div(progress, 5.0, 2);
            BigDecimal bg = new BigDecimal(20 - div).setScale(2, BigDecimal.ROUND_HALF_UP);
            double setSizeTemp = bg.doubleValue();
            if (setSizeTemp < 1) {
                setSize = 1;
            } else {
                setSize = setSizeTemp;
            }
        } else {
            // At 20 or below: (20 − progress) × 2 + 16, e.g. 20 → 16, 10 → 36, 0 → 56.
            setSize = (20 - progress) * 2 + 20 - 4;
        }
        if (autoScrollView.isScrolled()) {
            autoScrollView.setScrolled(false);
        }
        autoScrollView.setSpeed(Math.round(setSize));
    }

    /**
     * 行距
     */
    public void setTvLineSpace(int progress) {
        // Progress is extra spacing in pixels with a multiplier of 1.
        tvContent.setLineSpacing(progress, 1.0f);
        mmkv.encode("psLineSpace", progress);
        if (aiIsOpen) {
            initPreDrawListener();
        }
    }

    /**
     * Updates the countdown label that imageToStartRecord checks and stores the seconds under
     * psShoot.
     */
    public void setStartShoot(int time) {
        tvShootTime.setText(time + "");
        shootSize = time;
        mmkv.encode("psShoot", shootSize);
    }

    /**
     * Stores the color resource id, not the position, because initTaiCiView and tvGetLineListen
     * pass psTvClr straight to getColor.
     */
    public void setTvColor(int position) {
        tvContent.setTextColor(getResources().getColor(clrList.get(position)));
        mmkv.encode("psTvClr", clrList.get(position));
        initPreDrawListener();
    }

    /**
     * AI mode needs SDK 29 or higher; below that, enabling is refused and false stored, while
     * disabling changes nothing.
     */
    public void setAiStatus(boolean isOpen) {
        if (Build.VERSION.SDK_INT >= 29) {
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
     * Stops scrolling and speech, rewinds, and calls initPreDrawListener; used after the AI mode
     * or script changes.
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
     * In AI mode the arguments are ignored and the read cursor and coloring go back to the start.
     */
    public void setScrollStop(int type, boolean isEnd) {
        if (aiIsOpen) {
            stopSpeech();
            lastIndex = 0;
            autoScrollView.reSetPosition();
            tvContent.addText2Color(0, lastIndex, lastIndex, tvContent.getText().toString().length(),
                    getResources().getColor(speechedColor), getResources().getColor(tvMsgColor));
        } else {
            autoScrollView.setType(type);
            autoScrollView.setScrolled(isEnd);
        }
        start = false;

    }

    /**
     * Lowers the size by one unless it is below 15, so 14 is the smallest reachable; returns true
     * when nothing changed.
     */
    public boolean subTvSizeCmd(int decodeInt) {
        if (decodeInt < 15) {
            return true;
        }
        setTvSize(decodeInt - 1);
        return false;
    }

    /**
     * Raises the size by one for values 1–99, so 100 is the largest; returns true when nothing
     * changed.
     */
    public boolean addTvSizeCmd(int decodeInt) {
        if (decodeInt > 0 && decodeInt < 100) {
            setTvSize(decodeInt + 1);
        } else {
            return true;
        }
        return false;
    }

    /**
     * Raises the speed by one for values 1–91, so 92 is the largest; setScrollSpeed still refuses
     * in AI mode.
     */
    public boolean addSpeedKeyCmd(int speedInt) {
        if (speedInt > 0 && speedInt < 92) {
            setScrollSpeed(speedInt + 1);
        } else {
            return true;
        }
        return false;
    }

    /**
     * Lowers the speed by one down to a minimum of 1; returns true when nothing changed.
     */
    public boolean subSpeedCmd(int speedInt) {
        if (speedInt <= 1) {
            return true;
        }
        setScrollSpeed(speedInt - 1);
        return false;
    }

    /**
     * Steps to the next script entry; reaching the end shows a toast and stops, and the next call
     * wraps to entry 0.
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
        ++wordsIndex;
        // E.g. with 3 entries: index 3 equals the size, so a toast is shown and the index is left
        // at 3; the next call makes it 4, which wraps to 0.
        if (wordsLinesDataList.size() <= wordsIndex) {
            if (wordsLinesDataList.size() == wordsIndex) {
                ToastShort("已经到最后一条了，再按一次回到第一条。");
                return;
            } else {
                wordsIndex = 0;
            }
        }
        // The entry's title is shown as a toast, then its content replaces the script and
        // scrolling is reset.
        ToastShort(wordsLinesDataList.get(wordsIndex).getTitle());
        msg = wordsLinesDataList.get(wordsIndex).getContent();
        tvContent.setText(msg);
        resetScrollStatus();
    }

    /**
     * Opens the screen with no content or script list and without checking permissions.
     */
    public static void goToLuZhiActivity(Context mContext) {
        mContext.startActivity(new Intent(mContext, LuZhiActivity.class));
    }

    public static void goToLuZhiActivity(Context mContext, String content) {

        Intent intent = new Intent(mContext, LuZhiActivity.class);
        intent.putExtra(EXTRA_CONTENT, content);
        mContext.startActivity(intent);
    }

    /**
     * Opens the screen only if the camera and audio permissions check passes; otherwise a toast is
     * shown.
     */
    public static void goToLuZhiActivity(Activity activity, Context mContext, String content) {
        boolean hasRecordPermission = hasRecordPermission(mContext, activity);

        if (hasRecordPermission) {
            Intent intent = new Intent(mContext, LuZhiActivity.class);
            intent.putExtra(EXTRA_CONTENT, content);
            mContext.startActivity(intent);
        } else {
            Toast.makeText(mContext, "请授予录制和视频文件保存权限", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Like the content-only variant, but also passes the directory and word ids used by
     * nextDirWordsTvMsg.
     */
    public static void goToLuZhiActivity(Activity activity, Context mContext, String content, String dirId, int wordsId) {
        boolean hasRecordPermission = hasRecordPermission(mContext, activity);

        if (hasRecordPermission) {
            Intent intent = new Intent(mContext, LuZhiActivity.class);
            intent.putExtra(EXTRA_CONTENT, content);
            intent.putExtra(EXTRA_DIRID, dirId);
            intent.putExtra(EXTRA_WORDSID, wordsId);
            mContext.startActivity(intent);
        } else {
            Toast.makeText(mContext, "请授予录制和视频文件保存权限", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The loop only logs each permission not yet granted; the result comes from
     * ShowPermissionsInfoAcyivity.hasPermissions.
     */
    public static boolean hasRecordPermission(final Context context, Activity activity) {// 权限判断

        String[] permissionList =
                AppStringUtils.arrayMerge(ShowPermissionsInfoAcyivity.getCameraPermissions(), ShowPermissionsInfoAcyivity.getRecordAudioPermissions());
        for (String permission : permissionList) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                Log.d("hasRecordPermission: ", permission);
            }

        }

        return ShowPermissionsInfoAcyivity.hasPermissions(permissionList, activity);

    }
}
