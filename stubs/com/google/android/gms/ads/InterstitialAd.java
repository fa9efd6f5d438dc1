// Stand-in for the ads SDK's InterstitialAd (com.google.android.gms.ads), which is not served here.
// No ad is ever served: like the banner, loadAd reports onAdFailedToLoad to the listener, posted to
// the main thread, and isLoaded() stays false, so show() has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private final AdView loader;

    public InterstitialAd(Context context) {
        loader = new AdView(context, null);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        loader.setAdListener(adListener);
    }

    public void loadAd(AdRequest adRequest) {
        loader.loadAd(adRequest);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
