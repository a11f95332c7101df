/*
 * Robolectric tests that drive the app's launch, first-run setup and password screens through
 * their real views, then check SharedPreferences files, started intents, toasts and result codes.
 * Each test gets an intent from launch or tileIntent, builds the target screen with open or start
 * from that intent's component, and feeds it input with click, speak, pin, draw or answer, each of
 * which then advances the main looper. When one screen started another for a result, returnResult
 * hands the finished callee's result back to the caller. The application and the splash controller
 * that launch sets are shared across the helpers, so a test must call launch before it uses
 * splash.
 */
package com.dm.apps.voicelockscreen.kk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.dm.apps.voicelockscreen.kk.activities.ConfirmPatternActivity;
import com.dm.apps.voicelockscreen.kk.activities.CreatePatternActivity;
import com.dm.apps.voicelockscreen.kk.activities.CurrentTimeActivity;
import com.dm.apps.voicelockscreen.kk.activities.HomeActivity;
import com.dm.apps.voicelockscreen.kk.activities.InputPatternActivity;
import com.dm.apps.voicelockscreen.kk.activities.SecurityQuestionActivity;
import com.dm.apps.voicelockscreen.kk.activities.SetNewPinActivity;
import com.dm.apps.voicelockscreen.kk.activities.SetNewVoicePwdActivity;
import com.dm.apps.voicelockscreen.kk.activities.SetupActivity;
import com.dm.apps.voicelockscreen.kk.fragments.DisabledMicDialogFragment;
import com.dm.apps.voicelockscreen.kk.activities.StartActivity;
import com.dm.apps.voicelockscreen.kk.activities.UpdatePinActivity;
import com.dm.apps.voicelockscreen.kk.activities.UpdateVoicePwdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/** Start, first-run setup, and the password screens. */
@RunWith(RobolectricTestRunner.class)
public class SetupAndPasswordsTest {

    /**
     * The Robolectric application, used for preference files, permission and package-manager
     * shadows, and the launch intent.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by launch and kept so that a test can destroy the splash screen afterwards and check
     * what it released.
     */
    private ActivityController<? extends Activity> splash;

