/*
 * Stand-in for the ad service, which is not rebuilt here: it loads and shows no ads, and its
 * interstitial never has an ad, so every action passed to it runs at once.
 */
package com.mivorio.dev623844.app675448;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdManager {
    private static final InterstitialHelperBase interstitial = new NoAdInterstitial();

    private AdManager() {
    }

    static InterstitialHelperBase getInterstitial() {
        return interstitial;
    }

    static void showContentAd(Activity activity, LinearLayout layout) {
    }

    static void loadBanner(Activity activity, LinearLayout layout) {
    }

    static void loadBanner(Activity activity, LinearLayout layout, AdConfig.Slot slot) {
    }

    static void onScreenCreated() {
    }

    static void onInterstitialHandled() {
    }
}
