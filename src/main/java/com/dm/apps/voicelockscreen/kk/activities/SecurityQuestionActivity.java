/*
 * Lets the user choose a recovery question from a fixed list and type an answer. The "darkTheme"
 * flag in "voice_recognition_preference" selects the layout, the status bar colour and the spinner
 * item layout. Saving a non-empty answer writes it to "mypref", writes the voice password only
 * when one was passed in, and then finishes with a result. Choosing a question only shows it in a
 * toast. A banner ad is loaded into the ad container on every resume.
 */
package com.dm.apps.voicelockscreen.kk.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dm.apps.voicelockscreen.kk.EUGeneralHelper;
import com.dm.apps.voicelockscreen.kk.R;
import com.dm.apps.voicelockscreen.kk.appads.AdNetworkClass;

/**
 * Stores a recovery answer, and the voice password when one is passed in the "voicePWD" extra,
 * then returns RESULT_OK.
 */
public class SecurityQuestionActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    EditText editPassword;
    Spinner RecoveryPasscode;
    /**
     * Used both as the spinner's entries and as the lookup in onItemSelected, so the spinner
     * position indexes this array directly.
     */
    final String[] question = {"Where were you born?", "What is the name of your BFF?", "What is name of your first school?", "What was your childhood nickname?"};
    SharedPreferences sp;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = getApplicationContext().getSharedPreferences("voice_recognition_preference", MODE_PRIVATE);
        editor = sp.edit();
        Window window = this.getWindow();
        // Drawing the system bar backgrounds with translucent status cleared lets the
        // setStatusBarColor calls below apply.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        if (sp.getBoolean("darkTheme", false)) {
            setContentView(R.layout.activity_security_question_dark);
            window.setStatusBarColor(getResources().getColor(R.color.blue_dark));
        } else {
            setContentView(R.layout.activity_security_question_light);
            window.setStatusBarColor(getResources().getColor(R.color.white));
            // The light status bar flag makes the status icons dark so they stay visible on the
            // white bar.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Runs after setContentView because it looks up views in the inflated layout, and before
        // the adapter code because it assigns RecoveryPasscode.
        this.initDefine();

        if (sp.getBoolean("darkTheme", false)) {
            // The two branches differ only in the layout for the closed spinner; both use the same
            // dropdown item layout.
            ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.item_spinner, question);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            RecoveryPasscode.setAdapter(adapter);
        } else {
            ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.item_simple_spinner, question);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            RecoveryPasscode.setAdapter(adapter);
        }

    }

    private void initDefine() {
        editPassword = findViewById(R.id.editPassword);
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            onBackPressed();
        });

        findViewById(R.id.btn_save).setOnClickListener(view -> {
            String password = editPassword.getText().toString();
            // An empty answer shows a toast and keeps the activity open; an answer made only of
            // spaces is still saved, because TextUtils.isEmpty checks length only.
            if (!TextUtils.isEmpty(password)) {
                // Is null when the extra is absent; the stored voice password then stays.
                String voicePassword = getIntent().getStringExtra("voicePWD");

                SharedPreferences.Editor preference = getSharedPreferences("PASSWORDS", Context.MODE_PRIVATE).edit();
                if (voicePassword != null)
                    preference.putString("user_voice_password", voicePassword).apply();
                // The answer and "checkclick" go to the "mypref" preferences, separate from the
                // "PASSWORDS" file that holds the voice password.
                SharedPreferences sharedPreferences = getSharedPreferences("mypref", Context.MODE_PRIVATE);
                SharedPreferences.Editor myEdit = sharedPreferences.edit();
                myEdit.putInt("checkclick", 1);
                myEdit.apply();
                myEdit.putString("password", password);
                myEdit.apply();
                Intent returnIntent = new Intent();
                // The caller that started this activity for a result receives RESULT_OK with
                // "result" set to "result_ok".
                returnIntent.putExtra("result", "result_ok");
                setResult(RESULT_OK, returnIntent);
                finish();
            } else {
                Toast.makeText(this, "Enter a value", Toast.LENGTH_SHORT).show();
            }
        });


        RecoveryPasscode = findViewById(R.id.RecoveryPassword);
        RecoveryPasscode.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        Toast.makeText(this, question[pos], Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onResume() {
        super.onResume();
        AdMobConsent();
    }

    private void AdMobConsent() {
        LoadBannerAd();
    }

    private void LoadBannerAd() {
        RelativeLayout mBannerContainer = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(this, mBannerContainer);
    }


    @Override
    public void onBackPressed() {
        // Both the back icon and the system back press end here and close the activity without
        // saving, so no result is set and the caller gets RESULT_CANCELED.
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
    }
}
