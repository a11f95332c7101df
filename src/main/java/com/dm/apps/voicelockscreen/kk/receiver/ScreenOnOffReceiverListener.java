/*
 * Shows a full-screen overlay lock view on screen-on broadcasts and takes it down again when the
 * user proves identity. The constructor builds every panel once: the PIN panel from LockScreenUI,
 * a pattern panel, a current-time code panel and a recovery-question panel. Each screen-on adds
 * LockScreenUI's lock view to the WindowManager if it is not already there, starts voice
 * recognition, and wires buttons that push one panel onto the lock view; each panel's back button
 * pops it. A matched voice password, PIN, pattern, time code or recovery answer leads to
 * removeLockScreen. The one exception is a matched pattern while the recovery flag is set, which
 * opens SecurityQuestionActivity instead. Screen-off stops recognition and detaches only the PIN
 * panel.
 */
package com.dm.apps.voicelockscreen.kk.receiver;

import android.animation.ObjectAnimator;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;

import com.dm.apps.voicelockscreen.kk.R;
import com.dm.apps.voicelockscreen.kk.activities.SecurityQuestionActivity;
import com.dm.apps.voicelockscreen.kk.customviews.PatternLockView;
import com.dm.apps.voicelockscreen.kk.interfaces.OnPasswordMatchedListener;
import com.dm.apps.voicelockscreen.kk.pinlockview.IndicatorDots;
import com.dm.apps.voicelockscreen.kk.pinlockview.PinLockListener;
import com.dm.apps.voicelockscreen.kk.pinlockview.PinLockView;
import com.dm.apps.voicelockscreen.kk.utility.LockScreenUI;
import com.dm.apps.voicelockscreen.kk.utility.VibrateAndVoice;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One instance keeps the same view objects for its whole life, so every screen-on reattaches the
 * panels built in the constructor. It implements OnPasswordMatchedListener so that LockScreenUI
 * can report voice and PIN results back to it.
 */
public class ScreenOnOffReceiverListener extends BroadcastReceiver implements OnPasswordMatchedListener {

    public static final String TAG = "ScreenOnOffReceiver";
    final String currentTime;

    {
        // These are captured once, when the receiver is built, in 24-hour and 12-hour form. They
        // only feed the log line in getCurrentTimeView; each code attempt formats the clock again.
        currentTime = new SimpleDateFormat("HHmm", Locale.getDefault()).format(new Date());
        currentTimes = new SimpleDateFormat("hhmm", Locale.getDefault()).format(new Date());
    }

    final String currentTimes;
    int flagClock;
    int flagpatternLock;
    int flagForgot;
    final LockScreenUI lockScreenUI;
    /**
     * Root of the overlay that is added to the WindowManager. All four panels are attached as
     * children of this view, never as windows of their own.
     */
    final ViewGroup lockView;
    final ViewGroup pinCodeView;
    final ViewGroup patternView;
    final ViewGroup currentView;
    final ViewGroup recoverView;
    /**
     * This is set only by a screen-on broadcast. removeLockScreen can use it because it first
     * checks that lockView is attached, which can only happen after addView has been called on
     * this manager.
     */
    WindowManager windowManager;
    /**
     * Replaced by every onReceive, so the feedback calls use the most recent broadcast context.
     */
    Context context;
    View viewClockLock;
    View viewPatternLock;
    View viewForgot;
    TextView textView;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    WindowManager.LayoutParams layoutParamsClockLock;
    WindowManager.LayoutParams layoutParamsPatternLock;
    WindowManager.LayoutParams layoutParamsForgot;
    TextView textPassword;
    PatternLockView mPatternLockView;
    String Pinpassword, recoveryAnswer;
    EditText editPassword;
    Button btn_save;
    Spinner RecoveryPasscode;
    TextView tv_error;
    IndicatorDots indicatorDots;
    private PinLockView mPinLockView;
    private WindowManager windowManagerForgot;
    /**
     * The spinner shows these strings, and its selection listener indexes this array by position
     * to show the chosen question as a toast.
     */
    final String[] question = {
            "Where were you born?",
            "What is the name of your BFF?",
            "What is name of your first school?",
            "What was your childhood nickname?"
    };
    /**
     * LockScreenUI must exist before lockView and pinCodeView are read from it. The panel builders
     * install click listeners that read lockView and recoverView later, at click time. recoverView
     * is only assigned after getSecureTimeView returns, so those listeners must not run during
     * construction.
     */
    public ScreenOnOffReceiverListener(Context context) {
        this.context = context;
        lockScreenUI = new LockScreenUI((Application) context.getApplicationContext());
        lockScreenUI.setOnPasswordMatchedListener(this);
        lockView = (ViewGroup) lockScreenUI.getLockScreenView();
        pinCodeView = (ViewGroup) lockScreenUI.getPinCodeView(context);
        patternView = (ViewGroup) getPatternView(context);
        currentView = (ViewGroup) getCurrentTimeView(context);
        recoverView = (ViewGroup) getSecureTimeView(context);
    }

