/*
 * Stand-in for the slide menu view of com.aretha.slidemenu, which no registry serves: a small
 * working replacement written for this app. A ViewGroup with a content view over a left (primary)
 * and a right (secondary) menu; opening a menu moves the content aside at once, without animation,
 * and a tap on the content while a menu is open closes it.
 */
package com.aretha.slidemenu;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class SlideMenu extends ViewGroup {
	public static final int STATE_CLOSE = 1;
	public static final int STATE_OPEN_LEFT = 2;
	public static final int STATE_OPEN_RIGHT = 4;

	public interface OnSlideStateChangeListener {
		void onSlideStateChange(int slideState);

		void onSlideOffsetChange(float offsetPercent);
	}

	private View content, primaryMenu, secondaryMenu;
	private int slideState = STATE_CLOSE;
	private OnSlideStateChangeListener listener;

	public SlideMenu(Context context) {
		super(context);
	}

	public void setContent(View view) {
		content = view;
		addView(view);
	}

	public void setPrimaryMenu(View view) {
		primaryMenu = view;
		view.setVisibility(INVISIBLE);
		addView(view, 0);
	}

	public void setSecondaryMenu(View view) {
		secondaryMenu = view;
		view.setVisibility(INVISIBLE);
		addView(view, 0);
	}

	public void setOnSlideStateChangeListener(OnSlideStateChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Opens the right (secondary) menu when isSlideLeft, else the left (primary) menu.
	 */
	public void open(boolean isSlideLeft, boolean isAnimated) {
		// isAnimated is ignored, so the menu snaps open. The public SlideMenu slides the content
		// over when asked to animate.
		setSlideState(isSlideLeft ? STATE_OPEN_RIGHT : STATE_OPEN_LEFT);
	}

	public boolean isOpen() {
		return slideState != STATE_CLOSE;
	}

	private void setSlideState(int state) {
		slideState = state;
		primaryMenu.setVisibility(state == STATE_OPEN_LEFT ? VISIBLE : INVISIBLE);
		secondaryMenu.setVisibility(state == STATE_OPEN_RIGHT ? VISIBLE : INVISIBLE);
		requestLayout();
		if (listener != null) {
			listener.onSlideOffsetChange(contentOffset());
			listener.onSlideStateChange(state);
		}
	}

	/** -1 with the right menu open, 1 with the left one open, 0 closed. */
	private float contentOffset() {
		return slideState == STATE_OPEN_LEFT ? 1 : slideState == STATE_OPEN_RIGHT ? -1 : 0;
	}

	private int menuWidth(int width) {
		return width * 4 / 5;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		int menuSpec = MeasureSpec.makeMeasureSpec(menuWidth(width), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(child == content ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY) : menuSpec,
					heightSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l, height = b - t, menuWidth = menuWidth(width);
		if (primaryMenu != null) {
			primaryMenu.layout(0, 0, menuWidth, height);
		}
		if (secondaryMenu != null) {
			secondaryMenu.layout(width - menuWidth, 0, width, height);
		}
		if (content != null) {
			int left = (int) (contentOffset() * menuWidth);
			content.layout(left, 0, left + width, height);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isOpen() && ev.getX() >= content.getLeft() && ev.getX() < content.getRight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isOpen()) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			setSlideState(STATE_CLOSE);
		}
		return true;
	}
}
