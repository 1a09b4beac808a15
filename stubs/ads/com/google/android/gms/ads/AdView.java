/* Stand-in for the AdMob SDK, which no registry here serves: only the members the app calls; nothing is fetched or shown. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** An empty banner. */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdRequest request) {
    }
}