    /**
     * The view objects persist across broadcasts, so this method re-checks attachment state
     * instead of assuming a fresh start.
     */
    public void onReceive(final Context context, Intent intent) {
        this.context = context;
        // A null action falls through both branches and does nothing. Actions are compared
        // ignoring case.
        if (intent.getAction() != null && intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_ON)) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager == null) {
                return;
            } else {
                WindowManager.LayoutParams mLayoutParams;
                // Adding a view that is already in the window manager would fail, so repeated
                // screen-on broadcasts skip this step while the lock is still up.
                if (!ViewCompat.isAttachedToWindow(lockView) && lockView.getWindowToken() == null) {
                    lockScreenUI.setupLockScreen((Application) context.getApplicationContext());

                    // Below Marshmallow the overlay is added unconditionally. From Marshmallow on
                    // it is added only when overlay permission is granted; otherwise no lock view
                    // appears, but recognition below still starts.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        mLayoutParams = getLayoutParams();
                        windowManager.addView(lockView, mLayoutParams);
                    } else if (Settings.canDrawOverlays(context)) {
                        mLayoutParams = getLayoutParams();
                        windowManager.addView(lockView, mLayoutParams);
                    }

                }

                // Runs on every screen-on, even when the lock view was already showing from an
                // earlier one.
                lockScreenUI.startVoiceRecognizing((Application) context.getApplicationContext());

                //for key password
                VibrateAndVoice.vibrate(context.getApplicationContext());
                // setOnClickListener replaces the previous listener, so re-registering on each
                // screen-on does not stack handlers.
                lockView.findViewById(R.id.switch_to_key).setOnClickListener(v -> {
                    // The id lookup detects the PIN panel already being a child of lockView. The
                    // token check stops a panel that is attached elsewhere from being added twice.
                    if (lockView.findViewById(R.id.root_layout_enter_pincode) == null
                            && pinCodeView.getWindowToken() == null)
                        lockView.addView(pinCodeView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                });

                //for level pattern password
                if (context.getSharedPreferences("PATTERN", Context.MODE_PRIVATE).getString("password", "").equals(""))
                    lockView.findViewById(R.id.switch_to_pattern).setVisibility(View.GONE);
                else
                    lockView.findViewById(R.id.switch_to_pattern).setVisibility(View.VISIBLE);
                //for Level current time password
                {
                    // Both blocks below reach the same result: the button is hidden only when both
                    // formats are empty. For example, with 12Format empty and 24Format set, the
                    // first block shows it and the second leaves it shown. The stored values only
                    // decide visibility; the code check compares against the live clock.
                    SharedPreferences preferences = context.getSharedPreferences("CurrentTime", Context.MODE_PRIVATE);
                    String format12 = preferences.getString("12Format", "");
                    String format24 = preferences.getString("24Format", "");
                    if (format12.equals(""))
                        if (format24.equals(""))
                            lockView.findViewById(R.id.switch_to_current).setVisibility(View.GONE);
                        else
                            lockView.findViewById(R.id.switch_to_current).setVisibility(View.VISIBLE);
                    else
                        lockView.findViewById(R.id.switch_to_current).setVisibility(View.VISIBLE);
                    if (format24.equals(""))
                        if (format12.equals(""))
                            lockView.findViewById(R.id.switch_to_current).setVisibility(View.GONE);
                        else
                            lockView.findViewById(R.id.switch_to_current).setVisibility(View.VISIBLE);
                    else
                        lockView.findViewById(R.id.switch_to_current).setVisibility(View.VISIBLE);
                }
                //for pattern Password
                lockView.findViewById(R.id.switch_to_pattern).setOnClickListener(view -> {
                    // Same guard as the PIN panel, keyed on the pattern panel's root id.
                    if (lockView.findViewById(R.id.pattern_rl) != null)
                        Log.d(TAG, "Pincode View already attached");
                    else if (patternView.getWindowToken() == null)
                        lockView.addView(patternView, WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.MATCH_PARENT);
                });

                //for current Time Password

                lockView.findViewById(R.id.switch_to_current).setOnClickListener(view -> {
                    // Same guard, keyed on the current-time panel's root id.
                    if (lockView.findViewById(R.id.rl_current) != null)
                        Log.d(TAG, "Pincode View already attached");
                    else if (currentView.getWindowToken() == null)
                        lockView.addView(currentView, WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.MATCH_PARENT);
                });
                //for Secure Password
                lockView.findViewById(R.id.ForgetPassword).setOnClickListener(view -> {
                    // Same guard, keyed on the recovery panel's root id.
                    if (lockView.findViewById(R.id.rl_recover) == null
                            && recoverView.getWindowToken() == null)
                        lockView.addView(recoverView, WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.MATCH_PARENT);
                });

                // Each back button only pops its panel back to the lock view; the lock view itself
                // stays in the window.
                pinCodeView.findViewById(R.id.iv_back).setOnClickListener(view -> {
                    Log.e(TAG, "onClick: ");
                    removePinCodeView(pinCodeView, lockView);
                });

                patternView.findViewById(R.id.iv_back).setOnClickListener(view -> {
                    Log.e(TAG, "onClick: ");
                    removePinCodeView(patternView, lockView);
                });

                // currentView is the same object as viewClockLock, so this replaces the back
                // listener set in getCurrentTimeView.
                currentView.findViewById(R.id.iv_back).setOnClickListener(view -> {
                    Log.e(TAG, "onClick: ");
                    removePinCodeView(currentView, lockView);
                });

                // This replaces the back listener installed in getSecureTimeView; both only pop
                // the recovery panel.
                recoverView.findViewById(R.id.iv_back).setOnClickListener(view -> {
                    removePinCodeView(recoverView, lockView);
                });
            }
        } else if (intent.getAction() != null && intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
            // All three recognizer calls run on every screen-off, whether or not recognition had
            // been started.
            lockScreenUI.stopVoiceRecognizing();
            lockScreenUI.cancelVoiceRecognizing();
            lockScreenUI.destroyVoiceRecognizing();

            if (pinCodeView == null) {
                Log.d(TAG, "Can't Remove PIN Code View beacause it's Null");
                return;
            }
            // Only the PIN panel is detached here. The pattern, time and recovery panels, and the
            // lock view itself, stay attached across screen-off.
            if (pinCodeView.getWindowToken() != null)
                lockView.removeView(pinCodeView);
        }
    }
    /**
     * Builds the panel that unlocks when the four digits typed equal the current time. It runs
     * once, from the constructor.
     */
    public View getCurrentTimeView(Context context) {
        final SharedPreferences preferences = context.getSharedPreferences("CurrentTime", Context.MODE_PRIVATE);
        // "MyPref" is a different file from the "mypref" read in getSecureTimeView, because
        // preference names are case-sensitive.
        final SharedPreferences.Editor editor1 = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();
        editor1.putInt("checkPin", 0);
        editor1.apply();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Below Oreo the window type is TYPE_PHONE; from Oreo on apps must use
        // TYPE_APPLICATION_OVERLAY.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            flagClock = WindowManager.LayoutParams.TYPE_PHONE;
        else
            flagClock = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

        // Kept in a field. The panel itself is shown by adding it to lockView, not through these
        // parameters.
        layoutParamsClockLock = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, flagClock,
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                PixelFormat.TRANSLUCENT);

        // setThemeCurrent also assigns viewClockLock; the result is the same object.
        viewClockLock = setThemeCurrent(context);
        textView = viewClockLock.findViewById(R.id.textView);
        final ImageView iv_back = viewClockLock.findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        mPinLockView = viewClockLock.findViewById(R.id.pin_lock_view);
        indicatorDots = viewClockLock.findViewById(R.id.indicator_dots);
        Log.e(TAG, currentTime + " setCurrentTimePass: " + currentTimes);


        // onComplete fires once the fourth digit is entered, because of setPinLength(4) below.
        PinLockListener mPinLockListener = new PinLockListener() {
            @Override
            public void onComplete(String pin) {
                // Formatted at completion time. At 14:05, for example, time24 is "1405" and time12
                // is "0205", and either one unlocks. A code typed across a minute change is judged
                // against the newer minute.
                String time24 = new SimpleDateFormat("HHmm", Locale.getDefault()).format(new Date());
                String time12 = new SimpleDateFormat("hhmm", Locale.getDefault()).format(new Date());
                // Both branches compare the time again. setPin handles the matched case; checkPin
                // handles the mismatched case.
                if (time12.equals(pin) || time24.equals(pin))
                    setPin(context, pin);
                else {
                    checkPin(context, pin);
                }
                // Resetting here clears the dots after every attempt, including a successful one.
                mPinLockView.resetPinLockView();

            }

            @Override
            public void onEmpty() {
                Log.d("TAG::", "Pin empty");
            }

            @Override
            public void onPinChange(int pinLength, String intermediatePin) {
                Log.d("TAG::", "Pin changed, new length " + pinLength + " with intermediate pin " + intermediatePin);
            }
        };

        mPinLockView.attachIndicatorDots(indicatorDots);
        mPinLockView.setPinLockListener(mPinLockListener);
        // Four digits match the length of the HHmm and hhmm strings, so a code of any other length
        // can never match.
        mPinLockView.setPinLength(4);
        indicatorDots.setIndicatorType(IndicatorDots.IndicatorType.FIXED);

        iv_back.setOnClickListener(view -> removePinCodeView(viewClockLock, lockView));
        return viewClockLock;
    }

    /**
     * This is reached only after onComplete found a match, so its else branch runs only if the
     * minute changed between the two checks.
     */
    private void setPin(final Context context, String entered_pin) {
        String time24 = new SimpleDateFormat("HHmm", Locale.getDefault()).format(new Date());
        String time12 = new SimpleDateFormat("hhmm", Locale.getDefault()).format(new Date());
        if (entered_pin.equals(time24) || entered_pin.equals(time12)) {
            // A null token means the panel is not attached, so there is nothing to pop; the lock
            // screen is still removed.
            if (viewClockLock.getWindowToken() != null) {
                try {
                    mPinLockView.resetPinLockView();
                    removePinCodeView(viewClockLock, lockView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            removeLockScreen();
        } else {
            shakePin();
            textView.setText(context.getString(R.string.pin_lock_wrong_pin));
            mPinLockView.resetPinLockView();
        }
    }

    private void shakePin() {
        // Horizontal keyframes shrinking from 25 to 6 pixels and ending at 0, spread over one
        // second, so the view settles where it started.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mPinLockView, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0).setDuration(1000);
        animator.start();
    }

    /**
     * This is reached after onComplete found no match. It formats the time again, so a code that
     * now matches because the minute rolled over still unlocks.
     */
    private void checkPin(Context context, String entered_pin) {
        String time24 = new SimpleDateFormat("HHmm", Locale.getDefault()).format(new Date());
        String time12 = new SimpleDateFormat("hhmm", Locale.getDefault()).format(new Date());
        // In the usual mismatch case both this else branch and the if below run. The shake
        // restarts and the error text is set twice before the early return.
        if (entered_pin.equals(time24) || entered_pin.equals(time12)) {
            if (viewClockLock.getWindowToken() != null) {
                try {
                    mPinLockView.resetPinLockView();
                    removePinCodeView(viewClockLock, lockView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            removeLockScreen();
        } else {
            shakePin();
            textView.setText(context.getString(R.string.pin_lock_wrong_pin));
            mPinLockView.resetPinLockView();

        }
        if (!entered_pin.equals(time24) && !entered_pin.equals(time12)) {
            shakePin();
            textView.setText(context.getString(R.string.pin_lock_wrong_pin));
            mPinLockView.resetPinLockView();
            return;
        }
        // This path is only reached on a match. On Lollipop and above it repeats the pop and
        // removeLockScreen steps from the first branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mPinLockView.resetPinLockView();
            removePinCodeView(viewClockLock, lockView);
            removeLockScreen();
        }
    }

    /**
     * Builds the pattern panel once. The drawn result is passed to setPattern through the
     * callback.
     */
    public View getPatternView(final Context context) {

        viewPatternLock = setThemePattern(context);
        // Below Oreo the window type is TYPE_PHONE; from Oreo on apps must use
        // TYPE_APPLICATION_OVERLAY.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            flagpatternLock = WindowManager.LayoutParams.TYPE_PHONE;
        else
            flagpatternLock = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

        // Kept in a field; the panel is shown by adding it to lockView.
        layoutParamsPatternLock = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, flagpatternLock,
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                PixelFormat.TRANSLUCENT);

        mPatternLockView = viewPatternLock.findViewById(R.id.lock_view_circle);
        textPassword = viewPatternLock.findViewById(R.id.textPassword);
        final ImageView iv_back = viewPatternLock.findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        textPassword.setText("Draw Your Pattern");
        mPatternLockView.setCallBack(state -> setPattern(context, state));
        mPatternLockView.setOnNodeTouchListener(node -> Log.d("EnterPinActivity", "node has touched!"));
        return viewPatternLock;
    }

    /**
     * The saved pattern and the recovery flag are read again on each attempt, so changes made in
     * settings apply without rebuilding the panel. The method always returns 0, and any exception
     * is printed and swallowed.
     */
    public int setPattern(Context context, PatternLockView.Password state) {
        try {
            SharedPreferences recoveryClick = context.getSharedPreferences("PREFSS", Context.MODE_PRIVATE);
            String recoveryClickValue = recoveryClick.getString("RecoveryClick","");
            Pinpassword = context.getSharedPreferences("PATTERN", Context.MODE_PRIVATE).getString("password", "");
            // The drawn pattern is compared as a string with the saved one. A mismatch only
            // changes the prompt and leaves the panel up.
            if (!state.string.equals(Pinpassword))
                textPassword.setText("Wrong Pattern! Try Again...");
            else if (recoveryClickValue.equals("RecoveryClick")){
                textPassword.setText("Draw Your Pattern");
                try {
                    removePinCodeView(patternView, lockView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a context
                // that is not an activity, such as a receiver's.
                context.startActivity(new Intent(context, SecurityQuestionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            else{
                textPassword.setText("Draw Your Pattern");
                removePinCodeView(patternView, lockView);
                removeLockScreen();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    // Forgot-password screen
    public View getSecureTimeView(final Context context) {
        // Builds the recovery panel. It always inflates the light layout, whatever theme is
        // selected.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            flagForgot = WindowManager.LayoutParams.TYPE_PHONE;
        else
            flagForgot = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

        // If inflation throws, viewForgot stays null and the lookups below throw
        // NullPointerException out of the constructor.
        try {
            layoutParamsForgot = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, flagForgot,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    PixelFormat.TRANSLUCENT);
            viewForgot = LayoutInflater.from(context).inflate(R.layout.activity_security_question_light, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        tv_error = viewForgot.findViewById(R.id.tv_error);
        editPassword = viewForgot.findViewById(R.id.editPassword);
        btn_save = viewForgot.findViewById(R.id.btn_save);
        RecoveryPasscode = viewForgot.findViewById(R.id.RecoveryPassword);
        SharedPreferences sharedPreferences = context.getSharedPreferences("mypref", Context.MODE_PRIVATE);
        // Read at build time. The click handler reads it again, so an answer saved after
        // construction is still honoured.
        recoveryAnswer = sharedPreferences.getString("password", "");
        ArrayAdapter<String> questionAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, question);
        questionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        RecoveryPasscode.setAdapter(questionAdapter);
        // Save button on click listener
        btn_save.setOnClickListener(v -> {
            // The selected question plays no part in the check; only the typed answer is compared
            // with the single saved one.
            String editPass = editPassword.getText().toString();
            Log.e("TAG", "recovery answer submitted");
            recoveryAnswer = sharedPreferences.getString("password", "");
            // An empty answer matches nothing, not even a recovery answer that was never saved.
            if (editPass.isEmpty() || !recoveryAnswer.equals(editPass))
                tv_error.setText("No Match Found");
            else {
                tv_error.setText("");
                try {
                    removePinCodeView(recoverView, lockView);
                    removeLockScreen();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Selection only shows the full question text as a toast. The first item is usually
        // reported as selected once when the adapter is set.
        RecoveryPasscode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(context, question[position], Toast.LENGTH_LONG).show();
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        final ImageView ivTaskCancelForgot = viewForgot.findViewById(R.id.iv_back);
        // Only pops the recovery panel. Once a screen-on has run, the listener set in onReceive
        // replaces this one.
        ivTaskCancelForgot.setOnClickListener(v -> {
            try {
                removePinCodeView(recoverView, lockView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        return viewForgot;
    }

    /**
     * Builds a fresh parameter object for each call, used only for the lock view window.
     */
    public WindowManager.LayoutParams getLayoutParams() {
        WindowManager.LayoutParams mLayoutParams;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The first two constructor arguments are width and height. They are overwritten with
            // MATCH_PARENT just below.
            mLayoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
            mLayoutParams.gravity = Gravity.CENTER;
            mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            // -1 means no brightness override, so the window keeps the user's screen and button
            // brightness.
            mLayoutParams.screenBrightness = -1f;
            mLayoutParams.buttonBrightness = -1f;
        } else {
            // Pre-Oreo path, using the TYPE_SYSTEM_ERROR window type.
            mLayoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
            mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            mLayoutParams.gravity = Gravity.CENTER;
            mLayoutParams.screenBrightness = -1f;
            mLayoutParams.buttonBrightness = -1f;
        }

        return mLayoutParams;
    }


    /**
     * Called by LockScreenUI, which this receiver registered with in the constructor.
     */
    @Override
    public void onVoicePasswordMatched() {
        removeLockScreen();
    }

    @Override
    public void onVoicePasswordNotMatched() {
        // Failure sound and vibration are given only while the lock view is actually visible.
        if (lockView.isShown()) {
            VibrateAndVoice.invalidPassword(context.getApplicationContext());
            VibrateAndVoice.vibrate(context.getApplicationContext());
        }
    }

    @Override
    public void onPINPasswordMatched() {
        Log.d(TAG, "onPINPasswordMatched called");
        removePinCodeView(pinCodeView, lockView);
        removeLockScreen();
    }

    /**
     * Every unlock path ends here.
     */
    public void removeLockScreen() {
        // When the lock view is not attached this only logs, so repeated or late unlock callbacks
        // change nothing.
        if (lockView == null || !ViewCompat.isAttachedToWindow(lockView)) {
            Log.d(TAG, "lockView is null or Not Attached to window");
            return;
        }
        // Acceptance feedback is given only if the user could see the lock.
        if (lockView.isShown()) {
            VibrateAndVoice.passwordAccepted(context.getApplicationContext());
            VibrateAndVoice.vibrate(context.getApplicationContext());
        }

        if (lockView.getWindowToken() != null) {
            windowManager.removeView(lockView);
        }

        Log.d(TAG, "removeView LockView done from window manager");
    }

    /**
     * Removes the given view if any of the four panel ids is present anywhere under parent, not
     * only that view's own id. ViewGroup.removeView ignores a view that is not its child, so a
     * mismatched pairing has no effect.
     */
    public void removePinCodeView(View viewToBeRemoved, ViewGroup parent) {
        if (viewToBeRemoved == null)
            return;
        if (parent.findViewById(R.id.root_layout_enter_pincode) != null) {
            parent.removeView(viewToBeRemoved);
        } else if (parent.findViewById(R.id.pattern_rl) != null) {
            parent.removeView(viewToBeRemoved);
        }else if (parent.findViewById(R.id.rl_recover) != null) {
            parent.removeView(viewToBeRemoved);
        }else if (parent.findViewById(R.id.rl_current) != null){
            parent.removeView(viewToBeRemoved);
        }
    }

    //for Themes according to selection

    public View setThemeCurrent(Context context){
        // Stores the preference handle and editor in fields shared with setThemePattern. The theme
        // index selects a layout.
        sp = context.getSharedPreferences("voice_recognition_preference", Context.MODE_PRIVATE);
        editor = sp.edit();
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        // Index 0 and any value outside 1 to 25, including -1 when no theme was ever saved, fall
        // back to the dark or light layout according to the darkTheme flag.
        int theme_number = sharedPreferences.getInt("Theme", -1);
        Log.e(TAG, "setThemeCurrent: " + theme_number);
        if (theme_number == 0) { if (sp.getBoolean("darkTheme", false))
            viewClockLock = LayoutInflater.from(context).inflate(R.layout.activity_pin_current_time_dark, null);
        else viewClockLock = LayoutInflater.from(context).inflate(R.layout.activity_pin_current_time_light, null);
        } else if (theme_number == 1) { viewClockLock = LayoutInflater.from(context).inflate(R.layout.theme_current_abstract, null);
        } else if (theme_number == 2) { viewClockLock = LayoutInflater.from(context).inflate(R.layout.theme_current_colors, null);
        } else if (theme_number == 3) { viewClockLock = LayoutInflater.from(context).inflate(R.layout.theme_current_leaf, null);
        } else if (theme_number == 4) {viewClockLock = LayoutInflater.from(context).inflate(R.layout.theme_current_blue, null);
        } else if (theme_number == 5) {viewClockLock = LayoutInflater.from(context).inflate(R.layout.theme_current_beach, null);
        } else if (theme_number == 6) {viewClockLock = LayoutInflater.from(context).inflate(R.layout.theme_current_neon, null);
        } else if (theme_number == 7) {viewClockLock = LayoutInflater.from(context).inflate(R.layout.theme_current_cricket, null);
        } else if (theme_number == 8) { viewClockLock = LayoutInflater.from(context).inflate(R.layout.theme_current_christmas, null);
        } else if (theme_number == 9) { viewClockLock = LayoutInflater.from(context).inflate(R.layout.theme_current_black, null); }
        else if (theme_number == 10) { viewClockLock = LayoutInflater.from(context).inflate(R.layout.theme_current_halloween, null); }
        else if (theme_number == 11) { viewClockLock = LayoutInflater.from(context).inflate(R.layout.theme_current_blur, null); }
        else if (theme_number == 12) { viewClockLock = LayoutInflater.from(context).inflate(R.layout.theme_current_choco, null); }
        else if (theme_number == 13) { viewClockLock = LayoutInflater.from(context).inflate(R.layout.theme_current_casino, null); }
        else if (theme_number == 14) { viewClockLock = LayoutInflater.from(context).inflate(R.layout.theme_current_ind, null); }
        else if (theme_number == 15) { viewClockLock = LayoutInflater.from(context).inflate(R.layout.theme_current_comp, null); }
        else if (theme_number == 16) { viewClockLock = LayoutInflater.from(context).inflate(R.layout.theme_current_robo, null); }
        else if (theme_number == 17) { viewClockLock = LayoutInflater.from(context).inflate(R.layout.theme_current_green, null); }
        else if (theme_number == 18) { viewClockLock = LayoutInflater.from(context).inflate(R.layout.theme_current_party, null); }
        else if (theme_number == 19) { viewClockLock = LayoutInflater.from(context).inflate(R.layout.theme_current_balloon, null); }
        else if (theme_number == 20) { viewClockLock = LayoutInflater.from(context).inflate(R.layout.theme_current_cake, null); }
        else if (theme_number == 21) { viewClockLock = LayoutInflater.from(context).inflate(R.layout.theme_current_army, null); }
        else if (theme_number == 22) { viewClockLock = LayoutInflater.from(context).inflate(R.layout.theme_current_water, null); }
        else if (theme_number == 23) { viewClockLock = LayoutInflater.from(context).inflate(R.layout.theme_current_circus, null); }
        else if (theme_number == 24) { viewClockLock = LayoutInflater.from(context).inflate(R.layout.theme_current_emoji, null); }
        else if (theme_number == 25) { viewClockLock = LayoutInflater.from(context).inflate(R.layout.theme_current_candy, null); }
        else {
            // Same choice as index 0, reached for unknown or unset theme numbers.
            if (sp.getBoolean("darkTheme", false))
                viewClockLock = LayoutInflater.from(context).inflate(R.layout.activity_pin_current_time_dark, null);
            else
                viewClockLock = LayoutInflater.from(context).inflate(R.layout.activity_pin_current_time_light, null);
        }
        return viewClockLock;
    }

    /**
     * Same index rules as setThemeCurrent, applied to the pattern layouts. It overwrites the same
     * sp and editor fields, and during construction it runs before setThemeCurrent.
     */
    public View setThemePattern(Context context) {
        sp = context.getSharedPreferences("voice_recognition_preference", Context.MODE_PRIVATE);
        editor = sp.edit();
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        int theme_number = sharedPreferences.getInt("Theme", -1);
        Log.e(TAG, "setThemePattern: " + theme_number);
        if (theme_number == 0) { if (sp.getBoolean("darkTheme", false))
            viewPatternLock = LayoutInflater.from(context).inflate(R.layout.activity_pattern_password_dark, null);
        else viewPatternLock = LayoutInflater.from(context).inflate(R.layout.activity_pattern_password_light, null);
        } else if (theme_number == 1) { viewPatternLock = LayoutInflater.from(context).inflate(R.layout.theme_pattern_abstract, null);
        } else if (theme_number == 2) { viewPatternLock = LayoutInflater.from(context).inflate(R.layout.theme_pattern_colors, null);
        } else if (theme_number == 3) { viewPatternLock = LayoutInflater.from(context).inflate(R.layout.theme_pattern_leaf, null);
        } else if (theme_number == 4) {viewPatternLock = LayoutInflater.from(context).inflate(R.layout.theme_pattern_blue, null);
        } else if (theme_number == 5) {viewPatternLock = LayoutInflater.from(context).inflate(R.layout.theme_pattern_beach, null);
        } else if (theme_number == 6) {viewPatternLock = LayoutInflater.from(context).inflate(R.layout.theme_pattern_neon, null);
        } else if (theme_number == 7) {viewPatternLock = LayoutInflater.from(context).inflate(R.layout.theme_pattern_cricket, null);
        } else if (theme_number == 8) { viewPatternLock = LayoutInflater.from(context).inflate(R.layout.theme_pattern_christmas, null);
        } else if (theme_number == 9) { viewPatternLock = LayoutInflater.from(context).inflate(R.layout.theme_pattern_black, null); }
        else if (theme_number == 10) { viewPatternLock = LayoutInflater.from(context).inflate(R.layout.theme_pattern_halloween, null); }
        else if (theme_number == 11) { viewPatternLock = LayoutInflater.from(context).inflate(R.layout.theme_pattern_blur, null); }
        else if (theme_number == 12) { viewPatternLock = LayoutInflater.from(context).inflate(R.layout.theme_pattern_choco, null); }
        else if (theme_number == 13) { viewPatternLock = LayoutInflater.from(context).inflate(R.layout.theme_pattern_casino, null); }
        else if (theme_number == 14) { viewPatternLock = LayoutInflater.from(context).inflate(R.layout.theme_pattern_ind, null); }
        else if (theme_number == 15) { viewPatternLock = LayoutInflater.from(context).inflate(R.layout.theme_pattern_comp, null); }
        else if (theme_number == 16) { viewPatternLock = LayoutInflater.from(context).inflate(R.layout.theme_pattern_robo, null); }
        else if (theme_number == 17) { viewPatternLock = LayoutInflater.from(context).inflate(R.layout.theme_pattern_green, null); }
        else if (theme_number == 18) { viewPatternLock = LayoutInflater.from(context).inflate(R.layout.theme_pattern_party, null); }
        else if (theme_number == 19) { viewPatternLock = LayoutInflater.from(context).inflate(R.layout.theme_pattern_balloon, null); }
        else if (theme_number == 20) { viewPatternLock = LayoutInflater.from(context).inflate(R.layout.theme_pattern_cake, null); }
        else if (theme_number == 21) { viewPatternLock = LayoutInflater.from(context).inflate(R.layout.theme_pattern_army, null); }
        else if (theme_number == 22) { viewPatternLock = LayoutInflater.from(context).inflate(R.layout.theme_pattern_water, null); }
        else if (theme_number == 23) { viewPatternLock = LayoutInflater.from(context).inflate(R.layout.theme_pattern_circus, null); }
        else if (theme_number == 24) { viewPatternLock = LayoutInflater.from(context).inflate(R.layout.theme_pattern_emoji, null); }
        else if (theme_number == 25) { viewPatternLock = LayoutInflater.from(context).inflate(R.layout.theme_pattern_candy, null); }
        else {
            // Fallback for unknown or unset theme numbers, chosen by the darkTheme flag.
            if (sp.getBoolean("darkTheme", false))
                viewPatternLock = LayoutInflater.from(context).inflate(R.layout.activity_pattern_password_dark, null);
            else
                viewPatternLock = LayoutInflater.from(context).inflate(R.layout.activity_pattern_password_light, null);
        }
        return viewPatternLock;
    }
}
