/*
 * Lays out a FlingScrollView 400 pixels tall around a 2000-pixel child and flings it. It then
 * steps the main looper in 16 ms frames, calling computeScroll after each, and expects the view to
 * have scrolled down.
 */
package com.lormedex.classiclordol.util;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FlingScrollViewTest {

	@Test
	public void scrollsAfterAFling() {
		FlingScrollView view = new FlingScrollView(RuntimeEnvironment.getApplication());
		View child = new View(RuntimeEnvironment.getApplication());
		child.setMinimumHeight(2000);
		view.addView(child, new ViewGroup.LayoutParams(100, 2000));
		// Exact measure and layout give the view 2000 - 400 = 1600 pixels of scroll range for the
		// fling.
		view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 100, 400);
		view.fling(3000);
		// 50 frames of 16 ms advance the clock by 800 ms; computeScroll is called by hand because
		// the view is never attached to a window.
		for (int i = 0; i < 50; i++) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			view.computeScroll();
		}
		assertTrue(view.getScrollY() > 0);
	}
}
