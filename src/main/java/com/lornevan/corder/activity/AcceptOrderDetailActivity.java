/*
 * Shows the details of one accepted order, fetched from the server, and lets the engineer mark it
 * finished or not finished. onCreate loads the layout, starts a Volley queue, binds the views,
 * then reads the order number and accept id from the launching intent and requests the Task_Detail
 * data only when a number is present. onResponse parses the reply into a TaskDetailBean and fills
 * the views; the status code decides the status label, whether the remark rows show and whether
 * the action buttons stay visible. Either button forwards the number, the accept id and a status
 * code to AcceptOrderUnFinishedActivity and closes this screen; onDestroy cancels the requests
 * this activity queued.
 */
package com.lornevan.corder.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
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
import com.lornevan.corder.bean.AcceptTaskBean;
import com.lornevan.corder.bean.TaskDetailBean;
import com.lornevan.corder.tools.SaveSp;

import org.json.JSONObject;

/**
 * 功     能:接单详情
 */
public class AcceptOrderDetailActivity  extends Activity implements View.OnClickListener,Response.Listener<JSONObject>, Response.ErrorListener {

    public static final String TAG = "AcceptOrderDetailActivity";

    /**
     * Records which request the shared onResponse callback belongs to; getTaskDetailFromServer
     * sets it just before sending, and onResponse handles only Task_Detail.
     */
    private RequestHelper.REQ_TYPE currentRequest = RequestHelper.REQ_TYPE.Task_Detail;
    //网络请求队列
    private RequestQueue mQueue;
    private TextView my_accept_order_no_editor,my_accept_order_time_editor,my_accept_order_status_editor,my_accept_order_name_editor,my_accept_order_type_editor,
            my_accept_order_service_time_editor,my_accept_order_service_address_editor,my_accept_order_profile_editor,my_accept_order_engineerremark_editor;
    private AcceptTaskBean mAcceptTaskBean;
    private TaskDetailBean mTaskDetailBean;
    private RelativeLayout my_accept_order_engineerremark_layout,my_accept_order_engineerremark_editor_layout;
    private Button my_accept_upload_finish,my_accept_order_fail_finish;
    private String mpassNo;
    /**
     * Stays 0 when the intent carries no acceptId extra, and is forwarded unchanged by both
     * buttons.
     */
    private int acceptId;

    /**
     * 创建
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_accept_order_detail);

        // Each activity builds its own queue from the application context and starts it here;
        // onDestroy stops it again.
        mQueue = Volley.newRequestQueue(getApplicationContext());
        mQueue.start();

        // Views must be bound before any request is sent, because onResponse writes straight into
        // these fields.
        initPage();

        // Without an order number no request is made, and the page keeps its layout defaults.
        if (getPassData() != null) {
            getTaskDetailFromServer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity (addToRequestQueue sets the tag) so no
        // late callback touches the views, then stops the queue.
        mQueue.cancelAll(this);
        mQueue.stop();
    }

    /**
     * 获取传递过来的数据
     * @return 接单号
     */
    private String getPassData() {
        // Reset first so that a missing intent returns null, which suppresses the request in
        // onCreate.
        mpassNo = null;

        Intent intent = getIntent();//getIntent将该项目中包含的原始Intent检索出来
        if (intent != null) {
            // The extra is read as Serializable and cast, so a non-String value stored under "no"
            // would throw ClassCastException.
            mpassNo = (String) (intent.getSerializableExtra("no"));//获取接单号
            acceptId =  intent.getIntExtra("acceptId",0);
            // Stored through SaveSp whenever an intent exists, even if the extra was absent and
            // the value is the default 0.
            SaveSp.saveAcceptID(AcceptOrderDetailActivity.this,acceptId);
        }
        return mpassNo;
    }

    /**
     * 从服务器端获取任务详情
     */
    private void getTaskDetailFromServer() {

        currentRequest = RequestHelper.REQ_TYPE.Task_Detail;
        // The order number is the request parameter; this activity acts as both the success and
        // the error listener.
        JsonRequest<JSONObject> request = RequestHelper.createJsonRequest(this , RequestHelper.REQ_TYPE.Task_Detail, null,0, mpassNo,this, this);//创建JSON请求
        Log.i(TAG,request.getUrl());
        addToRequestQueue(request);//添加入请求队列
    }

