/*
 * Shows the voice lock settings screen. It reads the saved switches from the
 * "voice_recognition_preference" store and the service state from StoredPreferencesValue, then
 * sets each check box and its status label. It then attaches listeners that write each change
 * back, start or stop the lock service, and set the static isClick flag. isClick later decides in
 * onBackPressed whether going back relaunches StartActivity or requests an interstitial and
 * closes. A static listener handed over through passVal is told whenever the service switch
 * changes. For four recognised device makers it offers a dialog that opens their auto-start
 * settings, and a second dialog leads to the system screen-lock type page.
 */
package com.dm.apps.voicelockscreen.kk.activities;

import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dm.apps.voicelockscreen.kk.EUGeneralHelper;
import com.dm.apps.voicelockscreen.kk.R;
import com.dm.apps.voicelockscreen.kk.StoredPreferencesValue;
import com.dm.apps.voicelockscreen.kk.appads.AdNetworkClass;
import com.dm.apps.voicelockscreen.kk.appads.MyInterstitialAdsManager;
import com.dm.apps.voicelockscreen.kk.interfaces.LockScreenEnableListener;
import com.dm.apps.voicelockscreen.kk.utility.StartStopLockService;

import java.util.List;

public class SettingActivity extends AppCompatActivity {

    public static final String TAG = "AppSettings P A";
    /**
     * Static, so it outlives this instance. Every toggle listener sets it to true, and
     * onBackPressed resets it to false after relaunching StartActivity.
     */
    public static boolean isClick = false;
    LinearLayout auto_start_line;
    /**
     * Static holder filled by passVal and null until then, so the service listener checks it
     * before calling setEnable.
     */
    static LockScreenEnableListener lockScreenEnableListeners;
    SharedPreferences sp;
    /**
     * Shared by all toggle listeners. Each write ends with apply(), so it is saved asynchronously
     * without blocking the UI thread.
     */
    SharedPreferences.Editor editor;
    StartStopLockService startStopLockService;
    MyInterstitialAdsManager interstitialAdManager;

