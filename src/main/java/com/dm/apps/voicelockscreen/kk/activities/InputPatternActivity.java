/*
 * Checks a drawn pattern against the one stored under "password" in the "PATTERN" file. On a match
 * it forwards the user to SecurityQuestionActivity or to CreatePatternActivity. The choice rests
 * on the "RecoveryClick" marker in "PREFSS", which HomeActivity writes when opening the recovery
 * question and clears before opening the pattern screen. The layout depends on "darkTheme" and
 * must be set before initDefine looks up its views.
 */
package com.dm.apps.voicelockscreen.kk.activities;

import android.content.Context;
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

import com.dm.apps.voicelockscreen.kk.EUGeneralHelper;
import com.dm.apps.voicelockscreen.kk.R;
import com.dm.apps.voicelockscreen.kk.customviews.PatternLockView;

public class InputPatternActivity extends AppCompatActivity {

    PatternLockView mPatternLockView;
    TextView textPassword;

    String Pinpassword;
    SharedPreferences.Editor editor;
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);

        sp = getApplicationContext().getSharedPreferences("voice_recognition_preference", Context.MODE_PRIVATE);
        editor = sp.edit();

        Window window = InputPatternActivity.this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // The light branch adds SYSTEM_UI_FLAG_LIGHT_STATUS_BAR so the status icons stay visible
        // on the white bar.
        if (sp.getBoolean("darkTheme", false)) {
            window.setStatusBarColor(getResources().getColor(R.color.blue_dark));
        } else {
            window.setStatusBarColor(getResources().getColor(R.color.white));
            final View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setThemePos();

        initDefine();

        // "setNEW" changes only the prompt text; the check below runs the same either way.
        boolean isNEW = getIntent().getBooleanExtra("setNEW", false);
        if (isNEW) {
            textPassword.setText("Enter Your Pattern");
        } else {
            textPassword.setText("Draw Your Pattern");
        }

        // Read once at creation; every drawn pattern is compared with this cached value.
        Pinpassword = getSharedPreferences("PATTERN", Context.MODE_PRIVATE).getString("password", "");
        Log.d("pass", "stored pattern loaded");
        mPatternLockView.setCallBack(password -> {
            SharedPreferences shp = getSharedPreferences("PREFSS", Context.MODE_PRIVATE);
            String RecoveryClickCheck = shp.getString("RecoveryClick", "");

            // A wrong pattern only shows a toast and leaves the screen open for another try.
            if (!password.string.equals(Pinpassword)) {
                Toast.makeText(InputPatternActivity.this, "Wrong Password", Toast.LENGTH_SHORT).show();
            } else {
                // The marker's presence decides whether a correct pattern leads to the recovery
                // question or to drawing a new pattern.
                if (RecoveryClickCheck.equals("RecoveryClick")) {
                    final Intent intent = new Intent(getApplicationContext(), SecurityQuestionActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent in = new Intent(getApplicationContext(), CreatePatternActivity.class);
                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in);
                    // finishAndRemoveTask runs only on Lollipop and above; on older versions this
                    // screen stays in the back stack after CreatePatternActivity opens.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        finishAndRemoveTask();
                    }
                }
            }
            return 0;
        });
    }

    private void initDefine() {
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());
        mPatternLockView = findViewById(R.id.lock_view_circle);
        textPassword = findViewById(R.id.textPassword);
    }

    /**
     * Public and called from onCreate; it must run before initDefine, because findViewById returns
     * nothing until a content view is set.
     */
    public void setThemePos() {
        if (sp.getBoolean("darkTheme", false)) {
            setContentView(R.layout.activity_pattern_password_dark);
        } else {
            setContentView(R.layout.activity_pattern_password_light);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the screen, and BackScreen then raises is_show_open_ad.
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
    }
}
