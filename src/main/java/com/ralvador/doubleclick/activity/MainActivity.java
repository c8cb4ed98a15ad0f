/*
 * Settings screen for a tap-to-lock service: each row toggles a setting, stores it through
 * AppPreferences and, where needed, starts, stops or restarts ServiceDoubleTap. onCreate asks for
 * overlay permission, binds views with ButterKnife, then loads the switches from stored
 * preferences and the service toggle from whether ServiceDoubleTap.instance is set. Rights the
 * features rely on (device administrator, overlay drawing, usage access, phone state) are
 * requested from the click that needs them. onActivityResult tells overlay and rating results
 * apart by request code, and support, change log and user guide content appear in a bottom sheet
 * and asset-backed HTML dialogs.
 */
package com.ralvador.doubleclick.activity;

import android.Manifest;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvador.doubleclick.service.ServiceDoubleTap;
import com.ralvador.doubleclick.util.AdManager;
import com.ralvador.doubleclick.util.AppInfo;
import com.ralvador.doubleclick.util.AppPreferences;
import com.ralvador.doubleclick.util.DeviceAdminHelper;
import com.ralvador.doubleclick.util.UsageAccessHelper;
import com.ralvador.ratingdialoglib.RatingActivity;
import com.ralvador.smartscreen.doubleclick.R;

import very.important.AdConfig;
import very.important.B;

public class MainActivity extends AppCompatActivity {
  /**
   * Request codes matched in onActivityResult to route overlay and rating results; they must
   * differ from each other to be told apart.
   */
  private final int overlayRequestCode = 10;
  private final int ratingRequestCode = 9;
  @Bind({R.id.btnDisableHasCall})
  LinearLayout btnDisableHasCall;
  @Bind({R.id.btnDoubleTapScreenOff})
  LinearLayout btnDoubleTapScreenOff;
  @Bind({R.id.btnDoubleTapScreenOn})
  LinearLayout btnDoubleTapScreenOn;
  @Bind({R.id.btnNumberTapToLock})
  LinearLayout btnNumberTapToLock;
  @Bind({R.id.btnShowNotification})
  LinearLayout btnShowNotification;
  @Bind({R.id.btnStartOnBoot})
  LinearLayout btnStartOnBoot;
  @Bind({R.id.btnSupport})
  LinearLayout btnSupport;
  @Bind({R.id.btnToggleService})
  LinearLayout btnToggleService;
  @Bind({R.id.btnUninstall})
  LinearLayout btnUninstall;
  AppInfo appInfo;
  LinearLayout feedbackButton;
  LinearLayout moreAppButton;
  LinearLayout rateAppButton;
  LinearLayout shareAppButton;
  LinearLayout changeLogButton;
  private View.OnClickListener clickListener = new ActivityMenuClickListener(this);
  BottomSheetDialog bottomSheet;
  private DeviceAdminHelper deviceAdmin;
  @Bind({R.id.scDisableHasCall})
  SwitchCompat scDisableHasCall;
  AppPreferences prefs;
  @Bind({R.id.scDoubleTapScreenOff})
  SwitchCompat scDoubleTapScreenOff;
  @Bind({R.id.scDoubleTapScreenOn})
  SwitchCompat scDoubleTapScreenOn;
  @Bind({R.id.scShowNotification})
  SwitchCompat scShowNotification;
  @Bind({R.id.scStartOnBoot})
  SwitchCompat scStartOnBoot;
  @Bind({R.id.scToggleService})
  SwitchCompat scToggleService;
  private AdManager adManager;
  @Bind({R.id.txtVersionName})
  TextView txtVersionName;

  /**
   * Pages are read from the APK's assets folder through the android_asset file scheme, so fileName
   * is a path relative to assets.
   */
  private void loadAssetPage(WebView webView, String fileName) {
    webView.loadUrl("file:///android_asset/" + fileName);
  }

  // Lets the menu click listener open an HTML page dialog
  static void openHtmlDialog(MainActivity activity, String fileName) {
    activity.showHtmlDialog(fileName);
  }

