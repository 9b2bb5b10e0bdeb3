/*
 * Runs a full-screen photo gallery: a ViewPager shows one PhotoViewerFragment per entry of the
 * photo file array, with titles and captions taken from parallel string arrays. A single
 * captionsVisible flag, saved across recreation, is pushed into fragments as pages scroll or get
 * selected, or when the captions menu item toggles it; the adapter keeps weak references to its
 * fragments so the toggle can also reach pages that are off screen. The context and options menus
 * lead to sharing through a content URI chooser or to setting the wallpaper. Setting the wallpaper
 * first passes a storage permission request, then either writes the asset straight to
 * WallpaperManager or copies it into public Pictures storage, registers it with MediaStore and
 * offers an ATTACH_DATA chooser. A receiver registered in onCreate and unregistered in onDestroy
 * shows a toast when a wallpaper change arrives while a direct set is pending.
 */
package com.mivorio.dev620048.app720850;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

public class Gallery118974 extends MivorioActivity implements ViewPager.OnPageChangeListener
{
	PhotoViewPager pager;
	PhotoPagerAdapter pagerAdapter;
	int selectedIndex = -1;
	/**
	 * Read only in onCreate; when true, the starting page comes from the index_position intent
	 * extra instead of the first page.
	 */
	private boolean useIntentIndex = false;
	/**
	 * Gates the wallpaper entries in both menus and the whole body of setAsWallpaper.
	 */
	private boolean wallpaperEnabled = false;
	/**
	 * Gates the share entries in both menus; createShareIntent returns null while it is false.
	 */
	private boolean shareEnabled = false;
	/**
	 * Sets the caption state on a fresh start, and decides whether the captions toggle stays in
	 * the options menu.
	 */
	private boolean captionsEnabledByDefault = false;
	/**
	 * Created in onCreate before the adapter exists, and passed into every fragment that getItem
	 * builds.
	 */
	private ImageLoader imageLoader;

	// Request code used when asking for the storage permission.
	private int storagePermissionRequest;

