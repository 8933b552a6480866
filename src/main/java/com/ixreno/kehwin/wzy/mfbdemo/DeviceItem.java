/*
 * Wraps one paired BluetoothDevice for the device list, passing its name and address straight
 * through and sorting it into one of DeviceAdapter's type codes by its Bluetooth device class.
 */
package com.ixreno.kehwin.wzy.mfbdemo;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;

/**
 * One row of DeviceAdapter: a paired device and its type code, taken from its Bluetooth class.
 */
public class DeviceItem {

    private static final int PERIPHERAL_JOYSTICK = 0x0504;

    private BluetoothDevice device;

    public DeviceItem(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getName() {
        return device.getName();
    }

    public String getMac() {
        return device.getAddress();
    }

    /**
     * getDeviceClass keeps only the major and minor class bits, so service bits don't stop a
     * match; a class of 0x0504 gives J, while a missing class or any other value, such as 0x050C,
     * gives UN.
     */
    public int getType() {
        BluetoothClass bluetoothClass = device.getBluetoothClass();
        if (bluetoothClass == null) {
            return DeviceAdapter.UN;
        }
        switch (bluetoothClass.getDeviceClass()) {
            case BluetoothClass.Device.PERIPHERAL_POINTING:
                return DeviceAdapter.M;
            case BluetoothClass.Device.PERIPHERAL_KEYBOARD:
                return DeviceAdapter.K;
            case PERIPHERAL_JOYSTICK:
                return DeviceAdapter.J;
            default:
                return DeviceAdapter.UN;
        }
    }
}
