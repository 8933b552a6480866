/*
 * Builds the launcher list once in onCreate from the SDK's findDevices result, each device wrapped
 * in a DeviceItem inside a DeviceAdapter. A tap starts MainActivity with that row's
 * BluetoothDevice under the extra key "device".
 */
package com.ixreno.kehwin.wzy.mfbdemo;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixreno.kehwin.wzy.nunai.sdk.KwInterface;

import java.util.ArrayList;

/**
 * Launcher: lists the paired devices the SDK accepts and opens MainActivity with the tapped one.
 */
public class DeviceListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private DeviceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devices);

        adapter = new DeviceAdapter(this);
        ArrayList<BluetoothDevice> found = KwInterface.getInstance(this).findDevices();
        // A null result leaves the list empty instead of failing.
        if (found != null) {
            for (BluetoothDevice device : found) {
                adapter.devices.add(new DeviceItem(device));
            }
        }
        ListView list = findViewById(R.id.devices);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, MainActivity.class);
        // DeviceAdapter.getItem must return the BluetoothDevice itself, not its DeviceItem, or
        // this cast throws; MainActivityTest hands its device to MainActivity under this same
        // "device" key.
        intent.putExtra("device", (BluetoothDevice) adapter.getItem(position));
        startActivity(intent);
    }
}
