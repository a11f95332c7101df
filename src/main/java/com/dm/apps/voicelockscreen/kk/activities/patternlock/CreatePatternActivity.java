/*
 * Records a newly drawn pattern and hands over to ConfirmPatternActivity for the second draw. The
 * first completed pattern is saved at once under "password" in the "PATTERN" preferences, then the
 * confirm screen is started and this one finishes, so there is no retry here. Separately, each
 * onResume runs the ad consent checks and may load an AdMob interstitial into a field. A back
 * press shows that ad if it is ready, and BackScreen closes the screen either directly or after
 * the ad. The shared is_show_open_ad flag is cleared while the interstitial is up and set again on
 * exit.
 */
package com.dm.apps.voicelockscreen.kk.activities.patternlock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.dm.apps.voicelockscreen.kk.EUGeneralClass;
import com.dm.apps.voicelockscreen.kk.EUGeneralHelper;
import com.dm.apps.voicelockscreen.kk.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.dm.apps.voicelockscreen.kk.customviews.PatternLockView;

public class CreatePatternActivity extends AppCompatActivity {
    TextView textPassword;
    PatternLockView mPatternLockView;
    SharedPreferences.Editor editor;
    SharedPreferences sp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set preference
        sp = getApplicationContext().getSharedPreferences("voice_recognition_preference", MODE_PRIVATE);
        editor = sp.edit();

        // Set Status bar
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if(sp.getBoolean("darkTheme",false)){
            window.setStatusBarColor(this.getResources().getColor(R.color.blue_dark));
        }else{
            window.setStatusBarColor(this.getResources().getColor(R.color.white));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Inflates the layout for the current theme. initDefine below finds its views in that
        // layout, so this call has to come first.
        setThemePos();

        initDefine();

        textPassword.setText("Create Password");
        // Runs with the finished pattern. The value is saved before any confirmation, so the
        // stored pattern has already changed even if the confirm screen is never completed.
        mPatternLockView.setCallBack((pattern) -> {
            SharedPreferences.Editor editor = getSharedPreferences("PATTERN", MODE_PRIVATE).edit();
            editor.putString("password", pattern.string);
            editor.apply();
            startActivity(new Intent(getApplicationContext(), ConfirmPatternActivity.class));
            // Finishing here means backing out of the confirm screen does not return to this one.
            CreatePatternActivity.this.finish();

            return 0;


        });
        // Node touches are ignored.
        mPatternLockView.setOnNodeTouchListener((nodeId) -> {
        });
    }

    private void initDefine() {
        // Back button
        findViewById(R.id.iv_back).setOnClickListener(view -> onBackPressed());

        textPassword = findViewById(R.id.textPassword);
        mPatternLockView = findViewById(R.id.lock_view_circle);
    }

    public void setThemePos(){
        if(sp.getBoolean("darkTheme",false))
            setContentView(R.layout.activity_pattern_password_dark);
        else
            setContentView(R.layout.activity_pattern_password);
    }

    /* ===== Ads Section Start===== */
    AdRequest interstitial_adRequest;
    /**
     * Set by the load callback, and cleared when loading fails or once the ad is shown. A non-null
     * value is therefore a loaded ad that has not been displayed yet.
     */
    InterstitialAd ad_mob_interstitial;
    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so a new interstitial load may start each time the screen comes
        // back to the front.
        AdMobConsent();
    }
    /**
     * Checks run in order. With ads removed or the device offline, nothing loads. An EEA user
     * without recorded consent is sent to the consent process instead of loading. Every other case
     * goes on to AdsProcess.
     */
    private void AdMobConsent() {
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            HideViews();
        } else {
            if(EUGeneralClass.isOnline(this)){
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(this, this);
                    }
                } else {
                    AdsProcess();
                }
            }else {
                HideViews();
            }
        }

    }
    private void AdsProcess() {
        // Interstitials load only when the store-user flag is set; onBackPressed checks the same
        // flag before trying to show one.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }
    private void LoadAdMobInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            // The "npa" extra set to "1" asks AdMob for non-personalised ads. It is attached only
            // when SHOW_NON_PERSONALIZE_ADS is set.
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            // Loading is asynchronous. A back press before onAdLoaded finds the field still null
            // and closes without an ad.
            InterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest, new InterstitialAdLoadCallback() {

                @Override
                public void onAdLoaded(InterstitialAd AM_interstitial) {
                    ad_mob_interstitial = AM_interstitial;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    ad_mob_interstitial = null;
                }
            });
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void onBackPressed() {
        // The ad is only tried when the store flag is set and ads are not removed. Every other
        // case closes the screen directly; with the ad, BackScreen closes it once it is dismissed.

        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            if (FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                BackScreen();
            } else {
                ShowAdMobInterstitialAd();
            }
        } else {
            BackScreen();
        }
    }

    private void ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial!= null) {
            // The ad is shown only while the app process is at least STARTED; otherwise the screen
            // closes without it.
            if(ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)){
                DisplayInterstitialAd();
            }else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }
    private void DisplayInterstitialAd() {
        if (ad_mob_interstitial!= null) {
            // Every outcome except onAdShowedFullScreenContent ends in BackScreen, so the screen
            // closes after the ad is dismissed or fails to show.
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    BackScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Cleared as soon as the ad appears, so the same ad object is never shown a
                    // second time.
                    ad_mob_interstitial =null;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) { BackScreen(); }
            });
        }
        ad_mob_interstitial.show(CreatePatternActivity.this);
        // Stays false while the interstitial is up, until BackScreen sets it back to true.
        EUGeneralHelper.is_show_open_ad = false;
    }
    /**
     * Has an empty body, so the no-ad branches change nothing on screen.
     */
    private void HideViews() {

    }

    private void BackScreen() {
        // Restores the flag that DisplayInterstitialAd cleared, before finishing.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
    }
    /* ===== Ads Section End===== */


}
