/*
 * Static helpers used across screens: a connectivity check, a short toast, an exit confirmation
 * and the ad-consent flow. The consent flow asks the consent SDK for an update, records in
 * FastSave whether the user is treated as EEA, and loads a consent form unless ADS_CONSENT_SET is
 * already stored. LoadConsentForm shows the form only while consent is REQUIRED and, once it is
 * dismissed, marks ADS_CONSENT_SET so later runs skip the form. Both flows read and write the
 * FastSave singleton, so FastSave must be initialised first.
 */
package com.dm.apps.voicelockscreen.kk;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

public class EUGeneralClass {

    @SuppressWarnings("deprecation")
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager gives null info and so returns false instead of throwing.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void ShowSuccessToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * context builds the dialog, while activity is the one whose task affinity is finished on Yes;
     * the two may be the same Activity.
     */
    public static void ExitDialog(Activity context, Activity activity) {
        new AlertDialog.Builder(context)
                .setMessage("Are you sure you want to exit?")
                .setPositiveButton("Yes", (dialog, which) -> activity.finishAffinity())
                .setNegativeButton("No", (dialog, which) -> dialog.dismiss())
                .show();
    }

    // The consent flow of SplashActivity.DoConsentProcess, saving EEA_USER and ADS_CONSENT_SET.
    public static void DoConsentProcess(Activity activity, Context context) {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(context);
        // Both callbacks run asynchronously, and an update error is dropped, so nothing is saved
        // in that case.
        consentInformation.requestConsentInfoUpdate(activity, params, () -> {
            // EEA_USER becomes false only for NOT_REQUIRED; UNKNOWN, REQUIRED and OBTAINED all
            // store true.
            FastSave.getInstance().saveBoolean("EEA_USER",
                    consentInformation.getConsentStatus() != ConsentInformation.ConsentStatus.NOT_REQUIRED);
            // An available form overrides the status check above and forces EEA_USER to true.
            if (consentInformation.isConsentFormAvailable()) {
                FastSave.getInstance().saveBoolean("EEA_USER", true);
                // The form is loaded only while ADS_CONSENT_SET is unset, so it keeps being
                // offered on each run until one form has been dismissed.
                if (!FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                    LoadConsentForm(activity, consentInformation);
                }
            }
        }, formError -> {
        });
    }

    private static void LoadConsentForm(Activity activity, ConsentInformation consentInformation) {
        UserMessagingPlatform.loadConsentForm(activity, consentForm -> {
            // Any status other than REQUIRED, or a load error, ends the flow quietly without
            // showing anything.
            if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                consentForm.show(activity, formError -> {
                    // The reload is asynchronous and shows a form again only if the status is
                    // still REQUIRED; the flag saved next stops DoConsentProcess from loading the
                    // form on later runs.
                    LoadConsentForm(activity, consentInformation);
                    FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
                });
            }
        }, formError -> {
        });
    }
}
