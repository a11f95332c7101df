/*
 * Shows a three-column grid of lock-screen themes and saves the chosen one as an int under "Theme"
 * in the "PREFS" preferences, where the value is the theme's grid position. Position 0 opens an
 * image picker and passes the picked image on to CropActivity. Other positions open a confirm
 * dialog: free themes open it directly, and locked themes open it only after the user earns a
 * reward from an ad. If no rewarded ad is ready, the code falls back to a rewarded interstitial,
 * and then to an error dialog. Each successful apply restarts the lock service when its stored
 * on/off switch is on, and the static isThemeSelect flag decides where Back goes.
 */
package com.dm.apps.voicelockscreen.kk.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dm.apps.voicelockscreen.kk.EUGeneralHelper;
import com.dm.apps.voicelockscreen.kk.R;
import com.dm.apps.voicelockscreen.kk.StoredPreferencesValue;
import com.dm.apps.voicelockscreen.kk.adapter.ThemeAdapter;
import com.dm.apps.voicelockscreen.kk.appads.AdNetworkClass;
import com.dm.apps.voicelockscreen.kk.appads.MyInterstitialAdsManager;
import com.dm.apps.voicelockscreen.kk.model.ThemeModel;
import com.dm.apps.voicelockscreen.kk.utility.RecyclerTouchListener;
import com.dm.apps.voicelockscreen.kk.utility.StartStopLockService;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import java.util.ArrayList;

/**
 * The activity is passed as the reward listener to both the rewarded ad and the rewarded
 * interstitial, so a reward earned from either one sets the same flag.
 */
public class ThemeActivity extends AppCompatActivity implements OnUserEarnedRewardListener {

    /**
     * Static, so it outlives this instance and is shared across instances. Any grid tap or reset
     * sets it, and onBackPressed clears it.
     */
    public static boolean isThemeSelect = false;
    RecyclerView rv_themes;
    Animation push_animation;
    ThemeAdapter themeAdapter;
    RewardedAd reward_ad;
    AdRequest reward_ad_request;
    RewardedInterstitialAd reward_interstitial_ad;
    /**
     * Set by onUserEarnedReward and read by the dismiss callbacks of both ad types. It is cleared
     * after a theme is applied or an ad fails, so a reward counts only once.
     */
    boolean is_interstitial_rewarded = false;
    /**
     * The position of the last tapped available theme. RewardSuccessProcess saves it after the ad
     * closes, so it must be set before the reward dialog opens.
     */
    int selected_position = 0;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    StartStopLockService startStopLockService;
    MyInterstitialAdsManager interstitialAdManager;
    final ArrayList<ThemeModel> themeModelArrayList = new ArrayList<>();
    /**
     * Request code that onActivityResult checks to recognise the gallery pick.
     */
    private static final int RESULT_LOAD_IMAGE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This file holds only the dark-mode flag, while the chosen theme lives in the separate
        // "PREFS" file.
        sp = getApplicationContext().getSharedPreferences("voice_recognition_preference", Context.MODE_PRIVATE);
        editor = sp.edit();

        Window w = getWindow();
        // setStatusBarColor below takes effect only with system-bar background drawing on and
        // translucent status off.
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        if (sp.getBoolean("darkTheme", false)) {
            setContentView(R.layout.activity_theme_dark);
            w.setStatusBarColor(getResources().getColor(R.color.blue_dark));
        } else {
            setContentView(R.layout.activity_theme_light);
            w.setStatusBarColor(getResources().getColor(R.color.white));
            // A light status bar draws dark icons, which keeps them visible on the white bar.
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);

        // Builds the interstitial manager before any Back press, because onBackPressed checks it.
        LoadInterstitialAd();

        rv_themes = findViewById(R.id.rv_themes);
        rv_themes.setLayoutManager(new GridLayoutManager(this, 3));

