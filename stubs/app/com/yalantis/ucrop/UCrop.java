// Stand-in for the Yalantis uCrop library: builds the request for UCropActivity and reads its result.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class UCrop {
	/**
	 * These codes, like the extra keys below with their stub prefix, are this stub's own values
	 * and differ from uCrop's.
	 */
	public static final int REQUEST_CROP = 6001;
	public static final int RESULT_ERROR = 6002;

	static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.stub.InputUri";
	static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.stub.OutputUri";
	static final String EXTRA_ERROR = "com.yalantis.ucrop.stub.Error";
	static final String EXTRA_ASPECT_RATIO_X = "com.yalantis.ucrop.stub.AspectRatioX";
	static final String EXTRA_ASPECT_RATIO_Y = "com.yalantis.ucrop.stub.AspectRatioY";
	static final String EXTRA_MAX_SIZE_X = "com.yalantis.ucrop.stub.MaxSizeX";
	static final String EXTRA_MAX_SIZE_Y = "com.yalantis.ucrop.stub.MaxSizeY";
	static final String EXTRA_TOOLBAR_COLOR = "com.yalantis.ucrop.stub.ToolbarColor";
	static final String EXTRA_STATUS_BAR_COLOR = "com.yalantis.ucrop.stub.StatusBarColor";
	static final String EXTRA_ALLOWED_GESTURES = "com.yalantis.ucrop.stub.AllowedGestures";
	static final String EXTRA_MAX_SCALE_MULTIPLIER = "com.yalantis.ucrop.stub.MaxScaleMultiplier";
	static final String EXTRA_ANIM_DURATION = "com.yalantis.ucrop.stub.ImageToCropBoundsAnimDuration";

	private final Bundle mExtras = new Bundle();

	public static UCrop of(Uri source, Uri destination) {
		return new UCrop(source, destination);
	}

	private UCrop(Uri source, Uri destination) {
		mExtras.putParcelable(EXTRA_INPUT_URI, source);
		mExtras.putParcelable(EXTRA_OUTPUT_URI, destination);
	}

	public UCrop withAspectRatio(float x, float y) {
		mExtras.putFloat(EXTRA_ASPECT_RATIO_X, x);
		mExtras.putFloat(EXTRA_ASPECT_RATIO_Y, y);
		return this;
	}

	public UCrop withMaxResultSize(int width, int height) {
		mExtras.putInt(EXTRA_MAX_SIZE_X, width);
		mExtras.putInt(EXTRA_MAX_SIZE_Y, height);
		return this;
	}

	public UCrop withOptions(Options options) {
		mExtras.putAll(options.mOptions);
		return this;
	}

	public void start(Activity activity) {
		Intent intent = new Intent(activity, UCropActivity.class);
		intent.putExtras(mExtras);
		activity.startActivityForResult(intent, REQUEST_CROP);
	}

	public static Uri getOutput(Intent result) {
		return result.getParcelableExtra(EXTRA_OUTPUT_URI);
	}

	public static Throwable getError(Intent result) {
		return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
	}

	public static class Options {
		final Bundle mOptions = new Bundle();

		public void setAllowedGestures(int tabScale, int tabRotate, int tabAspectRatio) {
			mOptions.putIntArray(EXTRA_ALLOWED_GESTURES, new int[] {tabScale, tabRotate, tabAspectRatio});
		}

		public void setToolbarColor(int color) {
			mOptions.putInt(EXTRA_TOOLBAR_COLOR, color);
		}

		public void setStatusBarColor(int color) {
			mOptions.putInt(EXTRA_STATUS_BAR_COLOR, color);
		}

		public void setMaxScaleMultiplier(float multiplier) {
			mOptions.putFloat(EXTRA_MAX_SCALE_MULTIPLIER, multiplier);
		}

		public void setImageToCropBoundsAnimDuration(int duration) {
			mOptions.putInt(EXTRA_ANIM_DURATION, duration);
		}
	}
}
