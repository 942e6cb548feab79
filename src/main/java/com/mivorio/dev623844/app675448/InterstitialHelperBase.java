/*
 * Base for interstitial ad helpers. show stores an action and runs it at once, right after
 * showing, or when the ad is hidden or dismissed, depending on the subclass's getState. Each path
 * reports to AdManager.onInterstitialHandled, and subclasses must call onHidden or onDismissed
 * from their ad callbacks. The static fields and receiver hold audio state captured when playback
 * pauses.
 */
package com.mivorio.dev623844.app675448;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    private Runnable pendingAction;
    boolean enabled = true;

    /**
     * The action is cleared after it runs, so each show runs it at most once even when several
     * paths reach here.
     */
    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    public String getPlacement() { return "developer_forgot_about_this_one"; }

    protected abstract boolean canShow(Activity activity);
    protected abstract boolean isAvailable();
    protected abstract int getState();
    protected abstract boolean isLoaded();
    protected abstract boolean isReady();
    protected abstract void load();

    public final boolean show(Runnable action) {
        pendingAction = action;

        // With RUN_IMMEDIATELY, the action runs before readiness is checked. If the ad is then not
        // ready, the call below finds no action, but AdManager is notified a second time.
        if (getState() == AdState.RUN_IMMEDIATELY) {
            runPendingAction();
            AdManager.onInterstitialHandled();
        }

        // Run the action right away if nothing was shown or it should run right after showing.
        boolean result = isReady();
        // The return value is isReady(). False means no ad could be shown, and the action has
        // already run.
        if (!result || getState() == AdState.RUN_AFTER_SHOW) {
            runPendingAction();
            AdManager.onInterstitialHandled();
        }

        return result;
    }

    protected final void onHidden() {
        // Both hidden states run the action here, while onDismissed runs it only for
        // RUN_ON_HIDDEN_OR_DISMISSED. Both notify AdManager even when nothing ran.
        if (getState() == AdState.RUN_ON_HIDDEN || getState() == AdState.RUN_ON_HIDDEN_OR_DISMISSED) {
            runPendingAction();
        }
        AdManager.onInterstitialHandled();
    }

    protected final void onDismissed() {
        if (getState() == AdState.RUN_ON_HIDDEN_OR_DISMISSED) {
            runPendingAction();
        }
        AdManager.onInterstitialHandled();
    }

    static Context appContext;
    static android.support.v4.content.LocalBroadcastManager localBroadcastManager;

    static boolean waitingForAudio;
    static AudioItem pendingAudioItem;
    static AudioServiceReceiver audioReceiver;

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                final String action = intent.getAction();
                if ("".equals(action)) {
                    final String stateStr = intent.getStringExtra("");
                    final AudioState.PlaybackState state = AudioState.PlaybackState.valueOf(stateStr);
                    // A Paused state while waitingForAudio saves the item extra as
                    // pendingAudioItem and clears the wait flag; other states are ignored.
                    switch (state) {
                        case Paused: {
                            if (waitingForAudio) {
                                pendingAudioItem = intent.getParcelableExtra("");
                                waitingForAudio = false;
                            }
                            break;
                        }
                    }
                }
            }
        }
    }
}
