/*
 * Handles any button of the usage-access dialog by sending the user to the system's usage-access
 * settings through UsageAccessHelper. It starts them from the application context, not from the
 * activity.
 */
package com.ralvador.doubleclick.activity;

import android.content.DialogInterface;

import com.ralvador.doubleclick.util.UsageAccessHelper;

class DialogUsageAccessClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	DialogUsageAccessClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any button opens usage-access settings; which button was pressed is ignored.
		UsageAccessHelper.openUsageAccessSettings(this.activity.getApplicationContext());
	}

}
