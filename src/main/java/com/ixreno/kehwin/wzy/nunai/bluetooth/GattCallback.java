/*
 * Receives GATT events for one KwDevice and drives its setup: a successful connection starts
 * service discovery, and discovery finds the read and write characteristics and saves them on the
 * device. Enabling notifications on the read characteristic then reports the link through
 * onStatus. Notifications from the peripheral are classified by the native checks and turned into
 * version or battery callbacks. A disconnection closes the GATT handle, so a later link needs a
 * fresh connectGatt.
 */
package com.ixreno.kehwin.wzy.nunai.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.ixreno.kehwin.wzy.nunai.log.NunaiLog;
import com.ixreno.kehwin.wzy.nunai.sdk.IKwCallback;

import java.util.List;
import java.util.UUID;

public class GattCallback extends BluetoothGattCallback {
	
    /**
     * UUID of the standard Client Characteristic Configuration descriptor, matched against the
     * read characteristic's descriptors.
     */
    private static final UUID CLIENT_CONFIG_UUID = UUID
            .fromString("00002902-0000-1000-8000-00805f9b34fb");

    private KwDevice device;
    /**
     * KwDevice.connect sets this after construction and before the connection starts.
     */
    private IKwCallback callback;

    public GattCallback(KwDevice device) {
        this.device = device;
    }

    public void setCallback(IKwCallback callback) {
        this.callback = callback;
    }


    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // Connection is reported only here, once a descriptor write completes: true when it
        // succeeded, false when it failed.
        super.onDescriptorWrite(gatt, descriptor, status);
        if (callback != null)
            callback.onStatus(status == BluetoothGatt.GATT_SUCCESS);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);

        // A connection carrying a non-success status is ignored; a disconnection is released
        // whatever its status.
        if (status == BluetoothGatt.GATT_SUCCESS || newState == BluetoothProfile.STATE_DISCONNECTED) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                NunaiLog.info("Gatt connected");
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                NunaiLog.info("Gatt disconnect");
                gatt.disconnect();
                gatt.close();
            }
        }
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        super.onReadRemoteRssi(gatt, rssi, status);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                     int status) {
        super.onCharacteristicRead(gatt, characteristic, status);

    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic bchar) {
        super.onCharacteristicChanged(gatt, bchar);
        // The value is fetched before the null check because dumpBytes itself skips null.
        byte[] rcvData = bchar.getValue();
        NunaiLog.error("onCharacteristicChanged");
        NunaiLog.dumpBytes(rcvData);
        if (rcvData == null) {
            return;
        }
        // The version payload is the 15 bytes at offsets 4 to 18, so at least 19 bytes are needed.
        // Each byte becomes two uppercase hex digits, giving a 30-character string, and the raw
        // bytes are passed along too.
        if (KwNative.isVersion(rcvData) && rcvData.length >= 4 + 15) {
            byte[] dev_version = new byte[15];
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < dev_version.length; i++) {
                dev_version[i] = rcvData[4 + i];
                stringBuilder.append(String.format("%02X", rcvData[4 + i]));
            }
            String version = stringBuilder.toString();
            callback.onVersion(version, dev_version);
        }

        // The battery percent is the single byte at offset 3, so at least 4 bytes are needed. The
        // two checks are independent, so one notification could trigger both callbacks if both
        // native tests pass.
        if (KwNative.isBattery(rcvData) && rcvData.length > 3) {
            byte rcv_battery = rcvData[3];
            NunaiLog.info("Battery Value is:" + rcv_battery + "%");
            callback.onBatteryPercent(rcv_battery);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        // The discovery status isn't checked; the service lookup below decides whether setup
        // continues.
        findCharacteristics(gatt);
    }

    /**
     * After the services are discovered, finds and saves the read and write characteristics.
     */
    private void findCharacteristics(BluetoothGatt bluetoothGatt) {

        NunaiLog.info("go to find ReadWriteCharacteristic");
        BluetoothGattService bluetoothGattService = bluetoothGatt.getService(KwDevice.getServiceUuid());

        if (bluetoothGattService == null) {
            NunaiLog.error("not find KwDevice BluetoothGattService");
            return;
        }

        List<BluetoothGattCharacteristic> characteristicList = bluetoothGattService.getCharacteristics();
        int i = 0;
        for (BluetoothGattCharacteristic characteristic : characteristicList) {

            // The read characteristic is saved only if it supports notify, because replies arrive
            // as notifications handled in onCharacteristicChanged.
            if (characteristic.getUuid().toString().equals(KwDevice.getReadUuid().toString())) {
                NunaiLog.info("find Bluetooth Read Characteristic");
                final int charaProp = characteristic.getProperties();
                if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                    device.setReadCharacteristic(characteristic);
                    // This only enables local delivery; writing the notification value to the
                    // client configuration descriptor asks the peripheral to send them.
                    bluetoothGatt.setCharacteristicNotification(characteristic, true);

                    List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
                    for (BluetoothGattDescriptor dp : descriptors) {
                        // Only the client configuration descriptor takes the notification value.
                        if (!CLIENT_CONFIG_UUID.equals(dp.getUuid())) {
                            continue;
                        }
                        dp.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        if (bluetoothGatt.writeDescriptor(dp)) {
                            NunaiLog.info("writeDescriptor success");
                        }

                        // i counts descriptor writes across the whole characteristic loop. It is
                        // tested before it is incremented, so the method returns right after the
                        // 52nd write and skips any characteristics not yet checked.
                        if (i++ > 50) {
                            return;
                        }
                    }
                }
            }

            // The write characteristic is saved whatever its properties; KwDevice sends nothing
            // until it is set.
            if (characteristic.getUuid().toString().equals(KwDevice.getWriteUuid().toString())) {
                NunaiLog.info("find Bluetooth Write Characteristic");
                device.setWriteCharacteristic(characteristic);
                NunaiLog.info("save write characteristic");

            }
        }
    }
}
