// Stand-in for Google's ad banner listener, which is not rebuilt here: both callbacks are empty
// for subclasses to override.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
