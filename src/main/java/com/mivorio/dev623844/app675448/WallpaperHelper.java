/*
 * Static checks plus one action for setting a wallpaper: whether the release prefers a chooser,
 * whether anything answers ACTION_SET_WALLPAPER, and starting a titled chooser for that action.
 */
package com.mivorio.dev623844.app675448;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * How a wallpaper is set. The fallback, for when nothing handles "Set as", is the system's
 * wallpaper chooser.
 */
final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /**
     * "Set as" exists from Gingerbread on; earlier releases write the wallpaper directly.
     */
    static boolean prefersChooser() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    static boolean hasFallback() {
        // resolveActivity returns null when no installed activity handles the action, so false
        // means showFallback would find nothing to start.
        return new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    static void showFallback(Activity activity) {
        // The chooser lets the user pick among several wallpaper pickers when more than one is
        // installed.
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.set_as_chooser_title)));
    }
}
