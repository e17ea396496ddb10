/*
 * Holds a four-state playback enum, visible only inside this package.
 */
package com.zenvedor.Game;

public final class PlaybackStates {

    enum State {
        Stopped, Preparing, Playing, Paused
    }
}
