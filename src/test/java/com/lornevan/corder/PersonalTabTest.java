/*
 * Covers the personal tab of the main screen and the screens it opens. The tab shows the name and
 * sex icon from stored preferences, and each row opens its own activity. The agreement screen
 * shows its string resource, and the question form refuses empty text, then uploads. Settings
 * switches push through JPush and logs out. Because settings reads the push state when it opens,
 * each switch is checked on a fresh instance.
 */
package com.lornevan.corder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.lornevan.corder.activity.ChangePasswordActivity;
import com.lornevan.corder.activity.IndexActivity;
import com.lornevan.corder.activity.LoginActivity;
import com.lornevan.corder.activity.MyAcceptOrderActivity;
import com.lornevan.corder.activity.MyPersonalDetailActivity;
import com.lornevan.corder.activity.MySendOrderActivity;
import com.lornevan.corder.activity.MySettingsActivity;
import com.lornevan.corder.activity.QuestionUploadActivity;
import com.lornevan.corder.activity.UserDealActivity;
import com.lornevan.corder.tools.SaveSp;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PersonalTabTest extends AppTest {

	@Test
	public void personalTabShowsTheUserAndOpensItsScreens() {
		loginNewUser();
		// Written after login so the tab reads these values; sex 2 must show the girl icon.
		SaveSp.savepersonalName(app(), "王工");
		SaveSp.setSex(app(), 2);
		IndexActivity index = start(IndexActivity.class);
		click(index, R.id.bt5);
		// The tab's views exist only after bt5 switches to it, so the lookups wait for them.
		waitFor(() -> index.findViewById(R.id.my_name) != null);
		assertEquals("王工", text(index, R.id.my_name));
		assertEquals(R.drawable.icon_girl,
				shadowOf(index.findViewById(R.id.my_sex).getBackground()).getCreatedFromResId());

		int[] rows = { R.id.my_accept, R.id.my_send, R.id.my_single_detail_layout, R.id.my_user_deal_layout,
				R.id.my_question_upload_layout, R.id.my_change_password_layout, R.id.my_settings_layout };
		Class<?>[] screens = { MyAcceptOrderActivity.class, MySendOrderActivity.class, MyPersonalDetailActivity.class,
				UserDealActivity.class, QuestionUploadActivity.class, ChangePasswordActivity.class,
				MySettingsActivity.class };
		// Earlier starts are cleared so that each click's intent is the next one queued, and
		// rows[i] must open screens[i].
		shadowOf(index).clearNextStartedActivities();
		for (int i = 0; i < rows.length; i++) {
			click(index, rows[i]);
			assertStarted(screens[i], shadowOf(index).getNextStartedActivity());
		}
	}

	@Test
	public void userAgreementShowsTheText() {
		UserDealActivity deal = start(UserDealActivity.class);
		// The agreement text view is the first child of the first child of the content root, so
		// this lookup depends on that layout nesting.
		ViewGroup scroll = (ViewGroup) ((ViewGroup) deal.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(deal.getString(R.string.user_deal_text),
				((TextView) scroll.getChildAt(0)).getText().toString());
	}

	@Test
	public void questionIsUploaded() {
		loginNewUser();
		QuestionUploadActivity question = start(QuestionUploadActivity.class);
		click(question, R.id.sure_question_upload);
		// The empty-text toast appears at once, without waiting for any reply.
		assertEquals("请填写内容再提交", ShadowToast.getTextOfLatestToast());
		type(question, R.id.question_upload_editor, "空调漏水");
		click(question, R.id.sure_question_upload);
		waitForToast("问题提交成功");
		assertTrue(question.isFinishing());
	}

	@Test
	public void settingsSwitchPushAndLogOut() {
		// A placeholder token is enough here; logging out must reset it to the empty string.
		SaveSp.saveTokenID(app(), "t");
		JPushInterface.resumePush(app());
		MySettingsActivity settings = start(MySettingsActivity.class);
		ToggleButton push = (ToggleButton) settings.findViewById(R.id.my_settings_push_button);
		assertTrue(push.isChecked());
		push.performClick();
		assertTrue(JPushInterface.isPushStopped(app()));
		assertFalse(SaveSp.getPushState(app()));

		// A new instance reads the stored state, so the button starts unchecked after the earlier
		// switch-off.
		settings = start(MySettingsActivity.class);
		push = (ToggleButton) settings.findViewById(R.id.my_settings_push_button);
		assertFalse(push.isChecked());
		push.performClick();
		assertFalse(JPushInterface.isPushStopped(app()));
		assertTrue(SaveSp.getPushState(app()));

		click(settings, R.id.quit_app_btn);
		assertEquals("", token());
		assertStarted(LoginActivity.class, shadowOf(settings).getNextStartedActivity());
	}
}
