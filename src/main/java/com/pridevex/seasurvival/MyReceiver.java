/*
 * Schedules and shows local reminder notifications. add sets six wake-up alarms at about 19:00 on
 * days 0, 1, 2, 3, 6 and 13 counted from today's midnight. Each alarm is a broadcast back to this
 * receiver carrying an id. onReceive turns that id into one of the texts and posts a notification
 * that opens MainActivity. cancelAll clears the shown notifications and the same six alarms.
 */
package com.pridevex.seasurvival;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.game.hdmfqs.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class MyReceiver extends BroadcastReceiver {
    private static String TAG = "crazyMyReceiver";
    /**
     * Indexed by the "id" extra, 0 to 5. onReceive uses a fixed fallback text for any other id.
     */
    public static String[] text = {"新的日用品即将到来！", "你收到日用品吗？", "嘿，现在是时候了！ 回来！", "你想今天扩充你的船吗？", "攻击！ 你的武器在哪里？ 开始战斗！", "已经很久了！ 回来玩吧！"};
    /**
     * The loop reads indexes 1 to 6, which give day offsets 0, 1, 2, 3, 6 and 13.
     */
    static int[] days = new int[]{0, 0, 1, 2, 3, 6, 13};

    public static void add(Context context) {
        try {
            Random random = new Random();
            long firstDay = todayZero();
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            for (int i = 1; i <= 6; i++) {
                long dayOffsetMillisecond = days[i] * AlarmManager.INTERVAL_DAY;
                // 19:00 plus a random 0-9 steps of 6 minutes
                long offsetMillisecond = (190 + random.nextInt(10)) * 3600 * 100;
                long systemTimeMillisecond = firstDay + dayOffsetMillisecond + offsetMillisecond;
                Intent intent = new Intent(context, MyReceiver.class).setAction(MainActivity.class.getName());
                // The extra is i - 1, which picks a text from 0 to 5, while the request code stays
                // i.
                intent.putExtra("id", i - 1);
                // With FLAG_UPDATE_CURRENT, an add with the same request code reuses the
                // PendingIntent with new extras. AlarmManager.set then replaces the earlier alarm
                // for it instead of adding a second one.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.set(AlarmManager.RTC_WAKEUP, systemTimeMillisecond, pendingIntent);
                Log.d(TAG, "send notify id=" + i + "  Notification Time : " + new Date(systemTimeMillisecond));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cancelAll(Context context) {
        try {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            for (int i = 1; i <= 6; i++) {
                // PendingIntent matching ignores extras, so request code i with the same action
                // and target finds the alarm set in add, even though the extra here is i and not i
                // - 1.
                alarmManager.cancel(makePendingIntent(context, i, PendingIntent.FLAG_CANCEL_CURRENT));
                Log.d(TAG, "cancel notify id=" + i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static PendingIntent makePendingIntent(Context context, int id, int flags) {
        Intent intent = new Intent(context, MyReceiver.class).setAction(MainActivity.class.getName());
        intent.putExtra("id", id);
        return PendingIntent.getBroadcast(context, id, intent, flags);
    }

    public void onReceive(Context context, Intent intent) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Intent gameIntent = new Intent(context, MainActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, gameIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // A missing extra gives 0, which shows the first text.
        int id = intent.getIntExtra("id", 0);
        String title = context.getResources().getString(R.string.app_name);
        String content;
        if (id >= 0 && id < text.length) {
            content = text[id];
        } else {
            content = "嘿，是时候收获了！回来吧！";
        }
        builder.setSmallIcon(R.drawable.app_icon).setContentIntent(contentIntent).setContentTitle(title).setContentText(content);
        // The extra id is also the notification id, so a later reminder with the same id replaces
        // the earlier one.
        nm.notify(id, builder.build());

        Log.d(TAG, "onReceive" + content);

    }

    /**
     * Returns midnight of the current day in the device's default time zone and locale calendar,
     * in epoch milliseconds.
     */
    static long todayZero() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime().getTime();
    }
}
