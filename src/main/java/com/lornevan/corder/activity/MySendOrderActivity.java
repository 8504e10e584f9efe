/*
 * Lists the orders the user has sent in two swipeable pages, pending and done, each a ListView
 * inside a ViewPager. Every resume fetches the pending list, and choosing a page by swipe or by
 * tab highlights its tab and fetches that page's list again. Both fetches share one Volley queue
 * and one onResponse; each request's listener first sets currentRequest so onResponse knows which
 * bean to parse and which list to refill. Tapping a row opens SendOrderDetailActivity with that
 * order's "no" taken from the current adapter.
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
import com.lornevan.corder.adapter.MySendDoneListAdapter;
import com.lornevan.corder.adapter.MySendUndoListAdapter;
import com.lornevan.corder.app.ConstantUrl;
import com.lornevan.corder.app.RequestHelper;
import com.lornevan.corder.bean.SendOrderDoneListBean;
import com.lornevan.corder.bean.SendOrderUndoListBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我发送的的订单界面
 */
public class MySendOrderActivity extends Activity implements View.OnClickListener,
        Response.Listener<JSONObject>, Response.ErrorListener {
    /**
     * Tab buttons above the pager; their text colour and indicator image are switched by
     * changeTab.
     */
    private LinearLayout tab1_btn_send;
    private LinearLayout tab2_btn_send;
    private TextView tab1_text_send;
    private TextView tab2_text_send;
    private ImageView tab1_image_send;
    private ImageView tab2_image_send;

    private View view1;
    private View view2;

    private ViewPager mViewPager;
    /**
     * Holds the two inflated pages, pending at index 0 and done at 1; the adapter, changeTab and
     * onPageSelected all rely on this order.
     */
    private List<View> viewList = new ArrayList<View>();
    private List<String> titleList = new ArrayList<String>();

    private MyPagerAdapter mAdapter;

    /**
     * Application context, used for the list adapters and the detail intents.
     */
    private Context mContext;

    /**
     * List on the done page, found inside view2.
     */
    private ListView send_done_list;

    private ListView send_udno_list;

    private RequestQueue mQueue;

    public static final String TAG = "MySendOrderActivity";

    /**
     * Tells the shared onResponse which list the reply belongs to; each fetch method's listener
     * sets it when its reply arrives.
     */
    private RequestHelper.REQ_TYPE currentRequest = RequestHelper.REQ_TYPE.Send_Order_Todo;

    private SendOrderUndoListBean mSendOrderUndoListBean;

    private SendOrderDoneListBean mSendOrderDoneListBean;

    /**
     * Rebuilt from scratch on each successful reply; the row click handlers read rows from
     * whichever adapter is current.
     */
    private MySendUndoListAdapter mMySendUndoListAdapter;

    private MySendDoneListAdapter mMySendDoneListAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_send_order);
        // Runs for the life of the activity; onDestroy cancels requests tagged with it and stops
        // the queue.
        mQueue = Volley.newRequestQueue(this.getApplicationContext());
        mQueue.start();
        mContext = this.getApplicationContext();
        initPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQueue.cancelAll(this);
        mQueue.stop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on first show and on every return, such as from the detail screen, so the pending
        // list refreshes each time even while the done page is showing.
        getMySendTodoFromServer();
    }

    private void initPage() {

        tab1_btn_send = (LinearLayout) findViewById(R.id.tab1_btn_send);
        tab1_btn_send.setOnClickListener(this);
        tab2_btn_send = (LinearLayout) findViewById(R.id.tab2_btn_send);
        tab2_btn_send.setOnClickListener(this);

        tab1_text_send = (TextView) findViewById(R.id.tab1_text_send);
        tab2_text_send = (TextView) findViewById(R.id.tab2_text_send);
        tab1_image_send = (ImageView) findViewById(R.id.tab1_image_send);
        tab2_image_send = (ImageView) findViewById(R.id.tab2_image_send);




        LayoutInflater inflater=getLayoutInflater();
         // Pages are inflated without a parent; the pager adapter adds them to its container.
         view1 = inflater.inflate(R.layout.send_undo_layout, null);

        view2 = inflater.inflate(R.layout.send_done_layout, null);

        viewList.add(view1);
        viewList.add(view2);

        mViewPager = (ViewPager) findViewById(R.id.send_order_viewpager);
        mAdapter = new MyPagerAdapter();
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new PageChangeListener());
        // Row lists are looked up in the inflated pages, not in the activity layout.
        send_udno_list = (ListView) view1.findViewById(R.id.send_udno_list);

        send_udno_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Intent intent = new Intent(mContext, SendOrderDetailActivity.class);
                // The row position indexes the adapter's arrayList directly; before the first
                // reply no adapter is set, so the list has no rows to tap.
                intent.putExtra("no",mMySendUndoListAdapter.arrayList.get(arg2).getNo());
                Log.e(TAG, "11111111111111no.="+mMySendUndoListAdapter.arrayList.get(arg2).getNo());
                startActivity(intent);
            }

        });


        send_done_list = (ListView) view2.findViewById(R.id.send_done_list);
        send_done_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Same lookup against the done adapter's rows.
                Intent intent = new Intent(mContext, SendOrderDetailActivity.class);
                intent.putExtra("no",mMySendDoneListAdapter.arrayList.get(arg2).getNo());
                Log.e(TAG, "11111111111111no.="+mMySendDoneListAdapter.arrayList.get(arg2).getNo());
                startActivity(intent);
            }

        });

    }

    /**
     * Serves the fixed viewList pages; a page removed in destroyItem stays in the list and is
     * added again by instantiateItem.
     */
    class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself, so identity matches a page to its key.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position), 0);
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
            // Swiping to a page also highlights its tab and refetches that page's list; any other
            // position does nothing.
            if (arg0 == 0) {
                System.out.println("111111111111111");
                changeTab(0);
                getMySendTodoFromServer();
            } else if (arg0 == 1) {
                System.out.println("222222222222222");
                changeTab(1);
                getMySendDoneFromServer();
            }
        }

    }

    /**
     * currentRequest changes only when the reply arrives, just before onResponse reads it; errors
     * go to onErrorResponse and leave it unchanged.
     */
    private void getMySendTodoFromServer() {

        JsonRequest<JSONObject> jsonRequest = RequestHelper.createJsonRequest(
                this, RequestHelper.REQ_TYPE.Send_Order_Todo,
                null, 0, "s", response -> {
                    currentRequest = RequestHelper.REQ_TYPE.Send_Order_Todo;
                    onResponse((JSONObject) response);
                }, this);
        Log.i(TAG, jsonRequest.getUrl());
        addToRequestQueue(jsonRequest);
    }

    private void getMySendDoneFromServer() {

        JsonRequest<JSONObject> jsonRequest = RequestHelper.createJsonRequest(
                this, RequestHelper.REQ_TYPE.Send_Order_Done,
                null, 0, "s", response -> {
                    currentRequest = RequestHelper.REQ_TYPE.Send_Order_Done;
                    onResponse((JSONObject) response);
                }, this);
        Log.i(TAG, jsonRequest.getUrl());
        addToRequestQueue(jsonRequest);
    }


    @Override
    public void onResponse(JSONObject arg0) {
        Log.i(TAG, arg0.toString());

        // The two requests may finish in any order; each listener sets currentRequest immediately
        // before calling onResponse on the main thread, so the branch matches the reply being
        // handled.
        if (currentRequest == RequestHelper.REQ_TYPE.Send_Order_Todo) {
            mSendOrderUndoListBean = JSON.parseObject(arg0.toString(), SendOrderUndoListBean.class);
            if (mSendOrderUndoListBean.getFlag().equals("00-00")) {
                // Any old adapter is dropped, so each success builds a new adapter from an empty
                // list, loads getDatas() into it and sets it on the list.
                if (mMySendUndoListAdapter != null)
                    mMySendUndoListAdapter = null;
                if (mMySendUndoListAdapter == null) {
                    mMySendUndoListAdapter = new MySendUndoListAdapter(mContext, new ArrayList<>());
                    mMySendUndoListAdapter.changeList(mSendOrderUndoListBean.getDatas());
                    send_udno_list.setAdapter(mMySendUndoListAdapter);
                }
            } else {
                // On any flag other than "00-00" the list keeps its previous adapter and the
                // server's msg is shown.
                Toast.makeText(this, mSendOrderUndoListBean.getMsg(), Toast.LENGTH_LONG).show();
            }
        } else if (currentRequest == RequestHelper.REQ_TYPE.Send_Order_Done) {
            mSendOrderDoneListBean = JSON.parseObject(arg0.toString(), SendOrderDoneListBean.class);
            if (mSendOrderDoneListBean.getFlag().equals("00-00")) {
                if (mMySendDoneListAdapter != null)
                    mMySendDoneListAdapter = null;
                if (mMySendDoneListAdapter == null) {
                    mMySendDoneListAdapter = new MySendDoneListAdapter(mContext, new ArrayList<>());
                    mMySendDoneListAdapter.changeList(mSendOrderDoneListBean.getDatas());
                    send_done_list.setAdapter(mMySendDoneListAdapter);
                }
            } else {
                Toast.makeText(this, mSendOrderDoneListBean.getMsg(), Toast.LENGTH_LONG).show();
            }
        }
    }

    public void changeTab(int type) {  //type= 0标识为等待中订单,type=1 标识为已完成订单
        if (type == 0) {

            // Selected tab gets blue text and a visible indicator; the other gets grey text and an
            // INVISIBLE indicator that still takes its space.
            tab1_text_send.setTextColor(Color.parseColor("#2F5CA0"));
            tab1_image_send.setVisibility(View.VISIBLE);
            tab2_text_send.setTextColor(Color.parseColor("#737373"));
            tab2_image_send.setVisibility(View.INVISIBLE);
        } else if(type==1){
            tab2_text_send.setTextColor(Color.parseColor("#2F5CA0"));
            tab2_image_send.setVisibility(View.VISIBLE);
            tab1_text_send.setTextColor(Color.parseColor("#737373"));
            tab1_image_send.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab1_btn_send:
                changeTab(0);

                // Smooth scroll to the page; when the page actually changes, ViewPager also calls
                // onPageSelected, which runs changeTab and the same fetch once more.
                mViewPager.setCurrentItem(0, true);

                getMySendTodoFromServer();
                break;
            case R.id.tab2_btn_send:
                changeTab(1);
                mViewPager.setCurrentItem(1, true);

                getMySendDoneFromServer();
                break;
            default:
                break;
        }
    }

    private void addToRequestQueue(JsonRequest jsonRequest) {
        if (mQueue != null) {
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(ConstantUrl.VOLLEY_TIMEOUT,
                    ConstantUrl.VOLLEY_RETRY_TIMES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The tag lets onDestroy cancel this activity's requests; without a queue the request
            // is only logged.
            jsonRequest.setTag(this);
            mQueue.add(jsonRequest);
        } else {
            Log.e(TAG, "RequestQueue is null.");
        }
    }


    @Override
    public void onErrorResponse(VolleyError error) {

        // Falls back to toString when the error carries no message, so the toast always has text.
        if (error.getMessage() != null) {
            Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
            Log.i(TAG, error.getMessage());
        } else {
            Toast.makeText(this, error.toString(), Toast.LENGTH_SHORT).show();
            Log.i(TAG, error.toString());
        }
    }
}
