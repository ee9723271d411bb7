package com.meldarel.prompt.totext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.meldarel.prompt.MainActivity;
import com.meldarel.prompt.R;
import com.meldarel.prompt.Waits;
import com.meldarel.prompt.ui.activity.FileToTextActivity;
import com.meldarel.prompt.ui.activity.WordsCreateActivity;
import com.meldarel.prompt.view.dialog.LoadingProgressDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import standin.server.StandInServer;

/**
 * Documents turned into a new script: shared to or opened with the app (the manifest's filters
 * pick SpalshActivity, which hands the text on through MainActivity), and picked in
 * FileToTextActivity. txt is read on the device, rtf by the RTF extractor, doc/docx by the
 * server's DocsUpload.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentToTextTest {

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle(); // 让 ButterKnife 的防连点开关复位
        server.stop();
    }

    /** Hands the intent to the activity the manifest picks for it, agrees, waits out the splash. */
    private WordsCreateActivity openWithApp(Intent intent) {
        List<ResolveInfo> targets = app.getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(1, targets.size());
        Activity splash;
        try {
            splash = Robolectric.buildActivity(Class.forName(targets.get(0).activityInfo.name)
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // 上传中的加载框关闭后（doc/docx）才算读完
        Waits.idleMainUntil(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof LoadingProgressDialog && d.isShowing()));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.tv_agree) != null) {
                dialog.findViewById(R.id.tv_agree).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        ToText.started(MainActivity.class);
        return ToText.started(WordsCreateActivity.class);
    }

    private static String title(Activity words) {
        return ((EditText) words.findViewById(R.id.et_title)).getText().toString();
    }

    private static String content(Activity words) {
        return ((EditText) words.findViewById(R.id.et_content)).getText().toString();
    }

    @Test
    public void sharedTxtBecomesANewScript() {
        Uri uri = Uri.parse("content://com.example.notes.files/share/开场白.txt");
        shadowOf(app.getContentResolver()).registerInputStream(uri,
                new ByteArrayInputStream("大家好，\n欢迎收看今天的节目。\n".getBytes(StandardCharsets.UTF_8)));
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, uri);

        WordsCreateActivity words = openWithApp(share);

        assertEquals("开场白", title(words));
        assertEquals("大家好，\n欢迎收看今天的节目。", content(words));
    }

    @Test
    public void openedDocxIsTurnedIntoTextByTheServer() throws Exception {
        File docx = ToText.write(new File(app.getCacheDir(), "plan.docx"), ToText.docx("First point", "第二点"));
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(docx),
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document");

        WordsCreateActivity words = openWithApp(view);

        assertEquals("plan", title(words));
        assertEquals("First point\n第二点", content(words));
    }

    @Test
    public void sharedRtfGivesItsPlainText() throws Exception {
        File rtf = ToText.write(new File(app.getCacheDir(), "talk.rtf"),
                ("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 Arial;}}{\\colortbl;\\red0\\green0\\blue0;}\n"
                        + "\\f0\\fs24 Hello {\\b bold} world\\par\nSecond line}").getBytes(StandardCharsets.US_ASCII));
        Intent share = new Intent(Intent.ACTION_SEND).setType("application/rtf").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(rtf));

        WordsCreateActivity words = openWithApp(share);

        assertEquals("Hello bold world\nSecond line", content(words).trim());
    }

    @Test
    public void pickerImportsTxtOnTheDeviceAndDocxThroughTheServer() throws Exception {
        MainActivity main = ToText.startOnTools(server, "13800000009");
        main.findViewById(R.id.rl_import_text).performClick();
        FileToTextActivity screen = ToText.started(FileToTextActivity.class);

        // txt：文件来自内容提供者（无本地路径），复制后在本机读出
        Uri txt = Uri.parse("content://com.example.cloud.documents/files/lines.txt");
        shadowOf(app.getContentResolver()).registerInputStream(txt,
                new ByteArrayInputStream("一行\n两行".getBytes(StandardCharsets.UTF_8)));
        pick(screen, txt);
        assertEquals("一行\n两行", content(ToText.started(WordsCreateActivity.class)));

        // docx：上传给服务器取出文字，标题带扩展名
        File docx = ToText.write(new File(app.getCacheDir(), "speech.docx"), ToText.docx("Ladies and gentlemen"));
        pick(screen, Uri.fromFile(docx));
        WordsCreateActivity words = ToText.started(WordsCreateActivity.class);
        assertEquals("speech.docx", title(words));
        assertEquals("Ladies and gentlemen", content(words));
    }

    /** Opens the picker and picks the document. */
    private static void pick(FileToTextActivity screen, Uri document) {
        ToText.tap(screen.findViewById(R.id.btn_open_file));
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(document));
    }
}
