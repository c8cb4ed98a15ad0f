/*
 * Runs ServiceDoubleTap under Robolectric and checks its tap window, black overlay, notification
 * action and broadcast handling. setUp saves screen-off locking on with two taps and puts the
 * system UI package in front, so taps may lock by default; each test then adjusts preferences,
 * admin state or the foreground app before start(). Taps are fed as ACTION_OUTSIDE events to the
 * first window the service adds. Locking shows up in the shadow keyguard state, or, without an
 * admin, as a started ActivityLockScreen intent.
 */
package com.ralvador.doubleclick.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.admin.DevicePolicyManager;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ralvador.doubleclick.activity.ActivityLockScreen;
import com.ralvador.doubleclick.receiver.AdminReceiver;
import com.ralvador.doubleclick.util.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

/** Jobs 13 to 19: the service as the system starts it, its windows and its broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class ServiceDoubleTapTest {
    private Application app;
    private AppPreferences prefs;
    private ServiceController<ServiceDoubleTap> controller;
    private ServiceDoubleTap service;

    @Before
    public void setUp() throws InterruptedException {
        app = RuntimeEnvironment.getApplication();
        prefs = new AppPreferences(app);
        prefs.setDoubleTapScreenOff(true);
        prefs.setTapTimes(2);
        // com.android.systemui is among the home packages the service builds, so by default the
        // app in front counts as home.
        setForeground("com.android.systemui");
    }

    @After
    public void tearDown() {
        ServiceDoubleTap.instance = null;
    }

    private void start() {
        // Creates the service and delivers one start command with start id 1, the way startService
        // does.
        controller = Robolectric.buildService(ServiceDoubleTap.class).create().startCommand(0, 1);
        service = controller.get();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The window manager shadow lists every view the service added, in order: the tap window
     * first, the black overlay second.
     */
    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private void setForeground(String packageName) throws InterruptedException {
        // The short sleep keeps an entry from sharing its timestamps with one added by an earlier
        // call.
        Thread.sleep(2);
        long now = System.currentTimeMillis();
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName)
                        .setFirstTimeStamp(now - 2000).setLastTimeStamp(now - 1000).setLastTimeUsed(now - 1000).build());
    }

    private void setAdmin() {
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(new ComponentName(app, AdminReceiver.class));
    }

    private boolean locked() {
        return ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
    }

    /** The tap counter reads the wall clock: a new gesture starts once the double-tap timeout has passed. */
    private void tap(int times) throws InterruptedException {
        Thread.sleep(ViewConfiguration.getDoubleTapTimeout());
        View tapWindow = windows().get(0);
        for (int i = 0; i < times; i++) {
            long now = SystemClock.uptimeMillis();
            // Every tap is an ACTION_OUTSIDE event at 0,0, sent one right after another so they
            // all count as one gesture.
            tapWindow.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        }
    }

    private void doubleTapAndWait() throws InterruptedException {
        tap(2);
        // A lock fires only once the double-tap timeout has passed after the last tap, so the
        // clock is advanced by exactly that much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout()));
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        idle();
    }

    private String notificationAction() {
        // Reads the first action title of the last foreground notification, which tells whether
        // locking is on or paused.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        return notification.actions[0].title.toString();
    }

    @Test
    public void startSetsEverythingUpAndDestroyUndoesIt() {
        start();
        assertSame(service, ServiceDoubleTap.instance);
        // There is one window, the tap window, because screen-off locking is on.
        assertEquals(1, windows().size());
        assertTrue(service.homePackages.contains("com.android.systemui"));
        assertTrue(service.homePackages.contains(app.getPackageName()));
        assertEquals("Locking on", notificationAction());
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent("MONITOR_DOUBLE_TAP")));
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
        assertNotNull(shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).getListener());
        // A second start command must not add another tap window.
        controller.startCommand(0, 2);
        assertEquals(1, windows().size());

        // Destroying the service must undo every setup step: the instance, the windows, the
        // receivers and the foreground notification.
        controller.destroy();
        assertNull(ServiceDoubleTap.instance);
        assertTrue(windows().isEmpty());
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("MONITOR_DOUBLE_TAP")));
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_USER_PRESENT)));
        assertNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void startWithoutScreenOffOrNotificationAddsNeither() {
        // With screen-off locking and the notification both off, the service adds no tap window
        // and never goes to the foreground.
        prefs.setDoubleTapScreenOff(false);
        prefs.setShowNotification(false);
        start();
        assertTrue(windows().isEmpty());
        assertNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void twoTapsLockByAdminAfterTimeoutThenBlackOverlay() throws InterruptedException {
        setAdmin();
        prefs.setDoubleTapScreenOn(true);
        start();
        // With two taps set, nothing happens right after the taps; the admin locks only once the
        // timeout has passed.
        tap(2);
        assertFalse(locked());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout()));
        assertTrue(locked());
        // With screen-on locking on, the lock also adds the black overlay as a second window.
        assertEquals(2, windows().size());
        assertTrue(service.screenOnVisible);
    }

    @Test
    public void threeTapsLockAtOnceWithoutAdminThroughLockScreen() throws InterruptedException {
        // With three taps set, a double tap starts nothing even after its timeout. Three taps lock
        // at once with no wait, through ActivityLockScreen because no admin is active.
        prefs.setTapTimes(3);
        start();
        doubleTapAndWait();
        assertNull(shadowOf(app).getNextStartedActivity());
        tap(3);
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityLockScreen.class.getName(), lock.getComponent().getClassName());
        // No black overlay is added, because screen-on locking is off.
        assertEquals(1, windows().size());
    }

    @Test
    public void noLockUnlessHomeInFrontOrLockScreenUp() throws InterruptedException {
        setAdmin();
        // A non-home app in front blocks locking.
        setForeground("com.example.game");
        start();
        doubleTapAndWait();
        assertFalse(locked());

        // Screen off sets inCallCheck, so taps lock even though the game is still the app named in
        // usage stats.
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        doubleTapAndWait();
        assertTrue(locked());

        // Unlocking by hand and sending USER_PRESENT clears the flag, so the non-home app blocks
        // locking again.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(false);
        broadcast(new Intent(Intent.ACTION_USER_PRESENT));
        doubleTapAndWait();
        assertFalse(locked());
    }

    @Test
    public void doubleTapOnBlackOverlayRemovesItLater() throws InterruptedException {
        setAdmin();
        prefs.setDoubleTapScreenOn(true);
        start();
        doubleTapAndWait();
        View overlay = windows().get(1);
        // A quick down-up pair and a second one 150 ms later make a double tap on the overlay.
        long t = SystemClock.uptimeMillis();
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 10, 10, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, 10, 10, 0));
        // Removing the overlay is delayed: at 500 ms both windows remain, and by 600 ms only the
        // tap window is left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, windows().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, windows().size());
        assertFalse(service.screenOnVisible);
    }

    @Test
    public void notificationActionPausesAndResumesLocking() throws InterruptedException {
        setAdmin();
        start();
        // The notification action's broadcast toggles pausing, and while paused, taps don't lock.
        broadcast(new Intent("MONITOR_DOUBLE_TAP"));
        assertEquals("Locking paused", notificationAction());
        doubleTapAndWait();
        assertFalse(locked());

        broadcast(new Intent("MONITOR_DOUBLE_TAP"));
        assertEquals("Locking on", notificationAction());
        doubleTapAndWait();
        assertTrue(locked());
    }

    @Test
    public void packageChangeRebuildsHomeList() {
        start();
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.launcher";
        launcher.activityInfo.name = "com.example.launcher.Home";
        // Registering a new home activity changes nothing until a package broadcast makes the
        // service rebuild its home list.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);
        assertFalse(service.homePackages.contains("com.example.launcher"));
        broadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.launcher")));
        assertTrue(service.homePackages.contains("com.example.launcher"));
    }

    @Test
    public void callsPauseLocking() throws InterruptedException {
        setAdmin();
        prefs.setDoubleTapScreenOn(true);
        start();
        doubleTapAndWait();
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(false);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call removes the black overlay left by the earlier lock and blocks locking.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle();
        assertEquals(1, windows().size());
        doubleTapAndWait();
        assertFalse(locked());
        // Going back to idle clears inCall.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle();
        assertFalse(service.inCall);

        // An outgoing call sets inCall only while disable-when-has-call is on, because the
        // receiver reads that setting on each broadcast.
        broadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
        assertFalse(service.inCall);
        prefs.setDisableWhenHasCall(true);
        broadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
        assertTrue(service.inCall);
    }
}
