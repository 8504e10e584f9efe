/*
 * Checks the notification centre and detail screens against messages fetched from the server with
 * the same token. The server list is the reference: row count, each row title, the id passed to
 * the detail screen, and the detail title, time and body. Other tests cover the toast shown when
 * the token is refused, request queues stopping on close, and how MyReceiver handles an opened
 * notification versus a custom message.
 */
package com.lornevan.corder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lornevan.corder.activity.NotificationCenterActivity;
import com.lornevan.corder.activity.NotificationDetailActivity;
import com.lornevan.corder.app.MyReceiver;
import com.lornevan.corder.tools.SaveSp;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class NotificationTest extends AppTest {

	@Test
	public void centreListsMessagesAndDetailShowsTheText() {
		String token = loginNewUser();
		// A page size of 500 lets one server page cover every row the screen shows. The row-by-row
		// comparison assumes the screen keeps the server's order.
		JSONArray messages = call("auth/message/list?pageNo=1&pageSize=500", null, token).getJSONArray("datas");
		NotificationCenterActivity centre = start(NotificationCenterActivity.class);
		final ListView list = (ListView) centre.findViewById(R.id.notification_list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(messages.size(), list.getAdapter().getCount());
		for (int i = 0; i < messages.size(); i++) {
			TextView title = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.notification_item_title);
			assertEquals(messages.getJSONObject(i).getString("title"), title.getText().toString());
		}

		// Opening position 1 needs at least two messages for a freshly registered user. The
		// clicked row's id must reach the detail screen as the "id" extra.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent next = waitForNextActivity(centre);
		assertStarted(NotificationDetailActivity.class, next);
		int id = messages.getJSONObject(1).getIntValue("id");
		assertEquals(id, next.getIntExtra("id", -1));

		JSONObject detail = call("auth/message/detail?id=" + id, null, token);
		final NotificationDetailActivity page = start(NotificationDetailActivity.class, next);
		// The detail fills in after its server reply. Waiting on the body assumes the name and
		// time are set from the same reply.
		waitFor(() -> !text(page, R.id.notification_detail_body).isEmpty());
		assertEquals(detail.getString("title"), text(page, R.id.notification_detail_name));
		assertEquals(detail.getString("createTime"), text(page, R.id.notification_detail_time));
		assertEquals(detail.getString("msg"), text(page, R.id.notification_detail_body));
	}

	@Test
	public void refusedListShowsTheServersMessage() {
		// An unknown token makes the list request fail, and the screen shows the server's message
		// as a toast.
		SaveSp.saveTokenID(app(), "no-such-token");
		start(NotificationCenterActivity.class);
		waitForToast("登录超时");
	}

	@Test
	public void screensStopTheirRequestQueuesWhenClosed() {
		loginNewUser();
		assertQueueStopsWhenClosed(NotificationCenterActivity.class, new Intent(app(), NotificationCenterActivity.class));
		assertQueueStopsWhenClosed(NotificationDetailActivity.class,
				new Intent(app(), NotificationDetailActivity.class).putExtra("id", 1));
	}

	@Test
	public void openedPushOpensTheCentreOtherPushesAreLogged() {
		Application app = (Application) app();
		Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		opened.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
		opened.putExtra(JPushInterface.EXTRA_EXTRA, "{\"no\":\"CO1\"}");
		// The receiver is called directly with the application as context. The centre intent it
		// starts must carry FLAG_ACTIVITY_NEW_TASK and pass on notification id 7.
		new MyReceiver().onReceive(app, opened);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertStarted(NotificationCenterActivity.class, next);
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals(7, next.getIntExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 0));

		Intent message = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		message.putExtra(JPushInterface.EXTRA_MESSAGE, "停机检修");
		new MyReceiver().onReceive(app, message);
		// A custom message starts no activity. Its only effect checked here is a log line
		// containing the message text, found by scanning every captured log.
		assertNull(shadowOf(app).getNextStartedActivity());
		boolean logged = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			logged |= item.msg.equals("[MyReceiver] 接收到推送下来的自定义消息: 停机检修");
		}
		assertTrue(logged);
	}
}
