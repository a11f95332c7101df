/*
 * Builds an AlertDialog whose positive button opens the system app-details screen for this
 * package. That screen is started from the host activity, so the result arrives there and not in
 * the fragment; Cancel just dismisses.
 */
package com.dm.apps.voicelockscreen.kk.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

// Tells the user the microphone permission is off and offers the app's settings page.
public class DisabledMicDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setTitle("Microphone permission disabled")
                .setMessage("The voice lock needs the microphone. Allow it in the app settings.")
                .setPositiveButton("Settings", (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The package: URI selects this app's own details page, where the permission
                    // can be switched on.
                    intent.setData(Uri.fromParts("package", requireActivity().getPackageName(), null));
                    // SetupActivity checks the microphone again on result 777.
                    requireActivity().startActivityForResult(intent, 777);
                })
                .setNegativeButton("Cancel", null)
                .create();
    }
}
