/*
 * Holds one button that reopens the ads consent question, passing this screen as both the dialog's
 * context and its activity; eu_consent_Class stores the answer, not this screen.
 */
package com.garrilio.Documentmanager.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.garrilio.Documentmanager.R;

/**
 * The one setting a person may change: the ads consent.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        findViewById(R.id.ads_consent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eu_consent_Class.DoConsentProcess(SettingsActivity.this, SettingsActivity.this);
            }
        });
    }
}
