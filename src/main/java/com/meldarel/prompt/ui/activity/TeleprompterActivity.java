package com.meldarel.prompt.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.meldarel.prompt.R;
import com.meldarel.prompt.base.BaseAiActivity;
import com.meldarel.prompt.base.CompareResultBean;
import com.meldarel.prompt.data.model.response.WordsLinesDataBean;
import com.meldarel.prompt.ui.recycle.adapter.ChooseColorAdapter;
import com.meldarel.prompt.utils.AppStringUtils;
import com.meldarel.prompt.utils.DisplayUtil;
import com.meldarel.prompt.utils.MathUtils;
import com.meldarel.prompt.view.scrollview.AutoScrollView;
import com.meldarel.prompt.view.textview.AlignTextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 提词器（全屏提词，无摄像头）：自动滚动或AI语音跟读，右侧抽屉为提词设置。
 * 字号、速度、行距、倒计时、AI 与录制提词共用 ps* 设置；文字颜色存 "tcqTvClr"（悬浮窗AI跟读也读它），
 * 其余只有提词器才有的设置存 tcq*。
 */
public class TeleprompterActivity extends BaseAiActivity {

    //提词内容
    private static final String EXTRA_CONTENT = "EXTRA_CONTENT";
    //目录Id
    private static final String EXTRA_DIRID = "EXTRA_DIRID";
    //稿件Id
    private static final String EXTRA_WORDSID = "EXTRA_WORDSID";

    @BindView(R.id.tv_msg)
    AlignTextView tv_msg;
    @BindView(R.id.tv_color_check)
    TextView tvColorCheck;
    @BindView(R.id.tv_bgcolor_check)
    TextView tvBgColorCheck;
    @BindView(R.id.tv_readlinecolor_check)
    TextView tvReadLineColorCheck;
    @BindView(R.id.tv_heng)
    TextView tv_heng;
    @BindView(R.id.tv_shu)
    TextView tv_shu;
    @BindView(R.id.image_start)
    ImageView image_start;
    @BindView(R.id.rl_stop)
    RelativeLayout rl_stop;
    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @BindView(R.id.ll_msg)
    LinearLayout llMsg;
    @BindView(R.id.autoScrollView)
    AutoScrollView autoScrollView;
    @BindView(R.id.recycle_color)
    RecyclerView recycle_color;
    @BindView(R.id.recycle_bg)
    RecyclerView recycle_bg;
    @BindView(R.id.recycle_read_line)
    RecyclerView recycle_read_line;
    @BindView(R.id.seek_tv_size)
    SeekBar seek_tv_size;
    @BindView(R.id.seek_speed)
    SeekBar seek_speed;
    @BindView(R.id.seek_line_height)
    SeekBar seek_line_height;
    @BindView(R.id.seek_stop_apha)
    SeekBar seek_stop_apha;
    @BindView(R.id.seek_words_width)
    SeekBar seek_words_width;
    @BindView(R.id.seek_line_space)
    SeekBar seekLineSpace;
    @BindView(R.id.seek_shoot)
    SeekBar seek_shoot;
    @BindView(R.id.tv_size)
    TextView tv_size;
    @BindView(R.id.tv_speed)
    TextView tv_speed;
    @BindView(R.id.tv_line_height)
    TextView tv_line_height;
    @BindView(R.id.tv_stop_alpha)
    TextView tv_stop_alpha;
    @BindView(R.id.tv_words_width)
    TextView tv_words_width;
    @BindView(R.id.tv_line_space)
    TextView tvLineSpace;
    @BindView(R.id.tv_shoot)
    TextView tv_shoot;
    @BindView(R.id.rl_shoot)
    RelativeLayout rl_shoot;
    @BindView(R.id.tv_shoot_size)
    TextView tv_shoot_size;
    @BindView(R.id.seek_ligh_hight)
    SeekBar seekLighHight;
    @BindView(R.id.tv_ligh_hight)
    TextView tvLighHight;
    @BindView(R.id.seek_alpha)
    SeekBar seekLighHightAlpha;
    @BindView(R.id.tv_alpha)
    TextView tvLighHightAlpha;
    @BindView(R.id.check_ai)
    CheckBox checkAi;
    @BindView(R.id.check_image)
    CheckBox checkImage;
    @BindView(R.id.check_rotate)
    CheckBox checkRotate;
    @BindView(R.id.check_ligh_hight)
    CheckBox checkLighHiaght;
    @BindView(R.id.rl_scroll)
    RelativeLayout rlScroll;
    @BindView(R.id.view_high_light_top)
    View vHighLightTop;
    @BindView(R.id.view_high_light_bottom)
    View vHighLightBottom;
    @BindView(R.id.rl_setting)
    RelativeLayout rlSetting;
    @BindView(R.id.view_top)
    View viewTop;
    @BindView(R.id.view_red_line)
    View viewReadLine;

