/*
 * When an outgoing-call broadcast arrives, marks the shared ServiceDoubleTap as being in a call.
 * It writes the service's inCall field directly, and the setting is read again on every broadcast.
 */
package com.ralvador.doubleclick.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class OutgoingCallReceiver extends BroadcastReceiver {
	final ServiceDoubleTap tap;

	OutgoingCallReceiver(ServiceDoubleTap tap) {
		this.tap = tap;
	}

	/**
	 * A call the user places pauses locking only when "disable when has call" is on;
	 * ServicePhoneStateListener clears it again on idle.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (tap.settings.isDisableWhenHasCall()) {
			tap.inCall = true;
		}
	}

}
