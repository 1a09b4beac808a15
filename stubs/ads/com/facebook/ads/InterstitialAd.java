/* Stand-in for the Facebook Audience Network SDK, which no registry here serves: only the members the app calls; nothing is fetched or shown. */
package com.facebook.ads;

import android.content.Context;

/** Never loads, so its listener is never called. */
public class InterstitialAd {
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdExtendedListener listener) {
    }

    public void loadAd() {
    }

    public void show() {
    }
}
