/*
 * Static device queries: one reports whether user policy forbids setting a wallpaper, and the
 * other builds a share chooser that advertises the app by name and package.
 */
package com.mivorio.dev623844.app675448;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.UserManager;

final class DeviceCapabilities {
    private DeviceCapabilities() {
    }

    /**
     * True where the user's policy doesn't allow setting a wallpaper.
     */
    static boolean isWallpaperDisabled() {
        // UserManager.DISALLOW_SET_WALLPAPER exists only from API 24 (N), so older releases report
        // no restriction.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        // Reaches the system service through the application instance, so
        // MivorioApplication.onCreate must already have run.
        final UserManager userManager =
                (UserManager) MivorioApplication.getInstance().getSystemService(Context.USER_SERVICE);
        return userManager.hasUserRestriction(UserManager.DISALLOW_SET_WALLPAPER);
    }

    /**
     * A chooser that shares the app's name and its package.
     */
    static Intent createShareIntent(Context context) {
        final String appName = context.getString(R.string.app_name);
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        // The share text resource is formatted with the app name and the package name as its two
        // arguments.
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text, appName, context.getPackageName()));
        // The chooser title comes from R.string.share_using.
        return Intent.createChooser(intent, context.getString(R.string.share_using));
    }
}
