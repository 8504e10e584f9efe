/*
 * Exercises the order life cycle across two accounts. One user creates orders; a second logs in
 * and accepts or reports them through server calls; the screens are then checked against the
 * resulting status. Each loginNewUser replaces the stored session, so the last login decides whose
 * screens open, while server calls take an explicit token. Statuses 1 to 4 follow creation,
 * acceptance, an all-complete report and the owner's confirmation. At each step the detail screens
 * must show the matching status text and buttons.
 */
package com.lornevan.corder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lornevan.corder.activity.AcceptOrderDetailActivity;
import com.lornevan.corder.activity.AcceptOrderUnFinishedActivity;
import com.lornevan.corder.activity.MyAcceptOrderActivity;
import com.lornevan.corder.activity.MySendOrderActivity;
import com.lornevan.corder.activity.SendOrderDetailActivity;
import com.lornevan.corder.activity.TaskDetailActivity;
import com.lornevan.corder.tools.SaveSp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class OrderFlowTest extends AppTest {

	@Test
	public void engineerAcceptsATaskFromItsDetail() {
		String owner = loginNewUser();
		String no = newOrder(owner, "accept-me");
		// The second login makes a different user the session user, so the accept button acts for
		// someone other than the creator.
		loginNewUser();
		TaskDetailActivity detail = start(TaskDetailActivity.class, withNo(TaskDetailActivity.class, no));
		waitForText(detail, R.id.task_status_editor, "等待接单");
		assertEquals(no, text(detail, R.id.task_no_editor));
		assertEquals("accept-me", text(detail, R.id.task_name_editor));
		// The type path and address are whatever newOrder creates; this test only reads them.
		assertEquals("安装调试/设备仓库/网络", text(detail, R.id.task_type_editor));
		assertEquals("A路1号", text(detail, R.id.task_service_address_editor));
		click(detail, R.id.task_accept_sure);
		waitFor(detail::isFinishing);
		// After accepting, the owner's view of the order shows status 2 and the accepting user's
		// name.
		JSONObject order = detail(no, owner);
		assertEquals(2, order.getIntValue("status"));
		assertEquals(SaveSp.getUserName(app()), order.getString("engineerName"));
	}

	@Test
	public void acceptedOrdersListAndOpenTheirDetail() {
		String owner = loginNewUser();
		String todo = newOrder(owner, "todo"), done = newOrder(owner, "done");
		String engineer = loginNewUser();
		int todoId = accept(todo, engineer);
		report("uncomplete", todo, todoId, "等配件", engineer);
		report("all-complete", done, accept(done, engineer), "好了", engineer);
		// The tab button is clicked after create and start but before resume and visible, so the
		// click happens before the screen is shown.
		ActivityController<MyAcceptOrderActivity> opening = Robolectric.buildActivity(MyAcceptOrderActivity.class).create().start();
		MyAcceptOrderActivity mine = opening.get();
		click(mine, R.id.tab2_btn_accept);
		opening.resume().visible();
		// Each list must hold exactly one row, since this engineer has one unfinished and one
		// finished order.
		ListView todoList = waitForRows(mine, R.id.accept_udno_list, "todo");
		ListView doneList = waitForRows(mine, R.id.accept_done_list, "done");

		doneList.performItemClick(doneList.getAdapter().getView(0, null, doneList), 0, 0);
		AcceptOrderDetailActivity detail = start(AcceptOrderDetailActivity.class, waitForNextActivity(mine));
		waitForText(detail, R.id.my_accept_order_status_editor, "已完成");
		// A finished order hides the upload-finish button.
		assertFalse(detail.findViewById(R.id.my_accept_upload_finish).isShown());

		todoList.performItemClick(todoList.getAdapter().getView(0, null, todoList), 0, 0);
		Intent open = waitForNextActivity(mine);
		assertStarted(AcceptOrderDetailActivity.class, open);
		assertEquals(todo, open.getStringExtra("no"));
		assertEquals(todoId, open.getIntExtra("acceptId", 0));
		detail = start(AcceptOrderDetailActivity.class, open);
		waitForText(detail, R.id.my_accept_order_status_editor, "未完成");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.my_accept_upload_finish).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.my_accept_order_fail_finish).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.my_accept_order_engineerremark_layout).getVisibility());
		assertTrue(detail.findViewById(R.id.my_accept_order_engineerremark_editor).isShown());
		// The remark from the uncomplete report is shown in the remark field after a label prefix.
		assertTrue(text(detail, R.id.my_accept_order_engineerremark_editor).contains("备注:等配件"));

		click(detail, R.id.my_accept_upload_finish);
		Intent report = waitForNextActivity(detail);
		assertStarted(AcceptOrderUnFinishedActivity.class, report);
		assertEquals(todo, report.getStringExtra("no"));
		assertEquals(todoId, report.getIntExtra("acceptId", 0));
		// Upload-finish hands the order number, accept id and status 2 to the report screen, and
		// the detail screen finishes.
		assertEquals(2, report.getIntExtra("status", 0));
		assertTrue(detail.isFinishing());
	}

	@Test
	public void ownerConfirmsAFinishedOrder() {
		String owner = loginNewUser();
		String finished = newOrder(owner, "finished"), confirmed = newOrder(owner, "confirmed");
		String engineer = loginNewUser();
		report("all-complete", finished, accept(finished, engineer), "", engineer);
		report("all-complete", confirmed, accept(confirmed, engineer), "", engineer);
		// "00-00" is the success flag in server replies. Confirming one order first moves it to
		// the done list, while the other stays to-do.
		assertEquals("00-00", call("auth/order/confirm", "{\"no\":\"" + confirmed + "\"}", owner).getString("flag"));
		// The owner's token is put back as the session, because the engineer logged in last.
		SaveSp.saveTokenID(app(), owner);
		ActivityController<MySendOrderActivity> opening = Robolectric.buildActivity(MySendOrderActivity.class).create().start();
		MySendOrderActivity mine = opening.get();
		click(mine, R.id.tab2_btn_send);
		opening.resume().visible();
		ListView todoList = waitForRows(mine, R.id.send_udno_list, "finished");
		waitForRows(mine, R.id.send_done_list, "confirmed");

		todoList.performItemClick(todoList.getAdapter().getView(0, null, todoList), 0, 0);
		Intent open = waitForNextActivity(mine);
		assertStarted(SendOrderDetailActivity.class, open);
		assertEquals(finished, open.getStringExtra("no"));
		SendOrderDetailActivity detail = start(SendOrderDetailActivity.class, open);
		waitFor(() -> detail.findViewById(R.id.my_send_order_accept_sure).getVisibility() == View.VISIBLE);
		click(detail, R.id.my_send_order_accept_sure);
		// Confirming goes through an alert dialog; its positive button sends the confirm and
		// closes the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(detail::isFinishing);
		// The owner's confirmation moves the order to status 4.
		assertEquals(4, detail(finished, owner).getIntValue("status"));
	}

	@Test
	public void detailScreensFollowTheOrderStatus() {
		String owner = loginNewUser();
		String no = newOrder(owner, "walk");
		String engineer = loginNewUser();
		String[] texts = { "等待接单", "未完成", "已完成", "已确认" };
		int acceptId = 0;
		// Each pass moves the order one status forward through server calls, then opens all three
		// detail screens afresh. acceptId stays 0 until status 2 and is passed to the accepted
		// screen even at status 1.
		for (int status = 1; status <= 4; status++) {
			if (status == 2) {
				acceptId = accept(no, engineer);
			} else if (status == 3) {
				report("all-complete", no, acceptId, "完成", engineer);
			} else if (status == 4) {
				call("auth/order/confirm", "{\"no\":\"" + no + "\"}", owner);
			}
			String expected = texts[status - 1];
			Activity task = start(TaskDetailActivity.class, withNo(TaskDetailActivity.class, no));
			waitForText(task, R.id.task_status_editor, expected);

			Activity accepted = start(AcceptOrderDetailActivity.class,
					withNo(AcceptOrderDetailActivity.class, no).putExtra("acceptId", acceptId));
			waitForText(accepted, R.id.my_accept_order_status_editor, expected);
			// Upload-finish and fail-finish are VISIBLE at statuses 1 and 2 and INVISIBLE at 3 and
			// 4.
			for (int button : new int[] { R.id.my_accept_upload_finish, R.id.my_accept_order_fail_finish }) {
				assertEquals(expected, status <= 2 ? View.VISIBLE : View.INVISIBLE,
						accepted.findViewById(button).getVisibility());
			}
			// The remark row is VISIBLE only at statuses 2 and 3, and GONE at 1 and 4.
			assertEquals(expected, status == 2 || status == 3 ? View.VISIBLE : View.GONE,
					accepted.findViewById(R.id.my_accept_order_engineerremark_layout).getVisibility());

			Activity sent = start(SendOrderDetailActivity.class, withNo(SendOrderDetailActivity.class, no));
			waitForText(sent, R.id.my_send_order_status_editor, expected);
			// The owner's accept button shows only at status 3, the one state where there is a
			// finished order to confirm.
			assertEquals(expected, status == 3 ? View.VISIBLE : View.GONE,
					sent.findViewById(R.id.my_send_order_accept_sure).getVisibility());
		}
	}

	@Test
	public void detailScreensStopTheirRequestQueuesWhenClosed() {
		// Only an order number is needed, because the screens are checked just for stopping their
		// queues when closed.
		String no = newOrder(loginNewUser(), "closed");
		assertQueueStopsWhenClosed(TaskDetailActivity.class, withNo(TaskDetailActivity.class, no));
		assertQueueStopsWhenClosed(AcceptOrderDetailActivity.class, withNo(AcceptOrderDetailActivity.class, no));
		assertQueueStopsWhenClosed(SendOrderDetailActivity.class, withNo(SendOrderDetailActivity.class, no));
	}

	private static Intent withNo(Class<?> screen, String no) {
		return new Intent(app(), screen).putExtra("no", no);
	}

	private static void waitForText(Activity activity, int id, String expected) {
		// Polls, because detail screens fill their fields only after the server replies.
		waitFor(() -> expected.equals(text(activity, id)));
	}

	/** Waits until the list holds one row showing this order name. */
	private static ListView waitForRows(Activity activity, int id, String name) {
		ListView list = (ListView) activity.findViewById(id);
		// Any second row in the list would keep this wait from ever succeeding.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(name, ((TextView) row.findViewById(R.id.my_send_undo_service_name)).getText().toString());
		return list;
	}

	private static JSONObject detail(String no, String token) {
		return call("auth/order/detail?no=" + no, null, token);
	}


	private static void report(String kind, String no, int acceptId, String remark, String token) {
		// kind picks the endpoint; these tests use uncomplete and all-complete. Every report must
		// return flag 00-00.
		JSONObject reply = call("auth/order/accept/" + kind,
				"{\"no\":\"" + no + "\",\"acceptId\":" + acceptId + ",\"remark\":\"" + remark + "\"}", token);
		assertEquals("00-00", reply.getString("flag"));
	}
}
