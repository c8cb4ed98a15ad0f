/*
 * Tracks call state for the service: ringing sets inCall and removes the black overlay, idle
 * clears inCall, and other states such as off-hook leave it unchanged.
 */
package com.ralvador.doubleclick.service;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class ServicePhoneStateListener extends PhoneStateListener {
		final ServiceDoubleTap tap;

		ServicePhoneStateListener(ServiceDoubleTap tap) {
			this.tap = tap;
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:
					tap.inCall = false;
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					tap.inCall = true;
					tap.resetScreenOnState();
					break;
			}
		}
	}
