/*
 * Passes sHint to Log.d under the Constant.DebugInfo tag; while the flag is false, printf does
 * nothing.
 */
package com.lornevan.corder.tools;

import android.util.Log;

import com.lornevan.corder.app.Constant;

/**
 * Debug output, switched by Constant.isOpenDebug_Red.
 */
public final class Bug {

	public static void printf(String sHint) {
		if (Constant.isOpenDebug_Red)
			Log.d(Constant.DebugInfo, sHint);
	}
}
