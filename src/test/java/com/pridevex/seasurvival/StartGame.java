/*
 * Runs the game's host code without a device: main passes the calls file through the "calls"
 * property and runs play as a JUnit test, so Robolectric sets up the Android environment. play
 * builds the activity, then reads the file line by line, dropping '#' comments and blank lines,
 * echoing each line, handing its words to run, and calling report after each. The fields keep the
 * current controller and the last state report printed, so that only changes are printed; restart
 * replaces the controller but keeps the printed state apart from finished.
 */
package com.pridevex.seasurvival;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The start, the host's part (not a test): Robolectric runs MainActivity through create, start and
 * resume, then this plays Unity's calls from the file named on the command line, one a line, and
 * prints each result, the log, and what changed on screen. The line kinds: README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    /**
     * Replaced on restart; run, destroy and report always act on the current one.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Tracks the paused state so destroy does not pause an already paused activity.
     */
    private boolean paused;
    /**
     * The connected network as first seen, kept so "network on" can restore it after "network off"
     * set none.
     */
    private NetworkInfo network;
    /**
     * Toasts counted so far; report prints one only when the count grows.
     */
    private int toasts;
    /**
     * The last dialog seen, so each dialog is printed once, when it first shows.
     */
    private AlertDialog dialog;
    /**
     * Starts as "[]", the text of an empty list, so nothing is printed until a notification is
     * posted.
     */
    private String notifications = "[]";
    /**
     * Alarm count at the last report; a change prints the new count.
     */
    private int alarms;
    /**
     * Set once the finish is printed, so it prints once per activity.
     */
    private boolean finished;

    public static void main(String[] args) {
        // JUnit builds the test class itself, so the path reaches play through a system property
        // rather than a parameter.
        System.setProperty("calls", args[0]);
        // Exit status 1 when play throws, e.g. when the file cannot be read; errors from single
        // lines are caught inside play and do not fail the run.
        System.exit(JUnitCore.runClasses(StartGame.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        // Routes every Log call, from the app and the stubs, to standard output among the printed
        // results.
        ShadowLog.stream = System.out;
        // the device: 2 GB of memory free
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 2L << 30 bytes is 2 GiB.
        memory.availMem = 2L << 30;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The first report shows what setup produced before any call is played.
        report();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // A '#' only starts a comment at the line's start or after whitespace, so "wait 2 #
            // banner" becomes "wait 2" while "coin10#coin50" stays whole.
            line = line.replaceAll("(^|\\s)#.*", "").trim();
            if (line.isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            try {
                // An exception from one line is printed and the next line still runs; for a
                // reflected call it arrives wrapped in InvocationTargetException.
                run(line.split("\\s+"));
            } catch (Exception e) {
                System.out.println("  error: " + e);
            }
            report();
        }
    }

    private void run(String[] words) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        switch (words[0]) {
            case "click":
                // Any word other than "positive" clicks the negative button of the latest dialog.
                ShadowAlertDialog.getLatestAlertDialog().getButton(
                        "positive".equals(words[1]) ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
                return;
            case "pause":
                controller.pause();
                paused = true;
                return;
            case "resume":
                controller.resume();
                paused = false;
                return;
            case "destroy":
                destroy();
                return;
            case "restart":
                destroy();
                // The new activity shares the application, so its preferences and scheduled alarms
                // carry over.
                controller = Robolectric.buildActivity(MainActivity.class).setup();
                paused = false;
                finished = false;
                return;
            case "network":
                // Saved only on the first "network" line, so later lines still restore the
                // original network after it was set to none.
                if (network == null) {
                    network = net.getActiveNetworkInfo();
                }
                // Any word other than "on" turns the network off.
                shadowOf(net).setActiveNetworkInfo("on".equals(words[1]) ? network : null);
                return;
            case "set":
                // Sets a property the stubs read, e.g. "set jy.fill false".
                System.setProperty(words[1], words[2]);
                return;
            case "wait":
                // Fractional seconds are allowed, e.g. "wait 0.2".
                GameTest.passSeconds(Double.parseDouble(words[1]));
                return;
            case "alarms":
                ShadowAlarmManager alarmManager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
                // Copied because firing may change the live list while it is iterated.
                for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarmManager.getScheduledAlarms())) {
                    alarmManager.fireAlarm(alarm);
                }
                return;
            default:
                // Any other first word names a method to call.
                call(words);
        }
    }

    private void destroy() {
        // The lifecycle order is pause, stop, destroy; an activity that is already paused is only
        // stopped and destroyed.
        if (!paused) {
            controller.pause();
        }
        controller.stop().destroy();
    }

    /** A public method of the activity, or with "Ads." a public static of Ads. */
    private void call(String[] words) throws Exception {
        // A line such as "Ads.showInterstitial intervalpausegame" calls Ads; one such as
        // "setAdsFree true" calls the activity.
        boolean ads = words[0].startsWith("Ads.");
        String name = ads ? words[0].substring(4) : words[0];
        // getMethods lists public methods, inherited ones too; the first with the right name and
        // argument count is taken, and among overloads with equal counts the pick follows the
        // unspecified reflection order.
        for (Method method : (ads ? Ads.class : MainActivity.class).getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == words.length - 1) {
                Class<?>[] types = method.getParameterTypes();
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    args[i] = convert(words[i + 1], types[i]);
                }
                // Ads methods are invoked with a null receiver, as statics; others on the current
                // activity.
                Object result = method.invoke(ads ? null : controller.get(), args);
                // Void methods print nothing; others print the result, "null" for null.
                if (method.getReturnType() != void.class) {
                    System.out.println("  = " + result);
                }
                return;
            }
        }
        // Reached when no public method matched both the name and the argument count.
        throw new NoSuchMethodException(words[0] + " with " + (words.length - 1) + " arguments");
    }

    private static Object convert(String word, Class<?> type) {
        // Only int, long, boolean and float are converted; a parameter of any other type gets the
        // word as a String, and invoke rejects it unless the type accepts a String.
        if (type == int.class) {
            return Integer.parseInt(word);
        } else if (type == long.class) {
            return Long.parseLong(word);
        } else if (type == boolean.class) {
            // parseBoolean is true only for "true", in any letter case; any other word gives
            // false.
            return Boolean.parseBoolean(word);
        } else if (type == float.class) {
            return Float.parseFloat(word);
        }
        // The word "null" passes null, e.g. for a String parameter.
        return "null".equals(word) ? null : word;
    }

    /** Runs what is due on the main looper, then prints what changed on screen. */
    private void report() {
        // idle runs only tasks already due; delayed work needs a "wait" line.
        shadowOf(Looper.getMainLooper()).idle();
        Context app = RuntimeEnvironment.getApplication();
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // A new dialog is printed only if it is showing, yet it is remembered either way, so it is
        // not printed later.
        if (latest != dialog && latest != null && latest.isShowing()) {
            System.out.println("  dialog: " + shadowOf(latest).getTitle() + " / " + shadowOf(latest).getMessage());
        }
        dialog = latest;
        Intent started;
        // Drains the started-activity queue, so each started activity prints once.
        while ((started = shadowOf(controller.get()).getNextStartedActivity()) != null) {
            System.out.println("  activity started: " + started);
        }
        List<String> posted = new ArrayList<>();
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            posted.add(n.extras.getString(Notification.EXTRA_TITLE) + ": " + n.extras.getString(Notification.EXTRA_TEXT));
        }
        // The full list text is compared, so a posted, changed or cancelled notification reprints
        // the whole list.
        if (!posted.toString().equals(notifications)) {
            notifications = posted.toString();
            System.out.println("  notifications: " + notifications);
        }
        int set = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size();
        if (set != alarms) {
            alarms = set;
            System.out.println("  alarms set: " + alarms);
        }
        // restart resets finished, so a new activity's finish prints too.
        if (controller.get().isFinishing() && !finished) {
            finished = true;
            System.out.println("  activity finished");
        }
    }
}
