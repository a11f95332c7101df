package com.dm.apps.voicelockscreen.kk.utility;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

// Singleton holding the listening state; hands out a fresh recognizer each time (LockScreenUI destroys it on screen off).
public class SpeechRecognizers {
    private static SpeechRecognizers instance;
    private boolean listening;

    public static SpeechRecognizers getInstance(Context context) {
        if (instance == null) {
            instance = new SpeechRecognizers();
        }
        return instance;
    }

    public SpeechRecognizer getSpeechRecognizer(Application application) {
        return SpeechRecognizer.createSpeechRecognizer(application);
    }

    public Intent getRecognizerIntent(Application application) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, application.getPackageName());
        // One result, the most likely one: the callers keep the first candidate.
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        return intent;
    }

    public boolean isListening() {
        return listening;
    }

    public void setListening(boolean listening) {
        this.listening = listening;
    }
}
