package com.mivorio.dev623844.app675448;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that reads the maximum bitmap size from the canvas on its first draw
 * and stores it in {@link TextureLimits}.
 */
public class MaxTextureSizeLinearLayout extends LinearLayout {

  public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // LinearLayout skips onDraw by default; clearing the flag lets the first draw reach onDraw.
    setWillNotDraw(false);
  }
  public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    setWillNotDraw(false);
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // getMaximum*Width only works if the canvas is hardware-accelerated
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && canvas.isHardwareAccelerated()) {
      // On software canvases or older releases, TextureLimits keeps whatever values it already
      // holds.
      TextureLimits.maxBitmapWidth = canvas.getMaximumBitmapWidth();
      TextureLimits.maxBitmapHeight = canvas.getMaximumBitmapHeight();
    }

    // Only the first draw is needed
    setWillNotDraw(true);
  }
}
