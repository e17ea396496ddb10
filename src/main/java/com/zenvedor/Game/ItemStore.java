/*
 * Index-based get and put of StoreItem values, implemented by SparseItemStore.
 */
package com.zenvedor.Game;

public interface ItemStore
{
  StoreItem get(int index);

  void put(int index, StoreItem item);
}
