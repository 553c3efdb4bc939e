/*
 * Runs the same loading-dialog-then-interstitial flow as the main ad dialog, but with its log
 * lines tagged as share. It loads the general full-screen ad unit in the constructor. On attach,
 * it dismisses straight away when nothing has loaded, or shows the ad after a two second delay.
 * Unlike the other two ad dialogs, closing the ad only dismisses the dialog and requests no new ad
 * on this object.
 */
package com.example.passportmaker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class Addialogedit extends Dialog implements
        DialogInterface.OnCancelListener {


    LinearLayout loadinglayout;
    private com.google.android.gms.ads.InterstitialAd admobinterstitial;
    private InterstitialAd fbinterstitialAd;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public Addialogedit(@NonNull Context context) {
        super(context);
        setContentView(R.layout.addialog);

        admobinterstitial = new com.google.android.gms.ads.InterstitialAd(getContext());
        admobinterstitial.setAdUnitId(getContext().getString(R.string.admobfullid));
        admobinterstitial.loadAd(new AdRequest.Builder().build());
        AdMobFullAd();

        loadinglayout = findViewById(R.id.loadinglayout);

    }

    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Only an ad that is already loaded at attach time gets the two second wait; otherwise the
        // dialog closes immediately, without showing anything.
        if (admobinterstitial.isLoaded()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Re-checked after the delay, so show() is never called on an ad whose loaded
                    // state has changed in the meantime.
                    if (admobinterstitial.isLoaded()) {
                        admobinterstitial.show();
                    } else {
                        dismiss();
                    }

                }
            }, 2000);
        } else {
            dismiss();
        }
    }


    private void AdMobFullAd() {
        admobinterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                System.out.println("adzzz dialogad share admob full ad loaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                System.out.println("adzzz dialogad share admob full ad error " + errorCode);

            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                // Only dismisses. Because no reload follows, any later display of this instance
                // depends on whatever load state the interstitial is left in.
                dismiss();
            }

            @Override
            public void onAdLeftApplication() {
            }
        });
    }


    @Override
    public void onCancel(DialogInterface dialogInterface) {

    }
}
