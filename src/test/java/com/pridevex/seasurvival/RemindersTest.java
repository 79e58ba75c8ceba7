/*
 * Tests the reminders set when the game is paused: a pause schedules six alarms, firing one has
 * MyReceiver post a notification, and turning notifications off leaves no alarms on the next
 * pause. The fields hold shadows of the application's alarm and notification services, the same
 * services the activity and receiver use, so the tests can inspect and fire what they set.
 */
package com.pridevex.seasurvival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

public class RemindersTest extends GameTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    @Test
    public void pauseSetsSixAlarmsThatPostTheReminder() {
        Robolectric.buildActivity(MainActivity.class).setup().pause();
        assertEquals(6, alarms.getScheduledAlarms().size());
        // Firing the earliest alarm delivers its PendingIntent broadcast to the receiver.
        ShadowAlarmManager.ScheduledAlarm first = alarms.peekNextScheduledAlarm();
        alarms.fireAlarm(first);
        passSeconds(0);
        Notification reminder = notifications.getAllNotifications().get(0);
        assertEquals("Sea Survival", reminder.extras.getString(Notification.EXTRA_TITLE));
        // The alarm's intent carries an id extra that indexes MyReceiver.text, and the
        // notification's text must be that entry.
        int id = shadowOf(first.operation).getSavedIntent().getIntExtra("id", -1);
        assertEquals(MyReceiver.text[id], reminder.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void reminderRules() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause().resume().pause();
        // Pause, resume and pause again still leave six alarms, so a later pause replaces the
        // earlier alarms instead of adding six more.
        assertEquals(6, alarms.getScheduledAlarms().size());

        controller.resume().get().setNotificationStatus(false);
        controller.pause();
        assertEquals(0, alarms.getScheduledAlarms().size());
        // With notifications off, the next pause leaves no alarms, and a new activity reads the
        // switch as off, so it is stored.
        assertFalse(start().isNotificationOn());

        // A hand-built intent with id 6 posts a notification under id 6 with the text checked
        // here.
        new MyReceiver().onReceive(app, new Intent().putExtra("id", 6));
        assertEquals("嘿，是时候收获了！回来吧！",
                notifications.getNotification(6).extras.getString(Notification.EXTRA_TEXT));
    }
}
