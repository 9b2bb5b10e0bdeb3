/*
 * Nests a package-private enum of four playback states.
 */
package com.mivorio.dev620048.app720850;

public final class PlaybackStates {
    enum PlaybackState {
        Stopped,
        Preparing,
        Playing,
        Paused
    }
}
