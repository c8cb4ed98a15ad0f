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
    catch (Exception localException) {}
    }
    else {
      requestDeviceAdmin(200);
      
      return;

    }
  }

  private void requestDeviceAdmin(int paramInt) {
    Intent localIntent = new Intent("android.app.action.ADD_DEVICE_ADMIN");
    localIntent.putExtra("android.app.extra.DEVICE_ADMIN", this.deviceAdmin.getAdminComponent());
    localIntent.putExtra("android.app.extra.ADD_EXPLANATION", "Use administrator for application to can screen off");
    startActivityForResult(localIntent, paramInt);
  }
  
  @Override
  protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
    // RESULT_OK (-1) with request 200 retries the lock. Any other result shows a long toast.
    // finish() runs in every case.
    if (paramInt2 == -1) {
      if (paramInt1 == 200) {
        lockScreenOrRequestAdmin();
      }
      
    } else {
    	Toast.makeText(getApplicationContext(), "You must activate administrator policy for app", 1).show();
    }
    finish();
  }
  
  @Override
  protected void onCreate(Bundle paramBundle) {
    super.onCreate(paramBundle);
    this.deviceAdmin = new DeviceAdminHelper(getApplicationContext());
    lockScreenOrRequestAdmin();
  }
}
