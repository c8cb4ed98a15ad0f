/*
 * Rebuilds the service's home-package list on every broadcast it receives; the service registers
 * it for package add, remove, change and external-app availability.
 */
package com.ralvador.doubleclick.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ServiceHomeReceiver extends BroadcastReceiver {
	final ServiceDoubleTap tap;

	ServiceHomeReceiver(ServiceDoubleTap tap) {
		this.tap = tap;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		tap.updateHomePackages();
	}

}
