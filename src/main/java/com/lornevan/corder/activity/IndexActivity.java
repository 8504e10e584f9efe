/*
 * Hosts the main screen as four tab fragments swapped inside tab_content, driven by five bottom
 * buttons: four select a tab and bt3 opens NewTaskActivity. The fragments list and the index
 * currentTab are shared state: changedFragment reads currentTab to pick the slide direction and
 * the fragment to pause, and showTab updates it last. The activity also owns a Volley queue whose
 * requests are tagged with the activity and cancelled on destroy. It also joins the application's
 * activity list and handles a two-press back exit.
 */
package com.lornevan.corder.activity;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.lornevan.corder.R;
import com.lornevan.corder.app.ConstantUrl;
import com.lornevan.corder.app.XiMingApplication;
import com.lornevan.corder.fragment.HomeFragment;
import com.lornevan.corder.fragment.IndexPerson;
import com.lornevan.corder.fragment.KnowledgeCenterFragment;
import com.lornevan.corder.fragment.TaskCenterFragment;
import com.lornevan.corder.tools.Bug;
import com.lornevan.corder.tools.SaveSp;

import java.util.ArrayList;
import java.util.List;

public class IndexActivity extends FragmentActivity implements View.OnClickListener{
	
	private static final String TAG = "IndexActivity";
	/**
	 * List order fixes the tab mapping: bt1, bt2, bt4 and bt5 select indexes 0 to 3, which hold
	 * HomeFragment, TaskCenterFragment, KnowledgeCenterFragment and IndexPerson.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();
	public Button bt1;
	private Button bt2;
	private Button bt3;
	private Button bt4;
	private Button bt5;
	/**
	 * Index into fragments of the tab now shown. It must change only after a switch's transactions
	 * are built, since obtainFragmentTransaction compares against the old value.
	 */
	private int currentTab = 0;
	private RequestQueue mQueue;
	private Intent mIntent;
	
