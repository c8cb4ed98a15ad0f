package com.ralvador.doubleclick.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.ralvador.doubleclick.util.DeviceAdminHelper;

/**
 * Locks the screen through device admin and closes itself. Without admin it asks for admin and
 * retries once the user grants it.
 */
public class ActivityLockScreen extends Activity {
  private DeviceAdminHelper deviceAdmin;
  /**
   * Matches the literal 200 passed to requestDeviceAdmin and checked in onActivityResult.
   */
  private final int requestCode = 200;
  
  private void lockScreenOrRequestAdmin() {

    if (this.deviceAdmin.isAdminActive()) {
    try {
      this.deviceAdmin.getPolicyManager().lockNow();
      finish();
    }
    catch (Exception e) {}
    }
    else {
      requestDeviceAdmin(200);
      
      return;

    }
  }

  private void requestDeviceAdmin(int requestCode) {
    Intent intent = new Intent("android.app.action.ADD_DEVICE_ADMIN");
    intent.putExtra("android.app.extra.DEVICE_ADMIN", this.deviceAdmin.getAdminComponent());
    intent.putExtra("android.app.extra.ADD_EXPLANATION", "Use administrator for application to can screen off");
    startActivityForResult(intent, requestCode);
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // RESULT_OK (-1) with request 200 retries the lock. Any other result shows a long toast.
    // finish() runs in every case.
    if (resultCode == -1) {
      if (requestCode == 200) {
        lockScreenOrRequestAdmin();
      }
      
    } else {
    	Toast.makeText(getApplicationContext(), "You must activate administrator policy for app", 1).show();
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
