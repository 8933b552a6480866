/*
 * Process-wide entry point that keeps at most one KwDevice connection, rebuilds it on each
 * connectGatt, and forwards read requests to it. It registers a Bluetooth state broadcast receiver
 * on the application context once per instance, and its static helpers pick bonded devices whose
 * names contain the name flag. setListener must come before connectGatt, because the listener is
 * copied into the device only when the device is created. The read and close methods need a prior
 * connectGatt, since mKwDevice is null until then.
 */
package com.ixreno.kehwin.wzy.nunai.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;

import com.ixreno.kehwin.wzy.nunai.bluetooth.receiver.BluetoothBroadCastReceiver;
import com.ixreno.kehwin.wzy.nunai.bluetooth.receiver.HidConnectListener;
import com.ixreno.kehwin.wzy.nunai.log.NunaiLog;
import com.ixreno.kehwin.wzy.nunai.sdk.IKwCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class KwManager implements HidConnectListener {

    /**
     * Substring that a device name must contain for the name filters to accept it.
     */
    private static final String DEVICE_NAME_FLAG = "";

    private final Context context;
    private IKwCallback mIKwCallback = null;
    private KwDevice mKwDevice = null;
    private List<KwDevice> kwDeviceList = new ArrayList<>();
    private static KwManager instance;

    private BluetoothBroadCastReceiver mBluetoothBroadCastReceiver = null;

    public KwManager(Context context) {
        // Only the application context is kept, so the singleton keeps no activity alive.
        this.context = context.getApplicationContext();
        registerBLEStatusBroadCast();
    }



    private void registerBLEStatusBroadCast() {
        //register bluetooth status broadcast
        mBluetoothBroadCastReceiver = new BluetoothBroadCastReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED");
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        // The receiver is registered on the application context, which outlives any activity
        // that first asked for this singleton.
        context.registerReceiver(mBluetoothBroadCastReceiver, intentFilter);
    }



    /**
     * The first caller's context builds the instance, and contexts passed on later calls are
     * ignored. The second null check inside the lock stops two threads that both saw null from
     * building two instances.
     */
    public static KwManager getInstance(Context context){
        if (instance == null) {
            synchronized (KwManager.class) {
                if (instance == null) {
                    instance = new KwManager(context);
                }
            }
        }
        return instance;
    }

    public void setListener(
            IKwCallback listener) {
        // Affects only devices created by later connectGatt calls.
        this.mIKwCallback = listener;
    }


    /**
     * device name
     */
    public void readDeviceName() {
        mKwDevice.requestDeviceName();
    }


    /**
     * mac address
     */
    public void readDeviceMac() {
        mKwDevice.requestMacAddress();
    }


    /**
     * device version
     */
    public void readVersion() {
        mKwDevice.requestVersion();
    }

    /**
     * device battery
     */
    public void readBattery() {
        mKwDevice.requestBattery();
    }

    /**
     * device close
     */
    public void close() {
        mKwDevice.close();
    }

    /* 接受蓝牙的连接状态监听 */
    @Override
    public void onHidConnectStateChange(int currentState, BluetoothDevice device) {
        // Logs the same message for every state and device; nothing else reacts to HID changes.
        NunaiLog.info("Hid device is connected");
    }

    /**
     * start connection device
     */
    public void connectGatt(BluetoothDevice btDevice) {
        // The list never holds more than one device. The first call adds one, and each later call
        // closes and removes the current device before adding a replacement, so cnt is 0 or 1.
        int cnt = kwDeviceList.size();
        NunaiLog.info("connectGatt , kwDeviceList size is :" + cnt);
        if (cnt < 1) {
            mKwDevice = new KwDevice();
            kwDeviceList.add(mKwDevice);
            mKwDevice.setDevice(btDevice);
            mKwDevice.setCallback(mIKwCallback);
            mKwDevice.connect(this.context);
        } else {
            // The old GATT link is dropped before the new device connects.
            mKwDevice.close();
            kwDeviceList.remove(mKwDevice);
            mKwDevice = new KwDevice();
            kwDeviceList.add(mKwDevice);
            mKwDevice.setDevice(btDevice);
            mKwDevice.setCallback(mIKwCallback);
            mKwDevice.connect(this.context);
        }
    }


    private static boolean InfoFilter(String btDevName, String key) {

        // Returns true when key occurs anywhere in btDevName, false otherwise.
        if (btDevName.indexOf(key) == -1) {
            NunaiLog.error("device not is Nunai !!!" + btDevName);
            return false;
        } else if (btDevName.indexOf(key) != -1) {
            NunaiLog.info("device is Nunai !!!" + btDevName);
            return true;
        }
        return false;
    }

    /**
     * Filter the bluetooth by device name
     */
    public static boolean isKwBleDevice(BluetoothDevice btDevice) {

        if (btDevice == null) {
            NunaiLog.error("btDevice is null");
            return false;
        }

        String deviceName = btDevice.getName();
        // getName can be null when the device's name isn't known; such devices are rejected rather
        // than matched.
        if (deviceName == null) {
            NunaiLog.error("btDevice getName fail");
            return false;
        }

        return InfoFilter(deviceName, DEVICE_NAME_FLAG);
    }


    /**
     * Filter bluetooth devices
     */
    public BluetoothDevice findDevice() {
        // Get the local Bluetooth adapter
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Only bonded devices are searched. A null set yields null, and otherwise the first match
        // in the set's iteration order is returned.
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

// If there are no paired devices
        if (pairedDevices == null)
            return null;

// Loop through paired devices
        for (BluetoothDevice device : pairedDevices) {
            if (device != null && isKwBleDevice(device)) {
                NunaiLog.info("KwDevice is find success");
                return device;
            }
        }
        NunaiLog.error("not find KwDevice");
        return null;
    }


    /**
     * Filter bluetooth devices
     */
    public static ArrayList<BluetoothDevice> findDevices() {
        // Get the local Bluetooth adapter
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

        // If there are no paired devices
        if (pairedDevices == null)
            return null;

        // Loop through paired devices
        ArrayList<BluetoothDevice> mBluetoothDevices = new ArrayList<BluetoothDevice>();
        for (BluetoothDevice device : pairedDevices) {
            if (device == null)
                continue;
            if (isKwBleDevice(device)) {
                NunaiLog.info("mBluetoothDevice name is :" + device.getName());
                mBluetoothDevices.add(device);
            }
        }
        // Empty when no bonded device matches; null only when the bonded set itself was null.
        return mBluetoothDevices;
    }
}
