/*
 * Checks the new-task form. One test picks a project through the chooser screen, takes the time
 * from the picker dialog and sends, then reads the order back from the server to compare the three
 * type levels, project and time. Another starts the form with each preset "type" extra, 1 to 8,
 * and checks which option rows show and which labels start highlighted. It then shows that sending
 * is refused until a project result arrives. Results are replayed with request and result code 3,
 * which must match what NewTaskActivity expects.
 */
package com.lornevan.corder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lornevan.corder.activity.NewTaskActivity;
import com.lornevan.corder.activity.NewTaskChoseProjectActivity;
import com.lornevan.corder.bean.ProjectListBean1;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

public class NewTaskTest extends AppTest {

	/**
	 * Option rows in a fixed order. Index i in each visibility string of the preset test refers to
	 * ROWS[i].
	 */
	private static final int[] ROWS = { R.id.task_type01_layout, R.id.task_type02_layout, R.id.task_type03_layout,
			R.id.task_type04_layout, R.id.task_type3_layout, R.id.task_type12_1_layout, R.id.task_type12_2_layout };
	/**
	 * For preset type t, entry t-1 holds the two labels that must start with the pressed
	 * background.
	 */
	private static final int[][] PRESET = { { R.id.task_install_debug, R.id.task_install_equip_store },
			{ R.id.task_install_debug, R.id.task_install_soft_develop },
			{ R.id.task_install_debug, R.id.task_install_project_imple }, { R.id.task_fault_hand, R.id.task_falt_replace },
			{ R.id.task_fault_hand, R.id.task_falt_trouble }, { R.id.task_fault_hand, R.id.task_falt_debug },
			{ R.id.task_equip_deal, R.id.task_equip_room }, { R.id.task_train, R.id.task_train_offline } };

	@Test
	public void newTaskWithPickedProjectAndTimeReachesTheServer() {
		String token = loginNewUser();
		NewTaskActivity task = start(NewTaskActivity.class);
		click(task, R.id.task_install_debug);
		click(task, R.id.task_install_soft_develop);
		// Three clicks choose the first, second and third level. The server later returns them as
		// type1, type2 and type3, so the click order fixes the expected path.
		click(task, R.id.task_type12_database);

		click(task, R.id.add_task_project_spinner);
		IntentForResult pick = shadowOf(task).getNextStartedActivityForResult();
		assertEquals(3, pick.requestCode);
		assertStarted(NewTaskChoseProjectActivity.class, pick.intent);
		NewTaskChoseProjectActivity chooser = start(NewTaskChoseProjectActivity.class, pick.intent);
		final ListView list = (ListView) chooser.findViewById(R.id.choose_project_list);
		// The chooser fills its list asynchronously; four projects are expected before any search.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		type(chooser, R.id.choose_project_search_editortext, "滨江");
		click(chooser, R.id.choose_project_search_button);
		// The keyword search narrows the list to two entries. The first is picked and must come
		// back as id 1.
		waitFor(() -> list.getAdapter().getCount() == 2);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		click(chooser, R.id.choose_project_sure);
		assertTrue(chooser.isFinishing());
		assertEquals(3, shadowOf(chooser).getResultCode());
		Intent result = shadowOf(chooser).getResultIntent();
		assertEquals(1, ((ProjectListBean1) result.getSerializableExtra("projectbean")).getId());
		// The chooser's result is replayed into the task screen with the original request intent
		// and code 3. This is what sets the spinner text to the project name.
		shadowOf(task).receiveResult(pick.intent, 3, result);
		assertEquals("滨江花园物业维保", text(task, R.id.add_task_project_spinner));

		click(task, R.id.add_task_service_time_editor);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Accepting the picker's defaults fills the field. The regex fixes only the yyyy-MM-dd
		// HH:mm format, not the value.
		waitFor(() -> !text(task, R.id.add_task_service_time_editor).isEmpty());
		String time = text(task, R.id.add_task_service_time_editor);
		assertTrue(time, time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));

