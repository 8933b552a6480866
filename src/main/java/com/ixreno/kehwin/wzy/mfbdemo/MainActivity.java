/*
 * Demo screen that connects to the Bluetooth device passed in its starting intent and shows the
 * device's version and battery level on request. onCreate registers this activity with the SDK and
 * starts the connection, and the two button handlers send read requests. The answers arrive
 * through the IKwCallback methods, which pass them to the main-thread handler that updates the
 * TextViews.
 */
package com.ixreno.kehwin.wzy.mfbdemo;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.ixreno.kehwin.wzy.mfbdemo.utils.LogUtils;
import com.ixreno.kehwin.wzy.nunai.sdk.IKwCallback;
import com.ixreno.kehwin.wzy.nunai.sdk.KwInterface;

public class MainActivity extends AppCompatActivity implements IKwCallback{

    private static final int KEHWIN_VERSION_UPDATE = 0;
    private static final int KEHWIN_BATTERY_UPDATE = 1;
    private TextView tvVersion;
    private TextView tvBattery;

    private KwInterface mKwInterface = null;

    /**
     * Built with no looper argument, so it runs on the thread that creates the activity, the main
     * thread; SDK callbacks post here because views may only change on that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case KEHWIN_VERSION_UPDATE:
                    String ver = (String) msg.obj;
                    tvVersion.setText("版本号："+ver);
                    break;
                case KEHWIN_BATTERY_UPDATE:
                    // arg1 holds the signed byte widened to int, so values from 0 to 100 come
                    // through unchanged.
                    int battery = msg.arg1;
                    tvBattery.setText("剩余电量："+battery+"%");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Running this before initView is harmless: results reach the views only through handler
        // messages, which the main thread handles after onCreate returns.
        initSDK();
        initView();
    }

    private void initView() {
        tvVersion = findViewById(R.id.version);
        tvBattery = findViewById(R.id.battery);
    }

    private void initSDK() {

        if (mKwInterface == null){
            mKwInterface = KwInterface.getInstance(this);
            mKwInterface.registerKwManager(this);
        }

        getData();
    }

    private void getData() {
        Intent data = getIntent();
        // The launching intent must carry the chosen device under the key "device".
        BluetoothDevice bluetoothDevice = data.getParcelableExtra("device");
        mKwInterface.connectGatt(bluetoothDevice);
    }

    /**
     * Public with a View parameter so the layout can bind it as a click handler; the reply comes
     * back later through onVersion.
     */
    public void getVersion(View view){
        LogUtils.i("getVersion");
        mKwInterface.readVersion();
    }

    public void getBattery(View view){
        LogUtils.i("getBattery");
        mKwInterface.readBattery();
    }

    @Override
    public void onStatus(boolean connect) {
        LogUtils.i("onStatus : "+connect);
    }

    @Override
    public void onVersion(String version, byte[] source) {
        LogUtils.i("version is :"+version);
        Message msg = new Message();
        msg.what = KEHWIN_VERSION_UPDATE;
        msg.obj = version;
        handler.sendMessage(msg);
    }

    @Override
    public void onBatteryPercent(byte percent) {
        Message msg = new Message();
        msg.what = KEHWIN_BATTERY_UPDATE;
        msg.arg1 = percent;
        handler.sendMessage(msg);
    }

    @Override
    public void onDeviceName(String name) {

    }

    @Override
    public void onMacAddress(String address) {

    }
}
