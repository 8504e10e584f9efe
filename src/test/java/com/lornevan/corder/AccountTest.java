/*
 * Drives the account screens end to end against BackendServer: registering, resetting a forgotten
 * password and changing a password. Verification codes are read back from the server with
 * lastCaptcha, so the tests type the real code. Each flow ends with a direct login call, which
 * proves that the new password took effect on the server. Two tests check Tools rules without a
 * server, and one checks the order in which register validates its fields.
 */
package com.lornevan.corder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import com.androidquery.callback.AjaxStatus;
import com.lornevan.corder.activity.ChangePasswordActivity;
import com.lornevan.corder.activity.ForgetPasswordActivity;
import com.lornevan.corder.activity.LoginActivity;
import com.lornevan.corder.activity.RegisterActivity;
import com.lornevan.corder.activity.UserDealActivity;
import com.lornevan.corder.tools.SaveSp;
import com.lornevan.corder.tools.Tools;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

	@Test
	public void registerWithTheSmsCode() {
		// Gives each run a mobile such as nanoTime ending 12345678 to "13912345678"; the 139
		// prefix keeps it apart from the 138 numbers that newUser hands out on the same server.
		String mobile = "139" + String.format("%08d", System.nanoTime() % 100000000L);
		RegisterActivity register = start(RegisterActivity.class);
		click(register, R.id.user_deal);
		// Tapping the user agreement link must start UserDealActivity before the form is filled.
		assertStarted(UserDealActivity.class, shadowOf(register).getNextStartedActivity());

		type(register, R.id.register_num, mobile);
		click(register, R.id.register_veritification_button);
		// The countdown is only checked after the screen has logged one server reply, so the code
		// request has completed.
		waitForReply(RegisterActivity.TAG, 1);
		Button code = (Button) register.findViewById(R.id.register_veritification_button);
		// Right after sending, the button shows the countdown text for 60 and is disabled; idling
		// the looper for 60 seconds must run the countdown out and enable it again.
		assertEquals(register.getString(R.string.get_verity_count, "60"), code.getText().toString());
		assertFalse(code.isEnabled());
		shadowOf(register.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(code.isEnabled());

		type(register, R.id.register_veritification, server.lastCaptcha(mobile));
		type(register, R.id.register_password, "reg123");
		type(register, R.id.register_password_two, "reg123");
		click(register, R.id.sure_register);
		waitForToast("注册成功，请登录");
		assertStarted(LoginActivity.class, waitForNextActivity(register));
		// Logging in directly with the new number and password confirms the account exists on the
		// server.
		assertEquals("00-00", login(mobile, "reg123"));
	}

	@Test
	public void forgottenPasswordIsResetWithTheCode() {
		// The user is registered directly, so this test exercises only the reset screen.
		String[] user = newUser();
		ForgetPasswordActivity forget = start(ForgetPasswordActivity.class);
		type(forget, R.id.forgetpassword_num, user[0]);
		click(forget, R.id.forgetpassword_veritification_button);
		waitForReply(ForgetPasswordActivity.TAG, 1);

		type(forget, R.id.forgetpassword_veritification, server.lastCaptcha(user[0]));
		type(forget, R.id.forgetpassword_password, "new456");
		type(forget, R.id.forgetpassword_password_two, "new456");
		click(forget, R.id.sure_forgetpassword);
		waitForToast("修改成功，请登录");
		assertStarted(LoginActivity.class, waitForNextActivity(forget));
		assertEquals("00-00", login(user[0], "new456"));
	}

	@Test
	public void changePasswordClearsTheSession() {
		// loginNewUser saves a session for a user whose password is pw123, which is the correct
		// old password used below.
		loginNewUser();
		String mobile = SaveSp.getUserName(app());
		ChangePasswordActivity change = start(ChangePasswordActivity.class);
		type(change, R.id.password_old, "wrong");
		type(change, R.id.changepassword_password, "chg789");
		type(change, R.id.changepassword_password_two, "chg789");
		click(change, R.id.sure_changepassword);
		// A wrong old password must produce this toast and leave the session in place for the
		// second attempt.
		waitForToast("原密码错误");

		// Only the old password field is retyped; both new password fields keep chg789 from the
		// first attempt.
		type(change, R.id.password_old, "pw123");
		click(change, R.id.sure_changepassword);
		assertStarted(LoginActivity.class, waitForNextActivity(change));
		// A successful change must clear the saved token to an empty string before LoginActivity
		// opens.
		assertEquals("", token());
		assertEquals("00-00", login(mobile, "chg789"));
	}

	@Test
	public void phoneNumberRule() {
		// Shows the accepted cases: 134 followed by 8, plus 145, 147, 159, 173, 176, 178 and 180,
		// each with 11 digits.
		for (String ok : new String[] { "13012345678", "13481234567", "14512345678", "14712345678", "15912345678",
				"17312345678", "17612345678", "17812345678", "18012345678" })
			assertTrue(ok, Tools.isPhoneNumber(ok));
		// Shows the rejected cases: 134 followed by 9, 146, 154, 174, 179, 166 and 120, along with
		// 10 and 12 digits, a letter, empty and null.
		for (String bad : new String[] { "13491234567", "14612345678", "15412345678", "17412345678", "17912345678",
				"16612345678", "12012345678", "1381234567", "138123456789", "1381234567a", "", null })
			assertFalse(bad, Tools.isPhoneNumber(bad));
	}

	@Test
	public void replyWithNoBodyIsAFailure() {
		// A reply with a null body and a fresh AjaxStatus must be reported as a failure.
		assertFalse(Tools.OnMessageResponseInfo(app(), "reply", null, new AjaxStatus()));
	}

	/**
	 * Each step fills just enough to pass one check and reach the next: empty mobile, then missing
	 * code, then mismatched passwords, then bad mobile format. This shows that the mobile format
	 * "12345" is checked last.
	 */
	@Test
	public void registerChecksInOrder() {
		RegisterActivity register = start(RegisterActivity.class);
		click(register, R.id.register_veritification_button);
		assertEquals("请手机号填写", ShadowToast.getTextOfLatestToast());

		type(register, R.id.register_num, "12345");
		type(register, R.id.register_password, "a");
		type(register, R.id.register_password_two, "b");
		click(register, R.id.sure_register);
		assertEquals("请完整填写", ShadowToast.getTextOfLatestToast());

		type(register, R.id.register_veritification, "000000");
		click(register, R.id.sure_register);
		assertEquals("设置密码和确认密码不一样", ShadowToast.getTextOfLatestToast());

		type(register, R.id.register_password_two, "a");
		click(register, R.id.sure_register);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		// No screen may be opened when validation fails.
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	private static String login(String mobile, String password) {
		// Returns only the flag of the reply; the token is not saved, so the app's session is
		// unaffected.
		return call("user/login", "{\"mobile\":\"" + mobile + "\",\"password\":\"" + password + "\"}", null)
				.getString("flag");
	}

	/** Waits until the screen has logged the given number of server replies. */
	private static void waitForReply(final String tag, final int count) {
		// Counts this tag's log lines that contain a "flag" key, which is how the screens' logged
		// server replies are recognised.
		waitFor(() -> ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains("\"flag\"")).count() >= count);
	}
}
