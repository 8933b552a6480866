/*
 * Callback through which the broadcast receiver reports a connected input device and its state.
 */
package com.ixreno.kehwin.wzy.nunai.bluetooth.receiver;

import android.bluetooth.BluetoothDevice;

public interface HidConnectListener {
    void onHidConnectStateChange(int currentState, BluetoothDevice device);
}