    /**
     * 颜色资源id列表，三个颜色选择共用；MMKV 里存的是这里的资源id
     */
    List<Integer> clrList = new ArrayList<>();
    ChooseColorAdapter colorAdapter, bgAdapter, readLineAdapter;
    CountDownTimer timer;
    double setSize;
    private boolean start = false;
    private String msg, dirId;
    private int wordsId;
    private int wordsIndex; //稿件位置
    private Boolean isFirstEntry = true;  //是否第一次进入
    private List<WordsLinesDataBean.InfoBean> wordsLinesDataList = new ArrayList<>();
    private BLECmdBroadcastReceiver mBleCmdBroadcastReceiver;

    // AI跟读
    private boolean aiIsOpen = false;
    private int lineCount = 0;
    private int tvHeight = 0;
    private int tvLineHeight = 0;
    private List<Integer> lineEndPoints = new ArrayList<>();
    int lastIndex = 0;
    int partialIndex = 0;
    int prePartialIndex = 0;
    int speechedColor = R.color.black_66;
    private int tvMsgColor = R.color.color_list3;
    int checkFailCount = 0;
    int checkSuccesCount = 0;
    int tvMsgHuanhangCount = 0;

    @Override
    protected int initLayout() {
        return R.layout.activity_teleprompter;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.black_00)
                .statusBarDarkFont(false)
                .fitsSystemWindows(true)
                .init();
        // 提词过程中屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        for (int clr : new int[]{R.color.color_list1, R.color.color_list2, R.color.color_list3,
                R.color.color_list4, R.color.color_list5, R.color.color_list6, R.color.color_list7,
                R.color.color_list8, R.color.color_list9, R.color.color_list10, R.color.color_list11,
                R.color.color_list12, R.color.color_list13, R.color.color_list14, R.color.color_list15,
                R.color.color_list16, R.color.color_list17, R.color.color_list18, R.color.color_list19,
                R.color.color_list20}) {
            clrList.add(clr);
        }
        colorAdapter = new ChooseColorAdapter(this, clrList);
        recycle_color.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recycle_color.setAdapter(colorAdapter);
        bgAdapter = new ChooseColorAdapter(this, clrList);
        recycle_bg.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recycle_bg.setAdapter(bgAdapter);
        readLineAdapter = new ChooseColorAdapter(this, clrList);
        recycle_read_line.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recycle_read_line.setAdapter(readLineAdapter);
    }

    @Override
    protected void initData() {
        msg = getIntent().getStringExtra(EXTRA_CONTENT);
        dirId = getIntent().getStringExtra(EXTRA_DIRID);
        wordsId = getIntent().getIntExtra(EXTRA_WORDSID, 0);
        tv_msg.setText(msg);
        initSetData();
        wordsLinesDataList = getWordsLinesDatas(dirId);
        wordsIndex = getWordsIndex(wordsId, wordsLinesDataList);
    }

    /**
     * 初始化之前保存的设置。监听在 initListen 里才设置，所以这里的 setProgress 不会触发保存。
     * 存的 0 视为未设置，用默认值。
     */
    private void initSetData() {
        int tvSize = mmkv.decodeInt("psTvSize") != 0 ? mmkv.decodeInt("psTvSize") : 70;
        seek_tv_size.setProgress(tvSize);
        setTvSize(tvSize);
        int speedInt = mmkv.decodeInt("psSpeedInt") != 0 ? mmkv.decodeInt("psSpeedInt") : 40;
        seek_speed.setProgress(speedInt);
        tv_speed.setText(speedInt + "");
        setScrollSpeedValue(speedInt);
        int lineSpace = mmkv.decodeInt("psLineSpace") != 0 ? mmkv.decodeInt("psLineSpace") : 40;
        seekLineSpace.setProgress(lineSpace);
        int lineHeight = mmkv.decodeInt("tcqLineHeight");
        seek_line_height.setProgress(lineHeight);
        tv_line_height.setText(lineHeight + "");
        setTvLineSpace(lineSpace);
        int wordsWidth = mmkv.decodeInt("tcqWordsWidth") != 0 ? mmkv.decodeInt("tcqWordsWidth") : 10;
        seek_words_width.setProgress(wordsWidth);
        setWordsWidth(wordsWidth);
        int stopAlpha = mmkv.decodeInt("tcqStopAlpha");
        seek_stop_apha.setProgress(stopAlpha);
        setStopAlpha(stopAlpha);
        int shoot = mmkv.decodeInt("psShoot");
        seek_shoot.setProgress(shoot);
        setStartShoot(shoot);
        int lighHight = mmkv.decodeInt("tcqLighHight") != 0 ? mmkv.decodeInt("tcqLighHight") : 4;
        seekLighHight.setProgress(lighHight);
        setHighLightHeight(lighHight);
        int lighAlpha = mmkv.decodeInt("tcqLighAlpha") != 0 ? mmkv.decodeInt("tcqLighAlpha") : 7;
        seekLighHightAlpha.setProgress(lighAlpha);
        setHighLightAlpha(lighAlpha);
        checkLighHiaght.setChecked(mmkv.decodeBool("tcqLighOpen", false));
        setHighLight(checkLighHiaght.isChecked());
        checkImage.setChecked(mmkv.decodeBool("tcqMirror", false));
        setMirror(checkImage.isChecked());
        checkRotate.setChecked(mmkv.decodeBool("tcqRotate", false));
        setRotate(checkRotate.isChecked());
        if (mmkv.decodeInt("tcqTvClr") != 0) {
            setTvColor(mmkv.decodeInt("tcqTvClr"));
        }
        if (mmkv.decodeInt("tcqBgClr") != 0) {
            setBgColor(mmkv.decodeInt("tcqBgClr"));
        }
        if (mmkv.decodeInt("tcqReadLineClr") != 0) {
            setReadLineColor(mmkv.decodeInt("tcqReadLineClr"));
        }
        setHengPing(mmkv.decodeBool("tcqHengPing", false));
        // 已开启的AI跟读同样要过会员/试用检查
        aiIsOpen = mmkv.decodeBool("psAiOpen", false) && checkAiTryTimes();
        mmkv.encode("psAiOpen", aiIsOpen);
        checkAi.setChecked(aiIsOpen);
        if (aiIsOpen) {
            initPreDrawListener();
        }
    }

    @Override
    protected void initListen() {
        seek_tv_size.setOnSeekBarChangeListener(new SeekListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setTvSize(progress);
            }
        });
        seek_speed.setOnSeekBarChangeListener(new SeekListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setScrollSpeed(progress);
            }
        });
        seekLineSpace.setOnSeekBarChangeListener(new SeekListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mmkv.encode("psLineSpace", progress);
                setTvLineSpace(progress);
            }
        });
        seek_line_height.setOnSeekBarChangeListener(new SeekListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_line_height.setText(progress + "");
                mmkv.encode("tcqLineHeight", progress);
                setTvLineSpace(seekLineSpace.getProgress());
            }
        });
        seek_words_width.setOnSeekBarChangeListener(new SeekListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mmkv.encode("tcqWordsWidth", progress);
                setWordsWidth(progress);
            }
        });
        seek_stop_apha.setOnSeekBarChangeListener(new SeekListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mmkv.encode("tcqStopAlpha", progress);
                setStopAlpha(progress);
            }
        });
        seek_shoot.setOnSeekBarChangeListener(new SeekListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mmkv.encode("psShoot", progress);
                setStartShoot(progress);
            }
        });
        seekLighHight.setOnSeekBarChangeListener(new SeekListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mmkv.encode("tcqLighHight", progress);
                setHighLightHeight(progress);
            }
        });
        seekLighHightAlpha.setOnSeekBarChangeListener(new SeekListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mmkv.encode("tcqLighAlpha", progress);
                setHighLightAlpha(progress);
            }
        });
        checkLighHiaght.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mmkv.encode("tcqLighOpen", isChecked);
                setHighLight(isChecked);
            }
        });
        checkImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mmkv.encode("tcqMirror", isChecked);
                setMirror(isChecked);
            }
        });
        checkRotate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mmkv.encode("tcqRotate", isChecked);
                setRotate(isChecked);
            }
        });
        checkAi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setAiStatus(isChecked);
            }
        });
        colorAdapter.setOnFunctionClickListener(new ChooseColorAdapter.FunctionListenner() {
            @Override
            public void onSelectClcik(int position) {
                mmkv.encode("tcqTvClr", clrList.get(position));
                setTvColor(clrList.get(position));
            }
        });
        bgAdapter.setOnFunctionClickListener(new ChooseColorAdapter.FunctionListenner() {
            @Override
            public void onSelectClcik(int position) {
                mmkv.encode("tcqBgClr", clrList.get(position));
                setBgColor(clrList.get(position));
            }
        });
        readLineAdapter.setOnFunctionClickListener(new ChooseColorAdapter.FunctionListenner() {
            @Override
            public void onSelectClcik(int position) {
                mmkv.encode("tcqReadLineClr", clrList.get(position));
                setReadLineColor(clrList.get(position));
            }
        });
        autoScrollView.setmScrollLinstener(new AutoScrollView.ScrollLinstener() {
            @Override
            public void scrollEnd() {
                TeleprompterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopScroll();
                    }
                });
            }
        });
    }

    /**
     * 只用到 onProgressChanged 的拖动条监听
     */
    private abstract static class SeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    @OnClick({R.id.tv_heng, R.id.tv_shu, R.id.image_start, R.id.rl_stop, R.id.image_open,
            R.id.image_back, R.id.image_close_draw})
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_heng:
                mmkv.encode("tcqHengPing", true);
                setHengPing(true);
                break;
            case R.id.tv_shu:
                mmkv.encode("tcqHengPing", false);
                setHengPing(false);
                break;
            case R.id.image_start:
                startOrStopScroll();
                break;
            case R.id.rl_stop:
                stopScroll();
                break;
            case R.id.image_open:
                drawerLayout.openDrawer(rlSetting);
                break;
            case R.id.image_back:
                finish();
                break;
            case R.id.image_close_draw:
                drawerLayout.closeDrawer(rlSetting);
                break;
        }
    }

    /**
     * 开始/暂停提词
     */
    public void startOrStopScroll() {
        if (start) {
            stopScroll();
        } else {
            startScroll();
        }
    }

    /**
     * 开始提词：倒计时（"psShoot" 秒，0 为不倒计时）结束后，AI跟读开始语音识别，否则自动滚动。
     * AI跟读没有录音权限时先申请权限。
     */
    private void startScroll() {
        if (aiIsOpen && !hasRecordPermission()) {
            initPermission();
            return;
        }
        start = true;
        image_start.setImageResource(R.mipmap.xuanfu_stop_icon);
        rl_stop.setVisibility(View.VISIBLE);
        int shootSize = mmkv.decodeInt("psShoot");
        if (shootSize > 0) {
            timer = new CountDownTimer(shootSize * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    rl_shoot.setVisibility(View.VISIBLE);
                    tv_shoot_size.setText(millisUntilFinished / 1000 + "");
                }

                @Override
                public void onFinish() {
                    rl_shoot.setVisibility(View.GONE);
                    startScrollView();
                }
            };
            timer.start();
        } else {
            startScrollView();
        }
    }

    /**
     * AI跟读时由语音识别带动滚动，否则自动滚动
     */
    private void startScrollView() {
        if (aiIsOpen) {
            speechStart(100);
        } else {
            autoScrollView.setType(0);
            autoScrollView.setScrolled(true);
        }
    }

    /**
     * 暂停提词：停止倒计时、滚动和语音识别，停留在当前位置
     */
    public void stopScroll() {
        if (timer != null) {
            timer.cancel();
        }
        rl_shoot.setVisibility(View.GONE);
        rl_stop.setVisibility(View.GONE);
        if (aiIsOpen) {
            stopSpeech();
        }
        autoScrollView.setType(-1);
        autoScrollView.setScrolled(false);
        start = false;
        image_start.setImageResource(R.mipmap.xuanfu_start_icon);
    }

    /**
     * 停止提词并回到开头（切换文案、开关AI时）
     */
    private void resetScrollStatus() {
        stopScroll();
        autoScrollView.reSetPosition();
        initPreDrawListener();
    }

    public void setTvSize(int progress) {
        // A size of 0 would leave MultiTextView no width per character, so 10 is the least.
        int size = Math.max(progress, 10);
        tv_size.setText(size + "");
        tv_msg.setTextSize(size);
        mmkv.encode("psTvSize", size);
        if (aiIsOpen) {
            initPreDrawListener();
        }
    }

    public void setScrollSpeed(int progress) {
        if (aiIsOpen) {
            ToastShort("AI智能跟读，无法设置滚动速度。");
            return;
        }
        tv_speed.setText(progress + "");
        setScrollSpeedValue(progress);
        mmkv.encode("psSpeed", Math.round(setSize));
        mmkv.encode("psSpeedInt", progress);
        // A speed change keeps playing only when it was playing.
        if (start && rl_shoot.getVisibility() != View.VISIBLE) {
            autoScrollView.setScrolled(true);
        }
    }

    /**
     * 速度值换算（与录制提词、悬浮窗相同）：值越大滚动越慢。大于20时为 20-progress/5（最小为1），
     * 否则为 (20-progress)*2+16。正在进行的滚动会被停下。
     */
    public void setScrollSpeedValue(int progress) {
        if (progress > 20) {
            double div = MathUtils.div(progress, 5.0, 2);
            BigDecimal bg = new BigDecimal(20 - div).setScale(2, BigDecimal.ROUND_HALF_UP);
            setSize = bg.doubleValue() < 1 ? 1 : bg.doubleValue();
        } else {
            setSize = (20 - progress) * 2 + 20 - 4;
        }
        if (autoScrollView.isScrolled()) {
            autoScrollView.setScrolled(false);
        }
        autoScrollView.setSpeed(Math.round(setSize));
    }

    /**
     * 行距（像素）和行高（1.0 + 行高进度/10 倍）
     */
    public void setTvLineSpace(int progress) {
        tvLineSpace.setText(progress + "");
        tv_msg.setLineSpacing(progress, 1.0f + seek_line_height.getProgress() / 10f);
        if (aiIsOpen) {
            initPreDrawListener();
        }
    }

    /**
     * 文字宽度：屏幕宽度的 progress/10（与录制提词的区域宽度相同算法）
     */
    public void setWordsWidth(int progress) {
        tv_words_width.setText(progress + "");
        ViewGroup.LayoutParams lp = llMsg.getLayoutParams();
        lp.width = DisplayUtil.getWindowsWidth(this) / 10 * Math.max(progress, 1);
        llMsg.setLayoutParams(lp);
        if (aiIsOpen) {
            initPreDrawListener();
        }
    }

    /**
     * 暂停区（滚动中点击即暂停的遮罩）的透明度
     */
    public void setStopAlpha(int progress) {
        tv_stop_alpha.setText(progress + "");
        rl_stop.setAlpha(progress / 10f);
    }

    public void setStartShoot(int time) {
        tv_shoot.setText(time + "");
        tv_shoot_size.setText(time + "");
    }

    /**
     * 高亮区：阅读线下方 40+progress*20 dp 高的一段，上下为遮罩
     */
    public void setHighLightHeight(int progress) {
        tvLighHight.setText(progress + "");
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vHighLightBottom.getLayoutParams();
        lp.topMargin = DisplayUtil.dp2px(this, 40 + progress * 20);
        vHighLightBottom.setLayoutParams(lp);
    }

    public void setHighLightAlpha(int progress) {
        tvLighHightAlpha.setText(progress + "");
        vHighLightTop.setAlpha(progress / 10f);
        vHighLightBottom.setAlpha(progress / 10f);
    }

    public void setHighLight(boolean isOpen) {
        vHighLightTop.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        vHighLightBottom.setVisibility(isOpen ? View.VISIBLE : View.GONE);
    }

    /**
     * 镜像：文字左右翻转
     */
    public void setMirror(boolean isOpen) {
        llMsg.setScaleX(isOpen ? -1 : 1);
    }

    /**
     * 旋转：整个提词区旋转180度
     */
    public void setRotate(boolean isOpen) {
        rlScroll.setRotation(isOpen ? 180 : 0);
    }

    /**
     * @param clr 颜色资源id
     */
    public void setTvColor(int clr) {
        tv_msg.setTextColor(getResources().getColor(clr));
        tvColorCheck.setBackgroundColor(getResources().getColor(clr));
        tvMsgColor = clr;
        if (aiIsOpen) {
            initPreDrawListener();
        }
    }

    public void setBgColor(int clr) {
        rlScroll.setBackgroundColor(getResources().getColor(clr));
        tvBgColorCheck.setBackgroundColor(getResources().getColor(clr));
    }

    public void setReadLineColor(int clr) {
        viewReadLine.setBackgroundColor(getResources().getColor(clr));
        tvReadLineColorCheck.setBackgroundColor(getResources().getColor(clr));
    }

    /**
     * 横屏/竖屏
     */
    public void setHengPing(boolean isHeng) {
        setRequestedOrientation(isHeng ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        tv_heng.setTextColor(getResources().getColor(isHeng ? R.color.white : R.color.black_66));
        tv_shu.setTextColor(getResources().getColor(isHeng ? R.color.black_66 : R.color.white));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The text width is a share of the screen width, which changes with the orientation.
        setWordsWidth(seek_words_width.getProgress());
    }

    /**
     * AI跟读开关：开启时先过会员/试用检查，不通过则取消勾选
     */
    public void setAiStatus(boolean isOpen) {
        if (isOpen && !aiIsOpen && !checkAiTryTimes()) {
            checkAi.setChecked(false);
            return;
        }
        stopScroll();
        aiIsOpen = isOpen;
        mmkv.encode("psAiOpen", isOpen);
        resetScrollStatus();
    }

    /**
     * 文字改动后重新测量：记下行数、高度、每行结束位置，已读位置和滚动回到开头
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
        prePartialIndex = 0;
        tv_msg.addText2Color(0, lastIndex, lastIndex, tv_msg.getText().toString().length(),
                getResources().getColor(speechedColor), getResources().getColor(tvMsgColor));
    }

    /**
     * 阅读线在滚动区中的位置：跟读时把当前行滚到阅读线处
     */
    private int getReadLineOffset() {
        return viewReadLine.getTop() - autoScrollView.getTop();
    }

    /**
     * 滚到 index 所在的行并把已读部分变色
     */
    private void scrollToIndex(int index, boolean isFinal) {
        String tvMsg = tv_msg.getText().toString();
        int pointIndex = 0;
        for (int i = 0; i < lineEndPoints.size(); i++) {
            if (index <= lineEndPoints.get(i)) {
                pointIndex = i + 1;
                break;
            }
        }
        int lineSpaceingExtra = (int) tv_msg.getLineSpacingExtra();
        int vertiaclScrollDistance =
                (int) (((float) (tvHeight + lineSpaceingExtra) / lineCount) * pointIndex);
        int point = Math.max(0, vertiaclScrollDistance - (tvLineHeight / 2) - lineSpaceingExtra
                - getReadLineOffset());
        if (isFinal) {
            autoScrollView.scrollToPointAi(point);
        } else {
            autoScrollView.scrollToPoint(point);
        }
        tv_msg.addText2Color(0, index, index, tvMsg.length(),
                getResources().getColor(speechedColor), getResources().getColor(tvMsgColor));
    }

    @Override
    protected void asrReadyListen() {

    }

    /**
     * 一句话的最终结果：按标点切片，逐片和文案比对推进 lastIndex，有命中则滚到该行并变色
     * （与录制提词 LuZhiActivity 相同）。
     */
    @Override
    protected void asrFinishResultListen(String result, List<String> bestAsreSults) {
        // Drops the last character (the sentence's punctuation).
        result = result.substring(0, result.length() - 1);
        String[] strArr = AppStringUtils.strSplitByPunct(result);
        int index1 = 0;
        int index2 = 0;
        int sliceTime = 0;
        for (String str : strArr) {
            index2 += str.length();
            List<String> finalBestAsreSults = new ArrayList<>();
            for (String bestStr : bestAsreSults) {
                if (bestStr.length() >= index1 && bestStr.length() != index1
                        && bestStr.length() <= index2) {
                    finalBestAsreSults.add(bestStr.substring(index1));
                }
            }
            if (asrFinishResultCheck(str, finalBestAsreSults, result)) {
                ++sliceTime;
            }
            index1 += str.length();
        }
        String tvMsg = tv_msg.getText().toString();
        if (sliceTime > 0) {
            if (AppStringUtils.checkNextWordIsPunct(tvMsg, lastIndex)) {
                ++lastIndex;
            }
            // Line ends count positions without line breaks, so they are taken off for the lookup
            // and added back afterwards.
            tvMsgHuanhangCount =
                    AppStringUtils.getVerifiedWordsHuanhangCount(tvMsg.substring(0, Math.min(lastIndex + 1, tvMsg.length())));
            lastIndex -= tvMsgHuanhangCount;
            scrollToIndex(lastIndex, true);
            partialIndex = lastIndex;
            prePartialIndex = lastIndex;
            if (lastIndex + tvMsgHuanhangCount < tvMsg.length()) {
                lastIndex += tvMsgHuanhangCount;
            }
        }
    }

    /**
     * 一个识别片段和文案比对（从 lastIndex 起）：整句查找、末三字、3字/2字切片、模糊比对、拼音、长句直接查找，
     * 依次尝试；命中则推进 lastIndex 并返回 true。
     */
    protected boolean asrFinishResultCheck(String result, List<String> bestAsreSults,
                                           String fullResult) {
        String tv_msg = this.tv_msg.getText().toString();
        bestAsreSults.add(result);
        int verticalScrollCheckLength = fullResult.length() * 3;
        if (verticalScrollCheckLength > 30) {
            verticalScrollCheckLength = 30;
        }
        if (checkFailCount > 20) {
            verticalScrollCheckLength = 20;
        }
        checkFailCount = 0;
        checkSuccesCount = 0;
        String tvCheckedMsg = tv_msg.substring(lastIndex);
        if (lastIndex + verticalScrollCheckLength < tv_msg.length()) {
            tvCheckedMsg = tv_msg.substring(lastIndex, lastIndex + verticalScrollCheckLength);
        }
        int englishCount = AppStringUtils.countEnglishCharacters(tvCheckedMsg);
        int verticalScrollCheckLengthRemoveEnglishLenght = verticalScrollCheckLength + englishCount;
        if (lastIndex + verticalScrollCheckLengthRemoveEnglishLenght < tv_msg.length()) {
            tvCheckedMsg = tv_msg.substring(lastIndex,
                    lastIndex + verticalScrollCheckLengthRemoveEnglishLenght);
        }
        Collections.reverse(bestAsreSults);
        int compareIndex = -1;
        if (result.length() > 5) {
            int findIndex = tv_msg.substring(lastIndex).indexOf(result, 0);
            if (findIndex != -1) {
                compareIndex = findIndex;
                setLastIndex(lastIndex + compareIndex, result.length());
            }
        }
        if (compareIndex == -1 && result.length() > 4 && result.length() < 13) {
            int findIndex = tvCheckedMsg.indexOf(result.substring(result.length() - 3), 0);
            if (findIndex != -1) {
                compareIndex = findIndex;
                setLastIndex(lastIndex + compareIndex, 3);
            }
        }

        CompareResultBean compareResultBean;
        if (compareIndex == -1) {
            compareResultBean = getSliceNextWordsCompareIndex(bestAsreSults, tv_msg, compareIndex,
                    tvCheckedMsg, 3, lastIndex);
            compareIndex = compareResultBean.getCompareIndex();
            int sliceLenght = 3;
            if (compareIndex == -1) {
                sliceLenght = 2;
                compareResultBean = getSliceNextWordsCompareIndex(bestAsreSults, tv_msg,
                        compareIndex, tvCheckedMsg, 2, lastIndex);
                // A 2-character slice counts only when it matched more than once.
                if (compareResultBean.getCompareTime() > 1) {
                    compareIndex = compareResultBean.getCompareIndex();
                }
            }
            if (compareIndex != -1) {
                if (sliceLenght < compareResultBean.getSliceWords().length()) {
                    setLastIndex(compareIndex, result.length());
                } else {
                    int resultMore =
                            result.length() - (compareResultBean.getSliceIndex() + sliceLenght);
                    if (resultMore > 5 && (tv_msg.length() > (compareIndex + sliceLenght))) {
                        resultMore = 3;
                    }
                    setLastIndex(compareIndex, resultMore + sliceLenght);
                }
            }
        }
        if (compareIndex == -1) {
            String tvShowStr = tv_msg.substring(lastIndex);
            if (lastIndex + 15 < tv_msg.length()) {
                tvShowStr = tv_msg.substring(lastIndex, lastIndex + 15);
            }
            if (getSliceNextWordCompareResult(bestAsreSults, tv_msg, compareIndex, tvShowStr, 1)) {
                compareIndex = lastIndex;
                setLastIndex(compareIndex, result.length());
            }
        }

        // 拼音
        if (compareIndex == -1) {
            if (AppStringUtils.checkPingYing(tvCheckedMsg, result)) {
                compareIndex = lastIndex;
                setLastIndex(compareIndex, result.length());
            }
        }
        // 大于9个字 直接比较
        if (compareIndex == -1 && result.length() > 9) {
            compareIndex = tv_msg.indexOf(result, lastIndex);
            if (compareIndex == -1) {
                compareIndex = tv_msg.indexOf(result);
            }
            setLastIndex(compareIndex, result.length());
        }
        return compareIndex != -1;
    }

    /**
     * 实时识别结果：在 lastIndex 之后的一小段文案里比对，定位临时已读位置并滚动
     * （与录制提词 LuZhiActivity 相同）。
     */
    @Override
    protected void asrPartialResultListen(String result, List<String> bestAsreSults) {
        String tv_msg = this.tv_msg.getText().toString();
        String tvRestMsg = tv_msg.substring(lastIndex);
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

        if (result.length() < 2) {
            checkFailCount = 0;
            checkSuccesCount = 0;
            return;
        }
        int resultLength = result.length();
        String resultLastWord = result.substring(resultLength - 1);
        String listPartialLastWordMsg = tv_msg.substring(lastIndex);
        int listPartialLastWordCheckLength = resultLength + 10 + englishCount;
        if (lastIndex + listPartialLastWordCheckLength < tv_msg.length()) {
            listPartialLastWordMsg =
                    tv_msg.substring(lastIndex, lastIndex + listPartialLastWordCheckLength);
        }

        // A partial result whose last character is not in the nearby text counts as a failure.
        if (listPartialLastWordMsg.indexOf(resultLastWord) == -1) {
            ++checkFailCount;
            checkSuccesCount = 0;
            if (checkFailCount == 21) {
                ToastShort("识别结果与文案无关，如您已离开请先暂停AI提词。");
            }
        } else {
            ++checkSuccesCount;
            if (checkFailCount > 20) {
                return;
            }
            if (checkSuccesCount > 1) {
                checkFailCount = 0;
            }
        }
        // After more than 8 failures in a row nothing is matched.
        if (checkFailCount > 8) {
            return;
        }

        int compareIndex;
        CompareResultBean compareResultBean = getSliceNextWordsCompareIndex(bestAsreSults, tv_msg,
                -1, tvCheckedMsg, 3, lastIndex);
        compareIndex = compareResultBean.getCompareIndex();
        int sliceLenght = 3;
        if (compareIndex == -1) {
            sliceLenght = 2;
            compareResultBean = getSliceNextWordsCompareIndex(bestAsreSults, tv_msg, compareIndex,
                    tvCheckedMsg, 2, lastIndex);
            if (compareResultBean.getCompareTime() > 1) {
                compareIndex = compareResultBean.getCompareIndex();
            }
        }
        if (compareIndex != -1) {
            if (sliceLenght < compareResultBean.getSliceWords().length()) {
                setPartialIndex(compareIndex, result.length());
            } else {
                int resultMore =
                        result.length() - (compareResultBean.getSliceIndex() + sliceLenght);
                if (resultMore > 5 && (tv_msg.length() > (compareIndex + sliceLenght))) {
                    resultMore = 3;
                }
                setPartialIndex(compareIndex, resultMore + sliceLenght);
            }
        }

        if (compareIndex == -1) {
            List<String> resultMoreList = new ArrayList<>();
            resultMoreList.add(result);
            if (getSliceNextWordCompareResult(resultMoreList, tv_msg, compareIndex, tvCheckedMsg, 1)) {
                compareIndex = lastIndex;
                setPartialIndex(compareIndex, result.length());
            }
        }
        if (compareIndex == -1) {
            return;
        }

        // Away from the end of the text, a partial result may not move far ahead of lastIndex.
        if (compareIndex + 3 + result.length() < tv_msg.length()) {
            int pathHuanhangCount = AppStringUtils
                    .getVerifiedWordsHuanhangCount(tv_msg.substring(0, lastIndex + 1));
            if (checkFailCount < 7) {
                if (resultLength - (partialIndex - lastIndex + pathHuanhangCount) > 20) {
                    if (prePartialIndex > partialIndex) {
                        partialIndex = prePartialIndex;
                    }
                } else {
                    setPartialIndex(lastIndex + 3, result.length());
                    partialIndex -= pathHuanhangCount;
                }
            } else {
                setPartialIndex(lastIndex, result.length());
                partialIndex -= pathHuanhangCount;
            }
        }
        prePartialIndex = partialIndex;
        scrollToIndex(partialIndex, false);
    }

    /**
     * -1 表示没有命中，lastIndex 不变
     */
    private void setLastIndex(int compareIndex, int mLength) {
        if (compareIndex != -1) {
            lastIndex = compareIndex + mLength;
        }
    }

    private void setPartialIndex(int compareIndex, int mLength) {
        if (compareIndex != -1) {
            partialIndex = compareIndex + mLength;
        }
    }

    /**
     * 切换到目录中的下一条文案；到最后一条时先提示，再按一次回到第一条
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
        tv_msg.setText(msg);
        resetScrollStatus();
    }

    /**
     * 字号减1（最小到14），与录制提词相同
     */
    public void subTvSizeCmd(int decodeInt) {
        if (decodeInt >= 15) {
            seek_tv_size.setProgress(decodeInt - 1);
        }
    }

    public void addTvSizeCmd(int decodeInt) {
        if (decodeInt > 0 && decodeInt < 100) {
            seek_tv_size.setProgress(decodeInt + 1);
        }
    }

    public void addSpeedKeyCmd(int speedInt) {
        if (speedInt > 0 && speedInt < 92) {
            seek_speed.setProgress(speedInt + 1);
        }
    }

    public void subSpeedCmd(int speedInt) {
        if (speedInt > 1) {
            seek_speed.setProgress(speedInt - 1);
        }
    }

    private void initReceiver() {
        if (mBleCmdBroadcastReceiver == null)
            mBleCmdBroadcastReceiver = new BLECmdBroadcastReceiver();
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
        ContextCompat.registerReceiver(this, mBleCmdBroadcastReceiver, filter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * 蓝牙遥控器命令（与录制提词相同，开始/暂停代替录制）
     */
    private class BLECmdBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int decodeInt = mmkv.decodeInt("psTvSize", 70);
            int speedInt = mmkv.decodeInt("psSpeedInt", 40);
            final String action = intent.getAction();
            Log.d(TAG, "onReceive: " + action);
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
                    startOrStopScroll();
                    break;
                case "BLE_ACTION_Y_CMD":
                    addSpeedKeyCmd(speedInt);
                    break;
                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    ToastShort("蓝牙重连中,系统设置延长休眠时间提高稳定性");
                    openBle();
                    break;
            }
        }
    }

    static long beforeTime = 0;

    /**
     * 实体键/手柄按键（与录制提词相同，开始/暂停代替录制）
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        int decodeInt = mmkv.decodeInt("psTvSize", 70);
        int speedInt = mmkv.decodeInt("psSpeedInt", 40);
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
                startOrStopScroll();
                return true;
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_BUTTON_Y:
                addSpeedKeyCmd(speedInt);
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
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
                if (currentTime - beforeTime > 2000) {
                    beforeTime = currentTime;
                } else {
                    beforeTime = 0;
                    nextDirWordsTvMsg();
                }
                return true;
        }
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        initReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        openBle();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopScroll();
        if (mBleCmdBroadcastReceiver != null) {
            unregisterReceiver(mBleCmdBroadcastReceiver);
        }
    }

    public static void goToTeleprompterActivity(Context mContext, String content, String dirId, int wordsId) {
        Intent intent = new Intent(mContext, TeleprompterActivity.class);
        intent.putExtra(EXTRA_CONTENT, content);
        intent.putExtra(EXTRA_DIRID, dirId);
        intent.putExtra(EXTRA_WORDSID, wordsId);
        mContext.startActivity(intent);
    }
}
