/* Stand-in for the Facebook Audience Network SDK, which no registry here serves: only the members the app calls; nothing is fetched or shown. */
package com.facebook.ads;

public interface Ad {
}
