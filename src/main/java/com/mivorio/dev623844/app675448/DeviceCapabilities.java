package com.mivorio.dev623844.app675448;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

final class DeviceCapabilities {
    private DeviceCapabilities() {
    }

    /**
     * True where this device or its user's policy doesn't allow the app to set a wallpaper.
     */
    static boolean isWallpaperDisabled() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        final WallpaperManager wallpaperManager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        return !wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed();
    }

    /**
     * A chooser that shares the app's name and its package.
     */
    static Intent createShareIntent(Context context) {
        final String appName = context.getString(R.string.app_name);
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text, appName, context.getPackageName()));
        return Intent.createChooser(intent, context.getString(R.string.share_using));
    }
}
