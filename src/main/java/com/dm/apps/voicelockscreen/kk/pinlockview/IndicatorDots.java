/*
 * Row of circle views sized to the PIN length. initDots rebuilds the children and updateDots
 * repaints them so that the first N are filled. PinLockView drives both package-private methods on
 * attach, on a length change, on each key press and on reset.
 */
package com.dm.apps.voicelockscreen.kk.pinlockview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

// One dot per digit of the pin length; the first typed-length dots are filled.
public class IndicatorDots extends LinearLayout {

    public static class IndicatorType {
        public static final int FIXED = 0;
    }

    private static final int COLOR = 0xFF2196F3;

    public IndicatorDots(Context context) {
        this(context, null);
    }

    public IndicatorDots(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorDots(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    // Only FIXED (a dot for every digit of the pin length) is drawn.
    public void setIndicatorType(int type) {
    }

    void initDots(int pinLength) {
        removeAllViews();
        // This is 14 dp in pixels, and half of it becomes the side margin; at density 2 that gives
        // 28 px dots with 14 px on each side.
        int size = (int) (14 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pinLength; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        // New dots always start empty.
        updateDots(0);
    }

    void updateDots(int filled) {
        for (int i = 0; i < getChildCount(); i++) {
            // A fresh drawable is built for each dot on every call. Colour 0 is transparent, so an
            // unfilled dot shows only its 3 px ring; for example, filled=2 of 4 paints dots 0 and
            // 1 solid.
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setStroke(3, COLOR);
            circle.setColor(i < filled ? COLOR : 0);
            getChildAt(i).setBackground(circle);
        }
    }
}
