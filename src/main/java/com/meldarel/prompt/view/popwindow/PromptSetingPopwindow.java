package com.meldarel.prompt.view.popwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.mmkv.MMKV;
import com.meldarel.prompt.R;
import com.meldarel.prompt.ui.recycle.adapter.ChooseColorAdapter;

import java.util.List;

/**
 * 提词设置弹窗：字号、速度、行距、倒计时、文字颜色、AI跟读等。
 * isLuZhi 为 true（录像模式）时只显示录像用得到的几项，其余行隐藏。
 * 弹窗只回显 MMKV 里保存的值并把改动交给监听，保存由调用方完成。
 */
public class PromptSetingPopwindow extends PopupWindow implements View.OnClickListener {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_color_check)
    TextView tvColorCheck;
    @BindView(R.id.tv_bgcolor_check)
    TextView tvBgColorCheck;
    @BindView(R.id.recycle_color)
    RecyclerView recycleColor;
    @BindView(R.id.recycle_bg)
    RecyclerView recycleBg;
    @BindView(R.id.tv_readlinecolor_check)
    TextView tvReadLineColorCheck;
    @BindView(R.id.recycle_read_line)
    RecyclerView recycleReadLine;
    @BindView(R.id.seek_tv_size)
    SeekBar seekTvSize;
    @BindView(R.id.seek_speed)
    SeekBar seekSpeed;
    @BindView(R.id.seek_line_space)
    SeekBar seekLineSpace;
    @BindView(R.id.seek_shoot)
    SeekBar seekShoot;
    @BindView(R.id.seek_line_height)
    SeekBar seekLineHight;
    @BindView(R.id.seek_stop_alpha)
    SeekBar seekStopAlpha;
    @BindView(R.id.seek_words_width)
    SeekBar seekWordsWidth;
    @BindView(R.id.tv_size)
    TextView tvSize;
    @BindView(R.id.tv_speed)
    TextView tvSpeed;
    @BindView(R.id.tv_line_space)
    TextView tvLineSpace;
    @BindView(R.id.tv_shoot)
    TextView tvShoot;
    @BindView(R.id.tv_line_height)
    TextView tvLineHeight;
    @BindView(R.id.tv_stop_alpha)
    TextView tvStopAlpha;
    @BindView(R.id.tv_words_width)
    TextView tvWordsWidth;
    @BindView(R.id.ll_ligh_hight)
    LinearLayout llLighHight;
    @BindView(R.id.ll_line_height)
    LinearLayout llLineHight;
    @BindView(R.id.ll_stop_alpha)
    LinearLayout llStopAlpha;
    @BindView(R.id.ll_words_width)
    LinearLayout llWodrsWidth;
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
    @BindView(R.id.ll_bgcolor_check)
    LinearLayout llBgcolorCheck;
    @BindView(R.id.bg_color_line)
    View llBgcolorLine;
    @BindView(R.id.ll_readlinecolor_check)
    LinearLayout llReadLineColor;
    @BindView(R.id.read_line_color)
    View vReadLineColor;

    private Context context;
    private List<Integer> clrList;
    private MMKV mmkv;
    private boolean isLuZhi;
    private OnPromptSettingListener onPromptSettingListener;

    ChooseColorAdapter colorAdapter, bgAdapter, readLineAdapter;

    /**
     * @param clrList 颜色资源id列表（R.color.color_list1..20），回调里给的是它的下标
     * @param isLuZhi 录像模式，只显示字号、速度、行距、倒计时、文字颜色和AI
     */
    public PromptSetingPopwindow(Context mContext, List<Integer> clrList, MMKV mmkv, boolean isLuZhi) {
        super(mContext);
        context = mContext;
        this.clrList = clrList;
        this.mmkv = mmkv;
        this.isLuZhi = isLuZhi;
        View view = View.inflate(context, R.layout.popwindow_prompt_setting_layout, null);
        ButterKnife.bind(this, view);
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);

        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);

        initRecyclerView();
        if (isLuZhi) {
            initLuZhiView();
        }
        // 先回显保存的值再挂监听，回显不会触发回调（录像页改速度会重新开始滚动）
        initSetData();
        initListen();
    }

    private void initRecyclerView() {
        colorAdapter = new ChooseColorAdapter(context, clrList);
        recycleColor.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recycleColor.setAdapter(colorAdapter);
        bgAdapter = new ChooseColorAdapter(context, clrList);
        recycleBg.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recycleBg.setAdapter(bgAdapter);
        readLineAdapter = new ChooseColorAdapter(context, clrList);
        recycleReadLine.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recycleReadLine.setAdapter(readLineAdapter);
    }

    /**
     * 录像模式不用的设置项隐藏
     */
    private void initLuZhiView() {
        llLighHight.setVisibility(View.GONE);
        llLineHight.setVisibility(View.GONE);
        llStopAlpha.setVisibility(View.GONE);
        llWodrsWidth.setVisibility(View.GONE);
        llBgcolorCheck.setVisibility(View.GONE);
        llBgcolorLine.setVisibility(View.GONE);
        llReadLineColor.setVisibility(View.GONE);
        vReadLineColor.setVisibility(View.GONE);
        checkImage.setVisibility(View.GONE);
        checkRotate.setVisibility(View.GONE);
        checkLighHiaght.setVisibility(View.GONE);
    }

    /**
     * 回显录像页保存的设置，0 视为未保存，默认值与 LuZhiActivity.initTaiCiView 相同
     */
    private void initSetData() {
        int tvSizeInt = mmkv.decodeInt("psTvSize") != 0 ? mmkv.decodeInt("psTvSize") : 70;
        seekTvSize.setProgress(tvSizeInt);
        tvSize.setText(tvSizeInt + "");

        int speedInt = mmkv.decodeInt("psSpeedInt") != 0 ? mmkv.decodeInt("psSpeedInt") : 40;
        seekSpeed.setProgress(speedInt);
        tvSpeed.setText(speedInt + "");

        int lineSpace = mmkv.decodeInt("psLineSpace") != 0 ? mmkv.decodeInt("psLineSpace") : 40;
        seekLineSpace.setProgress(lineSpace);
        tvLineSpace.setText(lineSpace + "");

        int shoot = mmkv.decodeInt("psShoot");
        seekShoot.setProgress(shoot);
        tvShoot.setText(shoot + "");

        // 保存的是颜色资源id
        if (mmkv.decodeInt("psTvClr") != 0) {
            tvColorCheck.setBackgroundColor(context.getResources().getColor(mmkv.decodeInt("psTvClr")));
        }

        checkAi.setChecked(mmkv.decodeBool("psAiOpen", false));
    }

    public void setOnPromptSettingListener(OnPromptSettingListener listener) {
        this.onPromptSettingListener = listener;
    }

    /**
     * 关闭按钮通知取消，点击背景只关闭弹窗
     */
    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.image_close, R.id.rl_pop})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_close:
                if (onPromptSettingListener != null) {
                    onPromptSettingListener.onCancelClick();
                }
                break;
        }
        dismiss();
    }

    protected void initListen() {
        seekTvSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvSize.setText(progress + "");
                if (onPromptSettingListener != null) {
                    onPromptSettingListener.onTvSizeSeek(progress);
                }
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
                if (onPromptSettingListener != null) {
                    onPromptSettingListener.onSpeedSeek(progress);
                }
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
                if (onPromptSettingListener != null) {
                    onPromptSettingListener.onLineSpaceSeek(progress);
                }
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
                if (onPromptSettingListener != null) {
                    onPromptSettingListener.onShootSeek(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekLineHight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvLineHeight.setText(progress + "");
                if (onPromptSettingListener != null) {
                    onPromptSettingListener.onLineHeightSeek(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekStopAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvStopAlpha.setText(progress + "");
                if (onPromptSettingListener != null) {
                    onPromptSettingListener.onStopAlphaSeek(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekWordsWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvWordsWidth.setText(progress + "");
                if (onPromptSettingListener != null) {
                    onPromptSettingListener.onWordsWidthSeek(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekLighHight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvLighHight.setText(progress + "");
                if (onPromptSettingListener != null) {
                    onPromptSettingListener.onHighLightSeek(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // 高亮透明度没有对应的回调，只更新数值
        seekLighHightAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvLighHightAlpha.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        checkAi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (onPromptSettingListener != null) {
                    onPromptSettingListener.onAIClick(isChecked);
                }
            }
        });
        checkImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (onPromptSettingListener != null) {
                    onPromptSettingListener.onImageClick(isChecked);
                }
            }
        });
        checkRotate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (onPromptSettingListener != null) {
                    onPromptSettingListener.onRotateClick(isChecked);
                }
            }
        });
        checkLighHiaght.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (onPromptSettingListener != null) {
                    onPromptSettingListener.onHighLightClick(isChecked);
                }
            }
        });

        // 回调给的是颜色在 clrList 里的下标
        colorAdapter.setOnFunctionClickListener(new ChooseColorAdapter.FunctionListenner() {
            @Override
            public void onSelectClcik(int position) {
                tvColorCheck.setBackgroundColor(context.getResources().getColor(clrList.get(position)));
                if (onPromptSettingListener != null) {
                    onPromptSettingListener.onTvColorCheck(position);
                }
            }
        });
        bgAdapter.setOnFunctionClickListener(new ChooseColorAdapter.FunctionListenner() {
            @Override
            public void onSelectClcik(int position) {
                tvBgColorCheck.setBackgroundColor(context.getResources().getColor(clrList.get(position)));
                if (onPromptSettingListener != null) {
                    onPromptSettingListener.onBgColorCheck(position);
                }
            }
        });
        readLineAdapter.setOnFunctionClickListener(new ChooseColorAdapter.FunctionListenner() {
            @Override
            public void onSelectClcik(int position) {
                tvReadLineColorCheck.setBackgroundColor(context.getResources().getColor(clrList.get(position)));
                if (onPromptSettingListener != null) {
                    onPromptSettingListener.onReadLineColorCheck(position);
                }
            }
        });
    }

    public interface OnPromptSettingListener {
        /**
         * 字号
         */
        void onTvSizeSeek(int progress);

        /**
         * 高亮区高度
         */
        void onHighLightSeek(int progress);

        /**
         * 暂停区透明度
         */
        void onStopAlphaSeek(int progress);

        /**
         * 滚动速度
         */
        void onSpeedSeek(int progress);

        /**
         * 行高
         */
        void onLineHeightSeek(int progress);

        /**
         * 行距
         */
        void onLineSpaceSeek(int progress);

        /**
         * 文字宽度
         */
        void onWordsWidthSeek(int progress);

        /**
         * 倒计时秒数
         */
        void onShootSeek(int progress);

        /**
         * 文字颜色，clrList 下标
         */
        void onTvColorCheck(int position);

        /**
         * 高亮开关
         */
        void onHighLightClick(boolean isOpen);

        /**
         * 镜像开关
         */
        void onImageClick(boolean isOpen);

        /**
         * 背景颜色，clrList 下标
         */
        void onBgColorCheck(int position);

        /**
         * 阅读线颜色，clrList 下标
         */
        void onReadLineColorCheck(int position);

        /**
         * AI跟读开关
         */
        void onAIClick(boolean aiIsOpen);

        /**
         * 旋转开关
         */
        void onRotateClick(boolean isOpen);

        /**
         * 取消
         */
        void onCancelClick();
    }
}
