/*
 * Shows a horizontal list of video ratios, marks the one saved under the MMKV key psVideoRatio and
 * saves a new choice when the user picks one. ButterKnife.bind fills recyclerVideo and wires
 * rl_pop and image_close to onClick. The constructor then sets up the adapter, preselects the
 * stored ratio and installs the selection listener, in that order.
 */
package com.meldarel.prompt.view.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.mmkv.MMKV;
import com.meldarel.prompt.R;
import com.meldarel.prompt.data.model.response.VideoRatioBean;
import com.meldarel.prompt.ui.recycle.adapter.ChooseRatioAdapter;

import java.util.List;

public class RatioSetingPopwindow extends PopupWindow implements View.OnClickListener{
    private Context context;
    @BindView(R.id.recycle_video)
    RecyclerView recyclerVideo;

    List<VideoRatioBean> ratioList;
    ChooseRatioAdapter ratioAdapter;
    private OnRatioSettingListener onRatioSettingListener;
    private MMKV mmkv;

    public RatioSetingPopwindow(Context context, List<VideoRatioBean> ratioList,MMKV mmkv) {
        super(context);
        this.context = context;
        this.ratioList = ratioList;
        this.mmkv = mmkv;
        View view = View.inflate(context, R.layout.popwindow_ratio_setting_layout, null);
        ButterKnife.bind(this,view);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        // The adapter must exist before initVeiw, which marks the selected row through it.
        // recyclerVideo is usable only after ButterKnife.bind.
        ratioAdapter = new ChooseRatioAdapter(context, ratioList);
        recyclerVideo.setLayoutManager(new LinearLayoutManager(
                context,LinearLayoutManager.HORIZONTAL,false));
        recyclerVideo.setAdapter(ratioAdapter);
        initVeiw();
        initListen();
    }

    private void initVeiw() {
        // With no saved value, the default 0 is compared instead. Every index whose ratio matches
        // is passed to setRatioSelected in turn.
        int ratio = mmkv.decodeInt("psVideoRatio", 0);
        for (int i = 0; i < ratioList.size(); i++) {
            if (ratioList.get(i).getRatio() == ratio){
                ratioAdapter.setRatioSelected(i);
            }
        }

    }

    public interface OnRatioSettingListener{
        void onCancelClick();
        void onRatioItemCheck(int position);
    }

    public void setnRatioSettingListener(OnRatioSettingListener onRatioSettingListener) {
        this.onRatioSettingListener = onRatioSettingListener;
    }

    @OnClick({R.id.rl_pop,R.id.image_close})
    @Override
    public void onClick(View v) {
        // Only the close image reports a cancel; a tap on rl_pop just dismisses. The listener must
        // be set beforehand, since it is called without a null check.
        if (v.getId() == R.id.image_close){
            onRatioSettingListener.onCancelClick();
        }
        dismiss();
    }

    protected  void initListen() {
        ratioAdapter.setOnFunctionClickListener(new ChooseRatioAdapter.FunctionListenner() {
            @Override
            public void onSelectClcik(int next) {
                // The ratio is saved before the listener hears of it, so a listener that reads
                // psVideoRatio sees the new value. The popup stays open after a pick.
                mmkv.encode("psVideoRatio",ratioList.get(next).getRatio());
                onRatioSettingListener.onRatioItemCheck(next);
            }
        });
    }
}
