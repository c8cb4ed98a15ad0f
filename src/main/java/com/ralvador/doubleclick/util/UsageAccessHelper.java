package com.ralvador.doubleclick.util;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;

public class UsageAccessHelper {
    @TargetApi(21)
    public static boolean isUsageAccessGranted(Context context) {
        // Only MODE_ALLOWED (0) counts as granted. Default, ignored and errored modes all return
        // false.
        return ((AppOpsManager) context.getSystemService("appops")).checkOpNoThrow("android:get_usage_stats", android.os.Process.myUid(), context.getPackageName()) == 0;
    }

    @TargetApi(21)
    public static void openUsageAccessSettings(Context context) {
        Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start the settings screen.
        intent.setFlags(268435456);
        context.startActivity(intent);
    }
}
