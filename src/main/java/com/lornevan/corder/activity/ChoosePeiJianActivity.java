/*
 * Keeps a cart of chosen parts, each with a price and a count, and shows their running total. On
 * open it loads the previously saved selection from SaveSp. The add button opens
 * AddNewPeijianActivity, and each part returned is appended with count 1. The adapter calls back
 * through doIncrease and doDecrease when a row's count changes, and every change ends in
 * statistics, which recomputes totalPrice from the whole list. The price button returns that total
 * to the caller, saves the list for next time and closes the screen.
 */
package com.lornevan.corder.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lornevan.corder.R;
import com.lornevan.corder.adapter.ShoppingCartAdapter;
import com.lornevan.corder.bean.AddPjBean;
import com.lornevan.corder.bean.PartListBean1;
import com.lornevan.corder.tools.SaveSp;

import java.util.ArrayList;

public class ChoosePeiJianActivity extends Activity implements
		View.OnClickListener, ShoppingCartAdapter.ModifyCountInterface {
	public static final String TAG = "ChoosePeiJianActivity";
	private Button pj_statistics_price_button;
	private ListView pj_statistics_list;
	private TextView pj_statistics_price_editor;
	private Button pj_statistics_add;
	private AddPjBean mAddPjBean;
	private ShoppingCartAdapter shoppingCartAdapter;
	/**
	 * The statistics method, the count callbacks and the saved selection all read this same list
	 * instance.
	 */
	private ArrayList<AddPjBean> shoppingCartBeanList = new ArrayList<AddPjBean>();
	/**
	 * Holds the last value computed by statistics, and setRestult sends this field back, so it is
	 * only current after a statistics call.
	 */
	private double totalPrice = 0;
	private ArrayList<PartListBean1> mPartListBean1arrayList = new ArrayList<PartListBean1>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosepeijian);
		initPage();
	}

	private void initPage() {
		pj_statistics_list = (ListView) findViewById(R.id.pj_statistics_list);
		pj_statistics_price_editor = (TextView) findViewById(R.id.pj_statistics_price_editor);
		pj_statistics_add = (Button) findViewById(R.id.pj_statistics_add);
		pj_statistics_add.setOnClickListener(this);
		pj_statistics_price_button = (Button) findViewById(R.id.pj_statistics_price_button);
		pj_statistics_price_button.setOnClickListener(this);

		// When nothing was saved, the list stays empty, no adapter is set and the total text keeps
		// its layout value.
		if (SaveSp.getSelectPartList() != null) {
			shoppingCartBeanList = SaveSp.getSelectPartList();
			if (shoppingCartAdapter == null) {
				shoppingCartAdapter = new ShoppingCartAdapter(this,
						new ArrayList<AddPjBean>());
				shoppingCartAdapter.changeList(shoppingCartBeanList);
				shoppingCartAdapter.setModifyCountInterface(this);
				pj_statistics_list.setAdapter(shoppingCartAdapter);
			} else {
				shoppingCartAdapter.changeList(shoppingCartBeanList);
				shoppingCartAdapter.setModifyCountInterface(this);
				pj_statistics_list.setAdapter(shoppingCartAdapter);
			}
			statistics();
		}

	}

	/**
	 * Uses result code 2 with the total under the key "totalprice", which the caller must read.
	 */
	private void setRestult() {
		Intent result = new Intent();
		result.putExtra("totalprice", totalPrice);
		setResult(2, result);
		// Saving the cart's list keeps counts and added parts for the next time this screen
		// opens.
		SaveSp.saveSelectPartList(shoppingCartBeanList);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pj_statistics_add:

			Intent intent = new Intent(ChoosePeiJianActivity.this,
					AddNewPeijianActivity.class);
			// onActivityResult matches request code 1 to treat the reply as a list of new parts.
			startActivityForResult(intent, 1);

			break;
		case R.id.pj_statistics_price_button:
			setRestult();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, // 请求码，结果码
			Intent data) {
		Log.e(TAG, "111111111111111111111111111111=" + requestCode
				+ "=requestCode=" + resultCode);

		// Results without data are ignored; only the request code is checked, not the result code.
		if (data != null) {
			if (1 == requestCode) {
				Log.e(TAG, "11111111111111no.=");
				mPartListBean1arrayList = (ArrayList<PartListBean1>) data
						.getSerializableExtra("addpjbean");

				// Each returned part becomes a new row with count 1, even if a row with the same
				// name exists, so picking a part twice gives two rows.
				for (int j = 0; j < mPartListBean1arrayList.size(); j++) {
					mAddPjBean = new AddPjBean(mPartListBean1arrayList.get(j)
							.getName(), mPartListBean1arrayList.get(j)
							.getPrice(), 1);
					shoppingCartBeanList.add(mAddPjBean);
				}

				Log.e(TAG, "11111111111111=" + shoppingCartBeanList.size());
				if (shoppingCartAdapter == null) {
					shoppingCartAdapter = new ShoppingCartAdapter(this,
							new ArrayList<AddPjBean>());
					shoppingCartAdapter.changeList(shoppingCartBeanList);
					shoppingCartAdapter.setModifyCountInterface(this);
					pj_statistics_list.setAdapter(shoppingCartAdapter);
				} else {
					shoppingCartAdapter.changeList(shoppingCartBeanList);
					shoppingCartAdapter.setModifyCountInterface(this);
					pj_statistics_list.setAdapter(shoppingCartAdapter);
				}
				statistics();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	// 计算商品总价格
	public void statistics() {
		totalPrice = 0;
		for (int i = 0; i < shoppingCartBeanList.size(); i++) {
			AddPjBean shoppingCartBean = shoppingCartBeanList.get(i);
			totalPrice = totalPrice + shoppingCartBean.getPrice()
					* shoppingCartBean.getNum();
		}
		pj_statistics_price_editor.setText("" + totalPrice);
	}

	// 增加商品数量
	@Override
	public void doIncrease(int position, View showCountView) {
		// position indexes shoppingCartBeanList, so the adapter must show this same list in the
		// same order.
		AddPjBean shoppingCartBean = shoppingCartBeanList.get(position);
		int currentCount = shoppingCartBean.getNum();
		currentCount++;
		shoppingCartBean.setNum(currentCount);
		((TextView) showCountView).setText(currentCount + "");
		shoppingCartAdapter.notifyDataSetChanged();
		statistics();
	}

	// 减少商品数量
	@Override
	public void doDecrease(int position, View showCountView) {
		AddPjBean shoppingCartBean = shoppingCartBeanList.get(position);
		int currentCount = shoppingCartBean.getNum();
		// Stops at zero so a count never goes negative; a row at zero stays in the list and adds
		// nothing to the total.
		if (currentCount == 0)
			return;
		currentCount--;
		shoppingCartBean.setNum(currentCount);
		((TextView) showCountView).setText(currentCount + "");
		shoppingCartAdapter.notifyDataSetChanged();
		statistics();
	}
}
