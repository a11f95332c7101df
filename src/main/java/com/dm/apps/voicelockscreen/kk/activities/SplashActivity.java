/*
 * Runs the launch sequence: it keeps the system splash up, wakes the screen, lifts the keyguard,
 * then, when FireBaseInitializeApp.IsAdPurchased() is false, the device is online and
 * IsGooglePlayUser() is true, it gathers ad consent and tries an interstitial ad before moving to
 * the next screen. Control flows onCreate → mRunnable → SetView → either DoConsentProcess (which
 * can lead to LoadConsentForm or ErrorProcess, then ContinueAdsProcess) or
 * ContinueWithoutAdsProcess, all ending in HomeScreen or HomeScreenWithoutFinish. Every step is a
 * delayed main-thread post. The shared Ad_Show flag decides which of the ad-loaded, ad-failed and
 * timeout paths leaves the splash, since the first of them to navigate clears it. Where to go is
 * chosen from the "initialization_success" preference: SetupActivity when it is false or missing,
 * StartActivity otherwise.
 */
package com.dm.apps.voicelockscreen.kk.activities;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.splashscreen.SplashScreen;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.dm.apps.voicelockscreen.kk.EUGeneralClass;
import com.dm.apps.voicelockscreen.kk.EUGeneralHelper;
import com.dm.apps.voicelockscreen.kk.FireBaseInitializeApp;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SplashActivity extends AppCompatActivity {
    String TAG = "SplashActivity :";

    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;
    ConsentInformation mConsentInformation;
    ConsentForm mConsentForm;

    /**
     * Ad_Show is true only from the start of an ad load until one path navigates; the load,
     * failure and 15-second timeout callbacks each test it so that only the first of them acts.
     */
    boolean isInitializationCompleted, Ad_Show = false, in_app_check = false;

    /**
     * Read by the splash keep-on condition; while it is true the system splash stays drawn over
     * this activity.
     */
    private boolean keepSplashOn = true;
    private final int SPLASH_API_DELAY = 1000;

    /**
     * Seconds to wait before leaving on the no-ads path: 3 × 1000 = 3000 ms, after which
     * HomeScreen waits 3000 ms more.
     */
    int waiting_second = 3;

    PowerManager.WakeLock wl;

    /**
     * Runs once, SPLASH_API_DELAY ms after onCreate, on the handler created there.
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Defaults to true when the key is absent, while HomeScreen defaults the same key to
            // false.
            isInitializationCompleted = getSharedPreferences("INITIALIZE", Context.MODE_PRIVATE).getBoolean("initialization_success", true);

            EUGeneralHelper.is_show_open_ad = false;

            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on. ON_AFTER_RELEASE
            // keeps it lit briefly after release. acquire() without a timeout holds the lock until
            // release() is called, which onDestroy does.
            wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "INFO");
            wl.acquire();

            // The keyguard lock is kept only in a local variable, and nothing in this class
            // re-enables it.
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            KeyguardManager.KeyguardLock keyguardLock = keyguardManager.newKeyguardLock("name");
            keyguardLock.disableKeyguard();

            SetView();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // installSplashScreen must run before super.onCreate so the splash theme is applied to
        // this activity.
        SplashScreen splashScreen = SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);

        splashScreen.setKeepOnScreenCondition(new SplashScreen.KeepOnScreenCondition() {
            @Override
            public boolean shouldKeepOnScreen() {
                return keepSplashOn;
            }
        });

        // This no-argument Handler uses the looper of the calling thread, the main thread here, so
        // the runnable runs on the UI thread 1000 ms after launch.
        new Handler().postDelayed(mRunnable, SPLASH_API_DELAY);
    }

    private void SetView() {
        EUGeneralHelper.is_show_open_ad = false;

        // The purchase state is sampled now and checked again 5000 ms later inside the posted
        // runnable; if either check returns true, the ads path is skipped.
        in_app_check = FireBaseInitializeApp.IsAdPurchased();

        // Example timing on the no-ads path: 1000 ms before SetView, 5000 ms here, 3000 ms in
        // ContinueWithoutAdsProcess, 3000 ms in HomeScreen, about 12 s before the next activity
        // starts.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (in_app_check) {
                    FastSave.getInstance().saveBoolean("REMOVE_ADS", true);

                    ContinueWithoutAdsProcess();
                } else {
                    if (!FireBaseInitializeApp.IsAdPurchased()) {
                        if (EUGeneralClass.isOnline(SplashActivity.this)) {
                            // Consent and ads are tried only when online and IsGooglePlayUser() is
                            // true; every other branch goes to ContinueWithoutAdsProcess.
                            if (FireBaseInitializeApp.IsGooglePlayUser()) {
                                DoConsentProcess();
                            } else {
                                ContinueWithoutAdsProcess();
                            }
                        } else {
                            ContinueWithoutAdsProcess();
                        }
                    } else {
                        ContinueWithoutAdsProcess();
                    }
                }
            }
        }, 5000);
    }

    private void DoConsentProcess() {
        // Marks the request as not for a user under the age of consent; no debug geography is set,
        // so the UMP SDK decides from the real device location.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        mConsentInformation = UserMessagingPlatform.getConsentInformation(SplashActivity.this);

        // Exactly one of the two listeners runs per request, and each one leads to a single next
        // step.
        mConsentInformation.requestConsentInfoUpdate(SplashActivity.this, params, new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // EEA_USER is saved as false only for NOT_REQUIRED; REQUIRED, OBTAINED and
                        // UNKNOWN all save it as true.
                        if (mConsentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
                            FastSave.getInstance().saveBoolean("EEA_USER", false);
                            Log.e(TAG, "User Consent not required!");
                        } else {
                            FastSave.getInstance().saveBoolean("EEA_USER", true);
                            Log.e(TAG, "User Consent required!");
                        }

                        // An available form forces EEA_USER to true even when the status was
                        // NOT_REQUIRED.
                        if (mConsentInformation.isConsentFormAvailable()) {
                            Log.e(TAG, "Consent Form needed!");

                            FastSave.getInstance().saveBoolean("EEA_USER", true);

                            // ADS_CONSENT_SET is written only by the form's dismiss listener, so
                            // once a form has been dismissed, later launches skip loading it.
                            if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                                Log.e(TAG, "Consent already set!");

                                ContinueAdsProcess();
                            } else {
                                LoadConsentForm();
                            }
                        } else {
                            Log.e(TAG, "Consent From not needed!");

                            ContinueAdsProcess();
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        ErrorProcess();
                    }
                });
    }

    /**
     * Requires mConsentInformation to have been set by DoConsentProcess, because the success
     * listener reads its status.
     */
    public void LoadConsentForm() {
        UserMessagingPlatform.loadConsentForm(SplashActivity.this, new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        mConsentForm = consentForm;
                        // Only REQUIRED shows the form; OBTAINED, NOT_REQUIRED and UNKNOWN
                        // continue straight away.
                        if (mConsentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            consentForm.show(SplashActivity.this, new ConsentForm.OnConsentFormDismissedListener() {
                                @Override
                                public void onConsentFormDismissed(@Nullable FormError formError) {
                                    // ADS_CONSENT_SET is saved even when formError is non-null, and
                                    // the ads go on once, without a new form.
                                    FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);

                                    ContinueAdsProcess();
                                }
                            });
                        } else {
                            // Consent is already obtained or not required: no form to show.
                            ContinueAdsProcess();
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        ErrorProcess();
                    }
                }
        );
    }

    /**
     * Reached on consent update or form load failure; ads are still tried unless IsAdPurchased()
     * returns true.
     */
    private void ErrorProcess() {
        if (!FireBaseInitializeApp.IsAdPurchased()) {
            ContinueAdsProcess();
        } else {
            ContinueWithoutAdsProcess();
        }
    }

    /**
     * Returns the lowercase hex of the MD5 digest, 32 characters for the 16 digest bytes, or "" if
     * MD5 is unavailable; getBytes() uses the platform default charset, so non-ASCII input can
     * hash differently across charsets.
     */
    public static final String md5(final String toEncrypt) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(toEncrypt.getBytes());
            final byte[] bytes = digest.digest();
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF makes the byte unsigned, so 0xF0 gives "f0" instead of a
                // negative value's eight hex digits.
                String s = Integer.toHexString(bytes[i] & 0xFF);
                // Pads single digits, so byte 0x0A gives "a" and becomes "0a", keeping every byte
                // at two characters.
                while (s.length() < 2)
                    s = "0" + s;
                sb.append(s);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    private void ContinueAdsProcess() {
        Log.e("SplashScreen", "Continue Ads process call!");

        if (FireBaseInitializeApp.IsGooglePlayUser()) {
            // Timeout fallback: if no load callback has navigated within 15000 ms, Ad_Show is
            // still true and HomeScreen runs.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Ad_Show) {
                        HomeScreen();
                    }
                }
            }, 15000);

            // The timeout is posted before the load starts, so it is already pending when either
            // load callback runs.
            LoadAdMobInterstitialAd();
        } else {
            ContinueWithoutAdsProcess();
        }
    }

    private void ContinueWithoutAdsProcess() {
        // Set before leaving so other code reading is_ad_closed sees that no ad is on screen.
        EUGeneralHelper.is_ad_closed = true;

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                HomeScreen();
            }
        }, waiting_second * 1000);
    }


    private void LoadAdMobInterstitialAd() {
        interstitial_adRequest = new AdRequest.Builder().build();

        // Set before load() so that the callbacks and the 15-second timeout all see the ad as
        // pending.
        Ad_Show = true;

        InterstitialAd.load(SplashActivity.this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        ad_mob_interstitial = interstitialAd;

                        // The ad is shown only while the app process is at least STARTED, meaning
                        // one of its activities is visible; otherwise Ad_Show stays true and the
                        // 15-second timeout navigates instead.
                        if (Ad_Show && ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                            // The next activity is started under the ad, so the ad appears over it
                            // when dismissed; HomeScreenWithoutFinish also clears Ad_Show, which
                            // stops the timeout from navigating a second time.
                            HomeScreenWithoutFinish();

                            Ad_Show = false;

                            DisplayInterstitialAd();
                            // A zero animation hides the transition between the started activity
                            // and the ad.
                            overridePendingTransition(0, 0);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        ad_mob_interstitial = null;
                        EUGeneralHelper.is_ad_closed = true;

                        // After a failure, Ad_Show is still true, so the first of this 3000 ms
                        // post and the 15000 ms timeout to run calls HomeScreen, which clears the
                        // flag and leaves the other with nothing to do.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (Ad_Show) {
                                    HomeScreen();
                                }
                            }
                        }, 3000);
                    }
                });
    }

    /**
     * Runs only from onAdLoaded, after ad_mob_interstitial has been set from the loaded ad.
     */
    private void DisplayInterstitialAd() {
        if (ad_mob_interstitial != null) {
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.e("TAG", "The ad was dismissed.");

                    // finish() here is a second call, since HomeScreenWithoutFinish has already
                    // finished this activity before the ad was shown.
                    EUGeneralHelper.is_ad_closed = true;

                    finish();

                    EUGeneralHelper.is_show_open_ad = true;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Log.e("TAG", "The ad failed to show.");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // The reference is cleared once the ad is on screen, because an interstitial
                    // shows only once.
                    ad_mob_interstitial = null;
                    Log.e("TAG", "The ad was shown.");
                }
            });
        }

        ad_mob_interstitial.show(SplashActivity.this);

        // Cleared right after show() so the open ad does not appear over the interstitial; the
        // dismiss callback sets it back to true.
        EUGeneralHelper.is_show_open_ad = false;
    }

    private void HomeScreenWithoutFinish() {
        Ad_Show = false;

        // Defaults to false, so a missing key sends the user to SetupActivity.
        if (!getSharedPreferences("INITIALIZE", Context.MODE_PRIVATE).getBoolean("initialization_success", false)) {
            startActivity(new Intent(SplashActivity.this, SetupActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            // CLEAR_TASK with NEW_TASK clears the existing task, so StartActivity becomes its root
            // and the back key cannot return to the splash.
            startActivity(new Intent(SplashActivity.this, StartActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

        finish();
    }

    /**
     * Clears Ad_Show at once so pending ad callbacks and timeouts do nothing, then waits 3000 ms
     * more before starting the next activity and finishing.
     */
    private void HomeScreen() {
        Ad_Show = false;

        new Handler().postDelayed(() -> {
            if (!getSharedPreferences("INITIALIZE", Context.MODE_PRIVATE).getBoolean("initialization_success", false)) {
                startActivity(new Intent(SplashActivity.this, SetupActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                startActivity(new Intent(SplashActivity.this, StartActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            finish();
        }, 3000);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        ExitApp();
    }

    @Override
    protected void onDestroy() {
        // The wake lock that the splash took keeps the screen on only while the splash lives.
        if (wl != null && wl.isHeld())
            wl.release();
        super.onDestroy();
    }

    /**
     * Sends the task to the back, finishes every activity of this affinity, then kills the
     * process, so no code after this point runs.
     */
    private void ExitApp() {
        this.moveTaskToBack(true);
        this.finishAffinity();

        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
        System.exit(0);
    }
}
