/*
 * Wraps Android Log calls behind two constant switches: the red variants log at error level and
 * the blue ones at debug level, each with either a fixed tag or a caller-supplied tag.
 */
package com.MibeRia.debug;

import android.util.Log;

/**
 * 打印输出类
 *
 */
public final class myDebug {
	private static final boolean isOpenDebug_Red = true;// 调式红色(红色醒目)
	private static final boolean isOpenDebug_Blue = true;// 调式蓝色（消息枯燥）

	public static void printfRed(String sHint) {
		if (isOpenDebug_Red)
			Log.e("调式--", sHint);
	}

	public static void printfRed(String sClassHint, String sHint) {
		if (isOpenDebug_Red)
			Log.e(sClassHint, sHint);
	}

	public static void printfBlue(String sHint) {
		if (isOpenDebug_Blue)
			Log.d("调式--", sHint);
	}

	public static void printfBlue(String sClassHint, String sHint) {
		if (isOpenDebug_Blue)
			Log.d(sClassHint, sHint);
	}
}
