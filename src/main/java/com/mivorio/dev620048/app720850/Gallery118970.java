/*
 * Shows the bundled asset photos listed in three parallel string-array resources in a swipeable
 * pager, one PhotoViewerFragment per page, with caption toggling, sharing through a content URI
 * and setting a photo as wallpaper. Captions start from captionState, which is saved and restored
 * under "CaptionState" and pushed to live pages through the adapter's weak fragment cache and
 * updatePageState. The wallpaper path runs saveWithPermission, then onRequestPermissionsResult if
 * storage access is missing, then setAsWallpaper, which uses exportPhotoUri to copy the asset to
 * shared storage and register it with MediaStore before offering an "attach data" chooser. When it
 * falls back to WallpaperManager directly, the wallpaperPending flag lets the change receiver
 * registered in onCreate show a success toast; onDestroy unregisters that receiver.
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

public class Gallery118970 extends MivorioActivity implements ViewPager.OnPageChangeListener {

    PhotoViewPager viewPager;
    PhotoPagerAdapter pagerAdapter;
    int selectedIndex = -1;

    /**
     * When true, onCreate opens on the page given by the "index_position" intent extra; it starts
     * false.
     */
    private boolean hasStartIndex = false;

    /**
     * Gate the wallpaper actions, the share actions and the captions menu item respectively; each
     * starts false and is only read here.
     */
    private boolean wallpaperEnabled = false;
    private boolean shareEnabled = false;
    private boolean defaultCaptionState = false;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set just before a direct WallpaperManager write and cleared by the receiver or on failure,
     * so only changes started here produce the success toast.
     */
    private boolean wallpaperPending = false;

    private boolean captionState = defaultCaptionState;

    /**
     * Created in onCreate before the adapter is attached, because every fragment built in getItem
     * receives it.
     */
    private ImageLoader imageLoader = null;

    /**
     * Swaps each unpinned detail style for its pinned counterpart, with or without a background
     * image; any other style id passes through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int baseId = super.getDetailOverridesResId();
        if (baseId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (baseId == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }

        return baseId;
    }


    /**
     * Listens for system wallpaper changes and toasts once per pending write, clearing the flag so
     * later changes made elsewhere stay silent.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {

            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Builds one fragment per photo and keeps a weak reference per position, so the caption toggle
     * can reach live pages without keeping destroyed fragments in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Entries are never removed, only cleared, so a lookup can give a reference whose target
         * is gone; readers must null-check ref.get().
         */
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<>();

        public  PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            // Reads the resource array on every call, so the page count always equals the number
            // of photo file names.
            return getResources().getStringArray(R.array.Gallery118970_photo_files).length;
        }

        @Override
        public final Fragment getItem(int i)  {

            Resources res = getResources();
            if (res != null) {
                String[] photoFiles = res.getStringArray(R.array.Gallery118970_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery118970_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery118970_photo_captions);

                if ((photoFiles != null) && (photoTitles != null) && (photoCaptions != null)) {
                    // The asset folder prefix here must match getPhotoPath, which the share and
                    // wallpaper paths use for the same photo.
                    return PhotoViewerFragment.newInstance("Gallery118970/gallery_720850_620048_118970/" + photoFiles[i], photoTitles[i], photoCaptions[i], captionState, imageLoader);
                }

            }

            return null;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clears the reference but keeps the map entry; instantiateItem replaces it if the
            // page returns.
            WeakReference<Fragment> ref = fragmentCache.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass gives back the fragment already held for this position or makes a new
            // one via getItem; the cast assumes every page is a PhotoViewerFragment.
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                PhotoViewerFragment frag = (PhotoViewerFragment)obj;
                WeakReference<Fragment> ref = fragmentCache.get(position);
                if (ref != null) {
                  ref.clear();
                }
                ref = new WeakReference<Fragment>(frag);
                fragmentCache.put(position, ref);
            }
            return obj;
        }
    }

    private Uri exportPhotoUri(int index, boolean forWallpaper) {

            Uri uri = null;
            File file = null;
            String path = getPhotoPath(index);
            if (path != "") {
                // Parsed only to take the asset's last path segment as the source file name.
                uri = Uri.parse(path);
                if (uri != null) {
                    String fileName = uri.getLastPathSegment();
                    int extLoc = fileName.lastIndexOf(".");
                    // The extension keeps its dot and comes from the last dot, so "a.b.png" yields
                    // ".png"; a name without a dot gets an empty extension.
                    String extension = extLoc != -1 ? fileName.substring(extLoc) : "";

                    if (forWallpaper) {
                        if ((fileName != null) && (!"".equals(fileName))) {
                            extLoc = fileName.lastIndexOf(".");
                            extension = extLoc != -1 ? fileName.substring(extLoc) : "";
                            fileName = "wallpaper";
                        } else {
                            fileName = "wallpaper";
                            extension = ".jpg";
                        }

                    } else {
                        if ((fileName == null) || ("".equals(fileName))) {
                            fileName = "image";
                            extension = ".jpg";
                        }
                    }

                    File dir;
                    // Public picture directories exist from API 8; older devices build the same
                    // layout under the external storage root by hand.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                        dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Bubble");
                    } else {
                        dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Bubble");
                    }

                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    String dirPath = dir.getAbsolutePath();
                    String tempPath;

                    if (dirPath != null) {
                        // The file name is made unique only at this moment; the copy below then
                        // creates the file.
                        tempPath = makeUniqueFileUri(dirPath, fileName, extension);
                    } else {
                        tempPath = null;
                    }

                    uri = (tempPath != null) ? Uri.parse(tempPath) : null;

                    if (uri != null) {
                        file = new File(uri.getPath());
                    }

                    if (file != null) {
                        try {
                            // openFd needs the asset to be stored uncompressed in the package; a
                            // compressed one throws IOException and goes to the catch below.
                            copyAssetToFile(getResources().getAssets().openFd(path), file);

                            // Asks the media scanner to index the new file so gallery apps and
                            // MediaStore can see it.
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                            sendBroadcast(intent);

                        } catch (IOException ioEx) {
                            ioEx.printStackTrace();
                            // A partial copy is removed, so setAsWallpaper finds no file to offer.
                            file.delete();
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }

            return uri;
    }

    /**
     * Tries name+ext first, then inserts a counter before the extension until no file exists, so
     * with "wallpaper.jpg" and "wallpaper1.jpg" present it returns a URI ending in
     * "wallpaper2.jpg".
     */
    private static String makeUniqueFileUri(String dirPath, String name, String ext) {
        String filename = name + ext;
        File newFile =  new File(dirPath, filename);
        int index = 0;
        while (newFile.exists()) {
           index++;
           filename = name + index + ext;
           newFile = new File(dirPath, filename);
        }

        return "file://" + dirPath + File.separator + filename;
    }


    /**
     * Request code 2 ties a system permission reply back to the wallpaper action in
     * onRequestPermissionsResult. Only an already granted permission sets the wallpaper here;
     * otherwise the work resumes asynchronously once the user answers.
     */
    private void saveWithPermission() {

        permissionRequestCode = 2;
        if( (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            // The system asks for a rationale after an earlier denial; the dialog requests the
            // permission only when OK is pressed, and Cancel does nothing.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                final String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery118970.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };

                AlertDialog dlg = new AlertDialog.Builder(this).
                        setMessage(message).
                        setPositiveButton(android.R.string.ok, listener).
                        setNegativeButton(android.R.string.cancel, listener).
                        create();
                dlg.show();


            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
            }

        } else {
            setAsWallpaper(viewPager.getCurrentItem());
        }
    }

    /**
     * Streams the asset into the file in 8 KB chunks and rethrows any I/O error after logging it,
     * so the caller can delete the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor inDescriptor, File outFile)  throws IOException {

        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(inDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outFile));

            // Transfer bytes from in to out
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException ioEx) {
            ioEx.printStackTrace();
            throw ioEx;
        } finally {
            try {
                if (in != null) {
                   in.close();
                }
                if (out != null) {
                   out.close();
                }
            } catch (IOException ioEx) {
               ioEx.printStackTrace();
               throw ioEx;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();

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
    protected void onResume() {
        super.onResume();

    }

    /**
     * Wraps an ACTION_SEND for the photo in a chooser; returns null when sharing is off or the
     * index has no photo. The stream URI is the provider authority followed by the asset path, so
     * the provider has to serve assets by that relative path.
     */
    private Intent createShareIntent(int index) {
        Intent result;
        if (shareEnabled) {
            if (shareEnabled) {
                result = new Intent(Intent.ACTION_SEND);
                result.setType("image/jpeg");
                String path = getPhotoPath(index);
                if (path != "") {
                        result.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev620048.app720850.provider.FileAssetProvider/" + path));
                } else {
                  result = null;
                }
            }else {
                result = null;
            }

            if (result != null) {
                result = Intent.createChooser(result, getString(R.string.share_using));
            }

        } else {
            result = null;
        }

        return result;
    }

    /**
     * Returns an empty string for an index outside the file array or an empty entry, and callers
     * check for that before acting; otherwise the same prefixed asset path the adapter uses.
     */
    private String getPhotoPath(int index) {
        String result = "";
        String[] fileNames = getResources().getStringArray(R.array.Gallery118970_photo_files);
        if ((index >= 0) && (index < fileNames.length) && (!"".equals(fileNames[index]))) {
            result = "Gallery118970/gallery_720850_620048_118970/" + fileNames[index];
        }
        return result;
    }

    /**
     * Exports the photo, turns the file into a MediaStore content URI and offers it to any "set
     * as" handler. If nothing handles it, it tries the wallpaper picker, then writes the asset
     * straight to WallpaperManager. Pre-API-9 devices without "set as" support go directly to the
     * WallpaperManager write.
     */
    private void setAsWallpaper(int index) {

        if (wallpaperEnabled) {

            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (WallpaperSupport.hasSetAsSupport())) {

                if (wallpaperEnabled) {
                    String path = getPhotoPath(index);
                    if (path != "") {

                        Uri uri = exportPhotoUri(index, wallpaperEnabled);
                        File file = new File(uri.getPath());
                        String realPath = file.getAbsolutePath();
                        // Looks up an existing MediaStore row by the file's absolute path, so
                        // repeated exports of a path already indexed reuse its id instead of
                        // adding a row.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{realPath}, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                        } else if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, realPath);
                            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        } else {
                            uri = null;
                        }
                        if (cursor != null) cursor.close();

                        if (uri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // Grants the chosen app access to the content URI, which it could not
                            // otherwise open.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));

                            // Needed if the chooser is started from a non-activity context; here
                            // it also opens the handler in its own task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();

                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException notFoundException) {
                                if (WallpaperSupport.hasWallpaperPicker()) {
                                    WallpaperSupport.openWallpaperPicker(this);
                                } else {
                                    try {
                                        if (path != "") {
                                            try {
                                                // Set before writing so the change broadcast that
                                                // follows already sees it pending.
                                                wallpaperPending = true;
                                                InputStream is = getResources().getAssets().open(path);
                                                try {
                                                    // Reads the original asset, not the exported copy,
                                                    // so this fallback does not depend on external
                                                    // storage.
                                                    WallpaperManager.getInstance(this).setStream(is);
                                                } finally {
                                                    is.close();
                                                }
                                                getActivityTitleForAnalytics();

                                            } catch (IOException ioEx) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException unEx) {

                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                String path = getPhotoPath(index);
                if (path != "") {
                    try {
                        // Same direct write as the fallback above: the flag is raised before the
                        // write and lowered again if the asset cannot be read.
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(path);
                        try {
                            WallpaperManager.getInstance(this).setStream(is);
                        } finally {
                            is.close();
                        }
                        getActivityTitleForAnalytics();

                    } catch (IOException ioEx) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!defaultCaptionState) {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        //Add share menu if sharing is enabled
        if (shareEnabled) {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            int showAsAction;

            if (shareItem != null) {
                showAsAction = MenuItem.SHOW_AS_ACTION_ALWAYS;
                shareItem.setShowAsAction(showAsAction);

                if (shareItem != null) {
                    shareItem.setShowAsAction(showAsAction);
                    int iconResId = R.drawable.ic_share_black_24dp;

                    shareItem.setIcon(iconResId);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;
        int index = viewPager.getCurrentItem();
        if (index != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        saveWithPermission();
                    }
                    handled = true;
                    break;

                case 2:
                    handled = true;
                    break;

                case 3:
                    if (shareEnabled) {
                        Intent intent = createShareIntent(index);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    handled = true;
                    break;
            }
        }

        if (!handled) {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.set_as_wallpaper) {
            saveWithPermission();
            return true;
        }

        if (id == R.id.share) {
            Intent intent = createShareIntent(viewPager.getCurrentItem());
            startActivity(intent);
            return true;
        } else if (id == R.id.captions) {
            captionState = !captionState;
            int index = viewPager.getCurrentItem();
            updatePageState(index, captionState, true);
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                Fragment fragment = null;
                WeakReference<Fragment> ref = pagerAdapter.fragmentCache.get(i);
                if (ref != null) {
                    fragment = ref.get();
                }
                PhotoViewerFragment f = (PhotoViewerFragment) fragment;
                if ((i != index) && (f != null)) {
                    f.setCaptionsVisible(captionState, false);
                }
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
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
    public String[] getParentClassNamesArray() {

        // Parent activity classes are listed in a string-array resource, not hard-coded.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        return activityHelper.isParentReachable(this, "material");
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        int groupId;
        int orderId;
        int menuItemTitle;

        if (wallpaperEnabled) {
            groupId = 1;
            orderId = 0;
            menuItemTitle = R.string.photo_context_menu_wallpaper;

            menu.add(groupId, orderId, orderId, menuItemTitle);
        }

        if (shareEnabled) {
            groupId = 3;
            orderId = 0;
            menuItemTitle = R.string.photo_context_menu_share;

            menu.add(groupId, orderId, orderId, menuItemTitle);
        }
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    @Override
    public final void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) {
        updatePageState(i, captionState, false);
        updatePageState(i + 1, captionState, false);
    }

    @Override
    public final void onPageSelected(int i) {
        viewPager.selectionListener = null;
        updatePageState(i, captionState, false);
    }

    /**
     * Gets the page's fragment through instantiateItem, which returns the existing one when
     * present and refreshes the weak cache; indexes outside 0..count-1 do nothing.
     */
    private void updatePageState(int i, boolean captionState, boolean animateCaptionState)
    {
        if ((i >= 0) && (i < pagerAdapter.getCount())) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, i);
            if (fragment != null) {
                fragment.setCaptionsVisible(captionState, animateCaptionState);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery118970_activity_title);

        // A restored state without the key defaults to shown captions, while a fresh start uses
        // defaultCaptionState.
        captionState = (savedInstanceState != null) ? savedInstanceState.getBoolean("CaptionState", true) : defaultCaptionState;

        imageLoader = ImageLoader.create(this);

        // Paired with unregisterReceiver in onDestroy; registering anywhere else would break that
        // pairing.
        registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = (PhotoViewPager)findViewById(R.id.pager);

        // Converts 16 dp to pixels for the current screen, e.g. 32 px at density 2.0.
        int pageMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());

        viewPager.setPageMargin(pageMargin);
        // Attaching the adapter lets the pager start building fragments, so imageLoader and
        // captionState must already be set above.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        if (hasStartIndex) {
            int index = -1;
            Bundle bundle = getIntent().getExtras();

            if (bundle != null) {
                index = bundle.getInt("index_position", -1);
            }

            if (index != -1) {
                // Jumps without animation so the pager opens on the requested photo rather than
                // scrolling to it.
                viewPager.setCurrentItem(index, false);
            }
        }

        LinearLayout adLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout,AdSettings.AdPosition.UP);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout,AdSettings.AdPosition.UP);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
             captionState = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        if (outState != null) {
           // This key must match the one read in onCreate and onRestoreInstanceState.
           outState.putBoolean("CaptionState",captionState);
        }
    }

    /**
     * Assigned 2 in saveWithPermission, the same value matched in onRequestPermissionsResult.
     */
    private int permissionRequestCode;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 2:
                // An empty result array means the request was cancelled, so nothing happens; on
                // grant, the page current when the reply arrives is used, which may differ from
                // the one at request time.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(viewPager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void setContentView() {
        // onCreate casts R.id.pager to PhotoViewPager and R.id.contentAdLayout to LinearLayout, so
        // this layout has to provide both views with those types.
        setContentView(R.layout.photo_main);
    }

    /**
     * Static, so every instance of this activity uses one helper for the parent-reachability
     * check.
     */
    private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();
}
