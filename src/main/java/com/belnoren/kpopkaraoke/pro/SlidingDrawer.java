package com.belnoren.kpopkaraoke.pro;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The framework's SlidingDrawer with a richer scroll listener. The open and close listeners,
 * isOpened() and isMoving() are the framework's own.
 */
@SuppressWarnings("deprecation")
public class SlidingDrawer extends android.widget.SlidingDrawer {

	/**
	 * Scroll callbacks of a drag or an animated open/close. onPreScrollStarted comes just before
	 * onScrollStarted, then onScroll tells the direction, then onScrollEnded when the drawer
	 * comes to rest.
	 */
	public interface OnDrawerScrollListener {
		public void onPreScrollStarted();

		public void onScrollStarted();

		/**
		 * willBackward is true when the drawer was open as the scroll started, so it moves
		 * towards closed.
		 */
		public void onScroll(boolean willBackward);

		public void onScrollEnded();
	}

	public SlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnDrawerScrollListener(final OnDrawerScrollListener listener) {
		// The framework reports only the start and the end of a scroll; the other two calls are
		// made from those.
		super.setOnDrawerScrollListener(new android.widget.SlidingDrawer.OnDrawerScrollListener() {
			@Override
			public void onScrollStarted() {
				listener.onPreScrollStarted();
				listener.onScrollStarted();
				listener.onScroll(isOpened());
			}

			@Override
			public void onScrollEnded() {
				listener.onScrollEnded();
			}
		});
	}
}
