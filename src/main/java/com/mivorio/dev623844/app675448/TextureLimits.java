/*
 * Holds the bitmap size limit, in pixels, that ImageLoadTask uses as its decode target; the fields
 * are mutable statics, so each load reads the values current when it starts.
 */
package com.mivorio.dev623844.app675448;

/**
 * The largest bitmap the display can draw. MaxTextureSizeLinearLayout writes the measured values;
 * until then these defaults, which every OpenGL ES 2.0 device supports, apply.
 */
public final class TextureLimits {
    public static int maxBitmapWidth = 2048;
    public static int maxBitmapHeight = 2048;

    private TextureLimits() {
    }
}
