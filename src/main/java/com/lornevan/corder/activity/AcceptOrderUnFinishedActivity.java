/*
 * Collects the jtFee, zsFee and cyFee amounts, a parts total and a remark for one accepted order,
 * then sends them to the server as one of three requests. Which request is sent depends on the
 * order status and, for status 2, on the radio choice. The order number, acceptId and status come
 * from the launching intent. The parts total comes back from ChoosePeiJianActivity through
 * onActivityResult. currentRequest records the last request sent, so the shared onResponse knows
 * how to read the reply; a flag of "00-00" closes the screen, and any other flag shows the server
 * message.
 */
package com.lornevan.corder.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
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
import com.lornevan.corder.bean.AcceptTaskBean;
import com.lornevan.corder.tools.SaveSp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AcceptOrderUnFinishedActivity extends Activity implements
		OnClickListener, Listener<JSONObject>, ErrorListener {
	public static final String TAG = AcceptOrderUnFinishedActivity.class
			.getSimpleName();
	private RequestQueue mQueue;
	private REQ_TYPE currentRequest = REQ_TYPE.Task_Detail;
	public RadioGroup mRadioGroup1;
	private Button my_accept_unfinish;
	private EditText my_accept_order_jtFee_editor;
	private EditText my_accept_order_zsFee_editor;
	private TextView my_accept_order_pjFee_editor;
	private EditText my_accept_order_cyFee_editor;
	private EditText my_accept_order_unfinish_profile_editor;
	private TextView my_accept_order_unfinish_descri_text;

	public RadioButton mRadioPart_Finish;
	public RadioButton mRadioAll_Finish;
	private String mpassNo;
	private int acceptId;
	private int status;
	private double totalprice = 0;
	private int checked_finish = 0;
	private AcceptTaskBean mAcceptTaskBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_accept_order_unfinish);

		mQueue = Volley.newRequestQueue(getApplicationContext());
		mQueue.start();

		// finish() only schedules the close, so initPage below still runs even when the order
		// number is missing.
		if (getPassData() == null) {
			Toast.makeText(this, "订单号为空，错误", Toast.LENGTH_SHORT).show();
			finish();
		}

		initPage();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Requests are tagged with this activity in addToRequestQueue, so cancelAll(this) drops
		// any still pending and their listeners are not called after destroy.
		mQueue.cancelAll(this);
		mQueue.stop();
	}

	/**
	 * Reads the extras into fields and returns the order number. A missing acceptId or status
	 * becomes 0, and status 0 makes the submit button do nothing in onClick. acceptId is stored
	 * through SaveSp before returning.
	 */
	private String getPassData() {
		mpassNo = null;
		Intent intent = getIntent();
		if (intent != null) {

			// The cast throws ClassCastException if "no" holds a non-String value; a missing extra
			// gives null, which onCreate treats as an error.
			mpassNo = (String) intent.getSerializableExtra("no");
			acceptId = intent.getIntExtra("acceptId", 0);
			status = intent.getIntExtra("status", 0);
			SaveSp.saveAcceptID(this, acceptId);
			Log.e(TAG, "11111111111111111111111 is mpassNo." + mpassNo
					+ "=acceptid=" + acceptId + "=status=" + status);

		}

		return mpassNo;

	}

	/**
	 * currentRequest must be set before the request goes out, because onResponse picks its branch
	 * from it. The fee fields are sent as raw text and may be empty strings. pjFee is the double
	 * from the parts chooser, 0 until a total comes back.
	 */
	private void myAcceptOrderUnFinish() {

		currentRequest = REQ_TYPE.Accept_Order_CannotFinish;
		Map<String, Object> inputParams = new HashMap<String, Object>();
		inputParams.put("acceptId", acceptId);
		inputParams.put("jtFee", my_accept_order_jtFee_editor.getText()
				.toString());
		inputParams.put("zsFee", my_accept_order_zsFee_editor.getText()
				.toString());
		inputParams.put("cyFee", my_accept_order_cyFee_editor.getText()
				.toString());
		inputParams.put("pjFee", totalprice);
		inputParams.put("remark",
				my_accept_order_unfinish_profile_editor.getText().toString());
		inputParams.put("no", mpassNo);

		JsonRequest<JSONObject> request = RequestHelper.createJsonRequest(this,
				REQ_TYPE.Accept_Order_CannotFinish, inputParams, 0, "s", this,
				this);
		Log.i(TAG, request.getUrl());
		this.addToRequestQueue(request);// 添加请求到队列
	}

	/**
	 * Sends the same parameters as the other two submit methods, differing only in the request
	 * type, so a change to one usually belongs in all three.
	 */
	private void myAcceptOrderAllFinish() {

		currentRequest = REQ_TYPE.Accept_Order_AllFinish;
		Map<String, Object> inputParams = new HashMap<String, Object>();
		inputParams.put("acceptId", acceptId);
		inputParams.put("jtFee", my_accept_order_jtFee_editor.getText()
				.toString());
		inputParams.put("zsFee", my_accept_order_zsFee_editor.getText()
				.toString());
		inputParams.put("cyFee", my_accept_order_cyFee_editor.getText()
				.toString());
		inputParams.put("pjFee", totalprice);
		inputParams.put("remark",
				my_accept_order_unfinish_profile_editor.getText().toString());
		inputParams.put("no", mpassNo);

		JsonRequest<JSONObject> request = RequestHelper.createJsonRequest(this,
				REQ_TYPE.Accept_Order_AllFinish, inputParams, 0, "s", this,
				this);
		Log.i(TAG, request.getUrl());
		this.addToRequestQueue(request);// 添加请求到队列
	}

	/**
	 * Used for status 2 with the part-finish radio checked (checked_finish == 1).
	 */
	private void myAcceptOrderPartFinish() {

		currentRequest = REQ_TYPE.Accept_Order_PartFinish;
		Map<String, Object> inputParams = new HashMap<String, Object>();
		inputParams.put("acceptId", acceptId);
		inputParams.put("jtFee", my_accept_order_jtFee_editor.getText()
				.toString());
		inputParams.put("zsFee", my_accept_order_zsFee_editor.getText()
				.toString());
		inputParams.put("cyFee", my_accept_order_cyFee_editor.getText()
				.toString());
		inputParams.put("pjFee", totalprice);
		inputParams.put("remark",
				my_accept_order_unfinish_profile_editor.getText().toString());
		inputParams.put("no", mpassNo);

		JsonRequest<JSONObject> request = RequestHelper.createJsonRequest(this,
				REQ_TYPE.Accept_Order_PartFinish, inputParams, 0, "s", this,
				this);
		Log.i(TAG, request.getUrl());
		this.addToRequestQueue(request);// 添加请求到队列
	}

	/**
	 * Binds the views and wires the listeners; it relies on status being filled by getPassData
	 * first.
	 */
	private void initPage() {

		my_accept_order_jtFee_editor = (EditText) findViewById(R.id.my_accept_order_jtFee_editor);
		my_accept_order_zsFee_editor = (EditText) findViewById(R.id.my_accept_order_zsFee_editor);
		my_accept_order_cyFee_editor = (EditText) findViewById(R.id.my_accept_order_cyFee_editor);
		my_accept_order_unfinish_profile_editor = (EditText) findViewById(R.id.my_accept_order_unfinish_profile_editor);
		my_accept_order_unfinish_descri_text = (TextView) findViewById(R.id.my_accept_order_unfinish_descri_text);
		my_accept_order_pjFee_editor = (TextView) findViewById(R.id.my_accept_order_pjFee_editor);
		my_accept_order_pjFee_editor.setOnClickListener(this);

		my_accept_unfinish = (Button) findViewById(R.id.my_accept_unfinish);
		my_accept_unfinish.setOnClickListener(this);

		mRadioGroup1 = (RadioGroup) this.findViewById(R.id.gendergroup);


		mRadioPart_Finish = (RadioButton) findViewById(R.id.part_finish);

		mRadioAll_Finish = (RadioButton) findViewById(R.id.all_finish);

		mRadioGroup1.setOnCheckedChangeListener(radiogpchange);

		// Status 1 shows the description and hides the radio group, because that path needs no
		// part/all choice; every other status shows the group.
		if (status == 1) {
			my_accept_order_unfinish_descri_text.setVisibility(View.VISIBLE);
			mRadioGroup1.setVisibility(View.INVISIBLE);

		} else {
			my_accept_order_unfinish_descri_text.setVisibility(View.INVISIBLE);
			mRadioGroup1.setVisibility(View.VISIBLE);
		}
		Log.e(TAG,
				"rrrrrrrr jiaotong =" + my_accept_order_jtFee_editor.getText()
						+ "=beizhu=" +my_accept_order_unfinish_profile_editor.getText().toString());

		
		SaveSp.saveSelectPartList(null);
	}

	@Override
	public void onClick(View v) {

		// The pjFee text view opens the parts chooser with request code 2, the same code
		// onActivityResult checks.
		switch (v.getId()) {
		case R.id.my_accept_order_pjFee_editor:
			Intent intent = new Intent(this, ChoosePeiJianActivity.class);
			startActivityForResult(intent, 2);
			break;
		case R.id.my_accept_unfinish:

			// With status 2 and no radio checked (checked_finish still 0), or with any status
			// other than 1 or 2, nothing is sent and no message is shown.
			if (status == 1) {
				myAcceptOrderUnFinish();
			} else if (status == 2) {
				if (checked_finish == 1) {
					myAcceptOrderPartFinish();
				} else if (checked_finish == 2) {
					myAcceptOrderAllFinish();
				}
			}

			break;

		}

	}

	/**
	 * Maps the checked button to checked_finish: 1 for part finish, 2 for all finish. Any other
	 * id, including -1 when the group is cleared, leaves the last value.
	 */
	private OnCheckedChangeListener radiogpchange = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			if (checkedId == mRadioPart_Finish.getId()) {
				checked_finish = 1;

			} else if (checkedId == mRadioAll_Finish.getId()) {
				checked_finish = 2;

			}

		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e(TAG, "22222222222222222222222222=" + requestCode
				+ "=requestCode=" + resultCode);
		

		// The result code is not checked; any non-null data for request 2 updates the total. A
		// missing extra gives 0. For example, 125.5 returned shows as "125.5" and is sent as
		// pjFee.
		if (data != null) {
			if (2 == requestCode) {
				
				totalprice = data.getDoubleExtra("totalprice", 0);
				my_accept_order_pjFee_editor.setText("" + totalprice);
				Log.e(TAG, "11111111111111=" + totalprice);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Applies the timeout and retry count from ConstantUrl and tags the request with this activity
	 * so onDestroy can cancel it.
	 */
	@SuppressWarnings("unchecked")
	private void addToRequestQueue(JsonRequest jsonRequest) {
		if (mQueue != null) {
			jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
					ConstantUrl.VOLLEY_TIMEOUT, ConstantUrl.VOLLEY_RETRY_TIMES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			jsonRequest.setTag(this);
			mQueue.add(jsonRequest);
		} else {
			Log.e(TAG, "RequestQueue is null.");
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Shows the error message, or the error's toString when the message is null.
		if (error.getMessage() != null) {
			Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
			Log.i(TAG, error.getMessage());
		} else {
			// 可以判断error的类型从而给出提示信息
			Toast.makeText(this, error.toString(), Toast.LENGTH_SHORT).show();
			Log.i(TAG, error.toString());
		}

	}

	/**
	 * One field tracks the request type, so if two submissions overlap, both replies are read as
	 * the latest type. All three branches parse the same bean and treat "00-00" as success.
	 */
	@Override
	public void onResponse(JSONObject response) {

		Log.i(TAG, response.toString());
		if (currentRequest == REQ_TYPE.Accept_Order_CannotFinish) {
			mAcceptTaskBean = JSON.parseObject(response.toString(),
					AcceptTaskBean.class);
			if (mAcceptTaskBean.getFlag().equals("00-00")) {

				Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
				finish();

			} else {
				Toast.makeText(this, mAcceptTaskBean.getMsg(), Toast.LENGTH_LONG)
						.show();
			}

		} else if (currentRequest == REQ_TYPE.Accept_Order_PartFinish) {

			mAcceptTaskBean = JSON.parseObject(response.toString(),
					AcceptTaskBean.class);
			if (mAcceptTaskBean.getFlag().equals("00-00")) {

				Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
				finish();

			} else {
				Toast.makeText(this, mAcceptTaskBean.getMsg(), Toast.LENGTH_LONG)
						.show();
			}

		} else if (currentRequest == REQ_TYPE.Accept_Order_AllFinish) {

			mAcceptTaskBean = JSON.parseObject(response.toString(),
					AcceptTaskBean.class);
			if (mAcceptTaskBean.getFlag().equals("00-00")) {

				Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
				finish();

			} else {
				Toast.makeText(this, mAcceptTaskBean.getMsg(), Toast.LENGTH_LONG)
						.show();
			}

		}
	}

}
