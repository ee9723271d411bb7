/*
 * Stand-in for FastBle's com.clj.fastble.BleManager (the library can't be had here, and there is
 * no Bluetooth radio on the JVM). It keeps the calls FastBleManagerSvr, BaseActivity,
 * SettingActivity and FloatingScrollViewService make, and plays the part of the radio:
 * - the Bluetooth switch is the framework's BluetoothAdapter (off until the phone turns it on);
 * - a scan finds only the remotes handed to addRemote(name, mac), filtered by the scan rule; with
 *   none it finds nothing and finishes after the rule's timeout;
 * - connect succeeds for a handed remote, notify subscribes to its key packets, and
 *   sendKeyPacket(bytes) delivers a packet to every subscribed callback, the way a person
 *   pressing a key on the remote would;
 * - reads fail: the remote holds no readable characteristic here.
 * All callbacks arrive on the main thread, as the library delivers them.
 */
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BleManager {

    private static final int ERROR_NOT_ENABLE = 100;
    private static final int ERROR_NOT_FOUND = 101;
    private static final int ERROR_NOT_CONNECTED = 102;

    private static BleManager sInstance;

    private Application mContext;
    private BleScanRuleConfig mScanRule = new BleScanRuleConfig.Builder().build();

    // 测试或启动器交给的遥控器（按 MAC 记）
    private final Map<String, BleDevice> mRemotes = new LinkedHashMap<>();
    // 已连接的设备（按 MAC 记）
    private final Map<String, Connection> mConnections = new LinkedHashMap<>();

    private Handler mHandler;

    private BleScanCallback mScanCallback;
    private List<BleDevice> mScanResults;
    private Runnable mScanTimeout;

    private static class Connection {
        BleDevice device;
        BleGattCallback gattCallback;
        BleNotifyCallback notifyCallback;
    }

    public static synchronized BleManager getInstance() {
        if (sInstance == null) {
            sInstance = new BleManager();
        }
        return sInstance;
    }

    public void init(Application app) {
        mContext = app;
    }

    public void initScanRule(BleScanRuleConfig config) {
        mScanRule = config;
    }

    public boolean isSupportBle() {
        return mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBlueEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void enableBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.enable();
        }
    }

    public BleDevice convertBleDevice(BluetoothDevice bluetoothDevice) {
        return new BleDevice(bluetoothDevice.getName(), bluetoothDevice.getAddress());
    }

    public void scan(final BleScanCallback callback) {
        if (!isBlueEnable() || mScanCallback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onScanStarted(false);
                }
            });
            return;
        }
        mScanCallback = callback;
        mScanResults = new ArrayList<>();
        mScanTimeout = new Runnable() {
            @Override
            public void run() {
                finishScan();
            }
        };
        post(new Runnable() {
            @Override
            public void run() {
                callback.onScanStarted(true);
                for (BleDevice remote : new ArrayList<>(mRemotes.values())) {
                    if (mScanCallback != callback) {
                        return;
                    }
                    discover(remote);
                }
            }
        });
        handler().postDelayed(mScanTimeout, mScanRule.getScanTimeOut());
    }

    public void cancelScan() {
        if (mScanCallback != null) {
            finishScan();
        }
    }

    public void connect(final BleDevice bleDevice, final BleGattCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onStartConnect();
                BleDevice remote = mRemotes.get(bleDevice.getMac());
                if (!isBlueEnable()) {
                    callback.onConnectFail(bleDevice, new BleException(ERROR_NOT_ENABLE, "Bluetooth not enable!"));
                    return;
                }
                if (remote == null) {
                    callback.onConnectFail(bleDevice, new BleException(ERROR_NOT_FOUND, "device not in range: " + bleDevice.getMac()));
                    return;
                }
                Connection connection = new Connection();
                connection.device = remote;
                connection.gattCallback = callback;
                mConnections.put(remote.getMac(), connection);
                callback.onConnectSuccess(remote, null, 0);
            }
        });
    }

    public List<BleDevice> getAllConnectedDevice() {
        List<BleDevice> list = new ArrayList<>();
        for (Connection connection : mConnections.values()) {
            list.add(connection.device);
        }
        return list;
    }

    public int getConnectState(BleDevice bleDevice) {
        if (bleDevice != null && mConnections.containsKey(bleDevice.getMac())) {
            return BluetoothProfile.STATE_CONNECTED;
        }
        return BluetoothProfile.STATE_DISCONNECTED;
    }

    public void read(final BleDevice bleDevice, final String uuidService, final String uuidRead, final BleReadCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!mConnections.containsKey(bleDevice.getMac())) {
                    callback.onReadFailure(new BleException(ERROR_NOT_CONNECTED, "This device not connect!"));
                } else {
                    callback.onReadFailure(new BleException(ERROR_NOT_FOUND, "this characteristic not support read: " + uuidRead));
                }
            }
        });
    }

    public void notify(final BleDevice bleDevice, final String uuidService, final String uuidNotify, final BleNotifyCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                Connection connection = mConnections.get(bleDevice.getMac());
                if (connection == null) {
                    callback.onNotifyFailure(new BleException(ERROR_NOT_CONNECTED, "This device not connect!"));
                    return;
                }
                connection.notifyCallback = callback;
                callback.onNotifySuccess();
            }
        });
    }

    public void disconnectAllDevice() {
        dropConnections(true);
    }

    // ---- 设备输入：只由测试或启动器调用，相当于人拿着遥控器操作 ----

    /**
     * 打开一个蓝牙遥控器（名称如 "TYST-xxx"，MAC 如 "AA:BB:CC:DD:EE:01"）：之后的扫描能发现它，
     * 正在进行的扫描立即发现它。
     */
    public void addRemote(String name, String mac) {
        final BleDevice remote = new BleDevice(name, mac);
        mRemotes.put(mac, remote);
        if (mScanCallback != null) {
            final BleScanCallback callback = mScanCallback;
            post(new Runnable() {
                @Override
                public void run() {
                    if (mScanCallback == callback) {
                        discover(remote);
                    }
                }
            });
        }
    }

    /**
     * 按下遥控器上的键：把一个按键数据包（如 20 字节）送给所有已订阅通知的连接。
     */
    public void sendKeyPacket(byte[] packet) {
        final byte[] data = packet.clone();
        post(new Runnable() {
            @Override
            public void run() {
                for (Connection connection : new ArrayList<>(mConnections.values())) {
                    if (connection.notifyCallback != null) {
                        connection.notifyCallback.onCharacteristicChanged(data.clone());
                    }
                }
            }
        });
    }

    /**
     * 关掉所有遥控器：不再能被扫描到，已有连接以被动断开结束。
     */
    public void switchOffRemotes() {
        mRemotes.clear();
        dropConnections(false);
    }

    // ---- 内部 ----

    private void discover(BleDevice remote) {
        BleScanCallback callback = mScanCallback;
        callback.onLeScan(remote);
        if (mScanCallback != callback || !matchesRule(remote) || mScanResults.contains(remote)) {
            return;
        }
        mScanResults.add(remote);
        callback.onScanning(remote);
    }

    private boolean matchesRule(BleDevice device) {
        String[] names = mScanRule.getDeviceNames();
        if (names == null || names.length == 0) {
            return true;
        }
        String name = device.getName();
        if (name == null) {
            return false;
        }
        for (String rule : names) {
            if (mScanRule.isFuzzy() ? name.contains(rule) : name.equals(rule)) {
                return true;
            }
        }
        return false;
    }

    private void finishScan() {
        final BleScanCallback callback = mScanCallback;
        final List<BleDevice> results = mScanResults;
        mScanCallback = null;
        mScanResults = null;
        handler().removeCallbacks(mScanTimeout);
        mScanTimeout = null;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onScanFinished(results);
            }
        });
    }

    private void dropConnections(final boolean isActive) {
        final List<Connection> dropped = new ArrayList<>(mConnections.values());
        mConnections.clear();
        post(new Runnable() {
            @Override
            public void run() {
                for (Connection connection : dropped) {
                    connection.gattCallback.onDisConnected(isActive, connection.device, null, 0);
                }
            }
        });
    }

    private Handler handler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    private void post(Runnable runnable) {
        handler().post(runnable);
    }
}
