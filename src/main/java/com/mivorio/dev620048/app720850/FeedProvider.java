/*
 * Serves the channels and items tables of a SQLite database through the ContentProvider calls.
 * Every call maps its URI to a table through MATCHER and table, so an unknown URI throws
 * IllegalArgumentException before the database is touched. Writes that change rows notify
 * observers on the given URI, and queries watch that same URI, so open cursors learn of changes.
 * Channels are kept unique by link: insert looks the link up first and hands back the stored row.
 */
package com.mivorio.dev620048.app720850;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stores the feed's channels and items in SQLite. Inserting a channel whose link is stored already
 * returns that channel's row.
 */
public class FeedProvider extends ContentProvider {

    private static final int CHANNELS = 1;
    private static final int CHANNEL_ID = 2;
    private static final int ITEMS = 3;
    /**
     * NO_MATCH makes every unlisted URI match as -1, which table rejects.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(FeedContract.AUTHORITY, "channels", CHANNELS);
        // "#" matches a numeric path segment, as in channels/7.
        MATCHER.addURI(FeedContract.AUTHORITY, "channels/#", CHANNEL_ID);
        MATCHER.addURI(FeedContract.AUTHORITY, "items", ITEMS);
    }

    private static final class Database extends SQLiteOpenHelper {
        Database(Context context) {
            // This is version 1, and onUpgrade does nothing, so raising the version would keep the
            // old tables as they are.
            super(context, "feed.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // link is UNIQUE, so the database itself refuses two channel rows with the same link.
            db.execSQL("CREATE TABLE channels (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, link TEXT UNIQUE, last_update TEXT)");
            db.execSQL("CREATE TABLE items (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER, title TEXT, video_id TEXT,"
                    + " description TEXT, pubdate TEXT, thumb TEXT, last_update TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private Database database;

    @Override
    public boolean onCreate() {
        // The helper opens the database on the first getReadableDatabase or getWritableDatabase
        // call, not here.
        database = new Database(getContext());
        return true;
    }

    private static String table(Uri uri) {
        switch (MATCHER.match(uri)) {
            case CHANNELS:
            case CHANNEL_ID:
                return "channels";
            case ITEMS:
                return "items";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (MATCHER.match(uri) == CHANNEL_ID) {
            // For channels/7, the caller's selection and arguments are replaced by _id=? with "7".
            selection = "_id=?";
            selectionArgs = new String[]{uri.getLastPathSegment()};
        }
        Cursor cursor = database.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
        // Registering the URI lets notifyChange on it reach whoever holds this cursor.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        SQLiteDatabase db = database.getWritableDatabase();
        if (table.equals("channels")) {
            Cursor existing = db.query("channels", new String[]{"_id"}, "link=?",
                    new String[]{values.getAsString("link")}, null, null, null);
            try {
                // A known link returns the stored row's URI; nothing is written and no change is
                // sent.
                if (existing.moveToFirst()) {
                    return ContentUris.withAppendedId(FeedContract.ChannelColumns.CONTENT_URI, existing.getLong(0));
                }
            } finally {
                existing.close();
            }
        }
        long id = db.insert(table, null, values);
        notifyChange(uri);
        // Channel rows get a URI under ChannelColumns.CONTENT_URI even when inserted through
        // channels/#, while items append the id to the given URI. db.insert returns -1 on failure,
        // and that value is appended as it is.
        return ContentUris.withAppendedId(table.equals("channels") ? FeedContract.ChannelColumns.CONTENT_URI : uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = database.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        // Observers are told only when rows actually changed.
        if (count > 0) notifyChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = database.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        if (count > 0) notifyChange(uri);
        return count;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
