/*
 * Gives PullToRefreshBase a ListView and answers its pull-down and pull-up readiness from the
 * list's laid-out children. It listens to the list's scrolls, so coming to rest at the end calls
 * startLoading.
 */
package com.aldedex.view.pullreflash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * Pull to refresh around a ListView it creates itself; when a scroll comes to rest on the last
 * row, it loads more (if scroll loading is enabled).
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		// Registering here makes onScrollStateChanged fire.
		listView.setOnScrollListener(this);
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView listView = getRefreshableView();
		View first = listView.getChildAt(0);
		// An empty list counts as at the top. Otherwise row 0 must be first and its top not above
		// the padding.
		return first == null || (listView.getFirstVisiblePosition() == 0 && first.getTop() >= listView.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView listView = getRefreshableView();
		Adapter adapter = listView.getAdapter();
		int count = listView.getChildCount();
		// No adapter, an empty adapter or no laid-out rows means nothing to load.
		if (adapter == null || adapter.isEmpty() || count == 0) {
			return false;
		}
		View last = listView.getChildAt(count - 1);
		// For example, with 20 items the last visible position must be 19 and its bottom inside
		// the padding.
		return listView.getLastVisiblePosition() >= adapter.getCount() - 1
				&& last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// startLoading itself refuses when scroll loading is off or a load or refresh is running.
		if (scrollState == SCROLL_STATE_IDLE && isReadyForPullUp()) {
			startLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
