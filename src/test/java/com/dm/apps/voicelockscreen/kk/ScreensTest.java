/*
 * Drives the main screen and the screens behind it under Robolectric. Each test starts activities
 * through start(), which idles the main looper for a second, then acts through taps, dialog clicks
 * and back presses. It checks the outcome through the next started activity or service, shared
 * preferences, FastSave flags, component enabled states and the views held by the shadow window
 * manager. The helpers click() and tap() advance the clock a further second after acting, so
 * dialogs, toasts and started intents are in place before the assertions. App statics are reset
 * before each test, and any window views left attached are removed after it.
 */
package com.dm.apps.voicelockscreen.kk;

import static android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
import static android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.dm.apps.voicelockscreen.kk.activities.CropActivity;
import com.dm.apps.voicelockscreen.kk.activities.FakeIconActivity;
import com.dm.apps.voicelockscreen.kk.activities.HomeActivity;
import com.dm.apps.voicelockscreen.kk.activities.LicenseActivity;
import com.dm.apps.voicelockscreen.kk.activities.PreviewLockActivity;
import com.dm.apps.voicelockscreen.kk.activities.SettingActivity;
import com.dm.apps.voicelockscreen.kk.activities.SplashActivity;
import com.dm.apps.voicelockscreen.kk.activities.StartActivity;
import com.dm.apps.voicelockscreen.kk.activities.ThemeActivity;
import com.dm.apps.voicelockscreen.kk.activities.UpdateVoicePwdActivity;
import com.dm.apps.voicelockscreen.kk.adapter.ThemeAdapter;
import com.dm.apps.voicelockscreen.kk.appads.MyInterstitialAdsManager;
import com.dm.apps.voicelockscreen.kk.utility.LockScreenService;
import com.github.angads25.toggle.widget.LabeledSwitch;
import com.google.android.gms.ads.AdView;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/** The main screen's tiles and the screens behind them: themes, own background, fake icons, settings, ads, exit. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The application context: the preferences, the package manager and the system services
     * checked below are all read through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The package prefix of the launcher aliases; assertAliases appends a name from ALIASES and
     * "Alias", e.g. ALIAS + "Calculator" + "Alias".
     */
    private static final String ALIAS = "com.dm.apps.voicelockscreen.kk.activities.";
    /**
     * Eight alias names, in the order of the fake icon grid. The tests rely on the index matching
     * the grid position: tap(rv, 3) followed by assertAliases(3) expects "CallAlias" enabled.
     */
    private static final String[] ALIASES = {"Default", "Calculator", "Calendar", "Call", "Clock", "Alarm", "Music", "Weather"};

    /**
     * Sets the three app statics back to their starting values, since static fields keep what an
     * earlier test in the same run left in them.
     */
    @Before
    public void reset() {
        // statics of the app outlive a test
        ThemeActivity.isThemeSelect = false;
        SettingActivity.isClick = false;
        MyInterstitialAdsManager.mInterstitialAd = null;
    }

    /**
     * Empties the shadow window manager, which holds the lock screen views that a test showed
     * through the lock service (the theme test adds one).
     */
    @After
    public void removeLockViews() {
        // the lock screen's clock Timer is never cancelled: a lock view left attached stalls later tests' messages
        WindowManager windowManager = app.getSystemService(WindowManager.class);
        for (View view : ((ShadowWindowManagerImpl) shadowOf(windowManager)).getViews()) {
            // removeViewImmediate detaches the view at once, before the next test starts, rather
            // than on a later pass of the looper.
            windowManager.removeViewImmediate(view);
        }
    }

    /**
     * One shared step of one second; start, click and tap each call it, so every action is
     * followed by the same amount of clock time.
     */
    private static void idle() {
        // a second of the clock: frames (layout) and the touch timers run
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * setup() takes the activity through create, start and resume. The idle that follows lets the
     * first layout pass run, so views have sizes before tap() reads cell coordinates from them.
     */
    private <T extends Activity> T start(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        idle();
        return activity;
    }

    /**
     * Pops one intent off the activity's started-activity queue. Each call consumes one entry, so
     * a second call returns the following intent, or null when there is none (as the tests check
     * after the settings dialog and the cancelled picture pick).
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String nextClass(Activity activity) {
        return next(activity).getComponent().getClassName();
    }

    /**
     * Grants the two permissions that the main tiles ask for; without them the theme tile requests
     * them instead of opening its screen, as the first test shows.
     */
    private void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Sets the Play-user FastSave flag. The ads test below shows that with it false there is no
     * banner, no ad-free icon and no interstitial, whatever the other flags hold.
     */
    private static void playUser() {
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The most recently shown dialog, so click() and text() always act on the dialog opened by the
     * last step.
     */
    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks the button with this id in the latest dialog, then idles so whatever the click starts
     * (a second dialog, an intent, a preference write) has happened.
     */
    private static void click(int id) {
        dialog().findViewById(id).performClick();
        idle();
    }

    /** A finger's tap on the grid cell at position, through the RecyclerView's touch handling. */
    private static void tap(RecyclerView rv, int position) {
        // Idles first so the RecyclerView has laid out its rows; findViewHolderForAdapterPosition
        // gives null for a position with no bound holder, and the next line would then throw.
        idle();
        View cell = rv.findViewHolderForAdapterPosition(position).itemView;
        // The centre of the cell in the RecyclerView's coordinates: a cell at left 360 with width
        // 360 gives x = 540.
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, reach the RecyclerView as a short press
        // that its touch handling treats as a tap.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static String text(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    /**
     * Reads a plain colour background; a view whose background is not a ColorDrawable fails here
     * with a ClassCastException.
     */
    private static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /**
     * Depth-first search of the view tree, returning true at the first banner or native ad view
     * found.
     */
    private static boolean hasAd(View view) {
        if (view instanceof AdView || view instanceof NativeAdView) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasAd(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void mainTilesOpenTheirScreensOrTheSettingsDialog() {
        StartActivity start = start(StartActivity.class);
        start.findViewById(R.id.ll_set_theme).performClick();
        // With the permissions not yet granted, the theme tile asks for them; the request's code
        // and permission list are handed back below as both denied.
        ShadowActivity.PermissionsRequest request = shadowOf(start).getLastRequestedPermission();
        // Clears the started-activity queue, so the only intent found afterwards is the one the
        // settings dialog starts.
        shadowOf(start).clearNextStartedActivities();
        // refused for good (no rationale): the settings dialog, whose yes opens the app's details
        start.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        click(R.id.dialog_conform_btn_yes);
        Intent details = next(start);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + app.getPackageName(), details.getDataString());
        // Exactly one intent results from the yes button, the app details screen.
        assertNull(next(start));

        grant();
        // tiles and screens are parallel arrays: tile i must start screens[i].
        int[] tiles = {R.id.ll_set_lock, R.id.ll_set_theme, R.id.ll_fake_icon, R.id.ll_settings};
        Class<?>[] screens = {HomeActivity.class, ThemeActivity.class, FakeIconActivity.class, SettingActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            start.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), nextClass(start));
        }
    }

    @Test
    public void themesApplyFreeOrAfterTheRewardAdAndReset() {
        playUser();
        ShadowSettings.setCanDrawOverlays(true);
        // The lock service flag is turned on first, so applying a theme restarts the service that
        // is checked below.
        StoredPreferencesValue.SetServiceOnOff(app, true);
        ThemeActivity theme = start(ThemeActivity.class);
        RecyclerView rv = theme.findViewById(R.id.rv_themes);
        // Position 1 is a theme that applies straight after Okay for a Play user, and is stored as
        // 1 under "Theme".
        tap(rv, 1);
        click(R.id.btn_okay);
        assertEquals(1, prefs("PREFS").getInt("Theme", -1));
        // the lock service it restarts shows the lock screen in that theme (theme_voice_abstract's colour)
        Intent service = null;
        // Drains the started-service queue and keeps the last intent, the service start made by
        // the theme change.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            service = i;
        }
        Robolectric.buildService(LockScreenService.class, service).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        List<View> windows = ((ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The lock view just added by the screen-on broadcast is the last of the window views.
        assertEquals(Color.parseColor("#6A1B9A"), background(windows.get(windows.size() - 1)));

        // Tapping the theme in use shows a toast and no dialog, so no click follows.
        tap(rv, 1);
        assertEquals("This theme already applied", ShadowToast.getTextOfLatestToast());
        tap(rv, 3);
        click(R.id.btn_okay);
        assertEquals(3, prefs("PREFS").getInt("Theme", -1));
        // the "In Use" row's holder, recycled for a locked row, reads "Locked"
        ThemeAdapter.ViewHolder holder = (ThemeAdapter.ViewHolder) rv.findViewHolderForAdapterPosition(3);
        assertEquals("In Use", holder.tv_tick.getText().toString());
        ((ThemeAdapter) rv.getAdapter()).onBindViewHolder(holder, 4);
        assertEquals("Locked", holder.tv_tick.getText().toString());
        // Reset plus Okay removes the key entirely, rather than storing a default.
        theme.findViewById(R.id.tv_reset).performClick();
        click(R.id.btn_okay);
        assertFalse(prefs("PREFS").contains("Theme"));
    }

    // rule: a locked theme falls back to the rewarded interstitial, then to the error dialog whose Okay reloads both
    @Test
    public void lockedThemeRewardFallsBackAndCancelAppliesNothing() {
        ThemeActivity theme = start(ThemeActivity.class);
        RecyclerView rv = theme.findViewById(R.id.rv_themes);
        // Cancel in the theme dialog writes nothing.
        tap(rv, 3);
        click(R.id.btn_cancel);
        assertFalse(prefs("PREFS").contains("Theme"));
        // Setting the private field by its name; renaming "reward_ad" or "reward_interstitial_ad"
        // in ThemeActivity breaks this test. With the rewarded ad gone, Okay still applies theme 3
        // through the rewarded interstitial.
        ReflectionHelpers.setField(theme, "reward_ad", null);
        tap(rv, 3);
        click(R.id.btn_okay);
        assertEquals(3, prefs("PREFS").getInt("Theme", -1));
        // With both reward ads gone, Okay shows the "Reward Ad" error dialog and the stored theme
        // stays 3.
        ReflectionHelpers.setField(theme, "reward_interstitial_ad", null);
        tap(rv, 4);
        click(R.id.btn_okay);
        assertEquals("Reward Ad", text(R.id.dialog_conform_txt_header));
        assertEquals(3, prefs("PREFS").getInt("Theme", -1));
        // Yes reloads both ads, after which theme 4 applies.
        click(R.id.dialog_conform_btn_yes);
        tap(rv, 4);
        click(R.id.btn_okay);
        assertEquals(4, prefs("PREFS").getInt("Theme", -1));
    }

    @Test
    public void ownBackgroundIsRotatedFlippedCroppedAndSaved() throws Exception {
        ThemeActivity theme = start(ThemeActivity.class);
        RecyclerView rv = theme.findViewById(R.id.rv_themes);
        // Position 0 is the own-background cell; it starts a chooser whose wrapped intent picks an
        // image.
        tap(rv, 0);
        Intent pick = next(theme);
        assertEquals("image/*", ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // A cancelled pick starts nothing and stores no theme.
        shadowOf(theme).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(next(theme));
        assertFalse(prefs("PREFS").contains("Theme"));

        // A 200x90 picture written to the cache as PNG, so it can be returned as a file Uri.
        Bitmap picture = Bitmap.createBitmap(200, 90, Bitmap.Config.ARGB_8888);
        File png = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tap(rv, 0);
        shadowOf(theme).receiveResult(next(theme), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The crop screen is built from the intent that the theme screen started after the pick.
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, next(theme)).setup().get();
        idle();
        CropImageView view = crop.findViewById(R.id.cropImageView);
        // Each flip button toggles its axis; one click each leaves both flipped.
        crop.findViewById(R.id.iv_flip_horizontal).performClick();
        crop.findViewById(R.id.iv_flip_vertical).performClick();
        assertTrue(view.isFlippedHorizontally() && view.isFlippedVertically());
        crop.findViewById(R.id.iv_rotate).performClick();
        crop.findViewById(R.id.iv_done).performClick();
        idle();
        // the 200x90 picture turned to 90x200, then framed 9:16
        Bitmap saved;
        try (FileInputStream in = new FileInputStream(new File(app.getFilesDir(), "CropImage/Image_crop.jpg"))) {
            saved = BitmapFactory.decodeStream(in);
        }
        assertEquals(90, saved.getWidth());
        assertEquals(160, saved.getHeight());
        // Theme 0 marks the own background.
        assertEquals(0, prefs("PREFS").getInt("Theme", -1));
        assertTrue(crop.isFinishing());
    }

    /**
     * Exactly the chosen alias enabled and every other one disabled; each failure message names
     * the alias.
     */
    private void assertAliases(int chosen) {
        for (int i = 0; i < ALIASES.length; i++) {
            assertEquals(ALIASES[i], i == chosen ? COMPONENT_ENABLED_STATE_ENABLED : COMPONENT_ENABLED_STATE_DISABLED,
                    app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, ALIAS + ALIASES[i] + "Alias")));
        }
    }

    private int splashState() {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, SplashActivity.class));
    }

    @Test
    public void fakeIconEnablesOnlyTheChosenAlias() {
        // Position 3 with Change enables only CallAlias, stores 3 under "Icon" and disables the
        // splash entry.
        FakeIconActivity icons = start(FakeIconActivity.class);
        RecyclerView rv = icons.findViewById(R.id.rv_icons);
        tap(rv, 3);
        click(R.id.btn_change);
        assertAliases(3);
        assertEquals(3, prefs("PREFS").getInt("Icon", 0));
        assertEquals(COMPONENT_ENABLED_STATE_DISABLED, splashState());
        // Tapping the icon already set shows a toast instead of the dialog.
        tap(rv, 3);
        assertEquals("This icon already set", ShadowToast.getTextOfLatestToast());
    }

    // rule: the app's own icon counts as set at first, cancel changes nothing, only the first change disables the splash
    @Test
    public void fakeIconStatesFollowEachChange() {
        FakeIconActivity icons = start(FakeIconActivity.class);
        RecyclerView rv = icons.findViewById(R.id.rv_icons);
        // Position 0, the app's own icon, counts as set before any change.
        tap(rv, 0);
        assertEquals("This icon already set", ShadowToast.getTextOfLatestToast());
        tap(rv, 3);
        click(R.id.btn_cancel);
        assertFalse(prefs("PREFS").contains("Icon"));
        // After the cancel the splash entry is still in its default state, untouched.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, splashState());
        tap(rv, 3);
        click(R.id.btn_change);
        // the splash entry enabled again: a later change leaves it alone
        app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, SplashActivity.class), COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        tap(rv, 1);
        click(R.id.btn_change);
        // Only CalculatorAlias, position 1, is enabled, and the splash entry stays as it was set
        // by hand.
        assertAliases(1);
        assertEquals(COMPONENT_ENABLED_STATE_ENABLED, splashState());
    }

    @Test
    public void settingsDriveTheServiceFlagsPreviewSystemLockAndDarkMode() {
        grant();
        ShadowSettings.setCanDrawOverlays(true);
        StartActivity start = start(StartActivity.class);
        // The main screen's switch, kept from the earlier activity, follows the service flag when
        // it is changed from the settings screen.
        LabeledSwitch main = start.findViewById(R.id.switch_on_off);
        SettingActivity settings = start(SettingActivity.class);
        settings.findViewById(R.id.cb_lock_service).performClick();
        assertTrue(StoredPreferencesValue.GetServiceOnOff(app));
        // Checking the box starts LockScreenService; unchecking it stops the service.
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(main.isOn());
        settings.findViewById(R.id.cb_lock_service).performClick();
        assertFalse(StoredPreferencesValue.GetServiceOnOff(app));
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(main.isOn());

        int[] boxes = {R.id.cb_voice_lock_date_time, R.id.cb_sound_flag, R.id.cb_vibration_flag};
        String[] keys = {"voice_lock_date_time", "sound_flag", "vibration_flag"};
        for (int i = 0; i < boxes.length; i++) {
            settings.findViewById(boxes[i]).performClick();
            // The default passed here is true, so the test passes only when one click has stored
            // false under each key.
            assertFalse(keys[i], prefs("voice_recognition_preference").getBoolean(keys[i], true));
        }

        // Theme 1 gives the preview the same colour as in the theme test.
        prefs("PREFS").edit().putInt("Theme", 1).commit();
        settings.findViewById(R.id.preview).performClick();
        Intent intent = next(settings);
        assertEquals(PreviewLockActivity.class.getName(), intent.getComponent().getClassName());
        PreviewLockActivity preview = Robolectric.buildActivity(PreviewLockActivity.class, intent).setup().get();
        // The preview's layout root is the first child of the content frame.
        assertEquals(Color.parseColor("#6A1B9A"), background(((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0)));

        settings.findViewById(R.id.disableSystemLock).performClick();
        // Yes in the dialog opens the system's set-new-password screen.
        click(R.id.dialog_conform_btn_yes);
        assertEquals(DevicePolicyManager.ACTION_SET_NEW_PASSWORD, next(settings).getAction());

        // The dark box finishes the settings screen and recolours the main screen that is already
        // open.
        settings.findViewById(R.id.cb_dark).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(app.getColor(R.color.dark_color), background(start.findViewById(R.id.app_rel_main)));
        // Every screen started after dark mode uses blue_dark for its status bar; the message
        // names the screen that fails.
        for (Class<? extends Activity> screen : List.of(StartActivity.class, HomeActivity.class, ThemeActivity.class, FakeIconActivity.class, SettingActivity.class)) {
            assertEquals(screen.getName(), app.getColor(R.color.blue_dark), start(screen).getWindow().getStatusBarColor());
        }
        // The voice password screen takes the same dark colour as its root background.
        View voice = ((ViewGroup) start(UpdateVoicePwdActivity.class).findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getColor(R.color.blue_dark), background(voice));
    }

    // The auto-start row only for the listed makers (any case), opening the maker's screen
    @Test
    public void autoStartRowOnlyForListedMakers() {
        // Samsung is not among the listed makers, so the row stays hidden.
        ShadowBuild.setManufacturer("samsung");
        assertEquals(View.GONE, start(SettingActivity.class).findViewById(R.id.auto_start_line).getVisibility());
        ShadowBuild.setManufacturer("OPPO");
        ComponentName vendor = new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
        // Registers the vendor's startup screen, so an intent to it resolves.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(vendor);
        SettingActivity settings = start(SettingActivity.class);
        View row = settings.findViewById(R.id.auto_start_line);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        // The dialog message begins with the maker name as Build reports it.
        assertTrue(text(R.id.dialog_conform_txt_message).startsWith("OPPO "));
        click(R.id.dialog_conform_btn_yes);
        assertEquals(vendor, next(settings).getComponent());
    }

    @Test
    public void removeAdsAsksThenBillingLeavesTheAppUnpaid() {
        playUser();
        StartActivity start = start(StartActivity.class);
        View icon = start.findViewById(R.id.img_ad_free);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        assertEquals("In-App Purchase", text(R.id.dialog_conform_txt_header));
        // No closes the purchase dialog without any other effect.
        click(R.id.dialog_conform_btn_no);
        assertFalse(dialog().isShowing());
        icon.performClick();
        // Yes closes it too, but the purchase never completes here: the flag stays false, the icon
        // stays and no activity is started.
        click(R.id.dialog_conform_btn_yes);
        assertFalse(dialog().isShowing());
        assertFalse(FireBaseInitializeApp.IsAdPurchased());
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertNull(next(start));
    }

    @Test
    public void infoIconShowsTheNoticesAsHtml() {
        StartActivity start = start(StartActivity.class);
        start.findViewById(R.id.img_info).performClick();
        Intent intent = next(start);
        assertEquals(LicenseActivity.class.getName(), intent.getComponent().getClassName());
        LicenseActivity license = Robolectric.buildActivity(LicenseActivity.class, intent).setup().get();
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) license.findViewById(R.id.license_web_view)).getLastLoadDataWithBaseURL();
        assertEquals("text/html", page.mimeType);
        // The page data doubles as the failure message, so a failed check prints the HTML.
        assertTrue(page.data, page.data.contains("<li>") && page.data.contains("Lottie for Android"));
    }

    @Test
    public void backOnTheMainScreenAsksBeforeLeaving() {
        StartActivity start = start(StartActivity.class);
        start.onBackPressed();
        ((androidx.appcompat.app.AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(start.isFinishing());
        start.onBackPressed();
        ((androidx.appcompat.app.AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(start.isFinishing());
        // Play users online: the exit screen
        playUser();
        StartActivity play = start(StartActivity.class);
        play.onBackPressed();
        ((android.app.AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(play.isFinishing());
    }

    // Banner and interstitial; back shows the interstitial (the manager drops it once shown), then the screen finishes
    @Test
    public void adScreensShowAdsAndLeaveOnBackForPlayUsersOnline() throws Exception {
        playUser();
        // Creates the manifest's content providers, as LaunchApp does, before any ad screen is
        // started.
        LaunchApp.createProviders(app);
        for (Class<? extends Activity> screen : List.of(HomeActivity.class, ThemeActivity.class, FakeIconActivity.class, SettingActivity.class)) {
            // Cleared for each screen, so a non-null value below proves that this screen loaded
            // its own interstitial.
            MyInterstitialAdsManager.mInterstitialAd = null;
            Activity activity = start(screen);
            View ads = activity.findViewById(R.id.ad_layout);
            assertTrue(screen.getName(), ads.getVisibility() == View.VISIBLE && hasAd(ads));
            assertTrue(MyInterstitialAdsManager.mInterstitialAd != null);
            activity.onBackPressed();
            // Back shows the interstitial, the manager drops its reference, and the screen then
            // finishes.
            assertNull(screen.getName(), MyInterstitialAdsManager.mInterstitialAd);
            assertTrue(activity.isFinishing());
        }
    }

    // rule: ads (banner, ad-free icon, interstitial) only for Play users without the purchase, and only online
    @Test
    public void adsOnlyForUnpaidPlayUsersOnline() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network, kept so that each case can go online again after the offline one.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // {Play user, purchased, online}
        boolean[][] cases = {{true, false, true}, {true, true, true}, {false, false, true}, {true, false, false}};
        for (boolean[] c : cases) {
            FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", c[0]);
            FastSave.getInstance().saveBoolean("REMOVE_ADS", c[1]);
            shadowOf(connectivity).setActiveNetworkInfo(c[2] ? online : null);
            MyInterstitialAdsManager.mInterstitialAd = null;
            // For {true, false, true} this gives true; for {true, true, true} it gives false
            // because of the purchase.
            boolean ads = c[0] && !c[1] && c[2];
            StartActivity start = start(StartActivity.class);
            View layout = start.findViewById(R.id.ad_layout);
            assertEquals(ads, layout.getVisibility() == View.VISIBLE && hasAd(layout));
            // The ad-free icon ignores the network: in the offline case {true, false, false} the
            // icon shows while the banner does not.
            assertEquals(c[0] && !c[1], start.findViewById(R.id.img_ad_free).getVisibility() == View.VISIBLE);
            // The fake icon screen is started only to see whether it loads an interstitial for
            // this case.
            start(FakeIconActivity.class);
            assertEquals(ads, MyInterstitialAdsManager.mInterstitialAd != null);
        }
    }
}
