/*
 * Lets the user pick one of eight launcher icons and switches the app's launcher entry to the
 * matching activity alias through the PackageManager. onCreate builds a fixed list of
 * FakeIconModel entries and shows them in a two-column grid. The list order defines the index
 * saved under "Icon" in the "PREFS" file. A tap on an icon other than the saved one opens
 * showChangeIconDialog; on confirmation it enables the chosen alias and disables every other alias
 * in the list. Back presses go through an interstitial ad manager whose success callback finishes
 * the screen.
 */
package com.dm.apps.voicelockscreen.kk.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dm.apps.voicelockscreen.kk.EUGeneralClass;
import com.dm.apps.voicelockscreen.kk.EUGeneralHelper;
import com.dm.apps.voicelockscreen.kk.Preferences;
import com.dm.apps.voicelockscreen.kk.R;
import com.dm.apps.voicelockscreen.kk.adapter.FakeIconsAdapter;
import com.dm.apps.voicelockscreen.kk.appads.AdNetworkClass;
import com.dm.apps.voicelockscreen.kk.appads.MyInterstitialAdsManager;
import com.dm.apps.voicelockscreen.kk.model.FakeIconModel;
import com.dm.apps.voicelockscreen.kk.utility.RecyclerTouchListener;

import java.util.ArrayList;

public class FakeIconActivity extends AppCompatActivity {

    /**
     * Editor on the "PREFS" file, created in onCreate; showChangeIconDialog writes the chosen list
     * index through it under "Icon".
     */
    SharedPreferences.Editor edit;

    RecyclerView rv_icons;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    Preferences preferences;

    Animation push_animation;
    /**
     * Updated on each tap of an icon that differs from the saved one; showChangeIconDialog works
     * from its own position argument, not from this field.
     */
    int selected_position = 0;
    FakeIconsAdapter fakeIconsAdapter;
    MyInterstitialAdsManager interstitialAdManager;
    /**
     * Order matters: a list index is what gets saved under "Icon" and compared against tapped
     * positions, so inserting or reordering entries changes which saved index maps to which alias.
     */
    final ArrayList<FakeIconModel> fakeIconModelArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sp = getApplicationContext().getSharedPreferences("voice_recognition_preference", Context.MODE_PRIVATE);
        editor = sp.edit();

        preferences = new Preferences(FakeIconActivity.this);