		// A nanoTime suffix keeps the name unique, so orderNo finds exactly this order among the
		// waiting ones.
		String name = "nt" + System.nanoTime();
		type(task, R.id.add_task_name_editor, name);
		type(task, R.id.add_task_service_address_editor, "B路2号");
		type(task, R.id.add_task_profile_editor, "装数据库");
		click(task, R.id.add_task_sure);
		waitForToast("新建成功，请返回任务大厅");
		assertTrue(task.isFinishing());

		// The created order is read back with the creator's token and compared with the choices
		// made above.
		JSONObject order = call("auth/order/detail?no=" + orderNo(name), null, token);
		assertEquals("安装调试/软件布署/数据库",
				order.getString("type1") + "/" + order.getString("type2") + "/" + order.getString("type3"));
		assertEquals("滨江花园物业维保", order.getString("projectName"));
		assertEquals(time, order.getString("serviceTime"));
	}

	@Test
	public void projectChooserStopsItsRequestQueueWhenClosed() {
		loginNewUser();
		assertQueueStopsWhenClosed(NewTaskChoseProjectActivity.class, new Intent(app(), NewTaskChoseProjectActivity.class));
	}

	@Test
	public void presetTypesShowTheirRowsAndSendNeedsAProject() {
		// One string per type 1 to 8, one character per ROWS entry, where '1' means shown. For
		// example, type 2, "1000111", shows the first row and the last three.
		String[] shown = { "1000100", "1000111", "1000111", "0100100", "0100111", "0100111", "0010000", "0001000" };
		for (int type = 1; type <= 8; type++) {
			NewTaskActivity task = start(NewTaskActivity.class,
					new Intent(app(), NewTaskActivity.class).putExtra("type", type));
			for (int row = 0; row < ROWS.length; row++) {
				assertEquals("type " + type + " row " + row, shown[type - 1].charAt(row) == '1',
						task.findViewById(ROWS[row]).isShown());
			}
			for (int label : PRESET[type - 1]) {
				assertEquals(R.drawable.task_type_press,
						shadowOf(task.findViewById(label).getBackground()).getCreatedFromResId());
			}
		}

		// Type 8 with time, address, profile and name filled but no project; the first send must
		// be refused with the fill-in toast.
		String token = loginNewUser();
		NewTaskActivity task = start(NewTaskActivity.class, new Intent(app(), NewTaskActivity.class).putExtra("type", 8));
		String name = "np" + System.nanoTime();
		type(task, R.id.add_task_name_editor, name);
		type(task, R.id.add_task_service_time_editor, "2030-02-03 10:00");
		type(task, R.id.add_task_service_address_editor, "C路3号");
		type(task, R.id.add_task_profile_editor, "培训");
		click(task, R.id.add_task_sure);
		waitForToast("请完整填写");

		ProjectListBean1 project = new ProjectListBean1();
		project.setId(1);
		project.setName("滨江花园物业维保");
		click(task, R.id.add_task_project_spinner);
		// The project arrives without opening the chooser. A bean with id 1 is returned as result
		// code 3 to the intent the spinner click started.
		shadowOf(task).receiveResult(shadowOf(task).getNextStartedActivity(), 3,
				new Intent().putExtra("projectbean", project));
		click(task, R.id.add_task_sure);
		waitForToast("新建成功，请返回任务大厅");
		JSONObject order = call("auth/order/detail?no=" + orderNo(name), null, token);
		// Type 8 presets only two levels, so type3 is null and is concatenated as the text null.
		assertEquals("培训服务/离线培训/null",
				order.getString("type1") + "/" + order.getString("type2") + "/" + order.getString("type3"));
	}

	/** The no of the only waiting order with this name. */
	private static String orderNo(String name) {
		// One page of up to 500 waiting orders, read without a token; an order beyond that page
		// would not be found.
		JSONArray rows = call("order/list-todo?pageNo=1&pageSize=500", null, null).getJSONArray("datas");
		String no = null;
		for (int i = 0; i < rows.size(); i++) {
			if (name.equals(rows.getJSONObject(i).getString("name"))) {
				// A second row with the same name fails here, and no row at all fails the check
				// after the loop.
				assertEquals(null, no);
				no = rows.getJSONObject(i).getString("no");
			}
		}
		assertTrue(no != null);
		return no;
	}
}
