package com.meldarel.prompt.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.tencent.mmkv.MMKV;

/**
 * 主页各个 Fragment 的基类：加载布局、绑定控件，登录检查等辅助方法交给宿主 BaseActivity
 */
public abstract class BaseFragment extends Fragment {

    protected String TAG = "MeldaRelPrompt_" + getClass().getSimpleName() + "_TAG";

    /**
     * 宿主 Activity（MainActivity）
     */
    protected Activity mActivity;
    /**
     * MMKV 轻型数据库
     */
    protected MMKV mmkv;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(setLayoutId(), container, false);
        //绑定控件
        ButterKnife.bind(this, view);
        mActivity = getActivity();
        mmkv = MMKV.defaultMMKV();

        setViewData(view);
        setClickEvent(view);
        return view;
    }

    /**
     * 布局
     * @return
     */
    public abstract int setLayoutId();

    /**
     * 初始化控件和数据
     * @param view
     */
    public void setViewData(View view) {
    }

    /**
     * 点击事件
     * @param view
     */
    public void setClickEvent(View view) {
    }

    /**
     * 判断是否登录
     * @return
     */
    public boolean checkIsLogin() {
        return ((BaseActivity) mActivity).checkIsLogin();
    }

    /**
     * 检查是否登录，如果没有登录就直接去登录页面
     * @return
     */
    public boolean checkAndToLogin() {
        return ((BaseActivity) mActivity).checkAndToLogin();
    }

    /**
     * 获取对应的值
     * @param id
     * @return
     */
    public String getStringResourse(int id) {
        return ((BaseActivity) mActivity).getStringResourse(id);
    }

    /**
     * 复用 - 初始化没有数据时显示的页面
     */
    protected View initNotDataView(ViewGroup parent, int mImageSrc, int mText) {
        return ((BaseActivity) mActivity).initNotDataView(parent, mImageSrc, mText);
    }
}