        // List order is a stored contract: each index is the value saved under "Theme". For
        // example, tapping "Leaf" stores 3. Reordering or inserting entries changes what
        // already-saved values mean. The last argument marks a theme as locked, so only the first
        // three entries are free.
        themeModelArrayList.add(new ThemeModel(R.drawable.camera_bg, "Camera", false));
        themeModelArrayList.add(new ThemeModel(R.drawable.theme_abstract, "Abstract", false));
        themeModelArrayList.add(new ThemeModel(R.drawable.theme_color, "Color Splash", false));
        //reward theme
        themeModelArrayList.add(new ThemeModel(R.drawable.theme_leaf, "Leaf", true));
        themeModelArrayList.add(new ThemeModel(R.drawable.theme_blue, "Blue", true));
        themeModelArrayList.add(new ThemeModel(R.drawable.theme_beach, "Beach", true));
        themeModelArrayList.add(new ThemeModel(R.drawable.theme_neon, "Neon", true));
        themeModelArrayList.add(new ThemeModel(R.drawable.theme_cricket, "Cricket", true));
        themeModelArrayList.add(new ThemeModel(R.drawable.theme_christmas, "Christmas", true));
        themeModelArrayList.add(new ThemeModel(R.drawable.theme_black, "Black", true));
        themeModelArrayList.add(new ThemeModel(R.drawable.theme_halloween, "Halloween", true));
        themeModelArrayList.add(new ThemeModel(R.drawable.theme_blur, "Blur", true));
        themeModelArrayList.add(new ThemeModel(R.drawable.theme_choco, "Chocolate", true));
        themeModelArrayList.add(new ThemeModel(R.drawable.theme_casino, "Casino", true));
        themeModelArrayList.add(new ThemeModel(R.drawable.theme_ind, "India", true));
        themeModelArrayList.add(new ThemeModel(R.drawable.theme_compass, "Compass", true));
        themeModelArrayList.add(new ThemeModel(R.drawable.theme_robo, "Robotic", true));
        themeModelArrayList.add(new ThemeModel(R.drawable.theme_green, "Green", true));
        themeModelArrayList.add(new ThemeModel(R.drawable.theme_party, "Party", true));
        themeModelArrayList.add(new ThemeModel(R.drawable.theme_balloon, "Balloon", true));
        themeModelArrayList.add(new ThemeModel(R.drawable.theme_cake, "Cake", true));
        themeModelArrayList.add(new ThemeModel(R.drawable.theme_army, "Army", true));
        themeModelArrayList.add(new ThemeModel(R.drawable.theme_water, "Water", true));
        themeModelArrayList.add(new ThemeModel(R.drawable.theme_circus, "Circus", true));
        themeModelArrayList.add(new ThemeModel(R.drawable.theme_emoji, "Emoji", true));
        themeModelArrayList.add(new ThemeModel(R.drawable.theme_candy, "Candy", true));

        // The adapter gets this same list instance.
        themeAdapter = new ThemeAdapter(this, themeModelArrayList);
        rv_themes.setAdapter(themeAdapter);

        rv_themes.addOnItemTouchListener(new RecyclerTouchListener(this, rv_themes, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                view.startAnimation(push_animation);
                if (position == 0) {
                    getImageFromGallery();
                } else {
                    // Defaults to -1 when nothing is saved, so every position counts as available.
                    // For example, if 4 is stored, tapping 4 shows the toast and tapping 5 goes on
                    // to a dialog.
                    int theme_key = ThemeActivity.this.getSharedPreferences("PREFS", MODE_PRIVATE).getInt("Theme", -1);
                    boolean theme_available = theme_key != position;
                    if (theme_available) {
                        // Saved now because the reward path applies the theme later, from an ad
                        // callback.
                        selected_position = position;
                        if (themeModelArrayList.get(position).isLocked()) {
                            //Reward Dialog
                            ShowRewardedDialog();
                        } else {
                            applyThemeDialog(position);
                        }
                    } else {
                        Toast.makeText(ThemeActivity.this, "This theme already applied", Toast.LENGTH_SHORT).show();
                    }
                }
                // Set even when the gallery opens or the "already applied" toast shows.
                isThemeSelect = true;
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.tv_reset).setOnClickListener(v -> {
            resetThemeDialog();
        });

        // Runs on every create: it marks initialization as done and starts the lock service if the
        // stored switch is on. The same steps repeat after each apply.
        startStopLockService = new StartStopLockService();
        getSharedPreferences("INITIALIZE", Context.MODE_PRIVATE).edit().putBoolean("initialization_success", true).apply();
        if (StoredPreferencesValue.GetServiceOnOff(this)) {
            startStopLockService.startServiceForAllAndroidAPILevel(this);
        }
    }

