// Stand-in for the handmark pull-to-refresh library: a vertical layout around the refreshable view that calls the refresh listener when the view is pulled down from its top.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	private static final int PULL_THRESHOLD = 60;

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public class LoadingLayoutProxy {
		public void setLastUpdatedLabel(CharSequence label) {
			// The label replaces the whole header text while idle, whereas the library shows it as
			// a separate line under the pull hint.
			mLastUpdatedLabel = label;
			updateHeader();
		}
	}

	/**
	 * The header is a plain TextView with no arrow or spinner, and it does not move with the pull
	 * as the library's header does.
	 */
	protected final TextView mHeader;
	private final T mRefreshableView;
	private final LoadingLayoutProxy mLoadingLayoutProxy = new LoadingLayoutProxy();
	private OnRefreshListener<T> mOnRefreshListener;
	private CharSequence mLastUpdatedLabel;
	private boolean mRefreshing;
	private float mStartY;
	private boolean mPulled;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setPadding(padding, padding, padding, padding);
		updateHeader();
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mRefreshableView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				trackPull(event);
				return false;
			}
		});
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPull();

	protected final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public LoadingLayoutProxy getLoadingLayoutProxy() {
		return mLoadingLayoutProxy;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		updateHeader();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reached only when the refreshable view does not take the touch.
		trackPull(event);
		return true;
	}

	private void trackPull(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = event.getY();
			mPulled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPulled || isReadyForPull()) {
				mPulled = event.getY() - mStartY > PULL_THRESHOLD;
			} else {
				mStartY = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mPulled && !mRefreshing) {
				mRefreshing = true;
				updateHeader();
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh(this);
				}
			}
			mPulled = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			mPulled = false;
			break;
		}
	}

	private void updateHeader() {
		if (mRefreshing) {
			mHeader.setText("正在刷新...");
		} else if (mLastUpdatedLabel != null) {
			mHeader.setText(mLastUpdatedLabel);
		} else {
			mHeader.setText("下拉刷新");
		}
	}
}
