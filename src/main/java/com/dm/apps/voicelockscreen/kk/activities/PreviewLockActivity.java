/*
 * Previews the lock screen in the theme stored as the "Theme" int in the "PREFS" preferences.
 * onCreate first calls setThemePos, which picks and sets the content view, then setupLockScreen,
 * which looks up the widgets in that layout, so this order must be kept. Theme 0 also makes the
 * status bar transparent and draws a cropped image from app storage as the background. A back
 * press removes the keypad view if it is attached to the window; otherwise it sets the shared
 * open-ad flag on EUGeneralHelper and closes the preview.
 */
package com.dm.apps.voicelockscreen.kk.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dm.apps.voicelockscreen.kk.EUGeneralHelper;
import com.dm.apps.voicelockscreen.kk.R;

public class PreviewLockActivity extends AppCompatActivity {

    public static final String TAG = "PreviewLockActivity";
    ImageView mic_anim;
    ConstraintLayout root_layout_lock_screen;
    ImageView switch_to_current, switch_to_keypad, switch_to_pattern;
    ViewGroup keypad_password;
    /**
     * Set in setThemePos to the cropped image under the app's files directory, and read only when
     * the theme is 0.
     */
    String cropImagePath = "";
    TextView text_hint, tv_date, tv_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setupLockScreen, because initWidgets finds its views in the layout set
        // here; any id missing from the chosen theme layout comes back null.
        setThemePos();
        setupLockScreen(getApplication());
    }

    /**
     * Reads the window's layout params, sets or clears only the given bit mask, and writes them
     * back. For example, bits = FLAG_TRANSLUCENT_STATUS with set false clears that one bit and
     * keeps every other flag.
     */
    public static void setWindowFlag(Activity activity, final int bits, boolean set) {
        final Window win = activity.getWindow();
        final WindowManager.LayoutParams winParams = win.getAttributes();

        if (set) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }

        win.setAttributes(winParams);
    }

    public void setThemePos() {

        // Holds -1 when no theme was ever saved, and that falls through to the final else, which
        // uses the default preview layout.
        int Theme = getSharedPreferences("PREFS", Context.MODE_PRIVATE).getInt("Theme", -1);
        cropImagePath = getFilesDir() + "/CropImage/Image_crop.jpg";

        // Theme 0 is the custom-image theme, each value from 1 to 25 maps to one fixed layout, and
        // any other value uses the default layout.
        if (Theme == 0) {
            // setStatusBarColor exists from Lollipop on, and the translucent-status flag is
            // cleared first so that the transparent colour takes effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setWindowFlag(PreviewLockActivity.this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
            setContentView(R.layout.preview_lock_screen);

            ImageView background = findViewById(R.id.iv_bg);
            try {
                // Disk and memory caching are both off, so an image newly cropped to the same path
                // is read fresh instead of being served from an older cached copy. If the load
                // throws, the layout keeps its own background.
                Glide.with(this).load(cropImagePath).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(background);
            } catch (Exception e) {

            }

        } else if (Theme == 1) {
            setContentView(R.layout.theme_voice_abstract);
        } else if (Theme == 2) {
            setContentView(R.layout.theme_voice_colors);
        } else if (Theme == 3) {
            setContentView(R.layout.theme_voice_leaf);
        } else if (Theme == 4) {
            setContentView(R.layout.theme_voice_blue);
        } else if (Theme == 5) {
            setContentView(R.layout.theme_voice_beach);
        } else if (Theme == 6) {
            setContentView(R.layout.theme_voice_neon);
        } else if (Theme == 7) {
            setContentView(R.layout.theme_voice_cricket);
        } else if (Theme == 8) {
            setContentView(R.layout.theme_voice_christmas);
        } else if (Theme == 9) {
            setContentView(R.layout.theme_voice_black);
        } else if (Theme == 10) {
            setContentView(R.layout.theme_voice_halloween);
        } else if (Theme == 11) {
            setContentView(R.layout.theme_voice_blur);
        } else if (Theme == 12) {
            setContentView(R.layout.theme_voice_choco);
        } else if (Theme == 13) {
            setContentView(R.layout.theme_voice_casino);
        } else if (Theme == 14) {
            setContentView(R.layout.theme_voice_ind);
        } else if (Theme == 15) {
            setContentView(R.layout.theme_voice_comp);
        } else if (Theme == 16) {
            setContentView(R.layout.theme_voice_robo);
        } else if (Theme == 17) {
            setContentView(R.layout.theme_voice_green);
        } else if (Theme == 18) {
            setContentView(R.layout.theme_voice_party);
        } else if (Theme == 19) {
            setContentView(R.layout.theme_voice_balloon);
        } else if (Theme == 20) {
            setContentView(R.layout.theme_voice_cake);
        } else if (Theme == 21) {
            setContentView(R.layout.theme_voice_army);
        } else if (Theme == 22) {
            setContentView(R.layout.theme_voice_water);
        } else if (Theme == 23) {
            setContentView(R.layout.theme_voice_circus);
        } else if (Theme == 24) {
            setContentView(R.layout.theme_voice_emoji);
        } else if (Theme == 25) {
            setContentView(R.layout.theme_voice_candy);
        } else {
            setContentView(R.layout.preview_lock_screen);
        }
    }

    /**
     * Binds the preview's widgets from whichever theme layout setThemePos set.
     */
    private void initWidgets() {
        mic_anim = findViewById(R.id.id_lav_record_audio);
        text_hint = findViewById(R.id.tv_all_toast);
        tv_date = findViewById(R.id.tv_date);
        tv_time = findViewById(R.id.tv_time);
        root_layout_lock_screen = findViewById(R.id.root_layout_lock_screen);
        switch_to_keypad = findViewById(R.id.switch_to_key);
        switch_to_pattern = findViewById(R.id.switch_to_pattern);
        switch_to_current = findViewById(R.id.switch_to_current);
    }

    public void setupLockScreen(Application application) {

        initWidgets();
    }

    @Override
    public void onBackPressed() {
        // While the keypad view is attached to the window, back only detaches it from the root
        // layout, and a later back press closes the activity.
        if (keypad_password != null && ViewCompat.isAttachedToWindow(keypad_password)) {
            root_layout_lock_screen.removeView(keypad_password);
        } else {
            BackScreen();
        }
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
    }
}
