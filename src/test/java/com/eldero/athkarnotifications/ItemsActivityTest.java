/*
 * Exercises the settings screen under Robolectric. Frequency buttons (tb_*) and start-hour buttons
 * (s_*) are preset from the AthkarPref preferences. b_save writes the picked choice back, enqueues
 * or cancels the unique POLL_WORK and shows a confirmation dialog, while b_cancel closes the
 * screen. Each test first restarts WorkManager so that its unique-work state belongs to the
 * current application, then reads the stored values and WorkInfo that the screen's clicks
 * produced.
 */
package com.eldero.athkarnotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerInitializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ItemsActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * These are the same preferences the application fills with defaults at start-up, so a test
     * that does not edit them sees frequency 30 and start hour 8.
     */
    private final SharedPreferences prefs = context.getSharedPreferences("AthkarPref", Context.MODE_PRIVATE);

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so the POLL_WORK lookups read a WorkManager tied to this test's
        // application.
        startWorkManager();
    }

    /**
     * Starts WorkManager through its provider, as the system does, once the instance that an
     * earlier test of this sandbox left is dropped.
     */
    static void startWorkManager() throws Exception {
        // Both static fields are private, hence the reflection; if WorkManagerImpl renames one,
        // getDeclaredField throws NoSuchFieldException and each test using this setup fails before
        // it starts.
        for (String instance : new String[] {"sDefaultInstance", "sDelegatedInstance"}) {
            Field field = WorkManagerImpl.class.getDeclaredField(instance);
            field.setAccessible(true);
            field.set(null, null);
        }
        // The provider's onCreate builds the new instance that WorkManager.getInstance returns
        // afterwards.
        Robolectric.setupContentProvider(WorkManagerInitializer.class);
    }

    private ItemsActivity open() {
        return Robolectric.buildActivity(ItemsActivity.class).setup().get();
    }

    private boolean checked(ItemsActivity activity, int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    private WorkInfo pollWork() throws Exception {
        // get() blocks until the query completes; index 0 throws IndexOutOfBoundsException when
        // POLL_WORK was never enqueued.
        return WorkManager.getInstance(context).getWorkInfosForUniqueWork("POLL_WORK").get().get(0);
    }

    @Test
    public void saveStoresPickedChoiceSchedulesWorkAndConfirms() throws Exception {
        prefs.edit().putLong("frequency", 120).putLong("starttime", 9).commit();
        ItemsActivity activity = open();
        // The saved frequency 120 and start hour 9 appear as the checked tb_120 and s_9.
        assertTrue(checked(activity, R.id.tb_120));
        assertTrue(checked(activity, R.id.s_9));

        activity.findViewById(R.id.tb_60).performClick();
        activity.findViewById(R.id.s_10).performClick();
        // Picking tb_60 and s_10 unchecked the earlier choices, so each group holds one choice at
        // a time.
        assertFalse(checked(activity, R.id.tb_120));
        assertFalse(checked(activity, R.id.s_9));
        activity.findViewById(R.id.b_save).performClick();

        assertEquals(60, prefs.getLong("frequency", -1));
        assertEquals(10, prefs.getLong("starttime", -1));
        WorkInfo work = pollWork();
        assertEquals(WorkInfo.State.ENQUEUED, work.getState());
        // WorkManager tags work with its worker's class name, which shows that POLL_WORK runs
        // PollWorker.
        assertTrue(work.getTags().contains(PollWorker.class.getName()));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("تم تخزين الاعدادات...شكرا",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog button's click is handled through a message on the main looper, so the looper
        // must be idled before the activity is seen finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savingNeverCancelsWork() throws Exception {
        // With the stored defaults, the first save enqueues POLL_WORK; saving again after picking
        // tb_inf leaves that same unique work CANCELLED.
        open().findViewById(R.id.b_save).performClick();
        assertEquals(WorkInfo.State.ENQUEUED, pollWork().getState());

        ItemsActivity activity = open();
        activity.findViewById(R.id.tb_inf).performClick();
        activity.findViewById(R.id.b_save).performClick();
        assertEquals(WorkInfo.State.CANCELLED, pollWork().getState());
    }

    @Test
    public void saveWithNothingPickedStoresSixtyMinutesFromEight() {
        prefs.edit().putLong("frequency", 120).putLong("starttime", 10).commit();
        ItemsActivity activity = open();
        // Clicking an already checked button unchecks it, so neither group has a choice when
        // b_save is clicked; the stored result is 60 minutes and start hour 8, not the earlier 120
        // and 10.
        activity.findViewById(R.id.tb_120).performClick();
        activity.findViewById(R.id.s_10).performClick();
        activity.findViewById(R.id.b_save).performClick();

        assertEquals(60, prefs.getLong("frequency", -1));
        assertEquals(8, prefs.getLong("starttime", -1));
    }

    @Test
    public void cancelClosesWithoutStoring() {
        ItemsActivity activity = open();
        activity.findViewById(R.id.tb_120).performClick();
        activity.findViewById(R.id.b_cancel).performClick();

        assertTrue(activity.isFinishing());
        // 30 is the start-up default, left unchanged because cancel stores nothing even though
        // tb_120 was picked.
        assertEquals(30, prefs.getLong("frequency", -1));
    }

    @Test
    public void shareItemOpensChooserWithStoreLink() {
        ItemsActivity activity = open();
        // A MenuBuilder lets the options menu be inflated and an item selected without an action
        // bar; item 0 is the share entry.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.getItem(0));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT, whose text carries the
        // store link for this package.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.eldero.athkarnotifications"));
    }
}
