/*
 * Gesture listener for the black overlay; a double tap schedules removal of the overlay 600 ms
 * later on the calling thread's looper and reports the event handled.
 */
package com.ralvador.doubleclick.service;

import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

class ServiceDoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener {
	final ServiceDoubleTap tap;

	ServiceDoubleTapGestureListener(ServiceDoubleTap tap) {
		this.tap = tap;
	}

	@Override
	public boolean onDoubleTap(MotionEvent event) {
		new Handler().postDelayed(new ServiceScreenOffRunnable(this), 600L);
		return true;
	}

}