    // A Play user online goes through consent and the interstitial (shown, dismissed), then (first run)
    // SetupActivity, well before the 15 s fallback.
    @Test
    public void startApp_playUserOnline_consentThenSetup() throws Exception {
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        // Cleared first so the assertion below proves that the interstitial was closed during this
        // launch.
        EUGeneralHelper.is_ad_closed = false;
        LaunchApp.createProviders(app);
        // Ten one-second steps are enough because the consent path is expected to finish well
        // before the 15 s fallback.
        Intent next = launch(10);
        assertEquals(SetupActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(EUGeneralHelper.is_ad_closed);
        assertTrue(prefs("FastSave").contains("EEA_USER"));
        // getBoolean is given a default of true here, so this check only passes when a false value
        // was actually stored.
        assertFalse(prefs("FastSave").getBoolean("EEA_USER", true));
    }

    // Splash routing on initialization_success; offline: no consent, no ads, straight on (12 s). Its wake lock
    // goes with it.
    @Test
    public void splashRouting_initializedAndOffline_straightToStart() {
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        // A null active network makes the device look offline, so no consent or ads are expected.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        prefs("INITIALIZE").edit().putBoolean("initialization_success", true).commit();
        // Thirteen seconds goes past the 12 s wait the test comment gives for the offline route.
        Intent next = launch(13);
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        // This masks out a single flag bit. Any non-zero result means the splash cleared the task
        // on its way out.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // No EEA_USER key means the consent step never ran.
        assertFalse(prefs("FastSave").contains("EEA_USER"));
        // getLatestWakeLock is the most recently created lock, which is taken to be the splash's
        // own. It must be held while the splash lives and released once it is destroyed.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        splash.destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    // Voice password, PIN and overlay permission; then "Get Started" opens StartActivity.
    @Test
    public void firstRunSetup_threeSteps_thenGetStarted() {
        // Both permissions are granted up front so that setup goes straight to each screen instead
        // of asking; the sdk 35 test covers the asking path.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_IMAGES);
        Activity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        // Captured once, so its visibility can be checked after each step.
        View getStarted = setup.findViewById(R.id.btn_get_started);

        click(setup, R.id.ll_set_voice_password);
        // This call removes the entry it returns, so the next call sees the following started
        // activity.
        ShadowActivity.IntentForResult voiceStart = shadowOf(setup).getNextStartedActivityForResult();
        Activity voice = open(voiceStart.intent);
        assertTrue(voice instanceof SetNewVoicePwdActivity);
        // Leaving without saving still finishes the screen, so its result can be handed back
        // below.
        click(voice, R.id.iv_back); // backing out without saving does not tick step 1
        returnResult(setup, voiceStart.intent, voice);
        assertNotEquals(View.VISIBLE, setup.findViewById(R.id.anim_voice_password_done).getVisibility());
        // The same intent builds a new instance, so the second attempt starts clean.
        voice = open(voiceStart.intent);
        speak(voice, "Open Sesame");
        click(voice, R.id.btn_confirm_voice_password);
        ShadowActivity.IntentForResult questionStart = shadowOf(voice).getNextStartedActivityForResult();
        Activity question = open(questionStart.intent);
        answer(question, "Paris");
        // Checked only after the recovery answer has been saved.
        assertEquals("Open Sesame", prefs("PASSWORDS").getString("user_voice_password", null));
        // Results flow back in reverse order: first from the question to the voice screen, then
        // from the voice screen to setup.
        returnResult(voice, questionStart.intent, question);
        returnResult(setup, voiceStart.intent, voice);

        click(setup, R.id.ll_set_alternate_pin);
        ShadowActivity.IntentForResult pinStart = shadowOf(setup).getNextStartedActivityForResult();
        Activity pin = open(pinStart.intent);
        assertTrue(pin instanceof SetNewPinActivity);
        // SetNewPinActivity hosts the PIN pages defined inside UpdatePinActivity, so the same page
        // classes are used to find them.
        pin(pin, UpdatePinActivity.SetAlternatePINFragment.class, "2468");
        pin(pin, UpdatePinActivity.ConfirmAlternatePINFragment.class, "2468");
        assertEquals("2468", prefs("PASSWORDS").getString("user_pin", null));
        returnResult(setup, pinStart.intent, pin);
        // After two of the three steps, the button must still be hidden.
        assertEquals(View.INVISIBLE, getStarted.getVisibility());

        // Without a registered handler, the overlay intent would resolve to nothing here.
        addOverlaySettingsScreen(app);
        click(setup, R.id.ll_enable_screen_overlay);
        ShadowActivity.IntentForResult overlayStart = shadowOf(setup).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlayStart.intent.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // The result comes back as cancelled, so the step must be ticked from canDrawOverlays
        // rather than from the result code.
        shadowOf(setup).receiveResult(overlayStart.intent, Activity.RESULT_CANCELED, null);

        assertEquals(View.VISIBLE, getStarted.getVisibility());
        getStarted.performClick();
        assertEquals(StartActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
    }

    // Setup with the permissions refused, on SDK 33+: PermissionClass asks READ_MEDIA_IMAGES + RECORD_AUDIO; denied: the settings dialog, then the disabled-mic dialog.
    @Test
    @Config(sdk = 35)
    public void setupWithoutMic_asksThenSettingsThenDisabledMicDialog() {
        // Built with no permissions granted.
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        // Only RECORD_AUDIO is granted, yet both permissions are expected in the request.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(setup, R.id.ll_set_voice_password);
        ShadowActivity.PermissionsRequest asked = shadowOf(setup).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.RECORD_AUDIO}, asked.requestedPermissions);

        // These are PERMISSION_DENIED for the first entry (READ_MEDIA_IMAGES) and
        // PERMISSION_GRANTED for the second, which is enough to bring up the settings dialog.
        setup.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, 0});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_conform_btn_yes).performClick();
        Intent settings = shadowOf(setup).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // back from the settings page with the microphone off: the disabled-mic dialog
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf(setup).receiveResult(settings, Activity.RESULT_CANCELED, null);
        // Runs the posted fragment transaction, so the dialog fragment can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(setup.getSupportFragmentManager().findFragmentByTag("disabled_mic_permission") instanceof DisabledMicDialogFragment);

        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.RECORD_AUDIO);
        // The earlier request is replayed with both entries granted, and this time the voice
        // password screen opens.
        setup.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        assertEquals(SetNewVoicePwdActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
    }

    // The current voice password must be spoken before a new one is recorded and saved.
    @Test
    public void changeVoicePassword_afterCurrentOneMatched() {
        // Stored in lower case, while the right attempt below is spoken with capitals and outer
        // spaces. The match is therefore expected to ignore both.
        prefs("PASSWORDS").edit().putString("user_voice_password", "open sesame").commit();
        Activity update = open(tileIntent(R.id.ll_set_lock));
        assertTrue(update instanceof UpdateVoicePwdActivity);
        speak(update, "hello world");
        click(update, R.id.btn_confirm_voice_password);
        // A wrong phrase starts nothing.
        assertNull(shadowOf(update).getNextStartedActivity());

        // The first phrase matches the current password. The second is recorded on the same screen
        // as the new one.
        speak(update, " Open Sesame ");
        speak(update, "new words");
        click(update, R.id.btn_confirm_voice_password);
        // The new phrase is only checked after the recovery question has been answered.
        answer(open(shadowOf(update).getNextStartedActivity()), "Paris");
        assertEquals("new words", prefs("PASSWORDS").getString("user_voice_password", null));
    }

    // Old PIN, new PIN, confirm: user_pin saved, RESULT_OK.
    @Test
    public void changePin_oldNewConfirm_saved() {
        prefs("PASSWORDS").edit().putString("user_pin", "1234").commit();
        Activity update = open(tileIntent(R.id.ll_pin_lock));
        assertTrue(update instanceof UpdatePinActivity);
        // The pages are used in order: old PIN, new PIN, confirm.
        pin(update, UpdatePinActivity.ConfirmOLDAlternatePINFragment.class, "1234");
        pin(update, UpdatePinActivity.SetAlternatePINFragment.class, "5678");
        pin(update, UpdatePinActivity.ConfirmAlternatePINFragment.class, "5678");
        assertEquals("5678", prefs("PASSWORDS").getString("user_pin", null));
        assertEquals("Successfully Change Pin!!!!", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
        assertTrue(update.isFinishing());
    }

    // PIN rules: the old PIN, at least 4 digits, confirm against temp_pin.
    @Test
    public void pinRules_oldPinLengthAndConfirm() {
        prefs("PASSWORDS").edit().putString("user_pin", "1234").commit();
        Activity update = Robolectric.buildActivity(UpdatePinActivity.class).setup().get();
        Fragment old = fragment(update, UpdatePinActivity.ConfirmOLDAlternatePINFragment.class);
        // With the choreographer paused, animation frames run only as idle advances the clock.
        ShadowChoreographer.setPaused(true); // frames only as the clock moves, so the shake is seen
        pin(update, old.getClass(), "1235");
        // A wrong old PIN empties the field, shows the hint text and leaves the pager on page 0.
        assertEquals("", ((TextView) old.getView().findViewById(R.id.et_password)).getText().toString());
        assertEquals("INVALID PIN", ((TextView) old.getView().findViewWithTag("tv_hint")).getText().toString());
        assertEquals(0, pager(update));
        // 25 steps of 20 ms give 500 ms of frames, which is long enough for the shake to finish
        // and the keypad to respond again.
        for (int frame = 0; frame < 25; frame++) {
            idle(Duration.ofMillis(20)); // the shake ends, the keypad answers again
        }

        pin(update, old.getClass(), "1234");
        // Three digits are refused, so the pager stays on page 1 and does not move on to confirm.
        pin(update, UpdatePinActivity.SetAlternatePINFragment.class, "567");
        assertEquals(1, pager(update));
        // The rejected "567" stays in the field. Adding "89" gives "56789", but the field keeps
        // only four digits, so "5678" is saved as temp_pin.
        pin(update, UpdatePinActivity.SetAlternatePINFragment.class, "89"); // the field holds four digits
        assertEquals("5678", prefs("PASSWORDS").getString("temp_pin", null));
        // "5679" does not match temp_pin: a toast is shown, user_pin keeps its old value and the
        // screen stays open.
        pin(update, UpdatePinActivity.ConfirmAlternatePINFragment.class, "5679");
        assertEquals("PIN doest not match", ShadowToast.getTextOfLatestToast());
        assertEquals("1234", prefs("PASSWORDS").getString("user_pin", null));
        assertFalse(update.isFinishing());
    }

    // None stored: create, then confirm; one stored: draw it first, then create. The pattern is never logged.
    @Test
    public void setOrChangePattern_fromHomeTile() {
        // With no pattern stored, the tile opens the create screen.
        Activity create = open(tileIntent(R.id.ll_pattern));
        assertTrue(create instanceof CreatePatternActivity);
        draw(create, "1235");
        Activity confirm = open(shadowOf(create).getNextStartedActivity());
        assertTrue(confirm instanceof ConfirmPatternActivity);
        // A confirm drawing that differs from the created one is refused with a toast.
        draw(confirm, "1236");
        assertEquals("Wrong Password", ShadowToast.getTextOfLatestToast());
        draw(confirm, "1235");
        assertEquals("Successfully Change Pattern Lock!!!!", ShadowToast.getTextOfLatestToast());
        assertEquals("1235", prefs("PATTERN").getString("password", null));

        // Once a pattern is stored, the same tile first asks for it to be drawn.
        Activity input = open(tileIntent(R.id.ll_pattern));
        assertTrue(input instanceof InputPatternActivity);
        draw(input, "1256");
        assertEquals("Wrong Password", ShadowToast.getTextOfLatestToast());
        // A wrong drawing starts nothing.
        assertNull(shadowOf(input).getNextStartedActivity());
        draw(input, "1235");
        assertEquals(CreatePatternActivity.class.getName(), shadowOf(input).getNextStartedActivity().getComponent().getClassName());
        assertNotLogged("1235");
    }

    // Pattern check: both confirm screens accept a stored value in the wrapped "Password{ ... }" form.
    @Test
    public void patternCheck_confirmAcceptsWrappedForm() {
        // The same check is run on both confirm screens.
        for (Class<? extends Activity> type : Arrays.asList(ConfirmPatternActivity.class,
                com.dm.apps.voicelockscreen.kk.activities.patternlock.ConfirmPatternActivity.class)) {
            // Reset on every pass, because the previous pass rewrote the value in plain form.
            prefs("PATTERN").edit().putString("password", "Password{ 1478 }").commit();
            Activity confirm = Robolectric.buildActivity(type).setup().get();
            draw(confirm, "1478");
            assertEquals("Successfully Change Pattern Lock!!!!", ShadowToast.getTextOfLatestToast());
            // After a successful check, the stored value is left in plain digits without the
            // wrapper.
            assertEquals("1478", prefs("PATTERN").getString("password", null));
        }
    }

    // The time is the password (24 h and 12 h); Okay keeps it, Cancel and back clear it.
    @Test
    public void currentTimePassword_okayKeeps_cancelAndBackClear() {
        // The system 12/24 setting decides which preference key and which time format are used.
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
        // Captured before the screen opens. The minute may roll over while it opens, so the check
        // below accepts either the earlier or the later time.
        String before = new SimpleDateFormat("HHmm").format(new Date());
        Activity time = open(tileIntent(R.id.ll_current_lock));
        assertTrue(time instanceof CurrentTimeActivity);
        String stored = prefs("CurrentTime").getString("24Format", null);
        assertTrue(stored.equals(before) || stored.equals(new SimpleDateFormat("HHmm").format(new Date())));
        assertEquals("Your Password is : " + stored, ((TextView) time.findViewById(R.id.tv_pass)).getText().toString());
        click(time, R.id.btn_okay);
        // Okay leaves the stored time in place.
        assertEquals(stored, prefs("CurrentTime").getString("24Format", null));

        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
        before = new SimpleDateFormat("hhmm").format(new Date());
        time = Robolectric.buildActivity(CurrentTimeActivity.class).setup().get();
        stored = prefs("CurrentTime").getString("12Format", null);
        assertTrue(stored.equals(before) || stored.equals(new SimpleDateFormat("hhmm").format(new Date())));
        click(time, R.id.btn_cancel);
        // Cancel empties the whole CurrentTime file, not just one key.
        assertTrue(prefs("CurrentTime").getAll().isEmpty());

        time = Robolectric.buildActivity(CurrentTimeActivity.class).setup().get();
        // A new screen writes the time again, so the back check starts from a non-empty file.
        assertFalse(prefs("CurrentTime").getAll().isEmpty());
        time.onBackPressed();
        assertTrue(prefs("CurrentTime").getAll().isEmpty());
    }

    // An empty answer is refused; an answer is saved in mypref with RESULT_OK; the recovery flag is set; the voice password stays.
    @Test
    public void recoveryQuestion_savedAndFlagSet_emptyRefused() {
        prefs("PASSWORDS").edit().putString("user_voice_password", "open sesame").commit();
        Activity question = open(tileIntent(R.id.ll_set_que));
        assertTrue(question instanceof SecurityQuestionActivity);
        // Just opening the question from its tile sets this recovery flag.
        assertEquals("RecoveryClick", prefs("PREFSS").getString("RecoveryClick", null));
        // Saving with an empty field is refused, and nothing is written to mypref.
        click(question, R.id.btn_save);
        assertEquals("Enter a value", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs("mypref").contains("password"));
        assertFalse(question.isFinishing());
        answer(question, "Paris");
        assertEquals("Paris", prefs("mypref").getString("password", null));
        assertEquals(Activity.RESULT_OK, shadowOf(question).getResultCode());
        assertEquals("open sesame", prefs("PASSWORDS").getString("user_voice_password", null));
    }

    // The second-version pattern screens started by intent; the pattern is never logged.
    @Test
    public void secondVersionPatternScreens() {
        // This create screen stores the pattern right after it is drawn and then starts its
        // confirm screen.
        Activity create = Robolectric.buildActivity(com.dm.apps.voicelockscreen.kk.activities.patternlock.CreatePatternActivity.class).setup().get();
        draw(create, "159");
        assertEquals("159", prefs("PATTERN").getString("password", null));
        Activity confirm = open(shadowOf(create).getNextStartedActivity());
        assertTrue(confirm instanceof com.dm.apps.voicelockscreen.kk.activities.patternlock.ConfirmPatternActivity);
        draw(confirm, "157");
        assertEquals("Wrong Password", ShadowToast.getTextOfLatestToast());

        Class<? extends Activity> inputType = com.dm.apps.voicelockscreen.kk.activities.patternlock.InputPatternActivity.class;
        Activity input = Robolectric.buildActivity(inputType).setup().get();
        draw(input, "153");
        assertEquals("Wrong Password", ShadowToast.getTextOfLatestToast());
        draw(input, "159");
        assertEquals(com.dm.apps.voicelockscreen.kk.activities.patternlock.CreatePatternActivity.class.getName(),
                shadowOf(input).getNextStartedActivity().getComponent().getClassName());

        // With the recovery flag set, a correct drawing leads to the security question instead of
        // the create screen.
        prefs("PREFSS").edit().putString("RecoveryClick", "RecoveryClick").commit();
        input = Robolectric.buildActivity(inputType).setup().get();
        draw(input, "159");
        assertEquals(SecurityQuestionActivity.class.getName(), shadowOf(input).getNextStartedActivity().getComponent().getClassName());
        assertNotLogged("159");
    }

    /**
     * Goes through every captured log item. The failure message shows the tag and text of the line
     * that leaked the secret.
     */
    private static void assertNotLogged(String secret) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.tag + ": " + item.msg, item.msg.contains(secret));
        }
    }

    // A settings screen that answers the overlay-permission intent, as a device has (Robolectric has none).
    static void addOverlaySettingsScreen(Application app) {
        // Uses the same action and package URI the setup screen is expected to send, so the
        // package manager resolves it to the entry below.
        Intent overlay = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + app.getPackageName()));
        ResolveInfo settingsScreen = new ResolveInfo();
        settingsScreen.activityInfo = new ActivityInfo();
        // Any package and class name will do; only the presence of a match matters.
        settingsScreen.activityInfo.packageName = "com.android.settings";
        settingsScreen.activityInfo.name = "OverlaySettings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(overlay, settingsScreen);
    }

    private SharedPreferences prefs(String name) {
        // Mode 0 is MODE_PRIVATE.
        return app.getSharedPreferences(name, 0);
    }

    private static void idle(Duration duration) {
        // Runs the main-looper tasks that fall due within the duration and moves the clock forward
        // by that much.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    // Starts the app from its launcher intent and returns the screen it opens within the given seconds.
    private Intent launch(int seconds) {
        // Pausing the choreographer lets animation frames advance only as idle moves the clock.
        ShadowChoreographer.setPaused(true);
        splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // peekNextStartedActivity does not remove the entry, so the loop can stop as soon as the
        // splash starts something.
        for (int second = 0; second < seconds && shadowOf(splash.get()).peekNextStartedActivity() == null; second++) {
            idle(Duration.ofSeconds(1));
        }
        // Returns null if nothing was started within the time, and the caller then fails when it
        // reads the component.
        return shadowOf(splash.get()).getNextStartedActivity();
    }

    private static Activity open(Intent intent) {
        return start(intent).get();
    }

    private static ActivityController<? extends Activity> start(Intent intent) {
        try {
            // Needs an intent with an explicit component. A missing class fails the test as an
            // AssertionError instead of a checked exception.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup takes the activity through create, start, resume and making it visible, so its
            // views are laid out.
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    // Clicks a HomeActivity tile and returns the intent it starts.
    private static Intent tileIntent(int tile) {
        // A fresh home screen is built on every call, so each tile click starts from the same
        // state.
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, tile);
        return shadowOf(home).getNextStartedActivity();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Lets the work posted by the click, and short delays, run before the caller checks
        // anything.
        idle(Duration.ofMillis(100));
    }

    // Taps the mic and delivers the phrase as the recogniser's most likely result, a longer one after it.
    private static void speak(Activity activity, String phrase) {
        click(activity, R.id.iv_mic);
        Bundle results = new Bundle();
        // The phrase comes first and a longer variant second. For "Open Sesame" that is "Open
        // Sesame me", so only code that takes the first result passes.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(phrase, phrase + " me")));
        // The mic click is expected to create the recogniser that receives these results.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
    }

    /**
     * Fills the answer field and saves through the real button.
     */
    private static void answer(Activity question, String text) {
        ((TextView) question.findViewById(R.id.editPassword)).setText(text);
        click(question, R.id.btn_save);
    }

    // Hands the finished callee's result back to the caller's onActivityResult.
    private static void returnResult(Activity caller, Intent started, Activity callee) {
        // The callee must already have called finish, or there is no final result to pass back.
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(started, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    private static Fragment fragment(Activity activity, Class<?> type) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            // Needs the exact class, not a subclass. The first match in fragment-manager order is
            // returned.
            if (f.getClass() == type) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static int pager(Activity activity) {
        // The index of the PIN page currently shown.
        return ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.vp_alternate_pin)).getCurrentItem();
    }

    // Types the digits on the keypad of the given PIN page, then taps its confirm button.
    private static void pin(Activity activity, Class<?> page, String digits) {
        View view = fragment(activity, page).getView();
        for (char digit : digits.toCharArray()) {
            // Each key is found by its tag; for example, digit '2' is found as "ll_2".
            view.findViewWithTag("ll_" + digit).performClick();
        }
        view.findViewWithTag("btn_confirm_pin").performClick();
        // 60 ms lets posted page changes and toasts run before the next input.
        idle(Duration.ofMillis(60));
    }

    // Draws the nodes (1..9, row by row) on the activity's PatternLockView with real touch events.
    private static void draw(Activity activity, String nodes) {
        View view = activity.findViewById(R.id.lock_view_circle);
        // A zero width would mean the view has not been laid out, and every point would fall on
        // the origin.
        assertTrue(view.getWidth() > 0);
        long now = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int i = 0; i < nodes.length(); i++) {
            // Node '5' becomes index 4: column 4 % 3 = 1 and row 4 / 3 = 1. On a 300 px wide view,
            // x = (1 + 0.5) * 300 / 3 = 150, which is the cell centre.
            int node = nodes.charAt(i) - '1';
            x = (node % 3 + 0.5f) * view.getWidth() / 3f;
            y = (node / 3 + 0.5f) * view.getHeight() / 3f;
            // The first node is a press and the rest are moves, all with the same timestamp, so
            // the whole stroke is one gesture.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Lifts at the last node's point to finish the pattern.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle(Duration.ofMillis(100));
    }
}
