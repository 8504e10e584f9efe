/*
 * Walks the app from its launcher activity, building each screen through create, start and resume,
 * dumping its visible texts and hints, and following the activity it started to the next screen,
 * for at most three screens.
 */
package com.lornevan.corder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import corder.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: launches the app's launcher activity under Robolectric against the backend stand-in
 * (or the one at -Dcorder.server) and prints each screen it opens. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void launch() throws Exception {
		// A server given on the command line wins; otherwise a BackendServer is started and its
		// base URL is stored in the same property, which the printout then reports.
		if (System.getProperty("corder.server") == null) {
			System.setProperty("corder.server", BackendServer.start(0).baseUrl());
		}
		Context app = RuntimeEnvironment.getApplication();
		System.out.println("application: " + app.getClass().getName() + ", server: " + System.getProperty("corder.server"));
		Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		for (int i = 0; i < 3 && next != null; i++) {
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			Activity screen = Robolectric.buildActivity(type, next).setup().get();
			System.out.println("== " + type.getSimpleName());
			print(screen.getWindow().getDecorView());
			// Only launches made while the screen was set up are seen; a null ends the walk early.
			next = shadowOf(screen).getNextStartedActivity();
			System.out.println(next == null ? "(stays on this screen)" : "-> opens " + next.getComponent().getShortClassName());
		}
	}

	private static void print(View view) {
		// Invisible or gone views are skipped together with their whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// TextView subclasses such as buttons and edit fields print here; empty ones without a
			// hint are left out.
			if (text.getText().length() > 0 || text.getHint() != null) {
				System.out.println("  " + view.getClass().getSimpleName() + ": " + text.getText()
						+ (text.getHint() != null ? " (hint: " + text.getHint() + ")" : ""));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
