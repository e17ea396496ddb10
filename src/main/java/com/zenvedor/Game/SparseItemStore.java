/*
 * Keeps StoreItem references by index in a fixed-capacity array allocated on the first accepted
 * put; size is one past the highest index that ever received a non-null item, and get, equality
 * and toString all work from size and the array.
 */
package com.zenvedor.Game;

import java.util.Arrays;

public final class SparseItemStore implements ItemStore {

    StoreItem[] items;

    int size;

    private int capacity;

    public SparseItemStore() {
        this(10);
    }

    public SparseItemStore(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other == null) {
            return false;
        }
        if (!getClass().equals(other.getClass())) {
            return false;
        }
        SparseItemStore object = (SparseItemStore) other;
        // Capacity is not compared; Arrays.equals checks every slot of the full-length arrays, and
        // two never-allocated stores are equal.
        return (Equality.areEqual(size, object.size)) && (Arrays.equals(items,
                object.items));
    }

    @Override
    public final StoreItem get(int index) {
        if ((index < 0) || (index >= this.size) || (this.items == null)) {
            return null;
        }
        return this.items[index];
    }

    @Override
    public final int hashCode() {
        return Hashing.hash(851 + this.size, this.items);
    }

    @Override
    public final void put(int index, StoreItem item) {
        // Indexes outside 0..capacity-1 are dropped; with capacity 0 every put is ignored.
        if (index < 0) {
            return;
        }
        if (index >= this.capacity) {
            return;
        }
        if (this.items == null) {
            this.items = new StoreItem[this.capacity];
        }
        this.items[index] = item;
        // Size never shrinks: with capacity 10, put(3, a) gives size 4, then put(3, null) keeps 4
        // and get(3) returns null.
        if ((item != null) && (index >= this.size)) {
            this.size = (index + 1);
        }
    }

    @Override
    public final String toString() {
        String text = getClass().getName() + "{";
        int index = 0;
        for (; index < this.size; index++) {
            if (index > 0) {
                text = text + ", ";
            }
            if (this.items[index] == null) {
                text = text + index + ":null";
            } else {
                text = text + index + ":" + this.items[index].toString();
            }
        }
        return text + "}";
    }
}
