/*
 * Extends the common screen setup with a RecyclerView. After the base onCreate has inflated the
 * subclass layout, it finds the recycler and picks a grid or list manager from getLayoutStyle. It
 * adds spacing when the decoration type asks for it, then attaches the adapter that createAdapter
 * builds. swapCursor hands new rows to that adapter when it is a YouTubeGridAdapter.
 */
package com.zenvedor.Game;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A screen whose content is one RecyclerView, laid out as a list or a grid by the subclass's
 * settings.
 */
public abstract class AndromoRecyclerActivity extends AndromoActivity {

    protected RecyclerView recyclerView;
    protected RecyclerView.Adapter adapter;

    protected abstract RecyclerView.Adapter createAdapter();

    protected abstract float getDecorationSize();

    protected abstract int getDecorationType();

    public abstract ItemBindingUtils getItemBindingUtils();

    protected abstract int getLayoutColumns();

    protected abstract boolean getLayoutMatchNaturalSpanSize();

    protected abstract float getLayoutMaxSpanSize();

    protected abstract int getLayoutMaxSpansLandscape();

    protected abstract int getLayoutMaxSpansPortrait();

    protected abstract float getLayoutMinSpanSize();

    protected abstract int getLayoutMinSpans();

    /**
     * 0 is a list, 1 a grid of getLayoutColumns() columns.
     */
    protected abstract int getLayoutStyle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class sets the content view, so the recycler can only be found after this call.
        super.onCreate(savedInstanceState);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // A layout without a recycler view gets no adapter, and adapter stays null.
        if (recyclerView != null) {
            // Any style other than 1 falls back to a vertical list.
            if (getLayoutStyle() == 1) {
                recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, getLayoutColumns()));
            } else {
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
            }
            // Only decoration type 1 adds spacing; the size is given in dp.
            if (getDecorationType() == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, getDecorationSize()));
            }
            adapter = createAdapter();
            recyclerView.setAdapter(adapter);
        }
    }

    public void swapCursor(Cursor cursor) {
        // Any other adapter ignores the cursor, and so does a null adapter, since instanceof is
        // false for null.
        if (adapter instanceof YouTubeGridAdapter) {
            ((YouTubeGridAdapter) adapter).swapCursor(cursor);
        }
    }
}
