/*
 * Checks what the application's start-up leaves behind under Robolectric: the notification
 * channel, default settings in the AthkarPref preferences and the ten athkarArr strings saved
 * there. It then checks that calling onCreate again keeps settings already stored instead of
 * restoring the defaults.
 */
package com.eldero.athkarnotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AthkarNotificationsAppTest {

    @Test
    public void startCreatesChannelAndStoresDefaultsThenKeepsSavedValues() {
        // Robolectric has already run this application's onCreate before the test body starts, so
        // its results can be read at once.
        AthkarNotificationsApp app = (AthkarNotificationsApp) RuntimeEnvironment.getApplication();
        assertNotNull(app.getSystemService(NotificationManager.class)
                .getNotificationChannel("athkarnotifications_channel_id"));
        SharedPreferences prefs = app.getSharedPreferences("AthkarPref", Context.MODE_PRIVATE);
        assertEquals(8, prefs.getLong("starttime", -1));
        assertEquals(30, prefs.getLong("frequency", -1));
        assertEquals(0, prefs.getLong("nextThikr", -1));
        for (int i = 0; i < 10; i++) {
            // Each string is keyed by its index as text, so athkarArr[3] is read from key "3".
            assertEquals(app.athkarArr[i], prefs.getString("" + i, null));
        }

        // commit() writes synchronously, and 10, 120 and 4 differ from the defaults 8, 30 and 0,
        // so a reset by the second onCreate would show in the asserts below.
        prefs.edit().putLong("starttime", 10).putLong("frequency", 120).putLong("nextThikr", 4).commit();
        app.onCreate();
        assertEquals(10, prefs.getLong("starttime", -1));
        assertEquals(120, prefs.getLong("frequency", -1));
        assertEquals(4, prefs.getLong("nextThikr", -1));
    }
}
