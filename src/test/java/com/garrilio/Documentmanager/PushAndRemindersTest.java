/*
 * Covers the two ways the app posts notifications: Firebase messages through
 * MyFireBaseMessagingService, and the daily reminders that StartActivity's alarms send to
 * MorningReceiver and EveningReceiver. Each test reads back the posted notifications and the
 * intents inside their PendingIntents to check text, channel and target. While REMOVE_ADS is
 * saved, message notifications are skipped.
 */
package com.garrilio.Documentmanager;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;

import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.Documentmanager.activity.StartActivity;
import com.garrilio.Documentmanager.firebase.EveningReceiver;
import com.garrilio.Documentmanager.firebase.MorningReceiver;
import com.garrilio.Documentmanager.firebase.MyFireBaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushAndRemindersTest extends AppTestCase {

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Builds a data message by hand, with the text under message and the screen to open under
     * AnotherActivity, which are the keys the service reads.
     */
    private static RemoteMessage message(String text, String target) {
        Bundle data = new Bundle();
        data.putString("message", text);
        data.putString("AnotherActivity", target);
        return new RemoteMessage(data);
    }

    @Test
    public void messagePostsANotificationThatOpensTheStartScreen() {
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        // The manifest must route Firebase's messaging action to this service, or no message
        // reaches it on a device.
        assertEquals(MyFireBaseMessagingService.class.getName(), services.get(0).serviceInfo.name);

        Robolectric.setupService(MyFireBaseMessagingService.class).onMessageReceived(message("New documents arrived", "list"));

        Notification notification = notifications().get(0);
        assertEquals(1, notifications().size());
        assertEquals("id_product", notification.getChannelId());
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New documents arrived", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(StartActivity.class.getName(), open.getComponent().getClassName());
        // The target is carried unchanged as an extra on the intent.
        assertEquals("list", open.getStringExtra("AnotherActivity"));
    }

    @Test
    public void twoMessagesEachOpenWithTheirOwnTarget() throws Exception {
        MyFireBaseMessagingService service = Robolectric.setupService(MyFireBaseMessagingService.class);
        service.onMessageReceived(message("first", "first"));
        service.onMessageReceived(message("second", "second"));

        for (Notification notification : notifications()) {
            // Sending each PendingIntent must start StartActivity with that notification's own
            // target, so the second message must not overwrite the first one's extras.
            notification.contentIntent.send();
            assertEquals(notification.extras.getString(Notification.EXTRA_TEXT),
                    shadowOf(app).getNextStartedActivity().getStringExtra("AnotherActivity"));
        }
    }

    @Test
    public void noMessageNotificationWhileAdsAreRemoved() {
        FastSave.init(app);
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);

        Robolectric.setupService(MyFireBaseMessagingService.class).onMessageReceived(message("New documents arrived", "list"));

        assertTrue(notifications().isEmpty());
    }

    @Test
    public void dailyAlarmsAtTenAndEighteenReachTheirReceivers() throws Exception {
        StartActivity start = launch();
        start.MorningTask();
        start.EveningTask();

        List<ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // Exactly two alarms exist after both tasks run, one for each receiver.
        assertEquals(2, alarms.size());
        for (ScheduledAlarm alarm : alarms) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            boolean morning = intent.getComponent().getClassName().equals(MorningReceiver.class.getName());
            assertTrue(morning || intent.getComponent().getClassName().equals(EveningReceiver.class.getName()));
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.triggerAtTime);
            assertEquals(morning ? 10 : 18, at.get(Calendar.HOUR_OF_DAY));
            assertEquals(0, at.get(Calendar.MINUTE));
            // The next time is always ahead and within a day: at 11:30, the 10:00 alarm is due in
            // 22.5 hours and the 18:00 one in 6.5 hours.
            long wait = alarm.triggerAtTime - System.currentTimeMillis();
            assertTrue(wait > 0 && wait <= AlarmManager.INTERVAL_DAY);
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);

            // Firing the alarm by hand and idling delivers the broadcast to its receiver, as the
            // alarm service would at that time.
            alarm.operation.send();
            shadowOf(Looper.getMainLooper()).idle();
            String text = app.getString(morning ? R.string.morning_reminder : R.string.evening_reminder);
            Notification reminder = notifications().get(notifications().size() - 1);
            assertEquals(text, reminder.extras.getString(Notification.EXTRA_TEXT));
            assertEquals(StartActivity.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
        }
        // Morning and evening use different notification ids, so neither replaces the other.
        assertEquals(2, notifications().size());
    }
}
