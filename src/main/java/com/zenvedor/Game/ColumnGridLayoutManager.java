/*
 * Grid layout manager that, on large screens, picks a column count whose cells come close to the
 * width they would have if the whole screen were split into the given count. It keeps the attached
 * RecyclerView in a weak reference that is set on attach and cleared on detach. If that view has
 * no width yet, computeSpanCount registers a one-shot SpanUpdater, which removes itself at the
 * next global layout and reapplies the count. setSpanCount mirrors every count into spanCount.
 */
package com.zenvedor.Game;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
	protected final class SpanUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
	    private RecyclerView recyclerView;

	    public SpanUpdater(RecyclerView v) {
	        super();
	        this.recyclerView = v;
	    }

	    public final void onGlobalLayout() {
	        // The older remove method is used before API 16, where the newer name does not exist.
	        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
	            this.recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	        }
	        else {
	            this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	        }

	        GridLayoutManager layoutManager = (GridLayoutManager)this.recyclerView.getLayoutManager();

	        // Recomputes from the given span count now that layout has given the view a width.
	        layoutManager.setSpanCount(ColumnGridLayoutManager.this.computeSpanCount(ColumnGridLayoutManager.this.defaultSpanCount));
	    }
	}

    protected int spanCount;
    /** The count given to the constructor, which every computation starts from. */
    private final int defaultSpanCount;
    /**
     * Starts empty, so computeSpanCount returns the given count before the first attach.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<RecyclerView>(null);

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        this.defaultSpanCount = spanCount;
    }

    protected final int computeSpanCount(int defaultSpanCount) {
        RecyclerView recyclerView = this.recyclerViewRef.get();
        if (recyclerView == null) {
             return defaultSpanCount;
        }

        // A zero width means layout has not run yet, so the count is computed again once it has.
        if (recyclerView.getWidth() == 0) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ColumnGridLayoutManager.SpanUpdater(recyclerView));
            return defaultSpanCount;
        }

        Context context = recyclerView.getContext();

        if (ScreenUtils.isLargeScreen(context)) {
            int rWidth = recyclerView.getWidth();
            // defaultSpanCount must be positive, or this division throws.
            int targetCellWidth = ScreenUtils.getScreenWidth(context) / defaultSpanCount;

            int vDiff = Integer.MAX_VALUE;

            int i = 0;
            int vSpan = defaultSpanCount;
            // Tries the given count through the given count plus 8 and stops as soon as the gap
            // grows. With a screen 900 wide and a count of 3, the target is 300. In a view 1500
            // wide, counts 3, 4, 5 and 6 give gaps of 200, 75, 0 and 50, so the result is 5. On
            // equal gaps the smaller count is kept.
            while (i < 9) {
                int sCount = defaultSpanCount + i;
                int nVDiff = Math.abs(rWidth / sCount - targetCellWidth);
                if (nVDiff < vDiff) {
                    vSpan = sCount;
                    vDiff = nVDiff;
                } else if (nVDiff > vDiff) {
                    return vSpan;
                }

                ++i;
                vDiff = nVDiff;
            }

            return vSpan;
        }

        return defaultSpanCount;
    }

    public void onAttachedToWindow(RecyclerView v) {
        super.onAttachedToWindow(v);

        this.recyclerViewRef = new WeakReference<RecyclerView>(v);
        this.setSpanCount(this.computeSpanCount(this.defaultSpanCount));
    }

    public void onDetachedFromWindow(RecyclerView v, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(v, recycler);
        this.recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);

        this.spanCount = spanCount;
    }
}
