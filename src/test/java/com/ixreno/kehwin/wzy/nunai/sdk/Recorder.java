/*
 * Each field keeps only the latest value its callback delivered and stays null until then;
 * onVersion drops the raw data array.
 */
package com.ixreno.kehwin.wzy.nunai.sdk;

/** Records what the SDK answers to its registered callback. */
public class Recorder implements IKwCallback {
    public Boolean status;
    public String version;
    /**
     * Boxed types let a test tell a callback that never ran (null) from one that reported false or
     * zero.
     */
    public Byte battery;
    public String name;
    public String mac;

    @Override
    public void onStatus(boolean isConnected) {
        status = isConnected;
    }

    @Override
    public void onVersion(String version, byte[] data) {
        this.version = version;
    }

    @Override
    public void onBatteryPercent(byte bat) {
        battery = bat;
    }

    @Override
    public void onDeviceName(String name) {
        this.name = name;
    }

    @Override
    public void onMacAddress(String mac) {
        this.mac = mac;
    }
}