    /**
     * Reuses the rewarded-dialog layout with new texts. Removing "Theme" makes later reads fall
     * back to -1, so every position becomes available again.
     */
    public void resetThemeDialog() {
        AlertDialog.Builder build = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
        View dialog_view = getLayoutInflater().inflate(R.layout.dialog_rewarded, null);
        final AlertDialog alertDialog = build.create();
        alertDialog.setView(dialog_view);
        alertDialog.setCanceledOnTouchOutside(false);
        TextView tv_title = dialog_view.findViewById(R.id.tv_title);
        tv_title.setText("Reset Theme");
        TextView tv_desc = dialog_view.findViewById(R.id.tv_desc);
        tv_desc.setText("Reset current theme and apply default theme");
        dialog_view.findViewById(R.id.btn_cancel).setOnClickListener(view -> alertDialog.dismiss());
        TextView btn_okay = dialog_view.findViewById(R.id.btn_okay);
        btn_okay.setText("Reset");
        btn_okay.setOnClickListener(view -> {
            alertDialog.dismiss();
            // A local editor on "PREFS", separate from the field editor, which points at the
            // dark-mode file.
            SharedPreferences.Editor editor = getSharedPreferences("PREFS", MODE_PRIVATE).edit();
            editor.remove("Theme");
            editor.apply();
            isThemeSelect = true;
            themeAdapter.unlockTheme();
            Toast.makeText(ThemeActivity.this, "Theme reset and default theme set successfully", Toast.LENGTH_SHORT).show();
        });
        alertDialog.show();
    }

    /**
     * Used for free themes. It writes the position argument directly, not selected_position.
     */
    public void applyThemeDialog(int position) {
        AlertDialog.Builder build = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
        View dialog_view = getLayoutInflater().inflate(R.layout.dialog_rewarded, null);
        AlertDialog alertDialog = build.create();
        alertDialog.setView(dialog_view);
        alertDialog.setCanceledOnTouchOutside(false);
        TextView tv_title = dialog_view.findViewById(R.id.tv_title);
        tv_title.setText("Apply Theme");
        TextView tv_desc = dialog_view.findViewById(R.id.tv_desc);
        tv_desc.setText("Are you sure, you want to apply this theme?");
        dialog_view.findViewById(R.id.btn_cancel).setOnClickListener(view -> alertDialog.dismiss());
        TextView btn_okay = dialog_view.findViewById(R.id.btn_okay);
        btn_okay.setText("Apply");
        // The theme is saved only on "Apply". Cancel leaves the stored value unchanged.
        btn_okay.setOnClickListener(view -> {
            alertDialog.dismiss();
            themeAdapter.unlockTheme();
            Toast.makeText(ThemeActivity.this, "Theme applied successfully", Toast.LENGTH_SHORT).show();
            SharedPreferences.Editor editor = getSharedPreferences("PREFS", MODE_PRIVATE).edit();
            editor.putInt("Theme", position);
            editor.apply();
            // A fresh service helper is built before restarting the service, matching onCreate.
            startStopLockService = new StartStopLockService();
            getSharedPreferences("INITIALIZE", Context.MODE_PRIVATE).edit().putBoolean("initialization_success", true).apply();
            if (StoredPreferencesValue.GetServiceOnOff(this)) {
                startStopLockService.startServiceForAllAndroidAPILevel(this);
            }
        });
        alertDialog.show();
    }

