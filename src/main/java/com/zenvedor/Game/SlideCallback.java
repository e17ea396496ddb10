package com.zenvedor.Game;

/**
 * Told of a SlidePanel's changes by whoever shows it.
 */
public interface SlideCallback {
}
