/*
 * Supplies SparsePool with SparseItemStore elements: each new store gets the capacity fixed at
 * construction, and a recycled store is emptied in place so its array can be reused.
 */
package com.zenvedor.Game;

import android.support.v7.widget.RecyclerView;

public final class ItemStorePool extends SparsePool<SparseItemStore> {

    public RecyclerView.AdapterDataObserver observer;

    private int capacity;

    public ItemStorePool(int minSize, int blockSize, int capacity) {
        super(minSize, blockSize);
        this.capacity = capacity;
    }

    @Override
    protected final SparseItemStore createElement() {
        return new SparseItemStore(capacity);
    }

    @Override
    protected final void recycleElement(SparseItemStore store) {
        // Nulls slots from the top down until size is 0; a store whose array was never allocated
        // already has size 0, since put allocates before size can grow.
        if (store.items != null) {
            while (store.size > 0) {
                store.items[store.size - 1] = null;
                store.size = store.size - 1;
            }
        }
    }

    @Override
    protected final SparseItemStore[] newArray(int length) {
        return new SparseItemStore[length];
    }
}
