/*
 * Tests the video feed screen end to end inside the JVM. A local HttpServer answers on the port of
 * the configured feed URL with files from stubs/youtube. YouTubeService is run by hand to fetch
 * the feed and store it through the content provider, and the screen then shows it. The server
 * counts feed requests so each test can tell when a fetch happened, and feedOverride replaces the
 * feed body for one test. Each test gets a new server, and Glide is torn down after each one.
 */
package com.mivorio.dev620048.app720850;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The video feed, fetched from the stand-in in stubs/youtube served on the shipped setting's port.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoFeedTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    /**
     * Counts only requests for the feed path, not thumbnails or other files served.
     */
    private int feedRequests;
    private String feedOverride;

    @Before
    public void startServer() throws Exception {
        Uri feed = Uri.parse(app.getString(R.string.Youtube171266_youtube_feed_url));
        // Binds to the port taken from the app's own feed URL string, so the app's requests reach
        // this server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", feed.getPort()), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = Files.readAllBytes(Paths.get("stubs/youtube", path));
            if (path.equals(feed.getPath())) {
                feedRequests++;
                // The stub file is still read first; for the feed path a set override replaces its
                // bytes.
                if (feedOverride != null) body = feedOverride.getBytes("UTF-8");
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        server.stop(0);
        resetGlide();
    }

    /**
     * Glide's singleton outlives the host's application, which is new for each test.
     */
    static void resetGlide() throws Exception {
        // tearDown is not public, so it is called by reflection on the static singleton.
        java.lang.reflect.Method tearDown = com.bumptech.glide.Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    /**
     * The host only records startService: run the started YouTubeService as Android would.
     */
    private void runStartedService() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull(intent);
        // onHandleIntent is called directly, so the fetch runs on the test thread and has finished
        // when it returns. Idling the looper then delivers what it posted.
        Robolectric.buildService(YouTubeService.class, intent).create().get().onHandleIntent(intent);
        ShadowLooper.idleMainLooper();
    }

    private int storedItems() {
        Cursor cursor = app.getContentResolver().query(FeedContract.ItemColumns.CONTENT_URI, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private void setLastUpdate(long millisAgo) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        ContentValues values = new ContentValues();
        // Stores a UTC "yyyy-MM-dd HH:mm:ss" time the given milliseconds in the past on every
        // channel row, since the update has no selection.
        values.put("last_update", format.format(new Date(System.currentTimeMillis() - millisAgo)));
        app.getContentResolver().update(FeedContract.ChannelColumns.CONTENT_URI, values, null, null);
    }

    private Youtube171266 openWithFetchedFeed() {
        Youtube171266 screen = Robolectric.buildActivity(Youtube171266.class).setup().get();
        runStartedService();
        // Opening the screen must trigger exactly one fetch.
        assertEquals(1, feedRequests);
        return screen;
    }

    @Test
    public void fetchesStoresAndShowsTheFeedWithThumbnails() throws Exception {
        Youtube171266 screen = openWithFetchedFeed();
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.recycler_view);
        // Waits for both three adapter items and three laid-out children, because children appear
        // only after the adapter has updated.
        GalleryTest.waitFor(() -> grid.getAdapter().getItemCount() == 3 && grid.getChildCount() == 3);
        assertEquals("First video", ((TextView) grid.getChildAt(0).findViewById(R.id.title)).getText().toString());
        ImageView thumb = (ImageView) grid.getChildAt(0).findViewById(R.id.thumb);
        GalleryTest.waitFor(() -> thumb.getDrawable() != null);

        grid.getChildAt(0).performClick();
        // Clicking a row opens the watch URL built from that item's video id.
        assertEquals("https://www.youtube.com/watch?v=vid00000001",
                shadowOf(screen).getNextStartedActivity().getData().toString());
    }

    @Test
    public void refreshesOnlyWhenForcedOrFiveMinutesOld() {
        Youtube171266 screen = openWithFetchedFeed();
        // Right after a fetch, an unforced refresh starts no service; 4 minutes old still starts
        // none; 6 minutes is past the five-minute threshold. The menu refresh always fetches.
        screen.refreshFeed(false);
        assertNull(shadowOf(app).getNextStartedService());

        setLastUpdate(4 * 60 * 1000);
        screen.refreshFeed(false);
        assertNull(shadowOf(app).getNextStartedService());

        setLastUpdate(6 * 60 * 1000);
        screen.refreshFeed(false);
        runStartedService();
        assertEquals(2, feedRequests);

        shadowOf(screen).clickMenuItem(R.id.refresh);
        runStartedService();
        assertEquals(3, feedRequests);
    }

    @Test
    public void removesItemsThatTheFeedNoLongerLists() throws Exception {
        Youtube171266 screen = openWithFetchedFeed();
        assertEquals(3, storedItems());
        String feed = new String(Files.readAllBytes(Paths.get("stubs/youtube/feed.xml")), "UTF-8");
        // Keeps the text up to the second entry, so only the first entry remains, then closes the
        // feed; the refresh must drop the other two stored items.
        feedOverride = feed.substring(0, feed.indexOf("<entry>", feed.indexOf("</entry>"))) + "</feed>";
        screen.refreshFeed(true);
        runStartedService();
        assertEquals(1, storedItems());
    }

    @Test
    public void anUnreachableFeedEndsTheRefreshAndKeepsTheItems() {
        Youtube171266 screen = openWithFetchedFeed();
        // With the server stopped the fetch fails. The refresh indicator, on while the fetch is
        // pending, must be turned off, and all three stored items kept.
        server.stop(0);
        setLastUpdate(6 * 60 * 1000);
        screen.refreshFeed(false);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) screen.findViewById(R.id.swipe_container);
        assertTrue(swipe.isRefreshing());
        runStartedService();
        assertFalse(swipe.isRefreshing());
        assertEquals(3, storedItems());
    }

    @Test
    public void insertingAStoredLinkReturnsTheExistingChannel() {
        ContentValues values = new ContentValues();
        values.put("link", "http://example.invalid/feed");
        Uri first = app.getContentResolver().insert(FeedContract.ChannelColumns.CONTENT_URI, values);
        // Inserting the same link twice returns the same URI rather than creating a second channel
        // row.
        Uri again = app.getContentResolver().insert(FeedContract.ChannelColumns.CONTENT_URI, values);
        assertEquals(first, again);
    }
}
