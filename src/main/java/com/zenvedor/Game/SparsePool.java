/*
 * Hands out reusable elements for integer positions using one of two layouts: a direct array
 * indexed by position, or a shorter array whose slots are shared by positions modulo its length,
 * with positions[] recording which position each slot holds (-1 for none, a null array when
 * nothing is tracked). ensureCapacity sets the logical size and storage; obtain compares that size
 * with the array length to choose the layout.
 */
package com.zenvedor.Game;

import java.util.Arrays;

public abstract class SparsePool<E> {

    private int minSize;

    private int size;

    private int blockSize;

    private E[] elements;

    private int[] positions;

    protected SparsePool(int minSize, int blockSize) {
        this.minSize = minSize;
        this.blockSize = blockSize;
    }

    protected abstract E createElement();

    protected abstract void recycleElement(E element);

    protected abstract E[] newArray(int length);

    /**
     * Grows only an existing, too-short array, to the next whole block past capacity: blockSize 8
     * with capacity 16 or 20 gives 24.
     */
    public final void ensureCapacity(int capacity, int newSize) {
        E[] newElements;
        int newLength;
        int index;
        if ((this.elements != null) && (capacity > this.elements.length)) {
            newLength = this.blockSize * (capacity / this.blockSize + 1);
            if (this.positions != null) {
                if ((this.elements == null)
                        || (this.elements.length < this.positions.length)) {
                    throw new IllegalStateException(
                            "positions.length > elements.length");
                }
                newElements = newArray(newLength);
                int[] newPositions = new int[newLength];
                Arrays.fill(newPositions, -1);
                // Tracked elements move to their slot in the larger array, untracked ones are recycled.
                for (index = 0; index < this.positions.length; index++) {
                    int position = this.positions[index];
                    if (position != -1) {
                        newElements[(position % newLength)] = this.elements[index];
                        newPositions[(position % newLength)] = position;
                    } else {
                        E element = this.elements[index];
                        if (element != null) {
                            recycleElement(element);
                        }
                    }
                }
                this.elements = newElements;
                this.positions = newPositions;
            } else if (this.elements != null) {
                // Untracked entries keep their index, so a plain copy is enough.
                newElements = newArray(newLength);
                System.arraycopy(this.elements, 0, newElements, 0,
                        this.elements.length);
                this.elements = newElements;
            }
        }
        if (this.elements == null) {
            // First allocation: minSize 10, capacity 8, newSize 9 gives a direct array of 9;
            // newSize 30 gives a tracked array of max(8, blockSize) slots.
            if (newSize <= Math.max(capacity, this.minSize)) {
                this.elements = newArray(Math.max(newSize, capacity));
                this.positions = null;
            } else {
                newLength = Math.max(capacity, this.blockSize);
                this.elements = newArray(newLength);
                this.positions = new int[newLength];
                Arrays.fill(this.positions, -1);
            }
        }
        this.size = newSize;
    }

    public final E obtain(int position) {
        // Capacity equals the current length, so this never grows storage; it only allocates on
        // first use, with the size last set.
        ensureCapacity(this.elements != null ? this.elements.length : this.blockSize,
                this.size);
        if (this.elements != null) {
            if (this.elements.length >= this.size) {
                // Direct layout: position must be below elements.length or this access throws.
                E element = this.elements[position];
                if (element == null) {
                    this.elements[position] = createElement();
                }
                return this.elements[position];
            } else {
                // Fewer slots than positions: slots are shared modulo the array length.
                int slot = position % this.elements.length;
                // A slot held for another position, or any slot when nothing is tracked, is
                // recycled and reused: with length 8 and positions[3] = 3, obtain(11) recycles
                // that element, records 11 and returns it; a repeat obtain(11) skips the recycle.
                if (this.elements[slot] != null) {
                    if ((this.positions == null)
                            || (this.positions[slot] != position)) {
                        recycleElement(this.elements[slot]);
                    }
                } else {
                    this.elements[slot] = createElement();
                }
                if (this.positions != null) {
                    this.positions[slot] = position;
                }
                return this.elements[slot];
            }
        }
        return null;
    }
}
