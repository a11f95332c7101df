/*
 * Records a new lock pattern as the first step of a two-screen flow. It applies the same
 * "darkTheme" status-bar and layout choice as the confirm screen. The first completed pattern is
 * saved right away under "password" in the "PATTERN" preferences, replacing any earlier value.
 * ConfirmPatternActivity then opens, and this screen finishes, so the next drawing is checked
 * against the value just saved. Going back sets EUGeneralHelper.is_show_open_ad and finishes.
 */
package com.dm.apps.voicelockscreen.kk.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dm.apps.voicelockscreen.kk.EUGeneralHelper;
import com.dm.apps.voicelockscreen.kk.R;
import com.dm.apps.voicelockscreen.kk.customviews.PatternLockView;

public class CreatePatternActivity extends AppCompatActivity {

    PatternLockView mPatternLockView;
    TextView textPassword;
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
        if (sp.getBoolean("darkTheme", false)) {
            window.setStatusBarColor(this.getResources().getColor(R.color.blue_dark));
        } else {
            window.setStatusBarColor(this.getResources().getColor(R.color.white));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // The layout has to be set before initDefine looks up views; otherwise textPassword and
        // mPatternLockView stay null.
        setThemePos();
        initDefine();
        textPassword.setText("Create Password");
        mPatternLockView.setCallBack(password -> {
            SharedPreferences.Editor mEditor = getSharedPreferences("PATTERN", MODE_PRIVATE).edit();
            // Stores the raw pattern string with no length or content check, overwriting any
            // earlier pattern.
            mEditor.putString("password", password.string);
            mEditor.apply();
            startActivity(new Intent(getApplicationContext(), ConfirmPatternActivity.class));
            // Finishing after starting the confirm screen means that pressing back there does not
            // return here.
            finish();
            return 0;
        });
        // Node touches need no handling while a pattern is being created.
        mPatternLockView.setOnNodeTouchListener(node -> {

        });
    }

    /**
     * Both the dark and the light layout must provide these ids.
     */
    private void initDefine() {
        findViewById(R.id.iv_back).setOnClickListener(view -> onBackPressed());
        textPassword = findViewById(R.id.textPassword);
        mPatternLockView = findViewById(R.id.lock_view_circle);
    }

    public void setThemePos() {
        if (sp.getBoolean("darkTheme", false)) {
            setContentView(R.layout.activity_pattern_password_dark);
        } else {
            setContentView(R.layout.activity_pattern_password_light);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
    }
}
