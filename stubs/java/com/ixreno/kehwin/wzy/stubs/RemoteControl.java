package com.ixreno.kehwin.wzy.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.ixreno.kehwin.wzy.nunai.bluetooth.KwDevice;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the Bluetooth LE remote control, which these machines don't have. Under
 * Robolectric's Bluetooth shadows it is a paired device with a name, a MAC address and a Bluetooth
 * class, holding its own 15 version bytes and battery level. Each GATT connection to it offers the
 * service with the read (notify) and write characteristics under KwDevice's UUIDs, the read one
 * with a user description and a client configuration descriptor, and each known request written
 * to it is answered with a notification on the main looper, in the packet layout of
 * stubs/mKwMFB.c.
 */
public class RemoteControl {

    private static final UUID USER_DESCRIPTION = UUID.fromString("00002901-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static final int HEADER = 0xA5;
    private static final int VERSION = 0x01;
    private static final int BATTERY = 0x02;
    private static final int ANSWER = 0x80;

    public final BluetoothDevice device;
    private final byte[] version;
    private final int battery;
    private final Handler main = new Handler(Looper.getMainLooper());

    /** Pairs a device; deviceClass is a BluetoothClass value, version holds 15 bytes. */
    public RemoteControl(String name, String mac, int deviceClass, byte[] version, int battery) {
        this.version = version.clone();
        this.battery = battery;
        device = pair(name, mac, deviceClass);
        shadowOf(device).setGattConnectionInterceptor(this::serve);
    }

    /** Adds a device with this name (null for none) and class to the adapter's bonded devices. */
    public static BluetoothDevice pair(String name, String mac, int deviceClass) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setBluetoothClass(new BluetoothClass(deviceClass));
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        bonded.add(device);
        shadowOf(adapter).setBondedDevices(bonded);
        return device;
    }

    private void serve(BluetoothGatt gatt) {
        BluetoothGattService service = new BluetoothGattService(KwDevice.getServiceUuid(),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic read = new BluetoothGattCharacteristic(KwDevice.getReadUuid(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        read.addDescriptor(new BluetoothGattDescriptor(USER_DESCRIPTION, BluetoothGattDescriptor.PERMISSION_READ));
        read.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(read);
        service.addCharacteristic(new BluetoothGattCharacteristic(KwDevice.getWriteUuid(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));

        ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(read);
        shadow.setGattCallback(new Link(shadow.getGattCallback(), read));
        main.post(() -> shadow.notifyConnection(device.getAddress()));
    }

    /** The answer to a request, or null for a request this device doesn't know. */
    private byte[] answer(byte[] request) {
        if (request == null || request.length < 2 || (request[0] & 0xFF) != HEADER) {
            return null;
        }
        byte[] packet;
        if (request[1] == VERSION) {
            packet = new byte[4 + version.length];
            packet[3] = (byte) version.length;
            System.arraycopy(version, 0, packet, 4, version.length);
        } else if (request[1] == BATTERY) {
            packet = new byte[] {0, 0, 0, (byte) battery};
        } else {
            return null;
        }
        packet[0] = (byte) HEADER;
        packet[1] = (byte) (ANSWER | request[1]);
        return packet;
    }

    /** Sits between the shadow and the app's callback: hands events on, and answers writes. */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback app;
        private final BluetoothGattCharacteristic read;
        private boolean disconnected;

        Link(BluetoothGattCallback app, BluetoothGattCharacteristic read) {
            this.app = app;
            this.read = read;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // The shadow reports DISCONNECTED again when the app disconnects from inside this
            // callback; a real device reports it once.
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                if (disconnected) {
                    return;
                }
                disconnected = true;
            }
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicWrite(gatt, characteristic, status);
            byte[] packet = answer(characteristic.getValue());
            if (packet != null) {
                // Here the connection and every answer reach the app only as main-looper posts, so
                // nothing arrives until the looper is idled. On Android, GATT callbacks by default
                // come on a binder thread with no looper involved.
                main.post(() -> {
                    read.setValue(packet);
                    app.onCharacteristicChanged(gatt, read, packet);
                });
            }
        }
    }
}
