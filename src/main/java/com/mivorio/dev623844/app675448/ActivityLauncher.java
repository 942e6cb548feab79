/*
 * Wraps each activity start in a Runnable and hands it to the interstitial's show call; the
 * interstitial, not this class, decides when the start runs.
 */
package com.mivorio.dev623844.app675448;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts activities through the interstitial, which runs the start by its state.
 */
final class ActivityLauncher {
    private ActivityLauncher() {
    }

    static void launch(final Activity activity, final Intent intent) {
        AdManager.getInterstitial().show(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
