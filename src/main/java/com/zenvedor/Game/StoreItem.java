package com.zenvedor.Game;

/**
 * An item that an ItemStore holds.
 */
public interface StoreItem {
}
