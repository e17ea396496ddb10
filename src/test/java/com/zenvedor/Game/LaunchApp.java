/*
 * Builds MainActivity through Robolectric's full lifecycle setup, then prints the app name and
 * each launcher row, numbered from 1, as read from the list's adapter.
 */
package com.zenvedor.Game;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host here, Robolectric, and prints the sections the launcher lists:
 * mvn test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void start() {
        // setup() runs create, start and resume, so the list and its adapter exist before
        // findViewById reads them.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        System.out.println(activity.getString(R.string.app_name));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println((i + 1) + ". " + list.getAdapter().getItem(i));
        }
    }
}
