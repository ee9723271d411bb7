package com.meldarel.prompt.service.prompt;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mmkv.MMKV;
import com.meldarel.prompt.R;
import com.meldarel.prompt.data.model.response.WordsLinesDataBean;
import com.meldarel.prompt.net.Requst.WordsRequestDao;
import com.meldarel.prompt.net.RxNetCallback;
import com.meldarel.prompt.net.exception.ApiException;
import com.meldarel.prompt.ui.recycle.adapter.ChooseColorAdapter;
import com.meldarel.prompt.utils.DisplayUtil;
import com.meldarel.prompt.utils.bean.MessageEvent;
import com.meldarel.prompt.utils.language.MultiLanguageUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 悬浮窗设置面板。由 FloatingScrollViewService 的设置按钮启动（extras：id 目录id，token，accountId）。
 * 每项改动都以粘性 MessageEvent 发给 FloatingScrollViewService，由它应用并保存到 MMKV；
 * 面板打开时从同样的 MMKV 键回显。
 */
public class SettingService extends Service {
    // 定义浮动窗口布局
    View inflate;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    int viewWidth;
    int id;
    String token;
    String accountId;

    ImageView image_close;
    SeekBar seek_tv_size;
    TextView tv_size;
    SeekBar seek_speed;
    TextView tv_speed;
    SeekBar seek_bg_alpha;
    TextView tv_bg_alpha;
    SeekBar seek_qukuai;
    TextView tv_qukuai;
    TextView tv_color_check;
    RecyclerView recycle_color;
    CheckBox check_ai;
    TextView tv_change_content;

    List<Integer> clrList = new ArrayList<>();
    ChooseColorAdapter colorAdapter;

    // 当前目录的文稿列表，“换一篇”按顺序切换
    List<WordsLinesDataBean.InfoBean> wordsLinesDataList = new ArrayList<>();
    int wordIndex = -1;

    private MMKV mmkv;

    @Override
    public void onCreate() {
        super.onCreate();
        MultiLanguageUtils.initAppLanguage(this);
        mmkv = MMKV.defaultMMKV();
        //获取WindowManager服务
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // 设置LayoutParam
        layoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        viewWidth = DisplayUtil.dp2px(getApplicationContext(), 360);
        layoutParams.format = PixelFormat.RGBA_8888;
        //停靠在底部
        layoutParams.gravity = Gravity.BOTTOM;
        //将悬浮窗设置成不可获取焦点状态
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.width = viewWidth;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 获取传递过来的数据
        if (intent != null) {
            id = intent.getIntExtra("id", 0);
            token = intent.getStringExtra("token");
            accountId = intent.getStringExtra("accountId");
        }
        // 显示悬浮窗口
        showFloatingWindow();
        // 面板只在用户点设置时出现，进程被杀后不自动重建
        return START_NOT_STICKY;
    }

    private void showFloatingWindow() {
        // 已经显示时不再添加第二个窗口
        if (inflate != null) {
            return;
        }
        if (Settings.canDrawOverlays(this)) {
            inflate = LayoutInflater.from(this).inflate(R.layout.service_setting, null);

            image_close = inflate.findViewById(R.id.image_close);
            seek_tv_size = inflate.findViewById(R.id.seek_tv_size);
            tv_size = inflate.findViewById(R.id.tv_size);
            seek_speed = inflate.findViewById(R.id.seek_speed);
            tv_speed = inflate.findViewById(R.id.tv_speed);
            seek_bg_alpha = inflate.findViewById(R.id.seek_bg_alpha);
            tv_bg_alpha = inflate.findViewById(R.id.tv_bg_alpha);
            seek_qukuai = inflate.findViewById(R.id.seek_qukuai);
            tv_qukuai = inflate.findViewById(R.id.tv_qukuai);
            tv_color_check = inflate.findViewById(R.id.tv_color_check);
            recycle_color = inflate.findViewById(R.id.recycle_color);
            check_ai = inflate.findViewById(R.id.check_ai);
            tv_change_content = inflate.findViewById(R.id.tv_change_content);

            initColorData();
            colorAdapter = new ChooseColorAdapter(this, clrList);
            recycle_color.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            recycle_color.setAdapter(colorAdapter);

            // 先回显再挂监听，回显不会发事件
            initSetData();
            // 4.显示
            windowManager.addView(inflate, layoutParams);
            click();

            // 加载当前目录的文稿，供“换一篇”使用
            getWordsLinesDatas(id + "");
        } else {
            stopSelf();
        }
    }

