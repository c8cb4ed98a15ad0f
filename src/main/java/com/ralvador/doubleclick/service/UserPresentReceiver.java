/*
 * Clears the service's inCallCheck flag on every broadcast it gets. This undoes the flag that
 * ScreenStateReceiver sets when the screen turns off.
 */
package com.ralvador.doubleclick.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UserPresentReceiver extends BroadcastReceiver {
	final ServiceDoubleTap tap;

	UserPresentReceiver(ServiceDoubleTap tap) {
		this.tap = tap;
	}

	/**
	 * The user has unlocked: from now on only a home package in front lets a tap lock.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		tap.inCallCheck = false;
	}

}
