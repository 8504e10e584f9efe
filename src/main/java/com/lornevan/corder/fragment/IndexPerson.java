/*
 * Runs the profile tab of an IndexActivity host. It shows the avatar, a sex icon and a display
 * name read from SaveSp, plus seven entries that each open one screen without extras.
 * onActivityCreated binds the views through the activity, registers this fragment as their click
 * listener and draws the profile once. onResume draws the profile again, so edits made in other
 * screens appear on return, and onClick maps each view id to its activity.
 */
package com.lornevan.corder.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.ZalteZa.fragment.BaseFragment;
import com.lornevan.corder.R;
import com.lornevan.corder.activity.ChangePasswordActivity;
import com.lornevan.corder.activity.IndexActivity;
import com.lornevan.corder.activity.MyAcceptOrderActivity;
import com.lornevan.corder.activity.MyPersonalDetailActivity;
import com.lornevan.corder.activity.MySendOrderActivity;
import com.lornevan.corder.activity.MySettingsActivity;
import com.lornevan.corder.activity.QuestionUploadActivity;
import com.lornevan.corder.activity.UserDealActivity;
import com.lornevan.corder.tools.GlideApp;
import com.lornevan.corder.tools.SaveSp;

public class IndexPerson extends BaseFragment implements View.OnClickListener{

    /**
     * 用于LOG输出TAG
     */
    private static final String TAG = "IndexPerson";
    /**
     * 窗口对象
     */
    private Context mContext;
    //我接受的单
    private Button my_accept;
    //我派送的单
    private Button my_send;

    //我的资料
    private RelativeLayout  my_single_detail_layout;

    //用户协议
    private RelativeLayout  my_user_deal_layout;

    //问题上报
    private RelativeLayout my_question_upload_layout;

    //修改密码
    private RelativeLayout my_change_password_layout;

    //设置
    private RelativeLayout my_settings_layout;

    //头像 性别
    private ImageView my_picture_icon,my_sex;
    //姓名
    private TextView my_name;