    /**
     * 初始化界面
     */
    private void initPage() {
        my_accept_order_no_editor = (TextView) findViewById(R.id.my_accept_order_no_editor);//接单号
        my_accept_order_time_editor = (TextView) findViewById(R.id.my_accept_order_time_editor);//接单时间
        my_accept_order_status_editor = (TextView) findViewById(R.id.my_accept_order_status_editor);//接单状态
        my_accept_order_name_editor = (TextView) findViewById(R.id.my_accept_order_name_editor);//用户昵称
        my_accept_order_type_editor = (TextView) findViewById(R.id.my_accept_order_type_editor);//服务类型
        my_accept_order_service_time_editor = (TextView) findViewById(R.id.my_accept_order_service_time_editor);//服务时间
        my_accept_order_service_address_editor = (TextView) findViewById(R.id.my_accept_order_service_address_editor);//服务地址
        my_accept_order_profile_editor = (TextView) findViewById(R.id.my_accept_order_profile_editor);//服务简介
        my_accept_order_engineerremark_editor = (TextView) findViewById(R.id.my_accept_order_engineerremark_editor);//工程师备注

        my_accept_upload_finish = (Button) findViewById(R.id.my_accept_upload_finish);//完成按钮
        my_accept_upload_finish.setOnClickListener(this);
        my_accept_order_fail_finish =  (Button) findViewById(R.id.my_accept_order_fail_finish);//未完成按钮
        my_accept_order_fail_finish.setOnClickListener(this);

        // Both remark rows are made visible in onResponse only for status 2 or 3.
        my_accept_order_engineerremark_layout = (RelativeLayout)findViewById(R.id.my_accept_order_engineerremark_layout);
        my_accept_order_engineerremark_editor_layout = (RelativeLayout)findViewById(R.id.my_accept_order_engineerremark_editor_layout);
    }

