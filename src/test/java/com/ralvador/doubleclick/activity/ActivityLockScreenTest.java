/*
 * Checks the lock activity with and without an active admin, and the admin receiver's toasts,
 * using Robolectric shadows of the device-policy and keyguard services. With an admin the activity
 * locks at once and finishes. Without one it asks for admin rights with request code 200 and then
 * acts on the result. Locking is observed only through the keyguard service's locked state.
 */
package com.ralvador.doubleclick.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.ralvador.doubleclick.receiver.AdminReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Jobs 20 and 21: the lock screen activity and the admin receiver. */
@RunWith(RobolectricTestRunner.class)
public class ActivityLockScreenTest {
    private Application app;
    private ComponentName admin;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The component the activity must request and the shadow reports as active; it names this
        // app's AdminReceiver.
        admin = new ComponentName(app, AdminReceiver.class);
    }

    private void setAdmin() {
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(admin);
    }

    /**
     * Reads the keyguard state, which starts unlocked in each test because Robolectric resets the
     * environment between tests.
     */
    private boolean locked() {
        return ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
    }

    @Test
    public void locksAndClosesWithAdmin() {
        setAdmin();
        ActivityLockScreen activity = Robolectric.buildActivity(ActivityLockScreen.class).setup().get();
        assertTrue(locked());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAdminAsksForItAndLocksOnlyWhenGranted() {
        ActivityLockScreen activity = Robolectric.buildActivity(ActivityLockScreen.class).setup().get();
        // The admin request is made during setup, so it is already recorded when setup returns,
        // and nothing is locked yet.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, asked.intent.getAction());
        assertEquals(admin, asked.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        assertEquals(200, asked.requestCode);
        assertFalse(locked());

        // A cancelled request makes the activity show exactly this toast, stay unlocked and
        // finish.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertEquals("You must activate administrator policy for app", ShadowToast.getTextOfLatestToast());
        assertFalse(locked());
        assertTrue(activity.isFinishing());

        activity = Robolectric.buildActivity(ActivityLockScreen.class).setup().get();
        asked = shadowOf(activity).getNextStartedActivityForResult();
        // The admin is granted between the request and the OK result, as the system does before it
        // returns, and that is what lets this result lock.
        setAdmin();
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertTrue(locked());
    }

    @Test
    public void adminReceiverToastsOnEnableAndDisable() {
        // The receiver is called directly with each admin action, with no broadcast needed; both
        // toast texts include the app name.
        new AdminReceiver().onReceive(app, new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED));
        assertEquals("Tap to Lock activated administrator", ShadowToast.getTextOfLatestToast());
        new AdminReceiver().onReceive(app, new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED));
        assertEquals("Tap to Lock deactivated administrator", ShadowToast.getTextOfLatestToast());
    }
}
