/*
 * Sets up the app process: on API 26 and later it registers a notification channel under
 * NOTIFICATION_CHANNEL_ID, then loads the schedule settings from the "AthkarPref" preferences file
 * and writes them back together with the text list. getinfo must run before putThikr, because
 * putThikr writes whatever the fields currently hold. The fields start at zero, so skipping the
 * read would overwrite saved settings with 0. The same preferences file is read and rewritten by
 * ItemsActivity for the "starttime" and "frequency" keys.
 */
package com.eldero.athkarnotifications;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

/**
 * As an Application subclass, its onCreate runs once per process before any activity is created,
 * so the preference keys below are normally written before ItemsActivity reads them.
 */
public class AthkarNotificationsApp extends Application {

    /**
     * Id given to NotificationChannel; it is package-private, so other classes in this package can
     * post to the same channel by using this constant.
     */
    static final String NOTIFICATION_CHANNEL_ID = "athkarnotifications_channel_id";

    // the starting time of the thikr (default 8am)
    private long starttime;
    // the number of minutes between thikrs (default 30 minutes)
    private long frequency;
    // the next thikr number (default 0)
    private long nextThikr;

    /**
     * Ten texts, which putThikr stores under their index as a string key ("0" to "9"). The array
     * order decides which key each text gets, so reordering or inserting entries changes what
     * every later key holds.
     */
    String[] athkarArr= new String[]
            {"\u0644\u0627\u064e \u0625\u0650\u0644\u0647\u064e \u0625\u0650\u0644\u0627\u0651\u064e \u0627\u0644\u0644\u0647\u064f \u0648\u064e\u062d\u0652\u062f\u064e\u0647\u064f \u0644\u0627\u064e \u0634\u064e\u0631\u0650\u064a\u0643\u064e \u0644\u064e\u0647\u064f\u060c \u0644\u064e\u0647\u064f \u0627\u0644\u0652\u0645\u064f\u0644\u0652\u0643\u064f \u0648\u064e\u0644\u064e\u0647\u064f \u0627\u0644\u0652\u062d\u064e\u0645\u0652\u062f\u064f \u0648\u064e\u0647\u064f\u0648\u064e \u0639\u064e\u0644\u064e\u0649 \u0643\u064f\u0644\u0651\u0650 \u0634\u064e\u064a\u0652\u0621\u064d \u0642\u064e\u062f\u0650\u064a\u0631\u064c",
                    "\u0625\u0650\u0646\u064e\u0651 \u0627\u0644\u0644\u064e\u0651\u0647\u064e \u0648\u064e\u0645\u064e\u0644\u0627\u0626\u0650\u0643\u064e\u062a\u064e\u0647\u064f \u064a\u064f\u0635\u064e\u0644\u064f\u0651\u0648\u0646\u064e \u0639\u064e\u0644\u064e\u0649 \u0627\u0644\u0646\u064e\u0651\u0628\u0650\u064a\u0650\u0651 \u064a\u064e\u0627 \u0623\u064e\u064a\u064f\u0651\u0647\u064e\u0627 \u0627\u0644\u064e\u0651\u0630\u0650\u064a\u0646\u064e \u0622\u064e\u0645\u064e\u0646\u064f\u0648\u0627 \u0635\u064e\u0644\u064f\u0651\u0648\u0627 \u0639\u064e\u0644\u064e\u064a\u0652\u0647\u0650 \u0648\u064e\u0633\u064e\u0644\u0650\u0651\u0645\u064f\u0648\u0627 \u062a\u064e\u0633\u0652\u0644\u0650\u064a\u0645\u064b\u0627",
                    "\u0627\u0644\u0644\u0647\u064f\u0645\u0651\u064e \u0622\u062a\u0650\u0646\u064e\u0627 \u0641\u0650\u064a \u0627\u0644\u062f\u0651\u064f\u0646\u0652\u064a\u064e\u0627 \u062d\u064e\u0633\u064e\u0646\u064e\u0629\u064b\u060c \u0648\u064e\u0641\u0650\u064a \u0627\u0644\u0622\u062e\u0650\u0631\u064e\u0629\u0650 \u062d\u064e\u0633\u064e\u0646\u064e\u0629\u064b\u060c \u0648\u064e\u0642\u0650\u0646\u064e\u0627 \u0639\u064e\u0630\u064e\u0627\u0628\u064e \u0627\u0644\u0646\u0651\u064e\u0627\u0631\u0650",
                    "\u0627\u0644\u0644\u0647\u0645 \u0635\u0644\u0651\u0650 \u0639\u0644\u0649 \u0633\u064a\u062f\u0650\u0646\u0627 \u0645\u062d\u0645\u062f\u064d \u0639\u0628\u062f\u0650\u0643 \u0648\u0631\u0633\u0648\u0644\u0650\u0643 \u0627\u0644\u0646\u0628\u064a\u0651\u0650 \u0627\u0644\u0623\u0645\u0651\u0650\u064a\u060c \u0648\u0639\u0644\u0649 \u0622\u0644\u0647 \u0648\u0635\u062d\u0628\u0647 \u0648\u0633\u0644\u0651\u0650\u0645 \u062a\u0633\u0644\u064a\u0645\u0627",
                    "\u0633\u064f\u0628\u0652\u062d\u064e\u0627\u0646\u064e \u0627\u0644\u0644\u0647\u0650 \u0648\u064e\u0628\u0650\u062d\u064e\u0645\u0652\u062f\u0650\u0647\u0650",
                    "\u0633\u0628\u0652\u062d\u064e\u0627\u0646\u064e \u0627\u0644\u0644\u0647\u0650 \u0648\u064e\u0628\u0650\u062d\u064e\u0645\u0652\u062f\u0650\u0647\u0650 \u0633\u064f\u0628\u0652\u062d\u064e\u0627\u0646\u064e \u0627\u0644\u0644\u0647\u0650 \u0627\u0644\u0652\u0639\u064e\u0638\u0650\u064a\u0645\u0650",
                    "\u0633\u0628\u062d\u0627\u0646 \u0627\u0644\u0644\u0647 \u0648\u0627\u0644\u062d\u0645\u062f \u0644\u0644\u0647 \u0648\u0644\u0627 \u0625\u0644\u0647 \u0625\u0644\u0627 \u0627\u0644\u0644\u0647 \u0648\u0627\u0644\u0644\u0647 \u0623\u0643\u0628\u0631",
                    "\u0633\u064f\u0628\u0652\u062d\u064e\u0627\u0646\u064e \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0648\u064e\u0628\u0650\u062d\u064e\u0645\u0652\u062f\u0650\u0647\u0650\u060c \u0639\u064e\u062f\u064e\u062f\u064e \u062e\u064e\u0644\u0652\u0642\u0650\u0647\u0650\u060c \u0648\u064e\u0631\u0650\u0636\u064e\u0627 \u0646\u064e\u0641\u0652\u0633\u0650\u0647\u0650\u060c \u0648\u064e\u0632\u0650\u0646\u064e\u0629\u064e \u0639\u064e\u0631\u0652\u0634\u0650\u0647\u0650\u060c \u0648\u064e\u0645\u0650\u062f\u064e\u0627\u062f\u064e \u0643\u064e\u0644\u0650\u0645\u064e\u0627\u062a\u0650\u0647\u0650",
                    "\u0644\u0627\u064e \u062d\u064e\u0648\u0652\u0644\u064e \u0648\u064e\u0644\u0627\u064e \u0642\u064f\u0648\u0651\u064e\u0629\u064e \u0625\u0650\u0644\u0627\u0651\u064e \u0628\u0650\u0627\u0644\u0644\u0647\u0650",
                    "\u0628\u0633\u0645\u0650 \u0627\u0644\u0644\u0647\u0650 \u0627\u0644\u0630\u064a \u0644\u0627 \u064a\u064e\u0636\u0631\u064f \u0645\u0639 \u0627\u0633\u0645\u0650\u0647 \u0634\u064a\u0621\u064c \u0641\u064a \u0627\u0644\u0623\u0631\u0636\u0650 \u0648\u0644\u0627 \u0641\u064a \u0627\u0644\u0633\u0645\u0627\u0621\u0650 \u0648\u0647\u0648 \u0627\u0644\u0633\u0645\u064a\u0639\u064f \u0627\u0644\u0639\u0644\u064a\u0645\u0650"};

