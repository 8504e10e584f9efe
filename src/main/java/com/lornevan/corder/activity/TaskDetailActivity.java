/*
 * Loads one task by the number passed in the intent and lets the engineer accept it with a single
 * tap. onCreate starts the queue, binds the views and asks for the detail only when a "no" extra
 * is present. The accept button posts the same number at once, with no confirmation step. A
 * successful accept closes the screen. A detail reply whose flag is "88-88" clears the saved token
 * and sends the user to LoginActivity. Volley errors from either request end in one toast.
 */
package com.lornevan.corder.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.lornevan.corder.R;
import com.lornevan.corder.app.ConstantUrl;
import com.lornevan.corder.app.RequestHelper;
import com.lornevan.corder.app.RequestHelper.REQ_TYPE;
import com.lornevan.corder.bean.AcceptTaskBean;
import com.lornevan.corder.bean.TaskDetailBean;
import com.lornevan.corder.tools.SaveSp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shows one task's detail and lets the engineer accept it. Both replies share one listener and are
 * told apart by currentRequest, which each reply sets to its own request's type.
 */
public class TaskDetailActivity extends Activity implements View.OnClickListener,
		Response.Listener<JSONObject>, Response.ErrorListener {
	public static final String TAG = "TaskDetailActivity";
	private TextView task_no_editor;
	private TextView send_time_editor;
	private TextView task_status_editor;
	private TextView task_name_editor;
	private TextView task_type_editor;
	private TextView task_service_time_editor;
	private TextView task_service_address_editor;
	private TextView task_profile_editor;
	private Button task_accept_sure;

	private TaskDetailBean mTaskDetailBean;
	private AcceptTaskBean mAcceptTaskBean;

	private RequestQueue mQueue;
	/**
	 * Starts as Task_Detail. After that, each reply's lambda overwrites it with its own type just
	 * before calling onResponse.
	 */
	private REQ_TYPE currentRequest = REQ_TYPE.Task_Detail;
	private String mpassNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_detail);

		mQueue = Volley.newRequestQueue(this.getApplicationContext());
		mQueue.start();
		initPage();
		if (getPassData() != null) {
			getTaskDetailFromServer();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mQueue.cancelAll(this);
		mQueue.stop();
	}

	/**
	 * Resets mpassNo, then reads the "no" extra as a String. A missing extra leaves it null, and
	 * in that case onCreate sends no detail request.
	 */
	private String getPassData() {
		mpassNo = null;
		Intent myIntent = getIntent();
		if (myIntent != null) {
			mpassNo = (String) myIntent.getSerializableExtra("no");
		}
		return mpassNo;
	}

	private void getTaskDetailFromServer() {
		JsonRequest<JSONObject> taskDetailJsonRequest = RequestHelper
				.createJsonRequest(this, REQ_TYPE.Task_Detail, null, 0, mpassNo, response -> {
					// Set inside the reply lambda, so the value always matches the request this
					// reply answers, whatever was sent after it.
					currentRequest = REQ_TYPE.Task_Detail;
					onResponse((JSONObject) response);
				}, this);
		Log.i(TAG, taskDetailJsonRequest.getUrl());
		addToRequestQueue(taskDetailJsonRequest);
	}

	private void acceptTaskFromServer() {
		// The body carries only the task number, which is the same mpassNo that the detail request
		// used.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("no", mpassNo);
		JsonRequest<JSONObject> acceptSureJsonRequest = RequestHelper
				.createJsonRequest(this, REQ_TYPE.Task_Accept_Sure, map, 0, "s",
						response -> {
							currentRequest = REQ_TYPE.Task_Accept_Sure;
							onResponse((JSONObject) response);
						}, this);
		Log.i(TAG, acceptSureJsonRequest.getUrl());
		addToRequestQueue(acceptSureJsonRequest);
	}

	private void initPage() {
		task_no_editor = (TextView) findViewById(R.id.task_no_editor);
		send_time_editor = (TextView) findViewById(R.id.send_time_editor);
		task_status_editor = (TextView) findViewById(R.id.task_status_editor);
		task_name_editor = (TextView) findViewById(R.id.task_name_editor);
		task_type_editor = (TextView) findViewById(R.id.task_type_editor);
		task_service_time_editor = (TextView) findViewById(R.id.task_service_time_editor);
		task_service_address_editor = (TextView) findViewById(R.id.task_service_address_editor);
		task_profile_editor = (TextView) findViewById(R.id.task_profile_editor);
		task_accept_sure = (Button) findViewById(R.id.task_accept_sure);
		task_accept_sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.task_accept_sure:
			// Each tap sends a new accept request right away; repeated taps queue repeated
			// requests.
			acceptTaskFromServer();
			break;
		}
	}

	/**
	 * Adds the specified request to the request queue.
	 */
	private void addToRequestQueue(JsonRequest request) {
		// All requests share the ConstantUrl timeout and retry count, and the tag lets onDestroy
		// cancel them. If the queue is null, the request is only logged and never sent.
		if (mQueue != null) {
			request.setRetryPolicy(new DefaultRetryPolicy(
					ConstantUrl.VOLLEY_TIMEOUT, ConstantUrl.VOLLEY_RETRY_TIMES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			request.setTag(this);
			mQueue.add(request);
		} else {
			Log.e(TAG, "RequestQueue is null.");
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (error.getMessage() != null) {
			Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
			Log.i(TAG, error.getMessage());
		} else {
			Toast.makeText(this, error.toString(), Toast.LENGTH_SHORT).show();
			Log.i(TAG, error.toString());
		}

	}

	@Override
	public void onResponse(JSONObject jresponse) {
		Log.i(TAG, jresponse.toString());
		if (currentRequest == REQ_TYPE.Task_Detail) {
			mTaskDetailBean = JSON.parseObject(jresponse.toString(),
					TaskDetailBean.class);

			if (mTaskDetailBean.getFlag().equals("00-00")) {
				task_no_editor.setText(mTaskDetailBean.getNo());
				send_time_editor.setText(mTaskDetailBean.getCreateTime());

				// Statuses 1 to 4 each get a label. Any other value keeps the text the view
				// already had.
				if (mTaskDetailBean.getStatus() == 1) {
					task_status_editor.setText("等待接单");
				} else if (mTaskDetailBean.getStatus() == 2) {
					task_status_editor.setText("未完成");
				} else if (mTaskDetailBean.getStatus() == 3) {
					task_status_editor.setText("已完成");
				} else if (mTaskDetailBean.getStatus() == 4) {
					task_status_editor.setText("已确认");
				}

				task_name_editor.setText(mTaskDetailBean.getName());
				// type1 and type2 are always joined with "/", and type3 is added only when it is
				// not null. For example, "A", "B" and null give "A/B", and "A", "B" and "C" give
				// "A/B/C".
				task_type_editor.setText(mTaskDetailBean.getType1() + "/"
						+ mTaskDetailBean.getType2()
						+ (mTaskDetailBean.getType3() == null ? "" : "/" + mTaskDetailBean.getType3()));
				task_service_time_editor.setText(mTaskDetailBean
						.getServiceTime());
				task_service_address_editor.setText(mTaskDetailBean
						.getAddress());
				task_profile_editor.setText(mTaskDetailBean.getContent());

			} else if (mTaskDetailBean.getFlag().equals("88-88")) {
				// The "88-88" flag is handled as an expired login. The saved token is replaced
				// with an empty string, then the login screen opens and this screen closes.
				Toast.makeText(this, "登录超时，请重新登录", Toast.LENGTH_LONG).show();
				SaveSp.saveTokenID(TaskDetailActivity.this, "");
				Intent myIntent = new Intent(this, LoginActivity.class);
				startActivity(myIntent);
				finish();
			} else {
				Toast.makeText(TaskDetailActivity.this,
						mTaskDetailBean.getMsg(), Toast.LENGTH_LONG)
						.show();
			}
		} else if (currentRequest == REQ_TYPE.Task_Accept_Sure) {
			mAcceptTaskBean = JSON.parseObject(jresponse.toString(),
					AcceptTaskBean.class);

			// Success closes the screen. Any other flag shows the server's msg and keeps the task
			// open, so the user can accept again.
			if (mAcceptTaskBean.getFlag().equals("00-00")) {
				finish();
			} else {
				Toast.makeText(this, mAcceptTaskBean.getMsg(), Toast.LENGTH_LONG)
						.show();
			}
		}
	}
}
