/*
 * Holds a playback-state enum whose only value is Paused; the class itself cannot be instantiated.
 */
package com.mivorio.dev623844.app675448;

final class AudioState {
    enum PlaybackState {
        Paused
    }

    private AudioState() {
    }
}
