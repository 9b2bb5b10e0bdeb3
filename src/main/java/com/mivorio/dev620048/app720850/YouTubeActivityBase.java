/*
 * Base activity that stores one YouTube feed as a channel row in a content provider, decides when
 * to fetch it again, and lists the channel's items. onCreate and onResume register a receiver for
 * the service's start broadcast and call refreshFeed. refreshFeed inserts the channel row,
 * compares its last_update with the current time, and when the row is stale registers a response
 * receiver and starts YouTubeService. The response receiver expands or collapses the refresh
 * action view, stamps last_update when a fetch finishes, and then unregisters itself. A
 * CursorLoader with id 1 supplies the item list. onPause unregisters both receivers and stops the
 * service.
 */
package com.mivorio.dev620048.app720850;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.Date;

public abstract class YouTubeActivityBase extends MivorioRecyclerActivity implements LoaderManager.LoaderCallbacks {

    /**
     * Static, so it is shared by all instances of every subclass. onCreate sets it from
     * getFeedUrl, and both receivers compare the URL extra of each broadcast against it.
     */
    private static String feedUrl = null;
    /**
     * Non-null only while a fetch started by refreshFeed is running, and refreshFeed returns early
     * while it is set.
     */
    private YouTubeResponseReceiver responseReceiver;
    private YouTubeStartReceiver startReceiver;
    private MenuItem refreshItem;
    /**
     * Records a beginRefresh that arrived before the menu existed, so onCreateOptionsMenu can
     * replay it.
     */
    private boolean refreshPending;
    /**
     * Index of this class in the activity_000_classes array, or -1 when it is not yet computed or
     * nothing matched.
     */
    int activityIndex = -1;
    /**
     * Row id of the channel in the provider. It stays -1 until refreshFeed reads the row, and it
     * is used as the loader's selection argument.
     */
    private long channelId = -1;

    private void registerStartReceiver() {
        // The null check stops onCreate and onResume from registering a second receiver. onPause
        // clears the field, so the next resume registers again.
        if(this.startReceiver == null) {
            IntentFilter filter = new IntentFilter(YouTubeService.FEED_STARTING);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            this.startReceiver = new YouTubeStartReceiver();
            registerReceiver(this.startReceiver, filter);
        }
    }

    /**
     * Subclasses return the feed address; null or empty turns off both refreshing and item
     * loading.
     */
    protected abstract String getFeedUrl();

