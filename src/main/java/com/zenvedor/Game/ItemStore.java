package com.zenvedor.Game;

/**
 * Item storage addressed by int index, implemented here by SparseItemStore.
 */
public abstract interface ItemStore
{
  public abstract StoreItem get(int index);

  public abstract void put(int index, StoreItem item);
}
