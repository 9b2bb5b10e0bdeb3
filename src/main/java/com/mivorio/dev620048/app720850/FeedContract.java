/*
 * Names the content URIs of the feed store. Both sit under AUTHORITY, whose paths FeedProvider's
 * matcher maps to its tables.
 */
package com.mivorio.dev620048.app720850;

import android.net.Uri;

/**
 * Addresses of the feed store that FeedProvider serves.
 */
public final class FeedContract {

    public static final String AUTHORITY = "com.mivorio.dev620048.app720850.feed";

    /**
     * Channels: _id, title, link (unique), last_update.
     */
    public static final class ChannelColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/channels");
    }

    /**
     * A channel's videos: _id, channel_id, title, video_id, description, pubdate, thumb, last_update.
     */
    public static final class ItemColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/items");
    }
}
