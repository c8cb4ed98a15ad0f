/*
 * Builds and starts the intents behind the support actions. Rating and listing apps use market:
 * URIs, sharing wraps a store link in a chooser, and feedback is a mailto intent whose subject is
 * the app title with its version. Every intent starts from the held activity, so calls need that
 * activity to still be alive.
 */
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

    public AppInfo(Activity activity) {
        this.activity = activity;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails the version is empty, and the title becomes the app name
            // followed by a trailing space.
            return "";
        }
    }

    private String getAppTitle() {
        // Example: app name Tap to Lock and version 1.0 give Tap to Lock 1.0, which is the subject
        // the feedback check expects.
        return this.activity.getString(R.string.app_name) + " " + getVersionName(this.activity);
    }

    public void rateApp(String packageName) {
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    public void showMoreApps() {
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + this.activity.getString(R.string.developer_name))));
    }

    public void shareApp(String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, this.activity.getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + packageName);
        this.activity.startActivity(Intent.createChooser(intent, this.activity.getString(R.string.share_app)));
    }

    public void sendFeedback() {
        // An empty mailto URI leaves the recipient for the mail app to fill in; only the subject
        // is set.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, getAppTitle());
        this.activity.startActivity(intent);
    }
}
