package com.ralvador.doubleclick.util;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;

public class UsageAccessHelper {
    @TargetApi(21)
    public static boolean isUsageAccessGranted(Context paramContext) {
        // Only MODE_ALLOWED (0) counts as granted. Default, ignored and errored modes all return
        // false.
        return ((AppOpsManager) paramContext.getSystemService("appops")).checkOpNoThrow("android:get_usage_stats", android.os.Process.myUid(), paramContext.getPackageName()) == 0;
    }

    @TargetApi(21)
    public static void openUsageAccessSettings(Context paramContext) {
        Intent localIntent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start the settings screen.
        localIntent.setFlags(268435456);
        paramContext.startActivity(localIntent);
    }
}
