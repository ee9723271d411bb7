package com.meldarel.prompt.prompter;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.meldarel.prompt.MainActivity;
import com.meldarel.prompt.R;
import com.meldarel.prompt.Waits;
import com.meldarel.prompt.base.BaseApplication;
import com.meldarel.prompt.data.model.response.CommonDataBean;
import com.meldarel.prompt.data.model.response.DirListDataBean;
import com.meldarel.prompt.net.ApiManager;
import com.meldarel.prompt.net.Requst.DirRequestDao;
import com.meldarel.prompt.net.Requst.WordsRequestDao;
import com.meldarel.prompt.net.RxNetCallback;
import com.meldarel.prompt.net.exception.ApiException;
import com.meldarel.prompt.ui.activity.DirWordsListActivity;
import com.meldarel.prompt.ui.activity.SpalshActivity;
import com.meldarel.prompt.ui.activity.TeleprompterActivity;
import com.meldarel.prompt.utils.SPUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the prompter tests share: the logged-in user's folder with scripts (made through the
 * app's DAOs against the server stand-in); the way a person opens one of them in the
 * teleprompter (Home tab, the folder, the script's "start prompting" button, "teleprompter" in
 * the mode popup); letting real time pass while the main looper runs (the scroll timers are
 * threads that post to it).
 */
final class PrompterSteps {
    private PrompterSteps() {
    }

    /** The app's first start: the splash screen's consent dialog, "agree" (which sets up the SDKs). */
    static void firstStart() {
        Robolectric.buildActivity(SpalshActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        settle(0);
    }

    /** Makes a folder holding the scripts (title, content, ...; added in the given order). */
    static void folderWith(String name, String... titlesAndContents) {
        AtomicInteger done = new AtomicInteger();
        DirRequestDao.getInstance().editDir(BaseApplication.mContext, ApiManager.EDIT_TYPE.ADD, name,
                new HashMap<>(), counting(done));
        Waits.idleMainUntil(() -> done.get() == 1);
        AtomicInteger dirId = new AtomicInteger();
        DirRequestDao.getInstance().getDirList(BaseApplication.mContext, new HashMap<>(), new RxNetCallback<DirListDataBean>() {
            @Override
            public void onSuccess(DirListDataBean bean) {
                dirId.set(bean.getInfo().get(0).getId());
            }

            @Override
            public void onError(ApiException e) {
            }
        });
        Waits.idleMainUntil(() -> dirId.get() > 0);
        for (int i = 0; i < titlesAndContents.length; i += 2) {
            Map<String, String> params = new HashMap<>();
            params.put("directory_id", "" + dirId.get());
            WordsRequestDao.getInstance().editWords(BaseApplication.mContext, ApiManager.EDIT_TYPE.ADD,
                    titlesAndContents[i], titlesAndContents[i + 1], params, counting(done));
            int expected = 2 + i / 2;
            Waits.idleMainUntil(() -> done.get() == expected);
        }
    }

    private static RxNetCallback<CommonDataBean> counting(AtomicInteger done) {
        return new RxNetCallback<CommonDataBean>() {
            @Override
            public void onSuccess(CommonDataBean bean) {
                done.incrementAndGet();
            }

            @Override
            public void onError(ApiException e) {
                throw new AssertionError(e.getMessage());
            }
        };
    }

    /**
     * From the main screen's Home tab: opens the folder, taps "start prompting" on the script at
     * position (newest first), then "teleprompter" in the mode popup; returns the intent started.
     */
    static Intent openInTeleprompter(int position) {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // After a login the main screen offers once to connect a Bluetooth remote: "not now".
        AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
        if (guide != null && guide.isShowing()) {
            guide.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        }
        RecyclerView dirs = main.findViewById(R.id.recy_dir);
        Waits.idleMainUntil(() -> dirs.getAdapter() != null && dirs.findViewHolderForAdapterPosition(0) != null);
        dirs.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The Me tab keeps the profile (member state, tries) that the prompter reads.
        Waits.idleMainUntil(() -> SPUtils.getUserInfo(app, "LOCAL_USER_INFO_JSON_STR") != null);
        Intent open = shadowOf(main).getNextStartedActivity();
        DirWordsListActivity folder = Robolectric.buildActivity(DirWordsListActivity.class, open).setup().get();
        RecyclerView list = folder.findViewById(R.id.recy_center);
        Waits.idleMainUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position
                && list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rl_start_prompt).performClick();
        PopupWindow modes = shadowOf(app).getLatestPopupWindow();
        modes.getContentView().findViewById(R.id.tv_tici_model).performClick();
        Intent started = shadowOf(folder).getNextStartedActivity();
        assertEquals(TeleprompterActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /**
     * Lets ms of real time pass, running what the timers post to the main looper. Also needed
     * between two taps on views bound by ButterKnife, which drops a second click until the main
     * looper has run.
     */
    static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
