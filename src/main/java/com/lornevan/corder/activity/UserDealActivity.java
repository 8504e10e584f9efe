/*
 * Screen that submits a change-password request through its own Volley queue and handles the
 * server's JSON reply. Requests go through addToRequestQueue, which sets the timeout and retry
 * policy and tags each request with the activity. onResponse parses replies into a
 * ChangePasswordBean, and onErrorResponse reports failures in a toast. The tag lets onDestroy
 * cancel pending requests before the queue stops, so their callbacks are dropped.
 */
package com.lornevan.corder.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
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
import com.lornevan.corder.bean.ChangePasswordBean;

import org.json.JSONObject;

public class UserDealActivity extends Activity implements
		Response.Listener<JSONObject>, Response.ErrorListener {

	public static final String TAG = "UserDealActivity";

	private RequestQueue mQueue;
	/**
	 * Decides how onResponse reads a reply; nothing here changes it from CHANGE_PASSWORD.
	 */
	private RequestHelper.REQ_TYPE currentRequest = RequestHelper.REQ_TYPE.CHANGE_PASSWORD;

	private ChangePasswordBean changePasswordBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_deal);

		mQueue = Volley.newRequestQueue(getApplicationContext());
		mQueue.start();

		initPage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels every request tagged with this activity in addToRequestQueue.
		mQueue.cancelAll(this);
		mQueue.stop();
	}

	private void initPage() {

	}

	private void addToRequestQueue(JsonRequest jsonRequest) {
		if (mQueue != null) {
			// 设置请求超时时间
			jsonRequest.setRetryPolicy(new DefaultRetryPolicy(ConstantUrl.VOLLEY_TIMEOUT,
					ConstantUrl.VOLLEY_RETRY_TIMES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

			// This tag is what onDestroy's cancelAll(this) matches on.
			jsonRequest.setTag(this);

			mQueue.add(jsonRequest);
		} else {
			Log.e(TAG, "RequestQueue is null.");
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Some Volley errors carry no message, so the error's toString is shown instead.
		if (error.getMessage() != null) {
			Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
			Log.i(TAG, error.getMessage());
		} else {
			Toast.makeText(this, error.toString(), Toast.LENGTH_SHORT).show();
			Log.i(TAG, error.toString());
		}
	}

	@Override
	public void onResponse(JSONObject response) {
		Log.i(TAG, response.toString());

		if (currentRequest == RequestHelper.REQ_TYPE.CHANGE_PASSWORD) {
			changePasswordBean = JSON.parseObject(response.toString(),
					ChangePasswordBean.class);

			// "00-00" is the server's success flag, and the activity closes on it; any other flag
			// shows the server's msg text in a longer toast.
			if (changePasswordBean.getFlag().equals("00-00")) {
				Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(this, changePasswordBean.getMsg(),
						Toast.LENGTH_LONG).show();
			}
		}
	}

}
