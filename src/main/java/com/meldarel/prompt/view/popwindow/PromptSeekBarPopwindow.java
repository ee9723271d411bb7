/*
 * Slider popup that shows one of two panels depending on isBeautySet. One panel holds left/right
 * margin, top/bottom margin and background alpha; the other holds skin whitening and grinding. The
 * panel's sliders are first restored from MMKV. initListen then attaches listeners to all five
 * sliders. On each change a listener updates its label, writes the value back under its key and
 * notifies the OnPromptSeekBarListener if one is set. ButterKnife binds the views and routes
 * clicks on image_close and rl_pop to onClick.
 */
package com.meldarel.prompt.view.popwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.mmkv.MMKV;
import com.meldarel.prompt.R;

import java.util.List;

public class PromptSeekBarPopwindow extends PopupWindow implements View.OnClickListener {
    @BindView(R.id.seek_left_right)
    SeekBar seekLeftRight;
    @BindView(R.id.tv_lr_margin_size)
    TextView tvLRMarginSize;
    @BindView(R.id.seek_top_bottom)
    SeekBar seekTopBottom;
    @BindView(R.id.tv_tb_margin_size)
    TextView tvTBMarginSize;
    @BindView(R.id.seek_bg_alpha)
    SeekBar seekbgAlpha;
    @BindView(R.id.tv_alpha)
    TextView tvAlphaSize;
    @BindView(R.id.ll_quyu)
    LinearLayout llQuyu;
    @BindView(R.id.seek_skin_whitening)
    SeekBar seekSkinWhitening;
    @BindView(R.id.tv_skin_whitening)
    TextView tvSkinWhitening;
    @BindView(R.id.seek_grinding)
    SeekBar seekGrinding;
    @BindView(R.id.tv_grinding)
    TextView tvGrinding;
    @BindView(R.id.ll_beauty)
    LinearLayout llBeauty;


    private Context context;
    private OnPromptSeekBarListener onPromptSeekBarListener;
    private MMKV mmkv;
    /**
     * Chooses the panel once in the constructor; it is not switched later.
     */
    private boolean isBeautySet;



    public PromptSeekBarPopwindow(Context mContext, List<Integer> size, MMKV mmkv, boolean isBeautySet) {
        super(mContext);
        context = mContext;
        this.mmkv = mmkv;
        this.isBeautySet = isBeautySet;
        View view = View.inflate(context, R.layout.popwindow_seekbar_layout, null);
        // Must run before any bound view is used, and also wires the @OnClick handler; the class
        // never calls setOnClickListener itself.
        ButterKnife.bind(this,view);
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);

        // The backdrop drawable is fully transparent, so the prompt behind stays visible while
        // sliders move.
        ColorDrawable dw = new ColorDrawable(0x00000000);

        this.setBackgroundDrawable(dw);



