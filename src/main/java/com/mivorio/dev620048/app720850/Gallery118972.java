/*
 * Shows a fixed set of bundled asset photos in a swipeable pager, where each page is a
 * PhotoViewerFragment built from three parallel string-array resources holding file names, titles
 * and captions. The activity keeps one captions-visible flag. It pushes that flag into pages as
 * they are scrolled, selected or toggled from the options menu, and saves it across recreation
 * under "CaptionState". Sharing builds a send intent whose stream is a content URI for the asset
 * path. Setting a wallpaper first checks storage-write permission, then copies the asset into the
 * public Pictures directory and offers it through a chooser, and can fall back to streaming the
 * asset into WallpaperManager. The wallpaper, sharing and caption features are gated by boolean
 * fields that start false here and decide which menu items exist.
 */
package com.mivorio.dev620048.app720850;

import android.Manifest.permission;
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

/**
 * Acts as its own page-change listener, so caption state follows the pager while the user swipes.
 */
public class Gallery118972 extends MivorioActivity implements ViewPager.OnPageChangeListener
{
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;
	
	int selectedIndex = -1;
	private boolean hasIndexExtra = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        	super.onCreate(savedInstanceState);
        	setToolbarTitle(R.string.Gallery118972_activity_title);

        	// Saved state wins over the default, and a bundle without the key gives true.
        	// onRestoreInstanceState reads the same key again with the same fallback.
        	captionsVisible = (savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsDefault);
		
		// Created before the adapter, because getItem hands this loader to every fragment it
		// builds.
		imageLoader = ImageLoader.create(this);

		// The receiver fires on any wallpaper change, but it shows a toast only while
		// wallpaperPending is set. It is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);
		
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = (PhotoViewPager)findViewById(R.id.pager);