    /**
     * 处理点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        Intent AcceptOrderUpIntent = null;
        // Both buttons open the same activity with the same number and accept id; only the status
        // extra differs (2 for the finish button, 1 for the not-finished one), and finish()
        // removes this screen from the back stack.
        switch (v.getId()) {
            case R.id.my_accept_upload_finish://完成按钮
                AcceptOrderUpIntent = new Intent(AcceptOrderDetailActivity.this, AcceptOrderUnFinishedActivity.class);
                AcceptOrderUpIntent.putExtra("no",mpassNo);
                AcceptOrderUpIntent.putExtra("acceptId",acceptId);
                AcceptOrderUpIntent.putExtra("status",2);//标记为 2 是完成状态
                Log.e(TAG, "11111111111111no.=" + mpassNo + " = acceptId= " + acceptId);
                startActivity(AcceptOrderUpIntent);
                AcceptOrderDetailActivity.this.finish();
                break;
            case R.id.my_accept_order_fail_finish://未完成
                AcceptOrderUpIntent = new Intent(AcceptOrderDetailActivity.this, AcceptOrderUnFinishedActivity.class);
                AcceptOrderUpIntent.putExtra("no",mpassNo);
                AcceptOrderUpIntent.putExtra("acceptId",acceptId);
                AcceptOrderUpIntent.putExtra("status",1);//标记为 1 是，未完成状态
                Log.e(TAG, "11111111111111no.=" + mpassNo + " = acceptId= " + acceptId);
                startActivity(AcceptOrderUpIntent);
                AcceptOrderDetailActivity.this.finish();
                break;
            default:

                break;
        }
    }

    /**
     * 将网络请求添加到请求队列
     * @param req 网络请求
     */
    private void addToRequestQueue(JsonRequest<?> req) {
        if (mQueue != null) {
            // Timeout and retry count come from ConstantUrl, and Volley's default backoff
            // multiplier scales the timeout on each retry.
            req.setRetryPolicy(new DefaultRetryPolicy(ConstantUrl.VOLLEY_TIMEOUT, ConstantUrl.VOLLEY_RETRY_TIMES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The tag is what lets onDestroy cancel everything this activity queued.
            req.setTag(this);
            mQueue.add(req);
        } else {
            Log.e(TAG, "RequestQueue is null.");
        }
    }

    /**
     * 网络请求错误回调函数
     * @param volleyError
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Some Volley errors carry no message, so the error's toString is shown and logged as a
        // fallback.
        if (volleyError.getMessage() != null) {
            Toast.makeText(this, volleyError.getMessage(), Toast.LENGTH_SHORT).show();
            Log.i(TAG,volleyError.getMessage());
        } else {
            Toast.makeText(this, volleyError.toString(), Toast.LENGTH_SHORT).show();
            Log.i(TAG,volleyError.toString());
        }
    }

    /**
     * 网络请求成功回调函数
     * @param jsonObject
     */
    @Override
    public void onResponse(JSONObject jsonObject) {
        Log.i(TAG, jsonObject.toString());
        // A response for any other request type is logged above and otherwise ignored.
        if (currentRequest == RequestHelper.REQ_TYPE.Task_Detail) {//获取到的接单详情
            // The reply is turned back into text and parsed by fastjson into the bean.
            mTaskDetailBean = JSON.parseObject(jsonObject.toString(), TaskDetailBean.class);
            // Any flag other than "00-00" counts as failure, and the server's msg is toasted
            // instead of filling the views.
            if (mTaskDetailBean.getFlag().equals("00-00")) {

                my_accept_order_no_editor.setText(mTaskDetailBean.getNo());
                my_accept_order_time_editor.setText(mTaskDetailBean.getCreateTime());
                // The status label colour is set the same way whatever the status.
                my_accept_order_status_editor.setTextColor(0xff4876ff);

                // The status code picks the label and visibility: 2 and 3 reveal the remark rows,
                // 3 and 4 hide both action buttons, and any other code leaves the label, rows and
                // buttons at their layout defaults.
                if (mTaskDetailBean.getStatus() == 1) {//status:1 为未接单
                    my_accept_order_status_editor.setText("等待接单");
                } else if (mTaskDetailBean.getStatus() == 2) {//status:2 为未完成
                    my_accept_order_status_editor.setText("未完成");
                    my_accept_order_engineerremark_layout.setVisibility(View.VISIBLE);
                    my_accept_order_engineerremark_editor_layout.setVisibility(View.VISIBLE);
                    StringBuilder sb = new StringBuilder();
                    // Remarks are joined by their toString with no separator, so the string
                    // remarks "a" and "b" show as "ab"; a null or empty list leaves the remark
                    // text untouched.
                    if (mTaskDetailBean.getRemarks() != null && mTaskDetailBean.getRemarks().size()>0){
                        for (int i = 0; i < mTaskDetailBean.getRemarks().size() ; i++){
                            sb.append(mTaskDetailBean.getRemarks().get(i).toString());
                        }
                        my_accept_order_engineerremark_editor.setText(sb.toString());
                    }

                } else if (mTaskDetailBean.getStatus() == 3) {//status:3 为完成
                    my_accept_order_status_editor.setText("已完成");
                    my_accept_order_engineerremark_layout.setVisibility(View.VISIBLE);
                    my_accept_order_engineerremark_editor_layout.setVisibility(View.VISIBLE);
                    my_accept_upload_finish.setVisibility(View.INVISIBLE);//完成按钮不可见
                    my_accept_order_fail_finish.setVisibility(View.INVISIBLE);//未完成按钮不可见
                    // Same remark joining as the status 2 branch; this branch also hides both
                    // buttons because the order is already done.
                    StringBuilder sb = new StringBuilder();
                    if (mTaskDetailBean.getRemarks() != null && mTaskDetailBean.getRemarks().size()>0){
                        for (int i = 0; i < mTaskDetailBean.getRemarks().size() ; i++){
                            sb.append(mTaskDetailBean.getRemarks().get(i).toString());
                        }
                        my_accept_order_engineerremark_editor.setText(sb.toString());
                    }
                } else if (mTaskDetailBean.getStatus() == 4) {
                    // Status 4 hides the buttons but, unlike 2 and 3, leaves the remark rows
                    // hidden.
                    my_accept_order_status_editor.setText("已确认");
                    my_accept_upload_finish.setVisibility(View.INVISIBLE);//完成按钮不可见
                    my_accept_order_fail_finish.setVisibility(View.INVISIBLE);//未完成按钮不可见

                }

                my_accept_order_name_editor.setText(mTaskDetailBean.getName());
                // The type shows type1/type2, plus "/type3" only when type3 is non-null: A, B,
                // null gives "A/B", and A, B, C gives "A/B/C".
                my_accept_order_type_editor.setText(mTaskDetailBean.getType1() + "/" + mTaskDetailBean.getType2()
                        + (mTaskDetailBean.getType3() == null ? "" : "/" + mTaskDetailBean.getType3()));
                my_accept_order_service_time_editor.setText(mTaskDetailBean.getServiceTime());
                my_accept_order_service_address_editor.setText(mTaskDetailBean.getAddress());
                my_accept_order_profile_editor.setText(mTaskDetailBean.getContent());
            } else {
                // A long toast is used for the server's failure message, and the views keep their
                // previous contents.
                Toast.makeText(this, mTaskDetailBean.getMsg() , Toast.LENGTH_LONG).show();

            }

        }
    }
}
