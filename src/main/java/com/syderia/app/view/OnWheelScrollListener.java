package com.syderia.app.view;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() method is called whenever the wheel starts to be scrolled.
 * The onScrollingFinished() method is called whenever the wheel got stopped after scrolling.
 */
 public
interface OnWheelScrollListener {
	/**
	 * Callback method called when the wheel starts to be scrolled by the user.
	 * @param wheel the wheel view whose state has changed
	 */
	void onScrollingStarted(WheelView wheel);
	/**
	 * Callback method called when the wheel stopped scrolling,
	 * letting the current wheel position settle on some item.
	 * @param wheel the wheel view whose state has changed
	 */
	void onScrollingFinished(WheelView wheel);
}