    /**
     * Keeps the layout's own title and text. "OK" starts the ad chain, and nothing is saved until
     * a reward is earned and the ad is closed.
     */
    public void ShowRewardedDialog() {
        AlertDialog.Builder build = new AlertDialog.Builder(ThemeActivity.this, R.style.CustomAlertDialog);
        View dialog_view = getLayoutInflater().inflate(R.layout.dialog_rewarded, null);
        final AlertDialog alertDialog = build.create();
        alertDialog.setView(dialog_view);
        alertDialog.setCanceledOnTouchOutside(false);
        dialog_view.findViewById(R.id.btn_cancel).setOnClickListener(view -> alertDialog.dismiss());
        dialog_view.findViewById(R.id.btn_okay).setOnClickListener(view -> {
            alertDialog.dismiss();
            ShowRewardAd();
        });
        alertDialog.show();
    }

    /**
     * The chooser result comes back to onActivityResult with RESULT_LOAD_IMAGE.
     */
    private void getImageFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                RESULT_LOAD_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and a null intent are ignored, so nothing is saved.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
            Uri imageUri = data.getData();

            themeAdapter.unlockTheme();
            Intent intent = new Intent(this, CropActivity.class);
            // The URI is passed as a string, so CropActivity receives text rather than a Uri
            // object. This path writes nothing under "Theme".
            intent.putExtra("IMAGEURI", "" + imageUri);
            startActivity(intent);
        }
    }


    //--------------------------------------    REWARD ----------------------------------------
    public void LoadRewardedAd() {
        // Loads asynchronously. Success replaces reward_ad, and failure leaves the field as it
        // was. It is called from onResume and from the error dialog's button.
        reward_ad_request = new AdRequest.Builder().build();
        RewardedAd.load(ThemeActivity.this, EUGeneralHelper.ad_mob_reward_ad_id, reward_ad_request
                , new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        reward_ad = rewardedAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    }
                });
    }

    /**
     * First step of the reward chain. With no loaded ad, or if showing fails, it moves on to the
     * rewarded interstitial.
     */
    private void ShowRewardAd() {
        if (reward_ad != null) {
            reward_ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    ShowRewardedInterstitialAd();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    // The theme is applied only once the ad is closed and only if a reward was
                    // earned. Closing early leaves the flag false, so nothing is saved.
                    if (is_interstitial_rewarded) {
                        RewardSuccessProcess();
                        is_interstitial_rewarded = false;
                    }
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }
            });
            reward_ad.show(ThemeActivity.this, ThemeActivity.this);
        } else {
            ShowRewardedInterstitialAd();
        }
    }

    /**
     * Shares reward_ad_request with LoadRewardedAd, so whichever call runs last overwrites the
     * field.
     */
    public void LoadRewardedInterstitialAd() {
        reward_ad_request = new AdRequest.Builder().build();
        RewardedInterstitialAd.load(ThemeActivity.this, EUGeneralHelper.ad_mob_reward_interstitial_ad_id, reward_ad_request
                , new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
                        reward_interstitial_ad = rewardedInterstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    }
                });
    }

    /**
     * Last fallback. If this ad is also missing or fails to show, the user sees the error dialog
     * instead.
     */
    private void ShowRewardedInterstitialAd() {
        if (reward_interstitial_ad != null) {
            reward_interstitial_ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    AdErrorDialog();
                    // Clears the flag so a reward from an earlier ad cannot apply a theme later.
                    is_interstitial_rewarded = false;
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    if (is_interstitial_rewarded) {
                        RewardSuccessProcess();
                        is_interstitial_rewarded = false;
                    }
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }
            });
            reward_interstitial_ad.show(ThemeActivity.this, ThemeActivity.this);
        } else {
            AdErrorDialog();
            is_interstitial_rewarded = false;
        }
    }

    /**
     * Saves selected_position, the position tapped before the reward dialog. It then restarts the
     * lock service the same way as a free apply.
     */
    private void RewardSuccessProcess() {
        themeAdapter.unlockTheme();
        Toast.makeText(ThemeActivity.this, "Theme change successfully", Toast.LENGTH_SHORT).show();
        SharedPreferences.Editor editor = getSharedPreferences("PREFS", MODE_PRIVATE).edit();
        editor.putInt("Theme", selected_position);
        editor.apply();
        startStopLockService = new StartStopLockService();
        getSharedPreferences("INITIALIZE", Context.MODE_PRIVATE).edit().putBoolean("initialization_success", true).apply();
        if (StoredPreferencesValue.GetServiceOnOff(this)) {
            startStopLockService.startServiceForAllAndroidAPILevel(this);
        }
    }

    @Override
    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
        // Sets the flag only. The theme is applied later, in the dismiss callbacks.
        is_interstitial_rewarded = true;
    }

    /**
     * Reuses the rate-dialog layout with only the "Okay" button visible, since the cancel button
     * is set to GONE.
     */
    public void AdErrorDialog() {
        final Dialog conform_dialog = new Dialog(this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);
        Button btn_retry = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_cancel = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txt_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_desc = conform_dialog.findViewById(R.id.dialog_conform_txt_message);
        txt_header.setText("Reward Ad");
        txt_desc.setText("Reward Ad not prepared for loading. So please try again after sometime around approx 30 sec or more.");
        btn_retry.setText("Okay");
        btn_cancel.setText("Cancel");
        btn_cancel.setVisibility(View.GONE);
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts loading both ad types again but shows neither. The user must tap the
                // theme again once an ad has loaded.
                LoadRewardedAd();
                LoadRewardedInterstitialAd();
                conform_dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conform_dialog.dismiss();
            }
        });
        conform_dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume loads the banner and both rewarded ads, which refills them after an ad has
        // been shown or after returning from CropActivity.
        AdMobConsent();
    }

    private void AdMobConsent() {
        LoadBannerAd();
        LoadRewardedAd();
        LoadRewardedInterstitialAd();
    }

    private void LoadBannerAd() {
        AdNetworkClass.ShowBannerAd(ThemeActivity.this, ThemeActivity.this.findViewById(R.id.ad_layout));
    }
