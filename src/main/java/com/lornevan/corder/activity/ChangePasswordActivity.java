/*
 * Lets a signed-in user change the password: the old password and the new one typed twice are
 * checked locally, then sent as one change-password request through a Volley queue owned by the
 * activity. The JSON reply reaches onResponse, which maps it to a ChangePasswordBean. A "00-00"
 * flag overwrites the stored token and sends the user back to the login screen; any other flag
 * shows the server's message. Network errors go to onErrorResponse. The queue is created in
 * onCreate and stopped in onDestroy, so requests only run while the screen is alive.
 */
package com.lornevan.corder.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.lornevan.corder.bean.ChangePasswordBean;
import com.lornevan.corder.tools.SaveSp;
import com.lornevan.corder.tools.Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangePasswordActivity extends Activity implements
		View.OnClickListener, Response.Listener<JSONObject>,
		Response.ErrorListener {
	public static final String TAG = "ChangePasswordActivity";
	/**
	 * Read by onResponse to decide how a reply is parsed; only the change-password type is ever
	 * assigned in this class.
	 */
	private RequestHelper.REQ_TYPE currentRequest = RequestHelper.REQ_TYPE.CHANGE_PASSWORD;
	private RequestQueue mQueue;

	private EditText changepassword_password;
	private EditText changepassword_password_two;
	private EditText password_old;
	private ImageButton sure_changepassword;

	private ChangePasswordBean changePasswordBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		// 初始化队列
		mQueue = Volley.newRequestQueue(getApplicationContext());
		mQueue.start();
		initPage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// addToRequestQueue tags each request with this activity, so this call cancels exactly the
		// requests it started, and Volley then delivers no callback for them after the activity is
		// gone.
		mQueue.cancelAll(this);
		mQueue.stop();
	}

	private void initPage() {

		password_old = (EditText) findViewById(R.id.password_old);
		changepassword_password = (EditText) findViewById(R.id.changepassword_password);
		changepassword_password_two = (EditText) findViewById(R.id.changepassword_password_two);
		sure_changepassword = (ImageButton) findViewById(R.id.sure_changepassword);
		sure_changepassword.setOnClickListener(this);
	}

	/**
	 * Returns true only when all three fields are non-empty and both new-password fields match
	 * exactly; at the first failed check it shows one toast and returns false. The empty-field
	 * check runs first, so three blank fields give the fill-in message rather than a mismatch.
	 */
	private boolean checkIsFull() {
		boolean isPass = false;
		if (password_old.getText().toString().equals("")
				|| changepassword_password.getText().toString().equals("")
				|| changepassword_password_two.getText().toString().equals("")) {
			Toast.makeText(this, "请完整填写", Toast.LENGTH_SHORT).show();
		} else if (!changepassword_password.getText().toString()
				.equals(changepassword_password_two.getText().toString())) {
			Toast.makeText(this, "设置密码和确认密码不一样", Toast.LENGTH_SHORT).show();
		} else {
			isPass = true;
		}

		return isPass;
	}

	private void addToRequestQueue(JsonRequest jsObjRequest) {
		if (mQueue != null) {
			// Applies the shared timeout and retry count from ConstantUrl; the backoff multiplier
			// is Volley's default.
			jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(ConstantUrl.VOLLEY_TIMEOUT, ConstantUrl.VOLLEY_RETRY_TIMES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			jsObjRequest.setTag(this); // 设置tag，可以按标签管理请求队列
			mQueue.add(jsObjRequest);
		} else {
			Log.e(TAG, "RequestQueue is null.");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure_changepassword:

			// Without network nothing is sent and no message is shown here; validation only runs
			// when the network is available.
			if (Tools.isAccessNetwork(this)) {

				if (checkIsFull()) {
					Map<String, Object> paramsMap = new HashMap<String, Object>();
					// The account is identified by the user name saved in preferences, not by any
					// field on this screen.
					paramsMap.put("mobile", SaveSp.getUserName(this));
					paramsMap.put("newPwd", changepassword_password.getText()
							.toString().trim());
					paramsMap.put("oldPwd", password_old.getText().toString()
							.trim());
					currentRequest = RequestHelper.REQ_TYPE.CHANGE_PASSWORD;
					JsonRequest<JSONObject> request = RequestHelper.createJsonRequest(this,
							RequestHelper.REQ_TYPE.CHANGE_PASSWORD, paramsMap,
							0, "s", this, this);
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
		if (currentRequest == RequestHelper.REQ_TYPE.CHANGE_PASSWORD) {
			changePasswordBean = JSON.parseObject(response.toString(),
					ChangePasswordBean.class);
			Log.e(TAG,
					"22222222222222222222."
							+ changePasswordBean.getFlag());
			// Only the flag "00-00" counts as success; any other flag shows the server's msg in a
			// long toast.
			if (changePasswordBean.getFlag().equals("00-00")) {
				Log.e(TAG, "22222222222222222222.");
				Toast.makeText(this, "修改成功，请重新登录", Toast.LENGTH_SHORT).show();
				// 帐户信息置空
				SaveSp.saveTokenID(this, "");
				Intent intent = new Intent(ChangePasswordActivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(this, changePasswordBean.getMsg(),
						Toast.LENGTH_LONG).show();
			}
		}

	}

}
