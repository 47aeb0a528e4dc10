/*
 * Reacts to the evening broadcast by handing its reminder text to MorningReceiver.ShowReminder,
 * which builds and posts the notification.
 */
package com.garrilio.Documentmanager.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garrilio.Documentmanager.R;

/**
 * The 18:00 alarm of StartActivity.EveningTask: posts the evening reminder.
 */
public class EveningReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MorningReceiver.ShowReminder(context, R.string.evening_reminder);
    }
}
