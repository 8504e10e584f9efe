/*
 * Lets the user pick one project from a server list and returns it to the calling activity.
 * onCreate loads the list with a null search term, and the search button reloads it with the
 * trimmed text from the box. fastjson parses each Project_List reply, and on the "00-00" flag the
 * reply replaces the ListView's adapter; the "88-88" flag clears the token and sends the user to
 * login. Tapping a row records its ProjectListBean1 and highlights it. The confirm button passes
 * that bean back as the "projectbean" extra with result code 3.
 */
package com.lornevan.corder.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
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
import com.lornevan.corder.adapter.ProjectListAdapter;
import com.lornevan.corder.app.ConstantUrl;
import com.lornevan.corder.app.RequestHelper;
import com.lornevan.corder.app.RequestHelper.REQ_TYPE;
import com.lornevan.corder.bean.ProjectListBean;
import com.lornevan.corder.bean.ProjectListBean1;
import com.lornevan.corder.tools.SaveSp;
import com.lornevan.corder.tools.Tools;

import java.util.ArrayList;

import org.json.JSONObject;

public class NewTaskChoseProjectActivity extends Activity implements OnClickListener, Listener<JSONObject>, ErrorListener {

	public static final String TAG = "NewTaskChoseProjectActivity";

	private RequestQueue mQueue;// volley的请求队列

	/**
	 * Records which request is in flight so onResponse knows how to parse the reply. Only
	 * Project_List is ever assigned here.
	 */
	private REQ_TYPE currentRequest = REQ_TYPE.Project_List;

	private TextView choose_project_search_button;
	private EditText choose_project_search_editortext;
	private ListView choose_project_list;
	private ProjectListAdapter mProjectListAdapter;
	private ProjectListBean mProjectListBean;
	private Button choose_project_sure;
	/**
	 * The project chosen by the last row tap. It stays null until a row is tapped, and setRestult
	 * will not finish while it is null.
	 */
	private ProjectListBean1 mProjectListBean1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_project);
		// The queue must exist before getProjectListFromServer runs; otherwise addToRequestQueue
		// only logs an error and nothing is fetched.
		mQueue = Volley.newRequestQueue(getApplicationContext());
		mQueue.start();
		initPage();

		// The first load passes a null search term, before the user has typed anything.
		getProjectListFromServer(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mQueue.cancelAll(this);
		mQueue.stop();
	}

	private void initPage() {
		choose_project_search_button = (TextView) findViewById(R.id.choose_project_search_button);
		choose_project_search_button.setOnClickListener(this);
		choose_project_search_editortext = (EditText) findViewById(R.id.choose_project_search_editortext);
		choose_project_list = (ListView) findViewById(R.id.choose_project_list);
		choose_project_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 is the row position. It indexes the adapter's arrayList directly because no
				// header rows are added to this ListView.
				mProjectListBean1 = mProjectListAdapter.arrayList.get(arg2);// 添加项目保存这个对象

				mProjectListAdapter.setSelectedPosition(arg2);
				// notifyDataSetInvalidated makes the list redraw every row, so the old highlight
				// goes away and the new one shows.
				mProjectListAdapter.notifyDataSetInvalidated();
			}

		});

		choose_project_sure = (Button) findViewById(R.id.choose_project_sure);
		choose_project_sure.setOnClickListener(this);
	}

	private void setRestult() {
		Intent data = new Intent();
		if (mProjectListBean1 == null) {
			Toast.makeText(this, "请选择项目", Toast.LENGTH_SHORT).show();
		} else {
			data.putExtra("projectbean", mProjectListBean1);
			// The caller must look for result code 3 and the "projectbean" key in onActivityResult
			// to receive the chosen bean.
			setResult(3, data);
			finish();
		}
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
		case R.id.choose_project_search_button:
			if (Tools.isAccessNetwork(this)) {
				// checkSearchIsEmpty returns true when the box has text. A search is therefore
				// sent only for non-empty input; otherwise the user sees a toast.
				if (checkSearchIsEmpty()) {
					getProjectListFromServer(choose_project_search_editortext.getText().toString().trim());
				}
			}
			break;

		case R.id.choose_project_sure:
			setRestult();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResponse(JSONObject jsonObject) {
		Log.i(TAG, jsonObject.toString());
		if (currentRequest == REQ_TYPE.Project_List) {
			mProjectListBean = JSON.parseObject(jsonObject.toString(), ProjectListBean.class);
			if (mProjectListBean.getFlag().equals("00-00")) {
				// A total count of 0 only shows a toast, so the list from the previous search
				// stays on screen.
				if (mProjectListBean.getTotalCount() == 0) {
					Toast.makeText(this, "未找到该项目", Toast.LENGTH_SHORT).show();
				} else {
					if (mProjectListAdapter != null) {
						mProjectListAdapter = null;
					}
					// Every successful reply builds a fresh adapter, so the previous rows and
					// highlighted position are dropped rather than merged.
					if (mProjectListAdapter == null) {
						mProjectListAdapter = new ProjectListAdapter(this, new ArrayList<ProjectListBean1>());
						mProjectListAdapter.changeList(mProjectListBean.getDatas());
						choose_project_list.setAdapter(mProjectListAdapter);
					}
				}
			} else if (mProjectListBean.getFlag().equals("88-88")) {
				// "88-88" triggers re-login: the token is overwritten, login opens and this screen
				// finishes without setting a result, so the caller receives no project.
				Toast.makeText(this, "登录超时，请重新登录", Toast.LENGTH_LONG).show();
				SaveSp.saveTokenID(this, "");
				Intent login = new Intent(this, LoginActivity.class);
				startActivity(login);
				finish();
			} else {
				Toast.makeText(this, mProjectListBean.getMsg(), Toast.LENGTH_LONG).show();
			}
		}
	}

	private boolean checkSearchIsEmpty() {
		boolean isfull = false;
		if (choose_project_search_editortext.getText().toString().equals("")) {
			Toast.makeText(this, "请填写需要搜索的内容", Toast.LENGTH_SHORT).show();
		} else {
			isfull = true;
		}
		return isfull;

	}

	private void getProjectListFromServer(String search) {
		// Set before sending so the reply is handled as a project list. Without network access, no
		// request is sent.
		currentRequest = REQ_TYPE.Project_List;

		if (Tools.isAccessNetwork(this)) {
			JsonRequest<JSONObject> jsonRequestProject_List = RequestHelper.createJsonRequest(
					NewTaskChoseProjectActivity.this, REQ_TYPE.Project_List, null, 0, search, this, this);
			Log.i(TAG, jsonRequestProject_List.getUrl());
			addToRequestQueue(jsonRequestProject_List);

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
}
