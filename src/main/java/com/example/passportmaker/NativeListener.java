package com.example.passportmaker;

/**
 * Callback interface with one no-argument method, onNativeAdLoaded.
 */
public interface NativeListener {
      public  void onNativeAdLoaded();
}
