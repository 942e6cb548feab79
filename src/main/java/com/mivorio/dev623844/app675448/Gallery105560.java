/*
 * Shows a grid of photo thumbnails read from the app's assets, and lets the user open a photo,
 * share it, or set it as wallpaper. PhotoAdapter builds one ThumbnailHolder per entry of a string
 * array. Holder clicks go back to the activity through ColorCallback.onItemClicked, and long
 * presses build a context menu whose item id carries the adapter position. Choosing the wallpaper
 * item first checks the external-storage write permission; the grant may arrive later in
 * onRequestPermissionsResult, so the chosen position is kept in selectedPosition. setAsWallpaper
 * then either streams the asset straight into WallpaperManager or copies it to the public pictures
 * folder and offers a "set as" chooser. The wallpaperPending flag is shared with
 * WallpaperReceiver, which shows a success toast only for changes this activity started.
 */
package com.mivorio.dev623844.app675448;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery105560 extends MivorioActivity implements ColorCallback {

    /**
     * Group ids tell onContextItemSelected which action a context menu item stands for. The item
     * id is not a fixed constant: it holds the adapter position of the long-pressed thumbnail.
     */
    private static final int CONTEXT_MENU_WALLPAPER_GROUP_ID = 1;
    private static final int CONTEXT_MENU_SHARE_GROUP_ID = 3;
    
    /**
     * Static so that the static nested ThumbnailHolder can read them. They decide whether a
     * context menu is attached at all and which items it gets, and the activity checks them again
     * before acting. wallpaperEnabled is fixed once, when the class loads.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
    private static boolean shareEnabled = true; 

    /**
     * Shared by every instance; only isSettingsEnabled reads it.
     */
    private static MivorioActivity.PolicyChecker settingsHelper = new MivorioActivity.PolicyChecker();
    
    /**
     * Holds the long-pressed position while a permission request is pending, so
     * onRequestPermissionsResult can set the same photo once the grant arrives.
     */
    private int selectedPosition;
    /**
     * Set to 2, which is the request code handled in onRequestPermissionsResult.
     */
    int pendingRequestCode;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    /**
     * -1 means not loaded yet; onCreate fills it from AppSettings only while it is still -1.
     */
    int photoIndex = -1;
    
    private int pendingIndex = -1;
    
    /**
     * Set just before a wallpaper change is attempted and cleared on failure or after the success
     * toast. Wallpaper changes this activity did not start therefore show no toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    
    /**
     * Both are computed in onCreate. columnWidth is also passed to the adapter as the edge length
     * of each square thumbnail.
     */
    private int columnWidth = 0;
    private int columnCount = 0;
    
    /**
     * 1 selects a grid with spacing decoration; 0 or any other value gives a plain vertical list.
     */
    private int layoutType = 1;
    
    /**
     * Inner class rather than static, so it can read and clear the activity's wallpaperPending
     * flag. It is registered in onCreate for ACTION_WALLPAPER_CHANGED and unregistered in
     * onDestroy.
     */
    final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, 
                               R.string.wallpaper_set_successfully, 
                               Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
    
    /**
     * Supplies one square thumbnail per file name in the index array. Images come from
     * ContentSettings, which either returns a ready bitmap or takes an ImageLoadTask for the view.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        
        Resources resources;
        String[] photoFiles;
        private final LayoutInflater inflater;
        private ContentSettings imageCache = null;
        private int thumbnailSize;
        private ColorCallback clickListener;
        /**
         * The item count and the thumbnail file names both come from this array. getPhotoPath
         * reads a different array with the same positions, so both arrays are indexed by the same
         * position.
         */
        int photoFilesArrayId = R.array.Gallery105560_photo_index_files;
        
        public PhotoAdapter(Context context, int thumbnailSize, ColorCallback clickListener) {
            
            inflater = LayoutInflater.from(context);
            imageCache = ContentSettings.from(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            // One row per array entry, including empty entries.
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The cast is safe because onCreateViewHolder only ever creates ThumbnailHolder
            // instances.
            ThumbnailHolder holder = (ThumbnailHolder) viewHolder;

            if (holder != null && holder.thumbnail != null) {
                
                // Thumbnails always come from the gallery_0 folder; an entry "b.png" gives
                // "Gallery105560/gallery_0/b.png".
                final String assetPath = String.format("Gallery105560/gallery_0/%s", photoFiles[position]);
                
                final ImageLoadTask task = new ImageLoadTask(holder.thumbnail, assetPath);
                
                // The tag records which asset this view is waiting for. A recycled view is
                // re-tagged on each bind, so the tag always names the latest request for that
                // view.
                holder.thumbnail.setTag(assetPath);

                // A non-null result is shown at once and the tag is cleared, marking the view as
                // not waiting. With null, the view keeps its tag and the task built above, which
                // holds this view and path, is what the cache was given.
                final BitmapDrawable bitmap = imageCache.loadBitmap(assetPath, task);
                
                if (bitmap != null) {
                    holder.thumbnail.setImageDrawable(bitmap);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            
            // Inflates with the parent's context rather than the inflater stored in the
            // constructor.
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            
            View view = inflater.inflate(R.layout.index_grid_entry, parent, false);
            
            // The holder gets the thumbnail size and click callback here, because the static
            // holder has no access to the adapter's fields.
            return new ThumbnailHolder(view, thumbnailSize, clickListener);
        }

        /**
         * Forwards taps to the callback with the current adapter position, and builds the context
         * menu for wallpaper and share.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
                
            implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private ColorCallback clickListener;
            
            public ThumbnailHolder(View view, int thumbnailSize, ColorCallback clickListener) {
            
                super(view);
                
                this.clickListener = clickListener;
                view.setOnClickListener(this);
                // The context-menu listener is attached only when at least one of the two actions
                // is enabled, so a long press with both disabled opens no menu.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Makes each thumbnail square, thumbnailSize pixels on each side.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(
                                                  thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                
                if (this.clickListener != null) {
                    
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the item
                    // is being removed or laid out; that value is passed on unchanged.
                    final int position = getAdapterPosition();
                    clickListener.onItemClicked(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu,
                                                    View view, 
                                                    ContextMenu.ContextMenuInfo menuInfo) {
                
                // Both menu items use the position as their item id and differ only by group id.
                // onContextItemSelected reads it back with getItemId.
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
            
                if (wallpaperEnabled) {
                    
                    menu.add(CONTEXT_MENU_WALLPAPER_GROUP_ID, 
                            position, 0, R.string.photo_context_menu_wallpaper);
                }
            
                if (shareEnabled) {
                    
                    menu.add(CONTEXT_MENU_SHARE_GROUP_ID, 
                            position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Resolves the detail activity by class name at run time and starts it with the tapped
     * position in the "index_position" extra. If the class cannot be found, the tap does nothing.
     * FLAG_ACTIVITY_CLEAR_TOP reuses an instance already in the task and closes the activities
     * above it.
     */
    @Override
    public final void onItemClicked(int positionIndex) {

        Class<?> clazz;
        try {
            clazz = Class.forName("com.mivorio.dev623844.app675448.Gallery105560_Content");
            
            final Intent intent = new Intent(this, clazz);
            
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", positionIndex);
            ActivityLauncher.launch(this, intent);

        } catch (ClassNotFoundException e) { }
    }
    
    @Override
    protected final boolean isAdSupported() {
        return false;
    }
    
    /**
     * Returns the activity class names defined in the app's resources.
     * @return All activity classnames in this app
     */
    @Override
    public final String[] getClassNames() {
        // Class names come from a resource array, not from the package contents.
        return getResources().getStringArray(R.array.activity_000_classes);
    }
    
    /**
     * 
     * Calculate the file path for the asset corresponding to a photo index.
     * 
     * @param position the absolute index of the photo corresponding to the asset (zero-based)
     * @return The asset path, without a leading slash, or "" if the selected photo doesn't exist.
     */
    private String getPhotoPath(final int position) {

        // The position must be inside this array, or the lookup throws
        // ArrayIndexOutOfBoundsException. An empty entry yields "", which every caller checks
        // before use.
        final String[] assets = getResources().getStringArray(R.array.Gallery105560_photo_files);
        String result = "";

        if (!"".equals(assets[position])) {
            // The gallery number is always 0; for example "b.png" gives
            // "Gallery105560/gallery_0/b.png".
            result = String.format("Gallery105560/gallery_%d/%s", 0, assets[position]);
        }
        return result;
    }
    
    /**
     * Sets the wallpaper in one of two ways. Below Gingerbread, unless WallpaperHelper prefers a
     * chooser, the asset bytes go straight to WallpaperManager. Otherwise the photo is copied to
     * the pictures folder and offered to other apps through launchSetAsIntent.
     */
    @SuppressWarnings("deprecation")
    private void setAsWallpaper(int position) {

        if ( !wallpaperEnabled) { return; }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser()) {
 
            // before Gingerbread, set the wallpaper directly from the asset.
            final String assetPath = getPhotoPath(position);

            if (assetPath != "") {
                InputStream istr;
                try {
                    // Raised before setStream so that the ACTION_WALLPAPER_CHANGED broadcast that
                    // setStream causes shows the success toast.
                    wallpaperPending = true;
                    istr = getResources().getAssets().open(assetPath);
                    try {
                        android.app.WallpaperManager wpm =
                            android.app.WallpaperManager.getInstance(Gallery105560.this);
                        wpm.setStream(istr);
                    } finally {
                        // Closes the asset stream whether setStream succeeds or throws.
                        istr.close();
                    }

                } catch (IOException e) {
                    // Cleared on failure so that a later, unrelated wallpaper change does not show
                    // a success toast.
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
                
        } else {

            launchSetAsIntent(position);
        }
    }
    
    private Uri copyPhotoToGallery(int position, boolean isWallpaper) {

        final String path = getPhotoPath(position);

        if (path != "") {

            Uri uri = Uri.parse(path);
    
            File targetFile = null;
    
            if (uri != null) {
                
                Uri targetUri;
                String targetPath;
                // the file name of the asset, used for the copy
                // in the pictures directory.
                String filename = uri.getLastPathSegment();
                
                // Asset file names must contain a dot; lastIndexOf returns -1 without one, and
                // substring then throws StringIndexOutOfBoundsException.
                String extension = filename.substring(filename.lastIndexOf("."));
                
                // base name of the copy
                String prefix;
                
                // For a wallpaper copy of "b.png", the base name is "wallpaper" and the extension
                // ".png". uniqueFileUri then picks wallpaper.png, or wallpaper1.png if that name
                // is taken.
                if (isWallpaper) {

                    prefix = "wallpaper";
                    
                    if (filename != null && !"".equals(filename)) {
                     
                        extension = 
                            filename.substring(filename.lastIndexOf("."));
                        
                    } else {
                        
                        extension = ".jpg";
                    }
                    
                } else {
                    
                    prefix = "image";
                    
                    if (filename != null && !"".equals(filename)) {
                     
                        extension = 
                            filename.substring(filename.lastIndexOf("."));
                        prefix = filename;
                        
                    } else {
                        
                        extension = ".jpg";
                    }
                }
                
                File legacyDir = new File(Environment.getExternalStorageDirectory() +
                                    File.separator + "Pictures" + 
                                    File.separator + "Gold Wallpaper");
    
                final File dir;
                // From Froyo on, the platform's public pictures folder is used; older versions
                // build the same path by hand under the external storage root. Both add the same
                // subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = 
                        new File(Environment.getExternalStoragePublicDirectory(
                                     Environment.DIRECTORY_PICTURES),
                                 File.separator + "Gold Wallpaper");
                } else {
                
                    dir = legacyDir;
                }
                
                // Creates the subfolder and any missing parents before a file name is chosen
                // inside it.
                if (!dir.exists()) {
                
                    dir.mkdirs();
                }
                
                final String uniqueFileName = uniqueFileUri(dir.getAbsolutePath(), 
                                                            prefix, 
                                                            extension);

                targetUri = (uniqueFileName != null) ? Uri.parse(uniqueFileName) : null;

                targetFile = (targetUri != null) ? new File(targetUri.getPath()) : null;
                
                // copy the asset to the pictures directory and have the media scanner pick it up
                if (targetFile != null) {
                    
                    try {
                        
                        // openFd throws for assets stored compressed in the package. In that case,
                        // or on any copy failure, the IOException is logged and null is returned.
                        copyAsset(getResources().getAssets().openFd(path), 
                                  targetFile);

                        // The scan broadcast asks the media scanner to index the new file.
                        // findMediaUri looks for that row later and inserts one itself if it is
                        // not there yet.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri));
                        
                    } catch (IOException e) {
                        
                        e.printStackTrace();
                        return null;
                    }
                }
                
                // targetFile is null only when targetUri is, so this returns null in that case
                // too.
                return targetUri;
            }
        }
        return null;        
    }
    
    /**
     * Finds the MediaStore content URI for a file by matching its absolute path against the DATA
     * column. If no row exists yet, for example because the scan has not finished, and the file is
     * on disk, it inserts a row holding only the path and returns the new URI. Null means neither
     * step succeeded.
     */
    private static Uri findMediaUri(Context context, File file) {
        
        String path = file.getAbsolutePath();
        Uri uri = null;
        
        Cursor cursor = context
            .getContentResolver()
            .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
                   new String[] { MediaStore.Images.Media._ID }, 
                   MediaStore.Images.Media.DATA + "=? ",
                   new String[] {
                       path
                   }, null);
        
        if (cursor != null && cursor.moveToFirst()) {
            
            int id = cursor.getInt(cursor
                                   .getColumnIndex(MediaStore.MediaColumns._ID));
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
                                       String.valueOf(id));
            
        } else if (file.exists()) {
            
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            uri = context.getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        // The cursor is closed on both branches, including when it held no rows.
        if (cursor != null) {

            cursor.close();
        }
        return uri;
    }
    
    private static String uniqueFileUri(String dir, String baseName, String extension) {
        
        String uniqueName = baseName + extension;
        File newFile = new File(dir, uniqueName);
        int append = 0;
        
        while (newFile.exists()) {
            append++;
            uniqueName = baseName + append + extension;
            newFile = new File(dir, uniqueName);
        }
        
        return "file://" + dir + File.separator + uniqueName;
    }
    
    /**
     * Streams the asset into targetFile in 8 KB chunks through buffered streams. Any IOException
     * is printed and thrown again to the caller; the finally block closes both streams, and an
     * error while closing is thrown as well.
     */
    private static void copyAsset(AssetFileDescriptor asset, File targetFile) 
            throws IOException {
        
        InputStream istr = null;
        OutputStream ostr = null;
        
        try {
            
            byte[] buffer = new byte[8192];
            istr = new BufferedInputStream(asset.createInputStream());
            ostr = new BufferedOutputStream(new FileOutputStream(targetFile));
            int len = 0;
    
            // read returns -1 at end of stream; otherwise exactly len bytes from the buffer are
            // written.
            while ((len = istr.read(buffer)) != -1) {
    
                ostr.write(buffer, 0, len);
            }
        } catch (IOException e) {
            
            e.printStackTrace();
            throw e;
        } finally {
            
            try {
                
                if (istr != null) {
                
                    istr.close();
                }
                if (ostr != null) {
                    
                    ostr.close();
                }
                
            } catch (IOException e) {
                
                e.printStackTrace();
                throw e;
            }
        }
    }
    
    /**
     * Copies the photo to the pictures folder, turns the copy into a MediaStore content URI and
     * offers it to "set as" handlers through a chooser. If the chooser cannot start, it falls back
     * to WallpaperHelper or to setting the asset directly.
     */
    private void launchSetAsIntent(int position) {

        if ( !wallpaperEnabled) { return; }

        // The asset path is read here because the direct fallback streams the original asset, not
        // the copy.
        final String path = getPhotoPath(position);
        Uri targetUri;

        targetUri = copyPhotoToGallery(position, true);
        
        File targetFile = (targetUri != null) ? new File(targetUri.getPath()) : null;

        if (targetFile != null) {
            
            final Uri mediaUriForFile = findMediaUri(this, targetFile);
            
            if (mediaUriForFile != null) {
    
                final Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                
                setAsIntent.setDataAndType(mediaUriForFile, "image/*");
                // The MIME type is also sent as an extra, for receivers that read it from there
                // instead of from the intent type.
                setAsIntent.putExtra("mimeType", "image/*");
    
                // Lets the chosen app open the MediaStore URI, which it could not otherwise read.
                setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION 
                                     | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    
                final Intent resolvedSetAsIntent = 
                    Intent.createChooser(setAsIntent, 
                                         getString(R.string.set_as_chooser_title));
    
                // The chooser is started in a new task.
                resolvedSetAsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    
                try {
                    
                    // Raised before starting, so that a wallpaper change made by the chosen app
                    // while this activity is registered shows the success toast.
                    wallpaperPending = true;
                    startActivity(resolvedSetAsIntent);
                    
                } catch (ActivityNotFoundException e) {
                    
                    // nothing handles the "set as" chooser: use the wallpaper chooser
                    // if there is one, else set the wallpaper directly.
                    if (WallpaperHelper.hasFallback()) {
                        
                        WallpaperHelper.showFallback(this);
    
                    } else {
    
                        try {

                            // Same direct route as the pre-Gingerbread branch of setAsWallpaper,
                            // used when no chooser or wallpaper fallback is available.
                            if (path != "") {
                                                            
                                InputStream istr;
                                try {
                                    wallpaperPending = true;
                                    istr = getResources().getAssets().open(path);
                                    try {
                                        android.app.WallpaperManager wpm =
                                            android.app.WallpaperManager.getInstance(Gallery105560.this);

                                        wpm.setStream(istr);
                                    } finally {
                                        istr.close();
                                    }
                                    
                                } catch (IOException e1) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException npe) {
                            // ignored
                        }
                    }
                }
            }
        }
    }

    @Override
    protected final void setContentLayout() {
        
        setContentView(R.layout.photo_index_main);
    }
    
    @Override
    protected final String getActivityType() {
        
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        
        return getString(R.string.Gallery105560_activity_title);
    }
    
    @Override
    protected final boolean isSettingsEnabled() {
        // Whether settings are offered is decided by the shared PolicyChecker with the key "none".
        return settingsHelper.isEnabled(this, "none");
    }
    
    @Override
    public final void loadAds() {
        
        // After the base class work, loads a banner into the contentAdLayout container; onCreate
        // loads into the same container directly.
        super.loadAds();
        final LinearLayout contentLayout = findViewById(R.id.contentAdLayout);
        AdManager.loadBanner(this, contentLayout);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);

        // install the wallpaper receiver for this activity
        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Must stay paired with unregisterReceiver in onDestroy, because Android reports a
        // receiver still registered when an activity is destroyed as leaked.
        registerReceiver(wallpaperReceiver, filter);
        
        if (photoIndex == -1) {
            
            photoIndex = AppSettings.loadPhotoIndex(this); 
        }
        
        // The app bar is set up before the list, so the list sits inside the content layout that
        // the base class set.
        setupAppBar();

        recyclerView = findViewById(R.id.recycler);

        if ( recyclerView != null ) {
            
            // size the thumbnails so that at least three fit across the
            // shorter screen side, then spread them over the full width.
            Display display = 
                ((android.view.WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

            // Columns are sized so that at least three fit across the shorter side. For 1080x1920:
            // min(360, 640) = 360 and 1080/360 = 3 columns. For 1920x1080: width 360, 1920/360 =
            // 5.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            
            columnCount = display.getWidth() / columnWidth;
            
            // Rounds the column count up. In the 1920x1080 case, 5 < 5.33, so 6 columns are used.
            if (columnCount < (double)display.getWidth() / (double)columnWidth) {
             
                ++columnCount;
            }

            // Spreads the columns over the full width; 1920/6 gives 320-pixel thumbnails. Integer
            // division can leave a few pixels unused.
            columnWidth = display.getWidth() / columnCount;
            
            // Use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            recyclerView.setHasFixedSize(true);

            // choose the layout manager
            switch(layoutType) {
            
            case 0:
                layoutManager = new LinearLayoutManager(this);
                break;
            
            case 1:
                // Uses a grid layout
                layoutManager = new GridLayoutManager(this, columnCount);
                break;
            
            default:
                layoutManager = new LinearLayoutManager(this);
                break;
            }
            
            // The layout manager is set before the adapter, so the first layout already uses the
            // chosen arrangement.
            recyclerView.setLayoutManager(layoutManager);
            
            // Sets the recycler view's adapter to the data set
            adapter = 
                new PhotoAdapter(this,
                                 columnWidth,
                                 this);

            // Adds spacing between the grid items
            if (layoutType == 1) {
                
                // Spacing applies only to the grid; the list layouts get no decoration.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            
            recyclerView.setAdapter(adapter);
        }
        
        final LinearLayout contentLayout = findViewById(R.id.contentAdLayout);
        AdManager.loadBanner(this, contentLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // The item id is the adapter position stored when the menu was built; INVALID_POSITION
        // goes to the base class.
        final int position = item.getItemId();

        if (position != AdapterView.INVALID_POSITION) {

            switch(item.getGroupId()) {

            case CONTEXT_MENU_WALLPAPER_GROUP_ID:

                if (wallpaperEnabled == false) { break; }

                // The write permission is needed because the wallpaper route may copy the photo
                // into the public pictures folder. If it is granted, the wallpaper is set now;
                // otherwise the request is handled later with code 2.
                pendingRequestCode = 2;
                selectedPosition = position;
                if (ContextCompat.checkSelfPermission(this,
                                                      android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != 
                    PackageManager.PERMISSION_GRANTED) {

                    // A rationale dialog is shown only when the system asks for one. Its OK button
                    // sends the same request that the else branch sends directly.
                    if (ActivityCompat.
                        shouldShowRequestPermissionRationale(this,
                                                             android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Show an explanation to the user *asynchronously* -- don't block
                        // this thread waiting for the user's response! After the user
                        // sees the explanation, try again to request the permission.
                        String message = 
                            getString(R.string.file_save_permission_request);
                        DialogInterface.OnClickListener listener = 
                            new DialogInterface.OnClickListener() {
                            
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {

                                // request the write permission; if granted, the
                                // wallpaper is set in onRequestPermissionsResult.
                                switch(which) {

                                // pendingRequestCode is 2 here, so the result arrives in the same
                                // case of onRequestPermissionsResult as the direct request.
                                case DialogInterface.BUTTON_POSITIVE:

                                    ActivityCompat.
                                        requestPermissions(Gallery105560.this,
                                                           new String[] { 
                                                               android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                           },
                                                           pendingRequestCode);
                                    break;

                                // Cancel shares the default path: nothing is requested and no
                                // wallpaper is set.
                                case DialogInterface.BUTTON_NEGATIVE:

                                default:
                                    break;
                                }
                            }
                        };

                        new android.support.v7.app.AlertDialog.Builder(this)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok, listener)
                            .setNegativeButton(android.R.string.cancel, listener)
                            .create().show();
                    } else {

                        // no explanation needed, we can request the permission.
                        ActivityCompat.requestPermissions(this,
                                                          new String[] {
                                                              android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                          },
                                                          2);
                    }
                } else {

                    setAsWallpaper(selectedPosition);
                }

                break;

            // Group 2 is consumed without any action, so it still returns true.
            case 2:

                break;

            case CONTEXT_MENU_SHARE_GROUP_ID:

                if (shareEnabled == false) { break; }

                // The result of doShare is not used; the item counts as handled either way.
                doShare(position);

                break;

            default:

                return super.onContextItemSelected(item);
            }

            return true;

        } else {

            return super.onContextItemSelected(item);
        }
    }
    
    /**
     * Shares the asset without copying it: EXTRA_STREAM is a content URI under the app's
     * FileAssetProvider authority followed by the asset path. It returns true only when a share
     * chooser was started. The MIME type is always image/jpeg.
     */
    private boolean doShare(final int position) {

        Intent sharedIntent = null;

        if (shareEnabled) {

            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            final String path = getPhotoPath(position);
            // An empty path leaves sharedIntent null, so nothing is started and false is returned.
            if (path != "") {

                intent.putExtra(Intent.EXTRA_STREAM,
                                Uri.parse("content://com.mivorio.dev623844.app675448.provider.FileAssetProvider/" + path));
                sharedIntent =
                    Intent.createChooser(intent, getString(R.string.share_using));
            }
        } 

        if (sharedIntent != null) {

            startActivity(sharedIntent);
        }

        return (sharedIntent != null);
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], 
                                           int[] grantResults) {

        // Only code 2, the wallpaper request, is handled here; all other codes go to the base
        // class.
        switch (requestCode) {

        case 2:
            // An interrupted request can return an empty grantResults array; that counts as not
            // granted, and no wallpaper is set.
            if (grantResults.length > 0 && 
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // save the image to the gallery and set as wallpaper
                setAsWallpaper(selectedPosition);
            }
            break;

        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            break;
        }

        return;
    }
    
    @Override
    public void onDestroy() {
        
        super.onDestroy();
        
        // Unregistered after the base class's onDestroy; this matches the registration in
        // onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * These lifecycle overrides only call the base class; this activity changes no state in them.
     */
    @Override
    public void onPause() {
        
        super.onPause();
    }
    
    @Override
    public void onBackPressed() {
        
        super.onBackPressed();
    }
    
    @Override
    public void onResume() {
        
        super.onResume();
    }

    @Override
    public void onStart() {
        
        super.onStart();
    }

    @Override
    public void onStop() { 
        
        super.onStop();
    }
}
