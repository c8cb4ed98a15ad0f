/*
 * Dialog button handler that stores the don't-show-again preference as true through the activity's
 * prefs, whichever button index it receives.
 */
package com.ralvador.doubleclick.activity;

import android.content.DialogInterface;

class DialogOverlayClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	DialogOverlayClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.prefs.setDontShowAgain(true);
	}

}
