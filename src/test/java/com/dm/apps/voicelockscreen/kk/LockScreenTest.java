package com.dm.apps.voicelockscreen.kk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dm.apps.voicelockscreen.kk.activities.SecurityQuestionActivity;
import com.dm.apps.voicelockscreen.kk.activities.StartActivity;
import com.dm.apps.voicelockscreen.kk.receiver.ScreenOnOffReceiverListener;
import com.dm.apps.voicelockscreen.kk.utility.LockScreenService;
import com.dm.apps.voicelockscreen.kk.utility.SpeechRecognizers;
import com.github.angads25.toggle.widget.LabeledSwitch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The lock service switch, the lock screen and its ways to unlock, with their rules. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        // The recogniser's listening state is static and outlives earlier tests.
        SpeechRecognizers.getInstance(app).setListening(false);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        // The lock screen's clock Timer runs on while its view is shown; a lock view left attached
        // would let it schedule traversals on the main looper of later tests and stall their messages.
        for (View view : windowViews()) {
            app.getSystemService(WindowManager.class).removeViewImmediate(view);
        }
    }

    // Without the overlay permission the dialog: Cancel = switch off; Continue, granted = on, flag and service; off = stopped
    @Test
    public void lockServiceSwitch() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_IMAGES);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        LabeledSwitch toggle = activity.findViewById(R.id.switch_on_off);

        toggle.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_overlay_btn_cancel).performClick();
        assertFalse(toggle.isOn());
        assertFalse(serviceFlag());
        assertNull(shadowOf(app).getNextStartedService());

        SetupAndPasswordsTest.addOverlaySettingsScreen(app);
        toggle.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_overlay_btn_continue).performClick();
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(toggle.isOn());
        assertTrue(serviceFlag());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LockScreenService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(LockScreenService.class, started).create().startCommand(0, 1);
        assertTrue(screenReceiverRegistered());

        toggle.performClick();
        assertFalse(serviceFlag());
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    // No overlay, no view; with it the themed lock view with the clock; screen off stops listening
    @Test
    public void lockScreenAppears() {
        app.getSharedPreferences("PREFS", 0).edit().putInt("Theme", 3).commit();
        app.getSharedPreferences("voice_recognition_preference", 0).edit().putBoolean("voice_lock_date_time", true).commit();
        assertNull(screenOn(false));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));

        ViewGroup lock = screenOn(true);
        assertEquals(0xFFAED581, ((ColorDrawable) lock.getBackground()).getColor());
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // one result, so the candidate the lock screen keeps is the most likely one
        assertEquals(1, shadowOf(recognizer).getLastRecognizerIntent().getIntExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 0));
        // The clock is set from a java.util.Timer thread: wait for its first post.
        TextView time = lock.findViewById(R.id.tv_time);
        for (int i = 0; i < 50 && time.getText().length() == 0; i++) {
            ((ShadowPausedLooper) Shadow.extract(Looper.getMainLooper())).poll(100);
            idle();
        }
        assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertTrue(shadowOf(recognizer).isDestroyed());
    }

    // Another phrase is refused (vibrate), the stored password in another case with spaces unlocks, as the
    // most likely of several candidates; shown again, the lock screen keeps one clock
    @Test
    public void unlockByVoice() throws InterruptedException {
        saveVoiceAndAnswer("open sesame", "paris");
        ViewGroup lock = screenOn(true);
        idleFor(1000);

        speak("close it");
        assertTrue(vibrating());
        assertTrue(windowViews().contains(lock));

        idleFor(1000);
        speak("  OPEN Sesame ", "open sesame me");
        assertTrue(vibrating());
        assertFalse(windowViews().contains(lock));

        long clocks = clockThreads();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        screenOn(true);
        for (int i = 0; i < 50 && clockThreads() > clocks; i++) {
            Thread.sleep(20);
        }
        assertTrue(clockThreads() <= clocks);
    }

    // Voice rules: a one-letter result is not refused; with no stored password an empty result unlocks nothing
    @Test
    public void voiceRules() {
        app.getSharedPreferences("PASSWORDS", 0).edit().putString("user_voice_password", "open sesame").commit();
        ViewGroup lock = screenOn(true);
        idleFor(1000);
        speak("a");
        assertFalse(vibrating());

        app.getSharedPreferences("PASSWORDS", 0).edit().putString("user_voice_password", "").commit();
        speak("");
        assertTrue(windowViews().contains(lock));
    }

    // The key icon opens the PIN view; the stored PIN unlocks; a wrong one clears the field, "INVALID PIN"
    @Test
    public void unlockByPin() {
        // Frames, which start the shake and its hint, come only as the clock moves
        ShadowChoreographer.setPaused(true);
        app.getSharedPreferences("PASSWORDS", 0).edit().putString("user_pin", "2580").commit();
        for (String digits : new String[]{"2580", "1111"}) {
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            ViewGroup lock = screenOn(true);
            lock.findViewById(R.id.switch_to_key).performClick();
            idleFor(50);
            View pin = lock.findViewById(R.id.root_layout_enter_pincode);
            for (char c : digits.toCharArray()) {
                pin.findViewWithTag("ll_" + c).performClick();
            }
            idleFor(50);
            assertEquals(digits, digits.equals("1111"), windowViews().contains(lock));
            if (digits.equals("1111")) {
                assertEquals("", ((EditText) pin.findViewById(R.id.et_password)).getText().toString());
                assertEquals("INVALID PIN", ((TextView) pin.findViewWithTag("tv_hint")).getText().toString());
            }
        }
    }

    // The pattern icon only with a stored pattern; wrong pattern; right one with the recovery flag; right one
    @Test
    public void unlockByPattern() {
        assertEquals(View.GONE, screenOn(true).findViewById(R.id.switch_to_pattern).getVisibility());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));

        app.getSharedPreferences("PATTERN", 0).edit().putString("password", "1235").commit();
        app.getSharedPreferences("PREFSS", 0).edit().putString("RecoveryClick", "RecoveryClick").commit();
        ViewGroup lock = screenOn(true);
        View icon = lock.findViewById(R.id.switch_to_pattern);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        idle();
        View pattern = lock.findViewById(R.id.lock_view_circle);
        TextView text = lock.findViewById(R.id.textPassword);

        draw(pattern, "1236");
        assertEquals("Wrong Pattern! Try Again...", text.getText().toString());
        draw(pattern, "1235");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SecurityQuestionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(windowViews().contains(lock));

        app.getSharedPreferences("PREFSS", 0).edit().clear().commit();
        icon.performClick();
        idle();
        draw(pattern, "1235");
        idle();
        assertFalse(windowViews().contains(lock));
    }

    // The current time unlocks as HHmm and as hhmm; other digits: the wrong-PIN text and a shake
    @Test
    public void unlockByCurrentTime() {
        // A zone where it is evening, so that the 12 h and 24 h forms differ
        int utcHour = (int) (System.currentTimeMillis() / 3600000 % 24);
        TimeZone.setDefault(new SimpleTimeZone((18 - utcHour) * 3600000, "test"));
        app.getSharedPreferences("CurrentTime", 0).edit().putString("24Format", "1800").commit();
        for (String format : new String[]{"HHmm", "hhmm"}) {
            ViewGroup lock = screenOn(true);
            View icon = lock.findViewById(R.id.switch_to_current);
            assertEquals(View.VISIBLE, icon.getVisibility());
            icon.performClick();
            idle();
            View keys = lock.findViewById(R.id.pin_lock_view);
            if (format.equals("hhmm")) {
                // Animator frames come only as the clock moves
                ShadowChoreographer.setPaused(true);
                type(keys, "9999");
                assertEquals(app.getString(R.string.pin_lock_wrong_pin), ((TextView) lock.findViewById(R.id.textView)).getText());
                idleFor(100);
                assertTrue(keys.getTranslationX() != 0);
                assertTrue(windowViews().contains(lock));
            }
            type(keys, new SimpleDateFormat(format, Locale.getDefault()).format(new Date()));
            idle();
            assertFalse(format, windowViews().contains(lock));
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            idle();
        }
    }

    // "forgot" opens the recovery view, over the current-time view too; with no answer saved an empty
    // one unlocks nothing; another answer: "No Match Found"; the stored one unlocks
    @Test
    public void forgotPassword() {
        ViewGroup lock = screenOn(true);
        lock.findViewById(R.id.switch_to_current).performClick();
        idle();
        lock.findViewById(R.id.ForgetPassword).performClick();
        idle();
        EditText answer = lock.findViewById(R.id.editPassword);
        lock.findViewById(R.id.btn_save).performClick();
        assertTrue(windowViews().contains(lock));
        assertEquals("No Match Found", ((TextView) lock.findViewById(R.id.tv_error)).getText().toString());

        saveVoiceAndAnswer("open sesame", "paris");

        answer.setText("london");
        lock.findViewById(R.id.btn_save).performClick();
        assertEquals("No Match Found", ((TextView) lock.findViewById(R.id.tv_error)).getText().toString());
        assertTrue(windowViews().contains(lock));

        answer.setText("paris");
        lock.findViewById(R.id.btn_save).performClick();
        idle();
        assertFalse(windowViews().contains(lock));
    }

    // Saves the voice password and the recovery answer as the setup does, through SecurityQuestionActivity
    private void saveVoiceAndAnswer(String voice, String answer) {
        Intent intent = new Intent(app, SecurityQuestionActivity.class).putExtra("voicePWD", voice);
        SecurityQuestionActivity activity = Robolectric.buildActivity(SecurityQuestionActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.editPassword)).setText(answer);
        activity.findViewById(R.id.btn_save).performClick();
        idle();
    }

    // Starts the lock service (once) as the switch does, turns the screen on and returns the lock view shown
    private ViewGroup screenOn(boolean overlay) {
        ShadowSettings.setCanDrawOverlays(overlay);
        if (!screenReceiverRegistered()) {
            Robolectric.buildService(LockScreenService.class, new Intent(app, LockScreenService.class)).create().startCommand(0, 1);
        }
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        for (View view : windowViews()) {
            if (view.findViewById(R.id.root_layout_lock_screen) != null) {
                return (ViewGroup) view;
            }
        }
        return null;
    }

    private List<View> windowViews() {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    private boolean screenReceiverRegistered() {
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof ScreenOnOffReceiverListener
                    && wrapper.intentFilter.hasAction(Intent.ACTION_SCREEN_ON)) {
                return true;
            }
        }
        return false;
    }

    private boolean serviceFlag() {
        return PreferenceManager.getDefaultSharedPreferences(app).getBoolean("lock_service_key", false);
    }

    private boolean vibrating() {
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    // Delivers the recogniser's candidates, the most likely first
    private void speak(String... phrases) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(phrases)));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        idle();
    }

    // The live java.util.Timer threads, such as the lock screen's clock
    private static long clockThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    private static void type(View keys, String digits) {
        for (char c : digits.toCharArray()) {
            keys.findViewWithTag(String.valueOf(c)).performClick();
        }
    }

    // Drags a finger over the given nodes (1..9, row by row) of the real pattern view
    private static void draw(View view, String nodes) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < nodes.length(); i++) {
            int id = nodes.charAt(i) - '1';
            float x = (id % 3 + 0.5f) * view.getWidth() / 3f, y = (id / 3 + 0.5f) * view.getHeight() / 3f;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == nodes.length() - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // In 10 ms steps, so that chained frames run
    private static void idleFor(long millis) {
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
