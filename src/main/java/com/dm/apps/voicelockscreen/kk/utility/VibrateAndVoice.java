/*
 * Static helpers gated by two flags in voice_recognition_preference, both on by default:
 * vibration_flag controls a 200 ms vibration and sound_flag controls speech. A single TextToSpeech
 * engine is created lazily and kept for the process, and ttsReady records whether its
 * initialisation succeeded.
 */
package com.dm.apps.voicelockscreen.kk.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;

// Feedback on the lock screen, following the sound and vibration settings of SettingActivity.
public class VibrateAndVoice {
    private static TextToSpeech textToSpeech;
    private static boolean ttsReady;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("voice_recognition_preference", Context.MODE_PRIVATE);
    }

    @SuppressWarnings("deprecation")
    public static void vibrate(Context context) {
        if (!prefs(context).getBoolean("vibration_flag", true)) {
            return;
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            return;
        }
        // VibrationEffect needs API 26; older levels use the deprecated millisecond overload with
        // the same 200 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(200);
        }
    }

    public static void invalidPassword(Context context) {
        speak(context, "Invalid password");
    }

    public static void passwordAccepted(Context context) {
        speak(context, "Password accepted");
    }

    private static void speak(Context context, String text) {
        if (!prefs(context).getBoolean("sound_flag", true)) {
            return;
        }
        if (textToSpeech == null) {
            // The first text is spoken once the engine is ready.
            textToSpeech = new TextToSpeech(context.getApplicationContext(), status -> {
                ttsReady = status == TextToSpeech.SUCCESS;
                if (ttsReady) {
                    textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "VibrateAndVoice");
                }
            });
        } else if (ttsReady) {
            // QUEUE_FLUSH cuts off any message still being spoken. While initialisation is
            // pending, or after it failed, texts are dropped, and a failed engine is never
            // recreated.
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "VibrateAndVoice");
        }
    }
}
