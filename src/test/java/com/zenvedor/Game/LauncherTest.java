/*
 * Checks the launcher through Robolectric. MainActivity's list must show seven titles in a fixed
 * order, and clicking each row must start the matching screen class, or an ACTION_VIEW intent with
 * a fixed data string for the row that has no screen. A second test only builds each screen class
 * and checks that it comes up with a window.
 */
package com.zenvedor.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherListsTheSectionsAndOpensEach() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        String[] titles = {"Photos", "Archive", "Get the App", "Latest Videos", "Channel", "Gameplay",
                "Highlights"};
        // Matches titles by index; null marks the row expected to open an ACTION_VIEW intent
        // rather than an activity of the app.
        Class<?>[] screens = {Gallery162430.class, Html100560.class, null, Youtube174945.class,
                Youtube174947.class, Youtube174948.class, Youtube174949.class};
        assertEquals(titles.length, list.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], list.getAdapter().getItem(i));
            // performItemClick fires the list's click listener. The shadow queues every started
            // intent, so each click is paired with exactly one getNextStartedActivity read.
            list.performItemClick(null, i, i);
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (screens[i] == null) {
                assertEquals(Intent.ACTION_VIEW, started.getAction());
                assertEquals("market://details?id=com.zenvedor.Game", started.getDataString());
            } else {
                assertEquals(screens[i].getName(), started.getComponent().getClassName());
            }
        }
    }

    @Test
    public void eachScreenStarts() {
        // Gallery162430_Content is not in the launcher list, so this is the only place it is
        // checked to start.
        Class<?>[] screens = {Gallery162430.class, Gallery162430_Content.class, Html100560.class,
                Youtube174945.class, Youtube174947.class, Youtube174948.class, Youtube174949.class};
        for (Class<?> screen : screens) {
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
            assertNotNull(activity.getWindow().getDecorView());
        }
    }
}
