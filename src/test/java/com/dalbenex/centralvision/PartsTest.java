/*
 * Robolectric checks of two small views, each hosted in a plain FragmentActivity. The first adds
 * BaseListFragment through the support fragment manager and compares its adapter items and list
 * background with resources. The second puts a 2000-pixel child in a 200-pixel CustomScrollView
 * and drags across it, showing it neither scrolls nor passes the touches to the child.
 */
package com.dalbenex.centralvision;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import com.dalbenex.centralvision.fragment.BaseListFragment;
import com.dalbenex.centralvision.util.CustomScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {

	@Test
	public void listFragmentShowsTheDataArrayOnWhite() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		BaseListFragment fragment = new BaseListFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Runs the commit now, so the fragment's view and adapter exist before they are read.
		activity.getSupportFragmentManager().executePendingTransactions();
		ListAdapter adapter = fragment.getListAdapter();
		// Items are compared by toString, so any adapter whose items print as the array's strings
		// passes.
		String[] rows = new String[adapter.getCount()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = adapter.getItem(i).toString();
		}
		assertArrayEquals(activity.getResources().getStringArray(R.array.data), rows);
		assertEquals(Color.WHITE, ((ColorDrawable) fragment.getListView().getBackground()).getColor());
	}

	@Test
	public void customScrollViewTakesEveryTouchAndNeverScrolls() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		CustomScrollView scroll = new CustomScrollView(activity);
		View tall = new View(activity);
		tall.setMinimumHeight(2000);
		AtomicInteger childTouches = new AtomicInteger();
		tall.setOnTouchListener((v, event) -> childTouches.incrementAndGet() > 0);
		// A 2000-pixel child in a 200-pixel frame leaves 1800 pixels of scroll range, so an
		// ordinary ScrollView would move under the drag below.
		scroll.addView(tall, new ScrollView.LayoutParams(100, 2000));
		scroll.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		scroll.layout(0, 0, 100, 200);

		long now = SystemClock.uptimeMillis();
		// Down at y 180, moves at 160, 140 and so on to 20, then up at 10: a 170-pixel upward
		// drag.
		scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 180, 0));
		for (int y = 160; y > 0; y -= 20) {
			scroll.dispatchTouchEvent(MotionEvent.obtain(now, now + 200 - y, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		scroll.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 50, 10, 0));
		assertEquals(0, scroll.getScrollY());
		// The child's listener counts every event it receives, so zero shows the scroll view
		// consumed each event itself.
		assertEquals(0, childTouches.get());
		assertEquals(2000, tall.getHeight());
	}
}
