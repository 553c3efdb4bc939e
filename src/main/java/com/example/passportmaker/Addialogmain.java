/*
 * Shows the general full-screen Google interstitial behind a loading dialog that is used on the
 * main screen. The ad starts loading in the constructor. When the dialog is attached, it waits two
 * seconds and shows the ad if loaded, or dismisses itself if not. Closing the ad dismisses the
 * dialog and requests a new ad on the same object. The flow matches the effect dialog, except for
 * the ad unit id and the log text.
 */
package com.example.passportmaker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Addialogmain extends Dialog implements
        DialogInterface.OnCancelListener {


    LinearLayout loadinglayout;
    private InterstitialAd admobinterstitial;


    Addialogmain(@NonNull Context context) {
        super(context);
        setContentView(R.layout.addialog);
        admobinterstitial = new InterstitialAd(getContext());
        // Reads the shared full-screen ad unit id, the same one the share dialog uses.
        admobinterstitial.setAdUnitId(getContext().getString(R.string.admobfullid));
        admobinterstitial.loadAd(new AdRequest.Builder().build());
        AdMobFullAd();

        loadinglayout = findViewById(R.id.loadinglayout);

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (admobinterstitial.isLoaded()) {
            // Two seconds of loading layout come before the ad, and this delay runs only when an
            // ad was already loaded at attach.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again so the ad is only shown if it is still loaded once the delay
                    // ends.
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
                System.out.println("adzzz dialogad main admob full ad loaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                System.out.println("adzzz dialogad admob full ad error " + errorCode);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                dismiss();
                // The reload keeps this instance ready with a new ad in case the dialog is shown
                // again later.
                admobinterstitial.loadAd(new AdRequest.Builder().build());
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
