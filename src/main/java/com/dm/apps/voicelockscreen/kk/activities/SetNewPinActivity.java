package com.dm.apps.voicelockscreen.kk.activities;

import android.os.Bundle;

/**
 * Sets the first PIN: UpdatePinActivity opened on its new-PIN page, skipping the old-PIN check.
 * ConfirmAlternatePINFragment saves user_pin and returns RESULT_OK.
 */
public class SetNewPinActivity extends UpdatePinActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewPagerSetAlternatePin.setCurrentItem(1, false);
    }
}
