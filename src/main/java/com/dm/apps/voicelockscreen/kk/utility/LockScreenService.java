/*
 * Each start command makes sure a low-importance channel exists on Android 8+, enters the
 * foreground with a fixed notification and swaps in a fresh ScreenOnOffReceiverListener for screen
 * on/off broadcasts. The receiver field is shared by onStartCommand and onDestroy, and both go
 * through unregisterScreenReceiver, so at most one receiver is registered. START_STICKY asks the
 * system to recreate the service after it is killed.
 */
package com.dm.apps.voicelockscreen.kk.utility;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.dm.apps.voicelockscreen.kk.R;
import com.dm.apps.voicelockscreen.kk.receiver.ScreenOnOffReceiverListener;

// Foreground service that keeps the screen on/off receiver (the lock screen) registered.
public class LockScreenService extends Service {
    private static final String CHANNEL_ID = "lock_screen_service";
    private static final int NOTIFICATION_ID = 1;

    private ScreenOnOffReceiverListener screenOnOffReceiver;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does nothing, so repeating this on every
            // start does not duplicate it.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Lock screen", NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        // After startForegroundService, startForeground must be called within the system's time
        // limit, so it comes before the receiver work.
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Lock screen is on")
                .build());

        // Created anew on every start so that a newly applied theme is inflated.
        unregisterScreenReceiver();
        screenOnOffReceiver = new ScreenOnOffReceiverListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Screen on/off are protected broadcasts that only the system can send.
        ContextCompat.registerReceiver(this, screenOnOffReceiver, filter, ContextCompat.RECEIVER_EXPORTED);
        return START_STICKY;
    }

    private void unregisterScreenReceiver() {
        if (screenOnOffReceiver != null) {
            unregisterReceiver(screenOnOffReceiver);
            // Nulling the field makes repeat calls do nothing, so onDestroy never unregisters the
            // same receiver twice.
            screenOnOffReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        unregisterScreenReceiver();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started and never bound.
        return null;
    }
}
