/*
 * Device admin receiver that shows a short toast with the app name when this app's administrator
 * rights are enabled or disabled; any other action shows nothing.
 */
package com.ralvador.doubleclick.receiver;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ralvador.smartscreen.doubleclick.R;

public class AdminReceiver extends DeviceAdminReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Compares using the constant's equals, so a null action matches neither branch instead of
		// throwing.
		if (DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED.equals(intent.getAction())) {
			// device admin disabled
			Toast.makeText(context, (context.getResources().getString(R.string.app_name) + " deactivated administrator"), Toast.LENGTH_SHORT).show();
		} else if (ACTION_DEVICE_ADMIN_ENABLED.equals(intent.getAction())) {
			Toast.makeText(context, (context.getResources().getString(R.string.app_name) + " activated administrator"), Toast.LENGTH_SHORT).show();
		}
	}

}
