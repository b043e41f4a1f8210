/* Stand-in for the Google Mobile Ads SDK, which no registry serves: a plain ad that always fills. See README. */
package com.google.ads.mediation.admob;

/** Names the network that an AdRequest's extras bundle is for. */
public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