  /**
   * The caller must already have called deviceAdmin.isAdminActive, because getAdminComponent
   * returns null until then; onClick does so before reaching this.
   */
  private void requestDeviceAdmin(int requestCode) {
    Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
    intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, this.deviceAdmin.getAdminComponent());
    intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "Use administrator for application to can screen off");
    startActivityForResult(intent, requestCode);
  }

  /**
   * Nothing happens below API 23, where drawing overlays needs no runtime grant, or when
   * permission is already granted; otherwise the settings page for this package opens and its
   * return arrives under overlayRequestCode.
   */
  private void requestOverlayPermission() {
    if ((Build.VERSION.SDK_INT >= 23) && (!Settings.canDrawOverlays(this))) {
      startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName())), this.overlayRequestCode);
      return;
    }
  }

  /**
   * Usage access exists from API 21, so older versions return silently. When access is missing, a
   * dialog explains it and only its positive button acts, through DialogUsageAccessClickListener;
   * cancel just closes it.
   */
  private void requestUsageAccess() {
    if (Build.VERSION.SDK_INT < 21) {
      return;
    }
    if (!UsageAccessHelper.isUsageAccessGranted(getApplicationContext())) {
      Resources res = getResources();
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(res.getString(R.string.set_permission)).setMessage(getText(R.string.set_permission_message)).setPositiveButton(res.getString(R.string.ok), new DialogUsageAccessClickListener(this)).setNegativeButton(res.getString(R.string.cancel), null);
      builder.show();
      return;
    }
  }

  private void setServiceButtonsEnabled(boolean enabled) {
    setViewEnabledRecursive(this.btnDoubleTapScreenOn, enabled);
    setViewEnabledRecursive(this.btnDoubleTapScreenOff, enabled);
  }

  /**
   * Depth-first walk that sets the flag on the view and every descendant, so a row's labels and
   * switch are disabled along with the row.
   */
  private void setViewEnabledRecursive(View view, boolean enabled) {
    view.setEnabled(enabled);
    if ((view instanceof ViewGroup)) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        setViewEnabledRecursive(group.getChildAt(i), enabled);
      }
    }
  }

  private void showBottomSheet() {
    // A fresh layout is inflated on every call, so the five button fields point at the views of
    // the sheet shown last, while the dialog itself is created once and reused.
    View bottomSheetLayout = getLayoutInflater().inflate(R.layout.bottom_sheet_layout, null);
    // Link cac button cua view va set su kien cho button
    feedbackButton = (LinearLayout) bottomSheetLayout.findViewById(R.id.btnFeedBack);
    changeLogButton = (LinearLayout) bottomSheetLayout.findViewById(R.id.btnChangeLog);
    rateAppButton = (LinearLayout) bottomSheetLayout.findViewById(R.id.btnRateApp);
    moreAppButton = (LinearLayout) bottomSheetLayout.findViewById(R.id.btnMoreApp);
    shareAppButton = (LinearLayout) bottomSheetLayout.findViewById(R.id.btnShareApp);
    feedbackButton.setOnClickListener(clickListener);
    changeLogButton.setOnClickListener(clickListener);
    rateAppButton.setOnClickListener(clickListener);
    moreAppButton.setOnClickListener(clickListener);
    shareAppButton.setOnClickListener(clickListener);
    if (bottomSheet == null) {
      bottomSheet = new BottomSheetDialog(this);
    }
    bottomSheet.setContentView(bottomSheetLayout);
    // The behavior comes from the layout's parent, which exists only after setContentView has
    // placed the layout inside the dialog, so these two steps cannot be swapped.
    BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from((View) bottomSheetLayout.getParent());
    bottomSheetBehavior.setBottomSheetCallback(new BottomSheetStateListener(this, bottomSheetBehavior));
    bottomSheet.show();
  }

  /**
   * The change log and the user guide share one WebView layout; only a file name exactly equal to
   * change_log.html gets the change log title, and any other name gets the user guide title.
   */
  private void showHtmlDialog(String fileName) {
    Resources res = getResources();
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    View view = getLayoutInflater().inflate(R.layout.change_log_layout, null);
    loadAssetPage(view.findViewById(R.id.webViewChangeLog), fileName);
    if (fileName.equals("change_log.html")) {
      builder.setTitle(res.getString(R.string.change_log));
    } else {
      builder.setTitle(res.getString(R.string.user_guide));
    }
    builder.setPositiveButton(res.getString(R.string.ok), null);
    builder.setView(view);
    builder.show();
  }

  private void showTapTimesDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    Resources res = getResources();
    // Preselects item 0 when the stored count is 2 and item 1 for any other value, including the
    // default 3; handling a choice is left to DialogTapTimesClickListener.
    builder.setTitle(getResources().getString(R.string.number_click_to_screen_off)).setNegativeButton(res.getString(R.string.cancel), null).setSingleChoiceItems(res.getStringArray(R.array.tap_times_array),this.prefs.getTapTimes() == 2 ? 0 : 1, new DialogTapTimesClickListener(this)).show();
  }

  private void showWarningDialog() {
    Resources res = getResources();
    new AlertDialog.Builder(this).setTitle(res.getString(R.string.warning)).setMessage(getText(R.string.warning_messenger)).setPositiveButton(res.getString(R.string.ok), null).setNegativeButton(res.getString(R.string.dont_show), new DialogOverlayClickListener(this)).show();
  }

  private void uninstallApp() {
    // Android does not let an app that is an active device administrator be uninstalled, so admin
    // rights are removed before the system uninstall screen starts.
    DeviceAdminHelper admin = new DeviceAdminHelper(this);
    if (admin.isAdminActive()) {
      admin.getPolicyManager().removeActiveAdmin(admin.getAdminComponent());
    }
    Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
    intent.setData(Uri.parse("package:" + getPackageName()));
    startActivity(intent);
  }

  private void updateServiceToggle() {
    int i;
    // The service counts as running exactly when its static instance is non-null; the int only
    // carries that flag into both the switch and the row enabling.
    if (ServiceDoubleTap.instance != null) {
      i = 1;
    } else {
      i = 0;
    }
    this.scToggleService.setChecked(i == 1);
    setServiceButtonsEnabled(i == 1);
  }

  private void updateVersionName() {
    this.txtVersionName.setText(getResources().getString(R.string.app_name).concat(" " + AppInfo.getVersionName(this)));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Below API 23 an overlay result changes nothing. On 23 and above, a granted permission starts
    // the service, and a refusal opens the settings page again, so the user is sent back until
    // permission is given.
    if (requestCode == this.overlayRequestCode){
      if (Build.VERSION.SDK_INT >= 23) {
        if (Settings.canDrawOverlays(this)) {
          startService(new Intent(getApplicationContext(), ServiceDoubleTap.class));
          return;
        }
        requestOverlayPermission();
        return;
      }
    }
    else if (requestCode == this.ratingRequestCode) {
      // The rating screen reports the tapped button in RESULT_BUTTON_EXTRA: 1 only marks the app
      // rated, and 2 marks it rated and calls AppInfo.rateApp. Any other value or a cancelled
      // result changes nothing, and the activity finishes in every case, completing the back press
      // that opened the rating screen.
      if ((resultCode == RESULT_OK) && (data != null)) {
        int button = data.getIntExtra("RESULT_BUTTON_EXTRA", 0);
        if (button == 1) {
          this.prefs.setRatingApp(true);
        }
        else if (button == 2) {
          this.prefs.setRatingApp(true);
          new AppInfo(this).rateApp(getPackageName());
        }
      }
      finish();
    }
  }
  
  @Override
  public void onBackPressed() {
      // Until the app is marked rated, back opens the rating screen when AdManager.isAvailable
      // allows it, and the activity closes later from onActivityResult; once rated,
      // AdConfig.onBackPress runs before the normal back handling.
      if(!prefs.isRatingApp()){
          if (AdManager.isAvailable(this)) {
              startActivityForResult(RatingActivity.createIntent(this, R.mipmap.ic_launcher, getResources().getString(R.string.app_name)), this.ratingRequestCode);
          }else {
              super.onBackPressed();
          }
      }else {
          AdConfig.onBackPress(this);
          super.onBackPressed();
      }

  }

