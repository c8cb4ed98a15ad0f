/*
 * Butter Knife click listener that passes each click its debouncing base class lets through to
 * MainActivity.onClick, so taps in quick succession are filtered first.
 */
package com.ralvador.doubleclick.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DebouncedBinderClickListenerA extends DebouncingOnClickListener {
	final MainActivity$$ViewBinder binder;
	final MainActivity activity;

	DebouncedBinderClickListenerA(MainActivity$$ViewBinder binder, MainActivity activity) {
		this.binder = binder;
		this.activity = activity;
	}

	@Override
	public void doClick(View view) {
		this.activity.onClick(view);
	}

}
