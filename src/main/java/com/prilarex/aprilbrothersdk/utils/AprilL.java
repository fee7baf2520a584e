/*
 * Thin static wrapper over android.util.Log. Every level logs under the simple class name as tag,
 * so one tag filter shows everything routed through it.
 */
package com.prilarex.aprilbrothersdk.utils;

import android.util.Log;

/**
 * The SDK's log, under one tag.
 */
public final class AprilL {

	private static final String TAG = AprilL.class.getSimpleName();

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void v(String msg) {
		Log.v(TAG, msg);
	}

	public static void wtf(String msg) {
		Log.wtf(TAG, msg);
	}

	public static void wtf(String msg, Throwable tr) {
		Log.wtf(TAG, msg, tr);
	}

	public static void e(String msg, Throwable tr) {
		Log.e(TAG, msg, tr);
	}
}
