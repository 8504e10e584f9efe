/*
 * Sends a question typed by the user to the server and closes the screen once the server accepts
 * it. The submit button checks for network access and non-blank text, puts the trimmed text under
 * "content" in a map and builds a Question_Add request through RequestHelper. fastjson parses the
 * reply. The "00-00" flag shows a success toast and finishes the screen. Any other flag shows the
 * server's msg and keeps the typed text so the user can submit again. Volley errors appear as
 * toasts.
 */
package com.lornevan.corder.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.lornevan.corder.bean.QuestionAddBean;
import com.lornevan.corder.tools.Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QuestionUploadActivity extends Activity implements OnClickListener, Listener<JSONObject>, ErrorListener {

	public static final String TAG = "QuestionUploadActivity";

	private RequestQueue mQueue;// volley的请求队列

	/**
	 * Set again just before each send so onResponse treats the reply as a question-add result.
	 */
	private REQ_TYPE currentRequest = REQ_TYPE.Question_Add;

	private EditText question_upload_editor;
	private ImageButton sure_question_upload;
	private QuestionAddBean mQuestionAddBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_upload);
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
		question_upload_editor = (EditText) findViewById(R.id.question_upload_editor);
		sure_question_upload = (ImageButton) findViewById(R.id.sure_question_upload);
		sure_question_upload.setOnClickListener(this);

	}

	/**
	 * Returns true only when the trimmed input is non-empty. For input of only spaces, such as "
	 * ", it shows a toast and returns false.
	 */
	private boolean checkIsFull() {
		boolean isfull = false;
		// The check uses the trimmed text, the same that is sent as "content".
		if (question_upload_editor.getText().toString().trim().equals("")) {
			Toast.makeText(this, "请填写内容再提交", Toast.LENGTH_SHORT).show();
		} else {
			isfull = true;
		}
		return isfull;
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
		case R.id.sure_question_upload:
			// Without network access the click sends nothing, and the text stays in the box.
			if (Tools.isAccessNetwork(this)) {
				if (checkIsFull()) {
					// Each tap builds a new one-entry map and queues a new request, so a second
					// tap before the reply sends the question twice.
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("content", question_upload_editor.getText().toString().trim());
					currentRequest = REQ_TYPE.Question_Add;
					JsonRequest<JSONObject> jsonRequest = RequestHelper.createJsonRequest(QuestionUploadActivity.this,
							REQ_TYPE.Question_Add, map, 0, "s", this, this);
					addToRequestQueue(jsonRequest);
				}
			}
			break;

		default:
			break;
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
		if (currentRequest == REQ_TYPE.Question_Add) {
			mQuestionAddBean = JSON.parseObject(jsonObject.toString(), QuestionAddBean.class);
			// finish runs only on success, so a rejected submission leaves the screen open with
			// the typed question intact.
			if (mQuestionAddBean.getFlag().equals("00-00")) {
				Toast.makeText(QuestionUploadActivity.this, "问题提交成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(QuestionUploadActivity.this, mQuestionAddBean.getMsg(), Toast.LENGTH_LONG).show();
			}
		}
	}
}
