/* Stand-in for the Facebook Audience Network SDK, which no registry here serves: only the members the app calls; nothing is fetched or shown. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** An empty banner. */
public class AdView extends View {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }
}
