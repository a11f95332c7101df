/*
 * Loads and shows an AdMob interstitial, reporting back through two abstract callbacks that a
 * subclass supplies. The constructor starts a load only if ads are not purchased, the user is a
 * Google Play user and the device is online. The loaded ad goes into a static field shared by
 * every instance. ShowInterstitialAd displays it only while the app process is at least STARTED.
 * After a show, or a failed show, the field is cleared and a new load begins. Dismissal reports
 * success, and a failed show reports failure.
 */
package com.dm.apps.voicelockscreen.kk.appads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.dm.apps.voicelockscreen.kk.EUGeneralClass;
import com.dm.apps.voicelockscreen.kk.EUGeneralHelper;
import com.dm.apps.voicelockscreen.kk.FireBaseInitializeApp;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public abstract class MyInterstitialAdsManager {

    /**
     * Static, so an ad loaded by one instance can be shown by another. Its full-screen callback,
     * however, belongs to the instance that loaded it, so that instance's onSuccessInterstitialAd
     * or onFailedInterstitialAd is the one that runs.
     */
    public static InterstitialAd mInterstitialAd;

    /**
     * If any gate fails, nothing is loaded and no callback fires from here. Whether an ad shows
     * later depends on the shared field.
     */
    public MyInterstitialAdsManager(Context context) {

        if (!FireBaseInitializeApp.IsAdPurchased()) {
            if (FireBaseInitializeApp.IsGooglePlayUser()) {
                if (EUGeneralClass.isOnline(context)) {
                    LoadInterstitialAd(context);
                }
            }
        }
    }

    public abstract void onSuccessInterstitialAd();

    public abstract void onFailedInterstitialAd();

    private void LoadInterstitialAd(final Context context) {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(context, EUGeneralHelper.ad_mob_interstitial_ad_id, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);

                        Log.e("InterstitialAdsManager", "Interstitial Ad Loaded!");
                        // Overwrites any ad already in the shared field, including one that
                        // another instance loaded.
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.e("TAG", "The ad was dismissed.");
                                // By the time the ad is dismissed, onAdShowedFullScreenContent has
                                // already cleared the field and started the next load.
                                onSuccessInterstitialAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.e("TAG", "The ad failed to show.");
                                // The broken ad is dropped and a new one loaded, as after a show.
                                mInterstitialAd = null;
                                LoadInterstitialAd(context);
                                onFailedInterstitialAd();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                Log.e("TAG", "The ad was shown.");
                                // Clearing the field on show keeps ShowInterstitialAd from showing
                                // the same ad twice. The reload reuses the context captured by the
                                // load that produced this ad.
                                mInterstitialAd = null;
                                LoadInterstitialAd(context);
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // The shared field is left as it is, so an ad that another instance
                        // loaded stays ready; with none, ShowInterstitialAd finds it null.
                    }
                });
    }

    /**
     * Outcomes by case: ads purchased, or not a Play user, means onSuccessInterstitialAd runs at
     * once. A Play user with no loaded ad gets neither callback. A loaded ad while the process is
     * below STARTED means success is reported without showing.
     */
    public void ShowInterstitialAd(Activity context) {

        if (!FireBaseInitializeApp.IsAdPurchased()) {
            if (FireBaseInitializeApp.IsGooglePlayUser()) {
                if (mInterstitialAd != null) {
                    // ProcessLifecycleOwner reaches STARTED only while at least one activity of
                    // the app is started, so the ad is not shown while the app is in the
                    // background.
                    if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                        DisplayInterstitialAd(context);
                    } else {
                        onSuccessInterstitialAd();
                    }
                }
            } else {
                onSuccessInterstitialAd();
            }
        } else {
            onSuccessInterstitialAd();
        }
    }

    private void DisplayInterstitialAd(Activity context) {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(context);
        }
        // The flag is set false on every call. show returns before the ad closes, so this happens
        // while the ad may still be on screen.
        EUGeneralHelper.is_show_open_ad = false;
    }
}
