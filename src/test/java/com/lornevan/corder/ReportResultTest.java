/*
 * Walks an accepted order's report through Robolectric and the backend: the report screen opens
 * the parts cart, the cart opens the parts search, and each result is handed back with
 * receiveResult, since the shadows only record launches. Two tests create an order as one user,
 * accept it as another, submit a report and read the order back as the owner to check its status
 * and remarks. The cart test seeds SaveSp and follows the running total.
 */
package com.lornevan.corder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lornevan.corder.activity.AcceptOrderUnFinishedActivity;
import com.lornevan.corder.activity.AddNewPeijianActivity;
import com.lornevan.corder.activity.ChoosePeiJianActivity;
import com.lornevan.corder.bean.AddPjBean;
import com.lornevan.corder.tools.SaveSp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class ReportResultTest extends AppTest {

	@Test
	public void allFinishedReportCarriesThePartsFee() {
		String owner = loginNewUser();
		String no = newOrder(owner, "report");
		String engineer = loginNewUser();
		int acceptId = accept(no, engineer);
		// Status 2 brings up the all/part finish choice; the branches test below shows status 1
		// hiding it.
		AcceptOrderUnFinishedActivity report = start(AcceptOrderUnFinishedActivity.class, reportIntent(no, acceptId, 2));
		click(report, R.id.my_accept_order_pjFee_editor);
		// The recorded launch carries request code 2, which later routes the cart's reply back to
		// the pjFee field.
		IntentForResult toCart = shadowOf(report).getNextStartedActivityForResult();
		assertEquals(2, toCart.requestCode);
		assertStarted(ChoosePeiJianActivity.class, toCart.intent);

		ChoosePeiJianActivity cart = start(ChoosePeiJianActivity.class, toCart.intent);
		click(cart, R.id.pj_statistics_add);
		IntentForResult toParts = shadowOf(cart).getNextStartedActivityForResult();
		assertEquals(1, toParts.requestCode);
		assertStarted(AddNewPeijianActivity.class, toParts.intent);

		AddNewPeijianActivity parts = start(AddNewPeijianActivity.class, toParts.intent);
		type(parts, R.id.add_newpj_search_text, "空调");
		click(parts, R.id.add_newpj_search_button);
		ListView found = (ListView) parts.findViewById(R.id.add_newpj_list);
		// The search answers asynchronously, so this polls until the two matches for the keyword
		// are in the adapter.
		waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 2);
		// Clicking row 1 checks it in the list's choice mode; the sure button then returns just
		// that part.
		found.performItemClick(found.getAdapter().getView(1, null, found), 1, 1);
		assertTrue(found.isItemChecked(1));
		click(parts, R.id.add_newpj_sure);
		assertEquals(1, shadowOf(parts).getResultCode());
		Intent picked = shadowOf(parts).getResultIntent();
		assertEquals(1, ((List<?>) picked.getSerializableExtra("addpjbean")).size());

		// receiveResult matches toParts.intent to its request code 1 and calls the cart's
		// onActivityResult with result code 1, as a real return would.
		shadowOf(cart).receiveResult(toParts.intent, 1, picked);
		ListView rows = (ListView) cart.findViewById(R.id.pj_statistics_list);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("空调冷媒R410A", ((TextView) row(rows, 0).findViewById(R.id.pj_name_shop)).getText().toString());
		// The total is printed as a double's string, so 260 reads "260.0".
		assertEquals("260.0", text(cart, R.id.pj_statistics_price_editor));
		click(cart, R.id.pj_statistics_price_button);
		assertEquals(2, shadowOf(cart).getResultCode());
		Intent total = shadowOf(cart).getResultIntent();
		assertEquals(260.0, total.getDoubleExtra("totalprice", 0), 0);

		shadowOf(report).receiveResult(toCart.intent, 2, total);
		assertEquals("260.0", text(report, R.id.my_accept_order_pjFee_editor));
		click(report, R.id.all_finish);
		type(report, R.id.my_accept_order_unfinish_profile_editor, "换了冷媒");
		click(report, R.id.my_accept_unfinish);
		waitForToast("提交成功");
		assertTrue(report.isFinishing());
		JSONObject order = call("auth/order/detail?no=" + no, null, owner);
		// All finished leaves the order at status 3, against 2 for the other two branches below.
		assertEquals(3, order.getIntValue("status"));
		assertEquals("换了冷媒", order.getJSONArray("remarks").getJSONObject(0).getString("remark"));
	}

	@Test
	public void cartTotalFollowsPlusAndMinusButNeverGoesNegative() {
		// A null list clears the saved cart; the -1 default below proves a 0.0 total was really
		// put in the result.
		SaveSp.saveSelectPartList(null);
		ChoosePeiJianActivity empty = start(ChoosePeiJianActivity.class);
		click(empty, R.id.pj_statistics_price_button);
		assertEquals(2, shadowOf(empty).getResultCode());
		assertEquals(0.0, shadowOf(empty).getResultIntent().getDoubleExtra("totalprice", -1), 0);

		ArrayList<AddPjBean> saved = new ArrayList<AddPjBean>();
		saved.add(new AddPjBean("a", 10.0, 1));
		saved.add(new AddPjBean("b", 2.5, 1));
		SaveSp.saveSelectPartList(saved);
		ChoosePeiJianActivity cart = start(ChoosePeiJianActivity.class);
		ListView rows = (ListView) cart.findViewById(R.id.pj_statistics_list);
		assertEquals("12.5", text(cart, R.id.pj_statistics_price_editor));
		View first = row(rows, 0), second = row(rows, 1);
		first.findViewById(R.id.iv_add).performClick();
		// Plus on the first row: 10.0 × 2 + 2.5 = 22.5.
		assertEquals("22.5", text(cart, R.id.pj_statistics_price_editor));
		click(cart, R.id.pj_statistics_price_button);
		// A new cart rebuilt from SaveSp still shows 22.5 and quantity 2, so pressing the price
		// button stored the changed list.
		cart = start(ChoosePeiJianActivity.class);
		rows = (ListView) cart.findViewById(R.id.pj_statistics_list);
		assertEquals("22.5", text(cart, R.id.pj_statistics_price_editor));
		first = row(rows, 0);
		second = row(rows, 1);
		assertEquals("2", ((TextView) first.findViewById(R.id.pj_num)).getText().toString());
		second.findViewById(R.id.iv_sub).performClick();
		second.findViewById(R.id.iv_sub).performClick();
		// The second part drops 1 → 0 on the first minus and stays at 0 on the second, so the
		// total is 20.0 and the row is kept.
		assertEquals("20.0", text(cart, R.id.pj_statistics_price_editor));
		assertEquals("0", ((TextView) second.findViewById(R.id.pj_num)).getText().toString());
		assertEquals(2, rows.getAdapter().getCount());
		// Three minus presses take the first part 2 → 1 → 0 → 0, bringing the total to 0.0 without
		// going negative.
		for (int i = 0; i < 3; i++) {
			first.findViewById(R.id.iv_sub).performClick();
		}
		assertEquals("0.0", text(cart, R.id.pj_statistics_price_editor));
	}

	@Test
	public void reportBranchesFollowStatusAndChoice() {
		String owner = loginNewUser();
		String no = newOrder(owner, "branches");
		String engineer = loginNewUser();
		int acceptId = accept(no, engineer);
		AcceptOrderUnFinishedActivity cannot = start(AcceptOrderUnFinishedActivity.class, reportIntent(no, acceptId, 1));
		// Status 1 shows the cannot-finish description and hides the finish choice group.
		assertEquals(View.VISIBLE, cannot.findViewById(R.id.my_accept_order_unfinish_descri_text).getVisibility());
		assertEquals(View.INVISIBLE, cannot.findViewById(R.id.gendergroup).getVisibility());
		type(cannot, R.id.my_accept_order_unfinish_profile_editor, "缺配件");
		click(cannot, R.id.my_accept_unfinish);
		waitForToast("提交成功");
		assertTrue(cannot.isFinishing());
		JSONObject order = call("auth/order/detail?no=" + no, null, owner);
		assertEquals(2, order.getIntValue("status"));
		assertEquals("缺配件", order.getJSONArray("remarks").getJSONObject(0).getString("remark"));

		// Clearing toasts keeps the earlier "提交成功" from satisfying the next wait.
		ShadowToast.reset();
		AcceptOrderUnFinishedActivity part = start(AcceptOrderUnFinishedActivity.class, reportIntent(no, acceptId, 2));
		type(part, R.id.my_accept_order_unfinish_profile_editor, "做了一半");
		click(part, R.id.my_accept_unfinish);
		// With no finish choice picked, the submit leaves the screen open even after the main
		// looper drains.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(part.isFinishing());
		click(part, R.id.part_finish);
		click(part, R.id.my_accept_unfinish);
		waitForToast("提交成功");
		assertTrue(part.isFinishing());
		order = call("auth/order/detail?no=" + no, null, owner);
		assertEquals(2, order.getIntValue("status"));
		JSONArray remarks = order.getJSONArray("remarks");
		// Reports add remarks: the first stays at index 0 and the new one lands at 1.
		assertEquals(2, remarks.size());
		assertEquals("做了一半", remarks.getJSONObject(1).getString("remark"));
	}

	private static Intent reportIntent(String no, int acceptId, int status) {
		return new Intent(app(), AcceptOrderUnFinishedActivity.class).putExtra("no", no).putExtra("acceptId", acceptId)
				.putExtra("status", status);
	}

	/**
	 * Builds a detached row from the adapter with no recycled view; clicks on its children reach
	 * the listeners the adapter sets on the row.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}
}
