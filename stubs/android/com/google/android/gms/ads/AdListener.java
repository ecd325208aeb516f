// Stand-in for Google Mobile Ads' AdListener: a small working replacement with only the members this app calls.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** Called when the user has closed a shown ad. */
    public void onAdClosed() {
    }
}
