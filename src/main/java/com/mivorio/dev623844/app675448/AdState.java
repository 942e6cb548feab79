/*
 * Int codes 0 to 3 for the moments a pending action may run; the private constructor keeps the
 * class from being instantiated.
 */
package com.mivorio.dev623844.app675448;

/**
 * When InterstitialHelperBase runs its pending action.
 */
final class AdState {
    static final int RUN_IMMEDIATELY = 0;
    static final int RUN_AFTER_SHOW = 1;
    static final int RUN_ON_HIDDEN = 2;
    static final int RUN_ON_HIDDEN_OR_DISMISSED = 3;

    private AdState() {
    }
}