	/**
	 * Set by the first back press on tab 0, so the next back press exits; any tab switch clears
	 * it.
	 */
	private boolean isNeedExit = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG, "---------------onCreate：");
		setContentView(R.layout.main);
		
		fragments.add(new HomeFragment());
		fragments.add(new TaskCenterFragment());
		fragments.add(new KnowledgeCenterFragment());
		fragments.add(new IndexPerson());
		 
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Only the starting tab is added here; each other fragment is added the first time
		// changedFragment switches to it.
		ft.add(R.id.tab_content, fragments.get(currentTab));
		ft.commitAllowingStateLoss();// 提交
		
		bt1 = (Button) findViewById(R.id.bt1);
		bt2 = (Button) findViewById(R.id.bt2);
		bt3 = (Button) findViewById(R.id.bt3);
		bt4 = (Button) findViewById(R.id.bt4);
		bt5 = (Button) findViewById(R.id.bt5);
		
		bt1.setOnClickListener(this);
		bt2.setOnClickListener(this);
		bt3.setOnClickListener(this);
		bt4.setOnClickListener(this);
		bt5.setOnClickListener(this);
		//创建应用退出类
		XiMingApplication.add(this);
		
		mQueue = Volley.newRequestQueue(getApplicationContext());
        mQueue.start();
        
        /****与极光推送关联-设置极光ID****/
        JPushInterface.setAlias(getApplicationContext(), 2, SaveSp.getJiguangID(getApplicationContext()));
        // The alias set above is the id that LoginActivity saved as a decimal string after a
        // successful login.
        Log.e(TAG, "5555555555555555555555555555.getJiguangID="+SaveSp.getJiguangID(getApplicationContext()));
	}
	
	/**
	 * 设置极光推送的基础通知样式
	 */
	private void setStyleBasic() {
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
		builder.statusBarDrawable = R.drawable.xm_icon;
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL; //设置为自动消失
		builder.notificationDefaults = Notification.DEFAULT_SOUND;  //设置为铃声
		JPushInterface.setPushNotificationBuilder(1, builder); 
		Toast.makeText(this, "Basic Builder - 1", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		// All four tab buttons are reset first so only the pressed one ends up highlighted; bt3
		// opens a screen instead of a tab, so after it none is highlighted.
		resetOtherTabs();
		
		switch (v.getId()) {
		case R.id.bt1:
			changedFragment(0);
			bt1.setBackgroundResource(R.drawable.bt1_press);
			break;
			
		case R.id.bt2:
			changedFragment(1);
			bt2.setBackgroundResource(R.drawable.bt2_press);
			break;
			
		case R.id.bt3:
			
			  mIntent = new Intent();
			  mIntent.setClass(IndexActivity.this, NewTaskActivity.class); 
			  startActivity(mIntent);
			
			break;
			
		case R.id.bt4:
			changedFragment(2);
			bt4.setBackgroundResource(R.drawable.bt4_press);
			break;
			
		case R.id.bt5:
			changedFragment(3);
			bt5.setBackgroundResource(R.drawable.bt5_press);
			break;
		}
	}

	private void resetOtherTabs() {
		bt1.setBackgroundResource(R.drawable.bt1);
		bt2.setBackgroundResource(R.drawable.bt2);
		bt4.setBackgroundResource(R.drawable.bt4);
		bt5.setBackgroundResource(R.drawable.bt5);
	}
	/** 添加到请求队列 */
	public void addToRequestQueue(JsonRequest jsonRequest) {
		if (mQueue != null) {
			// Timeout and retry count come from ConstantUrl. The tag lets onDestroy cancel every
			// request this activity queued with a single cancelAll(this).
			jsonRequest.setRetryPolicy(new DefaultRetryPolicy(ConstantUrl.VOLLEY_TIMEOUT,
					ConstantUrl.VOLLEY_RETRY_TIMES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			jsonRequest.setTag(this);
			mQueue.add(jsonRequest);
		} else
			Log.e(TAG, "RequestQueue is null.");
	}

	@Override
	protected void onResume() {
		super.onResume();
		resetOtherTabs();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		XiMingApplication.activities.remove(this);
		mQueue.cancelAll(this);
		mQueue.stop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	public void changedFragment(int idx) {
		isNeedExit = false;
		Fragment newContent = fragments.get(idx);// fragments中存储四个tab页面对应的fragment，切换tab时，直接从此获取对应fragment
		FragmentTransaction transaction = obtainFragmentTransaction(idx);// 获取带切换动画的FragmentTransaction
		Fragment currentFragment = getCurrentFragment();// 获取当前的fragment
		// Pause and resume are called directly on the outgoing and incoming fragments; a fragment
		// already added is only resumed, never added twice.
		currentFragment.onPause();

		if (newContent.isAdded()) {// 先判断是否被add过
			newContent.onResume();
		} else {
			transaction.add(R.id.tab_content, newContent);// add下一个到Activity中
		}

		showTab(idx); // 显示目标tab
		transaction.commitAllowingStateLoss();// 提交
	}

	/**
	 * 切换tab
	 */
	private void showTab(int idx) {
		//切回第一个tab时高亮bt1
		if(idx == 0){
			// bt1 is highlighted here because the back key returns to tab 0 through
			// changedFragment without passing through onClick.
			resetOtherTabs(); 
			bt1.setBackgroundResource(R.drawable.bt1_press);
		}
		
		// Each fragment gets its own transaction: the target is shown and every other one is
		// hidden, all with the same slide direction.
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			FragmentTransaction ft = obtainFragmentTransaction(idx);
			if (idx == i) {
				ft.show(fragment);
			} else {
				ft.hide(fragment);
			}
			ft.commitAllowingStateLoss();
		}
		// Updated last so the transactions above still compared idx with the previous tab.
		currentTab = idx; // 更新目标tab为当前tab
	}

	/**
	 * 获取当前的fragment
	 */
	public Fragment getCurrentFragment() {
		return fragments.get(currentTab);
	}

	/**
	 * 获取一个带动画的FragmentTransaction
	 */
	private FragmentTransaction obtainFragmentTransaction(int index) {
		// Example: moving from tab 1 to tab 3 gives 3 > 1 and the slide_left pair; going from 2 to
		// 0, or picking the tab already shown, gives slide_right.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// 设置切换动画
		if (index > currentTab) {
			ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
		} else {
			ft.setCustomAnimations(R.anim.slide_right_in,
					R.anim.slide_right_out);
		}
		return ft;
	}
	
	/**
	 * A back press with no repeat on a tab other than 0 returns to tab 0. On tab 0, the first
	 * press arms the exit and the second finishes and calls XiMingApplication.exit. Held-key
	 * repeats and other keys return false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		
		/*判断按下的是否是后退键*/
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK
		&& event.getRepeatCount() == 0
		&& isNeedExit){
			finish();
			XiMingApplication.exit();
			result = true;
		}else if(event.getKeyCode() == KeyEvent.KEYCODE_BACK
		&& event.getRepeatCount() == 0
		&& !isNeedExit){
			if(currentTab != 0){
				changedFragment(0);
				
			}else{
				showExitDialog();
			}
			result = true;
		}
		else
		{
			result = false;
		}
		
		return result;
	}

	private void showExitDialog() {
		isNeedExit = true;
		Toast.makeText(this, "再按一次退出资源云服", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 提示已被强制下线，清除token后跳转到登录页
	 */
	public void showOffLineDialog() {
		// The dialog can only be closed through its button. Confirming stores an empty token,
		// which LoginActivity treats as logged out, then opens the login screen and finishes this
		// one.
		AlertDialog.Builder dialog = new AlertDialog.Builder(IndexActivity.this)
				.setTitle("温馨提示:").setMessage("您已经强制下线,需要重新登入").setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Bug.printf("确定--->重新登入");
						dialog.dismiss();
						SaveSp.saveTokenID(IndexActivity.this, "");
						 
						Intent intent = new Intent(IndexActivity.this,
								LoginActivity.class);
						startActivity(intent);
						finish();
					}

			});
		dialog.create();
		dialog.show();
	}
}
