/*
 * Callbacks reporting a voice match, a voice mismatch and a PIN match.
 */
package com.dm.apps.voicelockscreen.kk.interfaces;

public interface OnPasswordMatchedListener {
    void onVoicePasswordMatched();

    void onVoicePasswordNotMatched();

    void onPINPasswordMatched();
}
