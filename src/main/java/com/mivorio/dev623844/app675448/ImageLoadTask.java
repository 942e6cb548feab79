/*
 * The caller sets the view's tag to the path before the load starts, and
 * ContentSettings.loadBitmap calls start on a cache miss. The Glide target's callback then caches
 * the drawable and settles the view. The tag is the only link between a view and its pending load,
 * so a view reused for another path keeps its new tag and is not overwritten by this result.
 */
package com.mivorio.dev623844.app675448;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Decodes one asset with Glide, no larger than TextureLimits, into the cache. The image is set on
 * the view only while the view's tag still names this path, and the tag is then cleared.
 */
public class ImageLoadTask {
    private final ImageView view;
    private final String path;

    public ImageLoadTask(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    void start(final ContentSettings contentSettings) {
        Glide.with(view.getContext())
                .load("file:///android_asset/" + path)
                .asBitmap()
                .atMost()
                .into(new SimpleTarget<Bitmap>(TextureLimits.maxBitmapWidth, TextureLimits.maxBitmapHeight) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        final BitmapDrawable drawable = new BitmapDrawable(view.getResources(), bitmap);
                        // The drawable is cached before the tag check, so even when the view has
                        // moved on, the image is ready for the next request.
                        contentSettings.cache.put(path, drawable);
                        // Calling equals on the path also covers a null tag, which means the view
                        // already has its image.
                        if (path.equals(view.getTag())) {
                            view.setImageDrawable(drawable);
                            view.setTag(null);
                        }
                    }
                });
    }
}