    public final void refreshFeed(boolean force) {

        // If a refresh is already in progress, do not refresh
        if (this.responseReceiver != null) return;

        if (feedUrl != null && !feedUrl.equals("")) {

            boolean needsRefresh = false;
            ContentResolver cr = this.getContentResolver();

            // Check if the feed record already exists in the DB
            ContentValues values = new ContentValues();
            values.put("title", feedUrl);
            values.put("link", feedUrl);

            // The URI returned by this insert is queried for last_update and is also parsed for
            // channelId.
            Uri curUri = cr.insert(FeedContract.ChannelColumns.CONTENT_URI, values);

            // Taken once as a string and parsed back below, so now and last_update are compared in
            // the same format.
            String sqlDate = TimeUtils.getCurrentDateString();

            Cursor c = cr.query(curUri, null, null, null, null);
            // If the row cannot be read, needsRefresh stays false and channelId keeps its earlier
            // value.
            if (c != null && c.moveToFirst()) {

                this.channelId = ContentUris.parseId(curUri);

                if (!force) {
                    int colIndex = c.getColumnIndexOrThrow("last_update");
                    String dateStr = c.getString(colIndex);

                    // If current date is more than 5 minutes after the last update date, then refresh
                    needsRefresh = true; // Assume true unless we find something to the contrary
                    if (dateStr != null && !dateStr.equals("")) {
                        Date lastUpdate = TimeUtils.parseDate(dateStr);
                        if (lastUpdate != null) {
                            Calendar c2 = Calendar.getInstance();
                            c2.setTime(lastUpdate);
                            c2.add(Calendar.MINUTE, 5);

                            // -1 forces a refresh when either date fails to parse. Example: a last
                            // update at 10:00 gives a test time of 10:05. At 10:04 compare is
                            // positive, so nothing is fetched; at 10:05 it is zero, which is also
                            // no refresh; at 10:06 it is negative and a fetch starts.
                            int compare = -1;
                            Date test = c2.getTime();
                            Date now = TimeUtils.parseDate(sqlDate);
                            if (test != null && now != null) {
                                compare = test.compareTo(now);
                            }
                            needsRefresh = compare < 0;
                        }
                    }

                } else {
                    needsRefresh = true;
                }

                c.close();
            }

            if (needsRefresh) {

                // If this is not a forced refresh, show the progress view
                if (!force) {
                    showProgress();
                }

                // Registered before the service starts, so the receiver already exists when the
                // service can broadcast.
                IntentFilter filter = new IntentFilter(YouTubeService.FEED_PROCESSED);
                filter.addCategory(Intent.CATEGORY_DEFAULT);
                this.responseReceiver = new YouTubeResponseReceiver();
                registerReceiver(this.responseReceiver, filter);

                values = new ContentValues();
                // last_update is blanked before the fetch. If the fetch never completes, for
                // example because onPause stops the service, the blank date counts as stale and
                // the next non-forced refresh tries again.
                values.put("last_update", "");
                cr.update(FeedContract.ChannelColumns.CONTENT_URI, values, "_id=?", new String[]{"" + this.channelId});

                Intent initIntent = new Intent(this, YouTubeService.class);
                initIntent.putExtra("URL", feedUrl);
                initIntent.putExtra("CHANNEL_ID", this.channelId);
                initIntent.putExtra("REMOVE_ITEMS_NOT_IN_FEED", true);
                startService(initIntent);
            } else {
                unregisterResponseReceiver();
            }

        }

    }

    protected abstract void hideProgress();
    protected abstract void showProgress();

    /**
     * The null check and reset allow onPause, the response receiver and refreshFeed to each call
     * this.
     */
    protected final void unregisterResponseReceiver() {
        if(this.responseReceiver != null) {
            unregisterReceiver(this.responseReceiver);
            this.responseReceiver = null;
        }
    }

    /**
     * If onCreateOptionsMenu has not run yet, the expand request is kept in refreshPending
     * instead.
     */
    protected final void beginRefresh() {
        this.refreshPending = false;
        if(this.refreshItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(this.refreshItem);
        } else {
            this.refreshPending = true;
        }
    }

