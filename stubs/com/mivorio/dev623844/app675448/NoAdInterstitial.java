/*
 * Stand-in for the ad service's interstitial, which is not rebuilt here: it never has an ad, so
 * InterstitialHelperBase.show runs the action at once.
 */
package com.mivorio.dev623844.app675448;

import android.app.Activity;

final class NoAdInterstitial extends InterstitialHelperBase {
    @Override
    protected boolean canShow(Activity activity) {
        return false;
    }

    @Override
    protected boolean isAvailable() {
        return false;
    }

    @Override
    protected int getState() {
        return AdState.RUN_AFTER_SHOW;
    }

    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected boolean isReady() {
        return false;
    }

    @Override
    protected void load() {
    }
}
