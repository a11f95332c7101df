/*
 * Runs a three-page PIN change: the user re-enters the stored PIN, types a new one, then types the
 * new one again, and only a match on the last page writes it. The pages sit in a ViewPager whose
 * touch and drag events are consumed. The first two pages' confirm buttons move it forward through
 * the static viewPagerSetAlternatePin field that onCreate assigns. Pages pass data through the
 * private "PASSWORDS" preferences: "user_pin" holds the current PIN, and "temp_pin" carries the
 * last confirmed entry to the next page. Success sets RESULT_OK with a "result" extra and finishes
 * the activity, while the back arrows and the back key finish it without writing "user_pin".
 */
package com.dm.apps.voicelockscreen.kk.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dm.apps.voicelockscreen.kk.EUGeneralHelper;
import com.dm.apps.voicelockscreen.kk.R;
import com.dm.apps.voicelockscreen.kk.utility.VibrateAndVoice;

/**
 * Hosts the pager and applies the status bar theme; the fragments below are static nested classes
 * that reach back through its static fields.
 */
public class UpdatePinActivity extends AppCompatActivity {

    /**
     * Log tag shared by the nested fragments, which read it as the outer class's static field.
     */
    public static final String TAG = "Set A P Activity";
    /**
     * Static so the static nested fragments can change page; it points at the pager of the most
     * recently created instance of this activity.
     */
    static ViewPager viewPagerSetAlternatePin;
    RelativeLayout relativeLayout;
    /**
     * Opens the app's "voice_recognition_preference" file, read here only for the "darkTheme"
     * flag.
     */
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    /**
     * Static like the pager; each onCreate replaces it with a new adapter bound to that instance's
     * fragment manager.
     */
    static MyViewPagerAdapter myViewPagerAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean darkTheme;
        super.onCreate(savedInstanceState);
        sp = getApplicationContext().getSharedPreferences("voice_recognition_preference", Context.MODE_PRIVATE);
        editor = sp.edit();
        Window window = getWindow();
        // The window must draw the system bar background, with translucency cleared, for the
        // setStatusBarColor calls below to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // A missing key means the light theme. The light branch also sets the light status bar
        // flag so the bar's icons are drawn dark on the white bar.
        darkTheme = sp.getBoolean("darkTheme", false);
        if (darkTheme) {
            window.setStatusBarColor(getResources().getColor(R.color.blue_dark));
        } else {
            window.setStatusBarColor(getResources().getColor(R.color.white));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setContentView(R.layout.activity_set_alternate_pin);
        relativeLayout = findViewById(R.id.root_layout_set_alternative_password);
        viewPagerSetAlternatePin = findViewById(R.id.vp_alternate_pin);

        // Swiping is blocked; pages only change from the confirm buttons
        viewPagerSetAlternatePin.setOnTouchListener((view, motionEvent) -> true);

        // Drag events are consumed as well, so none of them act on the pager.
        viewPagerSetAlternatePin.setOnDragListener((view, dragEvent) -> true);

        myViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
        // ViewPager raises limits below 1 to 1, so the page beside the current one is still built
        // ahead of time. A page's onViewCreated can therefore run before the user reaches it.
        viewPagerSetAlternatePin.setOffscreenPageLimit(0);
        viewPagerSetAlternatePin.setAdapter(myViewPagerAdapter);

    }

    @Override
    public void onBackPressed() {
        // BackScreen runs after the default back handling and sets EUGeneralHelper.is_show_open_ad
        // before finishing.
        super.onBackPressed();
        BackScreen();
    }


    /**
     * Only onBackPressed calls this; the fragments' back arrows call finish directly and leave the
     * flag unchanged.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
    }

    /**
     * Maps pager positions to the three pages in order: old PIN check, new PIN entry, new PIN
     * confirmation. Each call to getItem builds a new fragment through that page's getInstance.
     */
    public static class MyViewPagerAdapter extends FragmentStatePagerAdapter {


