/*
 * Shows a full-screen, transparent popup for choosing the app language and reports the choice
 * through OnSelectLanguageListener. The constructor inflates the layout and lets ButterKnife route
 * clicks on four views to onClick. The owner registers a listener with
 * setOnSelectLanguageListener. Every bound click, handled or not, ends by dismissing the popup.
 */
package com.meldarel.prompt.view.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meldarel.prompt.R;

/**
 * 设置更换语言
 */
public class SelectLanguagePopwindow extends PopupWindow implements View.OnClickListener {
    private Context context;

    public SelectLanguagePopwindow(Context context) {
        super(context);
        this.context = context;
        View contentView = View.inflate(context, R.layout.popwindow_language_setting_layout, null);
        ButterKnife.bind(this, contentView);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Being focusable lets the popup take key events such as Back while it is shown, and the
        // transparent drawable keeps the page underneath visible.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initview();
        initListen();
    }

    protected void initListen() {
    }

    private void initview() {
    }

    private OnSelectLanguageListener onSelectLanguageListener;

    /**
     * 暴露set方法，用于传递回调接口对象，从而把接口公开
     *
     * @param onSelectLanguageListener
     */
    public void setOnSelectLanguageListener(OnSelectLanguageListener onSelectLanguageListener) {
        this.onSelectLanguageListener = onSelectLanguageListener;

    }

    /**
     * 回调pop中点击事件
     */
    public interface OnSelectLanguageListener {
        /**
         * Receives only the codes "zh" or "en" from onClick.
         */
        void onLanguageChange(String language);
        void onCancelClick();
    }

    @Override
    @OnClick({R.id.image_close, R.id.rl_pop, R.id.rl_chinese, R.id.rl_english})
    public void onClick(View view) {
        // A click on R.id.rl_pop matches no case, so it only dismisses without notifying the
        // listener. The null checks let every branch work when no listener has been set.
        switch (view.getId()) {
            case R.id.image_close:
                if (onSelectLanguageListener != null) {
                    onSelectLanguageListener.onCancelClick();
                }
                break;
            case R.id.rl_chinese:
                if (onSelectLanguageListener != null) {
                    onSelectLanguageListener.onLanguageChange("zh");
                }
                break;
            case R.id.rl_english:
                if (onSelectLanguageListener != null) {
                    onSelectLanguageListener.onLanguageChange("en");
                }
                break;
        }
        dismiss();
    }
}
