/*
 * Shows a set of photos stored as app assets in a swipeable pager, one fragment per photo, using
 * parallel string-array resources for file names, titles and captions. PhotoPagerAdapter creates
 * each PhotoViewerFragment and keeps weak references to the live ones, so that caption toggles and
 * page scrolls can push the current caption state to them. Setting a wallpaper starts with a
 * storage permission check. It then either streams the asset into WallpaperManager, or copies it
 * into the public Pictures folder, registers it with MediaStore and offers a Set As chooser. A
 * receiver for wallpaper-changed broadcasts confirms changes started here, and caption visibility
 * is carried across recreation in the saved instance state.
 */
package com.mivorio.dev620048.app720850;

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
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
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
 * The activity is its own page-change listener, so pager scrolling and selection both end in
 * refreshFragmentAt.
 */
public class Gallery118971 extends MivorioActivity implements ViewPager.OnPageChangeListener {
	
	/**
	 * Static and shared by every instance; only isParentReachable uses it.
	 */
	private static MivorioActivity.ActivityHelper reachabilityChecker = new MivorioActivity.ActivityHelper();
	
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager viewPager;
	
	int lastIndex = -1;
    /**
     * When true, onCreate opens the pager at the page given by the "index_position" intent extra
     * instead of the first page.
     */
    private boolean hasIndexPosition = false;
    
    /**
     * These flags gate the three features. The menu builders add or remove the matching items, and
     * the action methods check the flags again before acting.
     */
    private boolean wallpaperEnabled = false;
    private boolean shareEnabled = false;
    private boolean captionsEnabled = false;
    
    /**
     * Assigned in checkStoragePermission and compared against the literal 2 in
     * onRequestPermissionsResult.
     */
    private int storagePermissionRequestCode;
    /**
     * Final so the same instance is passed to registerReceiver in onCreate and to
     * unregisterReceiver in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    
    /**
     * Set just before a direct WallpaperManager.setStream call and cleared on failure or by the
     * receiver, so only a change started here produces the success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * The copy of captionsEnabled made at construction is replaced in onCreate and
     * onRestoreInstanceState from the "CaptionState" key when saved state exists.
     */
    private boolean captionsVisible = captionsEnabled;
	
	/**
	 * Created in onCreate and handed to every fragment built in getItem.
	 */
	private ImageLoader imageLoader = null;
	
