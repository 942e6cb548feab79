/*
 * Drives the photo viewer end to end under Robolectric. Each test opens the viewer by tapping a
 * photo on the grid, then reads its pages back through the pager adapter's fragment references.
 * The tests toggle captions and check share and wallpaper intents, context-menu items and decoding
 * limits. The controller field is the shared state: openViewer must fill it before a test can
 * recreate the activity. Work the viewer posts to the main looper only runs when a test idles it,
 * so every step that changes the page, a menu or a dialog is followed by an idle before anything
 * is read.
 */
package com.mivorio.dev623844.app675448;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.bumptech.glide.GlideReset;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Gallery105560_ContentTest {
    /**
     * Set by openViewer and kept so that tests can recreate the same viewer; it is null until
     * openViewer runs, so a recreate may only follow a call to it.
     */
    private ActivityController<Gallery105560_Content> controller;

    /**
     * JUnit runs this before every test, so each viewer starts from what GlideReset.reset leaves
     * rather than from the image-loading state of the previous test.
     */
    @Before
    public void freshGlide() {
        GlideReset.reset();
    }

    /** The viewer as a tap on the grid's photo at position opens it. */
    private Gallery105560_Content openViewer(int position) {
        // getChildAt counts laid-out children, so position picks the matching photo only while the
        // grid shows its items from the first one on.
        Gallery105560 grid = Gallery105560Test.openGrid();
        ((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(position).performClick();
        // The viewer is built from the exact intent that the grid's tap started, so it receives
        // the same extras the app would pass.
        controller = Robolectric.buildActivity(Gallery105560_Content.class,
                shadowOf(grid).getNextStartedActivity()).setup().visible();
        // Lets the pager create its page fragments before the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Goes through the adapter's stored fragment reference, so only pages the adapter has recorded
     * can be read; a page without a live fragment ends in an exception, not in a null result.
     */
    private static View page(Gallery105560_Content viewer, int position) {
        return viewer.pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Any visibility other than VISIBLE counts as hidden, so INVISIBLE and GONE both read as
     * false.
     */
    private static boolean captionsShown(Gallery105560_Content viewer, int position) {
        return page(viewer, position).findViewById(R.id.caption_panel).getVisibility() == View.VISIBLE;
    }

    /**
     * The photo arrives asynchronously and is handed back on the main thread, so the loop idles
     * the main looper every 20 ms until a drawable appears or 5000 ms pass. That allows about 250
     * rounds before the assertion fails on a null drawable.
     */
    private static ImageView loadedPhoto(View page) throws InterruptedException {
        ImageView photo = page.findViewById(R.id.photo);
        long deadline = System.currentTimeMillis() + 5000;
        while (photo.getDrawable() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(photo.getDrawable());
        return photo;
    }

    @Test
    public void viewerOpensAtTheTappedPhotoAndPagesThroughAll() throws Exception {
        Gallery105560_Content viewer = openViewer(2);
        assertEquals(2, viewer.pager.getCurrentItem());
        String[] titles = viewer.getResources().getStringArray(R.array.Gallery105560_photo_titles);
        String[] captions = viewer.getResources().getStringArray(R.array.Gallery105560_photo_captions);
        // setCurrentItem with false jumps without scrolling, and the idle lets the pager build the
        // page. Page i must then show the i-th entry of both string arrays, so each array needs at
        // least the four entries the loop reads.
        for (int i = 0; i < 4; i++) {
            viewer.pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            View page = page(viewer, i);
            assertEquals(titles[i], text(page, R.id.photo_title));
            assertEquals(captions[i], text(page, R.id.photo_caption));
            assertTrue(loadedPhoto(page) instanceof AspectRatioImageView);
        }
    }

    /**
     * Page 1 starts with captions shown. One toggle must hide them on the open page and on both
     * neighbours the pager has already built. After recreation, page 3, which is built only then,
     * must start hidden, which shows the setting outlives the activity rather than only reaching
     * pages that already exist.
     */
    @Test
    public void captionsToggleReachesNeighboursAndSurvivesRecreation() {
        Gallery105560_Content viewer = openViewer(1);
        assertTrue(captionsShown(viewer, 1));
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.captions));
        for (int i = 0; i <= 2; i++) {
            assertTrue("page " + i, !captionsShown(viewer, i));
        }

        viewer = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        viewer.pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!captionsShown(viewer, 3));

        // A second toggle shows captions again, on page 3 and on its already-built neighbour, page
        // 2.
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.captions));
        assertTrue(captionsShown(viewer, 3) && captionsShown(viewer, 2));
    }

    /**
     * Consumes the next started activity and expects a chooser wrapping an intent whose stream is
     * a content URI with the authority of the app's package plus .provider. It then reads that URI
     * back through the content resolver and compares it byte for byte with the named asset.
     */
    private static void assertSharesPhoto(Gallery105560_Content viewer, String file) throws Exception {
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(viewer.getPackageName() + ".provider", stream.getAuthority());
        try (InputStream in = viewer.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Gallery105560Test.asset(file), in.readAllBytes());
        }
    }

    /** Long-presses the current photo and picks the context menu's item with this title. */
    private static void longPress(Gallery105560_Content viewer, int title) {
        // The long click must be handled, or performLongClick returns false and the test stops
        // here; the idle then lets the context-menu dialog show.
        assertTrue(page(viewer, viewer.pager.getCurrentItem()).findViewById(R.id.photo).performLongClick());
        shadowOf(Looper.getMainLooper()).idle();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            // Items are matched by their shown text against the string resource, so the first item
            // with that text is clicked; with no match the loop ends in the AssertionError below.
            if (items.getAdapter().getItem(i).toString().equals(viewer.getString(title))) {
                shadowOf(items).performItemClick(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no context menu item " + viewer.getString(title));
    }

    /**
     * Pages 0 and 3 hold red.jpg and amber.jpg, so the menu path and the long-press path are each
     * checked against a different photo.
     */
    @Test
    public void shareFromTheMenuAndFromALongPress() throws Exception {
        Gallery105560_Content viewer = openViewer(0);
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.share));
        assertSharesPhoto(viewer, "red.jpg");

        viewer.pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        longPress(viewer, R.string.photo_context_menu_share);
        assertSharesPhoto(viewer, "amber.jpg");

        // When the copy can't be written, the menu's Share offers nothing and the screen stays.
        File files = viewer.getFilesDir();
        // File.delete only removes an empty directory, so its files are removed first; listFiles
        // does not descend, so a subdirectory with content would fail the assertion here.
        for (File file : files.listFiles()) {
            assertTrue(file.delete());
        }
        // A plain file now sits where the directory was, so nothing can be created under it and
        // the copy for sharing fails; the next started activity must then be null.
        assertTrue(files.delete() && files.createNewFile());
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.share));
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void setAsWallpaperFromTheMenuAndFromALongPress() throws Exception {
        Gallery105560_Content viewer = openViewer(1);
        // The permission is granted before the click, so this test exercises the path where
        // WRITE_EXTERNAL_STORAGE is held.
        shadowOf(viewer.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper));
        // Page 1 holds green.jpg, and its bytes must be written unchanged to wallpaper.jpg.
        assertArrayEquals(Gallery105560Test.asset("green.jpg"),
                Files.readAllBytes(Gallery105560Test.wallpaperFile("wallpaper.jpg").toPath()));
        Intent attach = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());

        // The toast is read only after the wallpaper-changed broadcast has been delivered, which
        // the idle does.
        viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(viewer.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

        viewer.pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        longPress(viewer, R.string.photo_context_menu_wallpaper);
        // The second save, page 2's blue.jpg, goes to wallpaper1.jpg rather than replacing
        // wallpaper.jpg.
        assertArrayEquals(Gallery105560Test.asset("blue.jpg"),
                Files.readAllBytes(Gallery105560Test.wallpaperFile("wallpaper1.jpg").toPath()));
    }

    @Test
    public void viewerUsesThePinnedStyleOfTheUnpinnedTheme() {
        assertEquals(R.style.DetailOverrides_PinnedNoImage, openViewer(0).getDetailTheme());
    }

    @Test
    public void imagesAreDecodedInArgb8888WithinTheMeasuredTextureLimits() throws Exception {
        Gallery105560_Content viewer = openViewer(0);
        // This canvas claims hardware acceleration with a 100 by 90 limit; drawing the pager's
        // parent layout with it must store those limits in TextureLimits.
        Canvas hardware = new Canvas() {
            @Override public boolean isHardwareAccelerated() { return true; }
            @Override public int getMaximumBitmapWidth() { return 100; }
            @Override public int getMaximumBitmapHeight() { return 90; }
        };
        try {
            ((MaxTextureSizeLinearLayout) viewer.findViewById(R.id.pager).getParent()).onDraw(hardware);
            assertEquals(100, TextureLimits.maxBitmapWidth);
            assertEquals(90, TextureLimits.maxBitmapHeight);
            // Emptying the cache makes the recreated viewer decode page 0 again under the new
            // limits instead of taking an earlier bitmap.
            ContentSettings.from(viewer).cache.evictAll();

            viewer = controller.recreate().get();
            Bitmap bitmap = ((BitmapDrawable) loadedPhoto(page(viewer, 0)).getDrawable()).getBitmap();
            // Both sides must fit within 100 by 90, and the bitmap must use the 4-bytes-per-pixel
            // ARGB_8888 config.
            assertTrue(bitmap.getWidth() <= 100 && bitmap.getHeight() <= 90);
            assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
        } finally {
            // The limits are static, so they outlast this test; resetting them to 2048 in finally
            // keeps a failed assertion from shrinking decodes in later tests.
            TextureLimits.maxBitmapWidth = 2048;
            TextureLimits.maxBitmapHeight = 2048;
        }
    }

    private static AspectRatioImageView measured(String flags, int width, int height, String heightRatio, int parentHeight) {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        org.robolectric.android.AttributeSetBuilder attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.aspectFlags, flags);
        if (heightRatio != null) {
            attrs.addAttribute(R.attr.aspectHeightRatio, heightRatio).addAttribute(R.attr.aspectRatioAnchor, "@id/photo");
        }
        AspectRatioImageView view = new AspectRatioImageView(activity, attrs.build());
        view.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        FrameLayout anchor = new FrameLayout(activity);
        anchor.setId(R.id.photo);
        anchor.addView(view);
        anchor.setLayoutParams(new ViewGroup.LayoutParams(width, parentHeight));
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        return view;
    }

    @Test
    public void aspectRatioImageViewSizesFromItsDrawable() {
        // With both flags, the 2:1 drawable fills the 480 width and takes 480 / 2 = 240 in height,
        // within the 300 limit.
        AspectRatioImageView both = measured("intrinsicWidth|intrinsicHeight", 480, 300, null, 0);
        assertEquals(480, both.getMeasuredWidth());
        assertEquals(240, both.getMeasuredHeight());

        // In a vertically scrolling list the height is unspecified, with size 0: only the width bounds it.
        both.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(480, both.getMeasuredWidth());
        assertEquals(240, both.getMeasuredHeight());

        // With intrinsicWidth only, the height follows from the 480 width, giving 240 even though
        // 1000 is allowed.
        AspectRatioImageView width = measured("intrinsicWidth", 480, 1000, null, 0);
        assertEquals(240, width.getMeasuredHeight());

        // With intrinsicHeight only, the width follows from the 300 height, giving 300 × 2 = 600,
        // within the 1000 limit.
        AspectRatioImageView height = measured("intrinsicHeight", 1000, 300, null, 0);
        assertEquals(600, height.getMeasuredWidth());

        // Capped at half of the anchor's fixed 200 height: 100 high, so 200 wide.
        AspectRatioImageView capped = measured("intrinsicWidth|intrinsicHeight", 480, 300, "0.5", 200);
        assertEquals(200, capped.getMeasuredWidth());
        assertEquals(100, capped.getMeasuredHeight());
    }
}
