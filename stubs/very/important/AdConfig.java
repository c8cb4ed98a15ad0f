// Stand-in for the ad SDK's placements, which are not rebuilt here: each call logs what it was
// asked, and a show is logged only for a placement that was loaded before.
package very.important;

import android.app.Activity;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class AdConfig {
    private static final Set<String> loaded = new HashSet<>();

    public static void loadAds(String placement, Activity activity) {
        loaded.add(placement);
        Log.d("AdSdk", "load " + placement);
    }

    public static void showAds(String placement, Activity activity) {
        if (loaded.contains(placement)) {
            Log.d("AdSdk", "show " + placement);
        }
    }

    public static void loadAndShowAds(String placement, Activity activity) {
        loadAds(placement, activity);
        showAds(placement, activity);
    }

    public static void onBackPress(Activity activity) {
        Log.d("AdSdk", "back pressed in " + activity.getClass().getSimpleName());
    }
}
