/*
 * Runs the home tab of an IndexActivity host. Each resume rebinds the tab's views through the
 * activity, clears the banner lists and queues a banner request. A successful banner reply fills
 * and starts the carousel, and only then queues the task list request; the task reply replaces the
 * list adapter. Pull-to-refresh asks again for the tasks alone. Tapping a task opens its detail
 * screen with the task number, and the button row opens either the notification center or the
 * new-task screen with a type from 1 to 8.
 */
package com.lornevan.corder.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ZalteZa.fragment.BaseFragment;
import com.lornevan.corder.R;
import com.lornevan.corder.activity.IndexActivity;
import com.lornevan.corder.activity.LoginActivity;
import com.lornevan.corder.activity.NewTaskActivity;
import com.lornevan.corder.activity.NotificationCenterActivity;
import com.lornevan.corder.activity.TaskDetailActivity;
import com.lornevan.corder.adapter.TodayTaskListAdapter;
import com.lornevan.corder.app.RequestHelper;
import com.lornevan.corder.bean.BannerListBean;
import com.lornevan.corder.bean.TaskTodoListBean;
import com.lornevan.corder.bean.TaskTodoListBean1;
import com.lornevan.corder.tools.Bug;
import com.lornevan.corder.tools.SaveSp;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Home tab with a banner carousel and the task list. One listener serves both server requests, and
 * responses are told apart by currentRequest, which each reply sets to its own request's type.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener,
        Response.Listener<JSONObject>, Response.ErrorListener, OnBannerListener {
    /**
     * 用于LOG输出TAG
     */
    private static final String TAG = "HomeFragment";
    /**
     * 主窗口Activity
     */
    private IndexActivity mContext;
    /**
     * 当前的请求类型
     */
    private RequestHelper.REQ_TYPE currentRequest = RequestHelper.REQ_TYPE.Task_List;
    //Intent
    private Intent mIntent;
    /**
     * 任务列表
     */
    private TaskTodoListBean mTaskTodoListBean;


    /**
     * Replaced on each banner reply. Its flag decides whether the carousel is filled, the user is
     * sent to login, or the server's message is shown.
     */
    private BannerListBean mBannerListBean;
    /**
     * 今日任务适配器
     */
    private TodayTaskListAdapter mTodayTaskListAdapter;

    /**
     * 下拉刷新更新控件
     */
    public PullToRefreshListView mPullRefreshListView;

    /**
     * 通知消息的按钮
     */
    private Button notice_left;

    //设备仓库
    private Button equipment_stores;

    //软件布署
    private Button software_deploy;

    //在实项目
    private Button project_ongoing;

    //更换备件
    private Button replace_part;

    //故障排除
    private Button trouble_shoot;




    //软件调试
    private Button soft_debug;

    //机房巡检
    private Button room_inspection;

    //离线培训
    private Button offline_train;
    //已选中的编号
    private String mTaskNo;
    /**
     * Empty public constructor, since the framework recreates fragments through a no-argument
     * constructor and cannot pass values here.
     */
    public HomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.tab_home, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be an IndexActivity. mContext is set here before onResume
        // calls initView, which uses it for every view lookup and request.
        mContext = (IndexActivity)getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // initView runs on every resume, not once. Returning to the tab therefore rebinds all
        // listeners, clears the banner lists and fetches the banner, and then the tasks, again.
        initView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 初始化窗口显示
     */
    private void initView() {
        // Views are looked up through the activity rather than the inflated root. This works
        // because the tab's layout is already attached to the activity's view hierarchy when
        // onResume runs.
        notice_left= (Button)mContext.findViewById(R.id.notice_left);
        notice_left.setOnClickListener(this);

        equipment_stores= mContext.findViewById(R.id.equipment_stores);
        equipment_stores.setOnClickListener(this);

        software_deploy=mContext.findViewById(R.id.software_deploy);
        software_deploy.setOnClickListener(this);

        project_ongoing=mContext.findViewById(R.id.project_ongoing);
        project_ongoing.setOnClickListener(this);

        replace_part=mContext.findViewById(R.id.replace_part);
        replace_part.setOnClickListener(this);

        trouble_shoot=mContext.findViewById(R.id.trouble_shoot);
        trouble_shoot.setOnClickListener(this);

        soft_debug=mContext.findViewById(R.id.soft_debug);
        soft_debug.setOnClickListener(this);

        room_inspection=mContext.findViewById(R.id.room_inspection);
        room_inspection.setOnClickListener(this);

        offline_train=mContext.findViewById(R.id.offline_train);
        offline_train.setOnClickListener(this);



        banner=(Banner) mContext.findViewById(R.id.banner);

        // New lists on each resume keep images from piling up. A banner reply with three entries
        // yields three paths on the second visit as well, not six.
        list_path = new ArrayList<>();
        list_title = new ArrayList<>();


        // The task list is not requested here. It is requested only after a successful banner
        // response.
        getBannerFromServer();


        //下拉上拉刷新
        mPullRefreshListView = (PullToRefreshListView) mContext
                .findViewById(R.id.task_list_latest);
        // Pulling the list reloads only the task list. The carousel stays as it is until the next
        // resume.
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    /**
                     * 刷新，加载最新的数据
                     */
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        System.out
                                .println("mPullRefreshListView.setOnRefreshListener--------------");

                        // Formats the current moment with both date and time, abbreviated. It is
                        // set as the last-update label before the reload request goes out.
                        String label = DateUtils.formatDateTime(mContext,
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        // 显示最后更新的时间
                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel(label);

                        // 重新加载最新的任务数据

                       getTaskFromServer();



                    }

                });

        // 任务列表的项目点击
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            /**
             * 项目点击进入详细信息界面
             */
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                    long id) {
                // List rows exist only after a task reply has set both mTaskTodoListBean and the
                // adapter from the same data. The bean read here therefore matches the rows on
                // screen.
                Bug.printf("111111111111111taskdetail: "+pos);
                // 列表头部占一个位置，所以数据下标为 pos - 1
                mTaskNo = mTaskTodoListBean.getDatas().get(pos - 1).getNo();
                Log.i(TAG, "11111111111111111111111projectID= "+mTaskNo);
                // Only the tapped row's task number is passed on, as the string extra "no".
                Intent detail = new Intent(mContext,
                        TaskDetailActivity.class);


                detail.putExtra("no", mTaskNo);
                mContext.startActivity(detail);
            }

        });
    }

    /**
     * 获取任务列表
     */
    private void getTaskFromServer(){
        // The reply sets this just before the response handler reads it to choose the bean type.
        JsonRequest<JSONObject> jsonRequest = RequestHelper.createJsonRequest(mContext,
                RequestHelper.REQ_TYPE.Task_List,null, 0,"s", response -> {
                    currentRequest = RequestHelper.REQ_TYPE.Task_List;
                    onResponse((JSONObject) response);
                }, this);
        Log.i(TAG, jsonRequest.getUrl());
        ((IndexActivity)getActivity()).addToRequestQueue(jsonRequest);
    }

    /**
     * 轮播图片
     */
    private Banner banner;
    /**
     * Image URLs for the carousel, one per banner entry, in the order of the reply.
     */
    private ArrayList<String> list_path;
    /**
     * Kept parallel to list_path. One blank title is added per image, so both lists always have
     * the same length.
     */
    private ArrayList<String> list_title;

    /**
     * banner
     */
    private void getBannerFromServer(){

        // Same rule as for the task list: the reply sets it so the banner response is parsed as
        // BannerListBean.
        JsonRequest<JSONObject> jsonRequest = RequestHelper.createJsonRequest(mContext,
                RequestHelper.REQ_TYPE.Banner_List,null, 0,"s", response -> {
                    currentRequest = RequestHelper.REQ_TYPE.Banner_List;
                    onResponse((JSONObject) response);
                }, this);
        Log.i(TAG, jsonRequest.getUrl());
        ((IndexActivity)getActivity()).addToRequestQueue(jsonRequest);

    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.notice_left: {
                Intent notifi=new Intent();
                notifi.setClass(mContext, NotificationCenterActivity.class);
                startActivity(notifi);
                break;
            }
            // The eight task buttons differ only in the integer "type" extra. It runs from 1 to 8
            // in the order the buttons are bound in initView.
            case R.id.equipment_stores: {
                Intent intent = new Intent(mContext, NewTaskActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            }
            case R.id.software_deploy: {
                Intent intent = new Intent(mContext, NewTaskActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            }
            case R.id.project_ongoing: {
                Intent intent = new Intent(mContext, NewTaskActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
                break;
            }
            case R.id.replace_part: {
                Intent intent = new Intent(mContext, NewTaskActivity.class);
                intent.putExtra("type", 4);
                startActivity(intent);
                break;
            }
            case R.id.trouble_shoot: {
                Intent intent = new Intent(mContext, NewTaskActivity.class);
                intent.putExtra("type", 5);
                startActivity(intent);
                break;
            }
            case R.id.soft_debug: {
                Intent intent = new Intent(mContext, NewTaskActivity.class);
                intent.putExtra("type", 6);
                startActivity(intent);
                break;
            }
            case R.id.room_inspection: {
                Intent intent = new Intent(mContext, NewTaskActivity.class);
                intent.putExtra("type", 7);
                startActivity(intent);
                break;
            }
            case R.id.offline_train: {
                Intent intent = new Intent(mContext, NewTaskActivity.class);
                intent.putExtra("type", 8);
                startActivity(intent);
                break;
            }


              // Ids not listed above are ignored.
              default:
                break;
        }
    }

    @Override
    public void OnBannerClick(int position) {
        // A tap on a slide is only logged with its index; no screen is opened.
        Log.i("tag", "你点了第"+position+"张轮播图");

    }

    /**
     * The banner calls this loader to draw each entry of list_path. The path is cast to String, so
     * only string URLs may go into the image list.
     */
    private class MyLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load((String) path).into(imageView);
        }
    }

    /**
     * 请求出错时提示错误信息
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Stops the pull-to-refresh indicator first, whether the banner or the task request
        // failed, so a failed refresh does not leave the spinner running.
        mPullRefreshListView.onRefreshComplete();
        // Some Volley errors carry no message. In that case toString() is shown instead, which at
        // least names the error class.
        if(volleyError.getMessage()!=null) {
            Toast.makeText(mContext, volleyError.getMessage(), Toast.LENGTH_SHORT)
                    .show();
            Log.i(TAG, volleyError.getMessage());
        }
        else
        {
            Toast.makeText(mContext, volleyError.toString(), Toast.LENGTH_SHORT)
                    .show();
            Log.i(TAG, volleyError.toString());
        }
    }

    /**
     * 获取服务器返回结果 作出响应
     */
    @Override
    public void onResponse(JSONObject response) {
        // Both request callbacks end up here, so the refresh indicator is completed after the
        // initial banner load as well as after a pull.
        mPullRefreshListView.onRefreshComplete();
        fillContentAfterGetFinish(response);
    }


    /**
     * 根据联网获取的结果，重新填充页面显示
     * @param response
     */
    private void fillContentAfterGetFinish(JSONObject response) {

        //获取任务列表信息
        if (currentRequest == RequestHelper.REQ_TYPE.Task_List) {
            mTaskTodoListBean = JSON.parseObject(response.toString(),TaskTodoListBean.class);
            // Any previous adapter is dropped, so the null check below always passes. Each task
            // reply builds a new adapter from its own data and attaches it to the list.
            if(mTodayTaskListAdapter!=null){
                mTodayTaskListAdapter=null;
            }
            if(mTodayTaskListAdapter==null){
                /** 初始化今日任务列表适配器 */
                mTodayTaskListAdapter = new TodayTaskListAdapter(mContext, new ArrayList<TaskTodoListBean1>());
                mTodayTaskListAdapter.changeList(mTaskTodoListBean.getDatas());
                mPullRefreshListView.setAdapter(mTodayTaskListAdapter);
            }

        }else if (currentRequest == RequestHelper.REQ_TYPE.Banner_List) {

            mBannerListBean = JSON.parseObject(response.toString(),BannerListBean.class);

            if (mBannerListBean != null) {
                // "00-00" is the success flag. Only this branch fills the carousel and goes on to
                // request the tasks.
                if (mBannerListBean.getFlag().equals("00-00")) {

                    // totalCount is the loop bound, and the image of each data entry is read by
                    // index. With a count of 0 both lists stay empty and setImages receives empty
                    // lists.
                    if (mBannerListBean.getTotalCount() > 0) {
                        for (int i = 0; i < mBannerListBean.getTotalCount(); i++) {

                            list_path.add(mBannerListBean.getDatas().get(i).getImg());

                            list_title.add("");
                        }

                    }
                    if (!list_path.isEmpty()) {
                        Log.i("11111111111111", "11111" + list_path.get(0));
                    }
                    // All settings are applied before start(). The circle indicator is centered,
                    // slides use the default transition, and slides advance automatically every
                    // 5000 ms, which is five seconds each. Slide taps are reported to
                    // OnBannerClick.
                    banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
                    banner.setImageLoader(new MyLoader());
                    //设置图片集合
                    banner.setImages(list_path);
                    //设置标题集合（当banner样式有显示title时）
                    banner.setBannerTitles(list_title);
                    //设置banner动画效果
                    banner.setBannerAnimation(Transformer.Default);
                    //设置轮播间隔时间和自动轮播
                    banner.setDelayTime(5000);
                    banner.isAutoPlay(true);
                    banner.setOnBannerListener(this);
                    //设置指示器位置（当banner模式中有指示器时）
                    banner.setIndicatorGravity(BannerConfig.CENTER)
                            //banner设置方法全部调用完毕时最后调用
                            .start();

                    // This is the only place the task list is requested after a resume. A failed
                    // or unsuccessful banner reply leaves the list unloaded until the user pulls
                    // to refresh.
                    getTaskFromServer();

                } else if (mBannerListBean.getFlag().equals("88-88")) {
                    // "88-88" is treated as an expired login, as the toast says. The stored token
                    // id is overwritten with an empty string and the login screen is started, and
                    // no task request follows.
                    Toast.makeText(mContext, "登录超时，请重新登录", Toast.LENGTH_LONG)
                            .show();
                    SaveSp.saveTokenID(mContext, "");
                    Intent loginIntent = new Intent(mContext,
                            LoginActivity.class);
                    startActivity(loginIntent);

                } else {
                    // Any other flag shows the server's msg field as a long toast and loads
                    // nothing more.
                    Toast.makeText(mContext, mBannerListBean.getMsg(),
                            Toast.LENGTH_LONG).show();

                }

            }
        }

    }




}
