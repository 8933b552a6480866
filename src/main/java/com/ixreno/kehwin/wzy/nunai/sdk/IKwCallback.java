/*
 * Callback for connection status and for values read from the device: version, battery percentage,
 * name and MAC address.
 */
package com.ixreno.kehwin.wzy.nunai.sdk;

public interface  IKwCallback {
    void onStatus(boolean isConnected);

    void onVersion(String version,byte[] data);

    void onBatteryPercent(byte bat);

    void onDeviceName(String name);

    void onMacAddress(String mac);
}
