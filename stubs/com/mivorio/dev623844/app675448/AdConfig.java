/*
 * Stand-in for the ad service's configuration, which is not rebuilt here: only the slot names
 * the app passes.
 */
package com.mivorio.dev623844.app675448;

public final class AdConfig {
    public enum Slot {
        CONTENT
    }

    private AdConfig() {
    }
}
