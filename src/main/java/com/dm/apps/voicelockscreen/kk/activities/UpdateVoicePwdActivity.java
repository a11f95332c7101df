/*
 * Two-stage variant of the recording screen. Phrases are first checked against user_voice_password
 * in the PASSWORDS preferences, and only after a match are later phrases passed to the parent,
 * which keeps the new one. The matched state lives only in this instance, so a recreated activity
 * starts the check again.
 */
package com.dm.apps.voicelockscreen.kk.activities;

import android.content.Context;
import android.os.Bundle;

import com.dm.apps.voicelockscreen.kk.utility.VibrateAndVoice;

/**
 * Changes the voice password: the current one must be spoken first (compared as LockScreenUI
 * does), then the SetNewVoicePwdActivity recording flow follows.
 */
public class UpdateVoicePwdActivity extends SetNewVoicePwdActivity {

    boolean oldPasswordMatched = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_voice_password.setText("Tap the mic and speak your current voice password");
    }

    @Override
    protected void onPhraseHeard(String phrase) {
        if (oldPasswordMatched) {
            super.onPhraseHeard(phrase);
            return;
        }
        String userOldPass = getSharedPreferences("PASSWORDS", Context.MODE_PRIVATE)
                .getString("user_voice_password", "");
        // The stored value is trimmed and compared ignoring case against the already-trimmed
        // phrase. For example, a stored "Open Sesame " matches a heard "open sesame". An empty or
        // missing stored password never matches.
        if (userOldPass != null && userOldPass.length() > 0 && userOldPass.trim().equalsIgnoreCase(phrase)) {
            oldPasswordMatched = true;
            tv_voice_password.setText("Matched. Now speak your new voice password");
        } else {
            // On a mismatch, feedback is spoken if sound is on, and voicePassword stays empty, so
            // confirm is refused.
            VibrateAndVoice.invalidPassword(this);
            tv_voice_password.setText("Voice password not matched");
        }
    }
}
