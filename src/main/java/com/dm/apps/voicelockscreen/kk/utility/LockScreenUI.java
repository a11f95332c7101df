/*
 * Builds the lock-screen views for a voice-and-PIN unlock: a themed voice screen with a live clock
 * and a mic button, and a themed PIN pad. The layout is picked from the integer "Theme" in the
 * "PREFS" preferences, with a dark or light fallback taken from "darkTheme". Speech recognition
 * runs through a recognizer, an intent and a listening flag held in static fields, so every
 * instance shares one session. MySpeechRecognizationListener compares the top spoken result with
 * the stored voice password, and the PIN pad's text watcher compares typed digits with the stored
 * PIN; both report through OnPasswordMatchedListener. A caller constructs it with an Application,
 * which inflates the voice view, then runs setupLockScreen before any voice method, and must set
 * the listener before a password can match. The class overrides no drawing, so callers show the
 * views returned by getLockScreenView and getPinCodeView.
 */
package com.dm.apps.voicelockscreen.kk.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dm.apps.voicelockscreen.kk.R;
import com.dm.apps.voicelockscreen.kk.interfaces.OnPasswordMatchedListener;

import java.sql.Date;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Views below are inflated with no parent and one hint gets literal text, which these lint
 * suppressions cover.
 */
@SuppressLint({"InflateParams", "SetTextI18n"})
public class LockScreenUI extends View {
    public static final String TAG = "LockScreenUI";

    // Static, so a recognizer started by one instance is the one every other instance stops,
    // cancels or destroys; filled only by voiceRecognizingSetup and null until then, which makes
    // the voice methods do nothing.
    static SpeechRecognizer speechRecognizer;
    // Intent passed to each startListening call; obtained together with the recognizer from the
    // same shared helper.
    static Intent recognizerIntent;
    // Shared helper that hands out the recognizer and intent and carries the listening flag used
    // to refuse a second start while a session is running.
    static SpeechRecognizers mySpeechRecognizerSingleton;
    // Widget fields are bound by initWidgets from lock_view and stay null until setupLockScreen
    // runs; the clock task and the recognition listener write into them.
    ImageView mic_image, iv_hide_pin;
    LottieAnimationView mic_anim;
    TextView text_hint;
    ConstraintLayout root_layout_lock_screen;
    // Root of the voice lock screen, set by setThemeVoice; initWidgets searches it, so it must be
    // inflated before setupLockScreen.
    View lock_view;
    // Root of the PIN pad, replaced on every setThemePin call, so it refers to the pad built most
    // recently.
    View viewPin;
    TextView tv_date, tv_time;
    // Both sp and sharedPreferences open the same "voice_recognition_preference" file: sp is
    // reassigned by each setTheme method to read "darkTheme", while sharedPreferences is set once
    // in the Application constructor and read for the clock toggle.
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;
    // Single receiver for PIN matches and for voice matches and mismatches; a later set replaces
    // the earlier one.
    OnPasswordMatchedListener onPasswordMatchedListener;
    // Holds the clock timer, whose background thread fires every second until cancel is called.
    Timer timeTimer;

