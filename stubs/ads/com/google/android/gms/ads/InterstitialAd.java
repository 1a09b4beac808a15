/* Stand-in for the AdMob SDK, which no registry here serves: only the members the app calls; nothing is fetched or shown. */
package com.google.android.gms.ads;

import android.content.Context;

/** Never loads, so it is never shown. */
public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
