/*
 * Callbacks from PinLockView: one for each edit, one when the full length is reached and one when
 * the PIN returns to empty.
 */
package com.dm.apps.voicelockscreen.kk.pinlockview;

public interface PinLockListener {
    void onComplete(String pin);

    void onEmpty();

    void onPinChange(int pinLength, String intermediatePin);
}
