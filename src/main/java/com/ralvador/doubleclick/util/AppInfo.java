package com.ralvador.doubleclick.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.ralvador.smartscreen.doubleclick.R;

/**
 * The support sheet's actions: each call starts one intent from the activity.
 */
public class AppInfo {
    private Activity activity;

    public AppInfo(Activity paramActivity) {
        this.activity = paramActivity;
    }

    public static String getVersionName(Context paramContext) {
        try {
            return paramContext.getPackageManager().getPackageInfo(paramContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException localException) {
            return "";
        }
    }

    private String getAppTitle() {
        return this.activity.getString(R.string.app_name) + " " + getVersionName(this.activity);
    }

    public void rateApp(String paramPackageName) {
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + paramPackageName)));
    }

    public void showMoreApps() {
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + this.activity.getString(R.string.developer_name))));
    }

    public void shareApp(String paramPackageName) {
        Intent localIntent = new Intent(Intent.ACTION_SEND);
        localIntent.setType("text/plain");
        localIntent.putExtra(Intent.EXTRA_TEXT, this.activity.getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + paramPackageName);
        this.activity.startActivity(Intent.createChooser(localIntent, this.activity.getString(R.string.share_app)));
    }

    public void sendFeedback() {
        Intent localIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        localIntent.putExtra(Intent.EXTRA_SUBJECT, getAppTitle());
        this.activity.startActivity(localIntent);
    }
}
