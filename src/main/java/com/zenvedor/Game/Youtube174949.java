/*
 * Drives a YouTube feed screen in list form on YouTubeActivityBase, returning fixed settings to
 * the base: the feed URL string, an adapter built on the list_4x3_title_desc_date_01 item layout
 * with a 16:9 ratio string, list item bindings, span and decoration numbers and analytics labels.
 * Apart from configuration it only connects the swipe_container view, sending its pull gesture to
 * refreshFeed(true) and toggling its spinner in onRefreshStarted and onRefreshStopped.
 */
package com.zenvedor.Game;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

public class Youtube174949 extends YouTubeActivityBase {

    /**
     * Null whenever the content view has no swipe_container; callers check before use.
     */
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Shared statically by every instance of this activity.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    private static YouTubeListItemBindings bindingUtils;

    @Override
    protected final String getFeedUrl() {
        return getString(R.string.Youtube174949_youtube_feed_url);
    }

    @Override
    protected final void onRefreshStopped() {
        // Does nothing if no spinner view was found, so refresh notifications never depend on the
        // layout.
        if (this.swipeRefresh != null) {
            this.swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    protected final void onRefreshStarted() {
        if (this.swipeRefresh != null) {
            this.swipeRefresh.setRefreshing(true);
        }
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new YouTubeGridAdapter(this, R.layout.list_4x3_title_desc_date_01,
                "16:9");
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Youtube174949_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "YouTube";
    }

    /**
     * The getters from here on return plain constants; the base class decides what they mean.
     */
    @Override
    protected float getDecorationSize() {
        return 4.0F;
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
        // Created on the first request and kept statically, so all instances of this activity
        // share one list bindings object.
        if (bindingUtils == null) {
            bindingUtils = new YouTubeListItemBindings();
        }
        return bindingUtils;
    }

    @Override
    protected int getLayoutColumns() {
        return 4;
    }

    @Override
    protected boolean getLayoutMatchNaturalSpanSize() {
        return true;
    }

    @Override
    protected float getLayoutMaxSpanSize() {
        return 0.0F;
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
        return 180.0F;
    }

    @Override
    protected int getLayoutMinSpans() {
        return 4;
    }

    @Override
    protected int getLayoutStyle() {
        return 0;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Reachability comes from the shared ParentChecker, given this activity and the fixed key
        // material.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs the base's onCreate before the lookup; swipe_container is found only if a content
        // view containing it is already set, otherwise the refresh hooks stay inert.
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Youtube174949_activity_title);
        this.swipeRefresh = ((SwipeRefreshLayout) findViewById(R.id.swipe_container));
        if (this.swipeRefresh != null) {
            this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    // Names the outer activity, because this within the anonymous listener means
                    // the listener itself.
                    Youtube174949.this.refreshFeed(true);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Options are inflated before the base is asked, and its return value decides whether the
        // menu appears.
        getMenuInflater().inflate(R.menu.youtube_list_options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Only delegates; onCreate looks the view reference up again, and nothing else is kept per
        // instance.
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.youtube_main);
    }
}
