/*
 * Checks a newly drawn pattern against the one already stored under the "password" key of the
 * "PATTERN" preferences and reports the outcome with a toast. Before the views are built, the
 * "darkTheme" flag from "voice_recognition_preference" picks both the status-bar styling and the
 * layout. On a match, the activity writes the entered string back to the store and closes. On a
 * mismatch, it stays open for another try. Going back sets the shared flag
 * EUGeneralHelper.is_show_open_ad and finishes.
 */
package com.dm.apps.voicelockscreen.kk.activities;

import android.content.SharedPreferences;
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

public class ConfirmPatternActivity extends AppCompatActivity {

    PatternLockView mPatternLockView;
    TextView textPassword;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    String Pinpassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = getApplicationContext().getSharedPreferences("voice_recognition_preference", MODE_PRIVATE);
        editor = sp.edit();
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // In dark mode the status bar is blue. In light mode it is white, and the light-status-bar
        // flag switches the icons to dark so they stay visible on white.
        if (sp.getBoolean("darkTheme", false)) {
            window.setStatusBarColor(this.getResources().getColor(R.color.blue_dark));
        } else {
            window.setStatusBarColor(this.getResources().getColor(R.color.white));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // This call must come before initDefine, because findViewById only finds views once a
        // content view is set; swapping the order leaves textPassword null.
        setThemePos();
        initDefine();
        textPassword.setText("Confirm Password");
        // If no pattern has been stored yet, this is the empty string.
        Pinpassword = getSharedPreferences("PATTERN", MODE_PRIVATE).getString("password", "");
        Log.d("password", "stored pattern loaded");
        mPatternLockView.setCallBack(password -> {
            Log.e("TAG", "onCreate: pattern entered");
            // The stored value is compared after removing a leading "Password{ " and a trailing "
            // }", so a value saved in that wrapped form still matches its bare string. For
            // example, a stored "Password{ X }" is compared as "X".
            if (password.string.equals(Pinpassword.replace("Password{ ", "").replace(" }", ""))) {
                SharedPreferences.Editor mPrefsPrivateEditor = getSharedPreferences("PATTERN", MODE_PRIVATE).edit();
                // On a match, the bare entered string overwrites the stored value, so later checks
                // compare raw strings.
                mPrefsPrivateEditor.putString("password", password.string);
                mPrefsPrivateEditor.apply();
                Toast.makeText(ConfirmPatternActivity.this, "Successfully Change Pattern Lock!!!!", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(ConfirmPatternActivity.this, "Wrong Password", Toast.LENGTH_SHORT).show();
            }
            return 0;
        });
        mPatternLockView.setOnNodeTouchListener(node -> Log.d("str", "a node has touched!"));
    }

    /**
     * Both layouts chosen by setThemePos must contain these view ids.
     */
    private void initDefine() {
        textPassword = findViewById(R.id.textPassword);
        mPatternLockView = findViewById(R.id.lock_view_circle);
        findViewById(R.id.iv_back).setOnClickListener(view -> onBackPressed());
    }

    /**
     * Picks the dark or light layout from the same "darkTheme" flag that set the status bar.
     */
    public void setThemePos() {
        if (sp.getBoolean("darkTheme", false)){
            setContentView(R.layout.activity_pattern_password_dark);
        }
        else{
            setContentView(R.layout.activity_pattern_password_light);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    /**
     * Sets the global EUGeneralHelper flag before closing the screen.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
    }
}
