/*
 * Logs under the KW_NUNAI tag while debug is true, and nothing in this class changes it. dumpBytes
 * writes each byte as a space and two hex digits, and ignores null.
 */
package com.ixreno.kehwin.wzy.nunai.log;

import android.util.Log;

public class NunaiLog {
	private static final String TAG = "KW_NUNAI";
	private static boolean debug = true;

	public static void info(String msg) {
		if (debug)
			Log.i(TAG, msg);
	}

	public static void error(String msg) {
		if (debug)
			Log.e(TAG, msg);
	}

	public static void dumpBytes(byte[] bytes) {
		if (debug) {
			if (bytes == null) {
				return;
			}
			StringBuffer sb = new StringBuffer(bytes.length);
			for (byte b : bytes) {
				sb.append(String.format(" %02X", b));
			}
			Log.i(TAG, sb.toString());
		}
	}
}
