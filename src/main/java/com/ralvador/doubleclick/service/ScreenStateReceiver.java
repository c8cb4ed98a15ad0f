/*
 * Sets the service's inCallCheck flag when the screen turns off. Any other action this receiver is
 * given leaves the flag alone, and UserPresentReceiver clears it again.
 */
package com.ralvador.doubleclick.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScreenStateReceiver extends BroadcastReceiver {
	final ServiceDoubleTap tap;

	ScreenStateReceiver(ServiceDoubleTap tap) {
		this.tap = tap;
	}

	/**
	 * Once the screen is off the lock screen comes up while usage stats still name the last app,
	 * so taps may lock again until the user is present.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			tap.inCallCheck = true;
		}
	}

}
