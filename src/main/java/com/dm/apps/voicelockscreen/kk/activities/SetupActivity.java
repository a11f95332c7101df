/*
 * Runs first-time setup in three steps: a saved voice password, a saved alternate PIN and the
 * draw-over-other-apps permission, each tracked by a boolean and a done marker. onCreate marks the
 * steps already satisfied, using the "PASSWORDS" preferences and an overlay check. Later,
 * onActivityResult and onRequestPermissionsResult mark steps as the launched screens return. Every
 * step change calls show_get_started_button_if_initialization_completed. That method reveals the
 * Get Started button once all three flags are true; the button opens StartActivity and closes
 * setup. The voice password screen is launched only once microphone permission is held.
 */
package com.dm.apps.voicelockscreen.kk.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.dm.apps.voicelockscreen.kk.AppConstants;
import com.dm.apps.voicelockscreen.kk.PermissionClass;
import com.dm.apps.voicelockscreen.kk.R;
import com.dm.apps.voicelockscreen.kk.fragments.DisabledMicDialogFragment;
import com.dm.apps.voicelockscreen.kk.utility.Permissions;

public class SetupActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = "InitialSetup";
    /**
     * These request codes tell results apart in onActivityResult, so they must differ from 777 and
     * from AppConstants.MANAGE_OVERLAY_REQUEST_CODE, which are checked earlier in the chain.
     */
    public static final int SET_VOICE_PASSWORD_REQUEST_CODE = 800;
    public static final int SET_PIN_PASSWORD_REQUEST_CODE = 900;

    ImageView anim_screen_overlay_permission_done, anim_set_alternate_pin_done, anim_set_voice_password_done;
    LinearLayout btn_enable_screen_overlay, btn_set_alternate_pin, btn_set_voice_pass;
    AppCompatButton btn_get_started;
    TextView txt_step_3;
    /**
     * All three must be true before Get Started appears; they start false and are only ever set to
     * true.
     */
    boolean is_alternate_pin_setup_completed = false, is_screen_overlay_permission_completed = false, is_voice_password_setup_completed = false;
    PermissionClass permissionClass = new PermissionClass(SetupActivity.this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        // Views must be bound first, because the checks below change the done markers and the
        // overlay row.
        this.initViews();
        String voice_password = getSharedPreferences("PASSWORDS", MODE_PRIVATE).getString("user_voice_password", "");
        // A stored voice password counts as done only when it is non-empty; the empty default
        // leaves the step open.
        if (voice_password != null && !voice_password.equalsIgnoreCase("") && voice_password.length() > 0) {
            anim_set_voice_password_done.setVisibility(View.VISIBLE);
            is_voice_password_setup_completed = true;
            show_get_started_button_if_initialization_completed();
        }
        String user_pin = getSharedPreferences("PASSWORDS", MODE_PRIVATE).getString("user_pin", "");
        // Same rule for the PIN: any non-empty stored value marks the step done.
        if (user_pin != null && !user_pin.equalsIgnoreCase("")) {
            anim_set_alternate_pin_done.setVisibility(View.VISIBLE);
            is_alternate_pin_setup_completed = true;
            show_get_started_button_if_initialization_completed();
        }

        // Below API 23 the overlay permission is granted at install time. The step is therefore
        // hidden, with INVISIBLE keeping its layout space, and counted as done.
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            if (btn_enable_screen_overlay.getVisibility() == View.VISIBLE) {
                btn_enable_screen_overlay.setVisibility(View.INVISIBLE);
            }
            is_screen_overlay_permission_completed = true;
            show_get_started_button_if_initialization_completed();
        } else if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                anim_screen_overlay_permission_done.setVisibility(View.VISIBLE);
                is_screen_overlay_permission_completed = true;
                show_get_started_button_if_initialization_completed();
            }
        }
    }

    public void initViews() {
        btn_enable_screen_overlay = this.findViewById(R.id.ll_enable_screen_overlay);
        txt_step_3 = this.findViewById(R.id.setup_txt_step_3);
        btn_set_alternate_pin = this.findViewById(R.id.ll_set_alternate_pin);
        btn_set_voice_pass = this.findViewById(R.id.ll_set_voice_password);
        btn_get_started = this.findViewById(R.id.btn_get_started);
        anim_set_voice_password_done = this.findViewById(R.id.anim_voice_password_done);
        anim_set_alternate_pin_done = this.findViewById(R.id.anim_set_pin_done);
        anim_screen_overlay_permission_done = this.findViewById(R.id.anim_screen_overlay_permission_done);
        // The Get Started button is not registered here; it receives this listener only when it is
        // revealed.
        btn_set_voice_pass.setOnClickListener(this);
        btn_set_alternate_pin.setOnClickListener(this);
        btn_enable_screen_overlay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_get_started) {
            Log.d(TAG, "Get started button clicked");
            startActivity(new Intent(SetupActivity.this, StartActivity.class));
            finish();

        } else if (id == R.id.ll_enable_screen_overlay) {
            Log.d(TAG, "Screen overlay clicked");
            // There is nothing to request below API 23, so the click is ignored.
            if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                return;
            }
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    // The package URI opens this app's own entry in the overlay permission
                    // settings, and the result returns under MANAGE_OVERLAY_REQUEST_CODE.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName()));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(intent, AppConstants.MANAGE_OVERLAY_REQUEST_CODE);
                    } else {
                        // No settings screen to open, ask the user to do it manually
                        Toast.makeText(this, "Enable \"DRAW OVER OTHER APPS\" from settings", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "You already have \"DRAW_OVER_OTHER_APPS\" Permission for this app", Toast.LENGTH_SHORT).show();
                }
            } else {
                Log.v("App", "OS Version Less than M");
            }

        } else if (id == R.id.ll_set_alternate_pin) {
            Log.d(TAG, "Set alternate pin clicked");
            Log.d(TAG, "Set alternate pin clicked");
            Intent new_pin_act_intent = new Intent(SetupActivity.this, SetNewPinActivity.class);
            startActivityForResult(new_pin_act_intent, SET_PIN_PASSWORD_REQUEST_CODE);

        } else if (id == R.id.ll_set_voice_password) {
            // Check permission of microphone
            Log.d(TAG, "Set voice password clicked");

            // With microphone permission the voice password screen opens at once; otherwise the
            // permission is requested through PermissionClass.
            if (PermissionClass.HasPermission()) {
                Intent newVoicePassIntent = new Intent(SetupActivity.this, SetNewVoicePwdActivity.class);
                startActivityForResult(newVoicePassIntent, SET_VOICE_PASSWORD_REQUEST_CODE);
            } else {
                PermissionClass.RequestPermissions();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, resultCode + " On Activity Result Request Code is - " + requestCode);
        // For request code 777 the microphone permission is checked again. If granted, the voice
        // password screen opens; if still missing, the disabled-mic dialog is shown.
        if (requestCode == 777) {
            if (Permissions.haveMicPermission(SetupActivity.this)) {
                Intent newVoicePassIntent = new Intent(SetupActivity.this, SetNewVoicePwdActivity.class);
                startActivityForResult(newVoicePassIntent, SET_VOICE_PASSWORD_REQUEST_CODE);
            } else {
                show_disabled_permission_dialog();
            }

        } else if (requestCode == SET_VOICE_PASSWORD_REQUEST_CODE) {   // On successfully storing new voice password
            // Only RESULT_OK marks the step; a cancelled screen leaves it open so the user can
            // retry.
            if (resultCode == Activity.RESULT_OK) {
                anim_set_voice_password_done.setVisibility(View.VISIBLE);
                is_voice_password_setup_completed = true;
                show_get_started_button_if_initialization_completed();
            }

        } else if (requestCode == SET_PIN_PASSWORD_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                anim_set_alternate_pin_done.setVisibility(View.VISIBLE);
                is_alternate_pin_setup_completed = true;
                show_get_started_button_if_initialization_completed();
            }

        } else if (requestCode == AppConstants.MANAGE_OVERLAY_REQUEST_CODE) { // on screen overlay permission
            // The permission state is checked directly rather than relying on resultCode.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    anim_screen_overlay_permission_done.setVisibility(View.VISIBLE);
                    is_screen_overlay_permission_completed = true;
                    show_get_started_button_if_initialization_completed();
                }
            }
        }
    }

    public boolean isInitialSetupCompleted() {
        // True only when all three steps are done; it changes no state, so it can be called at any
        // time.
        return is_voice_password_setup_completed && is_alternate_pin_setup_completed && is_screen_overlay_permission_completed;
    }

    public void show_get_started_button_if_initialization_completed() {
        // show get started button if setup completed
        Log.e(TAG, "show_get_started_button_if_initialization_completed: " +isInitialSetupCompleted());
        // The visibility test makes the reveal happen once: after the button becomes VISIBLE,
        // later calls change nothing. This relies on the layout starting the button INVISIBLE.
        if (isInitialSetupCompleted() && btn_get_started.getVisibility() == View.INVISIBLE) {
            btn_get_started.setVisibility(View.VISIBLE);
            btn_get_started.setOnClickListener(this);
        }
    }

    private void show_disabled_permission_dialog() {
        DisabledMicDialogFragment disabledMicDialogFragment = new DisabledMicDialogFragment();
        // Shown under the tag "disabled_mic_permission" through the support fragment manager.
        disabledMicDialogFragment.show(getSupportFragmentManager(), "disabled_mic_permission");

    }

    // Callback after mic permission dialog show
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Every permission result runs this check, whatever its requestCode. Granted opens the
        // voice password screen. If denied and no rationale is to be shown, PermissionClass opens
        // its settings dialog.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PermissionClass.HasPermission()) {
            Intent newVoicePassIntent = new Intent(SetupActivity.this, SetNewVoicePwdActivity.class);
            startActivityForResult(newVoicePassIntent, SET_VOICE_PASSWORD_REQUEST_CODE);
        } else {
            if (!PermissionClass.checkRequestPermissionRationale()) {
                PermissionClass.openSettingDialog();
            }
        }
    }
}
