/*
 * Delayed check posted after a second tap; it runs the touch listener's lock check only while the
 * configured tap count is still two.
 */
package com.ralvador.doubleclick.service;

class DoubleTapCheckRunnable implements Runnable {
	final DoubleTapTouchListener touchListener;

	DoubleTapCheckRunnable(DoubleTapTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	@Override
	public void run() {
		if (touchListener.service.settings.getTapTimes() == 2) {
			touchListener.checkDoubleTap();
		}
	}

}
