// Stand-in for Facebook Audience Network's NativeAd (com.facebook.ads), not the real SDK.
package com.facebook.ads;

/** A native ad; the stand-in never loads one, so there is nothing to release. */
public class NativeAd {
    public void destroy() {
    }
}
