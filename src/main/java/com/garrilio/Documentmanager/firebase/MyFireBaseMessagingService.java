/*
 * Turns incoming Firebase Cloud Messaging messages into local notifications and logs refreshed
 * tokens. onMessageReceived reads the "message" and "AnotherActivity" data entries. Unless the
 * stored REMOVE_ADS flag is true, it passes them with the launcher bitmap to sendNotification.
 * That method makes sure the "id_product" channel exists on Android O and later, builds a
 * PendingIntent to StartActivity carrying the AnotherActivity value, and posts the notification
 * under a random id from getRandomInteger.
 */
package com.garrilio.Documentmanager.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.Documentmanager.R;
import com.garrilio.Documentmanager.activity.StartActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFireBaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FireBaseMessageService";
    public static final String FIRE_BASE_TOKEN = "fire_base_token";

    /**
     * Overwritten with the launcher icon on each message.
     */
    Bitmap bitmap;

    /**
     * Empty until sendNotification sets it to "id_product".
     */
    String channel_id;

    public MyFireBaseMessagingService() {
        channel_id = "";
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);


        Log.d(TAG, "Refreshed token: " + token);


        sendRegistrationToServer(token);
    }

    /**
     * Only logs the new token.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {

        Log.d("token", "" + token);
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // A missing key yields null, which is passed on unchanged as the notification text or
        // extra.
        String messages = remoteMessage.getData().get("message");
        String imageUrl = remoteMessage.getData().get("image");
        String anotherActivity = remoteMessage.getData().get("AnotherActivity");
        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        try {
            // FastSave must be initialised before getInstance; with REMOVE_ADS unset, the default
            // false lets the notification through.
            FastSave.init(getApplicationContext());
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                sendNotification(messages, bitmap, anotherActivity);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Notification:", "App Crash!");
        }
    }

    //This method is only generating push notification
    private void sendNotification(String messages, Bitmap resource, String anotherActivity) {
        channel_id = "id_product";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channel_id);
        // Channels exist only from Android O; re-creating "id_product" on each message is allowed
        // and keeps any importance the user has changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            channel_id = "id_product";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(channel_id, "Product", importance);
            notificationChannel.setDescription("Notifications regarding our products");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationManager.createNotificationChannel(notificationChannel);
            builder.setChannelId(channel_id);
        }
        Intent intent = new Intent(this, StartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("AnotherActivity", anotherActivity);
        // The notification id is also the request code, so each notification has its own
        // PendingIntent with its own extra. FLAG_ONE_SHOT lets it fire only once.
        int notificationId = getRandomInteger(1000, 0);
        PendingIntent contentIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        int notificationIcon = getNotificationIcon();
        builder.setLargeIcon(resource);
        builder.setSmallIcon(notificationIcon);
        builder.setContentTitle(getApplication().getResources().getString(R.string.app_name));
        builder.setContentText(messages);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(messages));
        // Auto-cancel removes the notification when the user taps it.
        builder.setAutoCancel(true);
        builder.setSound(defaultSoundUri);
        builder.setContentIntent(contentIntent);

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is in 0..999, so most messages add a new notification. A repeated id replaces the
        // earlier one and updates its PendingIntent.
        nm.notify(notificationId, builder.build());

    }

    public int getRandomInteger(int maximum, int minimum) {
        // Math.random() is in [0, 1), so after truncation the result runs from minimum to maximum
        // - 1; e.g. 0.4567 with (1000, 0) gives 456. The maximum comes first in the argument list.
        return ((int) (Math.random() * (maximum - minimum))) + minimum;
    }

    private int getNotificationIcon() {
        // Lollipop and later get the white status-bar icon, while earlier versions use the
        // launcher icon.
        boolean useWhiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        return useWhiteIcon ? R.drawable.eu_consent_ic_stat_notify : R.mipmap.ic_launcher;
    }


}
