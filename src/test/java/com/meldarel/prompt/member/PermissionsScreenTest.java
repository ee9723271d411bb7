package com.meldarel.prompt.member;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldarel.prompt.MainActivity;
import com.meldarel.prompt.R;
import com.meldarel.prompt.ui.activity.SettingActivity;
import com.meldarel.prompt.ui.activity.ShowPermissionsInfoAcyivity;
import com.meldarel.prompt.ui.framgment.PersonFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PermissionsScreenTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /**
     * Turning on the Bluetooth remote without the Bluetooth permissions opens the permissions
     * screen: it explains each missing permission it knows, asks the system for all of them, and
     * closes once the person grants them.
     */
    @Test
    public void thePermissionsScreenListsWhatIsMissing() {
        MainActivity main = AppSteps.firstStartAndLogin(server, "13800000031");
        AppSteps.tap(AppSteps.tab(main, R.id.navigation_person, PersonFragment.class).findViewById(R.id.rl_setting));
        SettingActivity settings = AppSteps.follow(SettingActivity.class);
        CheckBox bluetooth = settings.findViewById(R.id.check_open_ble);

        AppSteps.tap(bluetooth);
        assertFalse(bluetooth.isChecked());
        ShowPermissionsInfoAcyivity screen = AppSteps.follow(ShowPermissionsInfoAcyivity.class);
        RecyclerView rows = screen.findViewById(R.id.recy_center);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("蓝牙权限", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("定位权限", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        assertTrue(((TextView) rows.getChildAt(1).findViewById(R.id.tv_content)).getText().toString().contains("蓝牙遥控器"));

        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(ShowPermissionsInfoAcyivity.getBluePermissions(), asked.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        assertTrue(screen.isFinishing());
    }
}
