/*
 * Builds the start screen from two parallel arrays: TITLES gives the list rows and SECTIONS gives
 * the class each row opens, matched by position. A tap starts the section's activity, except for
 * the store section, which runs its own intent instead. The remaining overrides answer the base
 * class's questions: no detail theme, a toolbar, and Up only when the parent array resource names
 * a reachable class.
 */
package com.zenvedor.Game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The start screen: lists the app's sections by title, and a tap opens one.
 */
public class MainActivity extends AndromoActivity {
    /**
     * The sections in the order listed; Market267252 is a store link rather than a screen.
     */
    private static final Class<?>[] SECTIONS = {Gallery162430.class, Html100560.class,
            Market267252.class, Youtube174945.class, Youtube174947.class, Youtube174948.class,
            Youtube174949.class};
    /**
     * Must keep the same length and order as SECTIONS, since a row's position indexes both arrays.
     */
    private static final int[] TITLES = {R.string.Gallery162430_activity_title,
            R.string.Html100560_activity_title, R.string.Market267252_activity_title,
            R.string.Youtube174945_activity_title, R.string.Youtube174947_activity_title,
            R.string.Youtube174948_activity_title, R.string.Youtube174949_activity_title};
    /**
     * One checker serves every instance; it holds no fields.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    @Override
    protected void setContentView() {
        setContentView(R.layout.main);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Titles are resolved at runtime, so they follow the device locale.
        String[] titles = new String[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            titles[i] = getString(TITLES[i]);
        }
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openSection(position);
            }
        });
    }

    void openSection(int position) {
        // Compared by class identity; this section has no screen to start.
        if (SECTIONS[position] == Market267252.class) {
            new Market267252().runIntent(this);
        } else {
            // Every other entry must be an Activity declared in the manifest, or startActivity
            // throws ActivityNotFoundException.
            startActivity(new Intent(this, SECTIONS[position]));
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Dashboard";
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The start screen's parents come from a resource array, so Up appears only when that
        // array names some other loadable class.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        // Turns on the toolbar lookup in the base onCreate, so a toolbar in R.layout.main becomes
        // the action bar.
        return true;
    }
}