    /**
     * Replaces any earlier listener, so only one is held at a time across all instances of this
     * activity.
     */
    public static void passVal(LockScreenEnableListener lockScreenEnableListener) {
        lockScreenEnableListeners = lockScreenEnableListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same preference file name must be used wherever these keys are read, or the switches
        // set here will not be seen.
        sp = getApplicationContext().getSharedPreferences("voice_recognition_preference", Context.MODE_PRIVATE);
        editor = sp.edit();

        Window window = getWindow();
        // Drawing system bar backgrounds and clearing translucent status are both needed for the
        // setStatusBarColor calls below to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // The saved theme picks the layout only once per creation. That is why the dark-mode
        // toggle finishes the activity instead of restyling the current views.
        if (sp.getBoolean("darkTheme", false)) {
            setContentView(R.layout.activity_settings_dark);
            window.setStatusBarColor(getResources().getColor(R.color.blue_dark));
        } else {
            setContentView(R.layout.activity_settings_light);
            window.setStatusBarColor(getResources().getColor(R.color.white));
            View decor = window.getDecorView();
            // Asks for dark status bar icons so they stay visible on the white bar; the dark
            // branch does not set this flag.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // The ad manager is created before any back press, so onBackPressed can use it; its
        // success callback closes this screen through BackScreen.
        LoadInterstitialAd();

        startStopLockService = new StartStopLockService();

        CheckBox checkBoxService = findViewById(R.id.cb_lock_service);
        CheckBox checkBoxDarkMode = findViewById(R.id.cb_dark);
        CheckBox checkBoxDateTime = findViewById(R.id.cb_voice_lock_date_time);
        CheckBox checkBoxSound = findViewById(R.id.cb_sound_flag);
        CheckBox checkBoxVibration = findViewById(R.id.cb_vibration_flag);

        TextView text_enable = findViewById(R.id.tv_lock_enable);
        TextView text_enable_dark = findViewById(R.id.tv_dark_enable);
        TextView text_enable_sound = findViewById(R.id.tv_sound_enable);
        TextView text_enable_date_time = findViewById(R.id.tv_date);
        TextView text_enable_vibration = findViewById(R.id.tv_vibration_enable);

        auto_start_line =  findViewById(R.id.auto_start_line);

        boolean isServiceOn = StoredPreferencesValue.GetServiceOnOff(SettingActivity.this);

        // Check states are restored before any listener is attached below. Restoring them
        // therefore does not write preferences, touch the service or set isClick. Defaults:
        // date/time, sound and vibration start checked, and dark mode starts unchecked.
        checkBoxService.setChecked(isServiceOn);
        checkBoxDateTime.setChecked(sp.getBoolean("voice_lock_date_time", true));
        checkBoxSound.setChecked(sp.getBoolean("sound_flag", true));
        checkBoxVibration.setChecked(sp.getBoolean("vibration_flag", true));
        checkBoxDarkMode.setChecked(sp.getBoolean("darkTheme", false));

        // The auto-start row appears only for the makers that IsAutoStartRequire recognises.
        if (IsAutoStartRequire()){
            auto_start_line.setVisibility(View.VISIBLE);
        }else{
            auto_start_line.setVisibility(View.GONE);
        }

        auto_start_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String manufacturer = android.os.Build.MANUFACTURER;
                showAutoStartDialog(SettingActivity.this,manufacturer);
            }
        });

        // The labels use the same values and defaults as the check boxes, and the listeners below
        // keep them in step afterward.
        if (isServiceOn) {
            text_enable.setText("Voice Lock Screen is Enabled");
        } else {
            text_enable.setText("Voice Lock Screen is Disable");
        }

        if (sp.getBoolean("voice_lock_date_time", true)) {
            text_enable_date_time.setText("Time & Date Hide");
        } else {
            text_enable_date_time.setText("Time & Date Show");
        }

        if (sp.getBoolean("darkTheme", false)) {
            text_enable_dark.setText("Dark Mode is Enabled");
        } else {
            text_enable_dark.setText("Dark Mode is Disable");
        }

        if (sp.getBoolean("sound_flag", true)) {
            text_enable_sound.setText("Sound is Enabled");
        } else {
            text_enable_sound.setText("Sound is Disable");
        }

        if (sp.getBoolean("vibration_flag", true)) {
            text_enable_vibration.setText("Vibration is Enabled");
        } else {
            text_enable_vibration.setText("Vibration is Disable");
        }

        findViewById(R.id.preview).setOnClickListener(v -> {
            Intent intent = new Intent(SettingActivity.this, PreviewLockActivity.class);
            startActivity(intent);
        });

        findViewById(R.id.iv_back).setOnClickListener(v -> {
            onBackPressed();
        });

        // Saves the theme and applies it through StartActivity, then closes this screen so the
        // next opening loads the matching layout.
        checkBoxDarkMode.setOnCheckedChangeListener((compoundButton, b) ->
        {
            isClick = true;
            editor.putBoolean("darkTheme", b).apply();
            if (b) {
                text_enable_dark.setText("Dark Mode is Enabled");
                StartActivity.dark_mode(SettingActivity.this);
            } else {
                text_enable_dark.setText("Dark Mode is Disable");
                StartActivity.light_mode(SettingActivity.this);
            }
            finish();
        });

        // Stores the flag first, then starts or stops the service, then notifies the registered
        // listener, if there is one, with the same value.
        checkBoxService.setOnCheckedChangeListener((compoundButton, b) ->
        {
            isClick = true;
            StoredPreferencesValue.SetServiceOnOff(SettingActivity.this, b);
            Log.e("cb_lock_service", "onCreate: " + b);
            if (b) {
                text_enable.setText("Voice Lock Screen is Enabled");
                startStopLockService.startServiceForAllAndroidAPILevel(SettingActivity.this);
            } else {
                text_enable.setText("Voice Lock Screen is Disable");
                startStopLockService.stopServiceInAllAPILevel(SettingActivity.this);
            }
            if (lockScreenEnableListeners != null) lockScreenEnableListeners.setEnable(b);
        });

        // A checked box means the date and time are hidden, so the label reads "Hide" when the
        // value is true.
        checkBoxDateTime.setOnCheckedChangeListener((compoundButton, b) ->
        {
            isClick = true;
            editor.putBoolean("voice_lock_date_time", b).apply();
            if (b) {
                text_enable_date_time.setText("Time & Date Hide");
            } else {
                text_enable_date_time.setText("Time & Date Show");
            }
        });

        checkBoxSound.setOnCheckedChangeListener((compoundButton, b) ->
        {
            isClick = true;
            editor.putBoolean("sound_flag", b).apply();
            if (b) {
                text_enable_sound.setText("Sound is Enabled");
            } else {
                text_enable_sound.setText("Sound is Disable");
            }
        });

        checkBoxVibration.setOnCheckedChangeListener((compoundButton, b) ->
        {
            isClick = true;
            editor.putBoolean("vibration_flag", b).apply();
            if (b) {
                text_enable_vibration.setText("Vibration is Enabled");
            } else {
                text_enable_vibration.setText("Vibration is Disable");
            }
        });

        findViewById(R.id.disableSystemLock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConformDialog();
            }
        });
    }

    /**
     * Static, so any Context can call it; it fills the shared dialog_rate layout with auto-start
     * text. Example: with manufacturer "abc" the message begins "ABC " followed by the
     * enable_autostart_message string.
     */
    public static void showAutoStartDialog(final Context context, String manufacturer) {
        final Dialog conform_dialog = new Dialog(context, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);
        final Button btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        final Button btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        final TextView txt_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        final TextView txt_message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        String header = context.getString(R.string.enable_autostart);
        String message = manufacturer.toUpperCase() + " " + context.getString(R.string.enable_autostart_message);

        txt_header.setText(header);
        txt_message.setText(message);

        btn_yes.setText(context.getString(R.string.setup_now));
        btn_no.setText(context.getString(R.string.lbl_cancel));

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from opening the settings screen is printed, and the dialog still
                // closes afterward.
                try {
                    openAutoStartAccordingToManufacturer(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                conform_dialog.dismiss();
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conform_dialog.dismiss();
            }
        });
        conform_dialog.show();
    }

    /**
     * Reads Build.MANUFACTURER itself instead of using the dialog's argument. It starts the intent
     * only when the package manager resolves at least one default activity for it, so a maker
     * screen absent from the device is skipped. Any exception is logged rather than thrown.
     */
    private static void openAutoStartAccordingToManufacturer(Context context) {
        try {
            Intent intent = new Intent();
            String manufacturer = Build.MANUFACTURER;

            // Matching ignores case, so upper- or mixed-case maker strings select the same branch.
            if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
            } else if ("oppo".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
            } else if ("vivo".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
            } else if ("Honor".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
            }

            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            Log.e("UTILS", "openAutoStartAccordingToManufacturer: " + e.getMessage());
        }
    }

    /**
     * Must list the same four makers as openAutoStartAccordingToManufacturer, so the row is shown
     * exactly where a target screen is defined.
     */
    private boolean IsAutoStartRequire() {

        String manufacturer = Build.MANUFACTURER;

        if ("xiaomi".equalsIgnoreCase(manufacturer)
                || "oppo".equalsIgnoreCase(manufacturer)
                || "vivo".equalsIgnoreCase(manufacturer)
                || "Honor".equalsIgnoreCase(manufacturer)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reuses the dialog_rate layout with fixed texts. Continue launches the system
     * set-new-password action and then dismisses the dialog; Cancel only dismisses it.
     */
    public void ConformDialog() {
        final Dialog conform_dialog = new Dialog(SettingActivity.this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);
        final Button btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        final Button btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        final TextView txt_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        final TextView txt_message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        String header = "Disable System Lock";
        String message = "This will redirect you to device Screen Lock Type page from that page you can disable System Default Lock.\nDo you want to continue?";

        txt_header.setText(header);
        txt_message.setText(message);

        btn_yes.setText("Continue");
        btn_no.setText("Cancel");

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
                startActivity(intent);
                conform_dialog.dismiss();
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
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
        // Runs on every resume, so the banner is requested again each time the screen returns to
        // the foreground.
        AdMobConsent();
    }

    private void AdMobConsent() {
        LoadBannerAd();
    }

    private void LoadBannerAd() {
        AdNetworkClass.ShowBannerAd(this, findViewById(R.id.ad_layout));
    }

    private void LoadInterstitialAd() {
        // Anonymous subclass: a successful interstitial callback runs BackScreen, while a failure
        // does nothing here.
        interstitialAdManager = new MyInterstitialAdsManager(this) {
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
        // After any setting change, going back relaunches StartActivity and clears the flag
        // instead of showing an ad; overridePendingTransition(0, 0) removes the transition
        // animation.
        if (SettingActivity.isClick) {
            startActivity(new Intent(SettingActivity.this, StartActivity.class));
            SettingActivity.isClick = false;
            finish();
            overridePendingTransition(0, 0);
        } else {
            // If no setting changed, the interstitial is requested when the manager exists,
            // otherwise BackScreen runs directly; the default back handling follows in both cases.
            if (interstitialAdManager != null) {
                interstitialAdManager.ShowInterstitialAd(SettingActivity.this);
            } else {
                /* No ad manager available, still perform the action*/
                BackScreen();
            }
            super.onBackPressed();
            overridePendingTransition(0, 0);
        }
    }

    private void BackScreen() {
        // Sets the shared helper flag before closing without animation.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