	/**
	 * Builds pages from the resource arrays and records which fragment currently backs each
	 * position.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		
		/**
		 * Keyed by page position. Entries are cleared but never removed, so a key can map to an
		 * emptied reference and readers must null-check get().
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
		
		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			
			// Clearing here means a later caption toggle skips this destroyed fragment, although
			// its key stays in the map.
			WeakReference<Fragment> ref = fragmentRefs.get(position);
			if (ref != null) ref.clear();
		}
		
		@Override
		public final int getCount() {
			// The page count follows the files array only; getItem indexes titles and captions
			// with the same position, so those arrays need at least as many entries.
			String[] fileArray = getResources().getStringArray(R.array.Gallery118971_photo_files);
			return fileArray.length;
		}

		@Override
		public final Fragment getItem(int position) {
			Resources res = getResources();
			if (res != null) {
				String[] fileArray = res.getStringArray(R.array.Gallery118971_photo_files);
				String[] titleArray = res.getStringArray(R.array.Gallery118971_photo_titles);
				String[] captionArray = res.getStringArray(R.array.Gallery118971_photo_captions);
				if (fileArray != null && titleArray != null && captionArray != null) {
					// For a file entry "a.jpg" this gives
					// "Gallery118971/gallery_720850_620048_118971/a.jpg" with a "/" separator, the
					// same path getPhotoAssetPath builds.
					String imageFile = "Gallery118971" + File.separator + "gallery_720850_620048_118971" + File.separator + fileArray[position];
					// Passing captionsVisible here makes pages created after a toggle start in the
					// current caption state.
					return PhotoViewerFragment.newInstance(imageFile, titleArray[position], captionArray[position], captionsVisible, imageLoader);
				}
			}
			
			return null;
		}
		
		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// FragmentStatePagerAdapter returns the fragment it already holds for this position
			// when there is one, and otherwise builds one through getItem. This lets
			// refreshFragmentAt call it repeatedly to reach a page.
			Object obj = super.instantiateItem(container, position);
			if (obj != null) {
				PhotoViewerFragment ref = (PhotoViewerFragment)obj;
				// Any older reference for this position is emptied before the newest fragment
				// replaces it.
				WeakReference<Fragment> weakRef = fragmentRefs.get(position);
				if (weakRef != null) weakRef.clear();
				fragmentRefs.put(position, new WeakReference<Fragment>(ref));
			}
			return obj;
		}
	}
			
	@Override
	public void onPageScrollStateChanged(int state) {
		// Do nothing
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While dragging, the page at position and the one to its right can both be on screen, so
        // both get the current state without animation. For the last page, position + 1 equals the
        // count and refreshFragmentAt ignores it.
        refreshFragmentAt(position, captionsVisible, false);
        refreshFragmentAt(position + 1, captionsVisible, false);
    }

	@Override
	public void onPageSelected(int position) {
    	// Clears the pager's selectionListener as soon as any page is selected.
    	this.viewPager.selectionListener = null;
    	// Refresh the newly selected fragment
    	refreshFragmentAt(position, captionsVisible, false); 
	}
	
    /**
     * Ends in setAsWallpaper for the current page at once when write access is already granted.
     * Otherwise it requests the permission, first explaining why when Android asks for a
     * rationale, and onRequestPermissionsResult continues the flow.
     */
    private void checkStoragePermission() {
		// Request code 2 is also hard-coded in onRequestPermissionsResult. Both must match.
		storagePermissionRequestCode = 2;
		
		// Check to see if the Storage Permission is available or is required
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {            
            // Permission has not been granted and must be requested
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
	    	    	// Only the positive button requests the permission; Cancel closes the dialog
	    	    	// and no wallpaper is set.
	    	    	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
	    	    		public final void onClick(DialogInterface dialog, int which) {
	    	    			switch(which) {
	    	    			case DialogInterface.BUTTON_POSITIVE:
	                            // Allows the user to choose whether to allow the application to use the device's storage           
	    	    				ActivityCompat.requestPermissions(Gallery118971.this, 
	                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequestCode);            			
	    	    				break;
	    	    			default:
	    	    				break;
	    	    			}
	    	    			
	    	    		}
	    	    	};
	    	    	
                    //Create and show a simple dialog that explains the permission is required
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                    builder.setMessage(this.getString(R.string.file_save_permission_request))
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .create()
                        .show();
		        } else {     
		        	// Storage Permission has not been granted and the user has not been asked for permission, so ask now
	                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequestCode);
		        }
        } else {
        	// Permission is available
        	setAsWallpaper(viewPager.getCurrentItem());
        }
    }
    
    /**
     * Positions outside 0..count-1 are skipped; with 5 pages, position 5 from onPageScrolled does
     * nothing.
     */
    private void refreshFragmentAt(int position, boolean captionsVisible, boolean animate) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, position);
            if (fragment != null) {
                fragment.setCaptionsVisible(captionsVisible, animate);
            }
        }
    }
    
    /**
     * Copies in 8 KB chunks. An IOException is printed and rethrown to the caller, and both
     * streams are closed in the finally block; closing the buffered output stream flushes the last
     * partial chunk to disk.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFile, File targetFile) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(assetFile.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(targetFile));

            int bytesRead = 0;
            while ((bytesRead = input.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
    
    private static String uniqueFileUri(String path, String fileName, String fileExt) {
    	String name = fileName + fileExt;
    	File file = new File(path, name);
		int attempts = 0;
		while (file.exists()) {
			attempts++;
			name = fileName + attempts + fileExt;
			file = new File(path, name);
		}
		return "file://" + path + File.separator + name;
    }
	
    /**
     * Returns null when sharing is off or the position has no asset. Otherwise it returns a
     * chooser around an ACTION_SEND whose stream is a content URI ending in the asset path, under
     * the FileAssetProvider authority.
     */
    private Intent createShareIntent(int position) {
		Intent shareIntent = null;
		if (shareEnabled) {
			shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");
			String asset = getPhotoAssetPath(position);
			if (asset != "") {
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev620048.app720850.provider.FileAssetProvider/" + asset));
			} else {
				shareIntent = null;
			}
		}
		
		if (shareIntent != null) {
			shareIntent = Intent.createChooser(shareIntent, this.getString(R.string.share_using));
		}
		
		return shareIntent;
    }
    
    /**
     * Returns "" for a position outside the array or an empty file entry, and callers test for ""
     * before using the result.
     */
    private String getPhotoAssetPath(int position) {
		String[] fileArray = getResources().getStringArray(R.array.Gallery118971_photo_files);
		if ((position >= 0) && (position < fileArray.length) && !"".equals(fileArray[position])) {
			return "Gallery118971" + File.separator + "gallery_720850_620048_118971" + File.separator + fileArray[position];
		}
		return "";
	}
    
    /**
     * On releases before Gingerbread without Set As support, the asset stream goes straight to
     * WallpaperManager. Otherwise the photo is copied to Pictures and offered through an
     * ACTION_ATTACH_DATA chooser, falling back to the wallpaper picker or a direct stream when no
     * activity handles the chooser.
     */
    private void setAsWallpaper(int position) {
		if (wallpaperEnabled) {
	        
	        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.hasSetAsSupport()) {
			    // Set the wallpaper directly from the asset stream
			    String asset = getPhotoAssetPath(position);
			    if (asset != "") {
			        try {
			        	// Set before setStream so the wallpaper-changed broadcast that follows
			        	// finds it true and shows the success toast.
			        	wallpaperPending = true;

			        	InputStream input = getResources().getAssets().open(asset);
			        	try {
			        		WallpaperManager.getInstance(Gallery118971.this).setStream(input);
			        	} finally {
			        		input.close();
			        	}
			        	
			        	getActivityTitleForAnalytics();
			        } catch (IOException ioex) {
			        	wallpaperPending = false;
			        	Toast.makeText(Gallery118971.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			        }
			    }
			    
		    } else {
			    
		    	if (wallpaperEnabled) {
		    		
		    		String asset = getPhotoAssetPath(position);
				    if (asset != "") {
				    	
				        // If the copy failed, the file has been deleted, so neither the query nor
				        // the insert below yields a URI and no chooser is shown.
				        Uri fileUri = copyPhotoToPictures(position, wallpaperEnabled);
		    			
				        File imageFile = new File(fileUri.getPath());
				        
				        // Find the Media URI associated with the image file
				        String path = imageFile.getAbsolutePath();
				        // The scan broadcast sent by copyPhotoToPictures is asynchronous, so the
				        // MediaStore row may not exist yet; the insert branch below registers the
				        // path directly in that case.
				        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { path }, null);
						Uri uri = null;
				        if (cursor != null && cursor.moveToFirst()){
				            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
				            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
				        }
				        else if (imageFile.exists()){
				            ContentValues values = new ContentValues();
				            values.put(MediaStore.Images.Media.DATA, path);
				            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				        }
				        if (cursor != null) cursor.close();
				        
				        if(uri != null) {
			    		
				        	// Create the Set As intent
				        	Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
				        	// The data URI is the MediaStore content URI, not the file URI, and
				        	// the "mimeType" extra repeats the type for receivers that read it
				        	// there.
				        	intent.setDataAndType(uri, "image/*");
				        	intent.putExtra("mimeType", "image/*");
				        	intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				        	
				        	Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
							// Starts the chooser in a new task.
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							
				        	getActivityTitleForAnalytics();
			        		try {
			        			startActivity(chooser);
							} catch (ActivityNotFoundException anfe) {
								// Used only when no activity accepts the chooser intent.
								if (WallpaperSupport.hasWallpaperPicker()) {
									WallpaperSupport.openWallpaperPicker(this);
								} else {
									try {
								    	if (asset != "") {
											try {
												wallpaperPending = true;
									        	
												InputStream input = getResources().getAssets().open(asset);
												try {
													WallpaperManager.getInstance(this).setStream(input);
												} finally {
													input.close();
												}
												
												getActivityTitleForAnalytics();
									        } catch (IOException ioex) {
									        	wallpaperPending = false;
									        	Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									        }
									    }
									} catch(java.lang.NullPointerException e) {
										// Ignore failures of the direct fallback
									}
								}
							}
				        }
				    }
		    	} 
		    }
        }
    }
    
    /**
     * Copies the asset into a "Bubble" folder under the public Pictures directory and returns its
     * file URI, or null when the position has no asset. For wallpapers the name becomes
     * "wallpaper" with the original extension, so "a.png" is saved as wallpaper.png, or
     * wallpaper1.png if that name is taken.
     */
    private Uri copyPhotoToPictures(int position, boolean isWallpaper) {
		
		Uri externalPicturePath = null;
		String asset = getPhotoAssetPath(position); 
		if (asset != "") {
			Uri uri = Uri.parse(asset);
			if (uri != null) {
				String fileName = uri.getLastPathSegment();
				// The extension keeps its dot, so "photo01.jpg" gives ".jpg". A name without a dot
				// has no extension.
				String fileExt = fileName.lastIndexOf(".") != -1 ? fileName.substring(fileName.lastIndexOf(".")) : "";
				
				if (isWallpaper) {
					if (fileName != null && !"".equals(fileName)) {
						fileExt = fileName.lastIndexOf(".") != -1 ? fileName.substring(fileName.lastIndexOf(".")) : "";
						fileName = "wallpaper";
					} else {
						fileName = "wallpaper";
						fileExt = ".jpg";
					}
				} else {
					// Other copies keep the asset's file name, and only an empty name falls back
					// to "image.jpg".
					if (fileName == null || "".equals(fileName)) {
						fileName = "image";
						fileExt = ".jpg";
					}
				}
				
				// Default to Android pictures directory
				File externalPicturesDirectory;
				// Environment.getExternalStoragePublicDirectory needs API 8 (Froyo); older
				// releases build the same Pictures path by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					externalPicturesDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Bubble");
				} else {
					externalPicturesDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Bubble");
				}
				if (!externalPicturesDirectory.exists()) externalPicturesDirectory.mkdirs();
				String imageUri = externalPicturesDirectory.getAbsolutePath();
				if (imageUri != null) imageUri = uniqueFileUri(imageUri, fileName, fileExt);
				
				Uri cacheFileUri = null;
				File imageFile = null;
				if (imageUri != null) {
					cacheFileUri = Uri.parse(imageUri);
					if (cacheFileUri != null) {
						imageFile = new File(cacheFileUri.getPath());
						externalPicturePath = cacheFileUri;
					}
				}
				
				if (imageFile != null) {
					AssetFileDescriptor assetFd;
					try {
						assetFd = getResources().getAssets().openFd(asset);
						// openFd works on assets stored uncompressed in the package; a failure
						// arrives here as an IOException.
						copyAssetToFile(assetFd, imageFile);
						// Scan file to update MediaStore
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, cacheFileUri));
					} catch (IOException e) {
						e.printStackTrace();
						// A partial copy is removed, so setAsWallpaper finds no file to offer.
						imageFile.delete();
						// The same toast text is used whether the copy was for a wallpaper or not.
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		
		return externalPicturePath;
	}
	
	/**
	 * Reads and clears the activity's wallpaperPending. Any wallpaper change while the flag is set
	 * shows the toast, whatever its source.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery118971_activity_title);
	}
	
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}
	
	@Override
	protected int getDetailOverridesResId() {
		// Swaps each unpinned detail style for its pinned counterpart; any other style id is
		// returned unchanged.
		int themeId = super.getDetailOverridesResId();
		if (themeId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			themeId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (themeId == R.style.DetailOverrides_UnpinnedNoImage) {
			themeId = R.style.DetailOverrides_PinnedNoImage;
		}
		return themeId;
	}
		
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		// Class names of parent activities come from a resource array.
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected boolean isParentReachable() {
		// Delegates the check to the shared helper with the "material" key.
		return reachabilityChecker.isParentReachable(this, "material");
	}
	
	@Override
	protected boolean isDetailActivity() {
		return true;
	}
	
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// INVALID_POSITION is -1; the pager's current item is normally 0 or greater, so the switch
		// below runs.
		int position = viewPager.getCurrentItem();
		if (position != ListView.INVALID_POSITION) {
			
			// Group ids match onCreateContextMenu: 1 is wallpaper and 3 is share, while group 2 is
			// consumed with no action.
			switch (item.getGroupId()) {
		    case 1:
		    	if (wallpaperEnabled) {
		    		checkStoragePermission();
			    }
		        return true;
		    	
		    case 2:
		        return true;
		    	
		    case 3:
		    	if (shareEnabled) {
		    		Intent shareIntent = createShareIntent(position);
		    	    if (shareIntent != null) {
		    	    	startActivity(shareIntent);
		    	    }
		    	}
		        return true;
		    	
		    default:
		    	return super.onContextItemSelected(item);
			}
		}
		
		return super.onContextItemSelected(item);
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery118971_activity_title);
        
        if (savedInstanceState != null) {
        	// Defaults to true if the saved bundle lacks the key.
        	captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
        	captionsVisible = captionsEnabled;
        }
        
        // Create the image loader
        imageLoader = ImageLoader.create(this);
        
        // Register for Wallpaper Changed broadcasts
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; keeping one registration per instance
        // avoids a leaked receiver.
        registerReceiver(wallpaperReceiver, filter);
        
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        viewPager = (PhotoViewPager) findViewById(R.id.pager);
        // Converts 16dp to pixels and truncates; at density 2.0 this is 32px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        viewPager.setAdapter(pagerAdapter);
        // The listener is attached after the adapter, so the page callbacks can rely on
        // pagerAdapter and viewPager being set.
        viewPager.setOnPageChangeListener(this);
        
        if (hasIndexPosition) {
	        int index_position = -1;
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				index_position = extras.getInt("index_position", -1);
			}
			if (index_position != -1) {
				viewPager.setCurrentItem(index_position, false);
			}
        }
       
		// The same ad call is repeated in onDelayedAdLoad.
		AdLoader.loadAd(this,
				(LinearLayout) findViewById(R.id.contentAdLayout),
				AdSettings.AdPosition.UP);
    }
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		
		super.onCreateContextMenu(menu, view, menuInfo);
		
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		    
	    // The group id, not the item id, identifies the action in onContextItemSelected.
	    if (wallpaperEnabled) {
	    	menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.photo_viewer_options_menu, menu);
	    
	    if (menu != null) {
	    	// Remove unsupported features
	        if (!captionsEnabled) {
	        	menu.removeItem(R.id.captions);
	        }
	        if (!wallpaperEnabled) {
	        	menu.removeItem(R.id.set_as_wallpaper);
	        }
	    }
	    
	    if (shareEnabled) {
	    	// Share is added in code under R.id.share, which onOptionsItemSelected handles.
	    	MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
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
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		
		AdLoader.loadAd(this,
				(LinearLayout) findViewById(R.id.contentAdLayout),
				AdSettings.AdPosition.UP);
	}
	
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	unregisterReceiver(wallpaperReceiver);
    }
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        case R.id.captions:
        	// Only the current page animates the change. Other live fragments are reached
        	// through fragmentRefs, and pages created later read captionsVisible in getItem.
        	captionsVisible = !captionsVisible;
        	int currentPosition = viewPager.getCurrentItem();
        	refreshFragmentAt(currentPosition, captionsVisible, true);
            // Fragments reached only through cleared references are skipped here; they read
            // captionsVisible again when getItem rebuilds them.
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
            	PhotoViewerFragment frag = null;
        		WeakReference<Fragment> weakRef = pagerAdapter.fragmentRefs.get(i);
        		if (weakRef != null) frag = (PhotoViewerFragment)weakRef.get();
            	if (i != currentPosition && frag != null) {
            		frag.setCaptionsVisible(captionsVisible, false);
            	}
            }
        	return true;
        case R.id.set_as_wallpaper:
	        // The same permission path as the context-menu wallpaper action.
	        checkStoragePermission();
	        return true;
        case R.id.share:
        	Intent shareIntent = createShareIntent(viewPager.getCurrentItem());
        	startActivity(shareIntent);
            return true;
        default:
        	return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
    	super.onPause();
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    	// Make sure it's our storage permission request
    	if (requestCode == 2) {
    		// The write permission
    		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {                     
    			// Uses the page showing when the result arrives, which may differ from the page
    			// showing when the request was made.
    			setAsWallpaper(viewPager.getCurrentItem());
    		}
    		
    	} else {
    		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    	}
    }
    
    @Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	// Restore state members from saved instance
		if (savedInstanceState != null) {
			// Same key and default as onCreate, so both paths restore the same value.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	if (outState != null) {
    		// Written after super so the key sits beside the framework's own saved state.
    		outState.putBoolean("CaptionState", captionsVisible);
    	}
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
    protected void setContentView() {
    	// onCreate casts R.id.pager to PhotoViewPager and R.id.contentAdLayout to LinearLayout, so
    	// this layout must supply both with those types.
    	setContentView(R.layout.photo_main);
    }
}
