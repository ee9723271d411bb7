/*
 * Shows a full-screen popup menu of eight text actions and forwards a tap on any of them to a
 * matching OnPromptUtilListener callback. The constructor inflates popwindow_prompt_util_layout,
 * looks up each action and the rl_pop backdrop, and registers the popup itself as their click
 * listener, so every tap arrives in onClick. onClick maps the view id to a callback and then
 * dismisses, so the menu closes after every choice and after a tap on the backdrop.
 */
package com.meldarel.prompt.view.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldarel.prompt.R;

public class PromptUtilPopwindow extends PopupWindow implements View.OnClickListener{
    private TextView tvMakeText;
    private TextView tvMakeDir;
    private TextView tvImportText;
    private TextView tvYuYingToText;
    private TextView tvVideoToText;
    private TextView tvImageToText;
    private TextView tvLinkToText;
    private TextView tvMoveLogo;
    private RelativeLayout rlPop;
    private Context context;

    @Override
    public void onClick(View v) {
        // Ids that are not listed, here only rl_pop, reach default and just close the popup. The
        // listener is called without a null check, so setOnPromptUtilListener must run before any
        // action item is tapped.
        switch (v.getId()) {
            case R.id.tv_image_to_text:
                onPromptUtilListener.onImageToTextClick();
                break;
            case R.id.tv_import_text:
                onPromptUtilListener.onImportTextClick();
                break;
            case R.id.tv_link_to_text:
                onPromptUtilListener.onLinkToTextClick();
                break;
            case R.id.tv_make_dir:
                onPromptUtilListener.onMakeDirClick();
                break;
            case R.id.tv_make_text:
                onPromptUtilListener.onMakeTextClick();
                break;
            case R.id.tv_move_logo:
                onPromptUtilListener.onMoveLogoClick();
                break;
            case R.id.tv_video_to_text:
                onPromptUtilListener.onVideoToTextClick();
                break;
            case R.id.tv_yuyin_to_text:
                onPromptUtilListener.onYuYingToTextClick();
                break;
            default:
                break;
        }
        // Runs after the callback, so the listener acts while the popup is still showing.
        dismiss();
    }

    private OnPromptUtilListener onPromptUtilListener;

    public void setOnPromptUtilListener(OnPromptUtilListener onPromptUtilListener) {
        this.onPromptUtilListener = onPromptUtilListener;
    }

    public PromptUtilPopwindow(Context context) {
        super(context);
        this.context = context;
        View view = View.inflate(context, R.layout.popwindow_prompt_util_layout, null);
        tvMakeText = view.findViewById(R.id.tv_make_text);
        tvMakeDir = view.findViewById(R.id.tv_make_dir);
        tvImportText = view.findViewById(R.id.tv_import_text);
        tvYuYingToText = view.findViewById(R.id.tv_yuyin_to_text);
        tvVideoToText = view.findViewById(R.id.tv_video_to_text);
        tvImageToText = view.findViewById(R.id.tv_image_to_text);
        tvLinkToText = view.findViewById(R.id.tv_link_to_text);
        tvMoveLogo = view.findViewById(R.id.tv_move_logo);
        rlPop = view.findViewById(R.id.rl_pop);
        rlPop.setOnClickListener(this);
        setContentView(view);
        // MATCH_PARENT on both axes makes the popup fill its parent window. setFocusable lets it
        // take key events such as back.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // ARGB color with alpha 0xb0, about 69 percent opaque black, which dims whatever lies
        // behind the menu.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));

        tvMakeText.setOnClickListener(this);
        tvMakeDir.setOnClickListener(this);
        tvImportText.setOnClickListener(this);
        tvYuYingToText.setOnClickListener(this);
        tvVideoToText.setOnClickListener(this);
        tvImageToText.setOnClickListener(this);
        tvLinkToText.setOnClickListener(this);
        tvMoveLogo.setOnClickListener(this);
    }

    /**
     * One callback per action item; each fires only from onClick, which dismisses the popup
     * afterwards.
     */
    public interface OnPromptUtilListener{
        void onMakeTextClick();

        void onMakeDirClick();

        void onImportTextClick();

        void onYuYingToTextClick();

        void onVideoToTextClick();

        void onImageToTextClick();

        void onLinkToTextClick();

        void onMoveLogoClick();
    }
}
