/*
 * Captures one spoken phrase through the shared SpeechRecognizers state. Tapping the mic starts
 * listening; the RecognitionListener callbacks then clear the listening flag and pass a usable top
 * result to onPhraseHeard, which stores it in voicePassword for confirm to forward. onPhraseHeard
 * is the hook subclasses override to intercept phrases. The recognizer is created per activity and
 * destroyed in onDestroy.
 */
package com.dm.apps.voicelockscreen.kk.activities;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dm.apps.voicelockscreen.kk.R;
import com.dm.apps.voicelockscreen.kk.utility.SpeechRecognizers;

import java.util.ArrayList;

/**
 * Records a new voice password with the SpeechRecognizer and shows it; confirm hands it to
 * SecurityQuestionActivity, which saves it. RESULT_OK, which SetupActivity counts as done on
 * request 800, is set only once SecurityQuestionActivity has returned RESULT_OK.
 */
public class SetNewVoicePwdActivity extends AppCompatActivity implements RecognitionListener {

    /**
     * This is the request code for the security-question step; onActivityResult must match it
     * before finishing.
     */
    static final int SECURITY_QUESTION_REQUEST_CODE = 801;
    SpeechRecognizers speechRecognizers;
    SpeechRecognizer speechRecognizer;
    TextView tv_voice_password;
    /**
     * Empty until a phrase is heard and reset on each mic tap, so confirm is refused while a new
     * attempt has produced nothing.
     */
    String voicePassword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The darkTheme preference, false by default, picks between the two layouts.
        setContentView(getSharedPreferences("voice_recognition_preference", MODE_PRIVATE).getBoolean("darkTheme", false)
                ? R.layout.activity_set_voice_password_dark : R.layout.activity_set_voice_password);
        tv_voice_password = findViewById(R.id.tv_voice_password);
        // SpeechRecognizers is a process singleton, so its listening flag is shared with any other
        // screen that uses it.
        speechRecognizers = SpeechRecognizers.getInstance(getApplication());
        // Each call creates a new recognizer, which this activity owns until onDestroy.
        speechRecognizer = speechRecognizers.getSpeechRecognizer(getApplication());
        speechRecognizer.setRecognitionListener(this);

        findViewById(R.id.iv_mic).setOnClickListener(v -> {
            // Taps are ignored while the shared flag marks a session as running, so startListening
            // is not called twice.
            if (speechRecognizers.isListening())
                return;
            // Cleared first so that a failed attempt leaves nothing to confirm.
            voicePassword = "";
            speechRecognizer.startListening(speechRecognizers.getRecognizerIntent(getApplication()));
            speechRecognizers.setListening(true);
            tv_voice_password.setText("Listening...");
        });
        findViewById(R.id.btn_confirm_voice_password).setOnClickListener(v -> {
            if (voicePassword.isEmpty()) {
                Toast.makeText(this, "Speak your voice password first", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(this, SecurityQuestionActivity.class);
            intent.putExtra("voicePWD", voicePassword);
            // The phrase travels as the voicePWD extra; this screen itself stores nothing.
            startActivityForResult(intent, SECURITY_QUESTION_REQUEST_CODE);
        });
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }

    /** Called with each accepted phrase; UpdateVoicePwdActivity checks the current one first. */
    protected void onPhraseHeard(String phrase) {
        voicePassword = phrase;
        tv_voice_password.setText(phrase);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as back, leaves this screen open with the phrase kept, so confirm
        // can be tapped again.
        if (requestCode == SECURITY_QUESTION_REQUEST_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onResults(Bundle results) {
        // Cleared before parsing, so a new tap works even if the results are empty.
        speechRecognizers.setListening(false);
        ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        String stringResult = "";
        if (matches != null && !matches.isEmpty()) {
            // The first, most likely, candidate is kept and the length checked as LockScreenUI does
            stringResult = matches.get(0) + "\n";
        }
        // The appended newline counts toward the length. An empty result has length 0 and is
        // rejected, and a single character "a" gives length 2 and is also rejected. "hi" gives
        // length 3, passes, and is handed on as "hi" after trim.
        if (stringResult.length() > 2)
            onPhraseHeard(stringResult.trim());
        else
            tv_voice_password.setText(R.string.error_no_match_set_voice_pass);
    }

    @Override
    public void onError(int error) {
        // Every recognizer error, such as no match or a timeout, ends listening and shows the same
        // message as an unusable result.
        speechRecognizers.setListening(false);
        tv_voice_password.setText(R.string.error_no_match_set_voice_pass);
    }

    @Override
    public void onEndOfSpeech() {
        // The flag is cleared already at the end of speech, before results or an error arrive.
        speechRecognizers.setListening(false);
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }

    @Override
    protected void onDestroy() {
        // Destroying the recognizer releases it, and resetting the shared flag keeps other screens
        // from seeing a stale listening state.
        speechRecognizer.destroy();
        speechRecognizers.setListening(false);
        super.onDestroy();
    }
}
