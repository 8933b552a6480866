/*
 * Loads the mKwMFB native library when the class is first used, then exposes two classifiers for
 * received data and two builders that fill the caller's command array.
 */
package com.ixreno.kehwin.wzy.nunai.bluetooth;

public class KwNative {
	
	static {
        System.loadLibrary("mKwMFB");
    }

    public static native boolean isVersion(byte[] bytes);

    public static native boolean isBattery(byte[] bytes);

    public static native void GetVersionComm(byte[] bytes);

    public static native void GetBatteryComm(byte[] bytes);
}
