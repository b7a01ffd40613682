/*
 * A ListView that is its own scroll listener. onScroll calls the listener's loadData once the last
 * row is visible, then sets isLoading so later scroll events are ignored until removeLoadingView
 * clears it. The footer is handled separately: setLoadingView swaps in a new footer layout, and
 * removeLoadingView drops the footer only if it is the layout now shown. Callers must call
 * removeLoadingView after every load, even one that adds no rows, or no more loads are asked for.
 */
package com.dalbenex.centralvision.adapters;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that asks its listener for more rows when it is scrolled to its last row. It asks
 * once, then waits until removeLoadingView ends that page's load.
 */
public class EndlessListView extends ListView implements AbsListView.OnScrollListener {

	public interface EndlessListener {
		void loadData();
	}

	private EndlessListener listener;
	private View footer;
	private int footerLayout;
	/**
	 * True from the loadData call until removeLoadingView, so one page load is requested at a
	 * time.
	 */
	private boolean isLoading;

	public EndlessListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setListener(EndlessListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows the layout as the list's footer, in place of any footer shown before.
	 */
	public void setLoadingView(int layout) {
		if (footer != null) {
			removeFooterView(footer);
		}
		footer = LayoutInflater.from(getContext()).inflate(layout, this, false);
		footerLayout = layout;
		// Passing false for isSelectable keeps the footer from being tapped or selected like a
		// data row.
		addFooterView(footer, null, false);
	}

	/**
	 * Removes the footer if it shows that layout, and ends the page's load.
	 */
	public void removeLoadingView(int layout) {
		// Comparing layouts means a call naming another layout still ends the load but leaves the
		// current footer showing, such as one that has replaced the loading footer.
		if (footer != null && footerLayout == layout) {
			removeFooterView(footer);
			footer = null;
		}
		isLoading = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// A missing or empty adapter is skipped, so a list with no rows yet never starts a load by
		// itself.
		if (listener == null || isLoading || getAdapter() == null || getAdapter().getCount() == 0) {
			return;
		}
		// totalItemCount includes footers. For example, 10 rows plus a footer give 11; with
		// positions 3 to 10 visible, 3 + 8 = 11 reaches the end and starts one load.
		if (firstVisibleItem + visibleItemCount >= totalItemCount) {
			isLoading = true;
			listener.loadData();
		}
	}
}
