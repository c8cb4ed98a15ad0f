/*
 * Wires MainActivity's layout into its fields and click handlers through ButterKnife's ViewBinder
 * contract. bind looks up each view id in the given source, casts it to the field's widget type
 * and stores it straight into the activity's package-visible fields, so those fields must not
 * become private. Nine row layouts also get click listeners, each built with this binder and the
 * activity, while the matching switches are only stored. unbind clears the same sixteen fields so
 * the activity holds no views once its layout goes away.
 */
package com.ralvador.doubleclick.activity;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvador.smartscreen.doubleclick.R;

public class MainActivity$$ViewBinder
        implements ButterKnife.ViewBinder<MainActivity> {
    /**
     * findRequiredView fails with the quoted field description when an id is absent from the
     * layout, and castView fails with the same description when the view has another type, so a
     * layout change shows up here at bind time rather than as a later null field.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final MainActivity activity, Object source) {
        activity.txtVersionName = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.txtVersionName, "field 'txtVersionName'"), R.id.txtVersionName, "field 'txtVersionName'"));
        // The row view is held in a local so the same instance is cast into the field and given
        // its listener without a second lookup.
        View toggleServiceView = (View) finder.findRequiredView(source, R.id.btnToggleService, "field 'btnToggleService'");
        activity.btnToggleService = ((LinearLayout) finder.castView(toggleServiceView, R.id.btnToggleService, "field 'btnToggleService'"));
        toggleServiceView.setOnClickListener(new DebouncedBinderClickListenerA(this,activity));

            // Switches get no listener of their own; their checked state is set by MainActivity's
            // click handling for the surrounding row.
            activity.scToggleService = ((SwitchCompat) finder.castView((View) finder.findRequiredView(source, R.id.scToggleService, "field 'scToggleService'"), R.id.scToggleService, "field 'scToggleService'"));
        View screenOffView = (View) finder.findRequiredView(source, R.id.btnDoubleTapScreenOff, "field 'btnDoubleTapScreenOff'");
        activity.btnDoubleTapScreenOff = ((LinearLayout) finder.castView(screenOffView, R.id.btnDoubleTapScreenOff, "field 'btnDoubleTapScreenOff'"));
        screenOffView.setOnClickListener(new DebouncedBinderClickListenerB(this,activity));

            activity.scDoubleTapScreenOff = ((SwitchCompat) finder.castView((View) finder.findRequiredView(source, R.id.scDoubleTapScreenOff, "field 'scDoubleTapScreenOff'"), R.id.scDoubleTapScreenOff, "field 'scDoubleTapScreenOff'"));
        View screenOnView = (View) finder.findRequiredView(source, R.id.btnDoubleTapScreenOn, "field 'btnDoubleTapScreenOn'");
        activity.btnDoubleTapScreenOn = ((LinearLayout) finder.castView(screenOnView, R.id.btnDoubleTapScreenOn, "field 'btnDoubleTapScreenOn'"));
        screenOnView.setOnClickListener(new DebouncedBinderClickListenerC(this,activity));

            activity.scDoubleTapScreenOn = ((SwitchCompat) finder.castView((View) finder.findRequiredView(source, R.id.scDoubleTapScreenOn, "field 'scDoubleTapScreenOn'"), R.id.scDoubleTapScreenOn, "field 'scDoubleTapScreenOn'"));
        View showNotificationView = (View) finder.findRequiredView(source, R.id.btnShowNotification, "field 'btnShowNotification'");
        activity.btnShowNotification = ((LinearLayout) finder.castView(showNotificationView, R.id.btnShowNotification, "field 'btnShowNotification'"));
        showNotificationView.setOnClickListener(new DebouncedBinderClickListenerD(this,activity));

            activity.scShowNotification = ((SwitchCompat) finder.castView((View) finder.findRequiredView(source, R.id.scShowNotification, "field 'scShowNotification'"), R.id.scShowNotification, "field 'scShowNotification'"));
        View disableHasCallView = (View) finder.findRequiredView(source, R.id.btnDisableHasCall, "field 'btnDisableHasCall'");
        activity.btnDisableHasCall = ((LinearLayout) finder.castView(disableHasCallView, R.id.btnDisableHasCall, "field 'btnDisableHasCall'"));
        disableHasCallView.setOnClickListener(new DebouncedBinderClickListenerE(this,activity));

            activity.scDisableHasCall = ((SwitchCompat) finder.castView((View) finder.findRequiredView(source, R.id.scDisableHasCall, "field 'scDisableHasCall'"), R.id.scDisableHasCall, "field 'scDisableHasCall'"));
        View startOnBootView = (View) finder.findRequiredView(source, R.id.btnStartOnBoot, "field 'btnStartOnBoot'");
        activity.btnStartOnBoot = ((LinearLayout) finder.castView(startOnBootView, R.id.btnStartOnBoot, "field 'btnStartOnBoot'"));
        startOnBootView.setOnClickListener(new DebouncedBinderClickListenerF(this,activity));


            activity.scStartOnBoot = ((SwitchCompat) finder.castView((View) finder.findRequiredView(source, R.id.scStartOnBoot, "field 'scStartOnBoot'"), R.id.scStartOnBoot, "field 'scStartOnBoot'"));

        // The tap-count, uninstall and support rows have no switch, so from here on only the row
        // layout is bound.
        View numberTapToLockView = (View) finder.findRequiredView(source, R.id.btnNumberTapToLock, "field 'btnNumberTapToLock'");
        activity.btnNumberTapToLock = ((LinearLayout) finder.castView(numberTapToLockView, R.id.btnNumberTapToLock, "field 'btnNumberTapToLock'"));
        numberTapToLockView.setOnClickListener(new DebouncedBinderClickListenerG(this,activity));
        View uninstallView = (View) finder.findRequiredView(source, R.id.btnUninstall, "field 'btnUninstall'");
        activity.btnUninstall = ((LinearLayout) finder.castView(uninstallView, R.id.btnUninstall, "field 'btnUninstall'"));
        uninstallView.setOnClickListener(new DebouncedBinderClickListenerH(this, activity));
        View supportView = (View) finder.findRequiredView(source, R.id.btnSupport, "field 'btnSupport'");
        activity.btnSupport = ((LinearLayout) finder.castView(supportView, R.id.btnSupport, "field 'btnSupport'"));
        supportView.setOnClickListener(new DebouncedBinderClickListenerI(this, activity));


    }

    /**
     * Sets to null exactly the sixteen fields assigned in bind, so a field added to bind needs a
     * matching line here; the listeners stay attached to the views themselves.
     */
    @Override
    public void unbind(MainActivity activity) {
        activity.txtVersionName = null;
        activity.btnToggleService = null;
        activity.scToggleService = null;
        activity.btnDoubleTapScreenOff = null;
        activity.scDoubleTapScreenOff = null;
        activity.btnDoubleTapScreenOn = null;
        activity.scDoubleTapScreenOn = null;
        activity.btnShowNotification = null;
        activity.scShowNotification = null;
        activity.btnDisableHasCall = null;
        activity.scDisableHasCall = null;
        activity.btnStartOnBoot = null;
        activity.scStartOnBoot = null;
        activity.btnNumberTapToLock = null;
        activity.btnUninstall = null;
        activity.btnSupport = null;
    }
}
