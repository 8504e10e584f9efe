/*
 * Starts JPush with debug logging when the process starts. Keeps a static list of activities so
 * finish can close every registered one and exit can end the process.
 */
package com.lornevan.corder.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.lornevan.corder.tools.Bug;

import java.util.LinkedList;

public final class XiMingApplication extends Application {

	private final static String TAG = "XiMingApplication";
	private Context context;

	public Context getContext() {
		return context;
	}

	public void setContext(Context c) {
		context = c;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Bug.printf("XiMingApplication  onCreate");
		// 设置开启JPush日志
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
	}

	public static LinkedList<Activity> activities = new LinkedList<Activity>();

	public static void add(Activity a) {
		activities.add(a);
		Bug.printf("add  多少activity： " + a);
	}

	/**
	 * Finishes every non-null activity passed to add, in insertion order.
	 */
	public static void finish(Activity activity) {
		for (Activity a : activities)
			if (a != null)
				a.finish();
	}

	/**
	 * Kills the app's own process by its pid, then also calls System.exit.
	 */
	public static void exit() {
		System.out.println("示例电子 app 退出系统...............");
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

}
