/*
 * Builds its own keypad of Buttons in the constructor and keeps the typed digits in pin. Each
 * press goes through onKey, which updates the attached IndicatorDots and then notifies the
 * PinLockListener. Both the dots and the listener are optional and may be attached in either
 * order.
 */
package com.dm.apps.voicelockscreen.kk.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

// A digit keypad: rows 1-3, 4-6, 7-9 and a last row with 0 and delete.
public class PinLockView extends LinearLayout {

    /**
     * Twelve keys fill four rows of three, and the empty key is an invisible placeholder that
     * keeps 0 in the middle column.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "DEL"};

    /**
     * The default is four digits; setPinLength changes it and clears pin.
     */
    private int pinLength = 4;
    private String pin = "";
    private IndicatorDots indicatorDots;
    private PinLockListener pinLockListener;

    public PinLockView(Context context) {
        this(context, null);
    }

    public PinLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            // Every third key opens a new row, and index 0 creates the first one, so row is set
            // before it is used.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            final String key = KEYS[i];
            Button button = new Button(context);
            button.setText(key);
            button.setTag(key);
            if (key.isEmpty()) {
                button.setVisibility(INVISIBLE);
            }
            button.setOnClickListener(v -> onKey(key));
            // Zero width with weight 1 splits each row into three equal buttons.
            row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private void onKey(String key) {
        if (key.equals("DEL")) {
            // Delete on an empty pin, or a digit at full length, returns before any callback, so
            // nothing fires.
            if (pin.isEmpty()) {
                return;
            }
            pin = pin.substring(0, pin.length() - 1);
        } else if (pin.length() < pinLength) {
            pin += key;
        } else {
            return;
        }
        if (indicatorDots != null) {
            indicatorDots.updateDots(pin.length());
        }
        if (pinLockListener == null) {
            return;
        }
        // Deleting the last digit fires onEmpty instead of onPinChange.
        if (pin.isEmpty()) {
            pinLockListener.onEmpty();
        } else {
            pinLockListener.onPinChange(pin.length(), pin);
            // With length 4, the fourth digit fires onPinChange(4, "1234") and then
            // onComplete("1234"). Further digits are ignored until a delete or reset.
            if (pin.length() == pinLength) {
                pinLockListener.onComplete(pin);
            }
        }
    }

    public void setPinLength(int pinLength) {
        this.pinLength = pinLength;
        // The pin is cleared without notifying the listener.
        pin = "";
        if (indicatorDots != null) {
            indicatorDots.initDots(pinLength);
        }
    }

    public void attachIndicatorDots(IndicatorDots indicatorDots) {
        this.indicatorDots = indicatorDots;
        // initDots shows every dot empty, even if digits were already typed.
        indicatorDots.initDots(pinLength);
    }

    public void setPinLockListener(PinLockListener pinLockListener) {
        this.pinLockListener = pinLockListener;
    }

    public void resetPinLockView() {
        // Resets silently: the dots are emptied but no listener callback fires.
        pin = "";
        if (indicatorDots != null) {
            indicatorDots.updateDots(0);
        }
    }
}
