package com.ralvador.doubleclick.activity;

import android.content.DialogInterface;

import com.ralvador.doubleclick.util.UsageAccessHelper;

class DialogDeviceAdminClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	DialogDeviceAdminClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any button opens usage-access settings; which button was pressed is ignored.
		UsageAccessHelper.openUsageAccessSettings(this.activity.getApplicationContext());
	}

}
