/*
 * Lists the user's notifications and opens the detail screen for a tapped one. initPage requests
 * the list once, right after binding the views. fastjson parses the reply into
 * NotificationListBean, and on the "00-00" flag its datas become a new adapter on the ListView.
 * Tapping a row sends that row's notification id to NotificationDetailActivity as the "id" extra,
 * and that id drives the detail request. Volley errors and non-success flags appear as toasts.
 */
package com.lornevan.corder.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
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
import com.lornevan.corder.adapter.NotificationListAdapter;
import com.lornevan.corder.app.ConstantUrl;
import com.lornevan.corder.app.RequestHelper;
import com.lornevan.corder.app.RequestHelper.REQ_TYPE;
import com.lornevan.corder.bean.NotificationListBean;
import com.lornevan.corder.bean.NotificationListBean1;

import java.util.ArrayList;

import org.json.JSONObject;

public class NotificationCenterActivity extends Activity implements Listener<JSONObject>, ErrorListener {

	public static final String TAG = "NotificationCenterActivity";

	private RequestQueue mQueue;// volley的请求队列

	private REQ_TYPE currentRequest = REQ_TYPE.Notification_List;

	private ListView notification_list;
	private NotificationListAdapter mNotificationListAdapter;
	private NotificationListBean mNotificationListBean;
	private NotificationListBean1 mNotificationListBean1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_center);
		// The queue is created before initPage because initPage sends the list request through it
		// right away.
		mQueue = Volley.newRequestQueue(getApplicationContext());
		mQueue.start();
		initPage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mQueue.cancelAll(this);
		mQueue.stop();
	}

	private void initPage() {

		notification_list = (ListView) findViewById(R.id.notification_list);
		notification_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// 传递通知id过去
				Intent intent = new Intent(getApplicationContext(), NotificationDetailActivity.class);
				// The id is read from the adapter's current list at the tapped position. The
				// adapter is set only after a successful reply, so rows can be tapped only once it
				// exists.
				int id = mNotificationListAdapter.arrayList.get(arg2).getId();
				intent.putExtra("id", id);
				startActivity(intent);
			}
		});
		// Called after the click listener is installed, so the list starts loading as soon as the
		// screen is built.
		getNotificationFromServer();
	}

	/**
	 * 获取通知列表
	 */
	private void getNotificationFromServer() {
		// Marks the request type so onResponse parses the next reply as a notification list.
		currentRequest = REQ_TYPE.Notification_List;
		JsonRequest<JSONObject> jsonRequest = RequestHelper.createJsonRequest(NotificationCenterActivity.this,
				REQ_TYPE.Notification_List, null, 0, "s", this, this);
		Log.i(TAG, jsonRequest.getUrl());
		addToRequestQueue(jsonRequest);
	}

	private void addToRequestQueue(JsonRequest jsonRequest) {
		if (mQueue != null) {
			jsonRequest.setRetryPolicy(new DefaultRetryPolicy(ConstantUrl.VOLLEY_TIMEOUT, ConstantUrl.VOLLEY_RETRY_TIMES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			// Tagging with the activity lets onDestroy cancel exactly this screen's pending
			// requests.
			jsonRequest.setTag(this);
			mQueue.add(jsonRequest);
		} else {
			Log.e(TAG, "RequestQueue is null.");
		}
	}

	@Override
	public void onErrorResponse(VolleyError volleyError) {
		// If getMessage() is null, the toast falls back to toString(), which gives the class name
		// for a Throwable with no message.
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
		if (currentRequest == REQ_TYPE.Notification_List) {
			mNotificationListBean = JSON.parseObject(jsonObject.toString(), NotificationListBean.class);
			// A successful reply with null datas shows nothing; any other flag shows the server's msg.
			if (mNotificationListBean.getDatas() != null || !mNotificationListBean.getFlag().equals("00-00")) {
				if (mNotificationListBean.getFlag().equals("00-00")) {
					// Each successful reply replaces the adapter entirely, so old rows are
					// discarded instead of merged with the new ones.
					if (mNotificationListAdapter != null) {
						mNotificationListAdapter = null;
					}
					if (mNotificationListAdapter == null) {
						mNotificationListAdapter = new NotificationListAdapter(this, new ArrayList<NotificationListBean1>());
						mNotificationListAdapter.changeList(mNotificationListBean.getDatas());
						notification_list.setAdapter(mNotificationListAdapter);
					}
				} else {
					Toast.makeText(this, mNotificationListBean.getMsg(), Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
