// Stand-in for Facebook Audience Network's InterstitialAd (com.facebook.ads), not the real SDK.
package com.facebook.ads;

/** Only named as a field type by the project; the stand-in never has an ad. */
public class InterstitialAd {
}