    /**
     * Also called from onPause, so the action view collapses and the progress view hides even when
     * a fetch is cut short.
     */
    protected final void endRefresh() {
        if(this.refreshItem != null) {
            android.support.v4.view.MenuItemCompat.collapseActionView(this.refreshItem);
        }
        hideProgress();
        this.refreshPending = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void createMatchingActivityCache() {
        // Matches full class names, because the array entries are stored relative to the package
        // name.
        if(activityIndex == -1) {
            String[] activityClasses = getResources().getStringArray(R.array.activity_000_classes);
            String curClass = getClass().getName();
            // Must ensure, for instance, that it is not inadvertantly matched to com.xyz.other.MainActivity when we are actually using com.xyz.MainActivity
            String appNamespace = getPackageName() + ".";
            for (int i = 0; i < activityClasses.length; i++) {
                if (curClass.equals(appNamespace + activityClasses[i])) {
                    activityIndex = i;
                    break;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before refreshFeed and the loader check, since both read feedUrl.
        feedUrl = getFeedUrl();

        this.createMatchingActivityCache();

        registerStartReceiver();
        refreshFeed(false);

        // The loader is created after refreshFeed, so channelId is already set when onCreateLoader
        // builds its selection.
        if (feedUrl != null && !feedUrl.equals("")) getSupportLoaderManager().initLoader(1, null, this);

        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] projection = new String[]{
                "_id",
                "title",
                "video_id",
                "description",
                "pubdate",
                "thumb"
        };
        String selection = null;
        // channelId is read once here, when the loader is created.
        String[] selectionArgs = new String[]{"" + this.channelId};

        // Holds per-channel cutoff dates keyed by the channel id as a string.
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev620048.app720850.YouTubeRefreshDates", MODE_PRIVATE);
        String refreshDate = null;
        if (prefs != null) {
            refreshDate = prefs.getString("" + this.channelId, null);
        }

        selection = "channel_id = ?";

        // When a cutoff date is stored, only items whose last_update is at or after it are
        // selected.
        if (refreshDate != null) {
            selection += " AND last_update >= ?";
            selectionArgs = new String[]{"" + this.channelId, refreshDate};
        }

        return new android.support.v4.content.CursorLoader(this, FeedContract.ItemColumns.CONTENT_URI, projection, selection, selectionArgs, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();
        // Keeps the item so beginRefresh can expand it, and replays any refresh that was requested
        // before the menu existed.
        this.refreshItem = menu.findItem(R.id.refresh);
        if (this.refreshPending) beginRefresh();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        // Only loader 1 is used, and results with any other id are ignored.
        if (loader.getId() != 1) return;
        swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(android.support.v4.content.Loader loader) {
        // Releases the adapter's cursor when the loader's data is reset.
        swapCursor(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        int id = menuItem.getItemId();

        switch (id) {
            case R.id.refresh:
                // A forced refresh skips the five-minute check and the progress view, but still
                // does nothing while another fetch is running.
                refreshFeed(true);
                break;
            default:
                return super.onOptionsItemSelected(menuItem);
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Both receivers are removed here and registered again in onResume.
        if (this.startReceiver != null) {
            unregisterReceiver(this.startReceiver);
            this.startReceiver = null;
        }

        unregisterResponseReceiver();
        endRefresh();
        // Stops any fetch in progress. Its last_update stays blank, so the next resume fetches
        // again.
        stopService(new Intent(this, YouTubeService.class));
    }

    @Override
    protected void onResume() {
        super.onResume();

        registerStartReceiver();
        // On return to the activity, a fetch starts only when the data is more than five minutes
        // old or an earlier fetch was interrupted.
        refreshFeed(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    //<editor-fold desc="Receivers">
    public class YouTubeResponseReceiver extends BroadcastReceiver {
        /**
         * refreshFeed registers this receiver only for FEED_PROCESSED. For this feed's URL,
         * STARTING true expands the refresh view. Otherwise the fetch is treated as finished: the
         * view collapses, the receiver unregisters itself, and last_update is set to now, which
         * starts a new five-minute window.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String url = intent.getStringExtra("URL");
            boolean isStarting = intent.getBooleanExtra("STARTING", false);

            if (intent.getAction().equals(YouTubeService.FEED_STARTING)) {
                beginRefresh();
            } else if (url != null && url.equals(feedUrl)) {
                if (isStarting) {
                    beginRefresh();
                } else {
                    endRefresh();
                    unregisterResponseReceiver();

                    String currentDate = TimeUtils.getCurrentDateString();
                    ContentResolver cr = getContentResolver();
                    ContentValues values = new ContentValues();
                    values.put("last_update", currentDate);
                    cr.update(FeedContract.ChannelColumns.CONTENT_URI, values, "_id=?", new String[]{"" + channelId});
                }
            }
        }
    }

    public class YouTubeStartReceiver extends BroadcastReceiver {
        /**
         * Registered from onResume until onPause and reacts only to this activity's feed URL,
         * whether or not this activity started the fetch.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String url = intent.getStringExtra("URL");
            if(url != null && url.equals(feedUrl)) {
                beginRefresh();
            }
        }
    }
    //</editor-fold>
}
