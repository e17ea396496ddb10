/*
 * Gives every screen one creation sequence: subclasses answer a set of abstract questions about
 * content layout, toolbar, detail theme and parent classes, and onCreate asks them in a fixed
 * order. The detail theme overlay goes on before the superclass builds the window. Then the
 * content view is set, the toolbar found in it becomes the action bar, and Up is shown when
 * isParentReachable finds a parent. An Up tap starts the first class named in
 * getParentClassNamesArray with CLEAR_TOP and finishes this screen. ParentChecker lets subclasses
 * answer isParentReachable from that same array.
 */
package com.zenvedor.Game;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of every screen: sets the content view, the toolbar as the action bar, Up navigation to
 * the parent screen, and the detail theme overrides.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Tells whether the parent screen named in an activity's parent array can be reached.
     */
    public static class ParentChecker {
        /**
         * True when a class named in the activity's parent array exists and is not the activity
         * itself.
         */
        public boolean isReachable(AndromoActivity activity, String style) {
            // A null array means no parent; an empty one falls through to the false at the end.
            String[] classNames = activity.getParentClassNamesArray();
            if (classNames == null) {
                return false;
            }
            // The first class that loads and differs from the running screen's class settles the
            // answer, so an array naming only this screen yields false.
            for (String className : classNames) {
                try {
                    Class<?> cls = Class.forName(className);
                    if (cls != activity.getClass()) {
                        return true;
                    }
                } catch (ClassNotFoundException e) {
                    // not part of this build, so not a parent
                }
            }
            return false;
        }
    }

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isParentReachable();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isToolbarEnabled();

    protected int getDetailOverridesResId() {
        // Detail screens that don't override this get the unpinned, no-image overrides.
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * The hook for an ad load that comes after onCreate.
     */
    public void onDelayedAdLoad() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The style must be applied before super.onCreate builds the window from the theme; with
        // force set to true it replaces attributes the base theme already set.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        // This is the subclass hook, not the framework's setContentView(int); the toolbar lookup
        // below needs the layout already inflated.
        setContentView();
        if (isToolbarEnabled()) {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            // A layout without a toolbar view keeps whatever action bar the theme gives, possibly
            // none.
            if (toolbar != null) {
                setSupportActionBar(toolbar);
            }
        }
        ActionBar actionBar = getSupportActionBar();
        // Without an action bar, or without a reachable parent, no Up arrow is shown.
        if (actionBar != null && isParentReachable()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void setToolbarTitle(int titleResId) {
        ActionBar actionBar = getSupportActionBar();
        // Falls back to the window title when there is no support action bar.
        if (actionBar != null) {
            actionBar.setTitle(titleResId);
        } else {
            setTitle(titleResId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up button is handled here; every other item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            String[] classNames = getParentClassNamesArray();
            if (classNames != null && classNames.length > 0) {
                try {
                    // Only the first listed class is used here, while ParentChecker accepts any
                    // entry; if the first can't be loaded, the default handling runs.
                    Intent intent = new Intent(this, Class.forName(classNames[0]));
                    // CLEAR_TOP brings back an existing instance of the parent in this task and
                    // drops the screens above it, instead of stacking a new copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // Finishing keeps this screen from staying below the parent.
                    finish();
                    return true;
                } catch (ClassNotFoundException e) {
                    // falls through to the default handling
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
