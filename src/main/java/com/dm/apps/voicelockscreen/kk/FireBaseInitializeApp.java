/*
 * Application subclass that initialises FastSave before any component runs, then records whether
 * the Play Store installed the app. The static getters read FastSave, so they depend on onCreate
 * having run.
 */
package com.dm.apps.voicelockscreen.kk;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

public class FireBaseInitializeApp extends Application {

    @Override
    @SuppressWarnings("deprecation")
    public void onCreate() {
        super.onCreate();
        FastSave.init(this);
        // A null installer, as for sideloaded installs, gives false because equals is called on
        // the constant.
        String installer = getPackageManager().getInstallerPackageName(getPackageName());
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", "com.android.vending".equals(installer));
    }

    public static boolean IsAdPurchased() {
        return FastSave.getInstance().getBoolean("REMOVE_ADS", false);
    }

    public static boolean IsGooglePlayUser() {
        return FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
    }
}
