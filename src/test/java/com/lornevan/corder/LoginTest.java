/*
 * Drives the login flow under Robolectric. It covers the first-launch guide and its two buttons,
 * rejection of an incomplete form and a wrong password, and a successful login that stores the
 * token and user name. It also covers start-up with a stored token, which skips the form.
 * Activities are started one at a time, and each test checks the intent the current screen fires
 * next.
 */
package com.lornevan.corder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.lornevan.corder.activity.FirstOnceActivity;
import com.lornevan.corder.activity.IndexActivity;
import com.lornevan.corder.activity.LoginActivity;
import com.lornevan.corder.activity.RegisterActivity;
import com.lornevan.corder.app.XiMingApplication;
import com.lornevan.corder.tools.SaveSp;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

	@Test
	public void launcherOpensTheGuideOnFirstLaunch() {
		assertTrue(app() instanceof XiMingApplication);
		// The launch intent is resolved from the package, so this also checks that the app's
		// launcher entry is LoginActivity.
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		assertStarted(LoginActivity.class, launch);
		LoginActivity login = start(LoginActivity.class, launch);
		Intent guide = waitForNextActivity(login);
		assertStarted(FirstOnceActivity.class, guide);
		assertTrue(login.isFinishing());
		// With no first-load flag stored, LoginActivity opens the guide, finishes itself and
		// stores the flag as 1. The second test presets 1 to skip the guide.
		assertEquals(1, SaveSp.getFirstLoad(app()));

		FirstOnceActivity first = start(FirstOnceActivity.class, guide);
		click(first, R.id.bt1);
		assertStarted(RegisterActivity.class, waitForNextActivity(first));
		assertTrue(first.isFinishing());
		// A fresh guide instance is started because the previous one finished after its button
		// press.
		first = start(FirstOnceActivity.class, guide);
		click(first, R.id.bt2);
		assertStarted(LoginActivity.class, waitForNextActivity(first));
	}

	@Test
	public void loginSavesTheSessionAndOpensTheTabs() {
		String[] user = newUser();
		SaveSp.saveFirstLoad(app(), 1);
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.name, user[0]);
		click(login, R.id.xm_load_btn);
		// With a name typed but no password, the form is refused with the fill-in toast.
		waitForToast("请完整填写");

		type(login, R.id.pass, "wrong");
		click(login, R.id.xm_load_btn);
		waitForToast("用户名或密码错误");

		type(login, R.id.pass, user[1]);
		click(login, R.id.xm_load_btn);
		assertStarted(IndexActivity.class, waitForNextActivity(login));
		assertFalse(SaveSp.getTokenID(app()).isEmpty());
		assertEquals(user[0], SaveSp.getUserName(app()));
	}

	@Test
	public void storedTokenSkipsTheFormAndBackAsksTwice() {
		loginNewUser();
		LoginActivity login = start(LoginActivity.class);
		assertStarted(IndexActivity.class, waitForNextActivity(login));

		// Clearing the token makes the next LoginActivity stay on its form instead of forwarding,
		// so the back key reaches it. A true return and the toast show the first press was handled
		// without exiting.
		SaveSp.saveTokenID(app(), "");
		login = start(LoginActivity.class);
		assertTrue(login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出资源云服", ShadowToast.getTextOfLatestToast());
	}
}