    /**
     * A no-argument public constructor is kept because the framework uses it to recreate the
     * fragment.
     */
    public IndexPerson() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_person, container,
                false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires an IndexActivity host. initView runs here, once per activity creation,
        // because it needs mContext for SaveSp reads and needs the attached layout for its
        // lookups.
        mContext = (IndexActivity)getActivity();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "88888888888888888888888888888888onResume");
        // Repeats the avatar load from initView on every resume. The image is cropped to a circle,
        // a half-size thumbnail is loaded first at low priority, and the default head drawable is
        // shown while loading, on failure, and when the stored head value is null.
        GlideApp.with(this).load(SaveSp.getHeadUtil(mContext))
                .circleCrop()
                .thumbnail(0.5f)
                .placeholder(R.drawable.icon_my_details_head)
                .priority(Priority.LOW)
                .error(R.drawable.icon_my_details_head)
                .fallback(R.drawable.icon_my_details_head).into(my_picture_icon);

        // Sex code 1 shows the boy icon and 2 shows the girl icon. Any other value leaves the
        // icon's current background unchanged.
        if(SaveSp.getSex(mContext)==1)
        {
            my_sex.setBackgroundResource(R.drawable.icon_boy);
        }else if(SaveSp.getSex(mContext)==2)
        {
            my_sex.setBackgroundResource(R.drawable.icon_girl);
        }

        // The personal name is used when it is non-null and non-empty. Otherwise the user name is
        // shown, so a blank personal name falls back to the user name.
        if(SaveSp.getpersonalName(mContext)!=null&&!SaveSp.getpersonalName(mContext).isEmpty())
            my_name.setText(SaveSp.getpersonalName(mContext));
        else
            my_name.setText(SaveSp.getUserName(mContext));
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "onPause");
    }

    /**
     * 初始化窗口信息
     */
    private void initView() {

        // Lookups go through the activity, so they find this tab's views only once its layout is
        // attached, which is already the case in onActivityCreated.
        my_picture_icon = (ImageView)getActivity().findViewById(R.id.my_picture_icon);

        GlideApp.with(this).load(SaveSp.getHeadUtil(mContext))
                .circleCrop()
                .thumbnail(0.5f)
                .placeholder(R.drawable.icon_my_details_head)
                .priority(Priority.LOW)
                .error(R.drawable.icon_my_details_head)
                .fallback(R.drawable.icon_my_details_head).into(my_picture_icon);


        my_sex = (ImageView)getActivity().findViewById(R.id.my_sex);
        my_name= (TextView)getActivity().findViewById(R.id.my_name);


        my_accept= (Button)getActivity().findViewById(R.id.my_accept);

        my_send= (Button)getActivity().findViewById(R.id.my_send);

        my_single_detail_layout= (RelativeLayout)getActivity().findViewById(R.id.my_single_detail_layout);

        my_user_deal_layout= (RelativeLayout)getActivity().findViewById(R.id.my_user_deal_layout);

        my_question_upload_layout= (RelativeLayout)getActivity().findViewById(R.id.my_question_upload_layout);

        my_change_password_layout= (RelativeLayout)getActivity().findViewById(R.id.my_change_password_layout);

        my_settings_layout= (RelativeLayout)getActivity().findViewById(R.id.my_settings_layout);

        // All seven clickable views share this fragment's onClick, which tells them apart by view
        // id.
        my_accept.setOnClickListener(this);
        my_send.setOnClickListener(this);
        my_single_detail_layout.setOnClickListener(this);
        my_user_deal_layout.setOnClickListener(this);
        my_question_upload_layout.setOnClickListener(this);
        my_change_password_layout.setOnClickListener(this);
        my_settings_layout.setOnClickListener(this);

        // Same rules as in onResume. Running them here fills the icon and name before the first
        // onResume.
        if(SaveSp.getSex(mContext)==1)
        {
            my_sex.setBackgroundResource(R.drawable.icon_boy);
        }else if(SaveSp.getSex(mContext)==2)
        {
            my_sex.setBackgroundResource(R.drawable.icon_girl);
        }
        if(SaveSp.getpersonalName(mContext)!=null&&!SaveSp.getpersonalName(mContext).isEmpty())
            my_name.setText(SaveSp.getpersonalName(mContext));
        else
            my_name.setText(SaveSp.getUserName(mContext));

    }

    @Override
    public void onClick(View v) {
        // Each case starts one activity with no extras. Unknown ids do nothing.
        switch (v.getId())
        {
            case R.id.my_accept:
                Intent acceptOrderIntent = new Intent(mContext, MyAcceptOrderActivity.class);
                startActivity(acceptOrderIntent);
                break;
            case R.id.my_send:
                Intent sendOrderIntent = new Intent(mContext, MySendOrderActivity.class);
                startActivity(sendOrderIntent);

                break;

            case R.id.my_single_detail_layout:
                Intent personalDetailIntent = new Intent(mContext, MyPersonalDetailActivity.class);
                startActivity(personalDetailIntent);
                break;

            case R.id.my_user_deal_layout:
                Intent userDealIntent = new Intent(mContext, UserDealActivity.class);
                startActivity(userDealIntent);
                break;

                case R.id.my_question_upload_layout:
                Intent questionUploadIntent = new Intent(mContext, QuestionUploadActivity.class);
                startActivity(questionUploadIntent);
                break;

            case R.id.my_change_password_layout:

                Intent changePasswordIntent = new Intent(mContext, ChangePasswordActivity.class);
                startActivity(changePasswordIntent);

                break;

            case R.id.my_settings_layout:
                Intent settingIntent = new Intent(mContext, MySettingsActivity.class);
                startActivity(settingIntent);
                break;

            default:
                break;
        }

    }
}
