/*
 * Sets up a YouTube video list screen on top of YouTubeActivityBase. It supplies the feed URL and
 * title from resources, a grid adapter, and fixed layout and decoration values for the base class
 * to read. onCreate connects a SwipeRefreshLayout, when the layout has one, to refreshFeed(true),
 * and the refresh start and stop overrides show and hide its spinner.
 */
package com.zenvedor.Game;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

public class Youtube174945 extends YouTubeActivityBase {
    /**
     * Static and created on first request, so all instances of this activity share one
     * YouTubeItemBindings.
     */
    private static YouTubeItemBindings bindingUtils;
    /**
     * Created once when the class loads and shared by all instances for the parent reachability
     * check.
     */
    private static AndromoActivity.ParentChecker parentChecker;
    private SwipeRefreshLayout swipeRefresh;

    static {
        Youtube174945.parentChecker = new AndromoActivity.ParentChecker();
    }

    @Override
    protected final String getFeedUrl() {
        return this.getString(R.string.Youtube174945_youtube_feed_url);
    }

    @Override
    protected final void onRefreshStopped() {
        // swipeRefresh is null when the layout has no swipe_container. The refresh callbacks
        // then do nothing.
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    protected final void onRefreshStarted() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(true);
        }
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Each item is inflated from grid_wide_title_auto_01, and the "16:9" argument is passed to
        // YouTubeGridAdapter unchanged.
        return new YouTubeGridAdapter(this, R.layout.grid_wide_title_auto_01, "16:9");
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Youtube174945_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "YouTube";
    }

    @Override
    protected float getDecorationSize() {
        return 4f;
    }

    @Override
    protected int getDecorationType() {
        return 1;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public ItemBindingUtils getItemBindingUtils() {
        if (bindingUtils == null) {
            bindingUtils = new YouTubeItemBindings();
        }
        return bindingUtils;
    }

    @Override
    protected int getLayoutColumns() {
        return 2;
    }

    @Override
    protected boolean getLayoutMatchNaturalSpanSize() {
        return true;
    }

    @Override
    protected float getLayoutMaxSpanSize() {
        return 0f;
    }

    @Override
    protected int getLayoutMaxSpansLandscape() {
        return 5;
    }

    @Override
    protected int getLayoutMaxSpansPortrait() {
        return 4;
    }

    @Override
    protected float getLayoutMinSpanSize() {
        return 180f;
    }

    @Override
    protected int getLayoutMinSpans() {
        return 4;
    }

    @Override
    protected int getLayoutStyle() {
        return 1;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Reachability is checked through the shared checker under the "material" name.
        return Youtube174945.parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Youtube174945_activity_title);
        // The lookup runs after super.onCreate; findViewById returns null unless the current
        // content view holds swipe_container, and in that case swipe refresh stays off.
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    refreshFeed(true);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Adds the YouTube options items before the base class handles the menu and decides the
        // return value.
        getMenuInflater().inflate(R.menu.youtube_list_options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.youtube_main);
    }

}
