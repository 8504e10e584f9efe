/*
 * Shows two swipeable pages of orders the user has accepted, a pending page and a finished page,
 * and loads each page's list from the server through a Volley queue. Tab clicks and page swipes
 * both call changeTab to move the highlight and then start the fetch for that page, and onResume
 * reloads the pending list. The reply lambda of each fetch sets currentRequest before calling
 * onResponse, which parses the JSON into the matching bean and puts a new adapter on the matching
 * ListView. Tapping a row opens AcceptOrderDetailActivity with that row's order number and id. The
 * queue is created in onCreate and stopped in onDestroy, after requests tagged with this activity
 * are cancelled.
 */
package com.lornevan.corder.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.lornevan.corder.adapter.MyAcceptDoneListAdapter;
import com.lornevan.corder.adapter.MyAcceptUndoListAdapter;
import com.lornevan.corder.app.ConstantUrl;
import com.lornevan.corder.app.RequestHelper;
import com.lornevan.corder.bean.AcceptOrderDoneListBean;
import com.lornevan.corder.bean.AcceptOrderUndoListBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyAcceptOrderActivity extends Activity implements View.OnClickListener, Response.Listener<JSONObject>, Response.ErrorListener {

	public static final String TAG = "MyAcceptOrderActivity";

	/**
	 * Created in onCreate and stopped in onDestroy; addToRequestQueue checks it for null before
	 * adding.
	 */
	private RequestQueue mQueue;
	private Context mContext;
	
	private LinearLayout tab1_btn_accept;
	private LinearLayout tab2_btn_accept;

	private TextView tab1_text_accept;
	private TextView tab2_text_accept;

	private ImageView tab1_image_accept;
	private ImageView tab2_image_accept;
	
	private View view1;
	private View view2;
	
	private ViewPager mViewPager;
	private MyPagerAdapter mAdapter;
	
	/**
	 * onResponse reads this to decide which bean to parse and which list to fill.
	 */
	private RequestHelper.REQ_TYPE currentRequest = RequestHelper.REQ_TYPE.Accept_Order_Todo;//默认请求 待接订单
	
	/**
	 * The list index is the page position: index 0 is the pending view and index 1 is the finished
	 * view, and onPageSelected, onClick and changeTab all use those numbers.
	 */
	private List<View> viewList = new ArrayList<View>();// 把需要滑动的页卡添加到这个list中
	
	private List<String> titleList = new ArrayList<String>();//子页卡标题
	
	private MyAcceptUndoListAdapter mMyAcceptUndoListAdapter;//接单待办适配器
	private AcceptOrderUndoListBean mAcceptOrderUndoListBean;//接单待办业务bean
	
	private MyAcceptDoneListAdapter mMyAcceptDoneListAdapter;//接单已办适配器
	private AcceptOrderDoneListBean mAcceptOrderDoneListBean;//接单已办业务bean
	
	private ListView accept_udno_list;//待办列表
	private ListView accept_done_list;//已办列表
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_accept_order);
		mQueue = Volley.newRequestQueue(getApplicationContext());//初始化请求队列使用volley框架
        mQueue.start();
		mContext = MyAcceptOrderActivity.this.getApplicationContext();		
		initPage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels every request tagged with this activity in addToRequestQueue, so replies to them
		// are not delivered to a destroyed activity.
		mQueue.cancelAll(this);
		mQueue.stop();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on first display and on each return, for example from the detail screen, so the
		// pending list is refetched even when the finished page is showing.
		getMyAcceptTodoFromServer();//获取待办
		
	}

	// 初始化页卡内容
	private void initPage() {
		tab1_btn_accept = (LinearLayout) findViewById(R.id.tab1_btn_accept);
		tab1_btn_accept.setOnClickListener(this);
		tab2_btn_accept = (LinearLayout) findViewById(R.id.tab2_btn_accept);
		tab2_btn_accept.setOnClickListener(this);
		
		tab1_text_accept = (TextView) findViewById(R.id.tab1_text_accept);
		tab2_text_accept = (TextView) findViewById(R.id.tab2_text_accept);
		
		tab1_image_accept = (ImageView) findViewById(R.id.tab1_image_accept);
		tab2_image_accept = (ImageView) findViewById(R.id.tab2_image_accept);
		
		LayoutInflater inflater = getLayoutInflater();
		// Both pages are inflated without a parent; instantiateItem attaches them to the pager
		// only when it asks for them.
		view1 = inflater.inflate(R.layout.accept_undo_layout, null);
		view2 = inflater.inflate(R.layout.accept_done_layout, null);
		
		viewList.add(view1);// 添加页卡视图
		viewList.add(view2);
		
		mViewPager = (ViewPager) findViewById(R.id.accept_order_viewpager);
		
		//创建适配器
		mAdapter = new MyPagerAdapter();
		mViewPager.setAdapter(mAdapter);//为适配器绑定数据
		mViewPager.setOnPageChangeListener(new PageChangeListener());
		
		// The list views belong to the inflated pages, not the activity layout, so they are looked
		// up through view1 and view2.
		accept_udno_list = (ListView) view1.findViewById(R.id.accept_udno_list);
		//代办 订单
		accept_udno_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The clicked position arg2 indexes the current adapter's arrayList directly, so
				// the row's "no" and "acceptId" extras come from the same list that is on screen.
				Intent it = new Intent(mContext, AcceptOrderDetailActivity.class);
				it.putExtra("no", mMyAcceptUndoListAdapter.arrayList.get(arg2).getNo());//订单号
				it.putExtra("acceptId", mMyAcceptUndoListAdapter.arrayList.get(arg2).getId());//单据id
				Log.e(TAG,"11111111111111no.=" + mMyAcceptUndoListAdapter.arrayList.get(arg2).getNo());
				MyAcceptOrderActivity.this.startActivity(it);
			}
		});
		
		accept_done_list = (ListView) view2.findViewById(R.id.accept_done_list);
		//点击已办订单
		accept_done_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Same as the pending list, but it reads from the finished-list adapter.
				Intent it = new Intent(mContext, AcceptOrderDetailActivity.class);
				it.putExtra("no", mMyAcceptDoneListAdapter.arrayList.get(arg2).getNo());//订单号
				it.putExtra("acceptId", mMyAcceptDoneListAdapter.arrayList.get(arg2).getId());//单据id
				Log.e(TAG,"11111111111111no.=" + mMyAcceptDoneListAdapter.arrayList.get(arg2).getNo() + " = acceptId= " + mMyAcceptDoneListAdapter.arrayList.get(arg2).getId());
				MyAcceptOrderActivity.this.startActivity(it);
			}
		});
		
	}
	
	/**
	 * 从服务器获取待办数据
	 */
	private void getMyAcceptTodoFromServer(){
		// onResponse picks the bean type from this field, so each reply sets it to the type of the
		// request it answers just before it is read.
		JsonRequest<JSONObject> req = RequestHelper.createJsonRequest(this, RequestHelper.REQ_TYPE.Accept_Order_Todo, null, 0, "s", response -> {
			currentRequest = RequestHelper.REQ_TYPE.Accept_Order_Todo;
			onResponse((JSONObject) response);
		}, this);
		Log.i(TAG, req.getUrl());
		addToRequestQueue(req);
	}
	
	/**
	 * 从服务器获取已办数据
	 */
	private void getMyAcceptDoneFromServer(){
		// Same flow as getMyAcceptTodoFromServer, but it tags the reply as a finished-list reply
		// before dispatching it.
		JsonRequest<JSONObject> req = RequestHelper.createJsonRequest(this, RequestHelper.REQ_TYPE.Accept_Order_Done, null, 0, "s", response -> {
			currentRequest = RequestHelper.REQ_TYPE.Accept_Order_Done;
			onResponse((JSONObject) response);
		}, this);
		Log.i(TAG, req.getUrl());
		addToRequestQueue(req);
	}
	
	/**
	 * 服务器返回数据分发方法  访问成功回调方法
	 */
	@Override
	public void onResponse(JSONObject response) {
		Log.i(TAG, response.toString());
		//根据请求类型分发 待办已办
		if (currentRequest == RequestHelper.REQ_TYPE.Accept_Order_Todo) {//待办请求
			// fastjson parses the reply's string form into the pending-list bean.
			mAcceptOrderUndoListBean = JSON.parseObject(response.toString(), AcceptOrderUndoListBean.class);
			// The list is rebuilt only when the flag equals this exact value; for any other flag
			// the server's message is shown in a long toast and the list on screen is left
			// unchanged.
			if (mAcceptOrderUndoListBean.getFlag().equals("00-00")) {

				if (mMyAcceptUndoListAdapter != null) {
					mMyAcceptUndoListAdapter = null;
				}
				if (mMyAcceptUndoListAdapter == null) {
					// A new adapter starts empty, is filled through changeList, and then replaces
					// the list view's previous adapter and rows.
					mMyAcceptUndoListAdapter = new MyAcceptUndoListAdapter(mContext, new ArrayList<>());
					mMyAcceptUndoListAdapter.changeList(mAcceptOrderUndoListBean.getDatas());
					accept_udno_list.setAdapter(mMyAcceptUndoListAdapter);
				}
			} else {
				Toast.makeText(this, mAcceptOrderUndoListBean.getMsg(), Toast.LENGTH_LONG).show();
			}
		} else if (currentRequest == RequestHelper.REQ_TYPE.Accept_Order_Done) {//已办请求
			// Mirrors the pending branch with the finished-list bean, adapter and list view.
			mAcceptOrderDoneListBean = JSON.parseObject(response.toString(), AcceptOrderDoneListBean.class);
			if (mAcceptOrderDoneListBean.getFlag().equals("00-00")) {

				if (mMyAcceptDoneListAdapter != null) {
					mMyAcceptDoneListAdapter = null;
				}
				if (mMyAcceptDoneListAdapter == null) {
					mMyAcceptDoneListAdapter = new MyAcceptDoneListAdapter(mContext, new ArrayList<>());
					mMyAcceptDoneListAdapter.changeList(mAcceptOrderDoneListBean.getDatas());
					accept_done_list.setAdapter(mMyAcceptDoneListAdapter);
				}
			} else {
				Toast.makeText(this, mAcceptOrderDoneListBean.getMsg(), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Always 2, since initPage adds exactly two views.
			return viewList.size();// 页卡总数
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key, so a page matches its key
			// only when it is the same object.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view stored for that position; the view stays in viewList and is added
			// back when the page is needed again.
			container.removeView(viewList.get(position));// 删除页卡
		}

		@Override
		public int getItemPosition(Object object) {

			return super.getItemPosition(object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titleList.get(position);// 页卡标题
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
			// Adds the page at child index 0 and returns the same view, which isViewFromObject
			// then compares against.
			container.addView(viewList.get(position), 0);// 添加页卡
			return viewList.get(position);
		}
	}
	

	class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			
			// Every time a page is selected, including on a return swipe, the tab highlight is
			// updated and that page's list is fetched again.
			if (arg0 == 0) {// 默认
				System.out.println("111111111111111");
				changeTab(0);
				getMyAcceptTodoFromServer();
			} else if (arg0 == 1) {
				System.out.println("222222222222222");
				changeTab(1);
				getMyAcceptDoneFromServer();
			}
		}
	}

	// 改变tab
	public void changeTab(int position) {
		// The selected tab gets the first color and a VISIBLE image; the other tab gets the second
		// color and an INVISIBLE image, which keeps its layout space. Positions other than 0 and 1
		// change nothing.
		if (position == 0) {
			tab1_text_accept.setTextColor(Color.parseColor("#2F5CA0"));
			tab1_image_accept.setVisibility(View.VISIBLE);
			tab2_text_accept.setTextColor(Color.parseColor("#737373"));
			tab2_image_accept.setVisibility(View.INVISIBLE);
		} else if (position == 1) {
			tab2_text_accept.setTextColor(Color.parseColor("#2F5CA0"));
			tab2_image_accept.setVisibility(View.VISIBLE);
			tab1_text_accept.setTextColor(Color.parseColor("#737373"));
			tab1_image_accept.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Each tab moves the highlight, scrolls the pager to its page with animation, and fetches
		// that page's list.
		switch (v.getId()) {
		case R.id.tab1_btn_accept:
			changeTab(0);
			mViewPager.setCurrentItem(0, true);
			getMyAcceptTodoFromServer();
			break;
		case R.id.tab2_btn_accept:
			changeTab(1);
			mViewPager.setCurrentItem(1, true);
			getMyAcceptDoneFromServer();
			break;
		default:
			break;
		}
	}


	private void addToRequestQueue(JsonRequest<JSONObject> req){
	    	
    	if (mQueue != null) {
	        // The timeout and retry count come from ConstantUrl; the backoff multiplier is
	        // Volley's default.
	        req.setRetryPolicy(new DefaultRetryPolicy(ConstantUrl.VOLLEY_TIMEOUT,
	                ConstantUrl.VOLLEY_RETRY_TIMES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	        // This tag is what lets onDestroy's cancelAll(this) find and cancel the request.
	        req.setTag(this);//重要
	        mQueue.add(req);
        } else {
        	// Without a queue the request is only logged and never sent, so no callback will
        	// follow.
        	Log.e(TAG, "RequestQueue is null.");
        }
    }

	/**
	 * 访问失败回调
	 */
	@Override
	public void onErrorResponse(VolleyError arg0) {
		// A VolleyError may carry no message, so the error's toString is shown and logged instead.
		if (arg0.getMessage() != null) {
			Toast.makeText(this, arg0.getMessage(), Toast.LENGTH_SHORT).show();
			Log.i(TAG, arg0.getMessage());
		} else {
			Toast.makeText(this, arg0.toString(), Toast.LENGTH_SHORT).show();
			Log.i(TAG, arg0.toString());
		}
	}
	
}
