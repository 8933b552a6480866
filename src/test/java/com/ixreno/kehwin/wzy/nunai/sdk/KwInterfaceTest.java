/*
 * Tests KwInterface against RemoteControl devices. It covers finding a paired device, reading name
 * and address through the registered Recorder, and replacing one GATT connection with another. It
 * also covers ignoring a device without the expected service, and closing the GATT on an error
 * disconnect. setUp clears both singletons and registers a fresh Recorder, so each test starts
 * unconnected with nothing recorded.
 */
package com.ixreno.kehwin.wzy.nunai.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;

import com.ixreno.kehwin.wzy.nunai.bluetooth.KwManager;
import com.ixreno.kehwin.wzy.stubs.RemoteControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class KwInterfaceTest {

    /**
     * These are fifteen zero bytes; no test here checks version contents, so only the length
     * RemoteControl expects matters.
     */
    private static final byte[] VERSION = new byte[15];
    /** The status a GATT link reports when it times out. */
    private static final int GATT_CONN_TIMEOUT = 8;

    private KwInterface kwInterface;
    private Recorder recorder = new Recorder();

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(KwInterface.class, "instance", null);
        ReflectionHelpers.setStaticField(KwManager.class, "instance", null);
        kwInterface = KwInterface.getInstance(RuntimeEnvironment.getApplication());
        kwInterface.registerKwManager(recorder);
    }

    /**
     * RemoteControl posts the connection to the main looper, so the looper is idled before the
     * GATT is taken; get(0) assumes the device was not connected earlier in the same test.
     */
    private BluetoothGatt connect(BluetoothDevice device) {
        kwInterface.connectGatt(device);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(device).getBluetoothGatts().get(0);
    }

    @Test
    public void findDeviceReturnsAPairedDeviceOrNull() {
        // Nothing is paired yet, so null is expected.
        assertNull(kwInterface.findDevice());

        RemoteControl remote = new RemoteControl("KW-Remote", "00:11:22:33:44:55", 0x050C, VERSION, 50);
        assertSame(remote.device, kwInterface.findDevice());
    }

    @Test
    public void readsTheDeviceNameAndMac() {
        RemoteControl remote = new RemoteControl("KW-Remote", "00:11:22:33:44:55", 0x050C, VERSION, 50);
        connect(remote.device);

        kwInterface.readDeviceName();
        kwInterface.readDeviceMac();

        assertEquals("KW-Remote", recorder.name);
        assertEquals("00:11:22:33:44:55", recorder.mac);
    }

    @Test
    public void aSecondConnectReplacesTheFirstAndCloseEndsIt() {
        RemoteControl first = new RemoteControl("KW-One", "00:11:22:33:44:01", 0x050C, VERSION, 50);
        RemoteControl second = new RemoteControl("KW-Two", "00:11:22:33:44:02", 0x050C, VERSION, 60);
        BluetoothGatt firstGatt = connect(first.device);
        assertTrue(shadowOf(firstGatt).isConnected());

        BluetoothGatt secondGatt = connect(second.device);
        // A second connect must close the first GATT and leave one live link, which the later name
        // read shows to be the second device's.
        assertTrue(shadowOf(firstGatt).isClosed());
        assertTrue(shadowOf(secondGatt).isConnected());
        kwInterface.readDeviceName();
        assertEquals("KW-Two", recorder.name);

        kwInterface.close();
        assertFalse(shadowOf(secondGatt).isConnected());
        assertTrue(shadowOf(secondGatt).isClosed());
    }

    @Test
    public void aDeviceWithoutTheServiceKeepsNoCharacteristics() {
        BluetoothDevice plain = RemoteControl.pair("KW-Plain", "00:11:22:33:44:66", 0x050C);
        BluetoothGatt gatt = connect(plain);
        // The plain device has no RemoteControl behind it, so its connection is reported by hand.
        // Its GATT offers no service, so no status may be reported and neither request may write
        // anything.
        shadowOf(gatt).notifyConnection(plain.getAddress());

        assertNull(recorder.status);
        kwInterface.readVersion();
        kwInterface.readBattery();
        assertNull(shadowOf(gatt).getLatestWrittenBytes());
    }

    @Test
    public void aLinkLostWithAnErrorStatusClosesTheGatt() {
        RemoteControl remote = new RemoteControl("KW-Remote", "00:11:22:33:44:55", 0x050C, VERSION, 50);
        BluetoothGatt gatt = connect(remote.device);

        // The shadow's callback is RemoteControl's Link, which forwards this disconnect once to
        // the SDK. A disconnect with a nonzero status must close the GATT.
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, GATT_CONN_TIMEOUT,
                BluetoothProfile.STATE_DISCONNECTED);

        assertTrue(shadowOf(gatt).isClosed());
    }
}
