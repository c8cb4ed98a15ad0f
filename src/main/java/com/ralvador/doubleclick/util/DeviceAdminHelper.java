/*
 * Looks up this app's device administrator component and the DevicePolicyManager, and reports
 * whether that component is an active admin.
 */
package com.ralvador.doubleclick.util;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.ralvador.doubleclick.receiver.AdminReceiver;

public class DeviceAdminHelper {
    private ComponentName adminComponent;
    private Context context;
    private DevicePolicyManager policyManager;

    public DeviceAdminHelper(Context context) {
        this.context = context;
    }

    public ComponentName getAdminComponent() {
        return this.adminComponent;
    }

    public DevicePolicyManager getPolicyManager() {
        return this.policyManager;
    }

    /**
     * Both getters return null until this has run once, since it is the only place that fills
     * their fields.
     */
    public boolean isAdminActive() {
        this.policyManager = ((DevicePolicyManager) this.context.getSystemService("device_policy"));
        this.adminComponent = new ComponentName(this.context, AdminReceiver.class);
        return this.policyManager.isAdminActive(this.adminComponent);
    }
}