	// Shows a confirmation when the wallpaper changes after a set-as-wallpaper request.
	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
	/**
	 * Set just before a direct WallpaperManager write and cleared on failure or by the receiver,
	 * so only wallpaper changes this activity started produce the toast.
	 */
	private boolean wallpaperSetPending = false;

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery118974_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo";
	}

	/**
	 * Stores captionsVisible under "CaptionState"; onCreate and onRestoreInstanceState both read
	 * it back, with true as the default when the key is absent.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (outState != null)
			outState.putBoolean("CaptionState", captionsVisible);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		if (savedInstanceState != null)
		{
			// onCreate has already read this key from the same bundle, so this assigns the same
			// value again before the superclass restores view state.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Handles ACTION_WALLPAPER_CHANGED: it shows one toast and clears the flag, so wallpaper
	 * changes made elsewhere stay silent.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (wallpaperSetPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}

	/**
	 * Field initializers run in textual order, and captionsEnabledByDefault is assigned above, so
	 * this starts false; onCreate overwrites it anyway.
	 */
	private boolean captionsVisible = captionsEnabledByDefault;

	/**
	 * Has three outcomes. If the permission is already held, the wallpaper is set at once. If a
	 * rationale should be shown, a dialog whose OK button makes the request appears. Otherwise the
	 * request is made directly. A granted request continues in onRequestPermissionsResult.
	 */
	private void setWallpaperWithPermission()
	{
		// Must match the code checked in onRequestPermissionsResult.
		storagePermissionRequest = 2;

		String justification = getString(R.string.file_save_permission_request);
		// Requests the storage permission once the rationale dialog is confirmed.
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Cancel arrives as BUTTON_NEGATIVE and ends here, so no permission request is
				// made.
				if (which != DialogInterface.BUTTON_POSITIVE)
					return;
				ActivityCompat.requestPermissions(Gallery118974.this, new String[]
						{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequest);
			}
		};

		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission
					.WRITE_EXTERNAL_STORAGE)) {
				// Explain why the permission is needed before asking for it.
				final AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(justification)
						.setPositiveButton(android.R.string.ok, dialogClickListener)
						.setNegativeButton(android.R.string.cancel, dialogClickListener)
						.create()
						.show();
			} else {
				ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission
						.WRITE_EXTERNAL_STORAGE}, storagePermissionRequest);
			}
		} else {
			// Permission already granted.
			setAsWallpaper(pager.getCurrentItem());
		}
	}

	/**
	 * The bounds check lets onPageScrolled pass position + 1 on the last page safely. Going
	 * through instantiateItem routes the call through the adapter override, which also refreshes
	 * the weak-reference map for that position.
	 */
	private void applyFragmentState(int index, boolean captionsVisible, boolean animate) {
		if (index >= 0 && index < pagerAdapter.getCount()) {
			PhotoViewerFragment f = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, index);
			if (f != null)
				f.setCaptionsVisible(captionsVisible, animate);
		}
	}

	// Page change callbacks from the ViewPager.

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}

	/**
	 * Updates both pages that can be visible during a drag. For example, a drag between pages 3
	 * and 4 updates both; on the last page the second call fails the bounds check and does
	 * nothing.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		applyFragmentState(position, captionsVisible, false);
		applyFragmentState(position + 1, captionsVisible, false);
	}

	@Override
	public void onPageSelected(int position)
	{
		// Clears the pager's selection field before applying caption state to the new position.
		pager.selectionListener = null;
		applyFragmentState(position, captionsVisible, false);
	}

	/**
	 * Create an intent chooser dialog for sharing a photo.
	 * @param index The index of the photo to share.
	 */
	private Intent createShareIntent(int index)
	{
		// Stays null when sharing is off or the photo has no asset path, and the method then
		// returns null instead of a chooser.
		Intent shareIntent = null;

		if (shareEnabled)
		{
			if (shareEnabled) {
				shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/jpeg");
				String assetPath = getPhotoAssetPath(index);
				if (assetPath != "") {
					// The asset path is appended to the provider authority, so the receiving app
					// reads the photo as a content URI served from the app's assets.
					Uri shareUri = Uri.parse("content://com.mivorio.dev620048.app720850.provider.FileAssetProvider/" +
						assetPath);
					shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
				} else
					shareIntent = null;
			}
		}

		if (shareIntent != null)
			return Intent.createChooser(shareIntent, getString(R.string.share_using));
		else
			return null;
	}

	/**
	 * Returns the asset folder prefix plus the array entry, or "" for an out-of-range index or an
	 * empty entry; every caller tests for that empty result before going on.
	 */
	private String getPhotoAssetPath(int index) {
		String photoname = "";
		String[] photos = getResources().getStringArray(R.array.Gallery118974_photo_files);

		if (index >= 0 && index < photos.length && !"".equals(photos[index]))
			photoname = "Gallery118974/gallery_720850_620048_118974/" + photos[index];

		return photoname;
	}

	/**
	 * Copies the asset in 8192-byte chunks. The streams are closed in finally, input first, and
	 * any IOException is rethrown so the caller can remove the partial file.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFd, File to) throws IOException {

		final int TARGET_BUFFER_SIZE = 8192;

		InputStream in = null;
		OutputStream out = null;
		try {
			byte buf[] = new byte[TARGET_BUFFER_SIZE];

			in = new BufferedInputStream(assetFd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(to));

			while (true) {
				// read may fill only part of the buffer, so only count bytes are written; -1 marks
				// the end of the stream.
				int count = in.read(buf);
				if (count == -1)
					break;
				out.write(buf, 0, count);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Build a file URI in the given directory, appending a number to the name
	 * until no file with that name exists.
	 * @param source The directory path.
	 * @param name The name of the file.
	 * @param extension The file extension.
	 * @return The file URI of the first unused file name.
	 */
	private static String uniqueFileUri(String source, String name, String extension) {
		boolean nameUnique = false;
		String nextName = name;
		int duplicate = 0;
		File file = new File(source, name + extension);
		while(!nameUnique)
		{
			if (file.exists())
			{
				duplicate++;
				nextName = name + String.valueOf(duplicate);
				file = new File(source, nextName + extension);
			} else
			{
				name = nextName;
				nameUnique = true;
			}
		}

		return "file://" + source + File.separator + name + extension;
	}

	private Uri copyPhotoToStorage(int index, boolean useWallpaperFilename) {
		// Find the photo location and
		// Copy the source photo to external storage
		String assetPath = getPhotoAssetPath(index);

		if (assetPath == "")
			return null;

		// The asset path is parsed only to take its last segment as the source file name and
		// extension.
		Uri saveUri = Uri.parse(assetPath);

		if (saveUri == null)
			return null;

		// Create a unique filename from the asset path
		String filename = "image";
		String fileExt = ".jpg";
		// In wallpaper mode the copy is named "wallpaper" plus the source extension, so a .png
		// asset becomes wallpaper.png, then wallpaper1.png if that exists. A name without a dot
		// gives an empty extension.
		if (useWallpaperFilename) {
			filename = "wallpaper";

			String path = saveUri.getLastPathSegment();
			if (path != null && ! "".equals(path)) {
				int dot = path.lastIndexOf(".");
				fileExt = dot != -1 ? path.substring(dot) : "";
			}
		} else {
			String path = saveUri.getLastPathSegment();
			if (path != null && !"".equals(path)) {
				filename = path;
				fileExt = path.lastIndexOf(".") != -1 ? path.substring(path.lastIndexOf(".")) : "";
			}
		}
		File saveDirectory = null;
		// Both branches end in a Bubble folder under the shared Pictures directory; the newer call
		// asks the platform for that directory instead of building its path by hand.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
			saveDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					File.separator + "Bubble");
		} else
			saveDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Bubble");
		// The result of mkdirs is not checked; if the folder is still missing, opening the output
		// file throws an IOException, which the catch below handles.
		if (!saveDirectory.exists())
			saveDirectory.mkdirs();

		String newUri = saveDirectory.getAbsolutePath();
		if (newUri != null) {
			newUri = uniqueFileUri(newUri, filename, fileExt);
		}
		if (newUri != null)
			saveUri = Uri.parse(newUri);
		else
			saveUri = null;
		File toFile;
		if (saveUri != null) {
			toFile = new File(saveUri.getPath());
		} else {
			toFile = null;
		}
		if (toFile != null) {
			try {
				// Load the asset to a file
				copyAssetToFile(getResources().getAssets().openFd(assetPath), toFile);

				// Tell the MediaScanner to 'scan' the new file and include it in the gallery.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, saveUri));

			} catch (IOException e) {
				e.printStackTrace();
				// A partial copy is removed, so setAsWallpaper finds no file to offer.
				toFile.delete();
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}
		}

		return saveUri;
	}

	/**
	 * Picks one of two strategies. The direct WallpaperManager write is used only before
	 * Gingerbread when WallpaperSupport.hasSetAsSupport() is false. Every other case copies the
	 * photo to storage, resolves a MediaStore content Uri for it and offers an ATTACH_DATA
	 * chooser.
	 */
	private void setAsWallpaper(int index) {

		// Check if the Wallpaper feature is enabled.
		if (wallpaperEnabled) {

			// Before Gingerbread, without chooser support, set the wallpaper directly.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
					&& !WallpaperSupport.hasSetAsSupport()) {

				// Find the photo location and
				// set as the device wallpaper.
				String assetPath = getPhotoAssetPath(index);

				if (assetPath != "") {
					try {
						// Set before setStream so that a wallpaper-changed broadcast triggered by
						// the write finds it already true.
						wallpaperSetPending = true;
						InputStream ims = getResources().getAssets().open(assetPath);
						try {
							WallpaperManager.getInstance(this).setStream(ims);
						} finally {
							ims.close();
						}
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperSetPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast
								.LENGTH_LONG)
								.show();
					}
				}

				// Otherwise copy the photo to storage and let another app set it.
			} else if (wallpaperEnabled) {

				String assetPath = getPhotoAssetPath(index);

				if (assetPath != "") {
					// Cache the photo in storage
					Uri saveUri = copyPhotoToStorage(index, wallpaperEnabled);

					// Validate the uri format and start an activity that can set as wallpaper
					if (saveUri != null) {
						Uri contentUri;
						File targetFile = new File(saveUri.getPath());
						String filepath = targetFile.getAbsolutePath();

						ContentResolver resolver = getContentResolver();
						// Looks for an existing MediaStore row whose DATA column equals the copy's
						// absolute path, which a second set of the same file name or a finished
						// media scan can provide.
						Cursor picCursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
								new String[]{filepath}, null);

						if (picCursor != null && picCursor.moveToFirst()) {
							int id = picCursor.getInt(picCursor.getColumnIndex(MediaStore.Images.Media._ID));
							// Builds EXTERNAL_CONTENT_URI with the row id appended; for example,
							// id 42 gives the images media Uri ending in /42.
							contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
						} else {
							// When no row exists, one is inserted holding only the path. A copy
							// deleted after a failed write fails the exists check, leaving
							// contentUri null, so no chooser is started.
							if (targetFile.exists()) {
								ContentValues values = new ContentValues();
								values.put(MediaStore.Images.Media.DATA, filepath);
								contentUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
							} else {
								contentUri = null;
							}
						}
						if (picCursor != null) picCursor.close();
						if (contentUri != null) {
							// Define the ATTACH_DATA intent to show a chooser of available apps for setting photos as wallpaper
							Intent setAsWallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
							setAsWallpaperIntent.setDataAndType(contentUri, "image/*");
							setAsWallpaperIntent.putExtra("mimeType", "image/*");
							// The grant flags let whichever app is chosen open the MediaStore Uri
							// without holding its own storage permission.
							setAsWallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent
									.FLAG_GRANT_WRITE_URI_PERMISSION);

							// Set title for the intent
							Intent chooserIntent = Intent.createChooser(setAsWallpaperIntent, getString(R.string
									.set_as_chooser_title));
							// Add flag to open in new task.
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							getActivityTitleForAnalytics();

							try {
								startActivity(chooserIntent);

							} catch (ActivityNotFoundException e) {
								// No app can handle the chooser; fall back to another way of setting the wallpaper.
								if (WallpaperSupport.hasWallpaperPicker()) {
									// This fallback and the direct write below both run only when
									// starting the chooser throws ActivityNotFoundException.
									WallpaperSupport.openWallpaperPicker(this);
								} else {
									try {
										if (assetPath != "") {
											try {
												wallpaperSetPending = true;
												InputStream ims = getResources().getAssets().open(assetPath);
												try {
													WallpaperManager.getInstance(this).setStream(ims);
												} finally {
													ims.close();
												}
												getActivityTitleForAnalytics();
											} catch (IOException ex) {
												wallpaperSetPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast
														.LENGTH_LONG)
														.show();
											}
										}
									} catch (NullPointerException npe) {
									}
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// Items are told apart by group id, with 1 for wallpaper and 3 for share; every item id is
		// 0, so onContextItemSelected switches on the group.
		menu.setHeaderTitle( R.string.photo_context_menu_title );

		if (wallpaperEnabled)
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);

		if (shareEnabled)
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The wallpaper case acts on the pager's current page, because setWallpaperWithPermission
		// reads pager.getCurrentItem() itself.
		int index = pager.getCurrentItem();
		if (index != -1) {
			switch (item.getGroupId()) {
				case 1:
					if (wallpaperEnabled)
						setWallpaperWithPermission();
					return true;
				case 2:
					// Group 2 is consumed without any action.
					return true;
				case 3:
					if (shareEnabled) {
						Intent intent = createShareIntent(index);
						if (intent != null)
							startActivity(intent);
					}
					return true;
				default:
					return super.onContextItemSelected(item);
			}
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);

		// Remove the menu item when the captions aren't enabled.
		if (menu != null) {
			if (!captionsEnabledByDefault)
				menu.removeItem(R.id.captions);
		}

		// Remove the "set as..." menu item when the feature isn't enabled.
		if (menu != null) {
			if (!wallpaperEnabled)
				menu.removeItem(R.id.set_as_wallpaper);
		}

		// Add the Share menu if enabled
		if (shareEnabled) {
			MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (item != null) {
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (item != null) {
					item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					item.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.captions:
				// The current page animates its change; every other cached fragment switches
				// instantly. A page whose fragment has been collected gets the new value later,
				// from getItem or from applyFragmentState on scroll.
				captionsVisible = ! captionsVisible;
				int currentIndex = this.pager.getCurrentItem();
				applyFragmentState(currentIndex, captionsVisible, true);
				for (int i = 0; i < pagerAdapter.getCount(); i++) {
					Fragment cached = null;
					WeakReference<Fragment> reference = pagerAdapter.fragmentRefs.get(i);
					if (reference != null)
						cached = reference.get();
					PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
					if (i != currentIndex && fragment != null)
						fragment.setCaptionsVisible(captionsVisible, false);
				}
				return true;
			case R.id.set_as_wallpaper:
				setWallpaperWithPermission();
				return true;
			case R.id.share:
				int index = this.pager.getCurrentItem();
				startActivity(createShareIntent(index));
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Code 2 matches the value set in setWallpaperWithPermission; any other code goes to the
		// superclass. A denial, or an empty result from a cancelled request, does nothing more.
		if (requestCode != 2) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			setAsWallpaper(this.pager.getCurrentItem());
	}

	/**
	 * Static, so one helper is shared by every instance of this activity.
	 */
	private static MivorioActivity.ActivityHelper navigationHelper = new MivorioActivity.ActivityHelper();

	@Override
	protected boolean isParentReachable() {
		return navigationHelper.isParentReachable(this, "material");
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	/**
	 * Swaps each of the two unpinned detail styles for its pinned counterpart; any other style
	 * passes through unchanged.
	 */
	@Override
	protected int getDetailOverridesResId()
	{
		int themeResId = super.getDetailOverridesResId();
		if (themeResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			return R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else
			if (themeResId == R.style.DetailOverrides_UnpinnedNoImage) {
				return R.style.DetailOverrides_PinnedNoImage;
		}
		return themeResId;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	public String[]  getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		LinearLayout adLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, adLayout, AdSettings.AdPosition.UP);
	}

	/**
	 * Restores caption state and creates the image loader before building the adapter, because
	 * getItem passes both into each new fragment.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Gallery118974_activity_title);
		if (savedInstanceState != null)
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		else
			captionsVisible = captionsEnabledByDefault;

		// Prepare the image loader
		imageLoader = ImageLoader.create(this);

		// Listen for wallpaper changes to confirm a pending set-as-wallpaper request.
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperChangeReceiver, ifilter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

		// Set up the ViewPager, attaching the adapter and setting up a listener for when the
		// user swipes between sections.
		pager = (PhotoViewPager) findViewById(R.id.pager);
		{
			// Add a very small margin between pages
			int pageMargin = (int)TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP,
					16,
					getResources().getDisplayMetrics()
			);

			pager.setPageMargin(pageMargin);
			pager.setAdapter(pagerAdapter);
			pager.setOnPageChangeListener(this);

			if (useIntentIndex) {
				// Source the extras for the selected gallery item index and specify the position
				// of the item to be displayed.
				Bundle extras = getIntent().getExtras();
				int position = -1;

				if (extras != null) {
					position = extras.getInt("index_position", -1);
				}

				// Passing false jumps straight to the page without a scroll animation; a missing
				// extra leaves the pager on page 0.
				if (position != -1 )
					pager.setCurrentItem(position, false);
			}
		}

		// Load the ad
		LinearLayout adLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, adLayout, AdSettings.AdPosition.UP);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; without it the receiver would outlive the
		// activity.
		unregisterReceiver(wallpaperChangeReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * FragmentStatePagerAdapter calls getItem to build fragments; the overrides below track live
	 * fragments by position in fragmentRefs so the captions toggle can reach them.
	 */
	public class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{
		/**
		 * Keyed by page position. Weak references keep the map from holding fragments alive after
		 * the adapter destroys them.
		 */
		Map<Integer, WeakReference<Fragment> > fragmentRefs = new HashMap<>();

		public PhotoPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		/**
		 * Requires the title and caption arrays to have at least as many entries as the file
		 * array, since all three are read at index i.
		 */
		@Override
		public Fragment getItem(int i)
		{
			Resources resources = getResources();
			if (resources == null)
				return null;

			String[] sourceFiles = resources.getStringArray(R.array.Gallery118974_photo_files);
			String[] titles = resources.getStringArray(R.array.Gallery118974_photo_titles);
			String[] captions = resources.getStringArray(R.array.Gallery118974_photo_captions);

			if (sourceFiles == null || titles == null || captions == null)
				return null;

			String path = "Gallery118974/gallery_720850_620048_118974/" + sourceFiles[i];

			return PhotoViewerFragment.newInstance(path, titles[i], captions[i], captionsVisible, imageLoader);
		}

		@Override
		public int getCount()
		{
			// Rereads the file array on each call, so the page count always equals that array's
			// length.
			return getResources().getStringArray(R.array.Gallery118974_photo_files).length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object instantiatedItem = super.instantiateItem(container, position);
			if (instantiatedItem != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment)instantiatedItem;
				WeakReference<Fragment> thefrag = fragmentRefs.get(position);
				// Clears the reference held for this position before replacing it with the
				// fragment now shown.
				if (thefrag != null)
					thefrag.clear();
				fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
			}

			return instantiatedItem;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
								Object object) {
			super.destroyItem(container, position, object);
			{
				// Clears the reference but leaves the key in the map; the captions loop reads a
				// cleared reference as null and skips that page.
				WeakReference<Fragment> thefrag = fragmentRefs.get(position);
				if (thefrag != null)
					thefrag.clear();
			}
		}

	}
}
