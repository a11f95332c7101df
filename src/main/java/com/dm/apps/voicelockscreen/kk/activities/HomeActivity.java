/*
 * Settings hub whose rows open the screens for a voice password, a PIN, a pattern,
 * CurrentTimeActivity and a recovery question. onCreate applies the theme from "darkTheme", marks
 * "initialization_success" in the "INITIALIZE" file, and starts the lock service when
 * StoredPreferencesValue reports it switched on. On each resume it decides whether ads show. When
 * ads are not purchased, the device is online and IsGooglePlayUser holds, a layout pass measures
 * the free space and loads a native ad if it fits or a banner otherwise. In every other case the
 * ad container is hidden. Back presses go through an interstitial ad manager.
 */
package com.dm.apps.voicelockscreen.kk.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dm.apps.voicelockscreen.kk.EUGeneralClass;
import com.dm.apps.voicelockscreen.kk.EUGeneralHelper;
import com.dm.apps.voicelockscreen.kk.FireBaseInitializeApp;
import com.dm.apps.voicelockscreen.kk.R;
import com.dm.apps.voicelockscreen.kk.StoredPreferencesValue;
import com.dm.apps.voicelockscreen.kk.appads.AdNetworkClass;
import com.dm.apps.voicelockscreen.kk.appads.MyInterstitialAdsManager;
import com.dm.apps.voicelockscreen.kk.utility.StartStopLockService;
import com.google.android.gms.ads.nativead.NativeAdView;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = "HomeActivity";
    public static final int JOB_ID = 1001;

    SharedPreferences.Editor editor;
    SharedPreferences sp;
    Animation push_animation;
    StartStopLockService startStopLockService;
    MyInterstitialAdsManager interstitialAdManager;

    /**
     * Looked up in onCreate; LoadBannerOrNativeAd reads their heights, and HideViews and the ad
     * loaders change their visibility.
     */
    RelativeLayout rel_main, rel_main_layout, ad_layout, rel_banner, rel_header;
    FrameLayout frame_native_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sp = getApplicationContext().getSharedPreferences("voice_recognition_preference", Context.MODE_PRIVATE);
        editor = sp.edit();

        Window window = HomeActivity.this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        if (sp.getBoolean("darkTheme", false)) {
            setContentView(R.layout.activity_home_dark);
            window.setStatusBarColor(getResources().getColor(R.color.blue_dark));
        } else {
            setContentView(R.layout.activity_home_light);
            window.setStatusBarColor(getResources().getColor(R.color.white));
            final View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        push_animation = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.view_push);

        rel_main = findViewById(R.id.app_rel_main);
        rel_header = findViewById(R.id.app_rel_header);
        rel_main_layout = findViewById(R.id.app_main_layout);
        ad_layout = findViewById(R.id.ad_layout);
        rel_banner = findViewById(R.id.rel_banner);
        frame_native_layout = findViewById(R.id.native_ad_layout);

        // Creates the interstitial manager before any back press can need it.
        LoadInterstitialAd();
        initWidgets();
        startStopLockService = new StartStopLockService();

        // This local sp shadows the field: the write goes to the "INITIALIZE" file, not to
        // "voice_recognition_preference".
        final SharedPreferences sp = getSharedPreferences("INITIALIZE", Context.MODE_PRIVATE);
        sp.edit().putBoolean("initialization_success", true).apply();
        // The service is started only when the stored switch says on; otherwise creation leaves it
        // as it is.
        if (StoredPreferencesValue.GetServiceOnOff(this)) {
            startStopLockService.startServiceForAllAndroidAPILevel(this);
        }
    }

    private void initWidgets() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_set_lock).setOnClickListener(this);
        findViewById(R.id.ll_pin_lock).setOnClickListener(this);
        findViewById(R.id.ll_pattern).setOnClickListener(this);
        findViewById(R.id.ll_current_lock).setOnClickListener(this);
        findViewById(R.id.ll_set_que).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        final SharedPreferences sp = getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        final String VoicePassword = sp.getString("VoicePassword", "");

        // Dispatches by view id; only the six views registered in initWidgets send clicks here.
        int id = view.getId();
        if (id == R.id.ll_set_lock) {
            startActivity(new Intent(HomeActivity.this, UpdateVoicePwdActivity.class));
        } else if (id == R.id.ll_pin_lock) {
            startActivity(new Intent(HomeActivity.this, UpdatePinActivity.class));
        } else if (id == R.id.ll_pattern) {
            setPattern();
        } else if (id == R.id.ll_current_lock) {
            setCurrentTime();
        } else if (id == R.id.ll_set_que) {
            setRecoveryQuestion();
        } else if (id == R.id.iv_back) {
            onBackPressed();
        }
    }

    /**
     * Clears the whole "PREFSS" file first, removing any "RecoveryClick" marker, so
     * InputPatternActivity treats a correct pattern as a request to change it. An empty "password"
     * in "PATTERN" means no pattern exists yet, so CreatePatternActivity opens; otherwise the user
     * must first draw the current one.
     */
    private void setPattern() {
        SharedPreferences sp1 = getSharedPreferences("PREFSS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp1.edit();
        editor.clear();
        editor.apply();
        SharedPreferences sp = getSharedPreferences("PATTERN", Context.MODE_PRIVATE);
        String Pinpassword = sp.getString("password", "");
        if (Pinpassword.equals("")) {
            Intent in = new Intent(getApplicationContext(), CreatePatternActivity.class);
            in.putExtra("setNEW", true);
            startActivity(in);
        } else {
            Intent in = new Intent(getApplicationContext(), InputPatternActivity.class);
            in.putExtra("setNEW", true);
            startActivity(in);
        }
    }

    /**
     * The "RecoveryClick" marker written here is what InputPatternActivity checks to send a
     * correct pattern to SecurityQuestionActivity instead of CreatePatternActivity.
     */
    private void setRecoveryQuestion() {
        final Intent intent = new Intent(getApplicationContext(), SecurityQuestionActivity.class);
        startActivity(intent);
        SharedPreferences shp = getSharedPreferences("PREFSS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shp.edit();
        editor.putString("RecoveryClick", "RecoveryClick");
        editor.apply();
    }

    private void setCurrentTime() {
        // Clears "PREFSS" the same way setPattern does before opening CurrentTimeActivity.
        SharedPreferences sp1 = getSharedPreferences("PREFSS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp1.edit();
        editor.clear();
        editor.apply();
        SharedPreferences sp = getSharedPreferences("CurrentTime", Context.MODE_PRIVATE);
        String the24Time = sp.getString("24Format", "");
        String the12Time = sp.getString("12Format", "");
        Intent in = new Intent(getApplicationContext(), CurrentTimeActivity.class);
        startActivity(in);
    }

    @Override
    public void onResume() {
        // Ad visibility is re-decided on every resume, so going online or purchasing ads takes
        // effect the next time the screen returns.
        super.onResume();
        AdMobConsent();
    }

    /**
     * Any failed check (ads purchased, offline, or not IsGooglePlayUser) ends in HideViews, so no
     * ad loads.
     */
    private void AdMobConsent() {
        if (!FireBaseInitializeApp.IsAdPurchased()) {
            if (EUGeneralClass.isOnline(HomeActivity.this)) {
                AdsProcess();
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    private void AdsProcess() {
        if (FireBaseInitializeApp.IsGooglePlayUser()) {
            LoadBannerOrNativeAd();
        } else {
            HideViews();
        }
    }

    /**
     * Waits for a layout pass so the measured heights are real rather than zero; the listener
     * removes itself on its first call, so each registration decides only once.
     */
    private void LoadBannerOrNativeAd() {
        rel_main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                rel_main.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Use a native ad only when the free space left below the content can hold it
                int height_available = rel_main.getHeight() - rel_main_layout.getHeight() - getResources()
                        .getDimensionPixelSize(R.dimen.normalPadding) - rel_header.getHeight();
                int ad_native_h = getResources().getDimensionPixelSize(R.dimen.ad_native_height);
                // Example: rel_main 1800px, content 1200, padding 32 and header 150 leave 418px;
                // with ad_native_height 300 the native ad wins and the banner is hidden, with 450
                // the banner loads and the native frame is hidden.
                if (height_available > ad_native_h) {
                    LoadNativeAd();
                    rel_banner.setVisibility(View.GONE);
                } else {
                    LoadBannerAd();
                    frame_native_layout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void LoadBannerAd() {
        AdNetworkClass.ShowBannerAd(HomeActivity.this, findViewById(R.id.ad_layout));
    }

    /**
     * The native ad layout is inflated with no parent; AdNetworkClass.ShowNativeAd receives it
     * together with both containers to show it.
     */
    private void LoadNativeAd() {
        RelativeLayout ad_layout = findViewById(R.id.ad_layout);
        FrameLayout frame_native_ad_layout = findViewById(R.id.native_ad_layout);
        NativeAdView native_ad_view = (NativeAdView) getLayoutInflater().inflate(R.layout.layout_native_ad, null);

        AdNetworkClass.ShowNativeAd(HomeActivity.this, frame_native_ad_layout, ad_layout, native_ad_view);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the native ad while the screen is in the background; onDestroy releases it.
        AdNetworkClass.PauseNativeAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdNetworkClass.DestroyNativeAd();
    }

    /**
     * Hides only the outer ad container; the native frame and banner views keep their own
     * visibility.
     */
    private void HideViews() {
        ad_layout.setVisibility(View.GONE);
    }

    private void LoadInterstitialAd() {
        interstitialAdManager = new MyInterstitialAdsManager(HomeActivity.this) {
            @Override
            public void onSuccessInterstitialAd() {
                BackScreen();
            }

            @Override
            public void onFailedInterstitialAd() {

            }
        };
    }

    @Override
    public void onBackPressed() {
        // Without a manager the screen finishes at once; super.onBackPressed runs in either case,
        // and the zero transition removes the exit animation.
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(HomeActivity.this);
        } else {
            BackScreen();
        }
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
