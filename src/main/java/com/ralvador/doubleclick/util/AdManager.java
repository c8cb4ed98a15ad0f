/*
 * Wraps the banner view in the activity's layout. The constructor looks the banner up, loadAd
 * attaches an AdLoadListener and requests an ad, and isAvailable tells whether a network is
 * connected. The activity's content view must be set before construction, or no banner is found.
 */
package com.ralvador.doubleclick.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ralvador.smartscreen.doubleclick.R;

/**
 * Loads the banner of the activity's layout; the banner stays gone until AdLoadListener shows it.
 */
public class AdManager {
    private AdView adView;

    public AdManager(Activity activity) {
        this.adView = activity.findViewById(R.id.adView);
    }

    /**
     * Package-level static accessor that gives other classes in this package the private banner.
     */
    static AdView getAdView(AdManager adManager) {
        return adManager.adView;
    }

    /**
     * Ads, and the rating screen that goes with them, need a connected network.
     */
    public static boolean isAvailable(Context context) {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A null active network means no connection at all, and it counts as unavailable just like
        // a disconnected one.
        return (networkInfo != null) && (networkInfo.isConnected());
    }

    public void loadAd() {
        this.adView.setAdListener(new AdLoadListener(this));
        this.adView.loadAd(new AdRequest.Builder().build());
    }
}
