/*
 * onCreate loads the stored pattern once from the "PATTERN" preferences and reads the "setNEW"
 * intent extra, which only chooses the heading text. The pattern callback compares the drawn
 * string exactly with the stored one. On a match it reads the "RecoveryClick" entry of the
 * "PREFSS" preferences to pick the next screen, and this one finishes. The ad section works as in
 * the create screen: each resume may load an interstitial, a system back press may show it, and
 * BackScreen finishes the screen and restores is_show_open_ad.
 */
package com.dm.apps.voicelockscreen.kk.activities.patternlock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.dm.apps.voicelockscreen.kk.EUGeneralClass;
import com.dm.apps.voicelockscreen.kk.EUGeneralHelper;
import com.dm.apps.voicelockscreen.kk.R;
import com.dm.apps.voicelockscreen.kk.activities.SecurityQuestionActivity;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.dm.apps.voicelockscreen.kk.customviews.PatternLockView;

/**
 * Checks a drawn pattern against the stored one. A match leads either to SecurityQuestionActivity for
 * recovery or to CreatePatternActivity to set a new pattern.
 */
public class InputPatternActivity extends AppCompatActivity {
    /**
     * Read once in onCreate with an empty default. A pattern saved after this screen opens is not
     * seen until the activity is created again.
     */
    String Pinpassword;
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
        // Must run after sp is assigned, because it reads the theme flag, and before initDefine,
        // which looks up views in the inflated layout.
        setThemePos();

        initDefine();
        // Changes only the heading; the match logic below is the same either way.
        boolean isSetupNew = getIntent().getBooleanExtra("setNEW", false);
        if (isSetupNew) {
            textPassword.setText("Enter Your Pattern");
        } else {
            textPassword.setText("Draw Your Pattern");
        }
        Pinpassword = getSharedPreferences("PATTERN", MODE_PRIVATE).getString("password", "");
        Log.d("pass", "stored pattern loaded");
        mPatternLockView.setCallBack((pattern) -> {
            // Whether the pattern check was started from the recovery flow
            String recoveryClick = getSharedPreferences("PREFSS", MODE_PRIVATE).getString("RecoveryClick", "");
            // Exact comparison, with none of the unwrapping that ConfirmPatternActivity applies. A
            // wrong pattern shows a toast and leaves the screen open for another try.
            if (!pattern.string.equals(Pinpassword)) {
                Toast.makeText(InputPatternActivity.this, "Wrong Password", Toast.LENGTH_SHORT).show();
            } else if (recoveryClick.equals("RecoveryClick")) {
                startActivity(new Intent(getApplicationContext(), SecurityQuestionActivity.class));
                InputPatternActivity.this.finish();
            } else {
                Intent intent = new Intent(getApplicationContext(), CreatePatternActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing
                // CreatePatternActivity in the task and brings that one forward; if there is none,
                // a new one starts.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                // finishAndRemoveTask needs API 21. On older devices this screen is not finished
                // and stays below the create screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAndRemoveTask();
                }
            }
            // The callback returns 0 in every branch.
            return 0;
        });
    }

    private void initDefine() {
        // The back icon calls finish directly, so it skips the interstitial path that the system
        // back key takes through onBackPressed.
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());

        mPatternLockView = findViewById(R.id.lock_view_circle);
        textPassword = findViewById(R.id.textPassword);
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
     * Holds a loaded interstitial until it is shown. The load failure callback and the shown
     * callback both reset it to null.
     */
    InterstitialAd ad_mob_interstitial;
    @Override
    protected void onResume() {
        super.onResume();

        // Called on each resume, so returning to this screen can start another load.
        AdMobConsent();
    }
    /**
     * If ads are removed or there is no connection, nothing is loaded. EEA users whose consent is
     * not yet recorded go to the consent flow rather than loading. All remaining cases continue to
     * AdsProcess.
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
        // Uses the same store-user flag that onBackPressed checks before trying to show the ad.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }
    private void LoadAdMobInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            // Prepared on every call, but passed to the request only when SHOW_NON_PERSONALIZE_ADS
            // is set. AdMob treats "npa" set to "1" as a request for non-personalised ads.
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            // Returns before the ad arrives. Until onAdLoaded runs, a back press sees null and
            // closes without an ad.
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
        // The ad is only tried when the store flag is set and ads are not removed. Otherwise the
        // screen closes directly; with the ad, BackScreen closes it once it is dismissed.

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
            // Checks that the app process is at least STARTED before showing; if not, the ad is
            // skipped and the screen closes.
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
            // Dismissal and a failed show both end in BackScreen, so the screen finishes once the
            // ad is gone either way.
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    BackScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Dropped when shown, so a later back press cannot show the same ad again.
                    ad_mob_interstitial =null;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) { BackScreen(); }
            });
        }
        ad_mob_interstitial.show(InputPatternActivity.this);
        // Cleared here for as long as the interstitial is on screen; BackScreen sets it true again
        // on exit.
        EUGeneralHelper.is_show_open_ad = false;
    }
    /**
     * Empty body, so every branch that calls it leaves the screen unchanged.
     */
    private void HideViews() {

    }

    private void BackScreen() {
        // Sets the flag back to true before finishing, undoing the change made in
        // DisplayInterstitialAd.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
    }
    /* ===== Ads Section End===== */

}
