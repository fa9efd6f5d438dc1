// Stand-in for the ads SDK's AdRequest (com.google.android.gms.ads), which is not served here.
// It carries nothing: the stand-in never serves an ad.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
