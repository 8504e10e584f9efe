/*
 * Static methods pass tag and text straight to the matching android.util.Log level: debug, info,
 * warning or error.
 */
package com.lornevan.corder.app;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log.
 */
public class Logger {

	public static void d(String tag, String text) {
		Log.d(tag, text);
	}

	public static void i(String tag, String text) {
		Log.i(tag, text);
	}

	public static void w(String tag, String text) {
		Log.w(tag, text);
	}

	public static void e(String tag, String text) {
		Log.e(tag, text);
	}
}
