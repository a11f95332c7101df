/*
 * Starts or stops LockScreenService. From Android 8 it uses startForegroundService, since
 * background starts of a plain service are restricted there, and startService below that; stopping
 * is the same on every level.
 */
package com.dm.apps.voicelockscreen.kk.utility;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class StartStopLockService {

    public void startServiceForAllAndroidAPILevel(Context context) {
        Intent intent = new Intent(context, LockScreenService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public void stopServiceInAllAPILevel(Context context) {
        context.stopService(new Intent(context, LockScreenService.class));
    }
}