        // Only the chosen panel's sliders are restored, but listeners are attached to every
        // slider.
        if(isBeautySet){//设置美颜
            initBeautyView();
        }else{
            initQuyuview();
        }
        // Listeners are attached after restoring, so the setProgress calls above neither write to
        // MMKV nor notify.
        initListen();

    }

    private void initQuyuview() {
        llQuyu.setVisibility(View.VISIBLE);
        llBeauty.setVisibility(View.GONE);
        // A stored 0 is treated like a missing key, so the slider keeps its layout default.
        if(mmkv.decodeInt("psQyLR")!=0){
            int progress = mmkv.decodeInt("psQyLR");
            seekLeftRight.setProgress(progress);
            tvLRMarginSize.setText(""+progress);
        }
        if(mmkv.decodeInt("psQyTB")!=0){
            int progress = mmkv.decodeInt("psQyTB");
            seekTopBottom.setProgress(progress);
            tvTBMarginSize.setText(""+progress);
        }
        // The value read back is the inverted alpha saved by the alpha slider, so it is inverted
        // again to get the slider position; with max 100 a saved 30 restores the slider to 70.
        if(mmkv.decodeInt("psBgAlpha")!=0){
            int progress = seekbgAlpha.getMax()-mmkv.decodeInt("psBgAlpha");
            seekbgAlpha.setProgress(progress);
            // The label shows the slider position, not the stored alpha, which matches the live
            // listener.
            tvAlphaSize.setText(""+progress);
        }

    }

    private void initBeautyView() {
        llQuyu.setVisibility(View.GONE);
        llBeauty.setVisibility(View.VISIBLE);

        // Same restore rule as the margin sliders: zero is skipped.
        if(mmkv.decodeInt("psSkinWhitening")!=0){
            int progress = mmkv.decodeInt("psSkinWhitening");
            seekSkinWhitening.setProgress(progress);
            tvSkinWhitening.setText(""+progress);
        }
        if(mmkv.decodeInt("psGrinding")!=0){
            int progress = mmkv.decodeInt("psGrinding");
            seekGrinding.setProgress(progress);
            tvGrinding.setText(""+progress);
        }

    }

    public void setOnPromptSeekBarListener(OnPromptSeekBarListener listener){
        this.onPromptSeekBarListener = listener;
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.image_close, R.id.rl_pop})
    @Override
    public void onClick(View view) {
        // A tap on rl_pop has no case, so it dismisses without onCancelClick; image_close notifies
        // first.
        switch (view.getId()) {

            case R.id.image_close:
                onPromptSeekBarListener.onCancelClick();
                break;
        }
        dismiss();
    }

    protected void initListen() {
        // onProgressChanged ignores fromUser, so programmatic changes after setup are also saved
        // and reported.
        seekLeftRight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvLRMarginSize.setText(progress+"");
                // Each progress step is written to MMKV immediately, so the value survives even if
                // the popup is never closed normally.
                mmkv.encode("psQyLR",progress);
                if(onPromptSeekBarListener != null){
                    onPromptSeekBarListener.onLRMarginSeek(progress);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekTopBottom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvTBMarginSize.setText(progress+"");
                mmkv.encode("psQyTB",progress);
                if(onPromptSeekBarListener != null){
                    onPromptSeekBarListener.onTBMarginSeek(progress);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekbgAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Inverts the position before saving and reporting, so with max 100 a position of
                // 70 sends and stores 30.
                int alphal =seekBar.getMax()-progress;
                tvAlphaSize.setText(progress+"");
                mmkv.encode("psBgAlpha",alphal);
                if(onPromptSeekBarListener != null){
                    onPromptSeekBarListener.onBgAlphaSeek(alphal);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        seekSkinWhitening.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvSkinWhitening.setText(progress+"");
                // Beauty values are stored and reported as the raw slider position, with no
                // inversion.
                mmkv.encode("psSkinWhitening",progress);
                if(onPromptSeekBarListener != null){
                    onPromptSeekBarListener.onSkinWhiteningSeek(progress);
                }

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekGrinding.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvGrinding.setText(progress+"");
                mmkv.encode("psGrinding",progress);
                if(onPromptSeekBarListener != null){
                    onPromptSeekBarListener.onGrindingSeek(progress);
                }

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }


    /**
     * onBgAlphaSeek receives the inverted value (max minus position); the other seek callbacks
     * receive the raw position.
     */
    public interface OnPromptSeekBarListener{
        /**
         * 左右边距
         */
        void onLRMarginSeek(int leftRightMarginSize);
        /**
         * 上下边距
         */
        void onTBMarginSeek(int topBottomMarginSize);
        /**
         * 背景透明度
         */
        void onBgAlphaSeek(int alpha);
        /**
         *取消
         */
        void onCancelClick();
        /**
         *美白
         */
        void onSkinWhiteningSeek(int progress);
        /**
         *磨皮
         */
        void onGrindingSeek(int progress);
    }
}
