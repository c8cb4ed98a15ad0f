/*
 * Toggles whether tapping may lock on each MONITOR_DOUBLE_TAP broadcast and reposts the foreground
 * notification: the play version when enabled, the pause version when disabled.
 */
package com.ralvador.doubleclick.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ServiceMonitorReceiver extends BroadcastReceiver {
	final ServiceDoubleTap tap;

	ServiceMonitorReceiver(ServiceDoubleTap tap) {
		this.tap = tap;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("MONITOR_DOUBLE_TAP")) {
			tap.screenOffEnabled = !tap.screenOffEnabled;
			if (tap.screenOffEnabled) {
				tap.showPlayNotification();
			} else {
				tap.showPauseNotification();
			}
		}
	}

}
