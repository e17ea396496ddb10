/*
 * Exactly three values exist, so a switch over them covers every position.
 */
package com.zenvedor.Game.ads;

/**
 * Where a banner or panel sits: at the top, at the bottom, or nowhere in particular.
 */
public enum AdPosition {
    UP, DOWN, NONE
}