@OnClick({R.id.btnToggleService, R.id.btnStartOnBoot, R.id.btnDoubleTapScreenOn, R.id.btnShowNotification, R.id.btnDoubleTapScreenOff, R.id.btnNumberTapToLock, R.id.btnUninstall, R.id.btnSupport, R.id.btnDisableHasCall})
  public void onClick(View view) {
    // checked starts true and becomes false when the tapped switch is already on, so it holds the
    // new state: a switch that was on gives false.
    boolean checked = true;
    if (this.appInfo == null) {
      this.appInfo = new AppInfo(this);
    }

    int id = view.getId();
    if (id == btnToggleService.getId()) {
          // Without device administrator rights the tap only asks for them, and neither the
          // service nor the switch changes.
          if (!deviceAdmin.isAdminActive()) {
              requestDeviceAdmin(1);
          }
          else {
              Intent intent = new Intent(this, ServiceDoubleTap.class);
              // The switch still shows the state before the tap, so its negation is the new state;
              // the switch is updated last, after the service call.
              boolean start = !scToggleService.isChecked();
              if (start) {
                  startService(intent);
                  setServiceButtonsEnabled(true);
              }
              else {
                  stopService(intent);
                  setServiceButtonsEnabled(false);
              }
              scToggleService.setChecked(start);
          }
    }
    else if (id == btnDoubleTapScreenOff.getId()) {
          requestUsageAccess();
          showAD();
          if (this.scDoubleTapScreenOff.isChecked()) {
              checked = false;
          }
          this.prefs.setDoubleTapScreenOff(checked);
          this.scDoubleTapScreenOff.setChecked(checked);
          if (checked) {
              // Starting an already running service makes it receive the start request again;
              // turning the feature off leaves the service running.
              startService(new Intent(this, ServiceDoubleTap.class));
          }
    }
    else if (id == btnDoubleTapScreenOn.getId()) {
          showAD();
          if (this.scDoubleTapScreenOn.isChecked()) {
              checked = false;
          }
          this.scDoubleTapScreenOn.setChecked(checked);
          this.prefs.setDoubleTapScreenOn(this.scDoubleTapScreenOn.isChecked());
          if ((checked) && (!this.prefs.isDontShowAgain())) {
              showWarningDialog();
          }
    }
    else if (id == btnDisableHasCall.getId()) {
          showAD();
          if (!scDisableHasCall.isChecked()) {
              // The switch turns on only when both phone permissions are already granted;
              // otherwise the permissions are requested and the switch stays off, so a later tap
              // after granting turns it on.
              if ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(this, Manifest.permission.PROCESS_OUTGOING_CALLS) == PackageManager.PERMISSION_GRANTED)) {
                  prefs.setDisableWhenHasCall(true);
                  scDisableHasCall.setChecked(true);
              }
              else {
                  ActivityCompat.requestPermissions(this, new String[] { "android.permission.READ_PHONE_STATE", "android.permission.PROCESS_OUTGOING_CALLS" }, 1);
              }
          }
          else {
              prefs.setDisableWhenHasCall(false);
              scDisableHasCall.setChecked(false);
          }
    }
    else if (id == btnShowNotification.getId()) {
          showAD();
          scShowNotification.setChecked(!scShowNotification.isChecked());
          prefs.setShowNotification(scShowNotification.isChecked());
          // A running service is stopped and started again so it is recreated after the
          // notification setting changes; a stopped service stays stopped.
          if (ServiceDoubleTap.instance != null) {
              Intent intent = new Intent(this, ServiceDoubleTap.class);
              stopService(intent);
              startService(intent);
          }
    }
    else if (id == btnStartOnBoot.getId()) {
          showAD();
          this.scStartOnBoot.setChecked(!this.scStartOnBoot.isChecked());
          this.prefs.setStartOnBoot(this.scStartOnBoot.isChecked());
    }
    else if (id == btnNumberTapToLock.getId()) {
          showAD();
          showTapTimesDialog();
    }
    else if (id == btnUninstall.getId()) {
          showAD();
          uninstallApp();
    }
    else if (id == btnSupport.getId()) {
          showBottomSheet();
    }

    }




  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs before the layout is set; the overlay grant comes back through onActivityResult, which
    // starts the service there.
    requestOverlayPermission();
    setContentView(R.layout.activity_main);
    B.init(this, 1);
    AdConfig.loadAndShowAds("startapp", this);
    AdConfig.loadAds("item_Click", this);

    // Must come before any use of the bound fields, since updateVersionName and
    // updateServiceToggle both write to bound views.
    ButterKnife.bind(this);
    this.prefs = new AppPreferences(this);
    this.deviceAdmin =  new DeviceAdminHelper(this);
    updateVersionName();
    updateServiceToggle();
    this.scDoubleTapScreenOff.setChecked(this.prefs.isDoubleTapScreenOff());
    this.scDoubleTapScreenOn.setChecked(this.prefs.isDoubleTapScreenOn());
    this.scStartOnBoot.setChecked(this.prefs.isStartOnBoot());
    this.scShowNotification.setChecked(this.prefs.isShowNotification());
    this.scDisableHasCall.setChecked(this.prefs.isDisableWhenHasCall());
    // adManager is created and loads an ad only when AdManager.isAvailable reports true, and stays
    // null otherwise.
    if(AdManager.isAvailable(this)){
        this.adManager = new AdManager(this);
        this.adManager.loadAd();
        return;
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

  }

  @Override
  protected void onPause() {
    super.onPause();

  }

  @Override
  protected void onResume() {
    super.onResume();

  }

  public void showAD() {
    AdConfig.showAds("item_Click", this);
  }
}
