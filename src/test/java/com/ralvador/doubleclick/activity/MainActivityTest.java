/*
 * Drives the settings screen through Robolectric the way a user would. Each test opens a fresh
 * MainActivity, clicks its rows, then checks the saved AppPreferences, the switch states, the
 * dialogs, and the intents, services and results the clicks produce. Preferences are written
 * through a separate AppPreferences on the same application, so values saved before open() are the
 * ones the screen loads. setUp grants overlay permission by default, and tearDown clears the
 * service's static instance so a service built in one test does not look running in the next.
 */
package com.ralvador.doubleclick.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.ralvador.doubleclick.receiver.AdminReceiver;
import com.ralvador.doubleclick.service.ServiceDoubleTap;
import com.ralvador.doubleclick.util.AppPreferences;
import com.ralvador.ratingdialoglib.RatingActivity;
import com.ralvador.smartscreen.doubleclick.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

/** Jobs 1 to 12: the settings screen as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;
    private AppPreferences prefs;
    private MainActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = new AppPreferences(app);
        // Without overlay permission the screen asks for it at startup, which would add a started
        // activity to every test; only the overlay test turns it off.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        ServiceDoubleTap.instance = null;
    }

    private MainActivity open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return activity;
    }

    /**
     * Idling the main looper after the click runs anything the click posted, so the asserts see
     * its full effect.
     */
    private void click(View row) {
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Makes the shadow policy manager report this app's AdminReceiver as active, the state that
     * the service and uninstall rows depend on.
     */
    private void setAdmin() {
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(new ComponentName(app, AdminReceiver.class));
    }

    private AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Pops the oldest recorded service start, so each call consumes one; null means nothing was
     * started since the last pop.
     */
    private Intent nextServiceStarted() {
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void opensWithSavedPreferencesVersionAndBanner() {
        prefs.setDoubleTapScreenOn(true);
        prefs.setStartOnBoot(true);
        open();
        // The expected text is the app name Tap to Lock followed by the test build's version name
        // 1.0.
        assertEquals("Tap to Lock 1.0", activity.txtVersionName.getText().toString());
        assertTrue(activity.scDoubleTapScreenOn.isChecked());
        assertTrue(activity.scStartOnBoot.isChecked());
        // Show notification is checked with nothing saved, so it defaults to on; the other unsaved
        // switches default to off.
        assertTrue(activity.scShowNotification.isChecked());
        assertFalse(activity.scDoubleTapScreenOff.isChecked());
        assertFalse(activity.scDisableHasCall.isChecked());
        // The service is not running, so its switch is off and the screen-on row is disabled.
        assertFalse(activity.scToggleService.isChecked());
        assertFalse(activity.btnDoubleTapScreenOn.isEnabled());
        // The banner shows because the shadow's default network is connected.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        // Nothing was requested at startup: overlay permission is granted and no rating prompt is
        // due yet.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void bannerStaysGoneWithoutNetwork() {
        // A null active network makes AdManager.isAvailable false, so no ad is loaded and the
        // banner stays gone.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open();
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void overlayPermissionAskedAndItsResultStartsServiceOrAsksAgain() {
        ShadowSettings.setCanDrawOverlays(false);
        open();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        // Request code 10 is how the screen recognises the overlay request when its result comes
        // back.
        assertEquals(10, asked.requestCode);

        // Result 0 is RESULT_CANCELED; with the permission still missing, the screen asks again
        // with the same code and starts no service.
        shadowOf(activity).receiveResult(asked.intent, 0, null);
        assertEquals(10, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertNull(nextServiceStarted());

        ShadowSettings.setCanDrawOverlays(true);
        // Result -1 is RESULT_OK; now that overlays are allowed, the result starts
        // ServiceDoubleTap.
        shadowOf(activity).receiveResult(asked.intent, -1, null);
        assertEquals(ServiceDoubleTap.class.getName(), nextServiceStarted().getComponent().getClassName());
    }

    @Test
    public void serviceRowAsksForAdminThenStartsAndStopsService() {
        open();
        // With no active admin, the first click asks for one with request code 1 and leaves the
        // switch off.
        click(activity.btnToggleService);
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, asked.intent.getAction());
        assertEquals(1, asked.requestCode);
        assertFalse(activity.scToggleService.isChecked());

        setAdmin();
        // With the admin active, a click starts the service and enables the rows that depend on
        // it.
        click(activity.btnToggleService);
        assertNotNull(nextServiceStarted());
        assertTrue(activity.scToggleService.isChecked());
        assertTrue(activity.btnDoubleTapScreenOff.isEnabled());
        assertTrue(activity.scDoubleTapScreenOn.isEnabled());

        // The row toggles: the next click stops the service, turns the switch off and disables the
        // screen-on row again.
        click(activity.btnToggleService);
        assertEquals(ServiceDoubleTap.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(activity.scToggleService.isChecked());
        assertFalse(activity.btnDoubleTapScreenOn.isEnabled());
    }

    /**
     * Sets the usage-stats app op for this app's uid, which decides whether the screen-off row
     * shows the usage-access dialog.
     */
    private void setUsageAccess(AppOpsManager appOps, int mode) {
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void screenOffRowAsksForUsageAccessAndFlipsPreference() {
        open();
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        setUsageAccess(appOps, AppOpsManager.MODE_DEFAULT);
        // Without usage access the click still turns screen-off locking on and starts the service,
        // and it also shows the usage-access dialog.
        click(activity.btnDoubleTapScreenOff);
        AlertDialog dialog = latestAlert();
        assertTrue(dialog.isShowing());
        assertTrue(prefs.isDoubleTapScreenOff());
        assertTrue(activity.scDoubleTapScreenOff.isChecked());
        assertNotNull(nextServiceStarted());
        // The positive button goes to DialogUsageAccessClickListener, which starts the settings
        // from the application context, so the intent is recorded on the app, not on the activity.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        setUsageAccess(appOps, AppOpsManager.MODE_ALLOWED);
        // Clearing the shadow's dialog record lets the null check below prove that no new dialog
        // appeared.
        ShadowDialog.reset();
        // With access allowed, this click only toggles the preference back off, and no service
        // start is recorded.
        click(activity.btnDoubleTapScreenOff);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(prefs.isDoubleTapScreenOff());
        assertFalse(activity.scDoubleTapScreenOff.isChecked());
        assertNull(nextServiceStarted());
    }

    @Test
    public void screenOnRowWarnsUntilDontShowIsChosen() {
        open();
        // The first enable turns the preference on and shows a warning, because dont-show-again is
        // not yet set.
        click(activity.btnDoubleTapScreenOn);
        assertTrue(prefs.isDoubleTapScreenOn());
        assertTrue(activity.scDoubleTapScreenOn.isChecked());
        AlertDialog warning = latestAlert();
        assertTrue(warning.isShowing());
        // The negative button is the one that stores dont-show-again.
        click(warning.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(prefs.isDontShowAgain());

        // This click toggles screen-on off. After the dialog record is reset, the next enable must
        // show no warning.
        click(activity.btnDoubleTapScreenOn);
        assertFalse(prefs.isDoubleTapScreenOn());
        ShadowDialog.reset();
        click(activity.btnDoubleTapScreenOn);
        assertTrue(prefs.isDoubleTapScreenOn());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void disableHasCallRowNeedsBothPhonePermissions() {
        open();
        // Only READ_PHONE_STATE is granted, so the click requests permissions with code 1 and
        // leaves the preference off.
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        click(activity.btnDisableHasCall);
        assertFalse(prefs.isDisableWhenHasCall());
        assertFalse(activity.scDisableHasCall.isChecked());
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Once PROCESS_OUTGOING_CALLS is also granted, the row toggles the preference directly,
        // first on and then off.
        shadowOf(app).grantPermissions("android.permission.PROCESS_OUTGOING_CALLS");
        click(activity.btnDisableHasCall);
        assertTrue(prefs.isDisableWhenHasCall());
        assertTrue(activity.scDisableHasCall.isChecked());
        click(activity.btnDisableHasCall);
        assertFalse(prefs.isDisableWhenHasCall());
        assertFalse(activity.scDisableHasCall.isChecked());
    }

    @Test
    public void showNotificationRowRestartsRunningService() {
        open();
        // With no running service, the row only flips the preference, here from its default on to
        // off, and nothing is stopped.
        click(activity.btnShowNotification);
        assertFalse(prefs.isShowNotification());
        assertNull(shadowOf(app).getNextStoppedService());

        // Setting the static instance makes the screen treat the service as running, so the change
        // restarts it: one stop, then one start.
        ServiceDoubleTap.instance = Robolectric.buildService(ServiceDoubleTap.class).get();
        click(activity.btnShowNotification);
        assertTrue(prefs.isShowNotification());
        assertNotNull(shadowOf(app).getNextStoppedService());
        assertNotNull(nextServiceStarted());
    }

    @Test
    public void startOnBootRowDecidesWhetherBootStartsService() {
        open();
        // The boot broadcast is limited to this package so only the app's own receiver gets it;
        // while start on boot is off, it starts nothing.
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName());
        app.sendBroadcast(boot);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextServiceStarted());
        click(activity.btnStartOnBoot);
        assertTrue(prefs.isStartOnBoot());
        assertTrue(activity.scStartOnBoot.isChecked());
        app.sendBroadcast(boot);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ServiceDoubleTap.class.getName(), nextServiceStarted().getComponent().getClassName());
    }

    @Test
    public void numberOfTapsDialogPreselectsAndStoresChoice() {
        open();
        click(activity.btnNumberTapToLock);
        ListView list = latestAlert().getListView();
        // There are two choices, two and three taps. Index 1 is preselected, so with nothing saved
        // the count maps to three taps.
        assertEquals(2, list.getCount());
        assertEquals(1, list.getCheckedItemPosition());
        // Item 0 goes through DialogTapTimesClickListener, which saves 2 and dismisses the dialog.
        shadowOf(list).performItemClick(0);
        assertEquals(2, prefs.getTapTimes());
        assertFalse(latestAlert().isShowing());

        click(activity.btnNumberTapToLock);
        list = latestAlert().getListView();
        // On reopening, the preselection comes from the stored value, now index 0.
        assertEquals(0, list.getCheckedItemPosition());
        shadowOf(list).performItemClick(1);
        assertEquals(3, prefs.getTapTimes());
    }

    @Test
    public void uninstallRowRemovesAdminThenAsksToUninstall() {
        setAdmin();
        open();
        // The row first removes the active admin, since an app that is an active device admin
        // can't be uninstalled, and then starts the uninstall intent for this package.
        click(activity.btnUninstall);
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        assertFalse(dpm.isAdminActive(new ComponentName(app, AdminReceiver.class)));
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.intent.action.UNINSTALL_PACKAGE", uninstall.getAction());
        assertEquals("package:" + app.getPackageName(), uninstall.getDataString());
    }

    /**
     * Opens the support bottom sheet, clicks one of its items and checks that the item also closes
     * the sheet; callers then read the intent the item started.
     */
    private Dialog openSupportAndClick(int item) {
        click(activity.btnSupport);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        click(sheet.findViewById(item));
        assertFalse(sheet.isShowing());
        return sheet;
    }

    @Test
    public void supportSheetItemsStartTheirIntentsAndCloseIt() {
        open();
        openSupportAndClick(R.id.btnFeedBack);
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        // The feedback subject is AppInfo's title: the app name, a space, then the version name.
        assertEquals("Tap to Lock 1.0", feedback.getStringExtra(Intent.EXTRA_SUBJECT));

        openSupportAndClick(R.id.btnRateApp);
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());

        openSupportAndClick(R.id.btnMoreApp);
        // The search query ends with the developer_name string resource.
        assertEquals("market://search?q=pub:ralvador", shadowOf(activity).getNextStartedActivity().getDataString());

        openSupportAndClick(R.id.btnShareApp);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Sharing goes through a chooser. The share intent itself sits in the chooser's
        // EXTRA_INTENT and carries a store link ending with this package's id.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));

        // The change log item opens an alert whose web view loads the bundled asset page.
        openSupportAndClick(R.id.btnChangeLog);
        AlertDialog changeLog = latestAlert();
        assertTrue(changeLog.isShowing());
        WebView page = (WebView) changeLog.findViewById(R.id.webViewChangeLog);
        assertEquals("file:///android_asset/change_log.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void swipedAwaySheetIsDismissed() {
        open();
        click(activity.btnSupport);
        Dialog sheet = ShadowDialog.getLatestDialog();
        View content = sheet.findViewById(R.id.btnFeedBack);
        // The view two levels above an item carries the BottomSheetBehavior, and setting it to
        // hidden stands in for a swipe down.
        BottomSheetBehavior.from((View) content.getParent().getParent()).setState(BottomSheetBehavior.STATE_HIDDEN);
        // Advancing the clock two seconds lets the hide settle, so the dialog gets dismissed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(sheet.isShowing());
    }

    @Test
    public void backOpensRatingScreenWhoseResultsMarkRated() {
        open();
        // With the network up and the app not yet rated, back opens RatingActivity with request
        // code 9 instead of finishing.
        activity.onBackPressed();
        ShadowActivity.IntentForResult rating = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RatingActivity.class.getName(), rating.intent.getComponent().getClassName());
        assertEquals(9, rating.requestCode);
        assertFalse(activity.isFinishing());

        // Button extra 0 leaves the app unrated but still finishes the activity.
        shadowOf(activity).receiveResult(rating.intent, -1, new Intent().putExtra("RESULT_BUTTON_EXTRA", 0));
        assertFalse(prefs.isRatingApp());
        assertTrue(activity.isFinishing());

        open().onBackPressed();
        rating = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).clearNextStartedActivities();
        // Button 1 marks the app rated and opens no store page. Clearing the recorded starts first
        // makes the null check cover only this result.
        shadowOf(activity).receiveResult(rating.intent, -1, new Intent().putExtra("RESULT_BUTTON_EXTRA", 1));
        assertTrue(prefs.isRatingApp());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Resetting the rated flag makes the next back show the rating screen again.
        prefs.setRatingApp(false);
        open().onBackPressed();
        rating = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).clearNextStartedActivities();
        // Button 2 marks the app rated, opens the store page for this package and finishes.
        shadowOf(activity).receiveResult(rating.intent, -1, new Intent().putExtra("RESULT_BUTTON_EXTRA", 2));
        assertTrue(prefs.isRatingApp());
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backGoesBackWhenRatedOrOffline() {
        // Once the app is rated, back finishes directly without the rating screen.
        prefs.setRatingApp(true);
        open().onBackPressed();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(activity.isFinishing());

        prefs.setRatingApp(false);
        // Offline, isAvailable is false, so back also finishes without the rating screen.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open().onBackPressed();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(activity.isFinishing());
    }
}
