/*
 * Runs the polling worker end to end under Robolectric. The test fixes the local time by picking a
 * default time zone, saves the settings screen to enqueue POLL_WORK, runs that work through
 * WorkManager's processor and waits for it to finish. Inside the notification window the worker
 * posts notification 0 with the current thikr and advances nextThikr, wrapping from 9 to 0.
 * Outside the window nothing is posted and the index stays.
 */
package com.eldero.athkarnotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.work.impl.ExecutionListener;
import androidx.work.impl.WorkManagerImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PollWorkerTest {
    private final AthkarNotificationsApp app = (AthkarNotificationsApp) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("AthkarPref", Context.MODE_PRIVATE);
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    @Before
    public void setUp() throws Exception {
        ItemsActivityTest.startWorkManager();
    }

    /** Picks the default time zone in which it is now half past the given hour. */
    private static void localTimeIsHalfPast(int hour) {
        // Minutes since midnight UTC; for example, at 23:50 UTC this is 1430.
        long utcMinute = System.currentTimeMillis() / 60000 % 1440;
        // Adding 1440 before the second modulo keeps the offset positive: for hour 14, (870 -
        // 1430) % 1440 is -560, which gives 880 minutes, that is GMT+14:40, and 23:50 plus 14:40
        // is 14:30.
        long offset = ((hour * 60 + 30 - utcMinute) % 1440 + 1440) % 1440;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:%02d", offset / 60, offset % 60)));
    }

    /**
     * Saves the settings, then runs the POLL_WORK that they enqueue as the system's job service
     * does, and waits for its end.
     */
    private void saveSettingsAndRunPollWork() throws Exception {
        Robolectric.buildActivity(ItemsActivity.class).setup().get().findViewById(R.id.b_save).performClick();
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(app);
        String id = workManager.getWorkInfosForUniqueWork("POLL_WORK").get().get(0).getId().toString();
        // A one-element array lets the lambda set the flag, since captured locals must be
        // effectively final.
        boolean[] done = {false};
        ExecutionListener listener = (workSpecId, needsReschedule) -> done[0] = true;
        // Registered before startWork so that a fast finish is not missed.
        workManager.getProcessor().addExecutionListener(listener);
        workManager.startWork(id);
        // Up to 1000 rounds of 10 ms, about ten seconds; idling the main looper runs anything the
        // work posts there.
        for (int i = 0; !done[0] && i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        workManager.getProcessor().removeExecutionListener(listener);
        // Fails if the loop ran out before the work ended, rather than checking a notification
        // that was never posted.
        assertTrue(done[0]);
    }

    private void assertThikrShown(String thikr) {
        // Notification id 0 on the app's channel; the big text and the tap intent's "thikr" extra
        // must both hold the expected thikr.
        Notification notification = shadowOf(notifications).getNotification(0);
        assertEquals("athkarnotifications_channel_id", notification.getChannelId());
        assertEquals(thikr, notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(dialogActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(thikr, tap.getStringExtra("thikr"));
    }

    @Test
    public void insideWindowShowsCurrentThikrAndMovesOnWrappingAfterTenth() throws Exception {
        // With the default start hour 8, 14:30 lies inside the window, while 03:30 in the next
        // test lies outside it.
        localTimeIsHalfPast(14);
        prefs.edit().putLong("nextThikr", 9).commit();

        saveSettingsAndRunPollWork();
        assertThikrShown(app.athkarArr[9]);
        assertEquals(0, prefs.getLong("nextThikr", -1));
    }

    @Test
    public void outsideWindowShowsNothingAndKeepsIndex() throws Exception {
        localTimeIsHalfPast(3);
        prefs.edit().putLong("nextThikr", 4).commit();

        saveSettingsAndRunPollWork();
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(4, prefs.getLong("nextThikr", -1));
    }
}
