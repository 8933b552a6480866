/*
 * Drives MainActivity against a RemoteControl that answers version and battery requests. setUp
 * starts the activity with that device in its intent and idles the main looper. That idle lets the
 * posted connection, service discovery and descriptor write run before any test looks. The tests
 * then check the notification setup on the GATT, and check that pressing a button puts the
 * device's answer into the matching text view.
 */
package com.ixreno.kehwin.wzy.mfbdemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixreno.kehwin.wzy.nunai.bluetooth.KwDevice;
import com.ixreno.kehwin.wzy.nunai.bluetooth.KwManager;
import com.ixreno.kehwin.wzy.nunai.sdk.KwInterface;
import com.ixreno.kehwin.wzy.stubs.RemoteControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * These are fifteen bytes, the length RemoteControl expects; the version test expects them
     * back as uppercase hex with no separators.
     */
    private static final byte[] VERSION = {0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x0A,
            (byte) 0xAB, (byte) 0xBC, (byte) 0xCD, (byte) 0xDE, (byte) 0xEF};

    private RemoteControl remote;
    private MainActivity activity;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(KwInterface.class, "instance", null);
        ReflectionHelpers.setStaticField(KwManager.class, "instance", null);
        remote = new RemoteControl("KW-Remote", "00:11:22:33:44:55", 0x050C, VERSION, 87);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("device", remote.device);
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // RemoteControl posts the connection to the main looper, so without this idle the activity
        // would not yet be connected.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String press(String label, int textId) {
        // A button is found by its label among the siblings of the text view it fills, so the
        // layout must keep each button in the same parent as its text view.
        ViewGroup root = (ViewGroup) activity.findViewById(textId).getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof Button && label.equals(((Button) child).getText().toString())) {
                child.performClick();
            }
        }
        // The device's answer is posted to the main looper, so the text changes only after this
        // idle.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(textId)).getText().toString();
    }

    @Test
    public void connectsToTheDeviceAndEnablesNotifications() {
        BluetoothGatt gatt = shadowOf(remote.device).getBluetoothGatts().get(0);
        List<BluetoothGattDescriptor> descriptors = gatt.getService(KwDevice.getServiceUuid())
                .getCharacteristic(KwDevice.getReadUuid()).getDescriptors();
        // RemoteControl adds the user description first and the client configuration second. The
        // first must stay untouched, and the second must hold the notification-enable value.
        assertNull(descriptors.get(0).getValue());
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, descriptors.get(1).getValue());
        assertTrue(ShadowLog.getLogsForTag("KW_NUNAI").stream().anyMatch(item -> item.msg.equals("save write characteristic")));
        assertTrue(ShadowLog.getLogsForTag("KW_NUNAI").stream().anyMatch(item -> item.msg.equals("onStatus : true")));
    }

    @Test
    public void versionButtonShowsTheDeviceVersion() {
        assertEquals("版本号：0102030405060708090AABBCCDDEEF", press("Version", R.id.version));
    }

    @Test
    public void batteryButtonShowsTheDeviceBattery() {
        assertEquals("剩余电量：87%", press("Battery", R.id.battery));
    }
}
