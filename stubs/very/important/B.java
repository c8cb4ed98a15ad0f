// Stand-in for the ad SDK's entry point, which is not rebuilt here: it only logs its set-up.
package very.important;

import android.app.Activity;
import android.util.Log;

public class B {
    public static void init(Activity activity, int mode) {
        Log.d("AdSdk", "init " + activity.getClass().getSimpleName() + " mode " + mode);
    }
}
