/*
 * Requests and checks the runtime permissions the app asks for (microphone plus storage or
 * media-image access, chosen by API level) and offers a dialog that opens the app's system
 * settings page. Every method is static and works on the shared activity field, which only the
 * constructor sets, so an instance must be created before any static call.
 */
package com.dm.apps.voicelockscreen.kk;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionClass {


    /**
     * On API 33 (TIRAMISU) or later this returns the two-entry storage_permissions_33, and below
     * that the three-entry storage_permissions. HasPermission and checkRequestPermissionRationale
     * repeat these lists by hand, so a change to either array must be made there too.
     */
    public static String[] permissions() {
        String p[];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            p = storage_permissions_33;
        } else {
            p = storage_permissions;
        }
        return p;
    }


    public static String[] storage_permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
    };


    public static String[] storage_permissions_33 = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.RECORD_AUDIO,
    };



    /**
     * The activity's onRequestPermissionsResult receives this same value with the user's answer.
     */
    private static final int REQUEST_CODE_PERMISSION = 1;
    public static Activity activity;

    /**
     * Assigns the static field, so the most recently built instance decides the activity for all
     * callers.
     */
    public PermissionClass(Activity activity) {
        this.activity = activity;
    }




    /**
     * The answer arrives later in the activity, not as a return value. Any exception is printed
     * and swallowed, so the caller gets no sign of failure.
     */
    public static void RequestPermissions() {
        try {
            ActivityCompat.requestPermissions(activity, permissions(), REQUEST_CODE_PERMISSION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when every listed permission is granted: two on API 33+, three below.
     */
    public static boolean HasPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            return (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) ;

        } else {
            return (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) ;

        }
    }

    /**
     * Combines with OR, unlike HasPermission, so it is true as soon as the system advises an
     * explanation for any one permission.
     */
    public static boolean checkRequestPermissionRationale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            return ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_MEDIA_IMAGES)
                    || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO) ;

        } else {
            return ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                    || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO);

        }
    }

    public static void openSettingDialog() {

        // Inflates dialog_permissions. The yes button leads to settings and the no button only
        // closes the dialog.
        final Dialog conform_dialog = new Dialog(activity, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_permissions);

        Button btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);


        btn_yes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent( Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The "package" scheme with this app's name makes the settings screen open on
                    // this app's details rather than a list of apps.
                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                    intent.setData(uri);
                    // SetupActivity checks the microphone again on result 777.
                    activity.startActivityForResult(intent, 777);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

                // Reached even when no settings activity was found, so the dialog closes after yes
                // in both cases.
                conform_dialog.dismiss();
            }
        });

        btn_no.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                conform_dialog.dismiss();
            }
        });

        conform_dialog.show();

    }


}