//    ------------------------------------------ Reward End ---------------------------------------


//    Interstitial Ad Method  --------------------------------------------------------------------
    private void LoadInterstitialAd() {
        // When the interstitial succeeds, the activity finishes through BackScreen. On failure
        // nothing happens here.
        interstitialAdManager = new MyInterstitialAdsManager(ThemeActivity.this) {
            @Override
            public void onSuccessInterstitialAd() {
                BackScreen();
            }

            @Override public void onFailedInterstitialAd() {
            }
        };
    }


    @Override
    public void onBackPressed() {
        // After any selection or reset, Back opens StartActivity fresh and finishes this activity.
        // The flag is cleared so the next Back takes the other branches.
        if (isThemeSelect) {
            startActivity(new Intent(ThemeActivity.this, StartActivity.class));
            isThemeSelect = false;
            finish();
            overridePendingTransition(0, 0);
        } else if (interstitialAdManager != null) {
            // Asks the manager to show an interstitial, then goes back at once.
            interstitialAdManager.ShowInterstitialAd(ThemeActivity.this);
            super.onBackPressed();
            overridePendingTransition(0, 0);
        } else {
            BackScreen();
            super.onBackPressed();
            overridePendingTransition(0, 0);
        }
    }

    private void BackScreen() {
        // Sets the helper's shared flag before finishing.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
