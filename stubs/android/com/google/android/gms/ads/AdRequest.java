// Stand-in for Google Mobile Ads' AdRequest: a small working replacement with only the members this app calls.
// A request carries nothing: this stand-in fetches no ads.
package com.google.android.gms.ads;

public final class AdRequest {

    AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
