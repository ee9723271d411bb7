package com.meldarel.prompt;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.meldarel.prompt.base.BaseApplication;
import com.meldarel.prompt.ui.activity.PhoneVerifyCodeLoginActivity;
import com.meldarel.prompt.utils.SPUtils;

import org.robolectric.Robolectric;

import standin.server.StandInServer;

/**
 * Logs a user in the way a person does, through the phone login screen against the server
 * stand-in: phone number, agreement, "get code", the code the stand-in sent, "log in".
 */
public final class TestUsers {
    private TestUsers() {
    }

    /** Returns the logged-in user's id. */
    public static int login(StandInServer server, String mobile) {
        PhoneVerifyCodeLoginActivity screen = Robolectric.buildActivity(PhoneVerifyCodeLoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_phone)).setText(mobile);
        // The screen always opens unticked (ifSel = false), whatever LOGIN_AGREEMENT_CHECK holds.
        // ButterKnife ignores a second click until the main looper has run, hence the idle.
        screen.findViewById(R.id.image_sel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.tv_get_verification_code).performClick();
        Waits.idleMainUntil(() -> server.lastCode(mobile) != null);
        ((EditText) screen.findViewById(R.id.et_verify_code)).setText(server.lastCode(mobile));
        screen.findViewById(R.id.btn_login).performClick();
        Waits.idleMainUntil(() -> (Boolean) SPUtils.get(BaseApplication.mContext, "IS_LOGIN", false));
        return (Integer) SPUtils.get(BaseApplication.mContext, "LOCAL_USER_ID", 0);
    }
}
