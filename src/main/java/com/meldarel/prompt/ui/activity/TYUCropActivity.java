/*
 * Crop screen built on the uCrop activity that adds a panel for choosing a crop aspect ratio or a
 * grid layout, then pushes the choice into uCrop's private crop and overlay views. onCreate
 * inflates the panel under the toolbar, binds its views, fills ratioList with the ratio options
 * and attaches a horizontal adapter. The radio group swaps ratioList between ratio and grid
 * options and restores each mode's stored position. A tapped item records its position; getRatio
 * then stores the grid shape in MMKV, applies it to the overlay and returns the ratio that
 * setRatio applies.
 */
package com.meldarel.prompt.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.mmkv.MMKV;
import com.meldarel.prompt.R;
import com.meldarel.prompt.data.model.response.VideoRatioBean;
import com.meldarel.prompt.ui.recycle.adapter.ChooseRatioAdapter;
import com.meldarel.prompt.utils.StatusBarUtil;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TYUCropActivity extends UCropActivity {
    @BindView(R.id.radio_g_setting)
    RadioGroup radioGSetting;
    @BindView(R.id.radio_ratio)
    RadioButton radioRatio;
    @BindView(R.id.radio_gongge)
    RadioButton radioGongge;
    @BindView(R.id.recly_setting)
    RecyclerView recyclerSetting;
    List<VideoRatioBean> ratioList=new ArrayList<>();
    ChooseRatioAdapter ratioAdapter;
    /**
     * Default MMKV instance, where getRatio records the grid row and column values.
     */
    public  MMKV mmkv;
    /**
     * Positions within the ratio list and within the grid list, kept apart so that switching modes
     * restores each mode's own selection.
     */
    private int ratioSelected=0,gongGeSelected=0;//默认1:1

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarMode(this,true,R.color.content_bg);
        // The panel is inflated without a parent and added to uCrop's photobox layout below the
        // toolbar, down to the bottom; ButterKnife binds against this panel view rather than the
        // activity.
        View view= LayoutInflater.from(this).inflate(R.layout.activity_ty_ucrop,null,false);
        RelativeLayout rlParent=findViewById(R.id.ucrop_photobox);
        int viewId=R.id.toolbar;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.BELOW,viewId);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlParent.addView(view,layoutParams);
        ButterKnife.bind(this,view);//绑定id
        mmkv= MMKV.defaultMMKV();
        // initData creates ratioAdapter, so it must run before initListen registers its click
        // listener.
        initData();
        initListen();
    }

    protected void initData(){
        // The list starts with the ratio options, matching the ratio button that initListen
        // checks.
        initRatioData();
        ratioAdapter=new ChooseRatioAdapter(this,ratioList);
        recyclerSetting.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL,false));
        recyclerSetting.setAdapter(ratioAdapter);
    }

    private void initGongGeData() {
        ratioList.clear();
        ratioList.add(new VideoRatioBean(2, "双排", R.mipmap.cut_group_2_uncheck,R.mipmap.cut_group_2_check));
        ratioList.add(new VideoRatioBean(4, "3排", R.mipmap.cut_group_3_uncheck,R.mipmap.cut_group_3_check));
        ratioList.add(new VideoRatioBean(4, "4宫格", R.mipmap.cut_group_4_uncheck,R.mipmap.cut_group_4_check));
        ratioList.add(new VideoRatioBean(3, "6宫格", R.mipmap.cut_group_6_uncheck,R.mipmap.cut_group_6_check));
    }

    private void initRatioData() {
        ratioList.clear();
        ratioList.add(new VideoRatioBean(2, "1:1", R.mipmap.luzhi_ratio_1_1_uncheck,R.mipmap.luzhi_ratio_1_1_check));
        ratioList.add(new VideoRatioBean(4, "2:3", R.mipmap.luzhi_ratio_2_3_uncheck,R.mipmap.luzhi_ratio_2_3_check));
        ratioList.add(new VideoRatioBean(4, "3:4", R.mipmap.luzhi_ratio_4_3_uncheck,R.mipmap.luzhi_ratio_4_3_check));
        ratioList.add(new VideoRatioBean(3, "9:16", R.mipmap.luzhi_ratio_all_uncheck,R.mipmap.luzhi_ratio_all_check));
    }

    protected void initListen(){
        radioGSetting.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.radio_ratio:
                        radioRatio.setTextColor(getResources().getColor(R.color.blue_main));
                        radioGongge.setTextColor(getResources().getColor(R.color.black_00));
                        initRatioData();
                        // Both branches refill ratioList before notifying the adapter, then
                        // reselect the position stored for that mode.
                        ratioAdapter.notifyDataSetChanged();
                        ratioAdapter.setRatioSelected(ratioSelected);
                        break;
                    case R.id.radio_gongge:
                        radioRatio.setTextColor(getResources().getColor(R.color.black_00));
                        radioGongge.setTextColor(getResources().getColor(R.color.blue_main));
                        initGongGeData();
                        ratioAdapter.notifyDataSetChanged();
                        ratioAdapter.setRatioSelected(gongGeSelected);
                        break;
                    default:
                        break;
                }
            }
        });
        // Unchecking first turns setChecked(true) into a real state change, so the listener above
        // runs once at start and paints the ratio mode.
        radioRatio.setChecked(false);
        radioRatio.setChecked(true);

        ratioAdapter.setOnFunctionClickListener(new ChooseRatioAdapter.FunctionListenner() {
            @Override
            public void onSelectClcik(int position) {
                // The grid button decides which index the tapped position belongs to; both indices
                // feed every getRatio call.
                if(radioGongge.isChecked()){
                    gongGeSelected=position;
                }else{
                    ratioSelected=position;
                }
                setRatio(getRatio());
            }
        });
    }

    /**
     * Before returning the ratio, stores the grid values in MMKV and applies them to the overlay.
     * Example: ratio position 1 (2:3) with grid position 3 (row 1, column 2) gives column 3 and
     * row 2, so (2*3)/(3*2) = 1.0; 9:16 with grid position 0 gives (9*2)/(16*1) = 1.125.
     */
    private float getRatio() {
        int gongGeRow=0,gongGeColumn=0;
        // Unlisted positions fall back to the values used for position 0.
        switch (gongGeSelected){
            case 1:
                gongGeRow=0;gongGeColumn=2;
                break;
            case 2:
                gongGeRow=1;gongGeColumn=1;
                break;
            case 3:
                gongGeRow=1;gongGeColumn=2;
                break;
            case 0:
            default:
                gongGeRow=0;gongGeColumn=1;
                break;
        }
        mmkv.encode("gongGeColumn",gongGeColumn);
        mmkv.encode("gongGeRow",gongGeRow);
        setGongGe(gongGeColumn,gongGeRow);

        float ratioXBL=1f,ratioYBL=1f;
        switch (ratioSelected){
            case 1:
                ratioXBL=2;ratioYBL=3;
                break;
            case 2:
                ratioXBL=3;ratioYBL=4;
                break;
            case 3:
                ratioXBL=9;ratioYBL=16;
                break;
            case 0:
            default:
                ratioXBL=1f;ratioYBL=1f;
                break;
        }
        // One is added to each grid value before it scales the ratio, so grid position 0 (row 0,
        // column 1) becomes column 2 and row 1.
        float column=gongGeColumn+1;float row=gongGeRow+1;
        return ((ratioXBL*column))/((ratioYBL*row));
    }
    /**
     * 设置裁切框比例
     *
     * @param ratio
     */
    public void setRatio(float ratio) {
        try {
            // Reads the private crop view from the direct superclass of the runtime class; any
            // reflection failure is only printed, and the crop frame stays as it was.
            Class<?> superclass = this.getClass().getSuperclass();
            Field mGestureCropImageViewField = superclass.getDeclaredField("mGestureCropImageView");
            mGestureCropImageViewField.setAccessible(true);
            GestureCropImageView mGestureCropImageView = (GestureCropImageView) mGestureCropImageViewField.get(this);
            Log.d("GestureCropImageView", "setRatio: " + ratio);
            mGestureCropImageView.setTargetAspectRatio(ratio);
            mGestureCropImageView.setImageToWrapCropBounds();
        } catch (Exception exception) {
            exception.printStackTrace();

        }

    }

    /**
     * 设置裁剪框的宫格行列数
     *
     * @param column
     * @param row
     */
    public void setGongGe(int column, int row) {
        try {
            OverlayView mOverlayView;
            // Same reflection approach as setRatio; the column and row values reach the overlay
            // unchanged, and setupCropBounds is called afterwards.
            Class<?> superclass = this.getClass().getSuperclass();
            Field mOverlayViewField = superclass.getDeclaredField("mOverlayView");
            mOverlayViewField.setAccessible(true);
            mOverlayView = (OverlayView) mOverlayViewField.get(this);
            mOverlayView.setCropGridColumnCount(column);
            mOverlayView.setCropGridRowCount(row);
            mOverlayView.setupCropBounds();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
