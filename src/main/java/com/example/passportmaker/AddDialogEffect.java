/*
 * Shows a full-screen Google interstitial behind a loading dialog. The constructor starts loading
 * the ad. When the dialog is attached to a window, it waits two seconds and shows the ad if it has
 * loaded, or dismisses itself if not. Closing the ad dismisses the dialog and starts a fresh load
 * on the same interstitial object. Because the load is only checked at attach time, a dialog shown
 * before the ad has finished loading closes at once.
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

public class AddDialogEffect extends Dialog implements
        DialogInterface.OnCancelListener {


    LinearLayout loadinglayout;
    private InterstitialAd admobinterstitial;

    AddDialogEffect(@NonNull Context context) {
        super(context);
        setContentView(R.layout.addialog);


        // Uses the effect ad unit id, which differs from the other two ad dialogs. Loading starts
        // here, before the dialog is ever shown.
        admobinterstitial = new InterstitialAd(getContext());
        admobinterstitial.setAdUnitId(getContext().getString(R.string.effect_full_id));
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
            // The no-argument Handler posts to the thread that calls onAttachedToWindow, the UI
            // thread, so show() and dismiss() also run there.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again after the two second delay, so show() is only called on an ad
                    // that is still loaded at that moment.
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
                // Requests another ad after closing, so this same instance can have one ready if
                // the dialog is shown again.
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
