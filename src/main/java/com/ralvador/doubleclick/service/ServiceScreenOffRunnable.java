/*
 * Delayed task from the overlay's double tap that clears the visible flag and detaches the black
 * overlay.
 */
package com.ralvador.doubleclick.service;

class ServiceScreenOffRunnable implements Runnable {
	final ServiceDoubleTapGestureListener detector;

	ServiceScreenOffRunnable(ServiceDoubleTapGestureListener detector) {
		this.detector = detector;
	}

	@Override
	public void run() {
		detector.tap.resetScreenOnState();
	}

}