        public MyViewPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return ConfirmOLDAlternatePINFragment.getInstance();
            } else if (position == 1) {
                return SetAlternatePINFragment.getInstance();
            } else if (position == 2) {
                return ConfirmAlternatePINFragment.getInstance();
            } else {
                // The pager asks only for positions below getCount, so positions above 2 are not
                // requested; this branch returns the entry page.
                return SetAlternatePINFragment.getInstance();
            }
        }

        @Override
        public int getCount() {
            // Must stay in step with the positions above and with the setCurrentItem targets 1 and
            // 2 used by the confirm buttons.
            return 3;
        }
    }

    /**
     * Page 1 collects a new PIN of at least four digits; on confirm it stores the PIN as
     * "temp_pin" and moves to page 2. Its keypad is a set of tagged views, and onClick routes each
     * click by the view's tag.
     */
    public static class SetAlternatePINFragment extends Fragment implements View.OnClickListener {

        AppCompatEditText et_pass;
        LinearLayout ll_clear_all_text, ll_clear_character;
        ImageView show_hide_pass;
        AppCompatButton btn_confirm_pass;
        SharedPreferences sp;
        SharedPreferences.Editor editor;
        View viewPin;

        /**
         * One slot per digit key, filled in initViews in the order of ll_view_tag, so index a
         * holds the key for digit a.
         */
        final LinearLayout[] linearLayout = new LinearLayout[10];
        /**
         * Tags of the digit keys. A tag's index in this array is the digit it types, e.g. "ll_7"
         * sits at index 7 and appends "7".
         */
        final String[] ll_view_tag = {"ll_0", "ll_1", "ll_2", "ll_3", "ll_4", "ll_5", "ll_6", "ll_7", "ll_8", "ll_9"};


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            return setThemeSetPin(inflater, container);
        }

        /**
         * Picks the dark or light layout from the same "darkTheme" flag the activity reads. Both
         * layouts must carry the ids and tags that initViews and onViewCreated look up.
         */
        public View setThemeSetPin(LayoutInflater inflater, ViewGroup container) {
            boolean darkTheme;
            sp = requireActivity().getSharedPreferences("voice_recognition_preference", Context.MODE_PRIVATE);
            editor = sp.edit();
            darkTheme = sp.getBoolean("darkTheme", false);
            if (darkTheme) {
                viewPin = inflater.inflate(R.layout.fragment_set_alternate_pin_dark, container, false);
            } else {
                viewPin = inflater.inflate(R.layout.fragment_set_alternate_pin_light, container, false);
            }
            return viewPin;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // initViews must run first, because the watcher below and the button helpers use the
            // fields it fills.
            initViews(view);

            TextView tv_title = view.findViewById(R.id.tv_title);
            tv_title.setText("SET NEW PIN");

            // This watcher is the only place the confirm button's look is updated. Keypad presses
            // change the text through setText, which fires it after every digit or deletion.
            et_pass.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // A PIN has four digits; the layouts' PIN fields hold no more.
                    if (editable.toString().length() >= 4) {
                        enableConfirmPassButton();
                    } else {
                        disableConfirmPassButton();
                    }

                }
            });

            View imageView_close = view.findViewById(R.id.iv_back);
            // The back arrow finishes the whole activity, leaving "user_pin" as it was.
            imageView_close.setOnClickListener(view1 -> requireActivity().finish());
        }

        /**
         * Only restyles the button; it stays clickable, so onClick repeats the length check before
         * acting.
         */
        public void enableConfirmPassButton() {
            btn_confirm_pass.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_rounded_blue2_dark, null));
            btn_confirm_pass.setTextColor(Color.WHITE);
        }

        /**
         * Restyles the button as inactive without turning off its clicks.
         */
        public void disableConfirmPassButton() {
            btn_confirm_pass.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.btn_primary_disabled, null));
            btn_confirm_pass.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_success_stroke, null));
        }

        /**
         * Factory used by the adapter; the fragment takes no arguments.
         */
        public static SetAlternatePINFragment getInstance() {
            return new SetAlternatePINFragment();
        }

        /**
         * Views are looked up by tag, and these tag strings are the same ones onClick switches on,
         * so renaming a tag in the layouts needs the same change there. If a layout lacks a tag,
         * findViewWithTag returns null and the setOnClickListener call on it throws.
         */
        public void initViews(View view) {
            et_pass = view.findViewById(R.id.et_password);

            ll_clear_all_text = view.findViewWithTag("ll_clear_all_text");
            ll_clear_character = view.findViewWithTag("ll_clear_character");

            show_hide_pass = view.findViewWithTag("show_hide_pass");
            btn_confirm_pass = view.findViewWithTag("btn_confirm_pin");

            ll_clear_all_text.setOnClickListener(this);
            ll_clear_character.setOnClickListener(this);
            show_hide_pass.setOnClickListener(this);
            btn_confirm_pass.setOnClickListener(this);

            // Wires the ten digit keys, storing each at the index of its digit.
            for (int a = 0; a < ll_view_tag.length; a++) {
                linearLayout[a] = view.findViewWithTag(ll_view_tag[a]);
                linearLayout[a].setOnClickListener(this);
            }

        }


        @Override
        public void onClick(View view) {
            // Every view given this listener was found by its tag, so the tag is a non-null String
            // here.
            String view_tag = (String) view.getTag();
            // Digit keys are matched first. The index a of the matching tag is the digit, so
            // "ll_3" pressed on "12" gives "123".
            for (int a = 0; a < ll_view_tag.length; a++) {
                if (view_tag.equalsIgnoreCase(ll_view_tag[a])) {
                    Log.d(TAG, "Digit button clicked");
                    Editable editable = et_pass.getText();
                    if (editable != null) {
                        et_pass.setText(editable.toString() + a);
                        Log.d(TAG, "edit text value updated");
                    }
                    return;
                }
            }

            // Only the four control views reach this point; their tags select the action.
            switch (view.getTag().toString()) {
                case "show_hide_pass":
                    Log.d(TAG, String.valueOf(et_pass.getInputType()));
                    // Each tap switches between the combined number/password type that the else
                    // branch sets and the variation flag alone.
                    if (et_pass.getInputType() == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)) {
                        et_pass.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                        show_hide_pass.setImageResource(R.drawable.show_dark);
                    } else {
                        et_pass.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                        show_hide_pass.setImageResource(R.drawable.hide_dark);
                    }
                    return;

                case "ll_clear_all_text":
                    if (et_pass.getText() != null && et_pass.getText().toString().length() > 0) {
                        et_pass.setText("");
                    } else {
                        Log.d(TAG, "Clear All Text Clicked : Edit text is null or length is 0");
                    }
                    return;

                case "ll_clear_character":
                    if (et_pass.getText() != null && et_pass.getText().toString().length() > 0) {
                        // Drops the last character, e.g. "1234" becomes "123". The length check
                        // above keeps substring from being called with an end index of -1.
                        et_pass.setText(et_pass.getText().toString().substring(0, et_pass.getText().toString().length() - 1));
                    } else {
                        Log.d(TAG, "Clear Last Character Clicked : Edit text is null or length is 0");
                    }
                    return;

                case "btn_confirm_pin":
                    // Checks the length again because the button accepts clicks even when it is
                    // styled as inactive.
                    if (et_pass.getText() != null && et_pass.getText().toString().length() >= 4) {
                        Log.d(TAG, "btn confirmd clicked");
                        // A Handler built without a Looper binds to the calling thread, here the
                        // main thread, so the task below runs there 50 ms later.
                        Handler handler = new Handler();
                        handler.postDelayed(() -> {
                            // The task reads et_pass when it runs, not when the button was
                            // pressed, then moves to the confirmation page.
                            viewPagerSetAlternatePin.setCurrentItem(2, true);
                            if (getActivity() != null) {
                                // apply updates the in-memory preferences at once and writes to
                                // disk later, so the confirmation page reads the new "temp_pin"
                                // right away.
                                getActivity().getSharedPreferences("PASSWORDS", Context.MODE_PRIVATE)
                                        .edit()
                                        .putString("temp_pin", et_pass.getText().toString())
                                        .apply();
                            }
                        }, 50);
                    }
                    break;
            }


        }


    }


    /**
     * Page 2 requires the new PIN to be typed again and to match "temp_pin" from page 1. Confirm
     * then saves it as "user_pin" and returns RESULT_OK to the caller.
     */
    public static class ConfirmAlternatePINFragment extends Fragment implements View.OnClickListener {

        AppCompatEditText et_pass;
        LinearLayout ll_clear_all_text, ll_clear_character;
        ImageView show_hide_pass;
        AppCompatButton btn_confirm_pass;
        SharedPreferences sp;
        SharedPreferences.Editor editor;
        View viewPin;

        final LinearLayout[] linearLayout = new LinearLayout[10];
        final String[] ll_view_tag = {"ll_0", "ll_1", "ll_2", "ll_3", "ll_4", "ll_5", "ll_6", "ll_7", "ll_8", "ll_9"};


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            return setThemeSetPin(inflater, container);
        }

        /**
         * Same theme choice as on page 1, with this page's pair of layouts.
         */
        public View setThemeSetPin(LayoutInflater inflater, ViewGroup container) {
            boolean darkTheme;
            sp = requireActivity().getSharedPreferences("voice_recognition_preference", Context.MODE_PRIVATE);
            editor = sp.edit();
            darkTheme = sp.getBoolean("darkTheme", false);
            if (darkTheme) {
                viewPin = inflater.inflate(R.layout.fragment_confirm_alternate_pin_dark, container, false);
            } else {
                viewPin = inflater.inflate(R.layout.fragment_confirm_alternate_pin_light, container, false);
            }
            return viewPin;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            initViews(view);

            TextView tv_title = view.findViewById(R.id.tv_title);
            tv_title.setText("CONFIRM NEW PIN");

            View imageView_close = view.findViewById(R.id.iv_back);
            imageView_close.setOnClickListener(view1 -> requireActivity().finish());

            // Unlike page 1, this watcher also compares the entry with the stored "temp_pin"
            // before styling the button.
            et_pass.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The lookup default is the typed text itself, so a missing "temp_pin" counts
                    // as a match. With four or more digits that differ, e.g. "1235" against
                    // "1234", a toast appears and the button greys out. Below four digits it only
                    // greys out.
                    if (editable.toString().length() >= 4 && et_pass.getText() != null && getActivity() != null
                            && et_pass.getText()
                            .toString().
                            equalsIgnoreCase(getActivity().getSharedPreferences("PASSWORDS", Context.MODE_PRIVATE)
                                    .getString("temp_pin", et_pass.getText().toString()))) {
                        enableConfirmPassButton();
                    } else if (editable.toString().length() >= 4) {
                        Toast.makeText(getActivity(), "PIN doest not match", Toast.LENGTH_SHORT).show();
                        disableConfirmPassButton();
                    } else {
                        disableConfirmPassButton();
                    }

                }
            });
        }

        /**
         * Only restyles the button; the click handler checks length and match again on its own.
         */
        public void enableConfirmPassButton() {
            btn_confirm_pass.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_rounded_blue2_dark, null));
            btn_confirm_pass.setTextColor(Color.WHITE);
        }

        public void disableConfirmPassButton() {
            btn_confirm_pass.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.btn_primary_disabled, null));
            btn_confirm_pass.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_success_stroke, null));
        }

        public static ConfirmAlternatePINFragment getInstance() {
            return new ConfirmAlternatePINFragment();
        }

        /**
         * Same tag lookups as page 1; any missing tag throws at its setOnClickListener call.
         */
        public void initViews(View view) {
            et_pass = view.findViewById(R.id.et_password);

            ll_clear_all_text = view.findViewWithTag("ll_clear_all_text");
            ll_clear_character = view.findViewWithTag("ll_clear_character");

            show_hide_pass = view.findViewWithTag("show_hide_pass");
            btn_confirm_pass = view.findViewWithTag("btn_confirm_pin");

            ll_clear_all_text.setOnClickListener(this);
            ll_clear_character.setOnClickListener(this);
            show_hide_pass.setOnClickListener(this);
            btn_confirm_pass.setOnClickListener(this);

            for (int a = 0; a < ll_view_tag.length; a++) {
                linearLayout[a] = view.findViewWithTag(ll_view_tag[a]);
                linearLayout[a].setOnClickListener(this);
            }

        }


        @Override
        public void onClick(View view) {
            // Every view given this listener was found by its tag, so the tag is non-null here.
            String view_tag = (String) view.getTag();
            for (int a = 0; a < ll_view_tag.length; a++) {
                if (view_tag.equalsIgnoreCase(ll_view_tag[a])) {
                    Log.d(TAG, "Digit button clicked");
                    Editable editable = et_pass.getText();
                    if (editable != null) {
                        et_pass.setText(editable.toString() + a);
                        Log.d(TAG, "edit text value updated");
                    }
                    return;
                }
            }

            switch (view.getTag().toString()) {
                case "show_hide_pass":
                    Log.d(TAG, String.valueOf(et_pass.getInputType()));
                    // This is the same toggle as in SetAlternatePINFragment.
                    if (et_pass.getInputType() == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)) {
                        et_pass.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                        show_hide_pass.setImageResource(R.drawable.show_dark);
                    } else {
                        et_pass.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                        show_hide_pass.setImageResource(R.drawable.hide_dark);
                    }
                    return;

                case "ll_clear_all_text":
                    if (et_pass.getText() != null && et_pass.getText().toString().length() > 0) {
                        et_pass.setText("");
                    } else {
                        Log.d(TAG, "Clear All Text Clicked : Edit text is null or length is 0");
                    }
                    return;

                case "ll_clear_character":
                    // Removes the last character, e.g. "98" becomes "9"; empty text is left alone.
                    if (et_pass.getText() != null && et_pass.getText().toString().length() > 0) {
                        et_pass.setText(et_pass.getText().toString().substring(0, et_pass.getText().toString().length() - 1));
                    } else {
                        Log.d(TAG, "Clear Last Character Clicked : Edit text is null or length is 0");
                    }
                    return;

                case "btn_confirm_pin":
                    // Only the length is checked here. The match with "temp_pin" is checked inside
                    // the delayed task.
                    if (et_pass.getText() != null && et_pass.getText().toString().length() >= 4) {
                        Handler handler = new Handler();
                        handler.postDelayed(() -> {
                            // The target is this page's own position, so on a mismatch the task
                            // leaves the user here with nothing saved.
                            viewPagerSetAlternatePin.setCurrentItem(2, true);
                            if (getActivity() != null && et_pass.getText()
                                    .toString().
                                    equalsIgnoreCase(getActivity().getSharedPreferences("PASSWORDS", Context.MODE_PRIVATE)
                                            .getString("temp_pin", et_pass.getText().toString()))) {
                                // Replaces the current PIN; "temp_pin" is left holding the same
                                // value.
                                getActivity().getSharedPreferences("PASSWORDS", Context.MODE_PRIVATE)
                                        .edit()
                                        .putString("user_pin", et_pass.getText().toString())
                                        .apply();

                                Toast.makeText(requireActivity(), "Successfully Change Pin!!!!", Toast.LENGTH_SHORT).show();
                                // The caller receives RESULT_OK plus a "result" extra of
                                // "result_ok".
                                Intent intent = new Intent();
                                intent.putExtra("result", "result_ok");
                                getActivity().setResult(RESULT_OK, intent);
                                getActivity().finish();
                            }
                        }, 50);
                    }
                    break;
            }


        }


    }


    /**
     * Page 0 checks the entry against the stored "user_pin", and on a wrong PIN it shakes and
     * clears the field. It uses a listener field instead of implementing OnClickListener. That
     * lets the same listener be taken off the digit keys during the shake and attached again
     * afterwards.
     */
    public static class ConfirmOLDAlternatePINFragment extends Fragment {

        AppCompatEditText et_pass;
        LinearLayout ll_clear_all_text, ll_clear_character;
        ImageView show_hide_pass;
        AppCompatButton btn_confirm_pass;
        /**
         * Shows "INVALID PIN" only while the shake animation runs.
         */
        TextView tv_hint;
        SharedPreferences sp;
        SharedPreferences.Editor editor;
        View viewPin;

        final LinearLayout[] linearLayout = new LinearLayout[10];
        final String[] ll_view_tag = {"ll_0", "ll_1", "ll_2", "ll_3", "ll_4", "ll_5", "ll_6", "ll_7", "ll_8", "ll_9"};

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            return setThemeOldPin(inflater, container);
        }


        /**
         * Same theme choice as the other pages, with the old-PIN layouts.
         */
        public View setThemeOldPin(LayoutInflater inflater, ViewGroup container) {
            boolean darkTheme;
            sp = requireActivity().getSharedPreferences("voice_recognition_preference", Context.MODE_PRIVATE);
            editor = sp.edit();
            darkTheme = sp.getBoolean("darkTheme", false);
            if (darkTheme) {
                viewPin = inflater.inflate(R.layout.fragment_confirm_old_alternate_pin_dark, container, false);
            } else {
                viewPin = inflater.inflate(R.layout.fragment_confirm_old_alternate_pin_light, container, false);
            }
            return viewPin;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            initViews(view);

            et_pass.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String userPassword;

                    if (getActivity() != null) {
                        // With no "user_pin" stored the default is empty, so no entry of four or
                        // more digits can match.
                        userPassword = getActivity().getSharedPreferences("PASSWORDS", Context.MODE_PRIVATE)
                                .getString("user_pin", "");

                        // Nothing is compared below four digits. At four or more, a match
                        // activates the button, and anything else clears the field at once, e.g.
                        // "1239" against a stored "1234".
                        if (editable.toString().length() < 4) {
                            disableConfirmPassButton();
                        } else if (userPassword != null && userPassword.trim().equalsIgnoreCase(editable.toString().trim())) {
                            enableConfirmPassButton();
                        } else {
                            VibrateAndVoice.vibrate(getActivity());
                            // Clearing fires this watcher again with empty text. That call takes
                            // the first branch and restyles the button as inactive.
                            et_pass.setText("");
                            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake_anim);
                            et_pass.setAnimation(animation);

                            // Digit buttons stay disabled while the shake animation runs
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    // Detaches only the digit keys; the clear, show/hide and
                                    // confirm views keep their listener during the shake.
                                    for (int a = 0; a < ll_view_tag.length; a++) {
                                        linearLayout[a].setOnClickListener(null);
                                    }
                                    tv_hint.setText("INVALID PIN");
                                    VibrateAndVoice.invalidPassword(getActivity());
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    for (int a = 0; a < ll_view_tag.length; a++) {
                                        // Reattaches the same listener field that initViews used,
                                        // so the digits work again once the shake ends.
                                        linearLayout[a].setOnClickListener(onClickListener);
                                    }
                                    tv_hint.setText("");

                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });

                            Log.d(TAG, "User old PIN is Null or Old pin & PIN Not Mathed !");
                        }
                    }

                }
            });

            TextView tv_title = view.findViewById(R.id.tv_title);
            tv_title.setText("CONFIRM YOUR OLD PIN");


            View imageView_close = view.findViewById(R.id.iv_back);
            imageView_close.setOnClickListener(view1 -> requireActivity().finish());

        }

        /**
         * Only restyles the button; confirm checks the PIN again through isOldPinMatched.
         */
        public void enableConfirmPassButton() {
            btn_confirm_pass.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_rounded_blue2_dark, null));
            btn_confirm_pass.setTextColor(Color.WHITE);
        }

        public void disableConfirmPassButton() {
            btn_confirm_pass.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.btn_primary_disabled, null));
            btn_confirm_pass.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_success_stroke, null));
        }

        public static ConfirmOLDAlternatePINFragment getInstance() {
            return new ConfirmOLDAlternatePINFragment();
        }

        /**
         * Uses the same comparison as the watcher, trimming both sides and ignoring case. Returns
         * false when the fragment has no activity.
         */
        private boolean isOldPinMatched(String enteredPin) {
            if (getActivity() == null) {
                return false;
            }
            String userPassword = getActivity().getSharedPreferences("PASSWORDS", Context.MODE_PRIVATE)
                    .getString("user_pin", "");
            return userPassword != null && userPassword.trim().equalsIgnoreCase(enteredPin.trim());
        }

        /**
         * Each control gets onClickListener. This works because field initialisers run when the
         * fragment is constructed, before onViewCreated calls this method.
         */
        public void initViews(View view) {
            et_pass = view.findViewById(R.id.et_password);

            ll_clear_all_text = view.findViewWithTag("ll_clear_all_text");
            ll_clear_character = view.findViewWithTag("ll_clear_character");

            show_hide_pass = view.findViewWithTag("show_hide_pass");
            btn_confirm_pass = view.findViewWithTag("btn_confirm_pin");
            // Unlike the other pages, this layout must also carry a "tv_hint" tag, which the
            // animation listener writes to.
            tv_hint = view.findViewWithTag("tv_hint");

            ll_clear_all_text.setOnClickListener(onClickListener);
            ll_clear_character.setOnClickListener(onClickListener);
            show_hide_pass.setOnClickListener(onClickListener);
            btn_confirm_pass.setOnClickListener(onClickListener);

            for (int a = 0; a < ll_view_tag.length; a++) {
                linearLayout[a] = view.findViewWithTag(ll_view_tag[a]);
                linearLayout[a].setOnClickListener(onClickListener);
            }

        }


        /**
         * Routes by tag like the other pages' onClick: digit keys are matched first by index, e.g.
         * "ll_0" appends 0, and the four control views fall through to the switch.
         */
        final View.OnClickListener onClickListener = view -> {
            String view_tag = (String) view.getTag();
            for (int a = 0; a < ll_view_tag.length; a++) {
                if (view_tag.equalsIgnoreCase(ll_view_tag[a])) {
                    Editable editable = et_pass.getText();
                    if (editable != null) {
                        et_pass.setText(editable.toString() + a);
                    }
                    return;
                }
            }

            switch (view.getTag().toString()) {
                case "show_hide_pass":
                    Log.d(TAG, String.valueOf(et_pass.getInputType()));
                    // This is the same toggle as in the other fragments.
                    if (et_pass.getInputType() == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)) {
                        et_pass.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                        show_hide_pass.setImageResource(R.drawable.show_dark);
                    } else {
                        et_pass.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                        show_hide_pass.setImageResource(R.drawable.hide_dark);
                    }
                    return;

                case "ll_clear_all_text":
                    if (et_pass.getText() != null && et_pass.getText().toString().length() > 0) {
                        et_pass.setText("");
                    } else {
                        Log.d(TAG, "Clear All Text Clicked : Edit text is null or length is 0");
                    }
                    return;

                case "ll_clear_character":
                    if (et_pass.getText() != null && et_pass.getText().toString().length() > 0) {
                        // Removes the last character, e.g. "123" becomes "12"; empty text is left
                        // alone.
                        et_pass.setText(et_pass.getText().toString().substring(0, et_pass.getText().toString().length() - 1));
                    } else {
                        Log.d(TAG, "Clear Last Character Clicked : Edit text is null or length is 0");
                    }
                    return;

                case "btn_confirm_pin":
                    // Confirm also checks the PIN itself here, so a button styled as inactive
                    // cannot skip that check.
                    if (et_pass.getText() != null && et_pass.getText().toString().length() >= 4
                            && isOldPinMatched(et_pass.getText().toString())) {
                        Log.d(TAG, "btn confirmd clicked");
                        Handler handler = new Handler();
                        handler.postDelayed(() -> {
                            // Moves to the new-PIN page and stores the verified old PIN as
                            // "temp_pin"; page 1 replaces it when its own confirm succeeds.
                            viewPagerSetAlternatePin.setCurrentItem(1, true);
                            if (getActivity() != null) {
                                getActivity().getSharedPreferences("PASSWORDS", Context.MODE_PRIVATE)
                                        .edit()
                                        .putString("temp_pin", et_pass.getText().toString())
                                        .apply();
                            }
                        }, 50);
                    }
                    break;
            }
        };
    }

}
