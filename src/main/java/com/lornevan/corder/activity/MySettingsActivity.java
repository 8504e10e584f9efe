/*
 * Shows a settings screen with two controls. A toggle stores the push preference and starts or
 * stops JPush to match it. A button overwrites the saved token and opens the login screen. The
 * toggle's first state is read from SaveSp, so it shows the last saved choice. The activity builds
 * its own Volley queue in onCreate and tears it down in onDestroy, and its response and error
 * callbacks only log or toast what arrives.
 */
package com.lornevan.corder.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.lornevan.corder.R;
import com.lornevan.corder.app.ConstantUrl;
import com.lornevan.corder.app.RequestHelper.REQ_TYPE;
import com.lornevan.corder.tools.SaveSp;

import org.json.JSONObject;

public class MySettingsActivity extends Activity implements OnClickListener, Listener<JSONObject>, ErrorListener {

	public static final String TAG = "MySettingsActivity";

	private Context mContext;
	private RequestQueue mQueue;// volley的请求队列

	private ImageButton quit_app_btn;
	private ToggleButton my_settings_push_button;

	private REQ_TYPE currentRequest = REQ_TYPE.LOGIN;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_settings);
		initPage();
		mQueue = Volley.newRequestQueue(getApplicationContext());
		mQueue.start();
		// The application context used by the toggle's click handler to save the flag and call
		// JPush. It is set in onCreate, before any click can reach the handler.
		mContext = getApplicationContext();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// addToRequestQueue tags each request with this activity, so cancelAll(this) drops only
		// this screen's pending requests and their callbacks do not run after it is gone.
		mQueue.cancelAll(this);
		mQueue.stop();
	}

	private void initPage() {
		quit_app_btn = (ImageButton) findViewById(R.id.quit_app_btn);
		quit_app_btn.setOnClickListener(this);

		my_settings_push_button = (ToggleButton) findViewById(R.id.my_settings_push_button);
		my_settings_push_button.setChecked(SaveSp.getPushState(this));
		my_settings_push_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When onClick runs, the ToggleButton has already flipped, so isChecked() gives
				// the new state, and the saved flag and the JPush call follow it.
				if (my_settings_push_button.isChecked()) {
					Toast.makeText(MySettingsActivity.this, "选中", Toast.LENGTH_SHORT).show();
					SaveSp.savePushState(mContext, true);
					JPushInterface.resumePush(mContext);
				} else {
					Toast.makeText(MySettingsActivity.this, "未选中", Toast.LENGTH_SHORT).show();
					SaveSp.savePushState(mContext, false);
					JPushInterface.stopPush(mContext);
				}
			}
		});
	}

	private void addToRequestQueue(JsonRequest jsonRequest) {
		if (mQueue != null) {
			jsonRequest.setRetryPolicy(new DefaultRetryPolicy(ConstantUrl.VOLLEY_TIMEOUT, ConstantUrl.VOLLEY_RETRY_TIMES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			jsonRequest.setTag(this);
			mQueue.add(jsonRequest);
		} else {
			Log.e(TAG, "RequestQueue is null.");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quit_app_btn:
			// The stored token is overwritten before LoginActivity opens. This activity is not
			// finished, so it stays on the back stack.
			SaveSp.saveTokenID(this, "");
			Intent quitintent = new Intent(this, LoginActivity.class);
			startActivity(quitintent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onErrorResponse(VolleyError volleyError) {
		// getMessage() can be null; then toString() is used, which for a Throwable with no message
		// is its class name, so the toast is never blank.
		if (volleyError.getMessage() != null) {
			Toast.makeText(this, volleyError.getMessage(), Toast.LENGTH_SHORT).show();
			Log.i(TAG, volleyError.getMessage());
		} else {
			Toast.makeText(this, volleyError.toString(), Toast.LENGTH_SHORT).show();
			Log.i(TAG, volleyError.toString());
		}
	}

	@Override
	public void onResponse(JSONObject jsonresponse) {
		Log.i(TAG, jsonresponse.toString());
	}
}
