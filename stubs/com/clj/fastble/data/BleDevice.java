/*
 * Stand-in for FastBle's com.clj.fastble.data.BleDevice (the library can't be had here).
 * A Bluetooth LE device as the app sees it: a name and a MAC address. The stand-in BleManager
 * creates these for the remotes a test or the start runner hands it, and for bonded devices.
 */
package com.clj.fastble.data;

public class BleDevice {

    private final String mName;
    private final String mMac;

    public BleDevice(String name, String mac) {
        this.mName = name;
        this.mMac = mac;
    }

    public String getName() {
        return mName;
    }

    public String getMac() {
        return mMac;
    }

    @Override
    public String toString() {
        return "BleDevice{name=" + mName + ", mac=" + mMac + "}";
    }
}
