package com.ralvador.doubleclick.service;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.lang.ref.WeakReference;

/**
 * Counts ACTION_OUTSIDE events from the 1x1 overlay as taps. A double tap is acted on only after
 * the double-tap timeout, so a third tap can cancel it.
 */
public class DoubleTapTouchListener implements View.OnTouchListener {
	ServiceDoubleTap service;
	private WeakReference serviceRef;
	private Handler handler = new Handler();
	private int tapCount = 0;
	private long lastTapTime = 0;
	private long tapStartTime = 0;


	public DoubleTapTouchListener(ServiceDoubleTap service) {
		serviceRef = new WeakReference(service);
		this.service = (ServiceDoubleTap) serviceRef.get();
	}

	/**
	 * Locks only when enabled, the black overlay is not shown, no call is in progress and a home
	 * package is in front.
	 */
	final void checkDoubleTap() {
		if (service.screenOffEnabled && service.settings.isDoubleTapScreenOff()
			&& !service.screenOnVisible
			&& !service.inCall
			&& (service.homePackages.contains(service.getForegroundPackage()) || service.inCallCheck)
			) {
			service.lockScreen();
			// The black overlay is added after locking, and only when screen-on by double tap is
			// set.
			if (service.settings.isDoubleTapScreenOn())
				service.showScreenOnLayout();
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {

			case MotionEvent.ACTION_OUTSIDE:
				int maxDT = ViewConfiguration.getTapTimeout();
				int dTT = ViewConfiguration.getDoubleTapTimeout();

				// Remove any double tap callbacks
				handler.removeCallbacksAndMessages(null);

				// Record tap start time
				tapStartTime = motionEvent.getDownTime();

				// If the (down) tap has been held too long, reset the tap count and time
				if (motionEvent.getEventTime() - tapStartTime > maxDT) {
					tapCount = 0;
					lastTapTime = 0;
					break;
				}

				// If the previous tap was recently enough, increment the tap count, otherwise start a new count
				if (tapCount > 0 && System.currentTimeMillis() - lastTapTime < dTT) {
					// Example with a 300 ms double-tap timeout: taps 250 ms apart keep counting; a
					// 400 ms gap restarts at 1.
					tapCount ++;
				} else {
					tapCount = 1;
				}

				// Record the time of this tap
				lastTapTime = System.currentTimeMillis();

				// On a triple tap, act only if triple tap is the configured gesture
				if (tapCount == 3) {
					if (service.settings.getTapTimes() == 3) {
						checkDoubleTap();
					}
					break;
				}

				// If a double tap may have occurred, set a delay to complete the action (but allow it to be over-ridden by additional taps)
				if (tapCount == 2) {
					// Posted rather than run at once, so a third tap within dTT clears it and only
					// the triple-tap path runs.
					handler.postDelayed(new DoubleTapCheckRunnable(this), dTT);
				}
				break;
		}
		// Every event is consumed.
		return true;
	}
}
