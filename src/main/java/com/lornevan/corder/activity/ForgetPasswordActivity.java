/*
 * Resets a forgotten password by phone number in two steps that share one Volley queue. The code
 * button checks the phone number, requests a verification code and starts a countdown on that
 * button. The submit button checks all fields and sends the code, phone number and new password.
 * Both replies reach onResponse through lambdas that first set currentRequest, so one method can
 * tell a code reply from a reset reply. A "00-00" flag on the reset reply opens the login screen,
 * and other flags show the server message; onDestroy cancels the countdown and every request this
 * activity queued.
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
import com.lornevan.corder.bean.CaptchaBean;
import com.lornevan.corder.bean.RegisterBean;
import com.lornevan.corder.tools.CountTimer;
import com.lornevan.corder.tools.Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 忘记密码页面
 */
public class ForgetPasswordActivity extends Activity implements
		View.OnClickListener, Response.Listener<JSONObject>,
		Response.ErrorListener {
	public static final String TAG = "ForgetPasswordActivity";
	/**
	 * Set by each reply to the type of the request it answers, just before onResponse reads it.
	 */
	private RequestHelper.REQ_TYPE currentRequest = RequestHelper.REQ_TYPE.FORGET_PASSWORD;
	private RequestQueue mQueue;

	/**
	 * Created on the first code request and then reused, so repeated taps restart the same
	 * countdown instead of stacking timers.
	 */
	private CountTimer mCountTimer;

	private EditText forgetpassword_num;
	private EditText forgetpassword_veritification;
	private EditText forgetpassword_password;
	private EditText forgetpassword_password_two;
	private ImageButton sure_forgetpassword;
	private Button forgetpassword_veritification_button;

	private RegisterBean registerBean;
	private CaptchaBean captchaBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpassword);
		// 初始化队列
		mQueue = Volley.newRequestQueue(getApplicationContext());
		mQueue.start();
		initPage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer holds the button, so it is cancelled here to stop it updating a view of a
		// destroyed screen; it is null if no code was ever requested.
		if (mCountTimer != null) {
			mCountTimer.cancel();
		}
		mQueue.cancelAll(this);
		mQueue.stop();
	}

	private void initPage() {
		forgetpassword_num = (EditText) findViewById(R.id.forgetpassword_num);
		forgetpassword_veritification = (EditText) findViewById(R.id.forgetpassword_veritification);
		forgetpassword_password = (EditText) findViewById(R.id.forgetpassword_password);
		forgetpassword_password_two = (EditText) findViewById(R.id.forgetpassword_password_two);
		forgetpassword_veritification_button = (Button) findViewById(R.id.forgetpassword_veritification_button);
		forgetpassword_veritification_button.setOnClickListener(this);
		sure_forgetpassword = (ImageButton) findViewById(R.id.sure_forgetpassword);
		sure_forgetpassword.setOnClickListener(this);
	}

	/**
	 * Checks run in order and stop at the first failure with one toast: any empty field, then
	 * differing passwords, then a phone number that Tools.isPhoneNumber rejects after trimming. It
	 * returns true only when all of them pass.
	 */
	private boolean checkIsFull() {
		boolean isPass = false;
		if (forgetpassword_num.getText().toString().equals("")
				|| forgetpassword_veritification.getText().toString()
						.equals("")
				|| forgetpassword_password.getText().toString().equals("")
				|| forgetpassword_password_two.getText().toString().equals("")) {
			Toast.makeText(this, "请完整填写", Toast.LENGTH_SHORT).show();
		} else if (!forgetpassword_password.getText().toString()
				.equals(forgetpassword_password_two.getText().toString())) {
			Toast.makeText(this, "设置密码和确认密码不一样", Toast.LENGTH_SHORT).show();
		} else if (!Tools.isPhoneNumber(forgetpassword_num.getText().toString()
				.trim())) {
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		} else {
			isPass = true;
		}

		return isPass;
	}

	/**
	 * Lighter check used before requesting a code: only the phone number must be present and
	 * valid.
	 */
	private boolean checkIsPhoneOk() {
		boolean isPass = false;
		if (forgetpassword_num.getText().toString().equals("")) {
			Toast.makeText(this, "请手机号填写", Toast.LENGTH_SHORT).show();
		} else if (!Tools.isPhoneNumber(forgetpassword_num.getText().toString()
				.trim())) {
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		} else {
			isPass = true;
		}

		return isPass;
	}

	private void addToRequestQueue(JsonRequest jsObjRequest) {
		if (mQueue != null) {
			jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(ConstantUrl.VOLLEY_TIMEOUT, ConstantUrl.VOLLEY_RETRY_TIMES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			jsObjRequest.setTag(this); // 设置tag，可以按标签管理请求队列
			mQueue.add(jsObjRequest);
		} else {
			Log.e(TAG, "RequestQueue is null.");
		}
	}

	@Override
	public void onClick(View v) {
		// Stays null on the default branch; each button path builds its own map.
		Map<String, Object> paramsMap = null;
		switch (v.getId()) {
		case R.id.forgetpassword_veritification_button:
			if (Tools.isAccessNetwork(this)) {
				if (checkIsPhoneOk()) {
					paramsMap = new HashMap<String, Object>();
					paramsMap.put("mobile", forgetpassword_num.getText()
							.toString().trim());
					// Marks the reply as the code request so onResponse does not read it as a
					// password reset.
					JsonRequest<JSONObject> request = RequestHelper.createJsonRequest(this,
							RequestHelper.REQ_TYPE.REGISTER_VERIFY, paramsMap,
							0, "s", response -> {
								// Set inside the callback rather than before sending, so that when
								// both requests are in flight each reply is labelled with its own
								// type at the moment it arrives.
								currentRequest = RequestHelper.REQ_TYPE.REGISTER_VERIFY;
								onResponse((JSONObject) response);
							}, this);
					// 添加到请求队列中
					addToRequestQueue(request);

					// The countdown starts as soon as the request is queued, not when the code
					// reply arrives, so it also runs if that request later fails.
					if (mCountTimer == null) {
						mCountTimer = new CountTimer(ConstantUrl.ALL_COUNT_TIME, ConstantUrl.INTERVAL_TIME,
								forgetpassword_veritification_button);
					}
					mCountTimer.start();
				}
			}

			break;
		case R.id.sure_forgetpassword:

			if (Tools.isAccessNetwork(this)) {

				if (checkIsFull()) {
					paramsMap = new HashMap<String, Object>();
					// All values are trimmed before sending, so surrounding spaces typed into the
					// code, number or password are not sent.
					paramsMap.put("captcha", forgetpassword_veritification
							.getText().toString().trim());
					paramsMap.put("mobile", forgetpassword_num.getText()
							.toString().trim());
					paramsMap.put("password", forgetpassword_password.getText()
							.toString().trim());
					// Set by the reply so it is read as a password-reset result.
					JsonRequest<JSONObject> request = RequestHelper.createJsonRequest(this,
							RequestHelper.REQ_TYPE.FORGET_PASSWORD, paramsMap,
							0, "s", response -> {
								currentRequest = RequestHelper.REQ_TYPE.FORGET_PASSWORD;
								onResponse((JSONObject) response);
							}, this);
					// 添加到请求队列中
					addToRequestQueue(request);
				}
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 错误回调方法
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		// Uses the error message when there is one and falls back to toString when the error
		// carries no message, so the toast never gets null text.
		if (error.getMessage() != null) {
			Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
			Log.i(TAG, error.getMessage());
		} else {
			Toast.makeText(this, error.toString(), Toast.LENGTH_SHORT).show();
			Log.i(TAG, error.toString());
		}

	}

	/**
	 * json数据返回回调方法
	 */
	@Override
	public void onResponse(JSONObject response) {
		// 返回的response内容信息
		Log.i(TAG, response.toString());
		// Both lambdas set currentRequest just before calling this method, so the branch matches
		// the request that produced this reply.
		if (currentRequest == RequestHelper.REQ_TYPE.FORGET_PASSWORD) {
			registerBean = JSON.parseObject(response.toString(),
					RegisterBean.class);
			if (registerBean.getFlag().equals("00-00")) {
				Toast.makeText(this, "修改成功，请登录", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(ForgetPasswordActivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(this, registerBean.getMsg(), Toast.LENGTH_LONG)
						.show();
			}
		} else if (currentRequest == RequestHelper.REQ_TYPE.REGISTER_VERIFY) {
			// The code reply is parsed into captchaBean and kept; unlike the reset reply, it shows
			// no toast.
			captchaBean = JSON.parseObject(response.toString(),
					CaptchaBean.class);
		}

	}

}
