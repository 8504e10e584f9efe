/*
 * Registers a new account from a form holding a phone number, an SMS code and a password typed
 * twice, after checking them on the device. The code button and the register button each send a
 * Volley JSON request, and both replies go to onResponse. Each reply's own lambda sets
 * currentRequest just before calling it, and onResponse uses that value to decide how to read the
 * reply. Failed requests go to onErrorResponse, which shows a toast. Queuing the code request
 * starts a CountTimer that is given the code button. onDestroy cancels that timer and every
 * request this activity tagged. A successful registration opens LoginActivity and closes this
 * screen.
 */
package com.lornevan.corder.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.lornevan.corder.bean.RegisterBean;
import com.lornevan.corder.tools.CountTimer;
import com.lornevan.corder.tools.Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener,
		Response.Listener<JSONObject>, Response.ErrorListener {
	public static final String TAG = "RegisterActivity";
	private EditText register_num;
	private EditText register_veritification;
	private EditText register_password;
	private EditText register_password_two;
	private Button register_veritification_button;
	private ImageButton sure_register;
	private TextView user_deal;

	/**
	 * Holds the most recent register reply that fastjson parsed. It stays null until the first
	 * REGISTER reply arrives.
	 */
	private RegisterBean registerBean;

	/**
	 * Owned by this activity alone: it is built in onCreate, and onDestroy cancels its requests
	 * and stops it.
	 */
	private RequestQueue mQueue;
	/**
	 * Set by each reply to the type of the request it answers; it starts as LOGIN, which neither
	 * branch of onResponse handles.
	 */
	private REQ_TYPE currentRequest = REQ_TYPE.LOGIN;
	/**
	 * Stays null until the first code request is queued, which is why onDestroy checks it before
	 * cancelling.
	 */
	private CountTimer mCountTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rigister);

		mQueue = Volley.newRequestQueue(this.getApplicationContext());
		mQueue.start();
		initPage();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mCountTimer != null) {
			mCountTimer.cancel();
		}
		// Matches the tag set in addToRequestQueue, so Volley delivers no reply or error to this
		// activity once it is destroyed.
		mQueue.cancelAll(this);
		mQueue.stop();
	}

	private void initPage() {
		register_num = (EditText) findViewById(R.id.register_num);
		register_veritification = (EditText) findViewById(R.id.register_veritification);
		register_password = (EditText) findViewById(R.id.register_password);
		register_password_two = (EditText) findViewById(R.id.register_password_two);
		register_veritification_button = (Button) findViewById(R.id.register_veritification_button);
		register_veritification_button.setOnClickListener(this);
		user_deal = (TextView) findViewById(R.id.user_deal);
		user_deal.setOnClickListener(this);

		sure_register = (ImageButton) findViewById(R.id.sure_register);
		sure_register.setOnClickListener(this);
	}

	// 是否完整填写
	private boolean checkIsFull() {
		// The checks run in a fixed order: empty fields, then password mismatch, then phone
		// format. Only the first failing check shows its toast and returns false.
		if (register_num.getText().toString().equals("")
				|| register_veritification.getText().toString().equals("")
				|| register_password.getText().toString().equals("")
				|| register_password_two.getText().toString().equals("")) {
			Toast.makeText(this, "请完整填写", Toast.LENGTH_SHORT).show();
			return false;
		} else if (!register_password.getText().toString()
				.equals(register_password_two.getText().toString())) {
			Toast.makeText(this, "设置密码和确认密码不一样", Toast.LENGTH_SHORT).show();
			return false;
		} else if (!Tools
				.isPhoneNumber(register_num.getText().toString().trim())) {
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			return true;
		}
	}

	// 是否是正确的手机号
	private boolean checkIsPhoneOk() {
		// The empty check uses the untrimmed text and the format check uses the trimmed text, so
		// input made only of spaces gets past the first check and is judged by
		// Tools.isPhoneNumber.
		if (register_num.getText().toString().equals("")) {
			Toast.makeText(this, "请手机号填写", Toast.LENGTH_SHORT).show();
			return false;
		} else if (!Tools
				.isPhoneNumber(register_num.getText().toString().trim())) {
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Adds the specified request to the request queue.
	 */
	private void addToRequestQueue(JsonRequest request) {
		// Every request gets the same timeout and retry count from ConstantUrl and is tagged with
		// this activity. If the queue is null, the error is only logged and the request is dropped
		// with no reply.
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
	public void onClick(View v) {
		switch (v.getId()) {
		// The network check and the phone check both return early, so in those cases no request is
		// sent and the timer does not start.
		case R.id.register_veritification_button:// 获取手机短信验证码
			if (!Tools.isAccessNetwork(this)) {
				return;
			}
			if (!checkIsPhoneOk()) {
				return;
			}
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("mobile", register_num.getText().toString().trim());
			Log.i(TAG, "22222222REGISTER_VERIFY2222222222");

			// The reply sets the type itself, so a later click cannot change how it is read.
			JsonRequest<JSONObject> registerVerifyJsonRequest = RequestHelper
					.createJsonRequest(this, REQ_TYPE.REGISTER_VERIFY, map, 0,
							"s", response -> {
								currentRequest = REQ_TYPE.REGISTER_VERIFY;
								onResponse((JSONObject) response);
							}, this);
			// Neither the reply listener nor the error listener affects the timer; it starts as
			// soon as the request is queued.
			addToRequestQueue(registerVerifyJsonRequest);
			// The timer is created once and then reused, so every later code request calls start
			// on the same object.
			if (mCountTimer == null)
				mCountTimer = new CountTimer(ConstantUrl.ALL_COUNT_TIME, ConstantUrl.INTERVAL_TIME,
						register_veritification_button);
			mCountTimer.start();

			break;

		case R.id.user_deal:// 用户协议
			Intent userDeal = new Intent(this, UserDealActivity.class);
			startActivity(userDeal);
			break;
		case R.id.sure_register:
			if (!Tools.isAccessNetwork(this)) {
				return;
			}
			
			if (!checkIsFull()) {
				return;
			}
			// The body carries the trimmed captcha, mobile and password. Note that checkIsFull
			// compared the passwords before they were trimmed.
			Map<String, Object> mapRegister = new HashMap<String, Object>();
			mapRegister.put("captcha", register_veritification.getText()
					.toString().trim());
			mapRegister.put("mobile", register_num.getText().toString().trim());
			mapRegister.put("password", register_password.getText().toString().trim());
			Log.i(TAG, "1111111111REGISTER11111111");

			JsonRequest<JSONObject> registerJsonRequest = RequestHelper
					.createJsonRequest(this, REQ_TYPE.REGISTER, mapRegister, 0,
							"s", response -> {
								currentRequest = REQ_TYPE.REGISTER;
								onResponse((JSONObject) response);
							}, this);
			addToRequestQueue(registerJsonRequest);
			
			break;
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Falls back to toString when the error carries no message, so the toast is never given a
		// null text.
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
		if (currentRequest == REQ_TYPE.REGISTER) {
			Log.i(TAG, "1111111111REGISTER");
			// fastjson reads the JSON text of the org.json object, so both libraries see the same
			// reply.
			registerBean = JSON.parseObject(jresponse.toString(),
					RegisterBean.class);

			// "00-00" is the only flag treated as success. Any other flag shows the server's msg,
			// and the form stays open so the user can try again.
			if (registerBean.getFlag().equals("00-00")) {
				Toast.makeText(this, "注册成功，请登录", Toast.LENGTH_SHORT).show();
				Intent login = new Intent(this, LoginActivity.class);
				startActivity(login);
				// Closing this screen means pressing back from the login screen does not return to
				// the filled-in form.
				finish();
			} else {
				Toast.makeText(this, registerBean.getMsg(), Toast.LENGTH_LONG)
						.show();
			}
		} else if (currentRequest == REQ_TYPE.REGISTER_VERIFY) {
			// Only a log line; the code reply's content is not checked, and the user sees nothing
			// here.
			Log.i(TAG, "22222222REGISTER_VERIFY");

		}
	}
}
