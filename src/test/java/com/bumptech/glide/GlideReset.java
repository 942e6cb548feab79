/*
 * Placed in Glide's own package, this gives tests a single call that tears down the process-wide
 * Glide instance.
 */
package com.bumptech.glide;

/**
 * Glide is one instance per process, but each Robolectric test has its own main looper: a load
 * that an earlier test left running would never report here. Tests start a fresh Glide.
 */
public final class GlideReset {
    private GlideReset() {
    }

    public static void reset() {
        Glide.tearDown();
    }
}
