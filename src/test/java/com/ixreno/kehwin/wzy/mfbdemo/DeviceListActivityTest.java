/*
 * Checks the launcher end to end under Robolectric. Devices are paired through RemoteControl.pair
 * and the real activity is started. Each row's name, address and background color are read back. A
 * tap on the first row must then start MainActivity carrying that row's own device object.
 */
package com.ixreno.kehwin.wzy.mfbdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixreno.kehwin.wzy.nunai.bluetooth.KwManager;
import com.ixreno.kehwin.wzy.nunai.sdk.KwInterface;
import com.ixreno.kehwin.wzy.stubs.RemoteControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {

    @Before
    public void setUp() {
        // Both SDK singletons are cleared by reflection, so each test builds them against the
        // pairings it sets up; otherwise an instance from an earlier test would stay in place.
        ReflectionHelpers.setStaticField(KwInterface.class, "instance", null);
        ReflectionHelpers.setStaticField(KwManager.class, "instance", null);
    }

    @Test
    public void listsPairedDevicesByTypeAndOpensTheTappedOne() {
        RemoteControl.pair("KW-Mouse", "00:11:22:33:44:01", 0x0580);
        RemoteControl.pair("KW-Keys", "00:11:22:33:44:02", 0x0540);
        RemoteControl.pair("KW-Stick", "00:11:22:33:44:03", 0x0504);
        RemoteControl.pair("KW-Remote", "00:11:22:33:44:04", 0x050C);
        // This device has the same class as the mouse but no name; the test expects only four
        // rows, so it must not reach the list.
        RemoteControl.pair(null, "00:11:22:33:44:05", 0x0580);

        DeviceListActivity activity = Robolectric.setupActivity(DeviceListActivity.class);
        ListView list = activity.findViewById(R.id.devices);
        ListAdapter adapter = list.getAdapter();
        Map<String, String> rows = new HashMap<>();
        // Rows are keyed by address because RemoteControl.pair keeps bonded devices in a HashSet,
        // which gives no fixed row order.
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            String name = ((TextView) row.findViewById(R.id.device_name)).getText().toString();
            String mac = ((TextView) row.findViewById(R.id.device_addr)).getText().toString();
            // Masking with 0xFFFFFF drops the alpha byte, so only the RGB part is compared, as six
            // uppercase hex digits.
            rows.put(mac, name + String.format(" %06X", ((ColorDrawable) row.getBackground()).getColor() & 0xFFFFFF));
        }
        assertEquals(4, rows.size());
        assertEquals("KW-Mouse 87CEEB", rows.get("00:11:22:33:44:01"));
        assertEquals("KW-Keys FFA500", rows.get("00:11:22:33:44:02"));
        assertEquals("KW-Stick 7FFF00", rows.get("00:11:22:33:44:03"));
        assertEquals("KW-Remote D3D3D3", rows.get("00:11:22:33:44:04"));

        shadowOf(list).performItemClick(0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertSame(adapter.getItem(0), started.getParcelableExtra("device", BluetoothDevice.class));
    }
}
