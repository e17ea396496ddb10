/*
 * Receives the tapped photo's position so the receiver can open its detail.
 */
package com.zenvedor.Game;

/**
 * Told which photo of the grid was tapped.
 */
public interface PhotoClickListener {
    void openDetail(int position);
}
