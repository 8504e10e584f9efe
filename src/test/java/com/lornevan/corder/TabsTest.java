/*
 * Checks IndexActivity under Robolectric: the tab buttons swap which of index.fragments is
 * showing, bt3 launches an activity instead, and back first returns to the home tab and only then
 * shows the exit prompt. It also matches the task hall's rows against the backend's open-order
 * list, and checks that a built activity sits in XiMingApplication.activities until it is
 * destroyed.
 */
package com.lornevan.corder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONArray;
import com.lornevan.corder.activity.IndexActivity;
import com.lornevan.corder.activity.NewTaskActivity;
import com.lornevan.corder.activity.TaskDetailActivity;
import com.lornevan.corder.app.XiMingApplication;
import com.lornevan.corder.adapter.TodayTaskListAdapter;
import com.lornevan.corder.fragment.HomeFragment;
import com.lornevan.corder.fragment.IndexPerson;
import com.lornevan.corder.fragment.KnowledgeCenterFragment;
import com.lornevan.corder.fragment.TaskCenterFragment;
import com.lornevan.corder.tools.SaveSp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class TabsTest extends AppTest {

	@Test
	public void tabsSwitchBackReturnsHomeAndAliasIsSet() {
		loginNewUser();
		IndexActivity index = start(IndexActivity.class);
		// Starting the screen sets the push alias to the saved Jiguang ID; the JPush stub keeps it
		// so it can be read back.
		assertEquals(SaveSp.getJiguangID(app()), JPushInterface.getAlias());

		click(index, R.id.bt2);
		assertShown(index, TaskCenterFragment.class);
		click(index, R.id.bt4);
		assertShown(index, KnowledgeCenterFragment.class);
		click(index, R.id.bt5);
		assertShown(index, IndexPerson.class);

		click(index, R.id.bt3);
		assertStarted(NewTaskActivity.class, shadowOf(index).getNextStartedActivity());

		// From another tab, back returns home and resets currentTab to 0 with no toast; the true
		// return means the key was taken.
		assertTrue(index.onKeyDown(KeyEvent.KEYCODE_BACK, back()));
		assertShown(index, HomeFragment.class);
		assertEquals(0, (int) ReflectionHelpers.getField(index, "currentTab"));
		assertNull(ShadowToast.getTextOfLatestToast());

		// A second back on the home tab only shows the exit prompt; the screen stays on home.
		assertTrue(index.onKeyDown(KeyEvent.KEYCODE_BACK, back()));
		assertEquals("再按一次退出资源云服", ShadowToast.getTextOfLatestToast());
		assertShown(index, HomeFragment.class);
	}

	@Test
	public void taskHallListsOpenOrdersAndOpensTheDetail() {
		String no = newOrder(loginNewUser(), "大厅工单");
		IndexActivity index = start(IndexActivity.class);
		click(index, R.id.bt2);
		shadowOf(Looper.getMainLooper()).idle();
		final ListView list = (ListView) index.findViewById(R.id.task_center_list);
		waitFor(() -> list.getAdapter() != null);

		// A 500-row page fetches the open orders in one call, so the whole list and its order can
		// be compared.
		JSONArray open = call("order/list-todo?pageNo=1&pageSize=500", null, null).getJSONArray("datas");
		List<String> expected = new ArrayList<String>();
		for (int i = 0; i < open.size(); i++) {
			expected.add(open.getJSONObject(i).getString("no"));
		}
		List<String> shown = new ArrayList<String>();
		TodayTaskListAdapter adapter = (TodayTaskListAdapter) list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			shown.add(adapter.arrayList.get(i).getNo());
		}
		assertEquals(expected, shown);

		int row = shown.indexOf(no);
		// The row index serves as both position and id.
		list.performItemClick(adapter.getView(row, null, list), row, row);
		Intent next = waitForNextActivity(index);
		assertStarted(TaskDetailActivity.class, next);
		assertEquals(no, next.getStringExtra("no"));
	}

	@Test
	public void closedMainScreenLeavesTheExitList() {
		loginNewUser();
		ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class).setup();
		assertTrue(XiMingApplication.activities.contains(controller.get()));
		// Lifecycle steps run in order; after destroy the screen must be gone from the list.
		controller.pause().stop().destroy();
		assertFalse(XiMingApplication.activities.contains(controller.get()));
	}

	private static KeyEvent back() {
		return new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
	}

	private static void assertShown(IndexActivity index, Class<? extends Fragment> shown) {
		// Draining the main looper commits pending fragment transactions before visibility is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : index.fragments) {
			if (f.getClass() == shown) {
				assertTrue(f.isVisible());
			} else {
				// Every other fragment must be either not added or hidden.
				assertFalse(f.isAdded() && !f.isHidden());
			}
		}
	}
}
