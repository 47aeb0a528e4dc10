/*
 * Opens Settings from the launcher, taps the ads-consent entry, and answers the consent dialog
 * with its negative button. It checks that this records both that consent was answered and that
 * non-personalised ads were chosen. The flags are read back through FastSave, which must already
 * be initialised.
 */
package com.garrilio.Documentmanager;

import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.Documentmanager.activity.SettingsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;

public class SettingsTest extends AppTestCase {

    @Test
    public void settingsAsksTheAdsConsentAndStoresTheAnswer() {
        launch().findViewById(R.id.settings).performClick();
        next(SettingsActivity.class).findViewById(R.id.ads_consent).performClick();

        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) consent.findViewById(android.R.id.message)).getText().toString().contains("non-personalised"));
        // Here the negative button is the non-personalised choice, so it must set both flags below
        // to true.
        click(consent, AlertDialog.BUTTON_NEGATIVE);

        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false));
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false));
    }
}
