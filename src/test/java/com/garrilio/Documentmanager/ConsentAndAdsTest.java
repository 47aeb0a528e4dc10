/*
 * Checks what back does on the start screen, depending on the network and the saved REMOVE_ADS
 * flag. It also checks that the consent question is asked once and its answer stored, and that ad
 * areas show while a failed interstitial never blocks a screen change. Flags are written to
 * FastSave before the screen starts, since the tests expect the screen to act on them from the
 * start.
 */
package com.garrilio.Documentmanager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.Documentmanager.activity.AllContentActivity;
import com.garrilio.Documentmanager.activity.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConsentAndAdsTest extends AppTestCase {

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * The back handler shows a dialog instead of closing, and idling lets that dialog appear
     * before it is fetched.
     */
    private static AlertDialog back(StartActivity start) {
        start.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * FastSave is initialised here as well, because the test writes before any screen has started.
     */
    private void save(String key) {
        FastSave.init(app);
        FastSave.getInstance().saveBoolean(key, true);
    }

    @Test
    public void backOnlineOpensTheExitScreen() {
        // Robolectric reports a connected network by default, so this takes the online branch.
        StartActivity start = launch();

        AlertDialog exit = back(start);

        assertEquals("Thanks for using the app. Exit now?", message(exit));
        click(exit, AlertDialog.BUTTON_POSITIVE);
        assertTrue(start.isFinishing());
    }

    @Test
    public void backOfflineOrWithoutAdsOpensTheExitDialog() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes isOnline return false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        StartActivity start = launch();

        AlertDialog exit = back(start);
        assertEquals("Do you want to close the app?", message(exit));
        click(exit, AlertDialog.BUTTON_NEGATIVE);
        // No only cancels the dialog, so the screen stays open.
        assertFalse(start.isFinishing());

        shadowOf(connectivity).setDefaultNetworkActive(true);
        // With REMOVE_ADS saved, back shows the plain exit dialog again, and Yes finishes the
        // screen.
        save("REMOVE_ADS");
        exit = back(start);
        assertEquals("Do you want to close the app?", message(exit));
        click(exit, AlertDialog.BUTTON_POSITIVE);
        assertTrue(start.isFinishing());
    }

    @Test
    public void eeaUserIsAskedOnceAndTheNextResumeLoadsByTheAnswer() {
        // Setting both flags before creation makes the start screen ask for consent straight away.
        save("EEA_USER");
        save("GOOGLE_PLAY_STORE_USERS_ONLY");
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button is Personalised, so the non-personalised flag must read false.
        click(consent, AlertDialog.BUTTON_POSITIVE);
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false));
        assertFalse(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", true));

        start.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Still one dialog after the resume: the stored answer keeps the question from being asked
        // again.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(View.VISIBLE, start.get().findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void adsShowWhenOnAndFailedLoadsNeverBlockNavigation() {
        save("GOOGLE_PLAY_STORE_USERS_ONLY");
        StartActivity start = launch();
        assertEquals(View.VISIBLE, start.findViewById(R.id.ad_layout).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the interstitial fails

        start.findViewById(R.id.Allfiles).performClick();
        AllContentActivity list = next(AllContentActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, list.findViewById(R.id.ad_layout).getVisibility());

        // The interstitial never loaded, so back closes the list at once.
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }
}
