/*
 * Shows the task hall list by fetching tasks through RequestHelper each time the fragment resumes,
 * then filling a ListView with the reply. The fragment is its own Volley listener, so each request
 * ends in onResponse or onErrorResponse. The host must be an IndexActivity, because the view
 * lookups and the request queue both go through it. A tapped row opens TaskDetailActivity with
 * that task's no. A reply flagged 88-88 clears the saved token and sends the user to
 * LoginActivity.
 */
package com.lornevan.corder.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ZalteZa.fragment.BaseFragment;
import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.lornevan.corder.R;
import com.lornevan.corder.activity.IndexActivity;
import com.lornevan.corder.activity.LoginActivity;
import com.lornevan.corder.activity.TaskDetailActivity;
import com.lornevan.corder.adapter.TodayTaskListAdapter;
import com.lornevan.corder.app.RequestHelper;
import com.lornevan.corder.bean.TaskTodoListBean;
import com.lornevan.corder.bean.TaskTodoListBean1;
import com.lornevan.corder.tools.SaveSp;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 任务大厅
 */
public class TaskCenterFragment extends BaseFragment implements
        Response.Listener<JSONObject>, Response.ErrorListener {

    private static final String TAG = "TaskCenterFragment";

    /**
     * Set in onActivityCreated; the cast fails if the fragment is hosted by any activity other
     * than IndexActivity.
     */
    private IndexActivity mContext;

    private ListView task_center_list;

    /**
     * Rebuilt on every successful reply, so the click handler always reads the list that is
     * currently shown.
     */
    private TodayTaskListAdapter mTodayTaskListAdapter;

    private TaskTodoListBean mTaskTodoListBean;

    public TaskCenterFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_task_center, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = (IndexActivity) getActivity();
        // The list is looked up in the activity's view tree, not in rootView, so this has to run
        // after the fragment's layout is attached.
        task_center_list = (ListView) mContext.findViewById(R.id.task_center_list);
        task_center_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                Intent detail = new Intent(mContext, TaskDetailActivity.class);
                // pos indexes the adapter's arrayList directly, so the row's position and the list
                // index are the same item.
                detail.putExtra("no", mTodayTaskListAdapter.arrayList.get(pos).getNo());
                startActivity(detail);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running the fetch here rather than once at creation reloads the list every time the user
        // comes back to this tab or screen.
        getTaskFromServer();
    }

    /**
     * 获取任务列表
     */
    private void getTaskFromServer() {
        // Passing this twice makes the fragment both the success and the error listener; the reply
        // then arrives on the main thread in onResponse or onErrorResponse.
        JsonRequest<JSONObject> jsonRequest = RequestHelper.createJsonRequest(mContext,
                RequestHelper.REQ_TYPE.Task_List, null, 0, "s", this, this);
        // Logs the full request URL under TAG for each fetch.
        Log.i(TAG, jsonRequest.getUrl());
        mContext.addToRequestQueue(jsonRequest);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Some Volley errors, such as a connection failure, carry no message, so toString is used
        // as the fallback to keep the toast from being empty.
        if (volleyError.getMessage() != null) {
            Toast.makeText(mContext, volleyError.getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, volleyError.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        // fastjson maps the reply's JSON fields onto the bean; flag, datas and msg are read from
        // it below.
        mTaskTodoListBean = JSON.parseObject(response.toString(), TaskTodoListBean.class);
        if (mTaskTodoListBean.getFlag().equals("00-00")) {
            // A fresh adapter built on an empty list, then filled through changeList, replaces
            // whatever the list showed before.
            mTodayTaskListAdapter = new TodayTaskListAdapter(mContext, new ArrayList<TaskTodoListBean1>());
            mTodayTaskListAdapter.changeList(mTaskTodoListBean.getDatas());
            task_center_list.setAdapter(mTodayTaskListAdapter);
        } else if (mTaskTodoListBean.getFlag().equals("88-88")) {
            Toast.makeText(mContext, "登录超时，请重新登录", Toast.LENGTH_LONG).show();
            // Saving an empty token clears the session, so later requests are not sent with the
            // old token.
            SaveSp.saveTokenID(mContext, "");
            startActivity(new Intent(mContext, LoginActivity.class));
        } else {
            // Any other flag shows the server's msg text as a long toast and leaves the current
            // list unchanged.
            Toast.makeText(mContext, mTaskTodoListBean.getMsg(), Toast.LENGTH_LONG).show();
        }
    }
}