    // Reads the preference file used by the clock toggle, then inflates the voice screen for the
    // current theme into lock_view. The themed inflater built here only serves the null check;
    // setThemeVoice builds its own inflater from the application context. Widgets and recognition
    // are not wired yet, setupLockScreen does that.
    public LockScreenUI(Application application) {
        super(application.getApplicationContext());
        sharedPreferences = application.getSharedPreferences("voice_recognition_preference", Context.MODE_PRIVATE);


        ContextThemeWrapper themeWrapper = new ContextThemeWrapper(application.getApplicationContext(), R.style.AppTheme2);
        LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater != null) {
            lock_view = setThemeVoice(application.getApplicationContext());
        }

    }

    // Leaves lock_view and sharedPreferences null, so getLockScreenView returns null and
    // setupLockScreen cannot complete on such an instance; getPinCodeView and the setTheme methods
    // take their own Context and still work.
    LockScreenUI(Context context) {
        super(context);
    }
    
    // Must be called before a four-character PIN is entered or a voice result arrives, since both
    // paths call the listener without a null check.
    public void setOnPasswordMatchedListener(OnPasswordMatchedListener onPasswordMatchedListener){
        this.onPasswordMatchedListener = onPasswordMatchedListener;
    }

    // Returns the voice screen built in the Application constructor, or null for an instance made
    // with the Context constructor before setThemeVoice runs.
    public View getLockScreenView() {
        return lock_view;
    }

    // Binds the widget fields by id in the given root. findViewById returns null for an id a theme
    // layout lacks, and the clock task, mic click and recognition callbacks then fail on that
    // field, so each voice layout needs these ids.
    private void initWidgets(View rootView) {
        mic_anim = rootView.findViewById(R.id.id_lav_record_audio1);
        mic_image = rootView.findViewById(R.id.id_lav_record_audio);
        text_hint = rootView.findViewById(R.id.tv_all_toast);
        tv_date = rootView.findViewById(R.id.tv_date);
        tv_time = rootView.findViewById(R.id.tv_time);
        iv_hide_pin = rootView.findViewById(R.id.iv_hide_pin);
        root_layout_lock_screen = rootView.findViewById(R.id.root_layout_lock_screen);
    }


    // Starts a recognition session unless one is known to be running. It does nothing until
    // voiceRecognizingSetup has filled the static fields, and nothing while the shared listening
    // flag is true, so repeated calls during a session are ignored. The flag is raised right after
    // startListening returns; a SecurityException from startListening skips that, leaving the flag
    // false so a later call can retry.
    public void startVoiceRecognizing(Application application) {

        if (speechRecognizer != null && recognizerIntent != null) {

            if (mySpeechRecognizerSingleton == null || mySpeechRecognizerSingleton.isListening())
                return;


            try {
                if (recognizerIntent != null) {
                    speechRecognizer.startListening(recognizerIntent);
                    mySpeechRecognizerSingleton.setListening(true);

                    // A fresh listener bound to this instance's views is attached on every start,
                    // replacing the one set before, so callbacks update whichever screen started
                    // last.
                    speechRecognizer.setRecognitionListener(new MySpeechRecognizationListener(application));
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }

        }
    }

    // Asks the recognizer to stop capturing and recognize what it has heard so far; results or an
    // error still reach the listener, which is where the listening flag gets lowered.
    public void stopVoiceRecognizing() {
        if (speechRecognizer != null)
            speechRecognizer.stopListening();
    }

    // Releases the shared recognizer, then lowers the listening flag so the next start is not
    // refused. An IllegalArgumentException from destroy is printed and the flag is still lowered.
    public void destroyVoiceRecognizing() {
        if (speechRecognizer != null && mySpeechRecognizerSingleton != null) {


            try {
                speechRecognizer.destroy();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            mySpeechRecognizerSingleton.setListening(false);
        }

    }

    // Aborts the current session without turning what was heard into results; the listening flag
    // is not touched here.
    public void cancelVoiceRecognizing() {
        if (speechRecognizer != null)
            speechRecognizer.cancel();
    }

    // Wires the voice screen and needs lock_view already inflated. Widgets are bound first because
    // both the clock task and the mic click use them, and the static recognizer fields are filled
    // before the click handler can read them.
    public void setupLockScreen(Application application) {

        initWidgets(lock_view);
        voiceRecognizingSetup(application);
        showTimeOnLockScreen();

       
        // Tapping the mic starts a session the same way as startVoiceRecognizing, refused while
        // the shared flag says one is running; the handler reads the static fields at tap time, so
        // it uses whatever recognizer the latest setup stored.
        mic_image.setOnClickListener(v -> {
        	
        	if (mySpeechRecognizerSingleton == null || mySpeechRecognizerSingleton.isListening())
                return;


            try {
                if (recognizerIntent != null) {
                    speechRecognizer.startListening(recognizerIntent);
                    mySpeechRecognizerSingleton.setListening(true);

                    speechRecognizer.setRecognitionListener(new MySpeechRecognizationListener(application));
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }

        });

    }

    // Fills the three static fields from the shared helper; each instance that runs setup
    // overwrites them for all instances.
    private void voiceRecognizingSetup(Application application) {
        mySpeechRecognizerSingleton = SpeechRecognizers.getInstance(application);
        speechRecognizer = mySpeechRecognizerSingleton.getSpeechRecognizer(application);
        recognizerIntent = mySpeechRecognizerSingleton.getRecognizerIntent(application);
    }

    // Ticks on the timer's own thread and posts each update to the main looper, since the
    // TextViews may only be changed there. With "voice_lock_date_time" false the clock fields keep
    // their layout text; the preference counts as true when never written.
    private void showTimeOnLockScreen() {
        // One clock per lock screen: the timer of an earlier setup is cancelled first.
        if (timeTimer != null)
            timeTimer.cancel();
        if (sharedPreferences.getBoolean("voice_lock_date_time", true)) {
            timeTimer = new Timer();
            // Delay 0 fills the clock immediately rather than after the first second; the period
            // is 1000 ms.
            timeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        // java.sql.Date and Time both extend java.util.Date and are built from the
                        // same millisecond value, so date and time always describe one instant;
                        // each formatter shows only its own fields.
                        long now = System.currentTimeMillis();
                        Date d1 = new Date(now);
                        Time t1 = new Time(now);
                        // Both formats are fixed to English so weekday and month names ignore the
                        // device locale. hh is the 12-hour field with no AM/PM marker: 14:05:07
                        // shows as 02:05:07. The date reads abbreviated weekday, two-digit day,
                        // abbreviated month, a comma and a four-digit year.
                        SimpleDateFormat sdf = new SimpleDateFormat("EE dd MMM, yyyy", Locale.ENGLISH),
                                sdf1 = new SimpleDateFormat("hh:mm:ss", Locale.ENGLISH);

                        String formattedDate = sdf.format(d1);
                        tv_time.setText(sdf1.format(t1));
                        tv_date.setText(formattedDate);
                    });
                }
            }, 0, 1000);
        }
    }


    // Builds a PIN pad for the current theme and wires it: digit keys append to the field, two
    // keys erase, one toggles masking, and a watcher judges the entry once it reaches four
    // characters. The layout must carry views tagged ll_0 to ll_9, ll_clear_all_text,
    // ll_clear_character, show_hide_pass and tv_hint, plus the et_password id; a missing one ends
    // in a NullPointerException while wiring or on first use.
    public View getPinCodeView(Context context) {


        // Holds the ten digit key views by index, so slot i is the key for digit i; the watcher
        // uses the array to detach and reattach their clicks.
        LinearLayout[] llViews = new LinearLayout[10];

        // Tag strings in digit order; a key's position here is the digit it types.
        String[] llIds = {"ll_0",
                "ll_1",
                "ll_2",
                "ll_3",
                "ll_4",
                "ll_5",
                "ll_6",
                "ll_7",
                "ll_8",
                "ll_9"};


        AppCompatEditText et_password;

        // Also overwrites the viewPin field, so the field always points at the pad returned last.
        viewPin = setThemePin(context);

        et_password = viewPin.findViewById(R.id.et_password);
        // These two are found by tag rather than id, so each theme layout must set those tags.
        ImageView showHideView = viewPin.findViewWithTag("show_hide_pass");
        TextView hintText = viewPin.findViewWithTag("tv_hint");
        

        // One listener serves every key and reads the clicked view's tag to choose the action, so
        // each key needs a String tag.
        View.OnClickListener onClickListener = v -> {
            String llId = (String) v.getTag();


            // Digit keys are matched first, ignoring case, and return early; the loop index is the
            // digit, so with "12" in the field a tap on ll_7 sets "127".
            for (int i = 0; i < llIds.length; i++) {
                if (llId.equalsIgnoreCase(llIds[i])) {
                    Editable e1 = et_password.getText();
                    if (e1 != null) {
                       // Replacing the whole text fires the watcher below, so each appended digit
                       // is checked.
                       et_password.setText(String.format("%s%d",e1.toString(),i));
                    }
                    return;
                }
            }

            // Only the three non-digit tags reach this switch; any other tag falls through with no
            // action.
            switch (v.getTag().toString()) {
                case "ll_clear_all_text":
                    if (et_password.getText() != null && et_password.getText().toString().length() > 0)
                        et_password.setText("");
                    break;

                // Drops the last character, so "127" becomes "12". Both erase keys skip an empty
                // field, so the substring end never goes below zero.
                case "ll_clear_character":
                    if (et_password.getText() != null && et_password.getText().toString().length() > 0)
                        et_password.setText(et_password.getText().toString().
                                substring(0, et_password.getText().toString().length() - 1));
                    break;

                case "show_hide_pass":

                    Log.d(TAG, String.valueOf(et_password.getInputType()));
                    // The masked state is exactly the numeric class with the password variation.
                    // Seen masked, the field gets the variation bits alone and the hide_dark icon;
                    // any other input type goes back to masked with show_dark.
                    if (et_password.getInputType() == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)) {

                        et_password.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD);

                        showHideView.setImageResource(R.drawable.hide_dark);

                    } else {

                        et_password.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                        showHideView.setImageResource(R.drawable.show_dark);

                    }

                    break;

            }
        };


        // The three non-digit keys share the digit listener; the digit keys get it in the loops
        // below.
        viewPin.findViewWithTag("ll_clear_all_text").setOnClickListener(onClickListener);
        viewPin.findViewWithTag("ll_clear_character").setOnClickListener(onClickListener);
        showHideView.setOnClickListener(onClickListener);


        // Keys are looked up by tag in a first pass and given listeners in a second; a tag missing
        // from the layout leaves a null slot and the second loop throws.
        for (int i = 0; i < 10; i++) {
            llViews[i] = viewPin.findViewWithTag(llIds[i]);

        }
        for (int i = 0; i < 10; i++) {
            llViews[i].setOnClickListener(onClickListener);

        }


        // Runs after every change, including the clears made inside it; those re-entries see an
        // empty field and return at the length check.
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable option) {
                // Nothing is judged below four characters, so "123" waits for another digit while
                // the fourth digit always triggers a verdict.
                if (option.toString().length() < 4) {
                    Log.d(TAG, "Entered pass length is " + option.length());
                    return;
                }
              // The stored PIN is read from the "PASSWORDS" file on each check, so a PIN changed
              // elsewhere applies to the next entry. An absent key yields the empty default, which
              // no four-character entry equals, so every entry is then rejected.
              String userOldPass =   context.getSharedPreferences("PASSWORDS", Context.MODE_PRIVATE)
                        .getString("user_pin", "");


                // Both sides are trimmed and case is ignored; for an entry of digits this amounts
                // to equality with the trimmed stored value. Stored "1234" and taps 1, 2, 3, 4
                // match on the fourth tap.
                if (userOldPass == null || !userOldPass.trim().equalsIgnoreCase(option.toString().trim())) {

                    VibrateAndVoice.vibrate(context);

                    // Clearing first lets the user start over at once; this setText re-enters the
                    // watcher, which returns on the empty text.
                    et_password.setText("");
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.shake_anim);


                    // The shake runs on the field's next draw; the listener attached below, still
                    // inside this callback, receives its start and end.
                    et_password.setAnimation(animation);


                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // Digit keys are detached for the length of the shake, so no digits
                            // can be typed until it ends, while the erase and show/hide keys stay
                            // live.
                            for (int i = 0; i < llIds.length; i++) {
                                llViews[i].setOnClickListener(null);
                            }
                            hintText.setText("INVALID PIN");
                            VibrateAndVoice.invalidPassword(context);
                        }


                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Reattaches the same shared listener and empties the hint, restoring
                            // the pad to its state before the failed entry.
                            for (int i = 0; i < llIds.length; i++) {
                                llViews[i].setOnClickListener(onClickListener);
                            }
                            hintText.setText("");
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });

                    Log.d(TAG, "User old PIN is Null or Old pin & PIN Not Matched !");
                } else {
                    

                    // The listener is called first, then the field is cleared, which re-enters the
                    // watcher and stops at the length check, and the accepted feedback plays.
                    onPasswordMatchedListener.onPINPasswordMatched();
                    et_password.setText("");


                    VibrateAndVoice.passwordAccepted(context);
                }
            }
        });


        return viewPin;
    }

    // Inflates the PIN pad for the saved theme. "Theme" from the "PREFS" file selects: 0 gives the
    // plain pad, dark or light by "darkTheme"; 1 to 25 each give a themed pad; any other value,
    // including -1 when none is saved, falls back to the same dark-or-light choice as 0. Each
    // branch inflates through an AppTheme2 wrapper with no parent, so the caller must attach the
    // result, which is also stored in viewPin.
    public View setThemePin(Context context) {

        sp = context.getSharedPreferences("voice_recognition_preference", Context.MODE_PRIVATE);
        editor = sp.edit();

        int num = context.getSharedPreferences("PREFS", Context.MODE_PRIVATE).getInt("Theme", -1);
        if (num == 0) {
            if (sp.getBoolean("darkTheme", false)) {
                ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
                LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                viewPin = inflater.inflate(R.layout.preview_lockscreen_pin_input_dark, null, false);


            } else {
                ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
                LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                viewPin = inflater.inflate(R.layout.preview_lockscreen_pin_input, null, false);

            }
        } else if (num == 1) {

            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewPin = inflater.inflate(R.layout.theme_pin_abstract, null, false);

        } else if (num == 2) {

            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewPin = inflater.inflate(R.layout.theme_pin_colors, null, false);

        } else if (num == 3) {
            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewPin = inflater.inflate(R.layout.theme_pin_leaf, null, false);

        } else if (num == 4) {

            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewPin = inflater.inflate(R.layout.theme_pin_blue, null, false);

        } else if (num == 5) {
            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewPin = inflater.inflate(R.layout.theme_pin_beach, null, false);

        } else if (num == 6) {

            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewPin = inflater.inflate(R.layout.theme_pin_neon, null, false);

        } else if (num == 7) {

            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewPin = inflater.inflate(R.layout.theme_pin_cricket, null, false);

        } else if (num == 8) {
            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewPin = inflater.inflate(R.layout.theme_pin_christmas, null, false);

        } else if (num == 9) {


            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewPin = inflater.inflate(R.layout.theme_pin_black, null, false);

        } else if (num == 10) {

            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            viewPin = inflater.inflate(R.layout.theme_pin_halloween, null, false);

        } else if (num == 11) {


            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewPin = inflater.inflate(R.layout.theme_pin_blur, null, false);

        } else if (num == 12) {


            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            viewPin = inflater.inflate(R.layout.theme_pin_choco, null, false);

        } else if (num == 13) {


            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewPin = inflater.inflate(R.layout.theme_pin_casino, null, false);

        } else if (num == 14) {

            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewPin = inflater.inflate(R.layout.theme_pin_ind, null, false);

        } else if (num == 15) {


            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewPin = inflater.inflate(R.layout.theme_pin_comp, null, false);

        } else if (num == 16) {


            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewPin = inflater.inflate(R.layout.theme_pin_robo, null, false);

        } else if (num == 17) {


            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewPin = inflater.inflate(R.layout.theme_pin_green, null, false);

        } else if (num == 18) {


            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewPin = inflater.inflate(R.layout.theme_pin_party, null, false);

        } else if (num == 19) {


            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewPin = inflater.inflate(R.layout.theme_pin_balloon, null, false);

        } else if (num == 20) {


            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewPin = inflater.inflate(R.layout.theme_pin_cake, null, false);

        } else if (num == 21) {


            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewPin = inflater.inflate(R.layout.theme_pin_army, null, false);

        } else if (num == 22) {


            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewPin = inflater.inflate(R.layout.theme_pin_water, null, false);

        } else if (num == 23) {


            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewPin = inflater.inflate(R.layout.theme_pin_circus, null, false);

        } else if (num == 24) {


            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewPin = inflater.inflate(R.layout.theme_pin_emoji, null, false);

        } else if (num == 25) {


            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewPin = inflater.inflate(R.layout.theme_pin_candy, null, false);

        } else if (sp.getBoolean("darkTheme", false)) {
            // Fallback for theme numbers outside 0 to 25, matching the choice made for theme 0.
            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewPin = inflater.inflate(R.layout.preview_lockscreen_pin_input_dark, null, false);


        } else {

            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewPin = inflater.inflate(R.layout.preview_lockscreen_pin_input, null, false);

        }
        return viewPin;

    }

    // Sets or clears the given bits in the activity window's flags and writes the params back
    // through setAttributes, which is what applies the change to the window. With flags 0x0100,
    // bits 0x0400 turned on give 0x0500, and turned off afterwards give 0x0100 again; other bits
    // are untouched.
    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    // Inflates the voice screen for the saved theme from the same "Theme" value as the PIN pad.
    // Theme 0 loads the light preview layout whatever "darkTheme" says and loads a cropped image
    // into its background view; 1 to 25 load themed layouts; other values, -1 included, pick the
    // dark layout with blue_dark panels or the light one with white panels. The result is stored
    // in lock_view and returned.
    public View setThemeVoice(Context context) {

        sp = context.getSharedPreferences("voice_recognition_preference", Context.MODE_PRIVATE);
        editor = sp.edit();

        int num = context.getSharedPreferences("PREFS", Context.MODE_PRIVATE).getInt("Theme", -1);
        Log.e(TAG, "setThemeVoice: " + num);
        if (num == 0) {
            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            lock_view = inflater.inflate(R.layout.preview_lock_screen, null, false);
            // Path of the cropped image inside the app's private files directory.
            String filePath = context.getFilesDir() + "/CropImage/Image_crop.jpg";
            ImageView crop = lock_view.findViewById(R.id.iv_bg);
            LinearLayout rel1 = lock_view.findViewById(R.id.rel1);
            LinearLayout ll1 = lock_view.findViewById(R.id.ll1);

            try {

                // Both caches are skipped so the file is decoded afresh on every inflate; the path
                // never changes, so a cached copy would keep showing a replaced image. Exceptions
                // thrown while starting the load are ignored and the layout is kept as inflated.
                Glide.with(context)
                        .load(filePath)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(crop);
            } catch (Exception ignored) {
            }
        } else if (num == 1) {

            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            lock_view = inflater.inflate(R.layout.theme_voice_abstract, null, false);

        } else if (num == 2) {

            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            lock_view = inflater.inflate(R.layout.theme_voice_colors, null, false);

        } else if (num == 3) {

            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            lock_view = inflater.inflate(R.layout.theme_voice_leaf, null, false);

        } else if (num == 4) {
            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            lock_view = inflater.inflate(R.layout.theme_voice_blue, null, false);

        } else if (num == 5) {
            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            lock_view = inflater.inflate(R.layout.theme_voice_beach, null, false);

        } else if (num == 6) {
            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            lock_view = inflater.inflate(R.layout.theme_voice_neon, null, false);

        } else if (num == 7) {
            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            lock_view = inflater.inflate(R.layout.theme_voice_cricket, null, false);

        } else if (num == 8) {
            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            lock_view = inflater.inflate(R.layout.theme_voice_christmas, null, false);

        } else if (num == 9) {
            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            lock_view = inflater.inflate(R.layout.theme_voice_black, null, false);

        } else if (num == 10) {
            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            lock_view = inflater.inflate(R.layout.theme_voice_halloween, null, false);

        } else if (num == 11) {
            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            lock_view = inflater.inflate(R.layout.theme_voice_blur, null, false);

        } else if (num == 12) {
            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            lock_view = inflater.inflate(R.layout.theme_voice_choco, null, false);

        } else if (num == 13) {
            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            lock_view = inflater.inflate(R.layout.theme_voice_casino, null, false);

        } else if (num == 14) {
            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            lock_view = inflater.inflate(R.layout.theme_voice_ind, null, false);

        } else if (num == 15) {
            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            lock_view = inflater.inflate(R.layout.theme_voice_comp, null, false);

        } else if (num == 16) {

            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            lock_view = inflater.inflate(R.layout.theme_voice_robo, null, false);

        } else if (num == 17) {
            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            lock_view = inflater.inflate(R.layout.theme_voice_green, null, false);

        } else if (num == 18) {
            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            lock_view = inflater.inflate(R.layout.theme_voice_party, null, false);

        } else if (num == 19) {
            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            lock_view = inflater.inflate(R.layout.theme_voice_balloon, null, false);

        } else if (num == 20) {
            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            lock_view = inflater.inflate(R.layout.theme_voice_cake, null, false);

        } else if (num == 21) {
            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            lock_view = inflater.inflate(R.layout.theme_voice_army, null, false);

        } else if (num == 22) {
            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            lock_view = inflater.inflate(R.layout.theme_voice_water, null, false);

        } else if (num == 23) {
            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            lock_view = inflater.inflate(R.layout.theme_voice_circus, null, false);

        } else if (num == 24) {
            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            lock_view = inflater.inflate(R.layout.theme_voice_emoji, null, false);

        } else if (num == 25) {
            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            lock_view = inflater.inflate(R.layout.theme_voice_candy, null, false);

        } else if (sp.getBoolean("darkTheme", false)) {

            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            lock_view = inflater.inflate(R.layout.preview_lock_screen_dark, null, false);

            // The dark and light fallbacks recolour the rel1 and ll1 panels, so those layouts must
            // contain both ids.
            LinearLayout rel1 = lock_view.findViewById(R.id.rel1);
            rel1.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_dark));
            LinearLayout ll1 = lock_view.findViewById(R.id.ll1);
            ll1.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_dark));

        } else {

            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.AppTheme2);
            LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            lock_view = inflater.inflate(R.layout.preview_lock_screen, null, false);

            LinearLayout rel1 = lock_view.findViewById(R.id.rel1);
            rel1.setBackgroundColor(Color.WHITE);
            LinearLayout ll1 = lock_view.findViewById(R.id.ll1);
            ll1.setBackgroundColor(Color.WHITE);
        }
        return lock_view;

    }


    // Receives recognizer callbacks for the enclosing instance, updating its hint text and mic
    // animation and keeping the shared listening flag in step: raised when ready, lowered at end
    // of speech, on error and after results. The Application is kept to reach the "PASSWORDS"
    // preferences and the vibration helper.
    @SuppressWarnings("deprecation")
    private class MySpeechRecognizationListener implements RecognitionListener {

        final Application application;

        public MySpeechRecognizationListener(Application application) {
            this.application = application;
        }

        /**
         * Marks the shared session as running, so taps and startVoiceRecognizing are refused from
         * here until an end, error or result lowers the flag.
         */
        @Override
        public void onReadyForSpeech(Bundle params) {
            if (mySpeechRecognizerSingleton != null)
                mySpeechRecognizerSingleton.setListening(true);

            playAnimation();
            text_hint.setText(R.string.ready_to_speak);
        }


        @Override
        public void onBeginningOfSpeech() {
        }

        /**
         * Called repeatedly while audio is captured, so the hint is set to the listening text on
         * each level change; the level value itself is not used.
         */
        @Override
        public void onRmsChanged(float rmsdB) {
            text_hint.setText(R.string.listening);
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        /**
         * Lowers the flag as soon as the user stops talking, before results or an error arrive.
         */
        @Override
        public void onEndOfSpeech() {
            cancelAnimation();
            VibrateAndVoice.vibrate(application.getApplicationContext());
            text_hint.setText(R.string.success);

            if (mySpeechRecognizerSingleton != null)
                mySpeechRecognizerSingleton.setListening(false);
        }

        /**
         * Stops the animation, vibrates and maps known error codes to a hint; a code not listed
         * leaves the previous hint showing. The flag is lowered last so the mic can be tapped
         * again.
         */
        @Override
        public void onError(int error) {
            cancelAnimation();
            VibrateAndVoice.vibrate(application.getApplicationContext());

            switch (error) {
                case SpeechRecognizer.ERROR_AUDIO: {
                    text_hint.setText(R.string.audio_error);
                    break;
                }
                case SpeechRecognizer.ERROR_CLIENT: {
                    text_hint.setText(R.string.error_client);
                    break;
                }
                case SpeechRecognizer.ERROR_SERVER: {
                    text_hint.setText(R.string.error_server);
                    break;
                }
                case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS: {
                    text_hint.setText(R.string.insufficient_permission);
                    break;
                }
                case SpeechRecognizer.ERROR_NETWORK: {
                    text_hint.setText(R.string.network_error);
                    break;
                }
                case SpeechRecognizer.ERROR_NETWORK_TIMEOUT: {
                    text_hint.setText(R.string.network_timeout);
                    break;
                }
                case SpeechRecognizer.ERROR_NO_MATCH: {

                    text_hint.setText(R.string.error_no_match_set_voice_pass);
                    break;
                }
                case SpeechRecognizer.ERROR_RECOGNIZER_BUSY: {
                    text_hint.setText(R.string.recognizer_busy);
                    break;
                }
                case SpeechRecognizer.ERROR_SPEECH_TIMEOUT: {
                    text_hint.setText(R.string.no_input_speak_your_pass);
                    break;
                }
            }

            if (mySpeechRecognizerSingleton != null)
                mySpeechRecognizerSingleton.setListening(false);
        }

        /**
         * Resetting progress to 0 before cancelling leaves the animation on its first frame
         * instead of stopped part-way.
         */
        public void cancelAnimation() {
            mic_anim.setProgress(0);
            mic_anim.cancelAnimation();
        }

        public void playAnimation() {

            mic_anim.playAnimation();

        }

        /**
         * Takes the top candidate, shows it, compares it with the stored voice password and then
         * lowers the flag.
         */
        @Override
        public void onResults(Bundle results) {
            cancelAnimation();


            ArrayList<String> matches = results.getStringArrayList(
                    SpeechRecognizer.RESULTS_RECOGNITION);
            // Stays empty when the recognizer returns no candidates, which later falls under the
            // length rule and produces no callback.
            String stringResult = "";

            if (matches != null && !matches.isEmpty()) {
                // Only the first, most likely, recognition candidate is kept
                stringResult = matches.get(0) + "\n";


            }

            Log.d(TAG, "onResults : received");
            // The hint shows the recognized text with its appended newline.
            text_hint.setText(stringResult);

	        
	        Log.d(TAG, "onResults : LockScreenUI");
            //Check voice Password is Match or not From User Old Password with Voice Password
            String userOldPass = application.getApplicationContext()
                    .getSharedPreferences("PASSWORDS", Context.MODE_PRIVATE)
                    .getString("user_voice_password", "");


            // With no stored voice password only a log line is written and neither callback fires.
            if (userOldPass != null && userOldPass.length() > 0)
            {
                // Both sides are trimmed, which drops the appended newline, and case is ignored:
                // stored "open door" matches heard "Open door\n". On a mismatch the not-matched
                // callback fires only when stringResult is longer than two characters counting the
                // newline, so a one-character result such as "a\n" is dropped while "ab\n" is
                // reported.
                if (userOldPass.trim().equalsIgnoreCase(stringResult.trim()))
                {
                    //If Matched
                    Log.d(TAG, "Voice Password Matched");
                    onPasswordMatchedListener.onVoicePasswordMatched();
                    Log.d(TAG,"  onPasswordMatchedListener.onVoicePasswordMatched called");

                }
                else
                if (stringResult.length() > 2) {
                    //If Voice Password not matched
                    onPasswordMatchedListener.onVoicePasswordNotMatched();
                    Log.d(TAG, "User Voice Password not Matched.");

                }
            }
            else
                Log.d(TAG,"user old password is null or length is 0");

            Log.d(TAG, "onResults End");

            // Lowered after the comparison whatever its outcome, in line with the end-of-speech
            // and error paths.
            if (mySpeechRecognizerSingleton != null) {
                mySpeechRecognizerSingleton.setListening(false);
                Log.d(TAG, "onResults() : islistening value is " + mySpeechRecognizerSingleton.isListening());
            }


        }

        /**
         * Partial results are only logged; matching uses onResults alone.
         */
        @Override
        public void onPartialResults(Bundle partialResults) {
            Log.d(TAG, "onPartialResults");
        }

        /**
         * Other recognizer events are only logged.
         */
        @Override
        public void onEvent(int eventType, Bundle params) {
            Log.d(TAG, "onEvent");
        }
    }
}
