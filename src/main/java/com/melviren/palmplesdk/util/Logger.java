/*
 * Log wrappers: debug and info lines appear only when Define.HELPER_LOG is true, while errors are
 * always written.
 */
package com.melviren.palmplesdk.util;

import android.util.Log;

import com.melviren.palmplesdk.Define;

public class Logger {
	public static void d(String tag, String msg) {
		if (Define.HELPER_LOG) Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (Define.HELPER_LOG) Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
