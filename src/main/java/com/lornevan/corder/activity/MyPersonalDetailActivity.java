/*
 * Shows and edits the signed-in user's profile: on creation it loads the stored avatar and
 * requests the user's details, fills the form from the reply, and the confirm button posts the
 * edited fields back. Both requests go through one Volley queue owned by the activity and share
 * onResponse, which picks the bean type from currentRequest as set by each request's listener. Sex
 * lives in SaveSp as 0 for none, 1 for boy and 2 for girl, and the buttons, the reply handler and
 * the upload all read or write it there. Tapping the avatar leads to a square UCrop crop whose
 * result onActivityResult shows and saves as the new avatar.
 */
package com.lornevan.corder.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Priority;
import com.lornevan.corder.R;
import com.lornevan.corder.app.ConstantUrl;
import com.lornevan.corder.app.RequestHelper;
import com.lornevan.corder.bean.UserDetailBean;
import com.lornevan.corder.bean.UserDetailUpdateBean;
import com.lornevan.corder.tools.CorderDialogChooseImage;
import com.lornevan.corder.tools.GlideApp;
import com.lornevan.corder.tools.RxPhotoTool;
import com.lornevan.corder.tools.SaveSp;
import com.lornevan.corder.tools.ToastUtils;
import com.lornevan.corder.tools.Tools;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个人信息界面
 */
