/*
 * Holds one peripheral's connection state: the BluetoothDevice, its GATT handle, and the read and
 * write characteristics that GattCallback saves after discovery. Callers must call setDevice and
 * setCallback before connect, because connect hands the callback to a new GattCallback only once.
 * The request methods then fill the shared 20-byte buffer with a native command and write it to
 * the peripheral.
 */
package com.ixreno.kehwin.wzy.nunai.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import com.ixreno.kehwin.wzy.nunai.log.NunaiLog;
import com.ixreno.kehwin.wzy.nunai.sdk.IKwCallback;

import java.util.UUID;

public class KwDevice {

	private static final UUID SERVICE_UUID = UUID
			.fromString("00001920-0000-1000-8000-00805f9b34fb");
	private static final UUID READ_UUID = UUID
			.fromString("00002b00-0000-1000-8000-00805f9b34fb");
	private static final UUID WRITE_UUID = UUID
			.fromString("00002b01-0000-1000-8000-00805f9b34fb");

	public static UUID getServiceUuid() {
		return SERVICE_UUID;
	}
	
	public static UUID getReadUuid() {
		return READ_UUID;
	}
	
	public static UUID getWriteUuid() {
		return WRITE_UUID;
	}
	
	/**
	 * Reused by every request, so each command overwrites the previous one.
	 */
	private byte[] buffer = new byte[20];
	private BluetoothDevice device = null;
	private BluetoothGatt gatt = null;
	private IKwCallback callback = null;
	private GattCallback gattCallback = null;
	private BluetoothGattCharacteristic readCharacteristic = null;
	private BluetoothGattCharacteristic writeCharacteristic = null;
	
	public void setReadCharacteristic(BluetoothGattCharacteristic bluetoothGattCharacteristic){
		this.readCharacteristic = bluetoothGattCharacteristic;
	}
	
	public void setWriteCharacteristic(BluetoothGattCharacteristic bluetoothGattCharacteristic){
		this.writeCharacteristic = bluetoothGattCharacteristic;
	}

	public void setDevice(BluetoothDevice btDev) {
		this.device = btDev;
	}

	public void setCallback(IKwCallback cb) {
		this.callback = cb;
	}

	/**
	 * Does nothing without a device and returns false on every path; the outcome arrives later
	 * through the callback's onStatus.
	 */
	public boolean connect(Context context) {
		if (device != null){
			gattCallback = new GattCallback(this);
			gattCallback.setCallback(callback);
			gatt = device.connectGatt(context, false, gattCallback);
		}
		
		return false;
	}

	/**
	 * Answered at once from the cached BluetoothDevice, on the caller's thread, with no GATT
	 * traffic.
	 */
	public void requestDeviceName() {
		callback.onDeviceName(device.getName());
	}
	
	
	public void requestMacAddress() {
		callback.onMacAddress(device.getAddress());
	}

	public void requestVersion() {
		// Nothing is sent until service discovery has saved the write characteristic.
		if (writeCharacteristic == null) {
			NunaiLog.error("write characteristic not found");
			return;
		}
		KwNative.GetVersionComm(buffer);
		writeCharacteristic.setValue(buffer);
		sendData(writeCharacteristic);
	}

	public void requestBattery() {
		if (writeCharacteristic == null) {
			NunaiLog.error("write characteristic not found");
			return;
		}
		KwNative.GetBatteryComm(buffer);
		writeCharacteristic.setValue(buffer);
		sendData(writeCharacteristic);
	}

	/**
	 * Disconnects and releases the GATT connection.
	 */
	public void close() {
		NunaiLog.info("close");
		gatt.disconnect();
		gatt.close();
	}

	/**
	 * Requires connect to have run, since gatt is assigned only there.
	 */
	private void sendData(BluetoothGattCharacteristic bChar) {
		if (gatt == null) {
			NunaiLog.error("BluetoothAdapter not initialized");
			return;
		}

		NunaiLog.info("BluetoothAdapter Read-in data");
		// False means the write was not started. Nothing here retries, and any reply arrives as a
		// notification in GattCallback.
		boolean isOK = gatt.writeCharacteristic(bChar);
		NunaiLog.info("BluetoothAdapter_writeCharacteristic = " + isOK);
		NunaiLog.info("send data pack to remote");
		if (!isOK) {
			NunaiLog.error("write false!");
			return;
		}
	}
}
