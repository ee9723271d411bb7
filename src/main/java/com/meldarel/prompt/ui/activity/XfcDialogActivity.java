/*
 * Static helpers start this screen with a dialog-type extra and FLAG_ACTIVITY_NEW_TASK; initView
 * reads that type and shows the matching AlertDialog. A missing or unknown type (the default is 0)
 * finishes the screen at once. The dialogs are non-cancelable, so back does not dismiss them, and
 * their buttons end the activity.
 */
package com.meldarel.prompt.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.meldarel.prompt.R;
import com.meldarel.prompt.base.BaseActivity;
import com.meldarel.prompt.utils.MemberUtil;

/**
 * 根据传入类型显示辅助功能权限或会员试用提示的对话框Activity
 */
public class XfcDialogActivity extends BaseActivity {
    @Override
    protected int initLayout() {
        return R.layout.activity_xfc_dialog;
    }

    @Override
    protected void initView() {
        // The default of 0 matches neither constant, so an intent without the extra closes the
        // screen.
        int dialogType = getIntent().getIntExtra(EXTRA_DIALOG_TYPE, 0);
        if (dialogType == DIALOG_TYPE_ACCESSIBILITY_PERMISSION) {
            showAccessibilityPermissionDialog();
        } else if (dialogType == DIALOG_TYPE_VIP_TRY) {
            showVipTryDialog();
        } else {
            finish();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListen() {

    }

    /**
     * Accepted values for the dialog_type extra.
     */
    public static final int DIALOG_TYPE_ACCESSIBILITY_PERMISSION = 1;
    public static final int DIALOG_TYPE_VIP_TRY = 2;
    private static final String EXTRA_DIALOG_TYPE = "dialog_type";

    /**
     * FLAG_ACTIVITY_NEW_TASK is what Android requires when the given context is not an activity.
     */
    public static void showAccessibilityPermissionDialog(Context context) {
        Intent intent = new Intent(context, XfcDialogActivity.class);
        intent.putExtra(EXTRA_DIALOG_TYPE, DIALOG_TYPE_ACCESSIBILITY_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void showVipTryDialog(Context context) {
        Intent intent = new Intent(context, XfcDialogActivity.class);
        intent.putExtra(EXTRA_DIALOG_TYPE, DIALOG_TYPE_VIP_TRY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void showAccessibilityPermissionDialog() {
        new AlertDialog.Builder(this)
                .setTitle("需要辅助功能权限")
                .setMessage("开启AI跟读需要辅助功能权限，是否去开启？")
                .setCancelable(false)
                .setPositiveButton("去开启", (dialog, which) -> {
                    // Opens the system accessibility settings, then finishes so this screen does
                    // not stay behind them.
                    Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    startActivity(intent);
                    finish();
                })
                .setNegativeButton("取消", (dialog, which) -> finish())
                .create()
                .show();
    }

    private void showVipTryDialog() {
        // Reads the remaining trial count under the AI_TELEPROMPTER key; the dialog offering the
        // member cashier is built only when the count is 0 or below.
        int tempTryTimes = MemberUtil.getNotVipTryTimes("AI_TELEPROMPTER");
        if (tempTryTimes <= 0) {
            new AlertDialog.Builder(this)
                    .setTitle(getStringResourse(R.string.tv_is_not_vip))
                    .setMessage(getStringResourse(R.string.tv_is_not_vip_try_times_out))
                    .setCancelable(false)
                    .setPositiveButton(getStringResourse(R.string.tv_is_not_vip_to_open), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MemberCashierActivity.goToMemberCashierActivity(XfcDialogActivity.this);
                            finish();
                        }
                    })
                    .setNegativeButton(getStringResourse(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .create()
                    .show();
        }
    }
}
