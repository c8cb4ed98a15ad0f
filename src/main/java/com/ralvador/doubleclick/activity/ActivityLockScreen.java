/*
 * Turns the screen off at once when the app holds device administrator rights, and otherwise asks
 * the user to grant them. onCreate builds the DeviceAdminHelper and calls
 * lockScreenOrRequestAdmin, which starts the system admin prompt when rights are missing.
 * onActivityResult retries the lock after an approved prompt, shows a toast after a refusal, and
 * closes the activity.
 */
package com.ralvador.doubleclick.activity;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.ralvador.doubleclick.util.DeviceAdminHelper;

public class ActivityLockScreen extends Activity {
  private DeviceAdminHelper deviceAdmin;
  /**
   * Passed to requestDeviceAdmin and checked in onActivityResult.
   */
  private final int requestCode = 200;
  
  private void lockScreenOrRequestAdmin() {

    // isAdminActive must run first, because it fills in the policy manager and admin component
    // that lockNow and requestDeviceAdmin read.
    if (this.deviceAdmin.isAdminActive()) {
    try {
      this.deviceAdmin.getPolicyManager().lockNow();
      finish();
    }
    catch (Exception e) {}
    }
    else {
      requestDeviceAdmin(this.requestCode);
      
      return;

    }
  }

  private void requestDeviceAdmin(int requestCode) {
    Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
    intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, this.deviceAdmin.getAdminComponent());
    intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "Use administrator for application to can screen off");
    startActivityForResult(intent, requestCode);
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any result other than RESULT_OK, such as the user backing out of the prompt, shows the
    // toast; the activity finishes on both paths.
    if (resultCode == RESULT_OK) {
      if (requestCode == this.requestCode) {
        lockScreenOrRequestAdmin();
      }
      
    } else {
    	Toast.makeText(getApplicationContext(), "You must activate administrator policy for app", Toast.LENGTH_LONG).show();
    }
    finish();
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.deviceAdmin = new DeviceAdminHelper(getApplicationContext());
    lockScreenOrRequestAdmin();
  }
}
