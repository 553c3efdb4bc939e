// Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads), not the real SDK.
package com.google.android.gms.ads;

/** An ad request. The stand-in has no ad server: every load it serves ends in no fill. */
public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
