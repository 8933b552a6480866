/*
 * Logs Bluetooth broadcasts for input-device connection changes, bond changes and adapter on/off
 * changes. Of these, only a connected input device is passed on, to the HidConnectListener given
 * to the constructor. Bond and adapter events are only logged. The receiver does not register
 * itself, so which actions it receives depends on whoever registers it.
 */
package com.ixreno.kehwin.wzy.nunai.bluetooth.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixreno.kehwin.wzy.nunai.log.NunaiLog;

public class BluetoothBroadCastReceiver extends BroadcastReceiver {

    /**
     * Receives connected events; it is set once by the constructor and never replaced.
     */
    private HidConnectListener hidListener ;
    public BluetoothBroadCastReceiver(HidConnectListener l){
        super();
        hidListener = l;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        NunaiLog.info("action :" + action);
        // Matches the input-device profile's connection-state action by its literal string rather
        // than by a constant.
        if(action.equals("android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED")){
            // The default of -1 equals no STATE_* value, so an intent without the state extra is
            // logged but never forwarded.
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
            BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // A missing device, address or name stops handling, so a connected device that reports
            // no name never reaches the listener.
            if (btDevice == null) {
                NunaiLog.error("btDevice is null");
                return;
            }
            if (btDevice.getAddress() == null) {
                NunaiLog.error("btDevice address is null");
                return;
            }
            if(btDevice.getName() == null){
                NunaiLog.error("btDevice name is null");
                return;
            }

            NunaiLog.info("device info :" + btDevice.getName()+" "+btDevice.getAddress()+" "+state);

            // Only STATE_CONNECTED is forwarded; connecting, disconnecting and disconnected states
            // are only logged.
            if (state == BluetoothProfile.STATE_CONNECTED) {
                NunaiLog.info("RCU HID Connected , ready onHidConnectStateChange");
                hidListener.onHidConnectStateChange(state, btDevice);
            }
        }else if(action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)){
            // The ERROR default matches no case, so a missing bond extra logs nothing beyond the
            // action line.
            int bond = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
            switch (bond){
                case BluetoothDevice.BOND_NONE:
                    NunaiLog.info("RCU BOND_NONE");
                    break;
                case BluetoothDevice.BOND_BONDING:
                    NunaiLog.info("RCU BOND_BONDING");
                    break;
                case BluetoothDevice.BOND_BONDED:
                    NunaiLog.info("RCU BOND_BONDED");
                    break;
            }
        }else if(action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)){
            // The ERROR default matches no case, so a missing state extra logs nothing beyond the
            // action line.
            int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            switch (bluetoothState){
                case BluetoothAdapter.STATE_OFF:
                    NunaiLog.info("Phone Bluetooth OFF");
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    NunaiLog.info("Phone Bluetooth Being ON");
                    break;
                case BluetoothAdapter.STATE_ON:
                    NunaiLog.info("Phone Bluetooth ON");
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    NunaiLog.info("Phone Bluetooth Being OFF");
                    break;
            }
        }
    }
}
