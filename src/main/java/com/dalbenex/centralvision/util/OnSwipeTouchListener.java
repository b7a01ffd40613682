/*
 * Records where a touch went down and compares it with the matching up event to choose onSwipeLeft
 * or onSwipeRight, which do nothing here. Move events are ignored, so only the start and end
 * points count.
 */
package com.dalbenex.centralvision.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that reports horizontal swipes. Callers override onSwipeLeft or onSwipeRight; a
 * movement shorter than SWIPE_DISTANCE pixels, or more vertical than horizontal, is no swipe.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {
	private static final int SWIPE_DISTANCE = 100;
	private float downX, downY;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				float distanceX = event.getX() - downX;
				float distanceY = event.getY() - downY;
				// For example, down at (300, 200) and up at (150, 230) give distanceX -150 and
				// distanceY 30. That is horizontal and past 100, so onSwipeLeft runs; a move of
				// exactly 100 is not enough.
				if (Math.abs(distanceX) > Math.abs(distanceY) && Math.abs(distanceX) > SWIPE_DISTANCE) {
					if (distanceX < 0) {
						onSwipeLeft();
					} else {
						onSwipeRight();
					}
				}
				break;
		}
		// The whole gesture is taken, so the up event that ends a swipe reaches this listener.
		return true;
	}

	public void onSwipeLeft() {
	}

	public void onSwipeRight() {
	}
}
