/*
 * Builds the picture-source dialog from dialog_choose_image and wires its three buttons. The
 * constructor inflates and binds the views, so the dialog is ready as soon as it returns. Camera
 * and album hand the launch to RxPhotoTool and then dismiss; cancel only dismisses.
 * setFullScreenWidth is separate and changes the window layout only when a caller invokes it.
 */
package com.lornevan.corder.tools;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lornevan.corder.R;

/**
 * Bottom sheet offering camera, album or cancel. The picture comes back to the activity's
 * onActivityResult through RxPhotoTool.
 */
public class CorderDialogChooseImage extends Dialog {

	/**
	 * RxPhotoTool needs the Activity itself, not the dialog's context, so that the camera or
	 * gallery result is delivered to that activity's onActivityResult.
	 */
	private Activity mActivity;

	public CorderDialogChooseImage(Activity activity, int themeResId) {
		super(activity, themeResId);
		mActivity = activity;
		initView();
	}

	private void initView() {
		setContentView(R.layout.dialog_choose_image);
		TextView choose_image_camera = (TextView) findViewById(R.id.choose_image_camera);
		TextView choose_image_album = (TextView) findViewById(R.id.choose_image_album);
		TextView choose_image_cancel = (TextView) findViewById(R.id.choose_image_cancel);

		choose_image_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera intent is started before dismiss, so closing the dialog does not
				// cancel it; the result returns with request code 5001.
				RxPhotoTool.openCameraImage(mActivity);
				dismiss();
			}
		});
		choose_image_album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The gallery pick returns with request code 5002 to the same activity.
				RxPhotoTool.openLocalImage(mActivity);
				dismiss();
			}
		});
		choose_image_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Stretches the dialog across the screen and keeps it at the bottom.
	 */
	public void setFullScreenWidth() {
		Window window = getWindow();
		// The window attributes are read, changed and written back with setAttributes; changing lp
		// without writing it back would have no effect.
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp);
	}
}
