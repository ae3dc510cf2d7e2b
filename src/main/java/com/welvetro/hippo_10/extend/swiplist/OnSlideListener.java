package com.welvetro.hippo_10.extend.swiplist;

import android.view.View;

public interface OnSlideListener {

	/**
	 * Status values passed to onSlide as a row opens or closes.
	 */
	int SLIDE_STATUS_OFF = 0;
	int SLIDE_STATUS_START_SCROLL = 1;
	int SLIDE_STATUS_ON = 2;

	/**
	 * 滑动状态的回调
	 * @param view current SwipeView
	 * @param status SLIDE_STATUS_OFF, SLIDE_STATUS_START_SCROLL or SLIDE_STATUS_ON
	 */
	void onSlide(View view, int status);
}
