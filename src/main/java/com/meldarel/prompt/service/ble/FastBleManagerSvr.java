/*
 * Finds a Bluetooth LE controller whose name contains "TYST" or "TCQ" and turns the data it sends
 * into app-wide broadcasts, using the FastBle BleManager singleton throughout. A connection starts
 * either from startScanBle, which scans and connects to the first match, or from
 * boundedDeviceConnectGatt, which reuses a bonded device; both end in connect, whose success
 * callback calls getBleData. getBleData subscribes to notifications and also polls a readable
 * characteristic, and every packet is hex-encoded and offered first to isKeyDowm for button
 * patterns, then to checkControlMove for stick values. Results leave this class only as Intent
 * actions through sendCmdBroadcase, plus Toasts posted to the main thread. Two timestamps hold
 * state between packets: the static beforeTime for MENU presses and an interval time kept in
 * BaseApplication for stick throttling.
 */
package com.meldarel.prompt.service.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.utils.HexUtil;
import com.meldarel.prompt.base.BaseApplication;
import com.meldarel.prompt.ui.activity.ShowPermissionsInfoAcyivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class FastBleManagerSvr {
    /**
     * Button patterns are matched by exact string equality against the whole hex string of a
     * packet; each is 40 hex digits, so only a 20-byte packet can match, and a single differing
     * digit sends the packet on to stick handling instead.
     */
    private static final String OK_CMD = "8080808010000000000000000000000000000000";
    private static final String A_CMD = "8080808000080000000000000000000000000000";
    private static final String B_CMD = "8080808000020000000000000000000000000000";
    private static final String MENU_CMD = "8080808000040000000000000000000000000000";
    private static final String X_CMD = "8080808040000000000000000000000000000000";//控制大X
    private static final String Y_CMD = "8080808080000000000000000000000000000000";//控制Y
    private static final String KEY_UP_CMD = "8080808000000000000000000000000000000000";//按键释放指令

    private static final String IOS_X_CMD = "8080808010800000000000000000000000000000";//控制IOS的 X键

    private static final String UP_CMD = "";//向上移动指令
    private static final String DOWM_CMD = "";//向下移动指令
    private static final String LEFT_CMD = "";//向左移动指令
    private static final String RIGHT_CMD = "";//向右移动指令

    /**
     * Bounds for one stick axis byte (0 to 255): below 64 or above 192 counts as a push, and
     * anything from 64 to 192 inclusive is a dead zone that sends nothing.
     */
    private static final int MOVE_X_64 = 64;
    private static final int MOVE_X_192 = 192;
    private static final int MOVE_Y_64 = 64;
    private static final int MOVE_Y_192 = 192;

    /**
     * Service and characteristic UUIDs that getBleData polls with repeated reads, separate from
     * the TY pair used for notifications.
     */
    private static final String DEVICE_INFORMATION_SERVICE = "0000180a-0000-1000-8000-00805f9b34fb";
    private static final String HEART_RATE_MEASUREMENT = "00002a24-0000-1000-8000-00805f9b34fb";

    private static final String TAG = "BleManagerSvr";

    private static final String TY_BLE_NAME = "TYST";
    private static final String TCQ_BLE_NAME = "TCQ";

    private static final String TY_SERVICE_UUID = "00001000-e619-419b-bc43-821e71a409b7";
    private static final String TY_CHARACTERISTIC_UUID = "00001002-e619-419b-bc43-821e71a409b7";
    private static String str_name;

    /**
     * Time of the last unpaired MENU press in milliseconds; 0 means no press is pending, which
     * always looks older than the 2000 ms window.
     */
    static long beforeTime = 0;


    /**
     * Because str_uuid is empty, uuids stays null and no service filter is set; only the name list
     * "TYST","TCQ" and a 10000 ms (10 s) timeout take effect. A UUID string without exactly five
     * dash-separated parts would leave a null slot in the array.
     */
    private static void setScanRule() {
        String[] uuids;
        String str_uuid = "";
        if (TextUtils.isEmpty(str_uuid)) {
            uuids = null;
        } else {
            uuids = str_uuid.split(",");
        }
        UUID[] serviceUuids = null;
        if (uuids != null && uuids.length > 0) {
            serviceUuids = new UUID[uuids.length];
            for (int i = 0; i < uuids.length; i++) {
                String name = uuids[i];
                String[] components = name.split("-");
                if (components.length != 5) {
                    serviceUuids[i] = null;
                } else {
                    serviceUuids[i] = UUID.fromString(uuids[i]);
                }
            }
        }

        String[] names = null;
        if (!TextUtils.isEmpty("TYST,TCQ")) {
            names = "TYST,TCQ".split(",");
        }

        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setServiceUuids(serviceUuids)      // 只扫描指定的服务的设备，可选
                .setDeviceName(true, names)   // 只扫描指定广播名的设备，可选
                .setScanTimeOut(10000)              // 扫描超时时间，可选
                .build();

        BleManager.getInstance().initScanRule(scanRuleConfig);
    }

    /**
     * Reinstalls the scan rule on every call, then scans; a matching name in onScanning cancels
     * the scan, and onScanFinished then connects to the first device in the result list.
     */
    public static void startScanBle(final Context context) {
        setScanRule();

        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                Log.d(TAG, "onScanStarted: " + success);
            }

            @Override
            public void onLeScan(BleDevice bleDevice) {
                super.onLeScan(bleDevice);
            }

            @Override
            public void onScanning(BleDevice result) {
                Log.d(TAG, "onDeviceFound: " + result.getName());
                // Cancelling here ends the scan early, so onScanFinished runs without waiting out
                // the 10 s timeout.
                if (result.getName().contains("TYST") || result.getName().contains("TCQ")) {
                    BleManager.getInstance().cancelScan();
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                Log.d(TAG, "onDeviceFound: scan finish size=" + scanResultList.size());
                // Only the first result is connected; any further devices in the list are ignored.
                if (scanResultList != null && scanResultList.size() > 0) {
                    connect(context, scanResultList.get(0));
                } else {
                    ToastShort("搜索不到专属蓝牙控制器，请确认控制器是否开机或者是否为专属名称。", context);
                }

            }
        });
    }

    /**
     * Each GATT event shows a Toast and sends one of three fixed action strings, which are the
     * only signal receivers get about connection state; only a successful connection starts data
     * flow through getBleData.
     */
    private static void  connect(final Context context, BleDevice bleDevice) {
        BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                ToastShort("蓝牙链接中...", context);
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                ToastShort("蓝牙链接失败", context);
                Log.d(TAG, "2onConnectFailure: " + exception.toString());
                sendCmdBroadcase("BLE_ACTION_CONNET_FAIL", context);
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {

                ToastShort("蓝牙链接成功", context);
                Log.d(TAG, "1onConnectFailure: " + bleDevice.toString());
                sendCmdBroadcase("BLE_ACTION_CONNET_SUCCESS", context);
                FastBleManagerSvr.getBleData(bleDevice, context);
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                ToastShort("蓝牙已断开链接", context);
                sendCmdBroadcase("BLE_ACTION_DISCONNET_SUCCESS", context);
            }
        });
    }

    /**
     * 蓝牙设备已经连接了不需要扫描，
     * @param context
     */
    public static void boundedDeviceConnectGatt(Context context){
        // Without every Bluetooth permission the method returns silently; nothing is requested
        // here.
        if(!hasBluetoothPermission(context)){
            return;
        }
        //蓝牙设备已经连接了不需要扫描，
        //利用反射来判断蓝牙是否连接
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> bleDeviceList = bluetoothAdapter.getBondedDevices();
        for (BluetoothDevice btDevice : bleDeviceList) {
            Log.i(TAG, "bleDeviceList: " + btDevice.getName());
        }
        //判断蓝牙设备是已经连接了
        if (bleDeviceList != null && bleDeviceList.size() > 0) {
            for (BluetoothDevice btDevice : bleDeviceList) {
                boolean isConnect = false;
                try {
                    Log.i(TAG, "onClick: " + btDevice.getName());
                    // Keeps only bonded devices whose trimmed name contains TYST or TCQ; the next
                    // check then skips the four exact names case-insensitively, so "TYST-Pro" goes
                    // on while "tyst-android" is skipped.
                    if (btDevice.getName() == null || (!btDevice.getName().trim().contains(TY_BLE_NAME) && !btDevice.getName().trim().contains(TCQ_BLE_NAME))) {
                        continue;
                    }
                    if (btDevice.getName().trim().equalsIgnoreCase("TYST-iOS") ||
                            btDevice.getName().trim().equalsIgnoreCase("TYST-Android") ||
                            btDevice.getName().trim().equalsIgnoreCase("TYST") ||
                            btDevice.getName().trim().equalsIgnoreCase("TCQ")) {
                        continue;
                    }
                    // The connection state is read by reflection from the adapter, and 2
                    // (BluetoothProfile.STATE_CONNECTED) means connected; any reflection failure
                    // sets isConnect, which connects the device with no state check at all.
                    Method isConnectedMethod = bluetoothAdapter.getClass().getMethod("getConnectionState");
                    boolean connected = (int) isConnectedMethod.invoke(bluetoothAdapter) == BluetoothProfile.STATE_CONNECTED;
                    if (connected) {
                        Log.i(TAG, "convertBleDevice: " + btDevice.getName());

                        BleDevice bleDevice = BleManager.getInstance().convertBleDevice(btDevice);
                        // If a matching controller is already connected, the whole method returns,
                        // so no later bonded device is tried.
                        if(FastBleManagerSvr.isBleConnetStatue()){
                            Log.i(TAG, "convertBleDevice STATE_CONNECTED: " + btDevice.getName());
                            return ;
                        }
                        // The loop continues after this call, so several qualifying bonded devices
                        // can each receive a connect request.
                        FastBleManagerSvr.connect(context, bleDevice);
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                    isConnect = true;
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    isConnect = true;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    isConnect = true;
                }
                if (isConnect) {
                    Log.i(TAG, "convertBleDevice: " + btDevice.getName());
                    BleDevice bleDevice = BleManager.getInstance().convertBleDevice(btDevice);
                    FastBleManagerSvr.connect(context, bleDevice);
                }
            }
        }
    }

    /**
     * Returns the helper's answer for the Bluetooth permission list and does nothing else.
     */
    public static boolean checkAndReqBluePermissions(Activity activity) {
        return ShowPermissionsInfoAcyivity.hasPermissions(ShowPermissionsInfoAcyivity.getBluePermissions(), activity);
    }

    public static String[] checkAndGetBluePermissions() {
        return ShowPermissionsInfoAcyivity.getBluePermissions();
    }

    /**
     * Below API 23 (M) permissions are granted at install time, so the result is true; from 23 on,
     * the first permission not granted returns false.
     */
    public static boolean hasBluetoothPermission(Context context){
        String[] bluePermissions = ShowPermissionsInfoAcyivity.getBluePermissions();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            for(String str:bluePermissions){
                if(ContextCompat.checkSelfPermission(context, str) != PackageManager.PERMISSION_GRANTED){
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The name test picks whether to check at all, but the state is read from the last device in
     * the list rather than from the one whose name matched; 2 equals
     * BluetoothProfile.STATE_CONNECTED. An empty list returns false at once.
     */
    public static Boolean isBleConnetStatue(){
        List<BleDevice> connectedDevice = BleManager.getInstance().getAllConnectedDevice();
        Log.d(TAG, "getBleConnetStatue: " + connectedDevice.size());
        if (connectedDevice.size() == 0) {
            return false;
        }
        for (BleDevice bleDevice : connectedDevice) {
            if (bleDevice == null || bleDevice.getName() == null) continue;
            if (bleDevice.getName().contains(TY_BLE_NAME) || bleDevice.getName().contains(TCQ_BLE_NAME)) {
                Log.d(TAG, "getBleConnetStatue: " + bleDevice.getName());
                BleDevice bleDeviceIsConect = connectedDevice.get(connectedDevice.size() - 1);
                int isConnectStatue = BleManager.getInstance().getConnectState(bleDeviceIsConect);
                if (isConnectStatue == 2) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void getBleData(final BleDevice bleDevice, final Context context) {
        // Starts one thread that issues 20 reads of the device information characteristic, each
        // after a 100 ms sleep, so the reads are spaced out and the notify request below goes
        // first. Each successful read is decoded the same way as a notification.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 20 reads at 100 ms spacing cover about 2 s after connecting; an interrupt is
                // only logged and the loop keeps going.
                for (int i = 0; i < 20; i++) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    BleManager.getInstance().read(
                            bleDevice,
                            DEVICE_INFORMATION_SERVICE,
                            HEART_RATE_MEASUREMENT,
                            new BleReadCallback() {

                                @Override
                                public void onReadSuccess(byte[] data) {
                                    Log.d(TAG, "onReadSuccess onSuccess: " + HexUtil.encodeHexStr(data));
                                    // Button patterns take priority; stick values are parsed only
                                    // when the packet matches no button string.
                                    if(!isKeyDowm(HexUtil.encodeHexStr(data), context)){
                                        checkControlMove(HexUtil.encodeHexStr(data),context);
                                    }
                                }

                                @Override
                                public void onReadFailure(BleException exception) {
                                    Log.i(TAG, "onReadFailure: " + exception.toString());
                                }
                            });
                }
            }
        }).start();
        //特征通知
        BleManager.getInstance().notify(
                bleDevice,
                TY_SERVICE_UUID,
                TY_CHARACTERISTIC_UUID,
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        Log.i(TAG, "onNotifySuccess: notify success");
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        Log.i(TAG, "onNotifyFailure: " + exception.toString());
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        //再这里接收数据
                        Log.d(TAG, "1onConnectFailure onSuccess: " + HexUtil.encodeHexStr(data));
                        // Notifications take the same route as polled reads, so both feed the same
                        // throttle and MENU timing.
                        if(!isKeyDowm(HexUtil.encodeHexStr(data), context)){
                            checkControlMove(HexUtil.encodeHexStr(data),context);
                        }
                    }
                });
    }

    /**
     * Returns true for every recognised pattern, including the all-released KEY_UP_CMD, which
     * sends nothing but still keeps the packet out of checkControlMove. IOS_X_CMD and X_CMD send
     * the same action.
     */
    private static boolean isKeyDowm(String ble_data,Context context){
        boolean isKeyDown = false;
        switch (ble_data){
            case KEY_UP_CMD:
                isKeyDown = true;
                Log.d(TAG, "checkControlMove: KEY UP");
                break;
            case IOS_X_CMD:
            case X_CMD://x
                isKeyDown = true;
                Log.d(TAG, "checkControlMove: X");
                sendCmdBroadcase("BLE_ACTION_X_CMD", context);
                break;
            case Y_CMD://y
                isKeyDown = true;
                Log.d(TAG, "checkControlMove: Y");
                sendCmdBroadcase("BLE_ACTION_Y_CMD", context);
                break;
            case OK_CMD://OK
                isKeyDown = true;
                Log.d(TAG, "checkControlMove: OK");
                sendCmdBroadcase("BLE_ACTION_OK_CMD", context);
                break;
            case A_CMD://A
                isKeyDown = true;
                Log.d(TAG, "checkControlMove: A");
                sendCmdBroadcase("BLE_ACTION_A_CMD", context);
                break;
            case B_CMD://B
                isKeyDown = true;
                Log.d(TAG, "checkControlMove: B");
                sendCmdBroadcase("BLE_ACTION_B_CMD", context);
                break;
            case MENU_CMD://MENU
                isKeyDown = true;
                Log.d(TAG, "checkControlMove: MENU");
                // MENU broadcasts only on a second press within 2000 ms of the first. Example: a
                // press at 10000 with beforeTime 0 gives an interval of 10000, stores 10000 and
                // sends nothing; a press at 11500 gives 1500, resets to 0 and broadcasts; a press
                // at 11800 then starts a new pair.
                long curtime = System.currentTimeMillis();
                long intervalime = curtime - beforeTime;
                if(intervalime > 2000){
                    beforeTime = curtime;
                    break;
                }
                beforeTime = 0;
                sendCmdBroadcase("BLE_ACTION_MENU_CMD", context);
                break;
            default:
                break;
        }
        return isKeyDown;
    }

    /**
     * Reads the first byte as X and the second as Y. Example "20e0…": x = 0x20 = 32 < 64 sends
     * LEFT, and y = 0xe0 = 224 > 192 sends DOWM, so one packet can send two actions. A string
     * shorter than 4 characters or with non-hex digits throws and is swallowed below.
     */
    private static void checkControlMove(String ble_data, Context context){
        try{
            int xValue = Integer.parseInt(ble_data.substring(0,2),16);
            int yValue = Integer.parseInt(ble_data.substring(2,4),16);
            //判断按键长按不放的事件  时间在200毫秒以内就不执行 指令
            Log.d(TAG, "checkControlMove: xValue" + xValue + " , yValue=" + yValue);
            // This local shadows the static field; the stick throttle uses the time stored in
            // BaseApplication, kept apart from MENU timing.
            long beforeTime = BaseApplication.getIntervalTime();
            long curTime = System.currentTimeMillis();
            long interval = curTime - beforeTime;
            // Packets arriving within 200 ms of the last accepted one are dropped, and they do not
            // move the timestamp, so a steady 100 ms stream gets through about every second
            // packet.
            if(interval < 200){
                return;
            } else {
                BaseApplication.setIntervalTime(curTime);
            }

            if(xValue < MOVE_X_64){
                Log.d(TAG, "checkControlMove: 左");
                sendCmdBroadcase("BLE_ACTION_LEFT_CMD", context);
            } else if(xValue > MOVE_X_192){
                Log.d(TAG, "checkControlMove: 右");
                sendCmdBroadcase("BLE_ACTION_RIGHT_CMD", context);

            }

            if(yValue < MOVE_Y_64){
                Log.d(TAG, "checkControlMove: 上");
                sendCmdBroadcase("BLE_ACTION_UP_CMD", context);
            } else if(yValue > MOVE_Y_192){
                Log.d(TAG, "checkControlMove: 下");
                sendCmdBroadcase("BLE_ACTION_DOWM_CMD", context);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static void ToastShort(String message,Context context){
        // 扫描、连接回调可能不在主线程
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void sendCmdBroadcase(String action,Context context){
        // Implicit broadcast carrying only an action string, with no extras or target package;
        // receivers tell events apart by action alone.
        Intent i = new Intent(action);
        context.sendBroadcast(i);
    }
}
