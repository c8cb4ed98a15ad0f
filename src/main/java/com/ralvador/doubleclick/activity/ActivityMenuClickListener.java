/*
 * Routes taps on the main activity's menu buttons by matching the tapped view's id against each
 * button's id and running the matching appInfo action or the change-log dialog.
 */
package com.ralvador.doubleclick.activity;

import android.view.View;

class ActivityMenuClickListener implements View.OnClickListener {
	final MainActivity activity;

	ActivityMenuClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		int idClicked = view.getId();

		if (idClicked == this.activity.feedbackButton.getId()) {
			this.activity.appInfo.sendFeedback();
		} else if (idClicked == this.activity.changeLogButton.getId()) {
			MainActivity.openHtmlDialog(this.activity, "change_log.html");
		} else if (idClicked == this.activity.rateAppButton.getId()) {
			this.activity.appInfo.rateApp(this.activity.getPackageName());
		} else if (idClicked == this.activity.moreAppButton.getId()) {
			this.activity.appInfo.showMoreApps();
		} else if (idClicked == this.activity.shareAppButton.getId()) {
			this.activity.appInfo.shareApp(this.activity.getPackageName());
		}

		// Runs after every branch, including an id that matches no button, so any tap closes the
		// bottom sheet if one exists.
		if (this.activity.bottomSheet != null) {
			this.activity.bottomSheet.dismiss();
		}
	}

}