		// Converts 16 dp to pixels for the current screen density; for example, a density of 2.0
		// gives a 32 px gap between pages.
		final int pageMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);
		
		// The pager starts on page 0 unless "index_position" is read from the extras, which is
		// only attempted when hasIndexExtra is true.
		int indexPosition = -1;
		if (hasIndexExtra) {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				indexPosition = extras.getInt("index_position", -1);
			}
		}
		if (indexPosition != -1) {
			// Passing false jumps straight to the page without the scroll animation.
			pager.setCurrentItem(indexPosition, false);
		}	
		// The same ad slot is loaded again from onDelayedAdLoad.
		AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdSettings.AdPosition.UP);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdSettings.AdPosition.UP);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery118972_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

        @Override
        protected boolean getHandleCustomWindowColor() {
                return false;
        }


	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}
	
	/**
	 * Swaps each unpinned detail style for its pinned counterpart; any other style returned by the
	 * superclass passes through unchanged.
	 */
	@Override
	protected int getDetailOverridesResId() {
		int overrides = super.getDetailOverridesResId();

		if (overrides == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			overrides = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (overrides == R.style.DetailOverrides_UnpinnedNoImage) {
			overrides = R.style.DetailOverrides_PinnedNoImage;
		}

		return overrides;
	}

	@Override
	protected boolean isParentReachable() {
		return (activityHelper.isParentReachable(Gallery118972.this, "material"));
	}

	@Override
	public String[] getParentClassNamesArray() {
		return (getResources().getStringArray(R.array.activity_000_classes));
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
    	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
    }	

	@Override
    	protected void onResume() {
        	super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			// The captions and wallpaper items come from the inflated menu and are removed when
			// their feature is off. The share item is not in that menu and is added only when
			// sharing is allowed.
			if (captionsDefault == false) {
				menu.removeItem(R.id.captions);
			}
			if (wallpaperAllowed == false) {
				menu.removeItem(R.id.set_as_wallpaper);
			}	
		}
		if (shareAllowed == true) {
			MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (shareItem != null) {
					shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					shareItem.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.captions: {
				// Only the current page animates the change, and other pages switch instantly.
				// Pages with no live fragment pick up the flag later, because getItem reads
				// captionsVisible when it builds a fragment.
				captionsVisible = !captionsVisible;
				int selected = pager.getCurrentItem();
				applyCaptionState(selected, captionsVisible, true);
				for (int page = 0; page < pagerAdapter.getCount(); page++) {
					Fragment fragment = null;
					// destroyItem clears references but never removes them from the map, so
					// ref.get() can return null here.
					WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(page);
					if (ref != null) {
						fragment = ref.get();
					}
					PhotoViewerFragment f = (PhotoViewerFragment)fragment;
					if (page != selected && f != null) {
						f.setCaptionsVisible(captionsVisible, false);
					}	
				}
				return(true);
			}
			case R.id.set_as_wallpaper: {
				// Setting a wallpaper always goes through the permission check. setAsWallpaper
				// runs at once if the permission is held, or later from
				// onRequestPermissionsResult.
				ensureStoragePermission();
				return(true);
			}
			case R.id.share: {
				int selected = pager.getCurrentItem();
				startActivity(createShareIntent(selected));
				return(true);
			}
			default:
            			return super.onOptionsItemSelected(item);
		}
	}

	@Override
    	public void onSaveInstanceState(Bundle savedInstanceState) {
        	super.onSaveInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			savedInstanceState.putBoolean("CaptionState", captionsVisible);
		}
    	}

	@Override
	public void onCreateContextMenu(ContextMenu menu,
			View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperAllowed == true) {
			// The actions are told apart by group id, 1 for wallpaper and 3 for share, because
			// every item id is 0. onContextItemSelected switches on the group.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareAllowed == true) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int selected = pager.getCurrentItem();
		if (selected == -1) {
			return super.onContextItemSelected(item);
		}	
		switch (item.getGroupId()) {
			case 1: {
				if (wallpaperAllowed == true) {
					ensureStoragePermission();
					return(true);
				}
				return(true);
			}
            		// Group 2 is consumed without any action.
            		case 2: {
                		return (true);
            		}
            		case 3: {
				if (shareAllowed == true) {
					Intent shareIntent = createShareIntent(selected);
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				return (true);
			}
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
		// Code 2 is the value ensureStoragePermission requests with, and any other code is passed
		// to the superclass. Only the first result is checked because a single permission is
		// requested, and a denial does nothing.
		if (permsRequestCode != 2) {
			super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
			return;
		}
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			setAsWallpaper(pager.getCurrentItem());
		}
	}

	/**
	 * Set to 2 before each request, so the dialog callback, the direct request and
	 * onRequestPermissionsResult all use the same code.
	 */
	private int permissionRequestCode;

	private void ensureStoragePermission(){
		permissionRequestCode = 2;
		if (ContextCompat.checkSelfPermission (this, permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// When the system reports that a rationale should be shown, a dialog explains the need
			// first, and its OK button triggers the request.
			if (ActivityCompat.shouldShowRequestPermissionRationale (this, permission.WRITE_EXTERNAL_STORAGE)) {
				new android.support.v7.app.AlertDialog.Builder (this).setMessage(getString(R.string.file_save_permission_request)).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							ActivityCompat.requestPermissions(Gallery118972.this, new String[]{permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
       						}
     					}
    				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
      					@Override
      						public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
	 						ActivityCompat.requestPermissions(Gallery118972.this, new String[]{permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
       						}
     					}
    				}).create().show();
			} else {
				ActivityCompat.requestPermissions(this, new String[]{permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
			}
		} else {
			// With the permission already held, the current page is set as wallpaper right away.
			setAsWallpaper(pager.getCurrentItem());
		}
	}

	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	
	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
        	public void onReceive(Context context, Intent intent)
	        {
			// The flag is raised only just before WallpaperManager.setStream, so wallpaper changes
			// from elsewhere show no toast. It is cleared after the first toast.
			if (wallpaperPending == true) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
		
	}

	// The following methods are invoked from the implements ViewPager.OnPageChangeListener
	// interface
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int toLeft, float positionOffset, int positionOffsetPixels) {		
		// During a drag the page at the left edge and the next one can both be visible, so both
		// are updated. Dragging between pages 3 and 4 gives toLeft 3 and updates pages 3 and 4. On
		// the last page, toLeft + 1 equals the count and is ignored by applyCaptionState.
		applyCaptionState(toLeft, captionsVisible, false);
		applyCaptionState(toLeft + 1, captionsVisible, false);
	}

	@Override
	public void onPageSelected(int position) {
		pager.selectionListener = null;
		applyCaptionState(position, captionsVisible, false);
	}

	private void applyCaptionState(int page,
			boolean expanded,
			boolean animated) {
		// Out-of-range pages are ignored. instantiateItem returns the existing fragment for the
		// page or creates one through getItem, and records a weak reference to it either way.
		if (page >= 0 && page < pagerAdapter.getCount()) { 
 			PhotoViewerFragment f = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager,page); 
 			if (f != null) { 
 				f.setCaptionsVisible(expanded, animated); 
 			} 
 		} 
	}	

	/**
	 * Returns null when sharing is off or the position has no file. Otherwise it wraps an
	 * image/jpeg ACTION_SEND carrying a content URI built from the asset path in a chooser titled
	 * with share_using.
	 */
	private Intent createShareIntent(int position) {
		if (shareAllowed == false) {
			return(null);
		}
		Intent retVal = null;
		if (shareAllowed) {
			retVal = new Intent(Intent.ACTION_SEND);
			retVal.setType("image/jpeg");
			String filename = getPhotoPath(position);
			if (filename != "") {
				retVal.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev620048.app720850.provider.FileAssetProvider/" + filename));
			} else {
				retVal = null;
			}
		}
		if (retVal != null) {
			retVal = Intent.createChooser(retVal, getString(R.string.share_using));
		}
		return (retVal);
	}

	private String getPhotoPath(int position) {
		// Position 0 with the entry "a.jpg" yields
		// "Gallery118972/gallery_720850_620048_118972/a.jpg". Positions out of range and empty
		// entries yield "".
		String[] photoFiles = getResources().getStringArray(R.array.Gallery118972_photo_files);
		if (position >= 0 && position < photoFiles.length &&
			!"".equals(photoFiles[position])) {
			return("Gallery118972" + "/" + "gallery_720850_620048_118972" + "/" + photoFiles[position]);
		} else return(""); 
	}
	
	private Uri copyImageToPictures(int photoNumber, boolean isWallpaper) {
		Uri dst = null;
		File dstFile = null;
		String path = getPhotoPath(photoNumber);
		if (path != "") {
			Uri assetUri = Uri.parse(path);
			if (assetUri != null) {
				String name = assetUri.getLastPathSegment();
				// The extension keeps its dot, so "sunset.png" gives ".png", and a name with no
				// dot gives "".
				String ext = name.lastIndexOf(".") != -1 ? name.substring(name.lastIndexOf(".")) : "";
				// A wallpaper copy keeps the extension but takes the base name "wallpaper", so
				// "sunset.png" becomes wallpaper.png, or wallpaper1.png if that name is taken.
				if (isWallpaper == true) {
					if (name == null || "".equals(name)) {
						name = "wallpaper";
						ext = ".jpg";
					} else {
						ext = name.lastIndexOf(".") != -1 ? name.substring(name.lastIndexOf(".")) : "";
						name = "wallpaper";
					}
				} else {
					if (name == null || "".equals(name)) {
						name = "image";
						ext = ".jpg";
					}
				}	
				File parent;
				// Environment.getExternalStoragePublicDirectory exists only from API 8, so older
				// devices build the Pictures path by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                			parent = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Bubble");
            			} else {
                			parent = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Bubble");
            			}
				// Create the directory if it does not exist yet.
				if (!parent.exists()) {
					parent.mkdirs();
				}
				String dstPath = parent.getAbsolutePath();
				if (dstPath != null) {
					dstPath = uniqueFileUri(dstPath, name, ext);
				}
				if (dstPath != null) {
					dst = Uri.parse(dstPath);
					if (dst != null) {
						dstFile = new File(dst.getPath());
					}
				}
				if (dstFile != null) {
					try {
						AssetFileDescriptor afd = getResources().getAssets().openFd(path);
						copyAssetToFile(afd, dstFile);
						// Asks the media scanner to index the new file, so gallery apps and the
						// MediaStore query in setAsWallpaper can find it.
						Intent broadcastIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,dst);
						sendBroadcast(broadcastIntent);
					} catch (IOException ioe) {
						ioe.printStackTrace();
						// A partial copy is removed, so setAsWallpaper finds no file to offer.
						dstFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		return(dst);
	}

	private static String uniqueFileUri(
			final String dir, 
			final String name,
			final String ext) {
		int index = 0;
		String filename = name + ext;
		File file = new File(dir, filename);
		while (file.exists()) {
			index++;
			filename = name + index + ext;
			file = new File(dir, filename);
		}	
		return "file://" + dir + File.separator + filename;
	}	
	private static void copyAssetToFile(
			AssetFileDescriptor afd,
			File dst) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			// Copies in 8 KB chunks until read returns -1, and writes only the bytes each read
			// actually returned.
			final int bufferSize = 1024 * 8;
			byte[] buffer = new byte[bufferSize];
			in = new BufferedInputStream(afd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dst));
			for (int size = in.read(buffer); size != -1; size = in.read(buffer)) {
				out.write(buffer, 0, size);
			}
		} catch (IOException ioe) {
			ioe.printStackTrace(); 
			throw ioe;
      		} finally {
        		try {
        			if (in != null) {
          			in.close();
          		}
          		if (out != null) {
          			out.close();
          		}
        		} catch (IOException ioe) {
          			ioe.printStackTrace();
				throw ioe;
        		}
      		} 
	}

	/**
	 * Two paths set the wallpaper. On API 9 and later, or when WallpaperSupport.hasSetAsSupport()
	 * is true, the photo is copied to Pictures, matched in MediaStore and offered through an
	 * ACTION_ATTACH_DATA chooser so the user picks the handling app. The block below sets the
	 * asset stream directly through WallpaperManager; it runs when that branch is skipped, or when
	 * no activity handles the chooser and WallpaperSupport has no fallback.
	 */
	private void setAsWallpaper(int position) {
		// Nothing happens when wallpapers are disabled, which also covers callers that skip the
		// menu checks.
		if (wallpaperAllowed == false) return;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ||
			WallpaperSupport.hasSetAsSupport()) {
			if (wallpaperAllowed == false) {
				return;
			}
			String filename = getPhotoPath(position);
			if (filename == "") {
				return;			
			}	
			// The copy is named "wallpaper" because wallpaperAllowed is true at this point.
			Uri uri = copyImageToPictures(position, wallpaperAllowed);
			File file = new File(uri.getPath());
			// Get the absolute path
			String path = file.getAbsolutePath();
			// Query the media DB
			uri = null;
			// Looks up the copied file in MediaStore by its absolute path in the DATA column.
			Cursor cursor = getContentResolver()
					.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
					new String[] { MediaStore.Images.ImageColumns._ID }, 
					MediaStore.Images.ImageColumns.DATA + "=? ",
					new String[] { path }, null);
			// Build the media URI from the ID found, or insert the file into the media store
			if (cursor != null && cursor.moveToFirst()) {
				int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
				uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
			} else if (file.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.ImageColumns.DATA, path);
				uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
			if (cursor != null) cursor.close();
			if (uri != null) {
				// Use the ACTION_ATTACH_DATA intent to let the user pick how to set the image
				Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
				intent.setDataAndType(uri, "image/*");
				intent.putExtra("mimeType", "image/*");
				// Grants the receiving app access to the media URI, so it can open the image it is
				// handed.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
				// NEW_TASK lets the chosen app start in its own task.
				chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivityTitleForAnalytics();
				try {
					startActivity(chooser);
					return;
				} catch (ActivityNotFoundException e) {						
					// When no activity handles the chooser, the wallpaper picker opens if
					// WallpaperSupport offers one. Otherwise control falls through to the direct
					// WallpaperManager path below.
					if (WallpaperSupport.hasWallpaperPicker()) {
						WallpaperSupport.openWallpaperPicker(this);
						return;
					}
				}	
			} else {
				// Without a media URI the method ends here and does not try the direct path.
				return;
			}
		}
		try {
			String filename = getPhotoPath(position);
			if (filename != "") {
				// Raised before setStream, so the receiver can toast on the resulting broadcast.
				// It is reset if opening or streaming the asset fails.
				wallpaperPending = true;
				InputStream is = getResources().getAssets().open(filename);
				try {
					WallpaperManager.getInstance(this).setStream(is);
				} finally {
					// Closes the asset stream even when setStream throws.
					is.close();
				}
				getActivityTitleForAnalytics();
			}
		} catch (IOException ioe) {
			wallpaperPending = false;
			Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		} catch (NullPointerException npe) { }
	}
	
	/**
	 * The feature flags all start false, and captionsVisible takes captionsDefault because that
	 * field is declared just above it.
	 */
	private boolean wallpaperPending = false;
	private boolean wallpaperAllowed = false;
	private boolean shareAllowed = false;
	private boolean captionsDefault = false;
	private boolean captionsVisible = captionsDefault;
	/**
	 * Static, so one helper is shared by every instance of this activity.
	 */
	private static ActivityHelper activityHelper = new ActivityHelper();
        private ImageLoader imageLoader = null;

	/**
	 * FragmentStatePagerAdapter destroys off-screen fragments and keeps their saved state.
	 * fragmentRefs lets the activity reach whichever fragments are still alive by position.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Weak references keep destroyed fragments collectable. Entries are cleared or replaced
		 * but never removed.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public Fragment getItem(int index) {
			Fragment retVal = null;
			Resources res = getResources();
			if (res != null) {
				// The three arrays are parallel by index, so index must be within all three of
				// them.
				String imageFiles[] = res.getStringArray(R.array.Gallery118972_photo_files);
				String titles[] = res.getStringArray(R.array.Gallery118972_photo_titles);
				String captions[] = res.getStringArray(R.array.Gallery118972_photo_captions);
				if (imageFiles != null && titles != null && captions != null) {
					// The current captionsVisible value becomes the new fragment's starting
					// caption state.
					retVal = PhotoViewerFragment.newInstance("Gallery118972" + "/" + "gallery_720850_620048_118972" + "/" +imageFiles[index],
						titles[index],captions[index],captionsVisible, imageLoader);
			} 
			}
			return (retVal);
		}

		@Override
		public void destroyItem(ViewGroup container,
			int position,
			Object object) {
			super.destroyItem(container, position, object);
			// Remove the stored reference to the destroyed Fragment
			WeakReference<Fragment> ref = fragmentRefs.get(position);
			if (ref != null) {
				ref.clear();
			}	
		}
		
		@Override
		public int getCount() {
			// Re-read from resources on every call. It counts every file entry, including empty
			// ones, which getPhotoPath treats as having no file.
			return getResources().getStringArray(R.array.Gallery118972_photo_files).length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass returns the fragment already attached for this position, or builds
			// one through getItem.
			Object retVal = super.instantiateItem(container, position);
			if (retVal != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment)retVal;
				WeakReference<Fragment> ref = fragmentRefs.get(position);
				if (ref != null) {
					ref.clear();
				}
				// Any older reference for the position is cleared before the new one replaces it.
				fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
			}
			return retVal;
		}
	}

}
