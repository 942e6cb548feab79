/*
 * Shows a swipeable pager of photos packaged as APK assets, one PhotoViewerFragment per entry of
 * the photo file array, with menu actions to toggle captions, share the current photo or set it as
 * wallpaper. Sharing copies the asset into app-private storage and passes a file-provider Uri.
 * Setting a wallpaper first checks the storage permission. It then either copies the asset to
 * public Pictures and opens a "Set as" chooser on its MediaStore Uri, or streams the asset
 * straight into WallpaperManager. captionState is shared by the pager callbacks, the adapter and
 * saved instance state. The wallpaper receiver lives from onCreate to onDestroy.
 */
package com.mivorio.dev623844.app675448;

import android.Manifest;
import android.app.WallpaperManager;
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery105560_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;
	int pendingIndex = -1;
	/**
	 * When true, onCreate opens the page named by the "index_position" intent extra. A missing
	 * extra or -1 leaves the pager where it starts.
	 */
	private boolean restoreIndex = true;
	/**
	 * Read once when the activity object is built. When false, the wallpaper menu items are
	 * removed and both wallpaper paths do nothing.
	 */
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Set just before the "Set as" chooser starts or a direct WallpaperManager write, so the next
	 * ACTION_WALLPAPER_CHANGED broadcast shows the success toast once. It is cleared on failure or after the toast.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Caption visibility for every page. It starts from captionsEnabled, which is initialized
	 * earlier in field order, is flipped by the captions menu item, and survives recreation under
	 * "CaptionState".
	 */
	private boolean captionState = captionsEnabled;
	/**
	 * Null until onCreate loads it. That happens before the adapter is created, so every fragment
	 * built by getItem receives the loaded settings.
	 */
	private ContentSettings contentSettings = null;
	/**
	 * Read later by the rationale dialog's listener. It holds 2, the code
	 * onRequestPermissionsResult handles.
	 */
	private int permissionRequestCode;

	@Override
	protected final boolean isAdSupported() {
		return true;
	}

	// region --- helpers ---

	private static Uri findMediaStoreUri(Context context, File imageFile) {
		// Looks up the image row whose DATA column equals the absolute path and returns the
		// content Uri with its _ID appended; for example, id 42 gives EXTERNAL_CONTENT_URI/42.
		// With no match and an existing file, it inserts a row holding only the path and returns
		// that insert's Uri. Otherwise it returns null.
		String filePath = imageFile.getAbsolutePath();

		// First, try to find existing MediaStore entry
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media._ID},
				MediaStore.Images.Media.DATA + "=? ",
				new String[]{filePath}, null);

		if (cursor != null && cursor.moveToFirst()) {
			int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			cursor.close();
			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					String.valueOf(imageId));
		}
		if (cursor != null) cursor.close();
		if (imageFile.exists()) {
			// Add new entry to MediaStore and return its Uri
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, filePath);
			return context.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		return null;
	}

	private static String uniqueFileUri(String dirPath, String fileName, String extension) {
		File dir = new File(dirPath);
		String fullname = fileName + extension;
		File file = new File(dir, fullname);
		int i = 0;
		while (file.exists()) {
			i++;
			fullname = fileName + i + extension;
			file = new File(dir, fullname);
		}
		return "file://" + dirPath + File.separator + fullname;
	}

	/**
	 * Indexes outside the adapter range are ignored, so onPageScrolled's position + 1 on the last
	 * page is harmless. instantiateItem returns the fragment the adapter already holds for that
	 * index or creates one; the cast expects every page to be a PhotoViewerFragment.
	 */
	private void applyCaptionState(int index, boolean state, boolean animate) {
		if (index >= 0 && index < pagerAdapter.getCount()) {
			Fragment fragment = (Fragment) pagerAdapter.instantiateItem(pager, index);
			if (fragment != null) {
				((PhotoViewerFragment) fragment).setCaptionsVisible(state, animate);
			}
		}
	}

	private Uri exportPhotoToGallery(int index, boolean forWallpaper) {
		final String assetPath = getPhotoAssetPath(index);
		if ("".equals(assetPath)) return null;

		final Uri source = Uri.parse(assetPath);
		if (source == null) return null;
		String fileName = source.getLastPathSegment();
		// The extension keeps its dot, so "sunset.png" gives ".png". The wallpaper branch below
		// renames the file to "wallpaper" but keeps that extension.
		String ext = fileName.substring(fileName.lastIndexOf("."));

		// Wallpaper exports are named "wallpaper"; a missing file name falls back to a JPEG extension.
		if (forWallpaper) {
			if (fileName == null || "".equals(fileName)) {
				fileName = "wallpaper";
				ext = ".jpg";
			} else {
				ext = fileName.substring(fileName.lastIndexOf("."));
				fileName = "wallpaper";
			}
		} else {
			if (fileName == null || "".equals(fileName)) {
				fileName = "image";
				ext = ".jpg";
			}
		}

		// Save directly to public pictures
		final File destFolder;
		// API 8 and up use the platform's public Pictures directory; older versions build the same
		// path under the external storage root.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			//noinspection deprecation
			destFolder = new File(Environment.
					getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES),
					File.separator + "Gold Wallpaper");
		} else {
			destFolder = new File(Environment.getExternalStorageDirectory() +
					File.separator + "Pictures" + File.separator + "Gold Wallpaper");
		}
		// The mkdirs result is not checked. A folder that could not be made shows up as an
		// IOException from the copy below, which returns null.
		if (!destFolder.exists())
			//noinspection ResultOfMethodCallIgnored
			destFolder.mkdirs();

		String destPath = destFolder.getAbsolutePath();
		String fileUri = null;

		if (destPath != null) {
			fileUri = uniqueFileUri(destPath, fileName, ext);
		}

		Uri imageUri = fileUri != null ? Uri.parse(fileUri) : null;
		final File file = imageUri != null ? new File(imageUri.getPath()) : null;
		if (file != null) {
			try {
				// openFd needs the asset stored uncompressed in the APK. A compressed asset throws
				// here, and the copy and scan are skipped and no Uri is returned.
				final AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
				copyStream(afd, file);

				final Intent mediaScanIntent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						imageUri);
				// The scan asks the media scanner to index the new file. If the scan has not added
				// a row yet, findMediaStoreUri inserts one itself.
				sendBroadcast(mediaScanIntent);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		return imageUri;
	}

	/**
	 * Streams the descriptor's bytes into dst in 8 KB chunks until read returns -1, then closes
	 * both streams. I/O errors are printed and rethrown to the caller.
	 */
	private static void copyStream(final AssetFileDescriptor descriptor, final File dst) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			final byte[] buffer = new byte[8192];
			in = new BufferedInputStream(descriptor.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dst));

			while (true) {
				final int read = in.read(buffer);
				if (read == -1) {
					break;
				}
				out.write(buffer, 0, read);
			}
		} catch (final IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (final IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * The same listener handles both OK and Cancel, so it must check which button was pressed.
	 */
	private void showRationaleDialog(String message, DialogInterface.OnClickListener okListener) {
		new android.support.v7.app.AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, okListener)
				.setNegativeButton(android.R.string.cancel, okListener)
				.create()
				.show();
	}
	// endregion

	// region --- Menu ---

	private Intent buildShareIntent(int index) {
		// Returns an ACTION_SEND intent for the photo at index, or null when sharing is off, the
		// index has no asset, or the copy fails. The asset is copied into getFilesDir as the
		// current time in milliseconds plus its extension, such as "<millis>.jpg". It is then
		// shared through the packageName + ".provider" FileProvider authority, with read
		// permission granted to the receiving app.
		Intent intent = null;
		if (shareEnabled) {
			intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("image/*");

			final String assetPath = getPhotoAssetPath(index);
			if ("".equals(assetPath)) return null;

			final String ext = assetPath.substring(assetPath.lastIndexOf("."));
			final String filename = System.currentTimeMillis() + ext;
			final File imageFile = new File(getFilesDir(), filename);
			try {
				try (InputStream is = getAssets().open(assetPath);
						FileOutputStream fos = new FileOutputStream(imageFile)) {
					byte[] buffer = new byte[1024];
					int read;
					// Copies in 1 KB chunks; the loop stops at the first read that returns 0 or
					// -1.
					while ((read = is.read(buffer, 0, 1024)) > 0) {
						fos.write(buffer, 0, read);
					}
				}

				final Uri imageUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", imageFile);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.putExtra(android.content.Intent.EXTRA_STREAM, imageUri);
			} catch (Exception e) {
				return null;
			}
		}
		return intent;
	}

	/**
	 * Wraps buildShareIntent in a system chooser titled with share_using. It returns null when no
	 * share intent could be built, and callers then skip startActivity.
	 */
	private Intent buildShareChooser(int index) {
		Intent intent = null;
		if (shareEnabled) {
			final Intent shareIntent = buildShareIntent(index);
			if (shareIntent != null) {
				intent = Intent.createChooser(shareIntent,
						getString(R.string.share_using));
			}
		}
		return intent;
	}

	// endregion

	// region --- Wallpaper ---

	final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(final Context context, final Intent intent) {
			// Every wallpaper change reaches this receiver, but the toast only appears after this
			// activity started a change. Clearing the flag keeps a later change from elsewhere
			// silent.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Maps a pager index to its asset path; for example, entry "d.jpg" gives
	 * "Gallery105560/gallery_0/d.jpg". An out-of-range index or an empty entry yields "", which
	 * every caller checks before opening the asset.
	 */
	private String getPhotoAssetPath(int index) {
		final String[] filenames = getResources().getStringArray(R.array.Gallery105560_photo_files);
		if (index < 0 || index >= filenames.length || "".equals(filenames[index])) return "";
		return "Gallery105560/gallery_0" + "/" + filenames[index];
	}

	@SuppressWarnings({"deprecation", "TryFinallyCanBeTryWithResources"})
	private void setWallpaperFromAsset(int index) {
		if (wallpaperEnabled) {
			// Only devices below API 9 whose WallpaperHelper does not prefer the chooser write the
			// asset stream directly; all others go through the "Set as" chooser.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ||
					WallpaperHelper.prefersChooser()) {
				setAsWallpaperViaChooser(index);
			} else {
				final String assetLocation = getPhotoAssetPath(index);
				if ("".equals(assetLocation)) return;

				try {
					wallpaperPending = true;
					InputStream is = getResources().getAssets().open(assetLocation);
					try {
						WallpaperManager wm = WallpaperManager.getInstance(this);
						wm.setStream(is);
					} finally {
						is.close();
					}
				} catch (IOException e) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void setAsWallpaperViaChooser(int index) {
		if (wallpaperEnabled) {
			final String assetLocation = getPhotoAssetPath(index);
			if ("".equals(assetLocation)) return;

			Uri uri = exportPhotoToGallery(index, wallpaperEnabled);
			if (uri == null) return;
			final File imageFile = new File(uri.getPath());

			Uri imageUri = findMediaStoreUri(this, imageFile);
			if (imageUri != null) {
				// We found the image, show the chooser
				final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
				intent.setDataAndType(imageUri, "image/*");
				intent.putExtra("mimeType", "image/*");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

				final Intent chooserIntent = Intent.createChooser(intent,
						getString(R.string.set_as_chooser_title));
				chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				try {
					wallpaperPending = true;
					startActivity(chooserIntent);
				} catch (ActivityNotFoundException e) {
					// When no activity can take the chooser, WallpaperHelper's fallback is shown
					// if it has one. Otherwise the asset is written straight into
					// WallpaperManager, as in setWallpaperFromAsset.
					if (WallpaperHelper.hasFallback()) {
						WallpaperHelper.showFallback(this);
					} else {
						try {
							if ("".equals(assetLocation)) return;

							try {
								wallpaperPending = true;
								InputStream is = getResources().getAssets().open(assetLocation);
								try {
									WallpaperManager wm = WallpaperManager.getInstance(this);
									wm.setStream(is);
								} finally {
									is.close();
								}
							} catch (IOException e1) {
								wallpaperPending = false;
								Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							}
						} catch (NullPointerException e1) {
							// Ignored; prevents a crash.
						}
					}
				}
			}
		}
	}

	/**
	 * Needs WRITE_EXTERNAL_STORAGE before any wallpaper export. If the permission is already
	 * granted, the current page goes to setWallpaperFromAsset at once; otherwise the answer
	 * arrives in onRequestPermissionsResult under code 2.
	 */
	private void requestStoragePermission() {
		// Hold on to our request code in case we are sent back after a
		// permission rationale
		permissionRequestCode = 2;

		// Save to storage permission
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			// We don't have the permission, do we need
			// to show a rationale?
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

				// The rationale dialog only requests the permission on OK; Cancel ends the flow
				// with nothing set.
				showRationaleDialog(
						getString(R.string.file_save_permission_request),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which == DialogInterface.BUTTON_POSITIVE) {
									// User hasn't denied, so ask them
									ActivityCompat.requestPermissions(
											Gallery105560_Content.this,
											new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
											permissionRequestCode);
								}
							}
						});
			} else {
				// We can request
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						2);
			}
		} else {
			// We have the permission
			setWallpaperFromAsset(pager.getCurrentItem());
		}
	}
	// endregion

	// region --- PhotoPagerAdapter ---

	@Override
	public final void onPageScrollStateChanged(int state) {

	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// During a drag, both the left page and the one coming in from the right get captionState
		// without animation, so both visible pages match.
		applyCaptionState(position, captionState, false);
		applyCaptionState(position + 1, captionState, false);
	}

	@Override
	public final void onPageSelected(int position) {
		pager.activeView = null;
		applyCaptionState(position, captionState, false);
	}

	/**
	 * Builds page fragments on demand and keeps one weak reference per position in fragmentRefs.
	 * The captions menu can then reach live fragments without holding destroyed ones in memory.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final void destroyItem(ViewGroup container, int position,
								Object object) {
			super.destroyItem(container, position, object);
			// Clearing the reference stops a destroyed fragment from receiving caption updates.
			WeakReference<Fragment> ref = fragmentRefs.get(position);
			if (ref != null) {
				ref.clear();
			}
		}

		@Override
		public final int getCount() {
			// The page count is the length of the photo file array, read from resources on each
			// call.
			return getResources().getStringArray(R.array.Gallery105560_photo_files).length;
		}

		@Override
		public final Fragment getItem(int position) {
			final Resources resources = getResources();
			if (resources == null) return null;

			final String[] filenames = resources.getStringArray(R.array.Gallery105560_photo_files);
			final String[] titles = resources.getStringArray(R.array.Gallery105560_photo_titles);
			final String[] captions = resources.getStringArray(R.array.Gallery105560_photo_captions);
			if (filenames == null || titles == null || captions == null) return null;

			// The titles and captions arrays must hold an entry at every index of the file array,
			// since all three use the same position. Each new fragment starts with the current
			// captionState and contentSettings.
			return PhotoViewerFragment.newInstance("Gallery105560" + "/" +
							"gallery_0" + "/" +
							filenames[position],
					titles[position], captions[position],
					captionState, contentSettings);
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			if (fragment != null) {
				// Any older reference for the same position is cleared and replaced, so there is
				// one entry per position.
				WeakReference<Fragment> ref = fragmentRefs.get(position);
				if (ref != null) {
					ref.clear();
				}
				fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
			}
			return fragment;
		}
	}

	// endregion

	// region --- MivorioActivity ---

	@Override
	public final String[] getClassNames() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getActivityType() {
		return "Photo";
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery105560_activity_title);
	}

	@Override
	protected final boolean isSettingsEnabled() {
		return settingsHelper.isEnabled(this, "none");
	}

	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.photo_main);
	}

	@Override
	protected final int getDetailTheme() {
		// Unpinned detail themes, with or without a background image, are swapped for their pinned
		// counterparts; any other theme passes through unchanged.
		int theme = super.getDetailTheme();
		if (theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			theme = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (theme == R.style.DetailOverrides_UnpinnedNoImage) {
			theme = R.style.DetailOverrides_PinnedNoImage;
		}
		return theme;
	}

	private static MivorioActivity.PolicyChecker settingsHelper = new MivorioActivity.PolicyChecker();

	@Override
	public final void loadAds() {
		super.loadAds();

		// The content banner is loaded here and also at the end of onCreate.
		AdManager.loadBanner(this,
				findViewById(R.id.contentAdLayout),
				AdConfig.Slot.CONTENT);
	}

	// endregion

	// region --- Activity ---

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);

		// The captions and wallpaper items are removed from the inflated menu when those features
		// are off. Share is added in code and always shown as an action.
		if (menu != null) {
			if (!captionsEnabled)
				menu.removeItem(R.id.captions);
			if (!wallpaperEnabled)
				menu.removeItem(R.id.set_as_wallpaper);
		}

		// Add share menu item
		if (shareEnabled) {
			MenuItem item = menu.add(Menu.NONE, R.id.share, 0,
					R.string.options_menu_share);
			if (item != null) {
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				item.setIcon(R.drawable.ic_share_black_24dp);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.captions:
				// The current page changes with animation. Every other page whose fragment is
				// still referenced changes without animation, and pages created later pick up
				// captionState through getItem.
				captionState = !captionState;
				final int pos = pager.getCurrentItem();
				applyCaptionState(pos, captionState, true);
				for (int i = 0; i < pagerAdapter.getCount(); ++i) {
					Fragment cached = null;
					WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
					if (ref != null) {
						cached = ref.get();
					}
					PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
					if (i != pos && fragment != null) {
						fragment.setCaptionsVisible(captionState, false);
					}
				}
				return true;

			case R.id.set_as_wallpaper:
				requestStoragePermission();
				return true;

			case R.id.share:
				final Intent shareChooser = buildShareChooser(pager.getCurrentItem());
				if (shareChooser != null)
					startActivity(shareChooser);
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			// Code 2 comes from requestStoragePermission. Only a grant moves on to
			// setWallpaperFromAsset for the page shown now.
			case 2:
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Okay, we have permission
					setWallpaperFromAsset(pager.getCurrentItem());
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupAppBar();

		// With saved state, the caption flag is read back, defaulting to true; otherwise it starts
		// from captionsEnabled.
		captionState = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;
		contentSettings = ContentSettings.from(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered for the activity's whole life and unregistered in onDestroy, so the receiver
		// only sees wallpaper changes while this screen exists.
		registerReceiver(wallpaperReceiver, filter);

		pagerAdapter = new PhotoPagerAdapter(
				getSupportFragmentManager());

		pager = findViewById(R.id.pager);
		// The 16 dp gap between pages is converted to pixels for the screen, e.g. 32 px at density
		// 2.0.
		pager.setPageMargin((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
						.getDisplayMetrics()));
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

		if (restoreIndex) {
			Bundle extras = getIntent().getExtras();
			int extraIndex = extras != null ? extras.getInt("index_position", -1) : -1;

			if (extraIndex != -1) {
				pager.showPage(extraIndex, false);
			}
		}

		AdManager.loadBanner(this,
				findViewById(R.id.contentAdLayout),
				AdConfig.Slot.CONTENT);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);

		// Group ids carry the action: 1 is wallpaper and 3 is share, matching the switch in
		// onContextItemSelected.
		if (wallpaperEnabled)
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);

		if (shareEnabled)
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		final int currentItem = pager.getCurrentItem();
		// With no current page (-1), the item goes to the superclass unhandled.
		if (currentItem == -1) {
			return super.onContextItemSelected(item);
		}

		switch (item.getGroupId()) {
			case 1:
				if (wallpaperEnabled)
					requestStoragePermission();
				break;

			// Group 2 has no action; it is consumed with no effect.
			case 2:
				break;

			case 3:
				if (shareEnabled) {
					Intent shareIntent = buildShareChooser(currentItem);
					if (shareIntent != null)
						startActivity(shareIntent);
				}
				break;

			default:
				return super.onContextItemSelected(item);
		}

		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Must stay paired with registerReceiver in onCreate, because unregistering a receiver
		// that is not registered throws.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		if (state != null) {
			// Reapplies the saved caption flag, defaulting to true, before the superclass restores
			// view state.
			captionState = state.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(state);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// Saved under the same "CaptionState" key that onCreate and onRestoreInstanceState
			// read.
			outState.putBoolean("CaptionState", captionState);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	// endregion
}
