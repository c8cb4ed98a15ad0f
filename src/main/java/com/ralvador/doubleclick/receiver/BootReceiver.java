/*
 * Starts the double-tap service on any broadcast it receives, but only when the saved
 * start-on-boot preference is enabled; the incoming intent is replaced by an explicit one for the
 * service.
 */
package com.ralvador.doubleclick.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvador.doubleclick.util.AppPreferences;
import com.ralvador.doubleclick.service.ServiceDoubleTap;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		AppPreferences prefs = new AppPreferences(context);
		if (prefs.isStartOnBoot()) {
			intent = new Intent(context, ServiceDoubleTap.class);
			context.startService(intent);
		}
	}

}
