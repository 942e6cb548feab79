/*
 * Robolectric tests for the Gallery105560 grid screen reached from the home dashboard. They cover
 * thumbnail loading, taps that open the viewer, long-press sharing through the asset provider,
 * setting a wallpaper with the storage-permission flow, and the column layout at two screen sizes.
 * Each test starts with a fresh Glide, and most reach the grid the way a user would, through
 * openGrid. contextItem builds menu items whose group picks the action and whose item id is the
 * photo position; these drive onContextItemSelected directly.
 */
package com.mivorio.dev623844.app675448;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import com.bumptech.glide.GlideReset;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Gallery105560Test {
    /**
     * Name of the folder under the public Pictures directory where wallpaper copies are expected.
     */
    static final String WALLPAPER_DIR = "Gold Wallpaper";

    @Before
    public void freshGlide() {
        // Runs before each test, so no Glide load left over from an earlier test stays pending.
        GlideReset.reset();
    }

    /** The grid as the home screen's Gallery button opens it. */
    static Gallery105560 openGrid() {
        // The grid's intent comes from the dashboard itself, so the cast below also checks that
        // the first dashboard button leads to Gallery105560.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        // Lets the recycler lay out its buttons before one is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) home.findViewById(R.id.recycler)).getChildAt(0).performClick();
        // Robolectric records the start instead of performing it, so the grid is built by hand
        // from the captured intent.
        Intent intent = shadowOf(home).getNextStartedActivity();
        Gallery105560 grid = (Gallery105560) Robolectric.buildActivity(
                Gallery105560.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return grid;
    }

    static byte[] asset(String name) throws Exception {
        // Reads the source asset straight from the project tree, relative to the working
        // directory, for byte comparisons.
        return Files.readAllBytes(Paths.get("src/main/assets/Gallery105560/gallery_0/" + name));
    }

    static RoboMenuItem contextItem(int group, int position) {
        // The constructor sets the item id, used here as the photo position; the group id picks
        // the action.
        RoboMenuItem item = new RoboMenuItem(position);
        item.setGroupId(group);
        return item;
    }

    static File wallpaperFile(String name) {
        // The expected location of a copy: the named file inside WALLPAPER_DIR under the public
        // Pictures directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                WALLPAPER_DIR + File.separator + name);
    }

    @Test
    public void gridShowsOneThumbnailPerPhoto() throws Exception {
        Gallery105560 grid = openGrid();
        RecyclerView recycler = grid.findViewById(R.id.recycler);
        // There are four photos and all four are bound as children, so every thumbnail can be
        // checked without scrolling.
        assertEquals(4, recycler.getAdapter().getItemCount());
        assertEquals(4, recycler.getChildCount());
        // One shared 5-second budget covers all four thumbnails, because decoded results arrive
        // later through the main looper.
        long deadline = System.currentTimeMillis() + 5000;
        for (int i = 0; i < 4; i++) {
            ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            // Each pass drains the main looper, where loaded images are delivered, then sleeps
            // 20ms so background decoding can progress.
            while (thumbnail.getDrawable() == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertNotNull("thumbnail " + i, thumbnail.getDrawable());
            // A null tag shows the path marker was cleared once the image was set.
            assertNull(thumbnail.getTag());
        }
        // 4dp of spacing between cells: 2dp on each side of each cell.
        assertEquals(2, grid.layoutManager.getLeftDecorationWidth(recycler.getChildAt(0)));
    }

    @Test
    public void tapOpensTheViewerAtThatPhoto() {
        Gallery105560 grid = openGrid();
        RecyclerView recycler = grid.findViewById(R.id.recycler);
        // Clicks the third cell, position 2.
        recycler.getChildAt(2).performClick();
        Intent started = shadowOf(grid).getNextStartedActivity();
        assertEquals(Gallery105560_Content.class.getName(), started.getComponent().getClassName());
        // The viewer receives the tapped position in the "index_position" extra.
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void longPressShareOffersThePhotoThroughTheAssetProvider() throws Exception {
        Gallery105560 grid = openGrid();
        // Group 3 with item 1 shares the second photo, green.jpg; true means the screen handled
        // the item.
        assertTrue(grid.onContextItemSelected(contextItem(3, 1)));
        Intent chooser = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The content URI is the provider authority followed by the asset path, so the provider
        // serves files straight from assets.
        assertEquals("content://com.mivorio.dev623844.app675448.provider.FileAssetProvider/Gallery105560/gallery_0/green.jpg",
                stream.toString());

        ContentResolver resolver = grid.getContentResolver();
        // The query must report the name, size and type in the MediaStore columns that receiving
        // apps read.
        try (Cursor cursor = resolver.query(stream, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("green.jpg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)));
            // The reported size must equal the asset's byte length as read from the source tree.
            assertEquals(asset("green.jpg").length, cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
        }
        // Opening the URI must stream exactly the asset's bytes.
        try (InputStream in = resolver.openAssetFileDescriptor(stream, "r").createInputStream()) {
            assertArrayEquals(asset("green.jpg"), in.readAllBytes());
        }
    }

    /** The grid as it is when the first entry of the photo files array is empty. */
    public static class GridWithAnEmptyPhotoEntry extends Gallery105560 {
        private Resources resources;

        @Override
        public Resources getResources() {
            // The resources are wrapped once and the wrapper is kept, so every lookup sees the
            // same altered array.
            if (resources == null) {
                Resources base = super.getResources();
                // Built on the same assets, metrics and configuration, this Resources behaves like
                // the base except for the override below.
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String[] getStringArray(int id) {
                        String[] array = super.getStringArray(id);
                        if (id == R.array.Gallery105560_photo_files) {
                            // Only the first entry of the photo files array is replaced; all other
                            // arrays pass through unchanged.
                            array[0] = new String();
                        }
                        return array;
                    }
                };
            }
            return resources;
        }
    }

    @Test
    public void anEmptyPhotoEntryIsNotShared() {
        // Built directly rather than through the dashboard, because the altered resources belong
        // to this subclass.
        Gallery105560 grid = Robolectric.buildActivity(GridWithAnEmptyPhotoEntry.class).setup().get();
        // Sharing position 0, the emptied entry, is still reported as handled, but no activity may
        // be started.
        assertTrue(grid.onContextItemSelected(contextItem(3, 0)));
        assertNull(shadowOf(grid).getNextStartedActivity());
    }

    @Test
    public void assetProviderReportsAMissingAsset() {
        Gallery105560 grid = openGrid();
        // A path under the provider's authority with no asset behind it.
        Uri missing = Uri.parse("content://com.mivorio.dev623844.app675448.provider.FileAssetProvider/Gallery105560/none.jpg");
        try {
            grid.getContentResolver().openAssetFileDescriptor(missing, "r");
            throw new AssertionError("a missing asset opened");
        } catch (FileNotFoundException e) {
            // The provider's failure reaches the caller as a FileNotFoundException carrying this
            // message.
            assertEquals("Unable to open file " + missing, e.getMessage());
        }
        try (Cursor cursor = grid.getContentResolver().query(missing, null, null, null, null)) {
            // A query for a missing asset still yields a row, but that row has no SIZE column.
            assertTrue(cursor.moveToFirst());
            assertEquals(-1, cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
        }
    }

    @Test
    public void longPressSetAsWallpaperCopiesThePhotoAndOffersItThenToastsOnce() throws Exception {
        Gallery105560 grid = openGrid();
        // With the permission already granted, the copy happens at once instead of a permission
        // request.
        shadowOf(grid.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Group 1 with item 3 sets the fourth photo, amber.jpg, as wallpaper.
        assertTrue(grid.onContextItemSelected(contextItem(1, 3)));

        File copy = wallpaperFile("wallpaper.jpg");
        // The copy must hold the asset's exact bytes.
        assertArrayEquals(asset("amber.jpg"), Files.readAllBytes(copy.toPath()));
        // The copy is announced to the media scanner so that it gets a MediaStore entry.
        Intent scan = shadowOf(grid.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        Intent chooser = shadowOf(grid).getNextStartedActivity();
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The ATTACH_DATA intent carries a MediaStore images URI rather than the file path.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));

        // The first WALLPAPER_CHANGED after the request shows the success toast; the second one,
        // sent with nothing pending, must not show another.
        grid.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(grid.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        grid.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());

        // A second copy gets a new name.
        assertTrue(grid.onContextItemSelected(contextItem(1, 0)));
        // Because wallpaper.jpg already exists, the next copy is named wallpaper1.jpg: a 1 after
        // the base name, with the extension kept.
        assertArrayEquals(asset("red.jpg"), Files.readAllBytes(wallpaperFile("wallpaper1.jpg").toPath()));
    }

    @Test
    public void wallpaperChangedElsewhereShowsNoToast() {
        Gallery105560 grid = openGrid();
        // No wallpaper was requested from this screen, so the broadcast must be ignored.
        grid.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void wallpaperAsksForStoragePermissionWithARationaleWhenDue() {
        Gallery105560 grid = openGrid();
        ShadowActivity shadow = shadowOf(grid);

        // Not yet granted: the permission is asked for, and a denial sets nothing.
        assertTrue(grid.onContextItemSelected(contextItem(1, 0)));
        // Request code 2 is the one onRequestPermissionsResult is given back for the storage
        // request.
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);
        grid.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        // A denial leaves no file behind.
        assertFalse(wallpaperFile("wallpaper.jpg").exists());

        // When a rationale is due, the dialog explains first; OK asks again.
        shadowOf(grid.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // The package manager shadow now reports that a rationale is due, so this attempt shows
        // the dialog instead of requesting at once.
        assertTrue(grid.onContextItemSelected(contextItem(1, 1)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((android.support.v7.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing OK posts the new request, and idling the looper lets it run.
        shadowOf(Looper.getMainLooper()).idle();
        // The same code 2, so the result below reaches the same handler.
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);

        // Granted: the photo chosen before the dialog is set.
        grid.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        // The file is wallpaper.jpg because the earlier denied attempt wrote nothing.
        assertTrue(wallpaperFile("wallpaper.jpg").exists());
    }

    /**
     * At mdpi, dp equal pixels, so the screen is 720px wide.
     */
    @Test
    @Config(qualifiers = "w720dp-h1280dp-mdpi")
    public void portraitFitsThreeColumnsAcross() {
        // Three columns of 240px fill 720px exactly.
        assertColumns(openGrid(), 3, 240);
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-mdpi")
    public void landscapeRoundsTheColumnCountUpAndNarrowsTheColumns() {
        // These numbers match a 240px target: 1280 / 240 = 5.33, rounded up to 6 columns, and 1280
        // / 6 = 213.33, truncated to 213.
        assertColumns(openGrid(), 6, 213);
    }

    private static void assertColumns(Gallery105560 grid, int count, int width) {
        // The cast also checks that the grid's layoutManager field holds a GridLayoutManager.
        assertEquals(count, ((GridLayoutManager) grid.layoutManager).getSpanCount());
        RecyclerView recycler = grid.findViewById(R.id.recycler);
        ImageView thumbnail = recycler.getChildAt(0).findViewById(R.id.thumbnail);
        // Each thumbnail's width is set explicitly to the column width in its layout params.
        assertEquals(width, thumbnail.getLayoutParams().width);
    }
}
