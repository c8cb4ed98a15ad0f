/*
 * Passes every touch on the black overlay to the service's gesture detector and returns true, so
 * the overlay keeps receiving the rest of each gesture.
 */
package com.ralvador.doubleclick.service;

import android.view.MotionEvent;
import android.view.View;

class ServiceTouchListener implements View.OnTouchListener {
	final ServiceDoubleTap tap;

	ServiceTouchListener(ServiceDoubleTap tap) {
		this.tap = tap;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		this.tap.gestureDetector.onTouchEvent(event);
		return true;
	}

}
