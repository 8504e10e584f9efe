/*
 * Lets the user search parts by text, shows the matches in a list, and returns the checked rows to
 * the caller. The search button sends a Part_List request with the query, and onResponse fills a
 * new PartListAdapter from the reply. Tapping a row records it in mPartListBean1. Confirming
 * gathers the list's checked positions and returns them under "addpjbean" with result code 1. The
 * list is returned only after at least one row has been tapped.
 */
package com.lornevan.corder.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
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
import com.lornevan.corder.adapter.PartListAdapter;
import com.lornevan.corder.app.ConstantUrl;
import com.lornevan.corder.app.RequestHelper;
import com.lornevan.corder.app.RequestHelper.REQ_TYPE;
import com.lornevan.corder.bean.AddPjBean;
import com.lornevan.corder.bean.PartListBean;
import com.lornevan.corder.bean.PartListBean1;
import com.lornevan.corder.tools.Tools;

import java.util.ArrayList;

import org.json.JSONObject;

public class AddNewPeijianActivity extends Activity implements OnClickListener,
		Listener<JSONObject>, ErrorListener {
	public static final String TAG = "AddNewPeijianActivity";
	private RequestQueue mQueue;
	private REQ_TYPE currentRequest = REQ_TYPE.Part_List;
	private TextView add_newpj_search_button;
	private EditText add_newpj_search_text;
	private Button add_newpj_sure;
	private ListView add_newpj_list;
	private PartListBean mPartListBean;
	private PartListBean1 mPartListBean1;
	private AddPjBean mAddPjBean;
	private PartListAdapter mPartListAdapter;
	/**
	 * setRestult fills this list and never clears it, so each confirm press appends the currently
	 * checked items again.
	 */
	private ArrayList<PartListBean1> PartListBean1arrayList = new ArrayList<PartListBean1>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.add_new_pj);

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
		add_newpj_search_button = (TextView) findViewById(R.id.add_newpj_search_button);
		add_newpj_search_button.setOnClickListener(this);
		add_newpj_search_text = (EditText) findViewById(R.id.add_newpj_search_text);
		add_newpj_list = (ListView) findViewById(R.id.add_newpj_list);
		
		
		add_newpj_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> arg0, View rowView,
							int rowNumber, long row) {

						SparseBooleanArray sb = add_newpj_list
								.getCheckedItemPositions();

						// Gives false when the row has no entry in the checked array; the value is
						// only logged.
						boolean isChecked = sb.get(rowNumber); // 获得选中状态
						Log.e(TAG, "isChecked=" + isChecked
								+ "=22222222arg2=" + sb.size());
						
						// Records the tapped row whether it was just checked or unchecked;
						// setRestult uses it only as the "a row was tapped" test.
						mPartListBean1=mPartListAdapter.arrayList.get(rowNumber);
						

						Log.e(TAG,
								"pj_name11111111111111111111111111="
										+ mPartListBean1.toString()
										+ "22222222=" + rowNumber);
					}
				});
		add_newpj_sure = (Button) findViewById(R.id.add_newpj_sure);
		add_newpj_sure.setOnClickListener(this);

	}

	/**
	 * Walks the keys of the checked array, which can hold false entries for rows that were
	 * unchecked. For example, checking rows 0 and 3 and then unchecking 0 leaves {0:false,
	 * 3:true}, so only row 3 is added.
	 */
	private void setRestult() {

		SparseBooleanArray checked = this.add_newpj_list
				.getCheckedItemPositions();
		

		for (int i = 0; i < checked.size(); i++) {
			int position = checked.keyAt(i);

			Log.d(TAG, position + "");

			if (checked.get(position)) {
				// select
				Log.d(TAG, position + ": truesize  = "+mPartListAdapter.arrayList.size());
				if(mPartListAdapter.arrayList.get(position)!=null){
					PartListBean1arrayList
					.add(mPartListAdapter.arrayList.get(position));
			
					Log.d(TAG, "size = " + PartListBean1arrayList.size());
				}
			
			} else {
				// deselect
				Log.d(TAG, position + ": false");
			}
		}

		Intent data = new Intent();
		// The guard tests the last tapped row, not the collected list, so a row tapped and then
		// unchecked still lets an empty list be returned.
		if (mPartListBean1 == null) {
			Toast.makeText(this, "请添加配件", Toast.LENGTH_SHORT).show();

		} else {
			// The ArrayList goes in as a Serializable extra, and result code 1 tells the caller a
			// selection came back.
			data.putExtra("addpjbean", PartListBean1arrayList);
			this.setResult(1, data);
			finish();
		}

	}

	@SuppressWarnings("unchecked")
	private void addToRequestQueue(JsonRequest jsonRequest) {
		if (mQueue != null) {
			jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
					ConstantUrl.VOLLEY_TIMEOUT, ConstantUrl.VOLLEY_RETRY_TIMES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			// The tag lets onDestroy cancel this request through cancelAll(this).
			jsonRequest.setTag(this);
			mQueue.add(jsonRequest);
		} else {
			Log.e(TAG, "RequestQueue is null.");
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (error.getMessage() != null) {
			Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
			Log.i(TAG, error.getMessage());
		} else {
			// 可以判断error的类型从而给出提示信息
			Toast.makeText(this, error.toString(), Toast.LENGTH_SHORT).show();
			Log.i(TAG, error.toString());
		}

	}

	@Override
	public void onResponse(JSONObject response) {
		Log.i(TAG, response.toString());
		// Only Part_List replies are handled; a reply with no matches shows a toast and leaves the
		// earlier list on screen.
		if (currentRequest == REQ_TYPE.Part_List) {
			mPartListBean = JSON.parseObject(response.toString(),
					PartListBean.class);
			if (mPartListBean.getFlag().equals("00-00")) {
				if (mPartListBean.getTotalCount() == 0) {
					Toast.makeText(this, "未找到该相关配件", Toast.LENGTH_SHORT).show();

				} else {
					
					// Together with the check below, this makes every successful search build a
					// new adapter, rather than reuse the old one.
					if(mPartListAdapter!=null){
						mPartListAdapter=null;
					}
					if (mPartListAdapter == null) {
						mPartListAdapter = new PartListAdapter(this,
								new ArrayList<PartListBean1>());
						mPartListAdapter.changeList(mPartListBean.getDatas());
						add_newpj_list.setAdapter(mPartListAdapter);
					}

				}

			} else {
				Toast.makeText(this, mPartListBean.getMsg(), Toast.LENGTH_LONG)
						.show();
			}
		} 

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_newpj_search_button:
			// When this check returns false, nothing is sent from here.
			if (Tools.isAccessNetwork(this)) {
				if (checkSearchIsEmpty()) {
					currentRequest = REQ_TYPE.Part_List;
					// No parameter map is passed; the trimmed query goes in as the fifth argument.
					JsonRequest<JSONObject> request = RequestHelper
							.createJsonRequest(this, REQ_TYPE.Part_List, null,
									0, add_newpj_search_text.getText()
											.toString().trim(), this, this);
					this.addToRequestQueue(request);// 添加请求到队列
				}

			}
			break;
		case R.id.add_newpj_sure:
			this.setRestult();
			break;

		}

	}

	/**
	 * Returns true when the field has text. It returns false after a toast when the field is
	 * empty. The check is on untrimmed text, so a query of only spaces passes here but is sent
	 * trimmed to empty.
	 */
	private boolean checkSearchIsEmpty() {
		boolean b = false;
		if (add_newpj_search_text.getText().toString().equals("")) {
			Toast.makeText(this, "请填写需要搜索的内容", Toast.LENGTH_SHORT).show();
		} else {
			b = true;
		}
		return b;

	}
}
