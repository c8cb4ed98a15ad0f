/*
 * Reacts to bottom sheet state changes for the main activity. A collapsed sheet gets a peek height
 * of zero, so it cannot stay half visible. A hidden sheet makes the activity dismiss its bottom
 * sheet. Slide progress is ignored.
 */
package com.ralvador.doubleclick.activity;

import android.support.design.widget.BottomSheetBehavior;
import android.view.View;

class BottomSheetStateListener extends BottomSheetBehavior.BottomSheetCallback {
	final MainActivity activity;
	final BottomSheetBehavior behavior;

	BottomSheetStateListener(MainActivity activity, BottomSheetBehavior behavior) {
		this.activity = activity;
		this.behavior = behavior;
	}

	@Override
	public void onSlide(View bottomSheet, float slideOffset) {
	}

	@Override
	public void onStateChanged(View bottomSheet, int newState) {
		// 4: collapsed, 5: hidden
		if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
			this.behavior.setPeekHeight(0);
		} else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
			this.activity.bottomSheet.dismiss();
		}
	}

}
