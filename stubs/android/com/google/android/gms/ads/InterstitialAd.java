// Stand-in for Google Mobile Ads' InterstitialAd: a small working replacement with only the members this app calls.
// It fetches nothing: loadAd marks an ad as ready, and show() uses it up and reports it closed at once, as if
// the user had dismissed it.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        // Nothing is fetched, so the context is not needed.
    }

    /** No ad is fetched, so the unit id is not used. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    /** Shows the loaded ad (nothing if none is loaded); an ad can be shown only once. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
