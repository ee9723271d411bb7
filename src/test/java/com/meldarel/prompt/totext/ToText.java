package com.meldarel.prompt.totext;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.meldarel.prompt.MainActivity;
import com.meldarel.prompt.R;
import com.meldarel.prompt.Waits;
import com.meldarel.prompt.base.BaseApplication;
import com.meldarel.prompt.ui.activity.PhoneVerifyCodeLoginActivity;
import com.meldarel.prompt.ui.activity.ShowPermissionsInfoAcyivity;
import com.meldarel.prompt.ui.activity.SpalshActivity;
import com.meldarel.prompt.utils.SPUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.server.StandInServer;

/**
 * What the to-text tests share: the main screen on its Tools tab, the next screen the app
 * started, the text of the app's own toast (BaseActivity.ToastShort draws its own view) and
 * small documents made at test time.
 */
final class ToText {
    private ToText() {
    }

    /**
     * The app started from the launcher (consent agreed), on the Tools tab, with the file
     * permissions the pickers ask for granted; a tool tapped while logged out opens the phone
     * login, where the person logs in with the code the stand-in sent.
     */
    static MainActivity startOnTools(StandInServer server, String mobile) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ShowPermissionsInfoAcyivity.getFilePermissions());
        Robolectric.buildActivity(SpalshActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MainActivity main = started(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.bnv_navigation)).setSelectedItemId(R.id.navigation_util);
        shadowOf(Looper.getMainLooper()).idle();

        main.findViewById(R.id.rl_import_text).performClick();
        PhoneVerifyCodeLoginActivity login = started(PhoneVerifyCodeLoginActivity.class);
        ((EditText) login.findViewById(R.id.et_phone)).setText(mobile);
        tap(login.findViewById(R.id.image_sel));
        tap(login.findViewById(R.id.tv_get_verification_code));
        Waits.idleMainUntil(() -> server.lastCode(mobile) != null);
        ((EditText) login.findViewById(R.id.et_verify_code)).setText(server.lastCode(mobile));
        tap(login.findViewById(R.id.btn_login));
        Waits.idleMainUntil(() -> (Boolean) SPUtils.get(BaseApplication.mContext, "IS_LOGIN", false));
        // 登录页打开新的主界面，其"我的"页取回并保存用户资料（会员判断读它）
        main = started(MainActivity.class);
        Waits.idleMainUntil(() -> SPUtils.getUserInfo(BaseApplication.mContext, "LOCAL_USER_INFO_JSON_STR") != null);
        ((BottomNavigationView) main.findViewById(R.id.bnv_navigation)).setSelectedItemId(R.id.navigation_util);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** A tap, then the frame ends (ButterKnife's click listeners take one tap a frame). */
    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next started activity of this class (others started before it are passed over), created. */
    static <T extends Activity> T started(Class<T> type) {
        Intent[] found = new Intent[1];
        Waits.idleMainUntil(() -> {
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    /** The text of the first toast shown after the given number of toasts (waits for it). */
    static String toastAfter(int shownBefore) {
        Waits.idleMainUntil(() -> ShadowToast.shownToastCount() > shownBefore);
        return ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().get(shownBefore).getView()
                .findViewById(R.id.custom_toast_text)).getText().toString();
    }

    static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull("no toast shown", toast);
        return ((TextView) toast.getView().findViewById(R.id.custom_toast_text)).getText().toString();
    }

    static File write(File file, byte[] data) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    /** A .docx as Word writes it, reduced to word/document.xml: one paragraph a line. */
    static byte[] docx(String... paragraphs) throws IOException {
        StringBuilder body = new StringBuilder();
        for (String p : paragraphs) {
            body.append("<w:p><w:r><w:t>").append(p).append("</w:t></w:r></w:p>");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("word/document.xml"));
            zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
                    + "<w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"><w:body>"
                    + body + "</w:body></w:document>").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
