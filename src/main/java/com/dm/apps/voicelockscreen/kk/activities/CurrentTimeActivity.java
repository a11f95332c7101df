/*
 * Turns the current clock time into a password and shows it. The four time strings are captured
 * once, when the activity is created. The device's 24-hour setting decides which digit string is
 * shown and stored: HHmm goes under "24Format" or hhmm under "12Format", in the "CurrentTime"
 * preferences. "Okay" shows a success toast if either key holds a value, then closes. "Cancel" and
 * the back path clear the whole "CurrentTime" file first. An info button opens a dialog, and each
 * resume loads a banner ad into ad_layout.
 */
package com.dm.apps.voicelockscreen.kk.activities;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.dm.apps.voicelockscreen.kk.EUGeneralHelper;
import com.dm.apps.voicelockscreen.kk.R;
import com.dm.apps.voicelockscreen.kk.appads.AdNetworkClass;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CurrentTimeActivity extends AppCompatActivity {

    /**
     * These field initializers run once, when the activity is constructed, so every value shows
     * that moment and never updates. At 14:05, for example, they give "14 : 05", "02 : 05", "1405"
     * and "0205".
     */
    @SuppressLint("SimpleDateFormat")
    final String currentTime1 = new SimpleDateFormat("HH : mm", Locale.getDefault()).format(new Date());
    @SuppressLint("SimpleDateFormat")
    final String currentTime2 = new SimpleDateFormat("hh : mm", Locale.getDefault()).format(new Date());
    @SuppressLint("SimpleDateFormat")
    final String currentTime = new SimpleDateFormat("HHmm", Locale.getDefault()).format(new Date());
    @SuppressLint("SimpleDateFormat")
    final String currentTimes = new SimpleDateFormat("hhmm", Locale.getDefault()).format(new Date());
    SharedPreferences sp;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = getApplicationContext().getSharedPreferences("voice_recognition_preference", MODE_PRIVATE);
        editor = sp.edit();
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The layout is set here, before TimePassword looks up views in it.
        if (sp.getBoolean("darkTheme", false)) {
            setContentView(R.layout.activity_current_time_dark);
            window.setStatusBarColor(this.getResources().getColor(R.color.blue_dark));
        } else {
            setContentView(R.layout.activity_current_time_light);
            window.setStatusBarColor(this.getResources().getColor(R.color.white));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        TimePassword();
    }

    public void TimePassword() {
        // Each run writes only one of the two keys. The other key can still hold a value from an
        // earlier run unless the file was cleared.
        SharedPreferences.Editor Editor = getSharedPreferences("CurrentTime", MODE_PRIVATE).edit();
        findViewById(R.id.iv_back).setOnClickListener(view -> onBackPressed());
        TextView tv_pass = findViewById(R.id.tv_pass);
        TextView tv_time = findViewById(R.id.tv_time);
        // With the 12-hour setting at 14:05, "0205" is shown and stored under "12Format". With the
        // 24-hour setting, "1405" is stored under "24Format".
        if (DateFormat.is24HourFormat(this)) {
            tv_pass.setText(String.format("Your Password is : %s", currentTime));
            tv_time.setText(currentTime1);
            Editor.putString("24Format", currentTime);
            Log.d("Time:", "Put Current time");
        } else {
            tv_pass.setText(String.format("Your Password is : %s", currentTimes));
            tv_time.setText(currentTime2);
            Editor.putString("12Format", currentTimes);
            Log.d("Time:", "Put Current time");
        }
        Editor.apply();
        findViewById(R.id.btn_cancel).setOnClickListener(view -> {
            SharedPreferences.Editor Editor1 = getSharedPreferences("CurrentTime", MODE_PRIVATE).edit();
            // Cancel removes both format keys, so no time password remains stored.
            Editor1.clear();
            Editor1.apply();
            finish();
        });

        findViewById(R.id.btn_okay).setOnClickListener(view -> {
            SharedPreferences Time = getSharedPreferences("CurrentTime", MODE_PRIVATE);
            String f12 = Time.getString("12Format", "");
            String f24 = Time.getString("24Format", "");
            Log.d("TimeFormat:", "12FormatTime set:" + !f12.equals("") + " 24FormatTime set:" + !f24.equals(""));
            // The toast appears when at least one key is non-empty; the activity finishes either
            // way.
            if (!(f12.equals("") && f24.equals(""))) {
                Toast.makeText(getApplicationContext(), "Successfully Set Password!!!", Toast.LENGTH_SHORT).show();
            }
            finish();
        });

        findViewById(R.id.iv_info).setOnClickListener(view -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(CurrentTimeActivity.this);
            // The content view is passed only so the dialog layout gets layout parameters; the
            // inflated view is not attached to it.
            @SuppressWarnings("ConstantConditions") ViewGroup viewGroup = findViewById(android.R.id.content);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_current_info, viewGroup, false);
            builder.setView(dialogView);
            AlertDialog alertDialog = builder.create();
            // The dialog cannot be dismissed by tapping outside or pressing back; only btn_ok
            // closes it.
            alertDialog.setCancelable(false);
            alertDialog.show();
            dialogView.findViewById(R.id.btn_ok).setOnClickListener(view1 -> alertDialog.dismiss());
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the banner is requested again each time the screen returns to
        // the foreground.
        AdMobConsent();
    }

    private void AdMobConsent(){
        LoadBannerAd();
    }

    private void LoadBannerAd(){
        AdNetworkClass.ShowBannerAd(this, findViewById(R.id.ad_layout));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    /**
     * Leaving through back clears the "CurrentTime" file in the same way as cancel, and also sets
     * the shared EUGeneralHelper flag.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        SharedPreferences.Editor Editor1 = getSharedPreferences("CurrentTime", MODE_PRIVATE).edit();
        Editor1.clear();
        Editor1.apply();
        finish();
    }
}
