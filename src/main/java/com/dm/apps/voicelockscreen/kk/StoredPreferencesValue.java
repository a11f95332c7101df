/*
 * Keeps one boolean switch in the app's default SharedPreferences, apart from the
 * "voicelockscreen" file used by Preferences. This lock_service_key flag and Preferences'
 * serviceonoff value are therefore independent.
 */
package com.dm.apps.voicelockscreen.kk;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class StoredPreferencesValue {
    public static final String LOCK_SERVICE_KEY = "lock_service_key";

    public static void SetServiceOnOff(Context context, boolean value) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(LOCK_SERVICE_KEY, value);
        editor.commit();
    }

    /**
     * False until SetServiceOnOff stores a value.
     */
    public static boolean GetServiceOnOff(Context context) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        return prefs.getBoolean(LOCK_SERVICE_KEY, false);
    }

}
