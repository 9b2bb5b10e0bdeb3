/*
 * Handles each request on the IntentService worker thread, one at a time. onHandleIntent reads
 * URL, CHANNEL_ID and REMOVE_ITEMS_NOT_IN_FEED, fetch downloads the feed, parse turns each entry
 * into ContentValues, and store writes them through FeedProvider. A network or XML error skips
 * store. FEED_PROCESSED is still sent from the finally block, so listeners waiting after
 * FEED_STARTING always get an answer. Both broadcasts carry the URL so listeners can tell feeds
 * apart.
 */
package com.mivorio.dev620048.app720850;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches a YouTube Atom video feed and stores its videos as the channel's items. It broadcasts
 * FEED_STARTING before the fetch and FEED_PROCESSED after it, also when the feed can't be had.
 */
public class YouTubeService extends IntentService {

    static final String FEED_STARTING = "com.mivorio.dev620048.app720850.intent.action.FEED_STARTING";
    static final String FEED_PROCESSED = "com.mivorio.dev620048.app720850.intent.action.FEED_PROCESSED";

    public YouTubeService() {
        super("YouTubeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra("URL");
        // A missing CHANNEL_ID reads as -1, and the items are then stored under channel -1.
        long channelId = intent.getLongExtra("CHANNEL_ID", -1);
        sendBroadcast(new Intent(FEED_STARTING).putExtra("URL", url));
        try {
            store(channelId, fetch(url), intent.getBooleanExtra("REMOVE_ITEMS_NOT_IN_FEED", false));
        } catch (IOException | XmlPullParserException e) {
            // The stored items stay as they were.
        } finally {
            sendBroadcast(new Intent(FEED_PROCESSED).putExtra("URL", url));
        }
    }

    private static List<ContentValues> fetch(String url) throws IOException, XmlPullParserException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and reading each give up after 15 seconds with an IOException, which
        // onHandleIntent catches.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            // Any status but 200, redirects included, counts as a failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            try {
                return parse(in);
            } finally {
                // The stream is closed before the connection is released, on success and on
                // failure alike.
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * One set of values per entry: title, video_id, pubdate, description and thumb.
     */
    static List<ContentValues> parse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        // Names are matched with their prefixes, as the feed writes them.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(in, null);
        List<ContentValues> entries = new ArrayList<>();
        ContentValues entry = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.END_TAG && "entry".equals(parser.getName())) {
                // Entries with no video id are dropped, since store matches items by video_id.
                if (entry.getAsString("video_id") != null) entries.add(entry);
                entry = null;
            } else if (event != XmlPullParser.START_TAG) {
                continue;
            } else if ("entry".equals(parser.getName())) {
                entry = new ContentValues();
            } else if (entry != null) {
                switch (parser.getName()) {
                    case "title":
                        // nextText reads the element's text and leaves the parser on its end tag.
                        entry.put("title", parser.nextText());
                        break;
                    case "yt:videoId":
                        entry.put("video_id", parser.nextText());
                        break;
                    case "published":
                        entry.put("pubdate", parser.nextText());
                        break;
                    case "media:description":
                        entry.put("description", parser.nextText());
                        break;
                    case "media:thumbnail":
                        // The thumbnail's address is an attribute, so no text is read here.
                        entry.put("thumb", parser.getAttributeValue(null, "url"));
                        break;
                }
            }
        }
        return entries;
    }

    private void store(long channelId, List<ContentValues> entries, boolean removeOthers) {
        ContentResolver resolver = getContentResolver();
        String channel = String.valueOf(channelId);
        // One timestamp serves the whole run, so all items from one fetch share their last_update.
        String now = TimeUtils.getCurrentDateString();
        List<String> keep = new ArrayList<>();
        keep.add(channel);
        StringBuilder placeholders = new StringBuilder();
        for (ContentValues entry : entries) {
            entry.put("channel_id", channelId);
            entry.put("last_update", now);
            String videoId = entry.getAsString("video_id");
            // Update comes first, keyed by channel and video id; a count of 0 means the video is
            // new, so it is inserted.
            if (resolver.update(FeedContract.ItemColumns.CONTENT_URI, entry, "channel_id=? AND video_id=?",
                    new String[]{channel, videoId}) == 0) {
                resolver.insert(FeedContract.ItemColumns.CONTENT_URI, entry);
            }
            keep.add(videoId);
            // The arguments and placeholders grow together. keep holds the channel id, then each
            // video id, so three entries give channel_id=? AND video_id NOT IN (?,?,?) with four
            // matching arguments.
            placeholders.append(placeholders.length() == 0 ? "?" : ",?");
        }
        if (removeOthers) {
            resolver.delete(FeedContract.ItemColumns.CONTENT_URI,
                    "channel_id=? AND video_id NOT IN (" + placeholders + ")", keep.toArray(new String[0]));
        }
    }
}