    private void initColorData() {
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

    /**
     * 回显悬浮窗当前设置，默认值与 XuanFuChuangSetActivity / FloatingScrollViewService 相同
     */
    private void initSetData() {
        int tvSize = mmkv.decodeInt("xfTvSize", 28);
        seek_tv_size.setProgress(tvSize);
        tv_size.setText(tvSize + "");

        int speed = mmkv.decodeInt("xfSpeedProgress", 20);
        seek_speed.setProgress(speed);
        tv_speed.setText(speed + "");

        // 保存的是透明度值（0 为未保存，悬浮窗用 125），换算回 0~9 档：0 档 255 … 9 档 26
        int bgAlpha = mmkv.decodeInt("xfBgAlpha") != 0 ? mmkv.decodeInt("xfBgAlpha") : 125;
        int bgTran = Math.round((255 - bgAlpha) / 25.5f);
        seek_bg_alpha.setProgress(bgTran);
        tv_bg_alpha.setText(bgTran + "");

        int top = mmkv.decodeInt("xfcTop");
        seek_qukuai.setProgress(top);
        tv_qukuai.setText(top + "");

        // 保存的是颜色资源id
        if (mmkv.decodeInt("xfTvClr") != 0) {
            tv_color_check.setBackgroundColor(getApplicationContext().getResources().getColor(mmkv.decodeInt("xfTvClr")));
        }

        check_ai.setChecked(mmkv.decodeBool("xfcAiOpen", false));
    }

    public void click() {
        image_close.setOnClickListener(v -> closeSelf());

        seek_tv_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 字号最小为 1，与蓝牙遥控的范围一致
                int size = Math.max(progress, 1);
                tv_size.setText(size + "");
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setTvSize(size);
                EventBus.getDefault().postSticky(messageEvent);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seek_speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_speed.setText(progress + "");
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setSpeed(progress);
                EventBus.getDefault().postSticky(messageEvent);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seek_bg_alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_bg_alpha.setText(progress + "");
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setBgTran(progress);
                EventBus.getDefault().postSticky(messageEvent);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seek_qukuai.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_qukuai.setText(progress + "");
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setIsRead(progress);
                EventBus.getDefault().postSticky(messageEvent);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // 事件里给的是颜色资源id
        colorAdapter.setOnFunctionClickListener(new ChooseColorAdapter.FunctionListenner() {
            @Override
            public void onSelectClcik(int position) {
                tv_color_check.setBackgroundColor(getApplicationContext().getResources().getColor(clrList.get(position)));
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setTvcrl(clrList.get(position));
                EventBus.getDefault().postSticky(messageEvent);
            }
        });

        check_ai.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setAiIsOpen(isChecked ? 1 : 0);
                EventBus.getDefault().postSticky(messageEvent);
            }
        });

        tv_change_content.setOnClickListener(v -> changeContent());
    }

    /**
     * 换一篇：按列表顺序切到下一篇文稿，到末尾后回到第一篇
     */
    private void changeContent() {
        if (wordsLinesDataList.size() == 0) {
            Toast.makeText(getApplicationContext(), R.string.tv_change_content_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        wordIndex++;
        if (wordIndex >= wordsLinesDataList.size()) {
            wordIndex = 0;
        }
        WordsLinesDataBean.InfoBean infoBean = wordsLinesDataList.get(wordIndex);
        if (infoBean.getContent() == null) {
            return;
        }
        Toast.makeText(getApplicationContext(), infoBean.getTitle(), Toast.LENGTH_SHORT).show();
        // 只在真正换稿时设置 changeContent，悬浮窗以 != "" 判断是否换稿
        MessageEvent messageEvent = new MessageEvent();
        messageEvent.setChangeContent(infoBean.getContent());
        EventBus.getDefault().postSticky(messageEvent);
    }

    /**
     * 当前目录的文稿列表（目录 0 为全部），与悬浮窗取下一篇用的是同一个请求
     */
    public void getWordsLinesDatas(String directoryId) {
        Map<String, String> map = new HashMap<>();
        if (directoryId != null && !directoryId.equalsIgnoreCase("0")) {
            map.put("directory_id", "" + directoryId);
        }
        map.put("page", "1");
        map.put("rows", "200");
        WordsRequestDao.getInstance().getLinesList(this, map, new RxNetCallback<WordsLinesDataBean>() {
            @Override
            public void onSuccess(WordsLinesDataBean wordsLinesDataBean) {
                wordsLinesDataList.clear();
                if (wordsLinesDataBean.getInfo() != null) {
                    wordsLinesDataList.addAll(wordsLinesDataBean.getInfo());
                }
            }

            @Override
            public void onError(ApiException e) {
                Log.e("SettingService", "getLinesList: " + e.getMessage());
            }
        });
    }

    private void closeSelf() {
        // 窗口在 onDestroy 里移除
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 悬浮窗先 stopService 再 startService 重开面板，旧窗口在这里移除
        if (inflate != null) {
            windowManager.removeView(inflate);
            inflate = null;
        }
    }
}
