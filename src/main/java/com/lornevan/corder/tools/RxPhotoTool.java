package com.lornevan.corder.tools;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Starts the camera or the gallery for a picture. The results come back to the activity's
 * onActivityResult as request codes 5001 (camera) and 5002 (gallery).
 */
public class RxPhotoTool {

	public static final int GET_IMAGE_BY_CAMERA = 5001;
	public static final int GET_IMAGE_FROM_PHONE = 5002;

	/**
	 * Where the camera writes its photo; set by openCameraImage.
	 */
	public static Uri imageUriFromCamera;
	/**
	 * Not set by this class; it stays null unless a caller assigns it.
	 */
	public static Uri cropImageUri;

	// 调用相机拍照
	public static void openCameraImage(Activity activity) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		imageUriFromCamera = activity.getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriFromCamera);
		activity.startActivityForResult(intent, GET_IMAGE_BY_CAMERA);
	}

	// 从相册选择图片
	public static void openLocalImage(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, GET_IMAGE_FROM_PHONE);
	}

	/**
	 * The file path of a file: Uri, or the _data column of a content: Uri. Returns null for other
	 * schemes or when the provider has no path for it.
	 */
	public static String getImageAbsolutePath(Context context, Uri uri) {
		if (context == null || uri == null)
			return null;
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri);
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri) {
		String column = MediaStore.Images.Media.DATA;
		String[] projection = { column };
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(column);
				if (index >= 0)
					return cursor.getString(index);
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}
}
