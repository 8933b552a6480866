/*
 * Static logging helpers that all depend on one switch, debug, which starts on and can be changed
 * with setDebugMode; when it is off, every method does nothing. Single-argument forms use the
 * KW_NUNAI tag, two-argument forms take the caller's tag, and the v methods write at debug level.
 */
package com.ixreno.kehwin.wzy.mfbdemo.utils;

import android.util.Log;

public class LogUtils {
	private static final String TAG = "KW_NUNAI";
	private static boolean debug = true;
	
	private LogUtils() {
	}

	public static void setDebugMode(boolean debugmode) {
		debug = debugmode;
	}

	public static void i(String msg) {
		if (debug)
			Log.i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (debug)
			Log.i(tag, msg);
	}

	public static void e(String msg) {
		if (debug)
			Log.e(TAG, msg);
	}

	public static void b(byte[] bytes) {
		if (debug) {
			if (bytes == null) {
				return;
			}
			// Each byte becomes a space plus two uppercase hex digits, so {0x01, (byte) 0xAB} logs
			// " 01 AB"; a null array logs nothing.
			StringBuffer sb = new StringBuffer(bytes.length);
			for (byte b : bytes) {
				sb.append(String.format(" %02X", b));
			}
			Log.i(TAG, sb.toString());
		}
	}

	public static void e(String tag, String msg) {
		if (debug)
			Log.e(tag, msg);
	}

	public static void d(String msg) {
		if (debug)
			Log.d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (debug)
			Log.d(tag, msg);
	}

	public static void v(String msg) {
		if (debug)
			Log.d(TAG, msg);
	}

	public static void v(String tag, String msg) {
		if (debug)
			Log.d(tag, msg);
	}

	public static void w(String msg) {
		if (debug)
			Log.w(TAG, msg);
	}

	public static void w(String tag, String msg) {
		if (debug)
			Log.w(tag, msg);
	}

	public static void println(String msg) {
		if (debug)
			System.out.println(msg);
	}
}
