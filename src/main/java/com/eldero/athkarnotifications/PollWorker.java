/*
 * Posts a periodic reminder notification from a WorkManager job, stepping through numbered texts
 * kept in the AthkarPref preferences. On each run, doWork loads the current index, its text and a
 * start hour into fields through getinfo. It then checks the current hour with isDayTime and, only
 * inside that window, posts the notification and advances the stored index through putNextThikr.
 * getinfo must run first because the other calls read the fields it sets.
 */
package com.eldero.athkarnotifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.time.LocalTime;
import java.util.Calendar;

public class PollWorker extends Worker {
    private long nextThikr = 0;
    private String nextThikrText = "";
    /**
     * Hour of day at which the allowed window opens; it defaults to 9 when unset.
     */
    private long starttime;
    Context context;
    public PollWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
        Log.d("newsreader","PollWorker Constructor");
    }

    @NonNull
    @Override
    public Result doWork() {

        getinfo();
        Log.d("newsreader","doWork() nextThikr = "+nextThikr);
        if(isDayTime(starttime)){

            Intent intent = new Intent(context, dialogActivity.class);
            intent.putExtra("thikr",nextThikrText);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
            // extra with the current text.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification athkarNotification = new NotificationCompat.Builder(context, AthkarNotificationsApp.NOTIFICATION_CHANNEL_ID)
                    .setTicker("أذكر الله تعالى")
                    .setContentTitle("أذكر الله تعالى")
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(R.mipmap.a)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.a))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(nextThikrText))
                    .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                    .build();

            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            // The fixed id 0 makes each new reminder replace the previous one.
            notificationManager.notify(0, athkarNotification);
            // The index advances only after a notification is posted, so runs outside the window
            // keep it unchanged.
            putNextThikr();

        }

        return Result.success();
    }
    public void getinfo(){
        SharedPreferences sharedPref = this.getApplicationContext().getSharedPreferences("AthkarPref", Context.MODE_PRIVATE);
        nextThikr = sharedPref.getLong("nextThikr",0);
        // Each text is stored under its index as the key, e.g. "3", and a built-in text is used
        // when that key is absent.
        nextThikrText = sharedPref.getString(nextThikr+"","\u0633\u064f\u0628\u0652\u062d\u064e\u0627\u0646\u064e \u0627\u0644\u0644\u0647\u0650 \u0648\u064e\u0628\u0650\u062d\u064e\u0645\u0652\u062f\u0650\u0647");
        starttime = sharedPref.getLong("starttime",9);
    }

    public void putNextThikr(){
        nextThikr = nextThikr + 1;

        SharedPreferences sharedPref = this.getApplicationContext().getSharedPreferences("AthkarPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // cycle through the ten stored athkar
        editor.putLong("nextThikr",nextThikr%10);
        // commit writes synchronously, so the new index is saved before doWork returns.
        editor.commit();
    }

    /**
     * Returns true only for hours strictly between time and time+12. With time 9, hours 10 to 20
     * pass, while 9 and 21 fail because the current time is cut to the whole hour and compared
     * with the strict isAfter and isBefore.
     */
    private boolean isDayTime(long time) {

        String startTime =time+":00:00";
        String endTime = (time+12)+":00:00";
        String target = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)+":00:00";
        // LocalTime.parse needs a two-digit hour, so a 7-character value such as "9:00:00" becomes
        // "09:00:00".
        if(startTime.length()==7)
            startTime = "0"+startTime;
        if(target.length()==7)
            target = "0"+target;

        LocalTime targetTime = LocalTime.parse(target);

        Log.d("newsreader","now = "+target+" from = "+startTime+" to = "+endTime+" target = "+targetTime);
        return (targetTime.isAfter(LocalTime.parse(startTime))) && targetTime.isBefore(LocalTime.parse(endTime));
    }
}
