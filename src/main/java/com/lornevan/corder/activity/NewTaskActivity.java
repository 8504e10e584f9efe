/*
 * Lets a user fill in and submit a new task: a three-level category choice, a name, an address, a
 * description, a service time and an owning project, all posted to the server as one JSON request.
 * Each category level is a set of clickable TextViews. A click on one resets that level and the
 * levels below it, stores the clicked label's text in type1, type2 or type3, highlights that
 * label, and shows or hides the rows for the next level. An optional "type" intent extra
 * preselects the first two levels when the page opens. The project comes back from
 * NewTaskChoseProjectActivity through onActivityResult and the time comes from a picker dialog;
 * the submit button validates the fields, builds the request and hands the reply to onResponse or
 * onErrorResponse.
 */
package com.lornevan.corder.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.bigkoo.pickerview.TimePickerView;
import com.lornevan.corder.R;
import com.lornevan.corder.app.ConstantUrl;
import com.lornevan.corder.app.RequestHelper;
import com.lornevan.corder.bean.NewOrderBean;
import com.lornevan.corder.bean.ProjectListBean1;
import com.lornevan.corder.tools.SaveSp;
import com.lornevan.corder.tools.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NewTaskActivity extends Activity implements View.OnClickListener, Response.Listener<JSONObject>, Response.ErrorListener{

	public static final String TAG = "NewTaskActivity";
	
	/**
	 * Kind of request in flight. onResponse only handles a reply while this is Send_Order, and
	 * this class never sets it to anything else.
	 */
	private RequestHelper.REQ_TYPE currentRequest = RequestHelper.REQ_TYPE.Send_Order;
	
	/**
	 * Created in onCreate and stopped in onDestroy. Every request added through addToRequestQueue
	 * is tagged with this activity, so onDestroy can cancel all of them by that tag.
	 */
	private RequestQueue mQueue;
	
	private Button add_task_sure;
	private TextView add_task_project_spinner, add_task_service_time_editor;
	private EditText add_task_name_editor, add_task_service_address_editor, add_task_profile_editor;
	
	/**
	 * Reply to the last submit, as parsed by fastjson in onResponse.
	 */
	private NewOrderBean mNewOrderBean;
	/**
	 * Project picked in NewTaskChoseProjectActivity. It stays null until a result with request
	 * code 3 arrives, and checkIsFull refuses to submit while it is null.
	 */
	private ProjectListBean1 mProjectListBean1;
	
	/**
	 * Row containers whose visibility follows the selected categories: task_type2_layout and
	 * task_type01..04_layout are switched for the second level, and task_type3_layout,
	 * task_typeall_layout and task_type12_1/2_layout for the third.
	 */
	private RelativeLayout task_type2_layout, task_type3_layout, task_typeall_layout, task_type12_1_layout, task_type12_2_layout, task_type01_layout, task_type02_layout, task_type03_layout, task_type04_layout;
	
	private TextView task_install_debug, task_fault_hand, task_equip_deal, task_train;//第一类
	private TextView task_install_equip_store, task_install_soft_develop, task_install_project_imple, task_falt_replace, 
					 task_falt_trouble, task_falt_debug, task_equip_room, task_equip_place, task_train_online, task_train_offline;//第二类
	private TextView task_network, task_video_monitor, task_server, task_storage, task_type12_copysoft, 
					task_type12_sofeware, task_type12_native, task_type12_database, task_type12_middle;//第三类
	
	/**
	 * Preset read from the "type" extra. Values 1 to 8 each preselect one first- and second-level
	 * pair in initPage; the default 10, like any other value outside 1..8, matches no branch and
	 * preselects nothing.
	 */
	private int type;
		
	/**
	 * Label text of the selected option at each level, or null when none is selected. These
	 * strings go into the type1..type3 request fields unchanged, so the server receives the
	 * visible wording rather than an id.
	 */
	private String type1 = null, type2 = null, type3 = null;
	
	/**
	 * Builds the request queue and reads the preset before initPage, because initPage's
	 * preselection branches depend on type.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_task);
		mQueue = Volley.newRequestQueue(getApplicationContext());
		mQueue.start();
		
		// A missing extra yields 10, which leaves every level unselected.
		type = this.getIntent().getIntExtra("type", 10);
		
		initPage();
	}

	/**
	 * cancelAll(this) matches the tag set in addToRequestQueue. Volley does not deliver responses
	 * for cancelled requests, so no Toast or finish() runs against a destroyed activity. stop()
	 * then halts the queue's dispatcher threads.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mQueue.cancelAll(this);
		mQueue.stop();
	}
	
	/**
	 * Binds every view and registers this activity as the click listener for each option, the time
	 * field, the project field and the submit button. Only after that does it apply the preset
	 * from type, because the preset reads text from the bound views and changes their state.
	 */
	private void initPage(){
		task_install_debug = (TextView)findViewById(R.id.task_install_debug);
		task_fault_hand = (TextView)findViewById(R.id.task_fault_hand);
		task_equip_deal = (TextView)findViewById(R.id.task_equip_deal);
		task_train = (TextView)findViewById(R.id.task_train);
		task_install_debug.setOnClickListener(this);
		task_fault_hand.setOnClickListener(this);
		task_equip_deal.setOnClickListener(this);
		task_train.setOnClickListener(this);
		
		task_type2_layout = (RelativeLayout)findViewById(R.id.task_type2_layout);
		task_type01_layout = (RelativeLayout)findViewById(R.id.task_type01_layout);
		task_install_equip_store = (TextView)findViewById(R.id.task_install_equip_store);
		task_install_soft_develop = (TextView)findViewById(R.id.task_install_soft_develop);
		task_install_project_imple = (TextView)findViewById(R.id.task_install_project_imple);
		task_install_equip_store.setOnClickListener(this);
		task_install_soft_develop.setOnClickListener(this);
		task_install_project_imple.setOnClickListener(this);
		
		task_type02_layout = (RelativeLayout)findViewById(R.id.task_type02_layout);
		task_falt_replace = (TextView)findViewById(R.id.task_falt_replace);
		task_falt_trouble = (TextView)findViewById(R.id.task_falt_trouble);
		task_falt_debug = (TextView)findViewById(R.id.task_falt_debug);
		task_falt_replace.setOnClickListener(this);
		task_falt_trouble.setOnClickListener(this);
		task_falt_debug.setOnClickListener(this);
		
		task_type03_layout = (RelativeLayout)findViewById(R.id.task_type03_layout);
		task_equip_room = (TextView)findViewById(R.id.task_equip_room);
		task_equip_place = (TextView)findViewById(R.id.task_equip_place);
		task_equip_room.setOnClickListener(this);
		task_equip_place.setOnClickListener(this);
		
		task_type04_layout = (RelativeLayout)findViewById(R.id.task_type04_layout);
		task_train_online = (TextView)findViewById(R.id.task_train_online);
		task_train_offline = (TextView)findViewById(R.id.task_train_offline);
		task_train_online.setOnClickListener(this);
		task_train_offline.setOnClickListener(this);
		
		//第三类
		task_type3_layout = (RelativeLayout)findViewById(R.id.task_type3_layout);
		task_typeall_layout = (RelativeLayout)findViewById(R.id.task_typeall_layout);
		task_network = (TextView)findViewById(R.id.task_network);
		task_video_monitor = (TextView)findViewById(R.id.task_video_monitor);
		task_server = (TextView)findViewById(R.id.task_server);
		task_storage = (TextView)findViewById(R.id.task_storage);
		task_network.setOnClickListener(this);
		task_video_monitor.setOnClickListener(this);
		task_server.setOnClickListener(this);
		task_storage.setOnClickListener(this);
		
		task_type12_1_layout = (RelativeLayout)findViewById(R.id.task_type12_1_layout);
		task_type12_2_layout = (RelativeLayout)findViewById(R.id.task_type12_2_layout);
		task_type12_copysoft = (TextView)findViewById(R.id.task_type12_copysoft);
		task_type12_sofeware = (TextView)findViewById(R.id.task_type12_sofeware);
		task_type12_native = (TextView)findViewById(R.id.task_type12_native);
		task_type12_database = (TextView)findViewById(R.id.task_type12_database);
		task_type12_middle = (TextView)findViewById(R.id.task_type12_middle);
		task_type12_copysoft.setOnClickListener(this);
		task_type12_sofeware.setOnClickListener(this);
		task_type12_native.setOnClickListener(this);
		task_type12_database.setOnClickListener(this);
		task_type12_middle.setOnClickListener(this);
		
		//任务名称
		add_task_name_editor = (EditText)findViewById(R.id.add_task_name_editor);
		
		//服务时间
		add_task_service_time_editor = (TextView)findViewById(R.id.add_task_service_time_editor);
		add_task_service_time_editor.setOnClickListener(this);

		//服务地址
		add_task_service_address_editor = (EditText)findViewById(R.id.add_task_service_address_editor);
		
		//服务简介
		add_task_profile_editor = (EditText)findViewById(R.id.add_task_profile_editor);
		
		//所属项目
		add_task_project_spinner = (TextView)findViewById(R.id.add_task_project_spinner);
		add_task_project_spinner.setOnClickListener(this);
		
		//确定按钮
		add_task_sure = (Button)findViewById(R.id.add_task_sure);
		add_task_sure.setOnClickListener(this);
		
		
		// Preset branches do what onClick does for the same first- and second-level options, minus
		// the resets, since nothing is selected yet. For example, type 5 selects task_fault_hand
		// and task_falt_trouble, shows the fault group and the full third row including both
		// task_type12 rows. Types 1 and 4 show the third row without the task_type12 rows.
		if (type == 1) {
			
			type1 = task_install_debug.getText().toString();			
			task_install_debug.setBackgroundResource(R.drawable.task_type_press);
			task_type2_layout.setVisibility(View.VISIBLE);
			task_type01_layout.setVisibility(View.VISIBLE);
			task_type02_layout.setVisibility(View.INVISIBLE);
			task_type03_layout.setVisibility(View.INVISIBLE);
			task_type04_layout.setVisibility(View.INVISIBLE);
			
			type2 = task_install_equip_store.getText().toString();		
			task_install_equip_store.setBackgroundResource(R.drawable.task_type_press);
			task_type3_layout.setVisibility(View.VISIBLE);
			task_typeall_layout.setVisibility(View.VISIBLE);
			task_type12_1_layout.setVisibility(View.INVISIBLE);
			task_type12_2_layout.setVisibility(View.INVISIBLE);
			
		}else if(type == 2){
			
			type1 = task_install_debug.getText().toString();			
			task_install_debug.setBackgroundResource(R.drawable.task_type_press);
			task_type2_layout.setVisibility(View.VISIBLE);
			task_type01_layout.setVisibility(View.VISIBLE);
			task_type02_layout.setVisibility(View.INVISIBLE);
			task_type03_layout.setVisibility(View.INVISIBLE);
			task_type04_layout.setVisibility(View.INVISIBLE);
			
			type2 = task_install_soft_develop.getText().toString();		
			task_install_soft_develop.setBackgroundResource(R.drawable.task_type_press);
			task_type3_layout.setVisibility(View.VISIBLE);
			task_typeall_layout.setVisibility(View.VISIBLE);
			task_type12_1_layout.setVisibility(View.VISIBLE);
			task_type12_2_layout.setVisibility(View.VISIBLE);
			
		}else if(type == 3){
			
			type1 = task_install_debug.getText().toString();			
			task_install_debug.setBackgroundResource(R.drawable.task_type_press);
			task_type2_layout.setVisibility(View.VISIBLE);
			task_type01_layout.setVisibility(View.VISIBLE);
			task_type02_layout.setVisibility(View.INVISIBLE);
			task_type03_layout.setVisibility(View.INVISIBLE);
			task_type04_layout.setVisibility(View.INVISIBLE);
			
			type2 = task_install_project_imple.getText().toString();		
			task_install_project_imple.setBackgroundResource(R.drawable.task_type_press);
			task_type3_layout.setVisibility(View.VISIBLE);
			task_typeall_layout.setVisibility(View.VISIBLE);
			task_type12_1_layout.setVisibility(View.VISIBLE);
			task_type12_2_layout.setVisibility(View.VISIBLE);
			
		}else if(type == 4){
			
			type1 = task_fault_hand.getText().toString();			
			task_fault_hand.setBackgroundResource(R.drawable.task_type_press);
			task_type2_layout.setVisibility(View.VISIBLE);
			task_type01_layout.setVisibility(View.INVISIBLE);
			task_type02_layout.setVisibility(View.VISIBLE);
			task_type03_layout.setVisibility(View.INVISIBLE);
			task_type04_layout.setVisibility(View.INVISIBLE);
			
			type2 = task_falt_replace.getText().toString();		
			task_falt_replace.setBackgroundResource(R.drawable.task_type_press);
			task_type3_layout.setVisibility(View.VISIBLE);
			task_typeall_layout.setVisibility(View.VISIBLE);
			task_type12_1_layout.setVisibility(View.INVISIBLE);
			task_type12_2_layout.setVisibility(View.INVISIBLE);
			
		}else if(type == 5){
			
			type1 = task_fault_hand.getText().toString();			
			task_fault_hand.setBackgroundResource(R.drawable.task_type_press);
			task_type2_layout.setVisibility(View.VISIBLE);
			task_type01_layout.setVisibility(View.INVISIBLE);
			task_type02_layout.setVisibility(View.VISIBLE);
			task_type03_layout.setVisibility(View.INVISIBLE);
			task_type04_layout.setVisibility(View.INVISIBLE);
			
			type2 = task_falt_trouble.getText().toString();		
			task_falt_trouble.setBackgroundResource(R.drawable.task_type_press);
			task_type3_layout.setVisibility(View.VISIBLE);
			task_typeall_layout.setVisibility(View.VISIBLE);
			task_type12_1_layout.setVisibility(View.VISIBLE);
			task_type12_2_layout.setVisibility(View.VISIBLE);
			
		}else if(type == 6){
			
			type1 = task_fault_hand.getText().toString();			
			task_fault_hand.setBackgroundResource(R.drawable.task_type_press);
			task_type2_layout.setVisibility(View.VISIBLE);
			task_type01_layout.setVisibility(View.INVISIBLE);
			task_type02_layout.setVisibility(View.VISIBLE);
			task_type03_layout.setVisibility(View.INVISIBLE);
			task_type04_layout.setVisibility(View.INVISIBLE);
			
			type2 = task_falt_debug.getText().toString();		
			task_falt_debug.setBackgroundResource(R.drawable.task_type_press);
			task_type3_layout.setVisibility(View.VISIBLE);
			task_typeall_layout.setVisibility(View.VISIBLE);
			task_type12_1_layout.setVisibility(View.VISIBLE);
			task_type12_2_layout.setVisibility(View.VISIBLE);
			
		}else if(type == 7){
			
			// For presets 7 and 8 the chosen second-level option has no third level, so the third
			// row is hidden and type3 stays null.
			type1 = task_equip_deal.getText().toString();			
			task_equip_deal.setBackgroundResource(R.drawable.task_type_press);
			task_type2_layout.setVisibility(View.VISIBLE);
			task_type01_layout.setVisibility(View.INVISIBLE);
			task_type02_layout.setVisibility(View.INVISIBLE);
			task_type03_layout.setVisibility(View.VISIBLE);
			task_type04_layout.setVisibility(View.INVISIBLE);
			task_type3_layout.setVisibility(View.INVISIBLE);
			
			type2 = task_equip_room.getText().toString();		
			task_equip_room.setBackgroundResource(R.drawable.task_type_press);
			
		}else if(type == 8){
			
			type1 = task_train.getText().toString();			
			task_train.setBackgroundResource(R.drawable.task_type_press);
			task_type2_layout.setVisibility(View.VISIBLE);
			task_type01_layout.setVisibility(View.INVISIBLE);
			task_type02_layout.setVisibility(View.INVISIBLE);
			task_type03_layout.setVisibility(View.INVISIBLE);
			task_type04_layout.setVisibility(View.VISIBLE);
			task_type3_layout.setVisibility(View.INVISIBLE);
			
			type2 = task_train_offline.getText().toString();		
			task_train_offline.setBackgroundResource(R.drawable.task_type_press);
			
		}
		
	}
	
	/**
	 * Clears the first-level choice: type1 goes back to null and all four first-level options are
	 * drawn unselected.
	 */
	private void init1icon(){
		
		type1 = null;
		
		task_install_debug.setBackgroundResource(R.drawable.task_type_no);
		task_fault_hand.setBackgroundResource(R.drawable.task_type_no);
		task_equip_deal.setBackgroundResource(R.drawable.task_type_no);
		task_train.setBackgroundResource(R.drawable.task_type_no);
		
	}
	
	/**
	 * Clears type2 and unhighlights every second-level option in all four groups, not only the
	 * visible one. That way a highlight from a group shown earlier cannot linger when that group
	 * is shown again.
	 */
	private void init2icon(){
		
		type2 = null;
		
		task_install_equip_store.setBackgroundResource(R.drawable.task_type_no);
		task_install_soft_develop.setBackgroundResource(R.drawable.task_type_no);
		task_install_project_imple.setBackgroundResource(R.drawable.task_type_no);
		
		task_falt_replace.setBackgroundResource(R.drawable.task_type_no);
		task_falt_trouble.setBackgroundResource(R.drawable.task_type_no);
		task_falt_debug.setBackgroundResource(R.drawable.task_type_no);
		
		task_equip_room.setBackgroundResource(R.drawable.task_type_no);
		task_equip_place.setBackgroundResource(R.drawable.task_type_no);
		
		task_train_online.setBackgroundResource(R.drawable.task_type_no);
		task_train_offline.setBackgroundResource(R.drawable.task_type_no);
		
	}
	
	/**
	 * Clears type3 and unhighlights both the common third-level options and the task_type12 ones.
	 */
	private void init3icon(){
		
		type3 = null;
		
		task_network.setBackgroundResource(R.drawable.task_type_no);
		task_video_monitor.setBackgroundResource(R.drawable.task_type_no);
		task_server.setBackgroundResource(R.drawable.task_type_no);
		task_storage.setBackgroundResource(R.drawable.task_type_no);	
		
		task_type12_copysoft.setBackgroundResource(R.drawable.task_type_no);
		task_type12_sofeware.setBackgroundResource(R.drawable.task_type_no);
		task_type12_native.setBackgroundResource(R.drawable.task_type_no);
		task_type12_database.setBackgroundResource(R.drawable.task_type_no);
		task_type12_middle.setBackgroundResource(R.drawable.task_type_no);
		
	}

	/**
	 * Dispatches on view id. A click on a category resets its own level and the levels below it
	 * before selecting, so at most one option per level is highlighted and the stored text always
	 * matches the highlight.
	 */
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		
		// First-level click: resets levels one and two, shows only the matching second-level
		// group, and hides the third row until a second-level option is picked.
		case R.id.task_install_debug:{
			init1icon();
			init2icon();
			
			type1 = task_install_debug.getText().toString();			
			task_install_debug.setBackgroundResource(R.drawable.task_type_press);
			task_type2_layout.setVisibility(View.VISIBLE);
			task_type01_layout.setVisibility(View.VISIBLE);
			task_type02_layout.setVisibility(View.INVISIBLE);
			task_type03_layout.setVisibility(View.INVISIBLE);
			task_type04_layout.setVisibility(View.INVISIBLE);
			task_type3_layout.setVisibility(View.INVISIBLE);
		}
			
			break;
		
		case R.id.task_fault_hand:{
			init1icon();
			init2icon();
			
			type1 = task_fault_hand.getText().toString();			
			task_fault_hand.setBackgroundResource(R.drawable.task_type_press);
			task_type2_layout.setVisibility(View.VISIBLE);
			task_type01_layout.setVisibility(View.INVISIBLE);
			task_type02_layout.setVisibility(View.VISIBLE);
			task_type03_layout.setVisibility(View.INVISIBLE);
			task_type04_layout.setVisibility(View.INVISIBLE);
			task_type3_layout.setVisibility(View.INVISIBLE);
		}
						
			break;
			
		case R.id.task_equip_deal:{
			init1icon();
			init2icon();
			
			type1 = task_equip_deal.getText().toString();			
			task_equip_deal.setBackgroundResource(R.drawable.task_type_press);
			task_type2_layout.setVisibility(View.VISIBLE);
			task_type01_layout.setVisibility(View.INVISIBLE);
			task_type02_layout.setVisibility(View.INVISIBLE);
			task_type03_layout.setVisibility(View.VISIBLE);
			task_type04_layout.setVisibility(View.INVISIBLE);
			task_type3_layout.setVisibility(View.INVISIBLE);
		}
			
			break;
			
		case R.id.task_train:{
			
			init1icon();
			init2icon();
			
			type1 = task_train.getText().toString();			
			task_train.setBackgroundResource(R.drawable.task_type_press);
			task_type2_layout.setVisibility(View.VISIBLE);
			task_type01_layout.setVisibility(View.INVISIBLE);
			task_type02_layout.setVisibility(View.INVISIBLE);
			task_type03_layout.setVisibility(View.INVISIBLE);
			task_type04_layout.setVisibility(View.VISIBLE);
			task_type3_layout.setVisibility(View.INVISIBLE);
		}
			
			break;
			
		///第二类
		case R.id.task_install_equip_store:{
			// Second-level click: resets levels two and three, then shows the third row. The
			// task_type12 rows appear only for task_install_soft_develop,
			// task_install_project_imple, task_falt_trouble and task_falt_debug.
			// task_install_equip_store and task_falt_replace show only the common options.
			init2icon();
			init3icon();
			
			type2 = task_install_equip_store.getText().toString();			
			task_install_equip_store.setBackgroundResource(R.drawable.task_type_press);
			task_type3_layout.setVisibility(View.VISIBLE);
			task_typeall_layout.setVisibility(View.VISIBLE);
			task_type12_1_layout.setVisibility(View.INVISIBLE);
			task_type12_2_layout.setVisibility(View.INVISIBLE);
		}
			
			break;
			
		case R.id.task_install_soft_develop:{
			init2icon();
			init3icon();
			
			type2 = task_install_soft_develop.getText().toString();			
			task_install_soft_develop.setBackgroundResource(R.drawable.task_type_press);
			task_type3_layout.setVisibility(View.VISIBLE);
			task_typeall_layout.setVisibility(View.VISIBLE);
			task_type12_1_layout.setVisibility(View.VISIBLE);
			task_type12_2_layout.setVisibility(View.VISIBLE);
		}
			
			break;
			
		case R.id.task_install_project_imple:{
			init2icon();
			init3icon();
			
			type2 = task_install_project_imple.getText().toString();			
			task_install_project_imple.setBackgroundResource(R.drawable.task_type_press);
			task_type3_layout.setVisibility(View.VISIBLE);
			task_typeall_layout.setVisibility(View.VISIBLE);
			task_type12_1_layout.setVisibility(View.VISIBLE);
			task_type12_2_layout.setVisibility(View.VISIBLE);
		}
			
			break;
		
		case R.id.task_falt_replace:{
			init2icon();
			init3icon();
			
			type2 = task_falt_replace.getText().toString();			
			task_falt_replace.setBackgroundResource(R.drawable.task_type_press);
			task_type3_layout.setVisibility(View.VISIBLE);
			task_typeall_layout.setVisibility(View.VISIBLE);
			task_type12_1_layout.setVisibility(View.INVISIBLE);
			task_type12_2_layout.setVisibility(View.INVISIBLE);
		}
			
			break;
		
		case R.id.task_falt_trouble:{
			init2icon();
			init3icon();
			
			type2 = task_falt_trouble.getText().toString();			
			task_falt_trouble.setBackgroundResource(R.drawable.task_type_press);
			task_type3_layout.setVisibility(View.VISIBLE);
			task_typeall_layout.setVisibility(View.VISIBLE);
			task_type12_1_layout.setVisibility(View.VISIBLE);
			task_type12_2_layout.setVisibility(View.VISIBLE);
		}
			
			break;
		
		case R.id.task_falt_debug:{
			init2icon();
			init3icon();
			
			type2 = task_falt_debug.getText().toString();			
			task_falt_debug.setBackgroundResource(R.drawable.task_type_press);
			task_type3_layout.setVisibility(View.VISIBLE);
			task_typeall_layout.setVisibility(View.VISIBLE);
			task_type12_1_layout.setVisibility(View.VISIBLE);
			task_type12_2_layout.setVisibility(View.VISIBLE);
		}
			
			break;
		
		// The equipment and training options have no third level. The third row is hidden, and
		// init3icon has already left type3 null, which checkIsFull accepts.
		case R.id.task_equip_room:{
			init2icon();
			init3icon();
			
			type2 = task_equip_room.getText().toString();			
			task_equip_room.setBackgroundResource(R.drawable.task_type_press);
			task_type3_layout.setVisibility(View.INVISIBLE);
		}
			
			break;
		
		case R.id.task_equip_place:{
			init2icon();
			init3icon();
			
			type2 = task_equip_place.getText().toString();			
			task_equip_place.setBackgroundResource(R.drawable.task_type_press);
			task_type3_layout.setVisibility(View.INVISIBLE);
		}
		
			break;
		
		case R.id.task_train_online:{
			init2icon();
			init3icon();
			
			type2 = task_train_online.getText().toString();			
			task_train_online.setBackgroundResource(R.drawable.task_type_press);
			task_type3_layout.setVisibility(View.INVISIBLE);
		}
		
			break;
		
		case R.id.task_train_offline:{
			init2icon();
			init3icon();
			
			type2 = task_train_offline.getText().toString();			
			task_train_offline.setBackgroundResource(R.drawable.task_type_press);
			task_type3_layout.setVisibility(View.INVISIBLE);
		}
		
			break;
			
		// Third-level click resets only its own level, leaving type1 and type2 untouched.
		case R.id.task_network:{
			init3icon();
			
			type3 = task_network.getText().toString();			
			task_network.setBackgroundResource(R.drawable.task_type_press);
		}
			
			break;
			
		case R.id.task_video_monitor:{
			init3icon();
			
			type3 = task_video_monitor.getText().toString();			
			task_video_monitor.setBackgroundResource(R.drawable.task_type_press);
		}
			
			break;
			
		case R.id.task_server:{
			init3icon();
			
			type3 = task_server.getText().toString();			
			task_server.setBackgroundResource(R.drawable.task_type_press);
		}
			
			break;
			
		case R.id.task_storage:{
			init3icon();
			
			type3 = task_storage.getText().toString();			
			task_storage.setBackgroundResource(R.drawable.task_type_press);
		}
			
			break;
			
		case R.id.task_type12_copysoft:{
			init3icon();
			
			type3 = task_type12_copysoft.getText().toString();			
			task_type12_copysoft.setBackgroundResource(R.drawable.task_type_press);
		}
			
			break;
			
		case R.id.task_type12_sofeware:{
			init3icon();
			
			type3 = task_type12_sofeware.getText().toString();			
			task_type12_sofeware.setBackgroundResource(R.drawable.task_type_press);
		}
			
			break;
			
		case R.id.task_type12_native:{
			init3icon();
			
			type3 = task_type12_native.getText().toString();			
			task_type12_native.setBackgroundResource(R.drawable.task_type_press);
		}
			
			break;
			
		case R.id.task_type12_database:{
			init3icon();
			
			type3 = task_type12_database.getText().toString();			
			task_type12_database.setBackgroundResource(R.drawable.task_type_press);
		}
			
			break;
			
		case R.id.task_type12_middle:{
			init3icon();
			
			type3 = task_type12_middle.getText().toString();			
			task_type12_middle.setBackgroundResource(R.drawable.task_type_press);
		}
			
			break;
		

			
		// Opens the date-time picker. The chosen value is written into this TextView and read back
		// later as serviceTime.
		case R.id.add_task_service_time_editor:
			Log.e(TAG, "showTimerPick1111111111111.");
			showTimerPick();
			break;
			
		case R.id.add_task_project_spinner:
			// Request code 3 is the one onActivityResult checks before reading the chosen project.
			Intent projectlist = new Intent(NewTaskActivity.this, NewTaskChoseProjectActivity.class);
			startActivityForResult(projectlist, 3);
			break;
			
		case R.id.add_task_sure:
			// Validation and the network check happen inside sendNewTaskToServer; a failed check
			// sends nothing.
			sendNewTaskToServer();
			
			break;
		
		}
	}
	
	/**
	 * Reacts only to request code 3 with a non-null Intent. The "projectbean" extra is cast to
	 * ProjectListBean1 and its name is shown in the project field; its id and name are later sent
	 * as projectId and projectName.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		Log.e(TAG, "111111111111111111111111111111=" + requestCode + "=requestCode=" + resultCode);
		
		if((data != null)&&(3 == requestCode)){
			
			mProjectListBean1 = (ProjectListBean1) data.getSerializableExtra("projectbean");
			
			add_task_project_spinner.setText(mProjectListBean1.getName());
			
			Log.e(TAG, "mProjectListBean1=" + mProjectListBean1.getName() + "=mProjectListBean1=" + mProjectListBean1.getId());
			
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 向服务器发送新建任务
	 */
	private void sendNewTaskToServer(){
		
		// Set before sending so that onResponse treats the reply as the answer to a new order.
		currentRequest = RequestHelper.REQ_TYPE.Send_Order;
		
		// && short-circuits here. When Tools.isAccessNetwork returns false, checkIsFull is never
		// called and this method shows nothing itself. Otherwise checkIsFull shows its own Toast
		// when input is missing.
		if(Tools.isAccessNetwork(NewTaskActivity.this) && checkIsFull()){
			
			// Text values are trimmed, matching the trimmed emptiness checks in checkIsFull. type3
			// may still be null at this point, because it is not required.
			Map<String, Object> map = new HashMap<String, Object>();
			
			map.put("address", add_task_service_address_editor.getText().toString().trim());
			map.put("content", add_task_profile_editor.getText().toString().trim());
			map.put("name", add_task_name_editor.getText().toString().trim());
			map.put("projectId", mProjectListBean1.getId());
			map.put("projectName", mProjectListBean1.getName());
			map.put("serviceTime", add_task_service_time_editor.getText().toString().trim());
			
			map.put("type1", type1);
			map.put("type2", type2);
			map.put("type3", type3);
			
			// RequestHelper sends the map as the body of a POST request. This activity receives
			// both the reply and any error.
			JsonRequest<JSONObject> jsonRequest = RequestHelper.createJsonRequest(NewTaskActivity.this, RequestHelper.REQ_TYPE.Send_Order, map, 0, "s", this, this);
			
			Log.i(TAG, jsonRequest.getUrl());
			
			// Routed through addToRequestQueue so the request gets the retry policy and the tag
			// that onDestroy cancels by.
			addToRequestQueue(jsonRequest);
		}
		
	}
	
	/**
	 * 检测所有输入框是否已填写
	 * @return
	 */
	private boolean checkIsFull(){
		
		// Returns true only when all four text fields are non-empty after trimming, type1 and
		// type2 are set and non-empty, and a project has been chosen; type3 is optional. For
		// example, an address of only spaces trims to "" and fails. On failure it shows a short
		// Toast and returns false.
		boolean flag = false;
		
		if(add_task_service_address_editor.getText().toString().trim().equals("")
				|| add_task_profile_editor.getText().toString().trim().equals("")
				|| add_task_name_editor.getText().toString().trim().equals("")
				|| add_task_service_time_editor.getText().toString().trim().equals("")
				|| type1 == null || type1.equals("")
				|| type2 == null || type2.equals("")
				|| mProjectListBean1 == null){
			Toast.makeText(NewTaskActivity.this, "请完整填写", Toast.LENGTH_SHORT).show();
			
			flag = false;
			
		}else{
			flag = true;
		}
		
		return flag;
	}
	
	/**
	 * 选择服务时间
	 */
	private void showTimerPick(){
		
		// The builder shows year, month, day, hour and minute wheels and hides the seconds wheel
		// (the sixth flag is false), so the sixth label never appears. The selection callback
		// formats the picked Date through getTime into the service-time field.
		TimePickerView pvTime = new TimePickerView.Builder(NewTaskActivity.this, new TimePickerView.OnTimeSelectListener() { 
    		@Override 
    		public void onTimeSelect(Date date, View v) {//选中事件回调 
    			add_task_service_time_editor.setText(getTime(date));
    		}
    	}) 
    		.setType(new boolean[]{true, true, true, true, true, false}) 
    		.setLabel("年", "月", "日", "时", "分", "秒") 
    		.isCenterLabel(false) 
    		.setDividerColor(Color.GRAY) 
    		.build(); 
    	pvTime.show(); 
	}

	/**
	 * Formats to minute precision using the default locale and time zone, dropping the picked
	 * Date's seconds. HH is the 24-hour field, so a pick at half past two in the afternoon
	 * produces a string ending in "14:30".
	 */
	private String getTime(Date date) {
    	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    	return format.format(date);
    }
	
	/**
	 * When mQueue is null the request is dropped and only a log line is written. Otherwise the
	 * request gets the timeout and retry count from ConstantUrl with Volley's default backoff
	 * multiplier. It is also tagged with this activity, the tag onDestroy cancels by.
	 */
	private void addToRequestQueue(JsonRequest jsonRequest){
		
		if(mQueue != null){
			jsonRequest.setRetryPolicy(new DefaultRetryPolicy(ConstantUrl.VOLLEY_TIMEOUT, ConstantUrl.VOLLEY_RETRY_TIMES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			jsonRequest.setTag(NewTaskActivity.this);
			
			mQueue.add(jsonRequest);
		}else{
			Log.e(TAG, "RequestQueue is null.");
		}
		
	}
	
	/**
	 * Volley errors such as timeouts or lost connections can carry a null message, so toString()
	 * is the fallback for both the Toast and the log.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		
		if(error.getMessage() != null){
			Toast.makeText(NewTaskActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
			
			Log.i(TAG, error.getMessage());
			
		}else{
			Toast.makeText(NewTaskActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
			
			Log.i(TAG, error.toString());
		}
		
	}

	/**
	 * fastjson maps the reply onto NewOrderBean and the flag chooses the outcome. "00-00" means
	 * the task was created: a Toast is shown and the activity finishes. "88-88" clears the saved
	 * token by storing an empty string, opens LoginActivity and finishes this activity, so Back
	 * does not return to the form. Any other flag shows the server's message and keeps the form
	 * open for another try.
	 */
	@Override
	public void onResponse(JSONObject response) {
		Log.i(TAG, response.toString());
		
        if(currentRequest == RequestHelper.REQ_TYPE.Send_Order){
			
			mNewOrderBean = JSON.parseObject(response.toString(), NewOrderBean.class);
			
			if(mNewOrderBean != null){
				if(mNewOrderBean.getFlag().equals("00-00")){
					Toast.makeText(NewTaskActivity.this, "新建成功，请返回任务大厅", Toast.LENGTH_LONG).show();
					NewTaskActivity.this.finish();
				}else if(mNewOrderBean.getFlag().equals("88-88")){
					Toast.makeText(NewTaskActivity.this, "登录超时，请重新登录", Toast.LENGTH_LONG).show();
					SaveSp.saveTokenID(NewTaskActivity.this, "");
					Intent login = new Intent(NewTaskActivity.this, LoginActivity.class);
					startActivity(login);
					NewTaskActivity.this.finish();
				}else{
					Toast.makeText(NewTaskActivity.this, mNewOrderBean.getMsg(), Toast.LENGTH_SHORT).show();
				}
				
			}
			
		}
		
	}

}
