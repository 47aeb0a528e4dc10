/*
 * Stand-in for the exit-screen library (rb.exit.nativelibrary), which no registry serves. The real
 * screen also shows a native ad; that ad service is not rebuilt here. This one asks whether to
 * exit and, on yes, finishes the activity given to init.
 */
package rb.exit.nativelibrary;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Shows an Exit/Stay dialog on the activity given to init; OpenExitScreen ignores all its
 * arguments, and Exit finishes that activity.
 */
public class MyExitView {

    private static Activity activity;

    public static void init(Activity exitActivity) {
        activity = exitActivity;
    }

    public static void OpenExitScreen(boolean removeAds, boolean eeaUser, boolean consentSet,
                                      boolean nonPersonalizedAds, String nativeAdUnitId) {
        final Activity current = activity;
        new AlertDialog.Builder(current)
                .setTitle("Exit")
                .setMessage("Thanks for using the app. Exit now?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        current.finish();
                    }
                })
                .setNegativeButton("Stay", null)
                .show();
    }
}
