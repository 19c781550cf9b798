/*
 * Drives the dialog activity under Robolectric. It shows the "thikr" string extra in thikr_tv,
 * falling back to the app's athkarArr[0] when no extra is given. The settings button starts
 * ItemsActivity and finishes the dialog, while the close button finishes it without starting
 * anything.
 */
package com.eldero.athkarnotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {

    /**
     * Reads what thikr_tv currently shows, as a String for comparison.
     */
    private String shownText(dialogActivity activity) {
        return ((TextView) activity.findViewById(R.id.thikr_tv)).getText().toString();
    }

    @Test
    public void showsThikrAndSettingsButtonOpensSettings() {
        // The extra key "thikr" is the same one the notification's tap intent carries, as
        // PollWorkerTest checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), dialogActivity.class)
                .putExtra("thikr", "سبحان الله");
        dialogActivity activity = Robolectric.buildActivity(dialogActivity.class, intent).setup().get();
        assertEquals("سبحان الله", shownText(activity));

        activity.findViewById(R.id.settings_btn).performClick();
        assertEquals(ItemsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutThikrShowsFixedTextAndCloseButtonCloses() {
        // No intent is passed, so the activity starts without a "thikr" extra and must fall back
        // to the first array entry.
        dialogActivity activity = Robolectric.buildActivity(dialogActivity.class).setup().get();
        assertEquals(((AthkarNotificationsApp) activity.getApplication()).athkarArr[0], shownText(activity));

        activity.findViewById(R.id.close_btn).performClick();
        assertTrue(activity.isFinishing());
        // null means nothing was started, unlike the settings button, which opens ItemsActivity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
