/*
 * Stand-in for FastBle's com.clj.fastble.callback.BleScanCallback (the library can't be had here).
 * Scan callbacks as FastBleManagerSvr overrides them; the stand-in BleManager calls them on the
 * main thread.
 */
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {

    public abstract void onScanStarted(boolean success);

    /**
     * 每发现一个设备（含未过滤的）回调一次，默认不处理
     */
    public void onLeScan(BleDevice bleDevice) {
    }

    /**
     * 发现一个符合扫描规则的设备
     */
    public abstract void onScanning(BleDevice bleDevice);

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
