/*
 * Static helpers used from several screens: a connectivity check, the consent dialog whose answer
 * goes to FastSave, and a dialog that closes the app. Neither dialog blocks. Each method returns
 * at show() and acts later, in its button listeners.
 */
package com.garrilio.Documentmanager.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Network state, the ads consent question and the exit dialog, shared by the screens.
 */
public class eu_consent_Class {

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as offline; a network that exists
        // but is not yet connected also counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Asks for personalised or non-personalised ads and stores the answer. The screens read
     * ADS_CONSENT_SET and SHOW_NON_PERSONALIZE_ADS on their next resume.
     */
    public static void DoConsentProcess(Context context, Activity activity) {
        AlertDialog.Builder dialog_builder = new AlertDialog.Builder(context);
        dialog_builder.setTitle("Ads consent");
        dialog_builder.setMessage("We show ads to keep this app free. May they be chosen for you, or should they be non-personalised?");
        // Back presses and outside taps can't dismiss the question, so it ends only through one of
        // the two buttons and a consent is always saved.
        dialog_builder.setCancelable(false);
        dialog_builder.setPositiveButton("Personalised", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Personalised stores the non-personalised flag as false.
                SaveConsent(false);
            }
        });
        dialog_builder.setNegativeButton("Non-personalised", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SaveConsent(true);
            }
        });
        dialog_builder.create().show();
    }

    private static void SaveConsent(boolean non_personalized) {
        // Both keys are written on every answer, and a repeated choice overwrites the earlier one,
        // so only the latest answer counts.
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", non_personalized);
    }

    public static void ExitDialog(Context context, final Activity activity) {
        AlertDialog.Builder dialog_builder = new AlertDialog.Builder(context);
        dialog_builder.setTitle("Exit");
        dialog_builder.setMessage("Do you want to close the app?");
        dialog_builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Yes finishes only the activity passed in; other screens in the task stay.
                activity.finish();
            }
        });
        dialog_builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog_builder.create().show();
    }
}
