/*
 * Settings screen for a floating teleprompter, with a live preview in an AutoScrollView. It reads
 * the script text, directory id and script id from the launching Intent. It restores text size,
 * scroll speed, line spacing, countdown length, text colour and background colour from mmkv. Each
 * seek bar and colour list writes its value back to the same mmkv keys it was restored from and
 * updates the preview at once. The start button runs a countdown before the preview scrolls. The
 * open button checks camera, audio and overlay permissions, then starts FloatingScrollViewService
 * with the script and account data and restarts OpenThridService.
 */
package com.meldarel.prompt.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.meldarel.prompt.R;
import com.meldarel.prompt.base.BaseActivity;
import com.meldarel.prompt.service.prompt.FloatingScrollViewService;
import com.meldarel.prompt.service.prompt.OpenThridService;
import com.meldarel.prompt.ui.recycle.adapter.ChooseColorAdapter;
import com.meldarel.prompt.utils.DisplayUtil;
import com.meldarel.prompt.utils.MathUtils;
import com.meldarel.prompt.view.scrollview.AutoScrollView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class XuanFuChuangSetActivity extends BaseActivity {

    //提词内容
    private static final String EXTRA_CONTENT = "EXTRA_CONTENT";
    //目录Id
    private static final String EXTRA_DIRID = "EXTRA_DIRID";
    //稿件Id
    private static final String EXTRA_WORDSID = "EXTRA_WORDSID";

    @BindView(R.id.img_return)
    ImageView imgReturn;
    @BindView(R.id.img_title_vip_icon)
    ImageView imgTitleVipIcon;
    @BindView(R.id.txt_activity_header)
    TextView txtActivityHeader;
    @BindView(R.id.txt_title_right)
    TextView txtTitleRight;
    @BindView(R.id.txt_fragment_header)
    TextView txtFragmentHeader;
    @BindView(R.id.autoScrollView)
    AutoScrollView autoScrollView;
    @BindView(R.id.image_start)
    ImageView imageStart;
    @BindView(R.id.seek_tv_size)
    SeekBar seekTvSize;
    @BindView(R.id.tv_size)
    TextView tvSize;
    @BindView(R.id.tv_speed)
    TextView tvSpeed;
    @BindView(R.id.seek_speed)
    SeekBar seekSpeed;
    @BindView(R.id.seek_line_space)
    SeekBar seekLineSpace;
    @BindView(R.id.tv_line_space)
    TextView tvLineSpace;
    @BindView(R.id.tv_shoot)
    TextView tvShoot;
    @BindView(R.id.seek_shoot)
    SeekBar seekShoot;
    @BindView(R.id.recycle_color)
    RecyclerView recycleColor;
    @BindView(R.id.recycle_bg)
    RecyclerView recycleBg;
    @BindView(R.id.rl_shoot)
    RelativeLayout rlShoot;
    @BindView(R.id.tv_shoot_size)
    TextView tvShootSize;
    @BindView(R.id.rl_scroll)
    RelativeLayout rlScroll;
    @BindView(R.id.tv_msg)
    TextView tvMsg;
    @BindView(R.id.tv_color_check)
    TextView tvColorCheck;
    @BindView(R.id.tv_bgcolor_check)
    TextView tvBgColorCheck;


    /**
     * Holds colour resource ids, not ARGB values, so every use passes an entry through getColor
     * first. Both adapters are built over this one list, so a position reported by either adapter
     * indexes the same entry.
     */
    List<Integer> clrList = new ArrayList<>();
    ChooseColorAdapter colorAdapter, bgAdapter;
    CountDownTimer timer;
    /**
     * Value handed to AutoScrollView.setSpeed, computed by setScrollSpeed from the speed seek
     * position; it gets smaller as the seek progress rises.
     */
    double setSize;
    private String msg, dirId;
    private int wordsId;
    private int wordsIndex; //稿件位置
    private Boolean isFirstEntry = true;  //是否第一次进入
    private int rowOrColumn = 1;

    /**
     * 初始化title
     */
    private void initTitleVeiw() {
        // The right-hand title text is given text, colour and size below but stays GONE, so none
        // of it shows.
        txtFragmentHeader.setVisibility(View.GONE);
        imgReturn.setVisibility(View.VISIBLE);
        imgTitleVipIcon.setVisibility(View.GONE);
        txtActivityHeader.setVisibility(View.VISIBLE);
        txtActivityHeader.setText(getStringResourse(R.string.tv_xuanfuchuan_prompt));
        txtTitleRight.setVisibility(View.GONE);
        txtTitleRight.setText(getStringResourse(R.string.launch_main_navigation_course));
        txtTitleRight.setTextColor(getResources().getColor(R.color.black_66));
        txtTitleRight.setTextSize(16);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_xuanfu_teleprompter;
    }

    @Override
    protected void initView() {
        initTitleVeiw();
        initRecyclerView();
    }

    /**
     * initColorData must fill clrList before either adapter is built over it.
     */
    private void initRecyclerView() {
        initColorData();
        colorAdapter = new ChooseColorAdapter(this, clrList);
        recycleColor.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recycleColor.setAdapter(colorAdapter);
        bgAdapter = new ChooseColorAdapter(this, clrList);
        recycleBg.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recycleBg.setAdapter(bgAdapter);
    }

    private void initColorData() {
        // Twenty entries; this order is the order shown in both horizontal lists and the position
        // passed back to the click listeners.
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
    }

    @Override
    protected void initData() {
        // Any extra may be absent: content and dirId then stay null and wordsId falls back to 0,
        // and startFloatingButtonService maps a null dirId to 0.
        msg = getIntent().getStringExtra(EXTRA_CONTENT);
        dirId = getIntent().getStringExtra(EXTRA_DIRID);
        wordsId = getIntent().getIntExtra(EXTRA_WORDSID, 0);
        tvMsg.setText(msg);
        // The preview starts stopped at speed 10 before initSetData restores the saved seek
        // positions.
        autoScrollView.setSpeed(10);
        autoScrollView.setScrolled(false);
        initSetData();
    }

    /**
     * 初始化之前保存的设置
     */
    private void initSetData() {
        int setTvSize;
        // A stored 0 counts as unset, so each setting falls back to a default: 28 for text size,
        // 20 for speed and line spacing, 3 for the countdown. A user who picks 0 on any bar gets
        // the default back on the next visit.
        if (mmkv.decodeInt("xfTvSize") != 0) {
            setTvSize = mmkv.decodeInt("xfTvSize");
        } else {
            setTvSize = 28;
        }
        seekTvSize.setProgress(setTvSize);
        tvMsg.setTextSize(setTvSize);
        tvSize.setText(setTvSize + "");

        int speedProgress;
        if (mmkv.decodeInt("xfSpeedProgress") != 0) {
            speedProgress = mmkv.decodeInt("xfSpeedProgress");
        } else {
            speedProgress = 20;
        }
        // Only the seek position and label are restored here; this method does not call
        // setScrollSpeed, so it leaves the preview speed and scrolling state as initData set them.
        seekSpeed.setProgress(speedProgress);
        tvSpeed.setText(speedProgress + "");

        int lineSpace;
        if (mmkv.decodeInt("xfLineSpace") != 0) {
            lineSpace = mmkv.decodeInt("xfLineSpace");
        } else {
            lineSpace = 20;
        }
        seekLineSpace.setProgress(lineSpace);
        tvLineSpace.setText(lineSpace + "");
        // setLineSpacing takes extra pixels added to each line plus a multiplier of 1, so the
        // progress value is used directly as pixels.
        tvMsg.setLineSpacing(lineSpace, 1f);
        // When no countdown is stored, only the label shows 3; the seek bar keeps its layout
        // position, and shootSize also starts at 3.
        if (mmkv.decodeInt("xfcShoot") != 0) {
            seekShoot.setProgress(mmkv.decodeInt("xfcShoot"));
            tvShoot.setText(mmkv.decodeInt("xfcShoot") + "");
            tvShootSize.setText(mmkv.decodeInt("xfcShoot") + "");
        } else {
            tvShootSize.setText("3");
        }
        Log.e("fhxx", mmkv.decodeInt("xfTvClr") + "---");
        // Stored colours are resource ids taken from clrList, so getColor converts them before
        // they are applied to the text, background and swatch.
        if (mmkv.decodeInt("xfTvClr") != 0) {
            tvMsg.setTextColor(getResources().getColor(mmkv.decodeInt("xfTvClr")));
            tvColorCheck.setBackgroundColor(getResources().getColor(mmkv.decodeInt("xfTvClr")));
        }
        if (mmkv.decodeInt("xfcBgClr") != 0) {
            rlScroll.setBackgroundColor(getResources().getColor(mmkv.decodeInt("xfcBgClr")));
            tvBgColorCheck.setBackgroundColor(getResources().getColor(mmkv.decodeInt("xfcBgClr")));
        }
    }

    @Override
    protected void initListen() {
        // Each listener shows the value, stores it and then calls a setter that repeats the label
        // update and the store with the same number, so both writes agree.
        seekTvSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvSize.setText(progress + "");
                mmkv.encode("xfTvSize", progress);
                setTvSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvSpeed.setText(progress + "");
                mmkv.encode("xfSpeedProgress", progress);
                // setScrollSpeed also switches scrolling on and sets start to true, so moving the
                // speed bar starts the preview.
                setScrollSpeed(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekLineSpace.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvLineSpace.setText(progress + "");
                mmkv.encode("xfLineSpace", progress);
                setTvLineSpace(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekShoot.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvShoot.setText(progress + "");
                mmkv.encode("xfcShoot", progress);
                setStartShoot(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The adapter reports a position in clrList. The resource id at that position is saved
        // under xfTvClr, not the position, and initSetData reads it back.
        colorAdapter.setOnFunctionClickListener(new ChooseColorAdapter.FunctionListenner() {
            @Override
            public void onSelectClcik(int position) {
                tvColorCheck.setBackgroundColor(getResources().getColor(clrList.get(position)));
                mmkv.encode("xfTvClr", clrList.get(position));
                setTvColor(position);
            }
        });

        bgAdapter.setOnFunctionClickListener(new ChooseColorAdapter.FunctionListenner() {
            @Override
            public void onSelectClcik(int position) {
                tvBgColorCheck.setBackgroundColor(getResources().getColor(clrList.get(position)));
                mmkv.encode("xfcBgClr", clrList.get(position));
                setBgColor(position);
            }
        });
    }

    private boolean start = false;
    private int shootSize = 3;

    /**
     * ButterKnife routes clicks from all eight listed ids here. image_service_back and
     * image_hengshu only show a hint, because minimising and rotation apply to the floating
     * window.
     */
    @OnClick({R.id.img_return, R.id.image_before, R.id.image_restart, R.id.image_start, R.id.image_next, R.id.image_hengshu, R.id.btn_open_xuanfu, R.id.image_service_back})
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.image_service_back:
                ToastShort("悬浮提词过程中（开始提词），悬浮窗可最小化！");
                break;
            case R.id.img_return:
                finish();
                break;
            case R.id.image_before:
                autoScrollView.upScroll();
                break;
            case R.id.image_next:
                autoScrollView.dowmScroll();
                break;
            case R.id.image_restart:
                autoScrollView.reSetPosition();
                break;
            case R.id.image_start:
                // start tracks whether the preview is running or counting down. Stopping sets type
                // -1, halts scrolling, and cancels any pending countdown while hiding its overlay.
                if (start) {
                    autoScrollView.setType(-1);
                    autoScrollView.setScrolled(false);
                    if (timer != null) {
                        timer.cancel();
                        rlShoot.setVisibility(View.GONE);
                    }
                    start = false;
                    imageStart.setImageResource(R.mipmap.xuanfu_start_icon);
                } else {
                    start = true;
                    shoot();
                    // shoot() builds a new timer on every start, so the timer field is only
                    // non-null after the first start and the previous timer, cancelled in the
                    // stop branch, is replaced.
                    timer.start();
                    imageStart.setImageResource(R.mipmap.xuanfu_stop_icon);
                }
                break;
            case R.id.image_hengshu:
                ToastShort("悬浮提词过程中（开始提词），悬浮窗可横竖切换！");
                break;
            case R.id.btn_open_xuanfu: //开启悬浮窗
                applyWritePermission();//检查相机和录音权限
                break;
        }
    }

    public void setTvSize(int size) {
        tvSize.setText(size + "");
        tvMsg.setTextSize(size);
        mmkv.encode("xfTvSize", size);
    }

    /**
     * Maps seek progress to the speed value, which falls as progress rises. Up to 20 it is 16 +
     * (20 - speed) * 2, so 0 gives 56, 10 gives 36 and 20 gives 16. Above 20, the MathUtils.div
     * result for speed and 5.0 is subtracted from 20. The difference is rounded half-up to two
     * places and kept at least 1.0.
     */
    public void setScrollSpeed(int speed) {
        tvSpeed.setText(speed + "");
        if (speed > 20) {
            double s = MathUtils.div(speed, 5.0, 2);
            BigDecimal setSizeB = new BigDecimal(20 - s);
            // new BigDecimal(double) keeps the binary value exactly, so setScale with HALF_UP is
            // what trims it to two decimals.
            setSize = setSizeB.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            if (setSize < 1.0) {
                setSize = 1.0;
            }
        } else {
            setSize = 16 + ((20) - speed) * 2;
        }
        // Scrolling is turned off before the new speed is applied and back on afterwards, so a
        // speed change always leaves the preview running.
        if (autoScrollView.isScrolled()) {
            autoScrollView.setScrolled(false);
        }
        // Math.round on a double yields a long, so a value such as 15.8 becomes 16 before it is
        // applied and stored under xfSpeed.
        autoScrollView.setSpeed(Math.round(setSize));
        mmkv.encode("xfSpeed", Math.round(setSize));
        autoScrollView.setScrolled(true);
        start = true;
        mmkv.encode("xfSpeedProgress", speed);
    }

    public void setTvLineSpace(int lineSpace) {
        tvLineSpace.setText(lineSpace + "");
        tvMsg.setLineSpacing(lineSpace, 1f);
        mmkv.encode("xfLineSpace", lineSpace);
    }

    /**
     * shootSize follows the countdown value, but shoot() takes the count from mmkv and the label
     * rather than from this field.
     */
    public void setStartShoot(int shoot) {
        tvShoot.setText(shoot + "");
        tvShootSize.setText(shoot + "");
        shootSize = shoot;
        mmkv.encode("xfcShoot", shoot);
    }

    /**
     * clr is a position in clrList, not a colour; anything outside 0 to 19 throws
     * IndexOutOfBoundsException from get.
     */
    public void setBgColor(int clr) {
        rlScroll.setBackgroundColor(getResources().getColor(clrList.get(clr)));
        tvBgColorCheck.setBackgroundColor(getResources().getColor(clrList.get(clr)));
        mmkv.encode("xfcBgClr", clrList.get(clr));
    }

    public void setTvColor(int clr) {
        tvMsg.setTextColor(getResources().getColor(clrList.get(clr)));
        tvColorCheck.setBackgroundColor(getResources().getColor(clrList.get(clr)));
        mmkv.encode("xfTvClr", clrList.get(clr));
    }

    private void shoot() {
        // The label is reset first because onTick overwrites it while counting down, and its text
        // is then parsed as the count.
        if (mmkv.decodeInt("xfcShoot") != 0) {
            tvShootSize.setText(mmkv.decodeInt("xfcShoot") + "");
        } else {
            tvShootSize.setText("3");
        }
        // Duration is count + 1 seconds with one-second ticks, so a stored 3 gives a 4000 ms
        // timer. Each tick shows the whole seconds left and keeps the overlay visible.
        timer = new CountDownTimer((Integer.valueOf(tvShootSize.getText().toString()) + 1) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                rlShoot.setVisibility(View.VISIBLE);
                tvShootSize.setText(millisUntilFinished / 1000 + "");
            }

            @Override
            public void onFinish() {
                // After the countdown, type 0 and setScrolled(true) start the preview; the stop
                // branch uses type -1 to halt it.
                autoScrollView.setType(0);
                autoScrollView.setScrolled(true);
                rlShoot.setVisibility(View.GONE);
            }
        };
    }

    /**
     * 重新检查权限
     */
    public void applyWritePermission() {
        //判断是android6.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Camera and audio must both be granted, and the loop stops at the first one missing.
            // If any is missing, the list goes to ShowPermissionsInfoAcyivity.hasPermissions and
            // the service is not started, so the user has to tap open again after granting.
            boolean existPermission = true;
            String[] needPermission = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
            for (String aNeedPermission : needPermission) { //逐个判断是否有这些权限
                if (ContextCompat.checkSelfPermission(this, aNeedPermission) != PackageManager.PERMISSION_GRANTED) {
                    existPermission = false;
                    break;
                }
            }
            if (!existPermission) {
                ShowPermissionsInfoAcyivity.hasPermissions(needPermission, this);
                ToastShort("悬浮窗需要相机和录音权限，请授权");
            } else {
                startFloatingButtonService();
            }
        } else {
            startFloatingButtonService();
        }
    }

    /** 开启悬浮窗
     * 开启服务创建悬浮窗
     * 判断是否有悬浮窗权限
     * 如果有，启动悬浮窗，如果没有，则默认开启窗权限
     */
    public void startFloatingButtonService() {
        Log.e("xfc onCreate", "stopService");
        // Any running FloatingScrollViewService is stopped first. This happens even when overlay
        // permission is missing, and in that case no floating service is left running.
        stopService(new Intent(this, FloatingScrollViewService.class));
        // Settings.canDrawOverlays exists from API 23, so it is only checked from API 23 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            ToastShort("悬浮窗无权限，请授权");
            // Opens the system overlay-permission page for this package with request code 0;
            // nothing here starts the service on return, so the user taps open again.
            startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                    Uri.parse("package:" + getPackageName())), 0);
            Log.e("xfc onCreate", "startFloatingButtonService");
        } else {
            ToastShort("loading...");
            Log.e("xfc onCreate", "startFloatingButtonService");
            // serviceShow is set to true before the service starts.
            mmkv.encode("serviceShow", true);
            Intent intent = new Intent(this, FloatingScrollViewService.class);
            intent.putExtra("content", msg);
            // dirId arrives as a string but is sent as an int. Null or empty becomes 0, and a
            // non-numeric value makes parseInt throw NumberFormatException.
            intent.putExtra("id", dirId == null || dirId.isEmpty() ? 0 : Integer.parseInt(dirId));
            intent.putExtra("wordId", wordsId);
            intent.putExtra("token", mmkv.decodeString("token"));
            intent.putExtra("accountId", mmkv.decodeString("accountId"));
            // The service receives the current window width and height measured from this
            // activity.
            intent.putExtra("width", DisplayUtil.getWindowsWidth(this));
            intent.putExtra("height", DisplayUtil.getWindowsHeight(this));
            startService(intent);
            startOpenThridService();
        }
    }

    /**
     * Stopping before starting makes each tap start OpenThridService afresh rather than only
     * delivering a new start command to an instance that is already running.
     */
    private void startOpenThridService() {
        Intent intent = new Intent(XuanFuChuangSetActivity.this, OpenThridService.class);
        stopService(intent);
        startService(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Scrolling is switched off when the screen is destroyed, so the preview does not keep
        // scrolling after the activity is gone.
        if (autoScrollView.isScrolled()) {
            autoScrollView.setScrolled(false);
        }
    }

    /**
     * The three overloads differ only in the extras they set; the shorter ones leave dirId null
     * and wordsId at its read default of 0.
     */
    public static void goToXuanFuChuangSetActivity(Context activity){
        Intent intent = new Intent(activity, XuanFuChuangSetActivity.class);
        activity.startActivity(intent);
    }

    public static void goToXuanFuChuangSetActivity(Context activity, String content){
        Intent intent = new Intent(activity, XuanFuChuangSetActivity.class);
        intent.putExtra(EXTRA_CONTENT, content);
        activity.startActivity(intent);
    }

    public static void goToXuanFuChuangSetActivity(Context activity, String content, String dirId, int wordsId){
        Intent intent = new Intent(activity, XuanFuChuangSetActivity.class);
        intent.putExtra(EXTRA_CONTENT, content);
        intent.putExtra(EXTRA_DIRID, dirId);
        intent.putExtra(EXTRA_WORDSID, wordsId);
        activity.startActivity(intent);
    }
}