        // Drawing system bar backgrounds and clearing translucent status are what let the
        // setStatusBarColor calls below take effect.
        Window window = FakeIconActivity.this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // The light branch pairs a white status bar with SYSTEM_UI_FLAG_LIGHT_STATUS_BAR so the
        // status icons draw dark and stay visible on white.
        if (sp.getBoolean("darkTheme", false)) {
            setContentView(R.layout.activity_fake_icon_dark);
            window.setStatusBarColor(getResources().getColor(R.color.blue_dark));
        } else {
            setContentView(R.layout.activity_fake_icon_light);
            window.setStatusBarColor(getResources().getColor(R.color.white));
            final View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        push_animation = AnimationUtils.loadAnimation(FakeIconActivity.this, R.anim.view_push);

        // Created here so interstitialAdManager is non-null by the time onBackPressed runs.
        LoadInterstitialAd();

        edit = getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit();
        rv_icons = findViewById(R.id.rv_icons);
        rv_icons.setLayoutManager(new GridLayoutManager(FakeIconActivity.this, 2));

        // Index 0 is the app's own icon and matches the default of 0 read for "Icon", so with
        // nothing saved yet the default alias counts as already set.
        fakeIconModelArrayList.add(new FakeIconModel(R.drawable.icon, getString(R.string.app_name), "com.dm.apps.voicelockscreen.kk.activities.DefaultAlias", true));
        fakeIconModelArrayList.add(new FakeIconModel(R.drawable.ic_calculator, "Calculator", "com.dm.apps.voicelockscreen.kk.activities.CalculatorAlias", true));
        fakeIconModelArrayList.add(new FakeIconModel(R.drawable.ic_calendar, "Calendar", "com.dm.apps.voicelockscreen.kk.activities.CalendarAlias", true));
        fakeIconModelArrayList.add(new FakeIconModel(R.drawable.ic_calling, "Call", "com.dm.apps.voicelockscreen.kk.activities.CallAlias", true));
        fakeIconModelArrayList.add(new FakeIconModel(R.drawable.ic_clock, "Clock", "com.dm.apps.voicelockscreen.kk.activities.ClockAlias", true));
        fakeIconModelArrayList.add(new FakeIconModel(R.drawable.ic_clock_needles, "Alarm", "com.dm.apps.voicelockscreen.kk.activities.AlarmAlias", true));
        fakeIconModelArrayList.add(new FakeIconModel(R.drawable.ic_music, "Music", "com.dm.apps.voicelockscreen.kk.activities.MusicAlias", true));
        fakeIconModelArrayList.add(new FakeIconModel(R.drawable.ic_season, "Weather", "com.dm.apps.voicelockscreen.kk.activities.WeatherAlias", true));

        fakeIconsAdapter = new FakeIconsAdapter(FakeIconActivity.this, fakeIconModelArrayList, sp);
        rv_icons.setAdapter(fakeIconsAdapter);

        rv_icons.addOnItemTouchListener(new RecyclerTouchListener(FakeIconActivity.this, rv_icons, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                view.startAnimation(push_animation);
                // Re-read from storage on every tap rather than cached, so a change saved by the
                // dialog is seen at once. Example: after choosing Calendar (index 2), tapping
                // Calendar again shows the toast instead of the dialog.
                int selectedIconFromPreferences = getSharedPreferences("PREFS", Context.MODE_PRIVATE).getInt("Icon", 0);
                if (position != selectedIconFromPreferences) {
                    selected_position = position;
                    showChangeIconDialog(position);
                } else {
                    Toast.makeText(FakeIconActivity.this, "This icon already set", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        findViewById(R.id.iv_back).setOnClickListener(view -> onBackPressed());
    }

    /**
     * Shows a confirm dialog for switching to the icon at position; only the change button touches
     * component state, and the cancel button just closes the dialog.
     */
    private void showChangeIconDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(FakeIconActivity.this, R.style.TransparentBackground);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(FakeIconActivity.this).inflate(R.layout.dialog_icon_change, viewGroup, false);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        // Not cancelable, so back or an outside touch cannot close it; only the two buttons
        // dismiss it.
        alertDialog.setCancelable(false);
        alertDialog.show();
        dialogView.findViewById(R.id.btn_change).setOnClickListener(view -> {
            // Enable the chosen launcher alias and disable all others
            for (int i = 0; i < fakeIconModelArrayList.size(); i++) {
                if (i == position) {
                    enable(fakeIconModelArrayList.get(i).getAlias());
                    edit.putInt("Icon", i);
                    edit.apply();
                    // The SplashActivity component is disabled only while get_active() is false;
                    // set_active(true) then keeps later icon changes from disabling it again.
                    if (!preferences.get_active()) {
                        getPackageManager().setComponentEnabledSetting(new ComponentName(this, SplashActivity.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                        preferences.set_active(true);
                    }
                } else {
                    disable(fakeIconModelArrayList.get(i).getAlias());
                }
            }
            EUGeneralClass.ShowSuccessToast(FakeIconActivity.this, "Icon changed successfully!");
            alertDialog.dismiss();
        });
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(view -> alertDialog.dismiss());
    }

    /**
     * DONT_KILL_APP keeps the running process alive while the component state changes.
     */
    private void disable(String className) {
        getPackageManager().setComponentEnabledSetting(new ComponentName(FakeIconActivity.this, className), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Calls the adapter's unlockIcon before turning the alias component on.
     */
    private void enable(String className) {
        fakeIconsAdapter.unlockIcon();
        getPackageManager().setComponentEnabledSetting(new ComponentName(FakeIconActivity.this, className), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onResume() {
        // The banner is requested again on every resume, not only on first creation.
        super.onResume();
        AdMobConsent();
    }

    private void AdMobConsent() {
        LoadBannerAd();
    }

    private void LoadBannerAd() {
        AdNetworkClass.ShowBannerAd(FakeIconActivity.this,
                findViewById(R.id.ad_layout));
    }

    /**
     * A successful interstitial finishes the screen through BackScreen; a failed one does nothing
     * here.
     */
    private void LoadInterstitialAd() {
        interstitialAdManager = new MyInterstitialAdsManager(FakeIconActivity.this) {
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
        // Without a manager the screen finishes at once; in either case super.onBackPressed still
        // runs afterwards, and the zero transition suppresses the exit animation.
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(FakeIconActivity.this);
        } else {
            BackScreen();
        }
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    private void BackScreen() {
        // The flag is raised before finish so it is already set when the next screen checks it.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
