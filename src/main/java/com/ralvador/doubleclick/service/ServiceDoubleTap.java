/*
 * Long-running service that turns the screen off from taps and can then show a black full-screen
 * overlay. onStartCommand loads preferences, registers package, screen, user-present, monitor,
 * call-state and outgoing-call listeners once, inflates both overlay views once, and attaches a
 * 1x1 outside-touch window when screen-off tapping is enabled. Listeners and receivers in this
 * package read and write its package-private fields (screenOffEnabled, inCall, inCallCheck,
 * screenOnVisible, homePackages, settings) and call lockScreen, showScreenOnLayout and
 * resetScreenOnState. The static instance field refers to the running service from onStartCommand
 * until onDestroy.
 */
package com.ralvador.doubleclick.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.ralvador.doubleclick.util.AppPreferences;
import com.ralvador.doubleclick.util.DeviceAdminHelper;
import com.ralvador.doubleclick.activity.ActivityLockScreen;
import com.ralvador.doubleclick.activity.MainActivity;
import com.ralvador.smartscreen.doubleclick.R;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class ServiceDoubleTap extends Service {

	/**
	 * Set in onStartCommand and reset to null in onDestroy; it is null before any start.
	 */
	public static ServiceDoubleTap instance = null;

	private RelativeLayout screenOnLayout;

	/**
	 * True from the moment the black overlay is attached until resetScreenOnState; the tap check
	 * refuses to lock while it is true.
	 */
	boolean screenOnVisible;

	private View screenOffLayout;

	private WindowManager windowManager;

	/**
	 * Recreated each time the black overlay is attached; ServiceTouchListener feeds it every touch
	 * on that overlay.
	 */
	GestureDetectorCompat gestureDetector;
	/**
	 * Flipped by the MONITOR_DOUBLE_TAP broadcast; false pauses locking without detaching the tap
	 * overlay.
	 */
	boolean screenOffEnabled = true;

	/**
	 * Set while ringing and cleared on idle by ServicePhoneStateListener; the tap check skips
	 * locking while it is true.
	 */
	boolean inCall = false;

	/**
	 * Read by the tap check as an alternative to the home-package test, letting a lock proceed
	 * from any foreground app.
	 */
	boolean inCallCheck;

	private TelephonyManager telephonyManager;
	private ServicePhoneStateListener phoneStateListener;

	AppPreferences settings;

	/**
	 * Packages in whose foreground a tap may lock: system UI, this app and every home-screen app;
	 * rebuilt by updateHomePackages.
	 */
	List homePackages;
	private DeviceAdminHelper keyguardHelper;

	/**
	 * Created with the service, registered in registerReceivers and each unregistered in
	 * onDestroy.
	 */
	private BroadcastReceiver outgoingCallReceiver = new OutgoingCallReceiver(this);

	private BroadcastReceiver packageReceiver = new ServiceHomeReceiver(this);

	private BroadcastReceiver monitorReceiver = new ServiceMonitorReceiver(this);

	private BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);

	private BroadcastReceiver userPresentReceiver = new UserPresentReceiver(this);

	public ServiceDoubleTap() {
		super();
	}

	/**
	 * Must run once per service instance; onStartCommand calls it only while phoneStateListener is
	 * still null.
	 */
	private void registerReceivers() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		// Package broadcasts carry a package: data URI, so without this scheme the filter would
		// match none of them.
		filter.addDataScheme("package");
		registerReceiver(packageReceiver, filter);

		// for sd cards
		IntentFilter sdFilter = new IntentFilter();
		sdFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
		sdFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
		// Same receiver with a second filter, because these broadcasts carry no data URI and would
		// not match the one above.
		registerReceiver(packageReceiver, sdFilter);

		// Custom action sent by the notification's play or pause button.
		IntentFilter monitorFilter = new IntentFilter("MONITOR_DOUBLE_TAP");
		registerReceiver(monitorReceiver, monitorFilter);

		// filter for screen on / off
		IntentFilter screenFilter = new IntentFilter();
		screenFilter.addAction(Intent.ACTION_SCREEN_ON);
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenReceiver, screenFilter);

		//filter for detecting user unlocked screen
		registerReceiver(userPresentReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));

		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		phoneStateListener = new ServicePhoneStateListener(this);
		// onDestroy stops this subscription with LISTEN_NONE.
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

		registerReceiver(outgoingCallReceiver, new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL));
	}

	/**
	 * Attaches the 1x1 overlay only when it has no window token, so repeated starts never add it
	 * twice. The outside-touch flag lets it see taps anywhere on screen, while not-focusable
	 * leaves input focus with the app below.
	 */
	private void addScreenOffLayout() {

		if (screenOffLayout.getWindowToken() == null) {

			int layoutFlags;
			// 2010 is WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
			layoutFlags = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
			// 1x1 window that only watches touches outside of it
			final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				1, 1,
				layoutFlags, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);

			params.gravity = Gravity.START | Gravity.TOP;

			windowManager.addView(screenOffLayout, params);


			// A new touch listener on every attach means tap counting starts from zero.
			screenOffLayout.setOnTouchListener(new DoubleTapTouchListener(ServiceDoubleTap.this));

		}

	}

	/**
	 * Does nothing if the black overlay is already attached; otherwise it sets screenOnVisible,
	 * attaches the overlay over the whole screen, and routes its touches to a fresh gesture
	 * detector whose double tap removes it.
	 */
	final void showScreenOnLayout() {
		if (screenOnLayout.getWindowToken() == null) {
			screenOnVisible = true;

			int layoutFlags;
			// 2010 is WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
			layoutFlags = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;

			int layoutParamsFlag =   0
				 //full screen, dimmed, kept on above the keyguard
				 | android.view.WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				 | android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
				 | android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND
				 | android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				 | android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				 | android.view.WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				 | android.view.WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				 ;

			final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
				layoutFlags, layoutParamsFlag
				, PixelFormat.RGB_565);
			// API 19 added the translucent navigation flag, so older releases skip it.
			if (Build.VERSION.SDK_INT >= 19)
				params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;


			// A brightness of 0 asks the window to drop the backlight to its lowest while the
			// overlay shows.
			params.screenBrightness = 0.0f;

			params.gravity = Gravity.START | Gravity.TOP;

			windowManager.addView(screenOnLayout, params);

			// The detector must exist before the touch listener is set, since ServiceTouchListener
			// passes every event straight to it.
			gestureDetector = new GestureDetectorCompat(ServiceDoubleTap.this, new ServiceDoubleTapGestureListener(ServiceDoubleTap.this));
			screenOnLayout.setOnTouchListener(new ServiceTouchListener(ServiceDoubleTap.this));
		}
	}

	/**
	 * Removes the black overlay only when it is attached; a removal failure is logged and
	 * swallowed, so teardown continues.
	 */
	private void removeScreenOnLayout() {
		if (screenOnLayout != null && screenOnLayout.getWindowToken() != null)
			try {
				windowManager.removeView(screenOnLayout);
			} catch (IllegalArgumentException e) {
				Log.d("DoubletapscreenOff",
					"removeScreenOnLayout: Error remove screen on layout "
						+ e.getMessage()
				);
			}
	}

	/**
	 * Same guard and error handling as removeScreenOnLayout, applied to the 1x1 tap overlay.
	 */
	private void removeScreenOffLayout() {
		if (screenOffLayout != null && screenOffLayout.getWindowToken() != null)
			try {
				windowManager.removeView(screenOffLayout);
			} catch (IllegalArgumentException e) {
				Log.d("DoubletapscreenOff",
					"removeScreenOnLayout: Error remove screen off layout "
						+ e.getMessage()
				);
			}
	}

	/**
	 * The flag is cleared before removal, so taps may lock again even if removal fails.
	 */
	final void resetScreenOnState() {
		this.screenOnVisible = false;
		removeScreenOnLayout();
	}

	/**
	 * Reuses the existing list, so every holder sees the rebuilt contents. The two fixed entries
	 * come first, then each activity that resolves MAIN with HOME; with one separate launcher
	 * installed the list holds three packages.
	 */
	final void updateHomePackages() {
		if (homePackages == null) {
			homePackages = new ArrayList<>();
		} else {
			homePackages.clear();
		}
		homePackages.add("com.android.systemui");
		homePackages.add(getPackageName());

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> info = getPackageManager().queryIntentActivities(intent, 0);

		for (ResolveInfo info1 : info) {
			homePackages.add(info1.activityInfo.packageName);
		}
	}

	/**
	 * Uses the device policy lockNow when admin rights are active; otherwise it opens the
	 * lock-screen activity instead.
	 */
	final void lockScreen() {
		if (keyguardHelper.isAdminActive()) {
			keyguardHelper.getPolicyManager().lockNow();
		} else {
			startLockScreenActivity();
		}
	}

	private void startLockScreenActivity() {
		Intent intent = new Intent(getApplicationContext(), ActivityLockScreen.class);
		// A service has no task of its own, so starting an activity from it needs a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Stats are keyed by last-used time in a TreeMap, so lastKey gives the most recent app; two
	 * apps with the same time keep only the later-listed one. Returns null on API 21+ when the
	 * last hour yields no stats.
	 */
	final String getForegroundPackage() {
		String currentPackage = null;

		// On API 21+, take the most recently used package of the last hour from the usage stats.
		if (Build.VERSION.SDK_INT >= 21)
		{
			UsageStatsManager usm = (UsageStatsManager) this.getSystemService("usagestats");
			long time = System.currentTimeMillis();
			// The query window is the past hour, 1000*3600 ms.
			List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST, time - 1000*3600, time);
			if (appList != null)
			{
				SortedMap<Long, UsageStats> mySortedMap = new TreeMap<>();
				for (UsageStats usageStats : appList) {
					mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
				}

				if (!mySortedMap.isEmpty())
				{
					currentPackage = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
				}
			}
		}
		else
		{
			ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);

			// The pre-21 path reads the top activity of the single most recent task.
			currentPackage = runningTaskInfo.get(0).topActivity.getPackageName();
		}

		return currentPackage;
	}

	/**
	 * Posts the foreground notification with a play action that sends MONITOR_DOUBLE_TAP. Both
	 * notification methods use the same request code and id, so each call replaces the other's
	 * notification.
	 */
	final void showPlayNotification() {
		Resources res = getResources();

		Intent myIntent = new Intent();
		myIntent.setAction("MONITOR_DOUBLE_TAP");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setTicker(res.getString(R.string.double_tap_ticker))
			.setContentTitle(getResources().getString(R.string.app_name))
			.setContentText(getResources().getString(R.string.click_to_configure))
			.setPriority(Notification.PRIORITY_MIN)
			.setSmallIcon(R.drawable.ic_touch_app_white_24dp)
			.setContentIntent(createMainPendingIntent())
			.addAction(R.drawable.ic_stat_av_play_arrow, res.getString(R.string.double_tap_play), pendingIntent);

		Notification notification = builder.build();
		//make notification persistant
		notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_NO_CLEAR;
		startForeground(12345, notification);
	}

	/**
	 * Same notification with a pause action; ServiceMonitorReceiver picks between the two after
	 * each toggle.
	 */
	final void showPauseNotification() {
		Resources res = getResources();

		Intent myIntent = new Intent();
		myIntent.setAction("MONITOR_DOUBLE_TAP");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setTicker(res.getString(R.string.double_tap_ticker))
			.setContentTitle(getResources().getString(R.string.app_name))
			.setContentText(getResources().getString(R.string.click_to_configure))
			.setContentIntent(createMainPendingIntent())
			.setSmallIcon(R.drawable.ic_touch_app_white_24dp)
			.setPriority(Notification.PRIORITY_MIN)
			.addAction(R.drawable.ic_stat_av_pause, res.getString(R.string.double_tap_pause), pendingIntent);

		Notification notification = builder.build();
		//make notification persistant
		notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_NO_CLEAR;

		startForeground(12345, notification);
	}

	/**
	 * Tapping the notification body opens MainActivity and clears any activities above it in its
	 * task.
	 */
	private PendingIntent createMainPendingIntent() {
		Intent startMain = new Intent(this, MainActivity.class);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		return PendingIntent.getActivity(this,
			0,
			startMain,
			PendingIntent.FLAG_UPDATE_CURRENT);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding always throws, so clients must start the service rather than bind to it.
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onDestroy() {
		// Undoes onStartCommand: it clears instance, drops the notification, unregisters each
		// receiver and the call listener, then detaches both overlays.
		instance = null;
		stopForeground(true);

		unregisterReceiver(this.packageReceiver);
		unregisterReceiver(this.monitorReceiver);
		unregisterReceiver(this.screenReceiver);
		unregisterReceiver(this.userPresentReceiver);

		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		unregisterReceiver(this.outgoingCallReceiver);
		removeScreenOffLayout();
		removeScreenOnLayout();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		instance = this;
		// Registered on the first start only; a later start of the running service keeps them.
		if (phoneStateListener == null)
			registerReceivers();

		// Preferences, admin helper, home list and window manager are rebuilt on every start, so
		// changed settings apply when the service is started again.
		settings = new AppPreferences(this);

		keyguardHelper = new DeviceAdminHelper(this);
		updateHomePackages();

		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

		// Inflated once, without a parent because the window manager attaches these views directly;
		// a later start keeps the views already attached.
		if (screenOffLayout == null)
			screenOffLayout = LayoutInflater.from(this).inflate(R.layout.double_tap_screen_off_layout, null);
		if (screenOnLayout == null)
			screenOnLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.black_screen, null);

		// Attached only when screen-off tapping is enabled at start; addScreenOffLayout skips it
		// if already attached.
		if (settings.isDoubleTapScreenOff())
			addScreenOffLayout();
		if (settings.isShowNotification())
			showPlayNotification();

		// START_STICKY asks the system to recreate the service after it is killed and call
		// onStartCommand again, possibly with a null intent.
		return START_STICKY;
	}

}
