/*
 * Checks KwManager's broadcast handling by sending system Bluetooth broadcasts through the
 * Robolectric application and looking for the matching KW_NUNAI log line. A HID connection-state
 * change logs its line only when the new state is connected. Bond and adapter state changes log
 * their state names.
 */
package com.ixreno.kehwin.wzy.nunai.bluetooth;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;

import com.ixreno.kehwin.wzy.stubs.RemoteControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class KwManagerTest {

    /**
     * This is the action of the HID host profile's connection-state broadcast.
     */
    private static final String HID_ACTION = "android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED";

    private Application app;
    private BluetoothDevice device;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(KwManager.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
        // The manager is created before any broadcast is sent, and the tests rely on it receiving
        // broadcasts sent through app from then on.
        KwManager.getInstance(app);
        device = RemoteControl.pair("KW-Remote", "00:11:22:33:44:55", 0x050C);
    }

    private boolean broadcastLogs(Intent intent, String line) {
        // The log is cleared first, so a line from setUp or an earlier broadcast can't satisfy the
        // check.
        ShadowLog.clear();
        app.sendBroadcast(intent);
        // Broadcasts are delivered on the main looper, so they must be run before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("KW_NUNAI").stream().anyMatch(item -> item.msg.equals(line));
    }

    @Test
    public void onlyAConnectedHidDeviceReachesKwManager() {
        Intent connected = new Intent(HID_ACTION).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED);
        assertTrue(broadcastLogs(connected, "Hid device is connected"));

        Intent disconnected = new Intent(HID_ACTION).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
        assertFalse(broadcastLogs(disconnected, "Hid device is connected"));
    }

    @Test
    public void bondAndAdapterStatesAreLogged() {
        assertTrue(broadcastLogs(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED), "RCU BOND_BONDED"));
        assertTrue(broadcastLogs(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF), "Phone Bluetooth OFF"));
    }
}
