package com.mivorio.dev620048.app720850;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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

/**
 * Swipeable viewer for the photos in the Gallery118975_photo_files array, with captions, share and
 * set-as-wallpaper actions. The wallpaper, share and caption-default switches are fields set to
 * false and never changed here.
 */
public class Gallery118975 extends MivorioActivity implements ViewPager.OnPageChangeListener
{
    private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    private int permissionRequestCode;
    int currentIndex = -1;
    private boolean restoreIndex = false;
    private boolean wallpaperEnabled = false;
    private boolean shareEnabled = false;
    private boolean captionsEnabledByDefault = false;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperReceiver();
    /**
     * Set just before a wallpaper is applied from this screen and cleared by WallpaperReceiver or
     * on failure. This way only this screen's own requests produce a success toast.
     */
    private boolean wallpaperPending = false;
    private boolean captionsShown = captionsEnabledByDefault;
    private com.mivorio.dev620048.app720850.ImageLoader imageLoader = null;

    // Copies the photo asset into Pictures/Bubble and returns the file URI of the copy.
    private Uri copyImageToPictures(int paramInt, boolean paramBoolean)
    {
        String str = getPhotoPath(paramInt);
        File localFile1 = null;
        if (str != "")
        {
            Uri localUri2 = Uri.parse(str);
            if (localUri2 != null)
            {
                String str2 = localUri2.getLastPathSegment();
                // The extension is taken from the last dot and keeps the dot, e.g. "beach.png"
                // gives ".png".
                String str3 = str2.lastIndexOf(".") != -1 ? str2.substring(str2.lastIndexOf(".")) : "";
                // For a wallpaper copy, the base name becomes "wallpaper" and the extension is
                // kept, e.g. "beach.png" becomes "wallpaper.png". After a clash it becomes
                // "wallpaper1.png".
                if (paramBoolean)
                {
                    if ((str2 != null) && (!"".equals(str2)))
                    {
                        str3 = str2.lastIndexOf(".") != -1 ? str2.substring(str2.lastIndexOf(".")) : "";
                        str2 = "wallpaper";
                    }
                    else
                    {
                        str2 = "wallpaper";
                        str3 = ".jpg";
                    }
                }
                else if ((str2 == null) || ("".equals(str2)))
                {
                    str2 = "image";
                    str3 = ".jpg";
                }
                File localFile2;
                if (Build.VERSION.SDK_INT >= 8)
                    localFile2 = new File(Environment.getExternalStoragePublicDirectory("Pictures"), File.separator + "Bubble");
                else
                    localFile2 = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Bubble");
                if (!localFile2.exists())
                    localFile2.mkdirs();
                String str7 = localFile2.getAbsolutePath();
                if (str7 != null)
                    str7 = uniqueFileUri(str7, str2, str3);
                Uri localUri1;
                if (str7 != null)
                {
                    localUri1 = Uri.parse(str7);
                    if (localUri1 != null)
                        localFile1 = new File(localUri1.getPath());
                }
                else
                {
                    localUri1 = null;
                }
                if (localFile1 != null)
                {
                    try
                    {
                        // openFd works only on uncompressed assets; otherwise it throws an
                        // IOException. The URI is then still returned, so callers cannot assume
                        // the file exists.
                        AssetFileDescriptor localAssetFileDescriptor = getResources().getAssets().openFd(str);
                        copyAssetToFile(localAssetFileDescriptor, localFile1);
                        // The scan adds the copy to MediaStore, where setAsWallpaper looks it up
                        // by its _data path.
                        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri1));
                        return localUri1;
                    }
                    catch (IOException localIOException)
                    {
                        localIOException.printStackTrace();
                        // A partial copy is removed, so setAsWallpaper finds no file to offer.
                        localFile1.delete();
                        Toast.makeText(this, com.mivorio.dev620048.app720850.R.string.failed_to_set_wallpaper, 1).show();
                        return localUri1;
                    }
                }
                return localUri1;
            }
        }
        return null;
    }

    // Returns a "file://" URI for a name in the directory that does not exist yet, adding a counter if needed.
    private static String uniqueFileUri(String paramString1, String paramString2, String paramString3)
    {
        String str1 = paramString2 + paramString3;
        File localFile1 = new File(paramString1, str1);
        int i = 0;
        // The counter goes between the base name and the extension, e.g. "image.jpg", then
        // "image1.jpg", then "image2.jpg".
        while (localFile1.exists())
        {
            i++;
            str1 = paramString2 + i + paramString3;
            localFile1 = new File(paramString1, str1);
        }
        return "file://" + paramString1 + File.separator + str1;
    }

    /**
     * Sets the wallpaper at once if write-storage permission is already held. Otherwise it
     * requests the permission, first showing a rationale dialog when the system says one should be
     * shown.
     */
    private void checkStoragePermission()
    {
        // This code must match case 2 in onRequestPermissionsResult, which runs setAsWallpaper
        // once the permission is granted.
        this.permissionRequestCode = 2;
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE"))
            {
                String str = getString(com.mivorio.dev620048.app720850.R.string.file_save_permission_request);
                DialogInterface.OnClickListener localOnClickListener = new DialogInterface.OnClickListener()
                {
                    public final void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
                    {
                        switch (paramAnonymousInt)
                        {
                        default:
                            return;
                        case -1:
                        }
                        ActivityCompat.requestPermissions(Gallery118975.this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, Gallery118975.this.permissionRequestCode);
                    }
                };
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(str).setPositiveButton(android.R.string.ok, localOnClickListener).setNegativeButton(android.R.string.cancel, localOnClickListener).create().show();
                return;
            }
            ActivityCompat.requestPermissions(this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, 2);
            return;
        }
        setAsWallpaper(this.pager.getCurrentItem());
    }

    /**
     * Applies caption visibility to one page and ignores indices outside the adapter.
     * instantiateItem returns the existing fragment for a live page and refreshes its entry in
     * fragmentRefs.
     */
    private void updateFragmentState(int paramInt, boolean paramBoolean1, boolean paramBoolean2)
    {
        if ((paramInt >= 0) && (paramInt < this.pagerAdapter.getCount()))
        {
            PhotoViewerFragment localPhotoViewerFragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.pager, paramInt);
            if (localPhotoViewerFragment != null)
                localPhotoViewerFragment.setCaptionsVisible(paramBoolean1, paramBoolean2);
        }
    }

    /**
     * Copies the asset into the file through an 8 KB buffer, overwriting the file. Errors are
     * logged and rethrown, and a partly written file is left in place.
     */
    private static void copyAssetToFile(AssetFileDescriptor paramAssetFileDescriptor, File paramFile)
            throws IOException
    {
        InputStream localInputStream = null;
        OutputStream localOutputStream = null;
        try
        {
            byte[] arrayOfByte = new byte[8192];
            localInputStream = new BufferedInputStream(paramAssetFileDescriptor.createInputStream());
            localOutputStream = new BufferedOutputStream(new FileOutputStream(paramFile));
            while (true)
            {
                int i = localInputStream.read(arrayOfByte);
                if (i == -1)
                    break;
                localOutputStream.write(arrayOfByte, 0, i);
            }
        }
        catch (IOException localIOException)
        {
            localIOException.printStackTrace();
            throw localIOException;
        }
        finally
        {
            try
            {
                if (localInputStream != null)
                    localInputStream.close();
                if (localOutputStream != null)
                    localOutputStream.close();
            }
            catch (IOException localIOException2)
            {
                localIOException2.printStackTrace();
                throw localIOException2;
            }
        }
    }

    /**
     * Returns null when sharing is off or the index has no photo. Otherwise it returns a chooser
     * for a SEND intent. The stream is the FileAssetProvider URI plus the asset path, and the type
     * is always image/jpeg whatever the file's extension.
     */
    private Intent createShareIntent(int paramInt)
    {
        if (this.shareEnabled)
        {
            Intent localIntent;
            if (this.shareEnabled)
            {
                localIntent = new Intent("android.intent.action.SEND");
                localIntent.setType("image/jpeg");
                String str = getPhotoPath(paramInt);
                if (str != "")
                    localIntent.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.mivorio.dev620048.app720850.provider.FileAssetProvider" + "/" + str));
                else
                    localIntent = null;
            }
            else
            {
                localIntent = null;
            }
            if (localIntent != null)
                return Intent.createChooser(localIntent, getString(com.mivorio.dev620048.app720850.R.string.share_using));
        }
        return null;
    }

    /**
     * Maps a page index to its asset path, e.g. entry "beach.jpg" becomes
     * "Gallery118975/gallery_720850_620048_118975/beach.jpg". An index outside the array, or an
     * entry equal to "", gives "".
     */
    private String getPhotoPath(int paramInt)
    {
        String[] arrayOfString = getResources().getStringArray(com.mivorio.dev620048.app720850.R.array.Gallery118975_photo_files);
        if ((paramInt >= 0) && (paramInt < arrayOfString.length) && (!"".equals(arrayOfString[paramInt])))
            return "Gallery118975/gallery_720850_620048_118975" + "/" + arrayOfString[paramInt];
        return "";
    }

    /**
     * Does nothing unless wallpaper is enabled. It copies the photo to Pictures and offers an
     * ATTACH_DATA chooser for its MediaStore URI. If no activity can handle it, it shows the
     * fallback when one exists, and otherwise sets the wallpaper straight from the asset.
     */
    private void setAsWallpaper(int paramInt)
    {
        if (!this.wallpaperEnabled)
            return;
        // Older platforms without chooser support set the wallpaper directly from the asset.
        if ((Build.VERSION.SDK_INT < 9) && (!WallpaperSupport.hasSetAsSupport()))
        {
            String str = getPhotoPath(paramInt);
            if (str != "")
            {
                try
                {
                    // This is set before setStream so that the WALLPAPER_CHANGED broadcast which
                    // follows shows the success toast. It is reset if the asset cannot be opened.
                    this.wallpaperPending = true;
                    InputStream localInputStream = getResources().getAssets().open(str);
                    try {
                        WallpaperManager.getInstance(this).setStream(localInputStream);
                    } finally {
                        localInputStream.close();
                    }
                    getActivityTitleForAnalytics();
                    return;
                }
                catch (IOException localIOException)
                {
                    this.wallpaperPending = false;
                    Toast.makeText(this, com.mivorio.dev620048.app720850.R.string.failed_to_set_wallpaper, 1).show();
                    return;
                }
            }
            return;
        }
        if (!this.wallpaperEnabled)
            return;
        String str = getPhotoPath(paramInt);
        if (str == "")
            return;
        // wallpaperEnabled is true on this path, so the copy is named "wallpaper" plus the
        // extension.
        Uri localUri = copyImageToPictures(paramInt, this.wallpaperEnabled);
        File localFile = new File(localUri.getPath());
        String str1 = localFile.getAbsolutePath();
        // The scan started by the copy may not have finished yet. If the path has no row but the
        // file exists, a row is inserted so the chooser gets a content URI.
        Cursor localCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" }, "_data=? ", new String[] { str1 }, null);
        Uri localUri1;
        if ((localCursor != null) && (localCursor.moveToFirst()))
        {
            int j = localCursor.getInt(localCursor.getColumnIndex("_id"));
            localUri1 = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(j));
        }
        else if (localFile.exists())
        {
            ContentValues localContentValues = new ContentValues();
            localContentValues.put("_data", str1);
            localUri1 = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, localContentValues);
        }
        else
        {
            localUri1 = null;
        }
        if (localCursor != null)
            localCursor.close();
        if (localUri1 == null)
            return;
        Intent localIntent1 = new Intent("android.intent.action.ATTACH_DATA");
        localIntent1.setDataAndType(localUri1, "image/*");
        localIntent1.putExtra("mimeType", "image/*");
        localIntent1.addFlags(3);
        Intent localIntent2 = Intent.createChooser(localIntent1, getString(com.mivorio.dev620048.app720850.R.string.set_as_chooser_title));
        localIntent2.addFlags(268435456);
        getActivityTitleForAnalytics();
        try
        {
            startActivity(localIntent2);
            return;
        }
        catch (ActivityNotFoundException localActivityNotFoundException)
        {
            if (WallpaperSupport.hasWallpaperPicker())
            {
                WallpaperSupport.openWallpaperPicker(this);
                return;
            }
            try
            {
                if (str != "")
                {
                    try
                    {
                        this.wallpaperPending = true;
                        InputStream localInputStream = getResources().getAssets().open(str);
                        try {
                            WallpaperManager.getInstance(this).setStream(localInputStream);
                        } finally {
                            localInputStream.close();
                        }
                        getActivityTitleForAnalytics();
                        return;
                    }
                    catch (IOException localIOException)
                    {
                        this.wallpaperPending = false;
                        Toast.makeText(this, com.mivorio.dev620048.app720850.R.string.failed_to_set_wallpaper, 1).show();
                        return;
                    }
                }
                return;
            }
            catch (NullPointerException localNullPointerException)
            {
                return;
            }
        }
    }

    public final void onPageScrollStateChanged(int paramInt)
    {
    }

    /**
     * Applies the current caption state, without animation, to the page at paramInt and to the
     * next one. An index past the end is ignored by updateFragmentState.
     */
    public final void onPageScrolled(int paramInt, float paramFloat, int positionOffsetPixels)
    {
        updateFragmentState(paramInt, this.captionsShown, false);
        updateFragmentState(1 + paramInt, this.captionsShown, false);
    }

    /**
     * Clears pager.selectionListener, then reapplies caption state to the page at paramInt without
     * animation.
     */
    public final void onPageSelected(int paramInt)
    {
        this.pager.selectionListener = null;
        updateFragmentState(paramInt, this.captionsShown, false);
    }

    protected String getActivityTitleForAnalytics()
    {
        return getString(com.mivorio.dev620048.app720850.R.string.Gallery118975_activity_title);
    }

    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    /**
     * Maps the unpinned detail styles to their pinned forms; any other style is returned
     * unchanged.
     */
    protected int getDetailOverridesResId()
    {
        int i = super.getDetailOverridesResId();
        if (i == com.mivorio.dev620048.app720850.R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            return com.mivorio.dev620048.app720850.R.style.DetailOverrides_PinnedWithBackgroundImage;
        if (i == com.mivorio.dev620048.app720850.R.style.DetailOverrides_UnpinnedNoImage)
            return com.mivorio.dev620048.app720850.R.style.DetailOverrides_PinnedNoImage;
        return i;
    }

    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(com.mivorio.dev620048.app720850.R.array.activity_000_classes);
    }

    protected boolean isDetailActivity()
    {
        return true;
    }

    protected boolean isParentReachable()
    {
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

    public boolean onContextItemSelected(MenuItem paramMenuItem)
    {
        int i = this.pager.getCurrentItem();
        if (i != -1)
        {
            // Group ids match those added in onCreateContextMenu: 1 for wallpaper and 3 for share.
            // Group 2 is consumed with no action.
            switch (paramMenuItem.getGroupId())
            {
            case 1:
                if (this.wallpaperEnabled)
                    checkStoragePermission();
                break;
            case 2:
                break;
            case 3:
                if (this.shareEnabled)
                {
                    Intent localIntent = createShareIntent(i);
                    if (localIntent != null)
                        startActivity(localIntent);
                }
                break;
            default:
                return super.onContextItemSelected(paramMenuItem);
            }
            return true;
        }
        return super.onContextItemSelected(paramMenuItem);
    }

    public void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        setToolbarTitle(com.mivorio.dev620048.app720850.R.string.Gallery118975_activity_title);
        // A restored state with no saved key defaults to shown, while a fresh start uses
        // captionsEnabledByDefault.
        if (paramBundle != null)
            this.captionsShown = paramBundle.getBoolean("CaptionState", true);
        else
            this.captionsShown = this.captionsEnabledByDefault;
        this.imageLoader = com.mivorio.dev620048.app720850.ImageLoader.create(this);
        IntentFilter localIntentFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        // This must stay paired with unregisterReceiver in onDestroy.
        registerReceiver(this.wallpaperChangeReceiver, localIntentFilter);
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = ((PhotoViewPager)findViewById(com.mivorio.dev620048.app720850.R.id.pager));
        this.pager.setPageMargin((int)TypedValue.applyDimension(1, 16.0F, getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        if (this.restoreIndex)
        {
            Bundle localBundle = getIntent().getExtras();
            int i = -1;
            if (localBundle != null)
                i = localBundle.getInt("index_position", -1);
            if (i != -1)
                this.pager.setCurrentItem(i, false);
        }
        AdLoader.loadAd(this, (LinearLayout)findViewById(com.mivorio.dev620048.app720850.R.id.contentAdLayout), AdSettings.AdPosition.UP);
    }

    public void onCreateContextMenu(ContextMenu paramContextMenu, View paramView, ContextMenu.ContextMenuInfo paramContextMenuInfo)
    {
        super.onCreateContextMenu(paramContextMenu, paramView, paramContextMenuInfo);
        paramContextMenu.setHeaderTitle(com.mivorio.dev620048.app720850.R.string.photo_context_menu_title);
        if (this.wallpaperEnabled)
            paramContextMenu.add(1, 0, 0, com.mivorio.dev620048.app720850.R.string.photo_context_menu_wallpaper);
        if (this.shareEnabled)
            paramContextMenu.add(3, 0, 0, com.mivorio.dev620048.app720850.R.string.photo_context_menu_share);
    }

    public boolean onCreateOptionsMenu(Menu paramMenu)
    {
        getMenuInflater().inflate(com.mivorio.dev620048.app720850.R.menu.photo_viewer_options_menu, paramMenu);
        if (paramMenu != null)
        {
            // The captions item stays only when captions are enabled by default, and the wallpaper
            // item only when wallpaper is enabled.
            if (!this.captionsEnabledByDefault)
                paramMenu.removeItem(com.mivorio.dev620048.app720850.R.id.captions);
            if (!this.wallpaperEnabled)
                paramMenu.removeItem(com.mivorio.dev620048.app720850.R.id.set_as_wallpaper);
        }
        if (this.shareEnabled)
        {
            MenuItem localMenuItem = paramMenu.add(0, com.mivorio.dev620048.app720850.R.id.share, 0, com.mivorio.dev620048.app720850.R.string.options_menu_share);
            if (localMenuItem != null)
            {
                localMenuItem.setShowAsAction(2);
                if (localMenuItem != null)
                {
                    localMenuItem.setShowAsAction(2);
                    localMenuItem.setIcon(com.mivorio.dev620048.app720850.R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(paramMenu);
    }

    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, (LinearLayout)findViewById(com.mivorio.dev620048.app720850.R.id.contentAdLayout), AdSettings.AdPosition.UP);
    }

    public void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(this.wallpaperChangeReceiver);
    }

    public boolean onOptionsItemSelected(MenuItem paramMenuItem)
    {
        int k = paramMenuItem.getItemId();
        if (k != com.mivorio.dev620048.app720850.R.id.captions)
        {
            switch (k)
            {
            case com.mivorio.dev620048.app720850.R.id.set_as_wallpaper:
                checkStoragePermission();
                return true;
            case com.mivorio.dev620048.app720850.R.id.share:
                startActivity(createShareIntent(this.pager.getCurrentItem()));
                return true;
            default:
                return super.onOptionsItemSelected(paramMenuItem);
            }
        }
        // Only the current page animates the change. Other live pages are reached through
        // fragmentRefs and switch without animation. Pages built later pick up captionsShown in
        // getItem.
        this.captionsShown ^= true;
        int i = this.pager.getCurrentItem();
        updateFragmentState(i, this.captionsShown, true);
        for (int j = 0; j < this.pagerAdapter.getCount(); j++)
        {
            PhotoPagerAdapter localPhotoPagerAdapter = this.pagerAdapter;
            Fragment localFragment = null;
            WeakReference<Fragment> localWeakReference = localPhotoPagerAdapter.fragmentRefs.get(Integer.valueOf(j));
            if (localWeakReference != null)
                localFragment = localWeakReference.get();
            PhotoViewerFragment localPhotoViewerFragment = (PhotoViewerFragment)localFragment;
            if ((j != i) && (localPhotoViewerFragment != null))
                localPhotoViewerFragment.setCaptionsVisible(this.captionsShown, false);
        }
        return true;
    }

    protected void onPause()
    {
        super.onPause();
    }

    public void onRequestPermissionsResult(int paramInt, String[] paramArrayOfString, int[] paramArrayOfInt)
    {
        switch (paramInt)
        {
        default:
            super.onRequestPermissionsResult(paramInt, paramArrayOfString, paramArrayOfInt);
            return;
        case 2:
        }
        // Only one permission is requested, so only the first result is checked. A denial leaves
        // things as they are.
        if ((paramArrayOfInt.length > 0) && (paramArrayOfInt[0] == 0))
            setAsWallpaper(this.pager.getCurrentItem());
    }

    protected void onRestoreInstanceState(Bundle paramBundle)
    {
        // The key matches the one written in onSaveInstanceState.
        if (paramBundle != null)
            this.captionsShown = paramBundle.getBoolean("CaptionState", true);
        super.onRestoreInstanceState(paramBundle);
    }

    protected void onResume()
    {
        super.onResume();
    }

    public void onSaveInstanceState(Bundle paramBundle)
    {
        super.onSaveInstanceState(paramBundle);
        if (paramBundle != null)
            paramBundle.putBoolean("CaptionState", this.captionsShown);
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
        setContentView(com.mivorio.dev620048.app720850.R.layout.photo_main);
    }

    /**
     * Shows the success toast only while a request from this screen is pending, then clears the
     * flag, so each request gives at most one toast.
     */
    private final class WallpaperReceiver extends BroadcastReceiver
    {
        private WallpaperReceiver()
        {
        }

        public final void onReceive(Context paramContext, Intent paramIntent)
        {
            if (Gallery118975.this.wallpaperPending)
            {
                Toast.makeText(paramContext, com.mivorio.dev620048.app720850.R.string.wallpaper_set_successfully, 1).show();
                Gallery118975.this.wallpaperPending = false;
            }
        }
    }

    /**
     * Builds one PhotoViewerFragment per photo entry. fragmentRefs keeps weak references by
     * position so caption toggles can reach live pages without keeping destroyed ones alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager paramFragmentManager)
        {
            super(paramFragmentManager);
        }

        public final void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject)
        {
            super.destroyItem(paramViewGroup, paramInt, paramObject);
            WeakReference localWeakReference = (WeakReference)this.fragmentRefs.get(Integer.valueOf(paramInt));
            if (localWeakReference != null)
                localWeakReference.clear();
        }

        public final int getCount()
        {
            // The files, titles and captions arrays must have the same length, because getItem
            // indexes all three by the position that this count allows.
            return Gallery118975.this.getResources().getStringArray(com.mivorio.dev620048.app720850.R.array.Gallery118975_photo_files).length;
        }

        public final Fragment getItem(int paramInt)
        {
            Resources localResources = Gallery118975.this.getResources();
            if (localResources != null)
            {
                String[] arrayOfString1 = localResources.getStringArray(com.mivorio.dev620048.app720850.R.array.Gallery118975_photo_files);
                String[] arrayOfString2 = localResources.getStringArray(com.mivorio.dev620048.app720850.R.array.Gallery118975_photo_titles);
                String[] arrayOfString3 = localResources.getStringArray(com.mivorio.dev620048.app720850.R.array.Gallery118975_photo_captions);
                if ((arrayOfString1 != null) && (arrayOfString2 != null) && (arrayOfString3 != null))
                    return PhotoViewerFragment.newInstance("Gallery118975/gallery_720850_620048_118975" + "/" + arrayOfString1[paramInt], arrayOfString2[paramInt], arrayOfString3[paramInt], Gallery118975.this.captionsShown, Gallery118975.this.imageLoader);
            }
            return null;
        }

        public final Object instantiateItem(ViewGroup paramViewGroup, int paramInt)
        {
            Object localObject = super.instantiateItem(paramViewGroup, paramInt);
            if (localObject != null)
            {
                PhotoViewerFragment localPhotoViewerFragment = (PhotoViewerFragment)localObject;
                // Any older reference for this position is cleared before it is replaced.
                WeakReference localWeakReference = (WeakReference)this.fragmentRefs.get(Integer.valueOf(paramInt));
                if (localWeakReference != null)
                    localWeakReference.clear();
                this.fragmentRefs.put(Integer.valueOf(paramInt), new WeakReference<Fragment>(localPhotoViewerFragment));
            }
            return localObject;
        }
    }
}
