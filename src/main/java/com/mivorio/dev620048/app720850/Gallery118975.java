/*
 * Shows a fixed set of photos from the app's assets in a swipeable pager, one PhotoViewerFragment
 * per page. Each page is built from three parallel string arrays: file names, titles and captions.
 * The options and context menus can toggle captions, share the current photo by a content URI, or
 * set it as wallpaper. The wallpaper path runs checkStoragePermission, then
 * onRequestPermissionsResult when a request was needed, then setAsWallpaper. setAsWallpaper either
 * sets the asset directly or copies it to public storage and offers a "Set as" chooser. Caption
 * visibility lives in captionsShown, which is saved across recreation and pushed to fragments on
 * scroll, selection and toggle.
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

public class Gallery118975 extends MivorioActivity implements ViewPager.OnPageChangeListener
{
    /**
     * One helper shared by all instances; isParentReachable delegates to it.
     */
    private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    /**
     * Set to 2 by checkStoragePermission; onRequestPermissionsResult matches the literal 2, so the
     * two must stay equal.
     */
    private int permissionRequestCode;
    int currentIndex = -1;
    /**
     * Only when true does onCreate move the pager to the "index_position" extra of the launching
     * intent.
     */
    private boolean restoreIndex = false;
    /**
     * Gates the wallpaper menu entries and every branch of setAsWallpaper.
     */
    private boolean wallpaperEnabled = false;
    /**
     * Gates the share menu entries and createShareIntent, which returns null while this is false.
     */
    private boolean shareEnabled = false;
    /**
     * Sets the initial caption state when there is no saved state. When false, onCreateOptionsMenu
     * also removes the captions toggle.
     */
    private boolean captionsEnabledByDefault = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only lives while the activity
     * exists.
     */
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperReceiver();
    /**
     * Set to true just before a direct WallpaperManager.setStream call and read by
     * WallpaperReceiver to decide whether to show the success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * This initial value is overwritten in onCreate, either from saved state or from
     * captionsEnabledByDefault.
     */
    private boolean captionsShown = captionsEnabledByDefault;
    /**
     * Created in onCreate before the adapter is attached, because getItem hands it to every
     * fragment it builds.
     */
    private ImageLoader imageLoader = null;

    // Copies the photo asset into Pictures/Bubble and returns the file URI of the copy.
    private Uri copyImageToPictures(int index, boolean forWallpaper)
    {
        // An empty result means the index is out of range or its file-name entry is blank; in that
        // case nothing is copied and null is returned.
        String path = getPhotoPath(index);
        File file = null;
        if (path != "")
        {
            Uri assetUri = Uri.parse(path);
            if (assetUri != null)
            {
                String fileName = assetUri.getLastPathSegment();
                // The extension keeps its dot: "sunset.png" gives ".png", and a name with no dot
                // gives "".
                String extension = fileName.lastIndexOf(".") != -1 ? fileName.substring(fileName.lastIndexOf(".")) : "";
                // A wallpaper copy keeps the asset's extension but takes the base name
                // "wallpaper". For example, "sunset.png" becomes "wallpaper.png", or
                // "wallpaper1.png" if that file already exists.
                if (forWallpaper)
                {
                    if ((fileName != null) && (!"".equals(fileName)))
                    {
                        extension = fileName.lastIndexOf(".") != -1 ? fileName.substring(fileName.lastIndexOf(".")) : "";
                        fileName = "wallpaper";
                    }
                    else
                    {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                }
                else if ((fileName == null) || ("".equals(fileName)))
                {
                    fileName = "image";
                    extension = ".jpg";
                }
                File dir;
                // Both branches end in a "Bubble" folder under the shared Pictures directory. The
                // public-directory API is used where available, and the path is built by hand
                // otherwise.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Bubble");
                else
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Bubble");
                // Creates the folder and any missing parents on first use.
                if (!dir.exists())
                    dir.mkdirs();
                String uriString = dir.getAbsolutePath();
                if (uriString != null)
                    uriString = uniqueFileUri(uriString, fileName, extension);
                Uri fileUri;
                if (uriString != null)
                {
                    fileUri = Uri.parse(uriString);
                    if (fileUri != null)
                        file = new File(fileUri.getPath());
                }
                else
                {
                    fileUri = null;
                }
                if (file != null)
                {
                    try
                    {
                        // openFd throws IOException for an asset stored compressed in the package,
                        // and that case lands in the catch below.
                        AssetFileDescriptor descriptor = getResources().getAssets().openFd(path);
                        copyAssetToFile(descriptor, file);
                        // Asks the media scanner to index the new file so it can appear in
                        // MediaStore, where setAsWallpaper looks it up.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                        return fileUri;
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        // A partial copy is removed, so setAsWallpaper finds no file to offer.
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return fileUri;
                    }
                }
                // Reached when no target file could be built; fileUri may then be null.
                return fileUri;
            }
        }
        return null;
    }

    // Returns a "file://" URI for a name in the directory that does not exist yet, adding a counter if needed.
    private static String uniqueFileUri(String dirPath, String name, String ext)
    {
        String fileName = name + ext;
        File file = new File(dirPath, fileName);
        int index = 0;
        // Tries name+ext first, then inserts a counter: "wallpaper.jpg", then "wallpaper1.jpg",
        // "wallpaper2.jpg" and so on, until a name is free.
        while (file.exists())
        {
            index++;
            fileName = name + index + ext;
            file = new File(dirPath, fileName);
        }
        return "file://" + dirPath + File.separator + fileName;
    }

    private void checkStoragePermission()
    {
        this.permissionRequestCode = 2;
        // When the permission is already granted, the code skips the request and goes straight to
        // setAsWallpaper at the end.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            // True when the user has denied the permission before. The request is then made only
            // after they press OK in an explanation dialog.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                {
                    public final void onClick(DialogInterface dialog, int which)
                    {
                        // Any button other than positive, including Cancel, returns. Only
                        // BUTTON_POSITIVE falls out of the switch to make the request.
                        switch (which)
                        {
                        default:
                            return;
                        case DialogInterface.BUTTON_POSITIVE:
                        }
                        ActivityCompat.requestPermissions(Gallery118975.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, Gallery118975.this.permissionRequestCode);
                    }
                };
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                return;
            }
            // The outcome arrives asynchronously in onRequestPermissionsResult with this same
            // request code.
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, this.permissionRequestCode);
            return;
        }
        setAsWallpaper(this.pager.getCurrentItem());
    }

    private void updateFragmentState(int index, boolean visible, boolean animate)
    {
        // The bounds check lets callers pass neighbouring indices freely, such as position+1 on
        // the last page.
        if ((index >= 0) && (index < this.pagerAdapter.getCount()))
        {
            // Goes through PhotoPagerAdapter.instantiateItem. That returns the adapter's fragment
            // for this position, creating it if needed, and refreshes its fragmentRefs entry.
            PhotoViewerFragment fragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.pager, index);
            if (fragment != null)
                fragment.setCaptionsVisible(visible, animate);
        }
    }

    private static void copyAssetToFile(AssetFileDescriptor descriptor, File file)
            throws IOException
    {
        InputStream in = null;
        OutputStream out = null;
        try
        {
            // Copies in 8 KB chunks through buffered streams.
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(descriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));
            while (true)
            {
                // read returns -1 only at end of stream, and each count that is not -1 is written
                // out in full.
                int count = in.read(buffer);
                if (count == -1)
                    break;
                out.write(buffer, 0, count);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // Rethrown so copyImageToPictures can delete the partial file and show the failure
            // toast.
            throw e;
        }
        finally
        {
            // Closes the input before the output; a failure while closing is also rethrown to the
            // caller.
            try
            {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private Intent createShareIntent(int index)
    {
        if (this.shareEnabled)
        {
            Intent intent;
            if (this.shareEnabled)
            {
                // A single-item send typed as JPEG, whatever the actual file extension is.
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                String path = getPhotoPath(index);
                if (path != "")
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev620048.app720850.provider.FileAssetProvider" + "/" + path));
                else
                    intent = null;
            }
            else
            {
                intent = null;
            }
            // The chooser is titled with share_using. The method returns null when sharing is off
            // or the index has no photo.
            if (intent != null)
                return Intent.createChooser(intent, getString(R.string.share_using));
        }
        return null;
    }

    private String getPhotoPath(int index)
    {
        // Array positions match pager positions, so index 0 is the first page.
        String[] fileNames = getResources().getStringArray(R.array.Gallery118975_photo_files);
        // For example, index 0 with entry "a.jpg" gives
        // "Gallery118975/gallery_720850_620048_118975/a.jpg", an asset path. A blank entry or an
        // index out of range gives "".
        if ((index >= 0) && (index < fileNames.length) && (!"".equals(fileNames[index])))
            return "Gallery118975/gallery_720850_620048_118975" + "/" + fileNames[index];
        return "";
    }

    private void setAsWallpaper(int index)
    {
        if (!this.wallpaperEnabled)
            return;
        // Older platforms without chooser support set the wallpaper directly from the asset.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!WallpaperSupport.hasSetAsSupport()))
        {
            String path = getPhotoPath(index);
            if (path != "")
            {
                try
                {
                    // Raised before setStream so the ACTION_WALLPAPER_CHANGED broadcast that
                    // follows shows the success toast. The catch lowers it again on failure.
                    this.wallpaperPending = true;
                    InputStream stream = getResources().getAssets().open(path);
                    try {
                        WallpaperManager.getInstance(this).setStream(stream);
                    } finally {
                        // Closes the asset stream whether or not setStream succeeded.
                        stream.close();
                    }
                    getActivityTitleForAnalytics();
                    return;
                }
                catch (IOException e)
                {
                    this.wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
            }
            return;
        }
        if (!this.wallpaperEnabled)
            return;
        // The newer path copies the photo to shared storage and lets another app apply it through
        // a "Set as" chooser.
        String path = getPhotoPath(index);
        if (path == "")
            return;
        // wallpaperEnabled is known to be true here, so the copy is named "wallpaper" plus the
        // asset's extension.
        Uri fileUri = copyImageToPictures(index, this.wallpaperEnabled);
        File file = new File(fileUri.getPath());
        String realPath = file.getAbsolutePath();
        // Looks for an existing MediaStore image row whose DATA column equals the copy's absolute
        // path, so its id can be reused.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { realPath }, null);
        Uri uri;
        if ((cursor != null) && (cursor.moveToFirst()))
        {
            int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            // Builds the row's content URI by appending the id, for example id 42 gives
            // …/images/media/42.
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
        }
        else if (file.exists())
        {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, realPath);
            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        else
        {
            uri = null;
        }
        if (cursor != null)
            cursor.close();
        // Without a content URI no chooser is offered and the method ends silently.
        if (uri == null)
            return;
        // ATTACH_DATA is the "Set as" action. The MIME type is given both as the intent type and
        // as a "mimeType" extra.
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("mimeType", "image/*");
        // Grants the chosen app access to the MediaStore URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivityTitleForAnalytics();
        try
        {
            startActivity(chooser);
            return;
        }
        catch (ActivityNotFoundException notFoundException)
        {
            if (WallpaperSupport.hasWallpaperPicker())
            {
                WallpaperSupport.openWallpaperPicker(this);
                return;
            }
            try
            {
                if (path != "")
                {
                    try
                    {
                        // Same direct-set sequence as the older-platform branch: flag raised
                        // first, and lowered with a toast on IOException.
                        this.wallpaperPending = true;
                        InputStream stream = getResources().getAssets().open(path);
                        try {
                            WallpaperManager.getInstance(this).setStream(stream);
                        } finally {
                            stream.close();
                        }
                        getActivityTitleForAnalytics();
                        return;
                    }
                    catch (IOException e)
                    {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                return;
            }
            catch (NullPointerException e)
            {
                return;
            }
        }
    }

    public final void onPageScrollStateChanged(int state)
    {
    }

    /**
     * Applies the current caption state, without animation, to the page at position and to the
     * next one. An index past the end is ignored by updateFragmentState.
     */
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        updateFragmentState(position, this.captionsShown, false);
        updateFragmentState(1 + position, this.captionsShown, false);
    }

    /**
     * Clears pager.selectionListener, then reapplies caption state to the page at position without
     * animation.
     */
    public final void onPageSelected(int position)
    {
        this.pager.selectionListener = null;
        updateFragmentState(position, this.captionsShown, false);
    }

    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery118975_activity_title);
    }

    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    protected int getDetailOverridesResId()
    {
        // Maps each unpinned detail style to its pinned counterpart, for example UnpinnedNoImage
        // to PinnedNoImage; any other id passes through unchanged.
        int baseId = super.getDetailOverridesResId();
        if (baseId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        if (baseId == R.style.DetailOverrides_UnpinnedNoImage)
            return R.style.DetailOverrides_PinnedNoImage;
        return baseId;
    }

    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isDetailActivity()
    {
        return true;
    }

    protected boolean isParentReachable()
    {
        // Delegates to the shared helper with the "material" key.
        return activityHelper.isParentReachable(this, "material");
    }

    protected boolean isToolbarEnabled()
    {
        return true;
    }

    public void onBackPressed()
    {
        super.onBackPressed();
    }

    public boolean onContextItemSelected(MenuItem item)
    {
        int index = this.pager.getCurrentItem();
        if (index != -1)
        {
            // Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share.
            // Group 2 is consumed with no action, and any other group goes to the superclass.
            switch (item.getGroupId())
            {
            case 1:
                // Goes through the permission check, which ends in setAsWallpaper for the current
                // page.
                if (this.wallpaperEnabled)
                    checkStoragePermission();
                break;
            case 2:
                break;
            case 3:
                if (this.shareEnabled)
                {
                    Intent intent = createShareIntent(index);
                    if (intent != null)
                        startActivity(intent);
                }
                break;
            default:
                return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery118975_activity_title);
        if (savedInstanceState != null)
            this.captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        else
            this.captionsShown = this.captionsEnabledByDefault;
        // Must exist before setAdapter, because the adapter's getItem passes it to each new
        // fragment.
        this.imageLoader = ImageLoader.create(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Listens for ACTION_WALLPAPER_CHANGED to confirm the direct set in setAsWallpaper;
        // unregistered in onDestroy.
        registerReceiver(this.wallpaperChangeReceiver, filter);
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = ((PhotoViewPager)findViewById(R.id.pager));
        // Converts a 16 dp gap between pages to pixels; at density 2.0 this gives 32 px.
        this.pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pagerAdapter);
        // Routes scroll and selection events to onPageScrolled and onPageSelected, which reapply
        // the caption state.
        this.pager.setOnPageChangeListener(this);
        if (this.restoreIndex)
        {
            Bundle extras = getIntent().getExtras();
            int indexPosition = -1;
            if (extras != null)
                indexPosition = extras.getInt("index_position", -1);
            // The index is used only when the extra exists; -1 means it is absent.
            if (indexPosition != -1)
                this.pager.setCurrentItem(indexPosition, false);
        }
        AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdSettings.AdPosition.UP);
    }

    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // The group ids used here are the ones onContextItemSelected switches on.
        if (this.wallpaperEnabled)
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if (this.shareEnabled)
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null)
        {
            // Without captions enabled by default, the captions toggle is never offered, so
            // captionsShown cannot be flipped from the menu.
            if (!this.captionsEnabledByDefault)
                menu.removeItem(R.id.captions);
            if (!this.wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
        }
        if (this.shareEnabled)
        {
            // The share item is added at runtime under R.id.share, always shown in the action bar
            // with a share icon; onOptionsItemSelected handles that id.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null)
            {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null)
                {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdSettings.AdPosition.UP);
    }

    public void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(this.wallpaperChangeReceiver);
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // Every id except the captions toggle is handled in the switch; the toggle falls through
        // to the code after it.
        if (id != R.id.captions)
        {
            switch (id)
            {
            case R.id.set_as_wallpaper:
                checkStoragePermission();
                return true;
            case R.id.share:
                startActivity(createShareIntent(this.pager.getCurrentItem()));
                return true;
            default:
                return super.onOptionsItemSelected(item);
            }
        }
        // Flips the shared state first, so the fragment updates below and any pages built later by
        // getItem use the new value.
        this.captionsShown = !this.captionsShown;
        int index = this.pager.getCurrentItem();
        // Only the visible page animates the change.
        updateFragmentState(index, this.captionsShown, true);
        // Other pages are reached through the adapter's weak references; entries that were cleared
        // or collected are skipped. Pages created later pick up captionsShown in getItem.
        for (int i = 0; i < this.pagerAdapter.getCount(); i++)
        {
            Fragment fragment = null;
            WeakReference<Fragment> ref = this.pagerAdapter.fragmentRefs.get(i);
            if (ref != null)
                fragment = ref.get();
            PhotoViewerFragment photoFragment = (PhotoViewerFragment)fragment;
            if ((i != index) && (photoFragment != null))
                photoFragment.setCaptionsVisible(this.captionsShown, false);
        }
        return true;
    }

    protected void onPause()
    {
        super.onPause();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        case 2:
        }
        // Only the first result is checked, matching the single permission requested. A denial
        // does nothing.
        if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
            setAsWallpaper(this.pager.getCurrentItem());
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // Reads the same "CaptionState" key that onSaveInstanceState writes.
        if (savedInstanceState != null)
            this.captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        super.onRestoreInstanceState(savedInstanceState);
    }

    protected void onResume()
    {
        super.onResume();
    }

    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (outState != null)
            outState.putBoolean("CaptionState", this.captionsShown);
    }

    protected void onStart()
    {
        super.onStart();
    }

    protected void onStop()
    {
        super.onStop();
    }

    protected void setContentView()
    {
        // photo_main must contain R.id.pager and R.id.contentAdLayout, which onCreate looks up.
        setContentView(R.layout.photo_main);
    }

    private final class WallpaperReceiver extends BroadcastReceiver
    {
        private WallpaperReceiver()
        {
        }

        public final void onReceive(Context context, Intent intent)
        {
            // Only a set started by this activity through setStream raises the flag. Changes made
            // through the chooser path or by other apps show no toast.
            if (Gallery118975.this.wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery118975.this.wallpaperPending = false;
            }
        }
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Weak references keyed by position let the caption toggle reach live fragments without
         * keeping destroyed ones in memory.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        public final void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);
            // The reference is cleared, but its key stays in the map.
            WeakReference<Fragment> ref = this.fragmentRefs.get(position);
            if (ref != null)
                ref.clear();
        }

        public final int getCount()
        {
            // The page count is the length of the file-name array, re-read from resources on each
            // call.
            return Gallery118975.this.getResources().getStringArray(R.array.Gallery118975_photo_files).length;
        }

        public final Fragment getItem(int position)
        {
            Resources res = Gallery118975.this.getResources();
            if (res != null)
            {
                // The three arrays are indexed in parallel by position, so titles and captions
                // must be at least as long as the file list.
                String[] photoFiles = res.getStringArray(R.array.Gallery118975_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery118975_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery118975_photo_captions);
                // Each fragment gets the full asset path, the current caption state and the shared
                // image loader.
                if ((photoFiles != null) && (photoTitles != null) && (photoCaptions != null))
                    return PhotoViewerFragment.newInstance("Gallery118975/gallery_720850_620048_118975" + "/" + photoFiles[position], photoTitles[position], photoCaptions[position], Gallery118975.this.captionsShown, Gallery118975.this.imageLoader);
            }
            return null;
        }

        public final Object instantiateItem(ViewGroup container, int position)
        {
            Object obj = super.instantiateItem(container, position);
            if (obj != null)
            {
                PhotoViewerFragment fragment = (PhotoViewerFragment)obj;
                WeakReference<Fragment> ref = this.fragmentRefs.get(position);
                // Any older reference for the position is cleared before it is replaced.
                if (ref != null)
                    ref.clear();
                this.fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return obj;
        }
    }
}