public class MyPersonalDetailActivity extends Activity implements View.OnClickListener, Response.Listener<JSONObject>,
        Response.ErrorListener {

    /**
     * Round avatar view; tapping it starts the image choice, and crop results are drawn into it.
     */
    private ImageView personal_portrait_icon;

    private EditText personal_name_editor;

    private EditText personal_birthday_editor;

    private EditText personal_telephone_editor;

    private EditText personal_email_editor;

    private EditText personal_profile_editor;

    private Button personal_sex_boy;

    private Button personal_sex_girl;

    /**
     * Confirm button; sends the update request built from the editors and the stored sex and id.
     */
    private Button personal_detail_sure;

    public static final String TAG = "MyPersonalDetail";

    /**
     * Created in onCreate and stopped in onDestroy; every request is tagged with this activity so
     * cancelAll can drop pending replies.
     */
    private RequestQueue mQueue;

    /**
     * Starts as User_Detail; onResponse reads it to choose between UserDetailBean and
     * UserDetailUpdateBean.
     */
    private RequestHelper.REQ_TYPE currentRequest = RequestHelper.REQ_TYPE.User_Detail;

    private UserDetailBean userDetailBean;

    private UserDetailUpdateBean userDetailUpdateBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_detail);
        // The queue is built on the application context rather than on the activity.
        mQueue = Volley.newRequestQueue(this.getApplicationContext());
        mQueue.start();
        SaveSp.getSex(this);
        initPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity before stopping, so no listener runs
        // against the destroyed views.
        mQueue.cancelAll(this);
        mQueue.stop();
    }

    private void initPage() {
        // The avatar loads the URI saved by SaveSp.saveHeadUtil after a crop; Glide draws it as a
        // circle with a half-size thumbnail first, and the default head icon while loading, on
        // error and when the stored value is null.
        personal_portrait_icon = (ImageView) findViewById(R.id.personal_portrait_icon);
        personal_portrait_icon.setOnClickListener(this);

        /**
         * 通用请求选项，作用于每个单独的请求
         */
        GlideApp.with(this)
                .load(SaveSp.getHeadUtil(MyPersonalDetailActivity.this))
                .circleCrop()
                .thumbnail(0.5f)
                .placeholder(R.drawable.icon_my_details_head).priority(Priority.LOW)
                .error(R.drawable.icon_my_details_head).fallback(R.drawable.icon_my_details_head).into(personal_portrait_icon);

        personal_name_editor = (EditText) findViewById(R.id.personal_name_editor);
        personal_birthday_editor = (EditText) findViewById(R.id.personal_birthday_editor);
        personal_telephone_editor = (EditText) findViewById(R.id.personal_telephone_editor);
        personal_email_editor = (EditText) findViewById(R.id.personal_email_editor);
        personal_profile_editor = (EditText) findViewById(R.id.personal_profile_editor);

        // Pressed backgrounds are applied later, by the details reply and by clicks.
        personal_sex_boy = (Button) findViewById(R.id.personal_sex_boy);
        personal_sex_girl = (Button) findViewById(R.id.personal_sex_girl);

        personal_detail_sure = (Button) findViewById(R.id.personal_detail_sure);
        personal_detail_sure.setOnClickListener(this);

        personal_sex_boy.setOnClickListener(this);
        personal_sex_girl.setOnClickListener(this);
        // One listener serves both requests, so this field tells onResponse which bean to parse;
        // each reply sets it to the type of the request it answers.
        JsonRequest<JSONObject> jsonRequest = RequestHelper.createJsonRequest(this, RequestHelper.REQ_TYPE.User_Detail, null, 0,
                "s", response -> {
                    currentRequest = RequestHelper.REQ_TYPE.User_Detail;
                    onResponse((JSONObject) response);
                }, this);
        // Volley delivers the reply on the main thread; until it arrives the editors stay empty.
        addToRequestQueue(jsonRequest);
    }

    /**
     * Applies the shared timeout and retry count, and tags the request so onDestroy can cancel it;
     * without a queue the request is dropped and only logged.
     */
    private void addToRequestQueue(JsonRequest jsonRequest) {
        if (mQueue != null) {
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(ConstantUrl.VOLLEY_TIMEOUT, ConstantUrl.VOLLEY_RETRY_TIMES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            jsonRequest.setTag(this);
            mQueue.add(jsonRequest);
        } else {
            Log.e(TAG, "RequestQueue is null.");
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.personal_portrait_icon:

                // Without the camera permission the tap only asks for it, with request code 1; the
                // chooser opens on a later tap once it is granted.
                int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
                } else {
                    CorderDialogChooseImage dialogChooseImage = new CorderDialogChooseImage(this, R.style.ActionSheetDialogStyle);
                    dialogChooseImage.setFullScreenWidth();
                    dialogChooseImage.show();
                }

                break;

            case R.id.personal_sex_girl:

                // The girl button toggles: with sex already 2 it unpresses and stores 0; otherwise
                // it presses, unpresses the boy button and stores 2.
                if (SaveSp.getSex(this) == 2) {
                    personal_sex_girl.setBackgroundResource(R.drawable.personal_girl);
                    SaveSp.setSex(this, 0);

                } else {
                    personal_sex_girl.setBackgroundResource(R.drawable.personal_girl_press);
                    personal_sex_boy.setBackgroundResource(R.drawable.personal_boy);

                    SaveSp.setSex(this, 2);
                }
                break;

            case R.id.personal_sex_boy:
                // Mirror of the girl case with value 1: a second tap on a pressed boy button
                // clears the choice back to 0.
                if (SaveSp.getSex(this) == 1) {
                    personal_sex_boy.setBackgroundResource(R.drawable.personal_boy);

                    SaveSp.setSex(this, 0);
                } else {
                    personal_sex_boy.setBackgroundResource(R.drawable.personal_boy_press);
                    personal_sex_girl.setBackgroundResource(R.drawable.personal_girl);

                    SaveSp.setSex(this, 1);
                }
                break;

            case R.id.personal_detail_sure:

                // Nothing is sent, and no message is shown, when Tools.isAccessNetwork returns
                // false.
                if (Tools.isAccessNetwork(this)) {

                    // Field values are sent trimmed; empty editors are sent as empty strings
                    // rather than left out.
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("birth", personal_birthday_editor.getText().toString().trim());
                    map.put("description", personal_profile_editor.getText().toString().trim());
                    map.put("email", personal_email_editor.getText().toString().trim());
                    // The id is the string onResponse saved from getId(); Integer.parseInt throws
                    // NumberFormatException if it is not a decimal int, so the details reply must
                    // have stored it first.
                    map.put("id", Integer.parseInt(SaveSp.getJiguangID(this)));
                    map.put("mobile", personal_telephone_editor.getText().toString().trim());
                    map.put("name", personal_name_editor.getText().toString().trim());
                    // Read from SaveSp, so it reflects the latest button toggle or the value
                    // stored from the details reply.
                    map.put("sex", SaveSp.getSex(this));

                    // Switched when the reply arrives so it is parsed as an update result and not
                    // as user details.
                    JsonRequest<JSONObject> jsonRequest = RequestHelper.createJsonRequest(this, RequestHelper.REQ_TYPE.User_Detail_Update, map,
                            0, "s", response -> {
                                currentRequest = RequestHelper.REQ_TYPE.User_Detail_Update;
                                onResponse((JSONObject) response);
                            }, this);
                    addToRequestQueue(jsonRequest);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Falls back to toString when the error carries no message, so the toast always has text.
        if (volleyError.getMessage() != null) {
            Toast.makeText(this, volleyError.getMessage(), Toast.LENGTH_SHORT).show();
            Log.i(TAG, volleyError.getMessage());
        } else {
            Toast.makeText(this, volleyError.toString(), Toast.LENGTH_SHORT).show();
            Log.i(TAG, volleyError.toString());
        }
    }

    @Override
    public void onResponse(JSONObject obj) {
        Log.i(TAG, "11" + obj.toString());

        // The branch follows the request that produced this reply.
        if (currentRequest == RequestHelper.REQ_TYPE.User_Detail) {
            // fastjson maps the raw JSON text onto the bean; flag "00-00" marks success and
            // "88-88" an expired login.
            userDetailBean = JSON.parseObject(obj.toString(), UserDetailBean.class);

            Log.i("MyPersonalDetail", "11111111111111111111111111111" + obj.toString());
            if (userDetailBean.getFlag().equals("00-00")) {

                // A missing name falls back to the one stored locally; a present one replaces it
                // both on screen and in storage.
                if (userDetailBean.getName() == null) {
                    personal_name_editor.setText(SaveSp.getUserName(this));
                }
                if (userDetailBean.getName() != null) {
                    personal_name_editor.setText(userDetailBean.getName());
                    SaveSp.savepersonalName(this, userDetailBean.getName());
                }

                // A sex of 0 leaves both buttons untouched and clears the stored value.
                if (!(userDetailBean.getSex() == 0)) {
                    // Only the button for the received value is pressed; the other keeps whatever
                    // background it had.
                    if (userDetailBean.getSex() == 1) {
                        personal_sex_boy.setBackgroundResource(R.drawable.personal_boy_press);
                        SaveSp.setSex(this, 1);
                    } else if (userDetailBean.getSex() == 2) {
                        personal_sex_girl.setBackgroundResource(R.drawable.personal_girl_press);
                        SaveSp.setSex(this, 2);
                    }
                } else {
                    SaveSp.setSex(this, 0);
                }

                personal_birthday_editor.setText(userDetailBean.getBirth());
                personal_telephone_editor.setText(userDetailBean.getMobile());
                personal_email_editor.setText(userDetailBean.getEmail());
                personal_profile_editor.setText(userDetailBean.getDescription());
                // An id of -1 is treated as absent; any other value is saved as a string and later
                // parsed back by the update request.
                if (userDetailBean.getId() != -1) {
                    SaveSp.saveJiguangID(this, Integer.toString(userDetailBean.getId()));
                }
            } else if (userDetailBean.getFlag().equals("88-88")) {
                // An expired login clears the stored token, opens LoginActivity and closes this
                // screen.
                Toast.makeText(this, "登录超时，请重新登录", Toast.LENGTH_LONG).show();
                SaveSp.saveTokenID(this, "");
                Intent login = new Intent(MyPersonalDetailActivity.this, LoginActivity.class);
                startActivity(login);
                this.finish();
            } else {

                Log.i("MyPersonalDetail", "2222222222222222222222222");
                Toast.makeText(this, userDetailBean.getMsg(), Toast.LENGTH_LONG).show();
            }

        } else if (currentRequest == RequestHelper.REQ_TYPE.User_Detail_Update) {
            // A successful update closes the screen; a failure shows the server's msg and keeps
            // the edits in place.
            userDetailUpdateBean = JSON.parseObject(obj.toString(), UserDetailUpdateBean.class);
            if (userDetailUpdateBean.getFlag().equals("00-00")) {
                Toast.makeText(this, "个人信息上传成功", Toast.LENGTH_LONG).show();
                finish();
            } else {
                Toast.makeText(this, userDetailUpdateBean.getMsg(), Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes come from the photo chooser, from the 5003 path and from UCrop; super is
        // still called for every code.
        switch (requestCode) {
            case RxPhotoTool.GET_IMAGE_FROM_PHONE:    // 选择相册之后的处理
                if (resultCode == Activity.RESULT_OK) {
                    // The picked image's URI goes straight to UCrop; a cancelled pick starts no
                    // crop.
                    initUCrop(data.getData());
                }
                break;
            case RxPhotoTool.GET_IMAGE_BY_CAMERA:    // 调用相机拍照
                if (resultCode == Activity.RESULT_OK) {
                    // The camera case takes its source from RxPhotoTool.imageUriFromCamera rather
                    // than from data, so the crop starts from that stored URI.
                    initUCrop(RxPhotoTool.imageUriFromCamera);
                }
                break;
            case 5003:    // 裁剪之后的处理
                // Loads RxPhotoTool.cropImageUri into the avatar whatever the resultCode.
                GlideApp.with(this).load(RxPhotoTool.cropImageUri).circleCrop()
                        .thumbnail(0.5f)
                        .placeholder(R.drawable.icon_my_details_head).priority(Priority.LOW)
                        .error(R.drawable.icon_my_details_head)
                        .fallback(R.drawable.icon_my_details_head).into(personal_portrait_icon);
                break;
            case UCrop.REQUEST_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    // UCrop puts its output URI in the result intent; it is shown and saved as the
                    // avatar that initPage loads next time.
                    final Uri resultUri = UCrop.getOutput(data);
                    loadImageView(resultUri, personal_portrait_icon);
                    SaveSp.saveHeadUtil(this,resultUri.toString());
                } else if (resultCode == UCrop.RESULT_ERROR) {
                    final Throwable cropError = UCrop.getError(data);
                    ToastUtils.show(this, "" + cropError);
                }
                break;

            case UCrop.RESULT_ERROR:
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 将本地图片加载到 ImageView 并返回其文件
     *
     * @param ivPhoto
     */
    private File loadImageView(Uri uri, ImageView ivPhoto) {

        // Shows the image as a round avatar and returns a File built from its resolved absolute
        // path, which is also shown in a toast.
        GlideApp.with(this).load(uri).circleCrop()
                .thumbnail(0.5f)
                .placeholder(R.drawable.icon_my_details_head).priority(Priority.LOW)
                .error(R.drawable.icon_my_details_head)
                .fallback(R.drawable.icon_my_details_head).into(ivPhoto);
        ToastUtils.show(this, "" + RxPhotoTool.getImageAbsolutePath(this, uri));
        return new File(RxPhotoTool.getImageAbsolutePath(this, uri));
    }

    /**
     * 初始化裁剪界面
     *
     * @param source
     */
    private void initUCrop(Uri source) {
        // 设置生成的图片名称
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.CHINA);
        // The name has one-second resolution, eight date digits, an underscore and six time
        // digits, so two crops within the same second write to the same cache file.
        long currTime = System.currentTimeMillis();
        String imgName = formatter.format(new Date(currTime));
        // Output goes to the app cache directory as a JPEG.
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), imgName + ".jpeg"));
        UCrop.Options options = new UCrop.Options();

        options.setAllowedGestures(1, 2, 3);


        // The crop screen's toolbar and status bar take the app's primary colours.
        int toolbarColor = ActivityCompat.getColor(this, R.color.colorPrimary);
        int statusBarColor = ActivityCompat.getColor(this, R.color.colorPrimaryDark);
        options.setToolbarColor(toolbarColor);
        options.setStatusBarColor(statusBarColor);


        // 设置图片的最大比例
        options.setMaxScaleMultiplier(5);
        // 让向导线动画时间
        options.setImageToCropBoundsAnimDuration(666);
        // Square crop capped at 1000 by 1000 pixels; UCrop returns with request code
        // UCrop.REQUEST_CROP, handled in onActivityResult.
        UCrop.of(source, destinationUri)
                .withAspectRatio(1, 1)
                .withMaxResultSize(1000, 1000)
                .withOptions(options)
                .start(this);
    }

}
