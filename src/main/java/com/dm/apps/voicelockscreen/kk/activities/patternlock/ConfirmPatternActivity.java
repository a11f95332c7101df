/*
 * Asks the user to draw the pattern again and compares it with the one stored under "password" in
 * the "PATTERN" preferences, then shows a toast for either result. onCreate reads "darkTheme" from
 * the app preferences to pick the status bar colours and the layout, and then wires up the pattern
 * view's callback. The screen stays open after a match or a mismatch, and closes only through the
 * back icon or a back press.
 */
package com.dm.apps.voicelockscreen.kk.activities.patternlock;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dm.apps.voicelockscreen.kk.R;
import com.dm.apps.voicelockscreen.kk.customviews.PatternLockView;

public class ConfirmPatternActivity extends AppCompatActivity {
    /**
     * Read once in onCreate with an empty default, so with nothing saved only an empty drawn
     * string could match.
     */
    String Pinpassword;
    TextView textPassword;
    PatternLockView mPatternLockView;
    /**
     * Editor for the theme preferences. The pattern callback declares its own local editor for the
     * "PATTERN" file, which shadows this field.
     */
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
        // The dark theme gets the dark blue bar. The light theme gets a white bar plus the
        // light-status-bar flag, so the system icons draw dark and stay visible.
        if(sp.getBoolean("darkTheme",false)){
            window.setStatusBarColor(this.getResources().getColor(R.color.blue_dark));
        }else{
            window.setStatusBarColor(this.getResources().getColor(R.color.white));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // The layout must be inflated before initDefine looks up its views. setThemePos reads sp, so
        // sp has to be assigned first.
        setThemePos();
        initDefine();
        textPassword.setText("Confirm Password");

        Pinpassword = getSharedPreferences("PATTERN", MODE_PRIVATE).getString("password", "");
        Log.d("password", "stored pattern loaded");
        mPatternLockView.setCallBack((pattern) -> {
            Log.e("TAG", "onCreate: pattern entered");


            // Every "Password{ " and " }" substring is removed from the stored value before
            // comparing. For example, a stored "Password{ X }" is compared as "X", while a value
            // without the wrapper is compared unchanged.
            if (pattern.string.equals(Pinpassword.replace("Password{ ", "").replace(" }", ""))) {

                // On a match the drawn string is written back under the same key, so any wrapped
                // form is replaced by the bare string.
                SharedPreferences.Editor editor = getSharedPreferences("PATTERN", MODE_PRIVATE).edit();
                editor.putString("password", pattern.string);
                editor.apply();
                Toast.makeText(ConfirmPatternActivity.this, "Successfully Change Pattern Lock!!!!", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(ConfirmPatternActivity.this, "Wrong Password", Toast.LENGTH_SHORT).show();

            }

            // Both branches return 0 to the pattern view.
            return 0;


        });
        // Node touches are only logged.
        mPatternLockView.setOnNodeTouchListener((nodeId) -> Log.d("str", "a node has touched!"));

    }

    private void initDefine() {
        textPassword = findViewById(R.id.textPassword);
        mPatternLockView = findViewById(R.id.lock_view_circle);
        // Back button
        findViewById(R.id.iv_back).setOnClickListener(view -> onBackPressed());
    }

    public void setThemePos(){
        if(sp.getBoolean("darkTheme",false))
            setContentView(R.layout.activity_pattern_password_dark);
        else
            setContentView(R.layout.activity_pattern_password);
    }

    @Override
    public void onResume(){
        try {
            super.onResume();
        }catch (Exception e){
            e.toString();
        }
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();

        BackScreen();
    }
    private void BackScreen() {
        finish();
    }
}
