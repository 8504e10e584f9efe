// Stand-in for the youth Banner carousel: one ImageView filled through the ImageLoader, turning to the next image every delay while auto-play is on.
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
	private final ImageView mImageView;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<Object> mImages = new ArrayList<>();
	private List<String> mTitles = new ArrayList<>();
	private ImageLoader mImageLoader;
	private OnBannerListener mListener;
	private int mBannerStyle;
	private int mAnimation;
	private int mIndicatorGravity;
	private int mDelayTime = 2000;
	private boolean mAutoPlay = true;
	private boolean mStarted;
	private int mCurrent;

	private final Runnable mTurn = new Runnable() {
		@Override
		public void run() {
			mCurrent = (mCurrent + 1) % mImages.size();
			showCurrent();
			scheduleNext();
		}
	};

	public Banner(Context context) {
		this(context, null);
	}

	public Banner(Context context, AttributeSet attrs) {
		super(context, attrs);
		mImageView = new ImageView(context);
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null && mStarted && !mImages.isEmpty()) {
					mListener.OnBannerClick(mCurrent);
				}
			}
		});
	}

	public Banner setBannerStyle(int bannerStyle) {
		mBannerStyle = bannerStyle;
		return this;
	}

	public Banner setImageLoader(ImageLoader imageLoader) {
		mImageLoader = imageLoader;
		return this;
	}

	public Banner setImages(List<?> images) {
		mImages.clear();
		mImages.addAll(images);
		return this;
	}

	public Banner setBannerTitles(List<String> titles) {
		mTitles = titles;
		return this;
	}

	public Banner setBannerAnimation(int transformer) {
		mAnimation = transformer;
		return this;
	}

	public Banner setDelayTime(int delayTime) {
		mDelayTime = delayTime;
		return this;
	}

	public Banner isAutoPlay(boolean autoPlay) {
		mAutoPlay = autoPlay;
		return this;
	}

	public Banner setIndicatorGravity(int gravity) {
		mIndicatorGravity = gravity;
		return this;
	}

	public Banner setOnBannerListener(OnBannerListener listener) {
		mListener = listener;
		return this;
	}

	public Banner start() {
		mStarted = true;
		mCurrent = 0;
		showCurrent();
		scheduleNext();
		return this;
	}

	private void showCurrent() {
		if (mImageLoader != null && !mImages.isEmpty()) {
			mImageLoader.displayImage(getContext(), mImages.get(mCurrent), mImageView);
		}
	}

	private void scheduleNext() {
		mHandler.removeCallbacks(mTurn);
		if (mStarted && mAutoPlay && mImages.size() > 1 && isAttachedToWindow()) {
			mHandler.postDelayed(mTurn, mDelayTime);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		scheduleNext();
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mTurn);
		super.onDetachedFromWindow();
	}
}
