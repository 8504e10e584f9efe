/*
 * Handles sign-in. On creation it may redirect to FirstOnceActivity on first launch, or to
 * IndexActivity when a token is already saved. Otherwise the login button sends mobile, password
 * and device data through a Volley queue, with this activity as both response listeners. A success
 * flag stores the token, user name and id, then opens IndexActivity.
 */
package com.lornevan.corder.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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
import com.lornevan.corder.app.XiMingApplication;
import com.lornevan.corder.bean.LoadBean;
import com.lornevan.corder.tools.SaveSp;
import com.lornevan.corder.tools.Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends Activity 
implements View.OnClickListener,Response.Listener<JSONObject>, Response.ErrorListener{

	public static final String TAG = "LoginActivity";
	private EditText name;
	private EditText pass;
	private TextView mforgetpassword;
	private TextView mtop_button_right_rigister;
	private ImageButton xm_load_btn;
	private RequestQueue mQueue;
	/**
	 * Only LOGIN is ever assigned; onResponse checks it before reading the reply as a LoadBean.
	 */
	private RequestHelper.REQ_TYPE currentRequest = RequestHelper.REQ_TYPE.LOGIN;
	private LoadBean loadbean;
	
	private boolean isNeedExit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// 首次启动时跳转到引导页，并持久化保存首次启动标识
		if(SaveSp.getFirstLoad(this) == 0){
			// The flag is stored as 1 before leaving, so the guide screen opens only while the
			// stored value is 0.
			SaveSp.saveFirstLoad(this, 1);
			Intent intent = new Intent(this, FirstOnceActivity.class);
			startActivity(intent);
			finish();
		}
		
		// Runs even when the guide screen was just started, since finish does not end this method.
		initPage();
		mQueue = Volley.newRequestQueue(getApplicationContext());
        mQueue.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mQueue.cancelAll(this);
		mQueue.stop();
	}
	
	private void initPage(){
		//****** 先判断本地是否已经有保存下来token *******
		if(!(SaveSp.getTokenID(this).equals(""))){
			// Any non-empty saved token skips login. IndexActivity's forced-offline dialog stores
			// an empty token so that this screen is used again.
			Intent intent = new Intent(this, IndexActivity.class);
			startActivity(intent);
			finish();
		}
		
		name = (EditText) findViewById(R.id.name);
		pass = (EditText) findViewById(R.id.pass);
		xm_load_btn = (ImageButton) findViewById(R.id.xm_load_btn);
		xm_load_btn.setOnClickListener(this);
		mforgetpassword = (TextView) findViewById(R.id.forgetpassword);
		mforgetpassword.setOnClickListener(this);
		mtop_button_right_rigister = (TextView) findViewById(R.id.top_button_right_rigister);
		mtop_button_right_rigister.setOnClickListener(this);
	}
	
	/** 添加到请求队列 */
	private void addToRequestQueue(JsonRequest jsonRequest) {
		if (mQueue != null) {
			jsonRequest.setRetryPolicy(new DefaultRetryPolicy(ConstantUrl.VOLLEY_TIMEOUT,
					ConstantUrl.VOLLEY_RETRY_TIMES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			// The tag ties queued requests to this activity so onDestroy can cancel them with
			// cancelAll(this).
			jsonRequest.setTag(this);
			mQueue.add(jsonRequest);
		} else
			Log.e(TAG, "RequestQueue is null.");
	}

	private boolean checkIsFull(){
		boolean result = false;
		
		// Checks the raw text, so a field holding only spaces passes here even though the values
		// sent are trimmed; for example, " ab " is sent as "ab".
		if(!(name.getText().toString().equals("")) && !(pass.getText().toString().equals(""))){
			result = true;
		}else{
			Toast.makeText(this, "请完整填写", Toast.LENGTH_SHORT).show();
		}
		return result;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_button_right_rigister:
			
			Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(intent);		
			break;

		case R.id.forgetpassword:
			Intent intent2 = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
			startActivity(intent2);
			break;

		case R.id.xm_load_btn:
			// Without network access the click does nothing further here.
			if (!Tools.isAccessNetwork(this)) {
				return;
			} else {
				if(checkIsFull()){
					Map<String, Object> map = new HashMap<String, Object>();
					//***************捕获用户输入*************
					map.put("mobile", name.getText().toString().trim());
					map.put("password", pass.getText().toString().trim());
					// deviceToken comes from Tools.getImei with an empty second argument, and
					// deviceType is the constant 2. RequestHelper builds the LOGIN request with
					// this activity as both success and error listener.
					map.put("deviceToken", Tools.getImei(getApplicationContext(), ""));
					map.put("deviceType", 2);
					currentRequest = RequestHelper.REQ_TYPE.LOGIN;
					JsonRequest<JSONObject> jsonRequest = RequestHelper.createJsonRequest(
							this, RequestHelper.REQ_TYPE.LOGIN, map, 0, "s", this, this);
					addToRequestQueue(jsonRequest);
				}
			}
			break;

		default:
			break;
		}
	}
	@Override
	public void onErrorResponse(VolleyError volleyerror) {

		// A Volley error can carry a null message, so its toString is shown and logged instead.
		if (volleyerror.getMessage() != null) {
			Toast.makeText(this, volleyerror.getMessage(), Toast.LENGTH_SHORT).show();
			Log.i(TAG, volleyerror.getMessage());
		} else {
			Toast.makeText(this, volleyerror.toString(), Toast.LENGTH_SHORT).show();
			Log.i(TAG, volleyerror.toString());
		}
	}
	@Override
	public void onResponse(JSONObject jsonresponse) {
		
		Log.i(TAG, "login response received");
		
		if (currentRequest == RequestHelper.REQ_TYPE.LOGIN) {
			//*****登陆返回结果会包含有token*****
			loadbean = JSON.parseObject(jsonresponse.toString(),
					LoadBean.class);
			// Only the flag "00-00" counts as success; any other flag shows the bean's msg text.
			if (loadbean.getFlag().equals("00-00")) {
				//存储token字符串
				SaveSp.saveTokenID(this, loadbean.getToken());
				//存储用户Name
				SaveSp.saveUserName(this, name.getText().toString().trim());
				/****存储极光ID****/
				SaveSp.saveJiguangID(this, Integer.toString(loadbean.getId()));
				// The id saved above as a decimal string becomes the push alias in
				// IndexActivity.onCreate.
				Intent intent = new Intent(this, IndexActivity.class);
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(this, loadbean.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * The first back press with no repeat arms the exit and shows a toast; the second calls finish
	 * and XiMingApplication.exit. Nothing on this screen clears the flag once it is set.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		
		/*判断按下的是否是后退键*/
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK
		&& event.getRepeatCount() == 0
		&& isNeedExit){
			finish();
			XiMingApplication.exit();
			result = true;
		}else if(event.getKeyCode() == KeyEvent.KEYCODE_BACK
		&& event.getRepeatCount() == 0
		&& !isNeedExit){
			showExitDialog();
			result = true;
		}
		else
		{
			result = false;
		}
		
		return result;
	}

	private void showExitDialog() {
		isNeedExit = true;
		Toast.makeText(this, "再按一次退出资源云服", Toast.LENGTH_SHORT).show();
	}
}
