/*
 * Shows an "about" screen: a title bar set up for a sub-page and a text view holding the app's
 * version, with the back icon closing the screen. Views reach the fields through ButterKnife's
 * @BindView, and clicks reach viewClick through @OnClick. goToAboutMeActivity is the entry point
 * from any Context.
 */
package com.meldarel.prompt.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.meldarel.prompt.R;
import com.meldarel.prompt.base.BaseActivity;
import com.meldarel.prompt.utils.AppInfoManager;

public class AboutMeActivity extends BaseActivity {

    @BindView(R.id.txt_fragment_header)
    TextView txtFragmentHeader;
    @BindView(R.id.img_return)
    ImageView imgReturn;
    @BindView(R.id.img_title_vip_icon)
    ImageView imgTitleVipIcon;
    @BindView(R.id.txt_activity_header)
    TextView txtActivityHeader;
    @BindView(R.id.txt_title_right)
    TextView txtTitleRight;
    @BindView(R.id.tv_version)
    TextView tvVersion;

    /**
     * Sets up the shared title bar for this screen. The fragment header, VIP icon and right-hand
     * text are hidden, and the back icon and activity header are shown with the about title.
     */
    private void initTitleVeiw() {
        txtFragmentHeader.setVisibility(View.GONE);
        imgReturn.setVisibility(View.VISIBLE);
        imgTitleVipIcon.setVisibility(View.GONE);
        txtActivityHeader.setVisibility(View.VISIBLE);
        txtActivityHeader.setText(getStringResourse(R.string.tv_about_me));
        txtTitleRight.setVisibility(View.GONE);
    }


    @Override
    protected int initLayout() {
        return R.layout.activity_about_me;
    }

    @Override
    protected void initView() {
        initTitleVeiw();
    }

    @Override
    protected void initListen() {

    }

    @Override
    protected void initData() {

        // The version name is appended straight after the label string with no separator added
        // here, so the label resource must carry its own spacing.
        String versionName = AppInfoManager.getAppVersion(this, "");
        tvVersion.setText(getStringResourse(R.string.tv_version) + versionName);
    }

    /**
     * Only img_return is routed here, and any other id would fall through the switch and do
     * nothing.
     */
    @OnClick({R.id.img_return})
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_return:
                finish();
                break;
        }
    }


    /**
     * Starts the screen with a plain intent and no extras, because the activity reads everything
     * it shows itself.
     */
    public static void goToAboutMeActivity(Context context) {
        Intent toAppDownLoadDialog = new Intent(context, AboutMeActivity.class);
        context.startActivity(toAppDownLoadDialog);
    }
}
