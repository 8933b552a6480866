/*
 * Singleton facade that passes each call on to one KwManager, obtained from the Context on first
 * use. registerKwManager hands an IKwCallback to that manager. The other methods locate a device,
 * connect over GATT, request reads or close the manager.
 */
package com.ixreno.kehwin.wzy.nunai.sdk;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.ixreno.kehwin.wzy.nunai.bluetooth.KwManager;

import java.util.ArrayList;

public class KwInterface {

    private KwManager mKwManager;
    private static KwInterface instance;

    private KwInterface(Context context){
        mKwManager = KwManager.getInstance(context);
    }

    /**
     * Synchronized so that concurrent first calls build a single instance; the Context of any
     * later call is ignored.
     */
    public synchronized static KwInterface getInstance(Context context){
        if(instance == null){
            instance = new KwInterface(context);
        }
        return instance;
    }

    public void registerKwManager(IKwCallback listener){
        mKwManager.setListener(listener);
    }

    public BluetoothDevice findDevice(){
        return mKwManager.findDevice();
    }
    public ArrayList<BluetoothDevice> findDevices(){
        // Unlike the other methods, this one calls a static KwManager method instead of going
        // through the held instance.
        return KwManager.findDevices();
    }

    public void connectGatt(BluetoothDevice device){
        mKwManager.connectGatt(device);
    }

    public void readDeviceName(){
        mKwManager.readDeviceName();
    }

    public void readDeviceMac(){
        mKwManager.readDeviceMac();
    }

    public void readVersion(){
        mKwManager.readVersion();
    }

    public void readBattery(){
        mKwManager.readBattery();
    }

    public void close(){
        mKwManager.close();
    }
}
