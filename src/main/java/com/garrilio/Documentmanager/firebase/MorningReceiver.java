/*
 * Turns the morning broadcast into a notification. ShowReminder holds the posting code, which
 * EveningReceiver also calls with its own text.
 */
package com.garrilio.Documentmanager.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.garrilio.Documentmanager.R;
import com.garrilio.Documentmanager.activity.StartActivity;

/**
 * The 10:00 alarm of StartActivity.MorningTask: posts the morning reminder.
 */
public class MorningReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ShowReminder(context, R.string.morning_reminder);
    }

    /**
     * Posts the reminder with the given text on the service's channel; the text's id is the
     * notification id, so each reminder replaces its own earlier one. Tapping it opens
     * StartActivity.
     */
    static void ShowReminder(Context context, int text_id) {
        String channel_id = "id_product";
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O; creating one that already exists keeps the
            // existing one, so running this on every reminder needs no check first.
            notificationManager.createNotificationChannel(new NotificationChannel(channel_id, "Product", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, StartActivity.class);
        // CLEAR_TOP removes the screens above an existing StartActivity in the task rather than
        // piling a new one on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Using the text id as the request code gives the morning and evening reminders separate
        // PendingIntents, so UPDATE_CURRENT on one never rewrites the other.
        PendingIntent contentIntent = PendingIntent.getActivity(context, text_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel_id)
                .setSmallIcon(R.drawable.eu_consent_ic_stat_notify)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(text_id))
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        notificationManager.notify(text_id, builder.build());
    }
}
