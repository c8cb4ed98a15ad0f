/*
 * Debounced Butter Knife listener that sends every accepted click on its bound view to the
 * activity's single onClick method, which branches on the view.
 */
package com.ralvador.doubleclick.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DebouncedBinderClickListenerH extends DebouncingOnClickListener {
	final MainActivity$$ViewBinder binder;
	final MainActivity activity;

	DebouncedBinderClickListenerH(MainActivity$$ViewBinder binder, MainActivity activity) {
		this.binder = binder;
		this.activity = activity;
	}

	@Override
	public void doClick(View view) {
		this.activity.onClick(view);
	}

}
