/*
 * Shows one order that this user sent, looked up by the number in the launching intent, and lets
 * the user confirm that the work is done. onCreate starts the queue, binds the views and asks for
 * the detail only when a number was passed. The confirm button opens a dialog, and its positive
 * choice posts the confirm request. Here currentRequest is set when each request is sent, and the
 * activity itself listens for both replies. So onResponse reads each reply according to the most
 * recently sent request. A successful confirmation closes the screen, and failures show the
 * server's message or the Volley error.
 */
package com.lornevan.corder.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class SendOrderDetailActivity extends Activity implements
		View.OnClickListener, Response.Listener<JSONObject>, Response.ErrorListener {
	public static final String TAG = "SendOrderDetailActivity";
	private TextView my_send_order_no_editor;
	private TextView my_send_order_time_editor;
	private TextView my_send_order_status_editor;
	private TextView my_send_order_engineer_editor;
	private TextView my_send_order_name_editor;
	private TextView my_send_order_type_editor;
	private TextView my_send_order_service_time_editor;
	private TextView my_send_order_service_address_editor;
	private EditText my_send_order_profile_editor;
	private Button my_send_order_accept_sure;

	private TaskDetailBean mTaskDetailBean;
	private AcceptTaskBean mAcceptTaskBean;

	private RequestQueue mQueue;
	/**
	 * Holds the type of the most recently sent request, not the one that last replied.
	 * getTaskDetailFromServer and confirmMyOrderFinish set it before queuing.
	 */
	private REQ_TYPE currentRequest = REQ_TYPE.Task_Detail;
	/**
	 * The order number from the intent's "no" extra. It is passed to the detail request as the
	 * fifth argument of createJsonRequest and sent as "no" in the confirm body.
	 */
	private String mpassNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_send_order_detail);

		mQueue = Volley.newRequestQueue(this.getApplicationContext());
		mQueue.start();
		initPage();
		// Without a "no" extra nothing is fetched, so the views keep whatever the layout gives
		// them.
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
	 * Clears mpassNo first, then reads the "no" extra and casts it to String. A missing extra
	 * leaves it null, and an extra of another type throws ClassCastException.
	 */
	private String getPassData() {
		mpassNo = null;
		Intent myIntent = getIntent();
		if (myIntent != null) {
			mpassNo = (String) myIntent.getSerializableExtra("no");
			// Stores 0 through SaveSp.saveAcceptID whenever an intent exists, even when it has no
			// "no" extra.
			SaveSp.saveAcceptID(SendOrderDetailActivity.this, 0);
		}
		return mpassNo;
	}

	private void getTaskDetailFromServer() {
		// Must be set before queuing: onResponse reads it when the reply arrives, and this
		// request's listener is the activity itself.
		currentRequest = REQ_TYPE.Task_Detail;
		JsonRequest<JSONObject> taskDetailJsonRequest = RequestHelper
				.createJsonRequest(this, REQ_TYPE.Task_Detail, null, 0, mpassNo, this, this);
		Log.i(TAG, taskDetailJsonRequest.getUrl());
		addToRequestQueue(taskDetailJsonRequest);
	}

	private void confirmMyOrderFinish() {
		// Replaces the Task_Detail value, so any reply that arrives after this point is parsed as
		// a confirm reply.
		currentRequest = REQ_TYPE.Confirm_Finish;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("no", mpassNo);
		JsonRequest<JSONObject> confirmJsonRequest = RequestHelper
				.createJsonRequest(this, REQ_TYPE.Confirm_Finish, map, 0, "s", this,
						this);
		Log.i(TAG, confirmJsonRequest.getUrl());
		addToRequestQueue(confirmJsonRequest);
	}

	private void initPage() {
		my_send_order_no_editor = (TextView) findViewById(R.id.my_send_order_no_editor);
		my_send_order_time_editor = (TextView) findViewById(R.id.my_send_order_time_editor);
		my_send_order_status_editor = (TextView) findViewById(R.id.my_send_order_status_editor);
		my_send_order_engineer_editor = (TextView) findViewById(R.id.my_send_order_engineer_editor);
		my_send_order_name_editor = (TextView) findViewById(R.id.my_send_order_name_editor);
		my_send_order_type_editor = (TextView) findViewById(R.id.my_send_order_type_editor);
		my_send_order_service_time_editor = (TextView) findViewById(R.id.my_send_order_service_time_editor);
		my_send_order_service_address_editor = (TextView) findViewById(R.id.my_send_order_service_address_editor);
		my_send_order_profile_editor = (EditText) findViewById(R.id.my_send_order_profile_editor);
		my_send_order_accept_sure = (Button) findViewById(R.id.my_send_order_accept_sure);
		my_send_order_accept_sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Nothing is sent until the user picks the positive button in the dialog.
		case R.id.my_send_order_accept_sure:
			showNormalDialog();
			break;
		}
	}

	private void showNormalDialog() {
		final AlertDialog.Builder normalDialog = new AlertDialog.Builder(
				SendOrderDetailActivity.this);
		normalDialog.setTitle("提示");
		normalDialog.setMessage("确认工程师已经完成您的订单要求？");
		// The empty listener just lets the dialog close, and no request is sent.
		normalDialog.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		normalDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Runs on the main thread, like every dialog button callback, so it can
						// safely write currentRequest, which onResponse reads.
						confirmMyOrderFinish();
					}
				});
		// 显示
		normalDialog.show();
	}

	/**
	 * Adds the specified request to the request queue.
	 */
	private void addToRequestQueue(JsonRequest request) {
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
				my_send_order_no_editor.setText(mTaskDetailBean.getNo());
				my_send_order_time_editor.setText(mTaskDetailBean
						.getCreateTime());

				// The colour is set for every status, including values that match no branch below.
				my_send_order_status_editor.setTextColor(0xff4876ff);
				// Statuses 1 to 4 each get a label. Any other value keeps the text the view
				// already had. Only status 3 makes the confirm button visible, and no branch hides
				// it again.
				if (mTaskDetailBean.getStatus() == 1) {
					my_send_order_status_editor.setText("等待接单");
				} else if (mTaskDetailBean.getStatus() == 2) {
					my_send_order_status_editor.setText("未完成");
				} else if (mTaskDetailBean.getStatus() == 3) {
					my_send_order_status_editor.setText("已完成");
					my_send_order_accept_sure.setVisibility(View.VISIBLE);
				} else if (mTaskDetailBean.getStatus() == 4) {
					my_send_order_status_editor.setText("已确认");
				}

				// A null or empty engineer name shows the placeholder label instead.
				if (mTaskDetailBean.getEngineerName() == null
						|| mTaskDetailBean.getEngineerName().equals("")) {
					my_send_order_engineer_editor.setText("工程师");
				} else
					my_send_order_engineer_editor.setText(mTaskDetailBean
							.getEngineerName());

				my_send_order_name_editor.setText(mTaskDetailBean.getName());
				// Each non-null part is added, with "/" after type1 and type2. For example, "A",
				// "B" and null give "A/B/", and "A", "B" and "C" give "A/B/C".
				StringBuilder sb = new StringBuilder();
				if (mTaskDetailBean.getType1() != null)
					sb.append(mTaskDetailBean.getType1() + "/");
				if (mTaskDetailBean.getType2() != null)
					sb.append(mTaskDetailBean.getType2() + "/");
				if (mTaskDetailBean.getType3() != null)
					sb.append(mTaskDetailBean.getType3());
				my_send_order_type_editor.setText(sb.toString());
				my_send_order_service_time_editor.setText(mTaskDetailBean
						.getServiceTime());
				my_send_order_service_address_editor.setText(mTaskDetailBean
						.getAddress());
				if (mTaskDetailBean.getRemarks() != null)
					my_send_order_profile_editor.setText(mTaskDetailBean
							.getContent());
				else
					my_send_order_profile_editor.setText(mTaskDetailBean
							.getContent());

			} else {
				// A flag other than "00-00" shows the server's msg, and the fields keep their
				// earlier values.
				Toast.makeText(SendOrderDetailActivity.this,
						mTaskDetailBean.getMsg(), Toast.LENGTH_LONG).show();
			}
		} else if (currentRequest == REQ_TYPE.Confirm_Finish) {
			mAcceptTaskBean = JSON.parseObject(jresponse.toString(),
					AcceptTaskBean.class);

			// On success the screen closes. On failure it stays open, so the user can confirm
			// again.
			if (mAcceptTaskBean.getFlag().equals("00-00")) {
				finish();
			} else {
				Toast.makeText(this, mAcceptTaskBean.getMsg(), Toast.LENGTH_LONG)
						.show();
			}
		}
	}
}
