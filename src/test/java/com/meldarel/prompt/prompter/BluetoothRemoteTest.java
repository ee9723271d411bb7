package com.meldarel.prompt.prompter;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.meldarel.prompt.MainActivity;
import com.meldarel.prompt.R;
import com.meldarel.prompt.TestUsers;
import com.meldarel.prompt.Waits;
import com.meldarel.prompt.service.ble.FastBleManagerSvr;
import com.meldarel.prompt.ui.activity.SettingActivity;
import com.meldarel.prompt.ui.activity.TeleprompterActivity;
import com.meldarel.prompt.view.scrollview.AutoScrollView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.StandInServer;

import static com.meldarel.prompt.prompter.PrompterSteps.settle;
import static com.meldarel.prompt.prompter.TeleprompterActivityTest.speech;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Bluetooth remote: the settings switch connects it (the FastBle stand-in finds the
 * remote a test switched on), its key packets become BLE_ACTION_* broadcasts (FastBleManagerSvr)
 * that drive the teleprompter; a malformed packet does nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothRemoteTest {

    private static final String MAC = "AA:BB:CC:DD:EE:01";

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        PrompterSteps.firstStart();
        TestUsers.login(server, "13800000036");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter.getDefaultAdapter().enable();
    }

    @After
    public void tearDown() {
        // The remote goes off (the FastBle stand-in lives as long as the test JVM).
        BleManager.getInstance().cancelScan();
        BleManager.getInstance().switchOffRemotes();
        settle(0);
        server.stop();
    }

    /** A key packet of the remote: 20 bytes written as hex. */
    private static void press(String hex) {
        byte[] packet = new byte[hex.length() / 2];
        for (int i = 0; i < packet.length; i++) {
            packet[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        BleManager.getInstance().sendKeyPacket(packet);
        // The stick is read at most every 200 ms.
        settle(250);
    }

    private static final String ZEROS = "00000000000000000000000000000000";
    private static final String X = "80808080400000000000000000000000000000" + "00";
    private static final String Y = "8080808080" + "000000000000000000000000000000";
    private static final String A = "8080808000080000000000000000000000000000";
    private static final String B = "8080808000020000000000000000000000000000";
    private static final String MENU = "8080808000040000000000000000000000000000";
    private static final String RIGHT = "ff808080" + ZEROS;
    private static final String LEFT = "00808080" + ZEROS;
    private static final String DOWN = "80ff8080" + ZEROS;
    private static final String UP = "80008080" + ZEROS;

    @Test
    public void theSettingsSwitchConnectsAndDisconnectsTheRemote() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // After the login the main screen offers once to connect a remote: "not now".
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle(0);
        SettingActivity.goToSettingActivity(main);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        CheckBox remote = settings.findViewById(R.id.check_open_ble);
        assertFalse(remote.isChecked());

        BleManager.getInstance().addRemote("TYST-01", MAC);
        remote.performClick();
        Waits.idleMainUntil(remote::isChecked);
        assertTrue(FastBleManagerSvr.isBleConnetStatue());

        remote.performClick();
        // "Disconnect the remote?" - sure.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Waits.idleMainUntil(() -> !remote.isChecked());
        assertFalse(FastBleManagerSvr.isBleConnetStatue());
    }

    @Test
    public void eachKeyOfTheRemoteActsOnTheTeleprompter() {
        BleManager.getInstance().addRemote("TYST-01", MAC);
        PrompterSteps.folderWith("演讲", "第一篇", speech("一"), "第二篇", speech("二"));
        Intent intent = PrompterSteps.openInTeleprompter(0);
        Waits.idleMainUntil(FastBleManagerSvr::isBleConnetStatue);
        ActivityController<TeleprompterActivity> controller = Robolectric.buildActivity(TeleprompterActivity.class, intent).setup();
        TeleprompterActivity screen = controller.get();
        settle(300);
        TextView text = screen.findViewById(R.id.tv_msg);
        TextView size = screen.findViewById(R.id.tv_size);
        TextView speed = screen.findViewById(R.id.tv_speed);
        AutoScrollView scroll = screen.findViewById(R.id.autoScrollView);

        press(RIGHT);
        assertEquals("71", size.getText().toString());
        press(LEFT);
        assertEquals("70", size.getText().toString());
        press(Y);
        assertEquals("41", speed.getText().toString());
        press(A);
        assertEquals("40", speed.getText().toString());
        press(DOWN);
        assertEquals(200, scroll.getScrollY());
        press(DOWN);
        press(UP);
        assertEquals(200, scroll.getScrollY());
        press(B);
        assertEquals(0, scroll.getScrollY());

        press(X);
        Waits.idleMainUntil(() -> scroll.getScrollY() > 30);
        press(X);
        int paused = scroll.getScrollY();
        settle(500);
        assertEquals(paused, scroll.getScrollY());

        press(MENU);
        press(MENU);
        assertEquals(speech("一"), text.getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void aMalformedPacketIsIgnored() {
        BleManager.getInstance().addRemote("TYST-01", MAC);
        PrompterSteps.folderWith("演讲", "第一篇", speech("一"), "第二篇", speech("二"));
        Intent intent = PrompterSteps.openInTeleprompter(0);
        Waits.idleMainUntil(FastBleManagerSvr::isBleConnetStatue);
        TeleprompterActivity screen = Robolectric.buildActivity(TeleprompterActivity.class, intent).setup().get();
        settle(300);

        press("");
        press("ff");
        press("808080804000000000000000000000000000");
        press("8080808040000000000000000000000000000000ff");
        press("80808080000800000000000000000000000000");
        settle(500);

        assertEquals("70", ((TextView) screen.findViewById(R.id.tv_size)).getText().toString());
        assertEquals("40", ((TextView) screen.findViewById(R.id.tv_speed)).getText().toString());
        assertEquals(0, ((AutoScrollView) screen.findViewById(R.id.autoScrollView)).getScrollY());
        assertEquals(speech("二"), ((TextView) screen.findViewById(R.id.tv_msg)).getText().toString());

        press(RIGHT);
        assertEquals("the remote still works", "71", ((TextView) screen.findViewById(R.id.tv_size)).getText().toString());
    }
}
