package com.lornevan.corder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.NoConnectionError;
import com.lornevan.corder.activity.IndexActivity;
import com.lornevan.corder.activity.NewTaskActivity;
import com.lornevan.corder.activity.NotificationCenterActivity;
import com.lornevan.corder.activity.TaskDetailActivity;
import com.lornevan.corder.adapter.TodayTaskListAdapter;
import com.lornevan.corder.fragment.HomeFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

public class HomeTest extends AppTest {

	@Test
	public void homeShowsBannerAndOrdersPullReloadsAndButtonsOpenScreens() {
		String token = loginNewUser();
		String first = newOrder(token, "首页工单");
		IndexActivity index = start(IndexActivity.class);
		final View banner = index.findViewById(R.id.banner);
		final View pullView = index.findViewById(R.id.task_list_latest);
		// The pull-to-refresh view holds the ListView as its first child.
		final ListView list = (ListView) ((ViewGroup) pullView).getChildAt(0);
		pull(pullView);

		List<String> images = new ArrayList<String>();
		JSONArray rows = call("banner/list?pageNo=1&pageSize=10", null, null).getJSONArray("datas");
		for (int i = 0; i < rows.size(); i++) {
			images.add(rows.getJSONObject(i).getString("img"));
		}
		// The server is expected to return three banner images.
		assertEquals(3, images.size());
		// Waits until the first order is listed, the banner holds the server's images in the same
		// order, and the header has left its refreshing text.
		waitFor(() -> shownNos(list).contains(first) && images.equals(ReflectionHelpers.getField(banner, "mImages"))
				&& !"正在刷新...".equals(header(pullView)));
		banner.performClick();
		// Clicking the banner must log the message for image 0.
		assertTrue(logged("你点了第0张轮播图"));

		assertEquals(openNos(), shownNos(list));
		final String second = newOrder(token, "下拉新单");
		pull(pullView);
		waitFor(() -> shownNos(list).contains(second));
		// After the second pull, the list must match the server's open orders exactly and in
		// order, now including the second order.
		assertEquals(openNos(), shownNos(list));

		// The ListView places one header row before the data, so data index i sits at adapter
		// position i + 1.
		int pos = shownNos(list).indexOf(first) + 1;
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		Intent next = waitForNextActivity(index);
		assertStarted(TaskDetailActivity.class, next);
		assertEquals(first, next.getStringExtra("no"));

		click(index, R.id.soft_debug);
		next = shadowOf(index).getNextStartedActivity();
		assertStarted(NewTaskActivity.class, next);
		// soft_debug must open NewTaskActivity with the int extra type set to 6.
		assertEquals(6, next.getIntExtra("type", 0));
		click(index, R.id.notice_left);
		assertStarted(NotificationCenterActivity.class, shadowOf(index).getNextStartedActivity());

		pull(pullView);
		((HomeFragment) index.fragments.get(0)).onErrorResponse(new NoConnectionError());
		assertNotEquals("正在刷新...", header(pullView));
	}

	private static String header(View pullView) {
		return ((TextView) ReflectionHelpers.getField(pullView, "mHeader")).getText().toString();
	}

	private static List<String> shownNos(ListView list) {
		List<String> nos = new ArrayList<String>();
		// Before any reply no adapter is set, so the result is an empty list.
		if (list.getAdapter() != null) {
			TodayTaskListAdapter adapter = (TodayTaskListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				nos.add(adapter.arrayList.get(i).getNo());
			}
		}
		return nos;
	}

	private static List<String> openNos() {
		List<String> nos = new ArrayList<String>();
		// Reads the open orders directly from the server, as the first page with a page size of
		// 500.
		JSONArray rows = call("order/list-todo?pageNo=1&pageSize=500", null, null).getJSONArray("datas");
		for (int i = 0; i < rows.size(); i++) {
			nos.add(rows.getJSONObject(i).getString("no"));
		}
		return nos;
	}

	private static void pull(View view) {
		long t = SystemClock.uptimeMillis();
		// A vertical drag at x 50: down at y 10, moves to 100 and then 300, and up at 300, which
		// is 290 pixels in total.
		int[][] moves = { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 100 }, { MotionEvent.ACTION_MOVE, 300 },
				{ MotionEvent.ACTION_UP, 300 } };
		for (int[] m : moves) {
			// The arguments are downTime, eventTime, action, x, y and metaState; every event
			// shares the same timestamp.
			MotionEvent e = MotionEvent.obtain(t, t, m[0], 50, m[1], 0);
			view.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/**
	 * Requires an exact match with a whole log message, not a substring.
	 */
	private static boolean logged(String msg) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (msg.equals(item.msg)) {
				return true;
			}
		}
		return false;
	}
}
