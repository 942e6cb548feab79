/*
 * Static helpers for two jobs: one sends the Settings menu item to the system's app-details
 * screen, and the other reads the stored photo index from the default SharedPreferences.
 */
package com.mivorio.dev623844.app675448;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MenuItem;

final class AppSettings {
    private AppSettings() {
    }

    /**
     * The Settings item opens the system's details screen for this app. Returns whether the item
     * was handled.
     */
    static boolean handleOptionsItem(Activity activity, MenuItem item) {
        // Any other item returns false, so the caller can pass it on to the next handler.
        if (item.getItemId() != R.id.settings) {
            return false;
        }
        // The "package" scheme URI carrying this app's package name tells the details screen which
        // app to show.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
        return true;
    }

    static int loadPhotoIndex(Context context) {
        // Returns 0 when "photo_index" has never been stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("photo_index", 0);
    }
}
