package com.aldedex.view.pullreflash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A vertical LinearLayout holding a refreshable view between a header and a footer spinner. A
 * drag down while the view is at its top refreshes (onPullDownToRefresh, header shown); reaching
 * the end while scroll loading is enabled, or a drag up there, loads more (onPullUpToRefresh,
 * footer shown). The owner ends each with onPullDownRefreshComplete / onPullUpRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	private final T mRefreshableView;
	private final View mHeader;
	private final View mFooter;
	private final int mTouchSlop;
	private OnRefreshListener<T> mRefreshListener;
	private boolean mScrollLoadEnabled;
	private boolean mPullRefreshing;
	private boolean mPullLoading;
	private float mDownY;
	private boolean mDragging;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = createSpinner(context);
		mFooter = createSpinner(context);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeader);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooter);
	}

	private static View createSpinner(Context context) {
		ProgressBar spinner = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		spinner.setLayoutParams(params);
		spinner.setVisibility(GONE);
		return spinner;
	}

	/** Creates the view that this layout wraps; called once, from the constructor. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view shows its first row at the top, so a drag down refreshes. */
	protected abstract boolean isReadyForPullDown();

	/** Whether the refreshable view shows its last row, so more rows may be loaded. */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	/** Starts a pull-down refresh after delayMillis, as if the user had pulled. */
	public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				// Asked for by the owner: runs even while an earlier refresh is still open.
				mPullRefreshing = false;
				startRefreshing();
			}
		}, delayMillis);
	}

	protected void startRefreshing() {
		if (mPullRefreshing) {
			return;
		}
		mPullRefreshing = true;
		mHeader.setVisibility(VISIBLE);
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	/** Loads more when scroll loading is enabled and nothing is loading yet. */
	protected void startLoading() {
		if (!mScrollLoadEnabled || mPullLoading || mPullRefreshing) {
			return;
		}
		mPullLoading = true;
		mFooter.setVisibility(VISIBLE);
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	public void onPullDownRefreshComplete() {
		mPullRefreshing = false;
		mHeader.setVisibility(GONE);
	}

	public void onPullUpRefreshComplete() {
		mPullLoading = false;
		mFooter.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = event.getY();
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = event.getY() - mDownY;
				mDragging = (dy > mTouchSlop && isReadyForPullDown())
						|| (dy < -mTouchSlop && mScrollLoadEnabled && isReadyForPullUp());
				break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (mDragging && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			mDragging = false;
			float dy = event.getY() - mDownY;
			if (action == MotionEvent.ACTION_UP && dy > 0) {
				startRefreshing();
			} else if (action == MotionEvent.ACTION_UP) {
				startLoading();
			}
		}
		return mDragging || super.onTouchEvent(event);
	}

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}
}
