/* Stand-in for the AdMob SDK, which no registry here serves: only the members the app calls; nothing is fetched or shown. */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
