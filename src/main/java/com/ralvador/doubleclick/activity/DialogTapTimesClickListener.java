/*
 * Saves the tap count picked in the number-of-taps list into the activity's preferences, then
 * closes the dialog. The activity's prefs must already exist when a choice is clicked.
 */
package com.ralvador.doubleclick.activity;

import android.content.DialogInterface;

class DialogTapTimesClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	DialogTapTimesClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Index 0, the first choice, means two taps; every other index means three.
		if (which == 0) {
			this.activity.prefs.setTapTimes(2);
		} else {
			this.activity.prefs.setTapTimes(3);
		}
		dialog.dismiss();
	}

}
