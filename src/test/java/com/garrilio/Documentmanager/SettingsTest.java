package com.garrilio.Documentmanager;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.Documentmanager.activity.SettingsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestCase {

    @Test
    public void settingsAsksTheAdsConsentAndStoresTheAnswer() {
        launch().findViewById(R.id.settings).performClick();
        next(SettingsActivity.class).findViewById(R.id.ads_consent).performClick();

        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) consent.findViewById(android.R.id.message)).getText().toString().contains("non-personalised"));
        consent.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false));
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false));
    }
}
