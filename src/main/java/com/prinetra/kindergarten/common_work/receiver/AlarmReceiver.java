/*
 * Schedules a one-shot wake-up alarm that carries a Serializable event in its intent, and when the
 * broadcast arrives posts that event on the default EventBus, so subscribers for its type run at
 * the set time.
 */
package com.prinetra.kindergarten.common_work.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;

public class AlarmReceiver extends BroadcastReceiver {

    private static final String ALARM_ACTION = "android.intent.action.AlarmReceiver";

    /**
     * duration is passed with RTC_WAKEUP, so it is an absolute wall-clock time in epoch
     * milliseconds, not a delay.
     */
    public static void scheduleAlarm(Context context, Serializable event, long duration) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(ALARM_ACTION);
        intent.putExtra("obj", event);
        // Request code 0 with the same component and action yields one shared PendingIntent;
        // FLAG_UPDATE_CURRENT swaps in the new extra, so a later call replaces the pending alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            manager.set(AlarmManager.RTC_WAKEUP, duration, pendingIntent);
        } else {
            manager.setExact(AlarmManager.RTC_WAKEUP, duration, pendingIntent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.equals(action, ALARM_ACTION)) {
            Serializable serializableExtra = intent.getSerializableExtra("obj");
            if (serializableExtra != null) {
                EventBus.getDefault().post(serializableExtra);
            }
        }
    }

}
