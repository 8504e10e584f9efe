/*
 * Shows one notification's title, time and body, fetched by the id the list screen puts in the
 * "id" extra. onCreate binds the text views, reads the id and only then sends the request, so the
 * views exist before any reply can fill them. If the extra is missing, id stays at -1, no request
 * is sent and the screen stays empty. fastjson parses the reply; on the "00-00" flag its fields go
 * into the three text views, and other flags appear as a toast.
 */
package com.lornevan.corder.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.lornevan.corder.R;
import com.lornevan.corder.app.ConstantUrl;
import com.lornevan.corder.app.RequestHelper;
import com.lornevan.corder.app.RequestHelper.REQ_TYPE;
import com.lornevan.corder.bean.NotificationDetailBean;

import org.json.JSONObject;

public class NotificationDetailActivity extends Activity implements Listener<JSONObject>, ErrorListener {

	public static final String TAG = "NotificationDetailActivity";

	private RequestQueue mQueue;// volley的请求队列

	private REQ_TYPE currentRequest = REQ_TYPE.Notification_Detail;

	private TextView notification_detail_name, notification_detail_time;
	private TextView notification_detail_body;
	private NotificationDetailBean mNotificationDetailBean;

	/**
	 * -1 marks that no id was passed; onCreate skips the request while the field holds it.
	 */
	private int id = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_detail);
		

		mQueue = Volley.newRequestQueue(getApplicationContext());
		mQueue.start();
		initPage();
		// getPassData writes the field itself and also returns it, so this assignment stores the
		// same value again.
		id = getPassData();
		
		if(id!=-1){
			getNotificationDetailFromServer();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mQueue.cancelAll(this);
		mQueue.stop();
	}

	// 从上一个activity获取传递的数据
	private int getPassData() {
		Intent intent = getIntent();
		if (intent != null) {
			// getIntExtra returns the default -1 when the "id" extra is absent.
			id=intent.getIntExtra("id", -1);

		}
		return id;
	}

	// 获取通知详情
	private void getNotificationDetailFromServer() {
		// Set before sending so onResponse treats the reply as a notification detail.
		currentRequest = REQ_TYPE.Notification_Detail;

		JsonRequest<JSONObject> jsonRequest = RequestHelper.createJsonRequest(NotificationDetailActivity.this,
				REQ_TYPE.Notification_Detail, null, 0, Integer.toString(id), this, this);
		Log.i(TAG, jsonRequest.getUrl());
		addToRequestQueue(jsonRequest);
	}

	private void initPage() {
		notification_detail_name = (TextView) findViewById(R.id.notification_detail_name);
		notification_detail_time = (TextView) findViewById(R.id.notification_detail_time);
		notification_detail_body = (TextView) findViewById(R.id.notification_detail_body);

	}

	private void addToRequestQueue(JsonRequest jsonRequest) {
		if (mQueue != null) {
			jsonRequest.setRetryPolicy(new DefaultRetryPolicy(ConstantUrl.VOLLEY_TIMEOUT, ConstantUrl.VOLLEY_RETRY_TIMES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			// The tag lets onDestroy cancel this request if the screen closes before the reply
			// arrives.
			jsonRequest.setTag(this);
			mQueue.add(jsonRequest);
		} else {
			Log.e(TAG, "RequestQueue is null.");
		}
	}

	@Override
	public void onErrorResponse(VolleyError volleyError) {
		if (volleyError.getMessage() != null) {
			Toast.makeText(this, volleyError.getMessage(), Toast.LENGTH_SHORT).show();
			Log.i(TAG, volleyError.getMessage());
		} else {
			Toast.makeText(this, volleyError.toString(), Toast.LENGTH_SHORT).show();
			Log.i(TAG, volleyError.toString());
		}

	}

	@Override
	public void onResponse(JSONObject jsonObject) {
		Log.i(TAG, jsonObject.toString());
		if (currentRequest == REQ_TYPE.Notification_Detail) {
			mNotificationDetailBean = JSON.parseObject(jsonObject.toString(), NotificationDetailBean.class);
			// On success the msg field holds the notification body; on any other flag the same
			// field is shown as the error text.
			if (mNotificationDetailBean.getFlag().equals("00-00")) {
				notification_detail_name.setText(mNotificationDetailBean.getTitle());
				notification_detail_time.setText(mNotificationDetailBean.getCreateTime());
				notification_detail_body.setText(mNotificationDetailBean.getMsg());
			} else {
				Toast.makeText(this, mNotificationDetailBean.getMsg(), Toast.LENGTH_LONG).show();
			}
		}

	}
}
