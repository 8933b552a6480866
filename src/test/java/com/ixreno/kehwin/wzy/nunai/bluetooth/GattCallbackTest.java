/*
 * Feeds GattCallback three read-characteristic notifications that must be dropped. A Recorder
 * shows that neither the version callback nor the battery callback fired.
 */
package com.ixreno.kehwin.wzy.nunai.bluetooth;

import static org.junit.Assert.assertNull;

import android.bluetooth.BluetoothGattCharacteristic;

import com.ixreno.kehwin.wzy.nunai.sdk.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GattCallbackTest {

    @Test
    public void shortOrUnknownNotificationsReachNoCallback() {
        Recorder recorder = new Recorder();
        GattCallback callback = new GattCallback(new KwDevice());
        callback.setCallback(recorder);
        BluetoothGattCharacteristic read = new BluetoothGattCharacteristic(KwDevice.getReadUuid(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);

        // The packets are an 18-byte packet with code 0x81, a 3-byte packet with code 0x82, and a
        // 20-byte packet with the unknown code 0x83. All three must be ignored, so length and code
        // are checked before any payload is read.
        byte[] shortVersion = new byte[18];
        shortVersion[0] = (byte) 0xA5;
        shortVersion[1] = (byte) 0x81;
        byte[] shortBattery = {(byte) 0xA5, (byte) 0x82, 0};
        byte[] unknown = new byte[20];
        unknown[0] = (byte) 0xA5;
        unknown[1] = (byte) 0x83;
        for (byte[] packet : new byte[][] {shortVersion, shortBattery, unknown}) {
            read.setValue(packet);
            // The gatt argument is null, so this path must not touch it.
            callback.onCharacteristicChanged(null, read);
        }

        assertNull(recorder.version);
        assertNull(recorder.battery);
    }
}
