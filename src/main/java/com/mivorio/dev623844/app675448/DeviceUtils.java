/*
 * Reads the display's pixel width from the context's resources and reports whether it is positive,
 * which is needed before column widths can be computed from it.
 */
package com.mivorio.dev623844.app675448;

import android.content.Context;

final class DeviceUtils {
    private DeviceUtils() {
    }

    static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Column widths can be matched only when the window's width is known.
     */
    static boolean canMatchColumnWidth(Context context) {
        return getWindowWidth(context) > 0;
    }
}
