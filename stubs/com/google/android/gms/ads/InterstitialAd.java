// Stand-in for the ad service's interstitial ad: no ad network is reached. loadAd makes a blank ad
// ready, and show() uses it up and tells the listener at once that it closed.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd
{
    private boolean loaded;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        if (listener != null)
            listener.onAdClosed();
    }
}
