/*
 * Bridges AdMob load events to an AdManager: a loaded ad makes the manager's ad view visible,
 * while a failed load only logs and leaves the view's visibility unchanged.
 */
package com.ralvador.doubleclick.util;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;

class AdLoadListener extends AdListener {
    final AdManager adManager;

    AdLoadListener(AdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void onAdLoaded() {
        AdManager.getAdView(this.adManager).setVisibility(View.VISIBLE);
        super.onAdLoaded();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        Log.d("AdmobSupporter", "onAdFailedToLoad");
    }
}