    @Override
    public void onCreate() {
        super.onCreate();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            CharSequence name = "Athkar_channel_name";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // The channel's display name is a fixed literal and its importance is
            // IMPORTANCE_DEFAULT.
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
            // The log call sits inside the version check, so below API 26 no startup message is
            // logged.
            Log.d("newsreader", "App started");
        }

        // initialize values for thikkr time etc
        getinfo();

        // put current thikr info
        putThikr();
    }

    /**
     * Writes the three schedule fields and every text entry in one editor batch, then calls
     * commit(), which writes synchronously before onCreate continues. The values written are the
     * current field contents. On a first run, after getinfo's defaults, this writes starttime 8,
     * frequency 30 and nextThikr 0.
     */
    public void putThikr(){
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("AthkarPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        //the next thikr number (default 0)
        editor.putLong("nextThikr", nextThikr);
        //the starting time (default 8)
        editor.putLong("starttime", starttime);
        //the number of minutes between thikrs (default 30 minutes)
        editor.putLong("frequency", frequency);

        // store the athkar list, keyed by index
        for (int i = 0; i < athkarArr.length; i++) {
            // Concatenating with the empty string turns the index into the key; for example, index
            // 3 is stored under "3". The loop only writes keys and never removes any.
            editor.putString(""+i, athkarArr[i]);
        }

        editor.commit();
        Log.d("newsreader", "Thikr stored!");
    }

    /**
     * Each field takes its stored value and falls back to the default only when the key is absent.
     * ItemsActivity uses 9 rather than 8 for a missing start time. Because this runs at every
     * process start and putThikr then writes the key, that other default is reached only if this
     * write did not happen.
     */
    public void getinfo(){
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("AthkarPref", MODE_PRIVATE);
        //the starting time (default 8)
        starttime = prefs.getLong("starttime", 8);
        //the number of minutes between thikrs (default 30 minutes)
        frequency = prefs.getLong("frequency",30);
        //the next thikr number (default 0)
        nextThikr = prefs.getLong("nextThikr",0);
    }

}
