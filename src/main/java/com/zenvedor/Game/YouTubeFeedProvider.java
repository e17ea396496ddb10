/*
 * Stores YouTube channels and their video entries in a local SQLite database and serves them
 * through content URIs. A static UriMatcher turns each incoming URI into a code, and every public
 * method switches on that code. The code picks the table and, for single-row or per-channel URIs,
 * adds an _id or channel_id condition taken from the second path segment. Inserts are
 * deduplicated, channels by title and link and entries by video id within a channel, so reading a
 * feed again updates rows instead of duplicating them. DatabaseHelper creates the schema and trims
 * channels that hold too many entries each time it is constructed in onCreate.
 */
package com.zenvedor.Game;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.zenvedor.Game.YouTubeFeedContract.ChannelsContract;
import com.zenvedor.Game.YouTubeFeedContract.EntriesContract;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YouTubeFeedProvider extends ContentProvider {
    /**
     * Filled once in the static block and shared by all instances, so the numeric codes registered
     * there must match the case labels in every switch below.
     */
    private static final UriMatcher uriMatcher;
    /**
     * Used only by the list queries (codes 1, 3 and 5); each key maps a public column name to the
     * same table column, and SQLiteQueryBuilder rejects a requested column that is missing from
     * the map.
     */
    private static HashMap<String, String> channelProjectionMap;
    private static HashMap<String, String> entryProjectionMap;

    // URI match codes: 1 = all channels, 2 = one channel, 7 = channel icon,
    // 3 = all entries, 4 = one entry, 5 = entries of one channel
    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.zenvedor.Game.provider.YouTubeFeed", "channels", 1);
        uriMatcher.addURI("com.zenvedor.Game.provider.YouTubeFeed", "channels/#", 2);
        uriMatcher.addURI("com.zenvedor.Game.provider.YouTubeFeed", "channels/#/icon", 7);
        uriMatcher.addURI("com.zenvedor.Game.provider.YouTubeFeed", "entries", 3);
        uriMatcher.addURI("com.zenvedor.Game.provider.YouTubeFeed", "entries/#", 4);
        uriMatcher.addURI("com.zenvedor.Game.provider.YouTubeFeed", "entrieslist/#", 5);

        channelProjectionMap = new HashMap<String, String>();
        channelProjectionMap.put("_id", "_id");
        channelProjectionMap.put("title", "title");
        channelProjectionMap.put("last_update", "last_update");
        channelProjectionMap.put("link", "link");

        entryProjectionMap = new HashMap<String, String>();
        entryProjectionMap.put("_id", "_id");
        entryProjectionMap.put("channel_id", "channel_id");
        entryProjectionMap.put("title", "title");
        entryProjectionMap.put("video_id", "video_id");
        entryProjectionMap.put("description", "description");
        entryProjectionMap.put("pubdate", "pubdate");
        entryProjectionMap.put("thumb", "thumb");
        entryProjectionMap.put("has_been_read", "has_been_read");
        entryProjectionMap.put("last_update", "last_update");
    }

    /**
     * Created in onCreate; every query, insert, update and delete opens its database through it,
     * so none of them can run before onCreate.
     */
    private DatabaseHelper databaseHelper;

    /**
     * Deletes records.
     * 
     * @throws IllegalArgumentException
     *         if the incoming URI patterns are invalid
     */
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        String table = null;
        String finalWhere = where;

        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        int count = 0;
        // For example, channels/5 with where "title=?" gives finalWhere "_id=5 AND (title=?)", and
        // whereArgs still bind to the caller's own placeholders. Codes 1 and 3 use the caller's
        // where unchanged, and a null where there deletes every row of the table.
        switch (uriMatcher.match(uri)) {
        case 1:
            table = "youtubefeed_channel";
            break;

        case 2:
            finalWhere = "_id=" + uri.getPathSegments().get(1)
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : "");
            table = "youtubefeed_channel";
            break;

        case 3:
            table = "youtubefeed_entry";
            break;

        case 4:
            finalWhere = "_id=" + uri.getPathSegments().get(1)
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : "");
            table = "youtubefeed_entry";
            break;

        case 5:
        case 7:
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // The notification goes to the URI exactly as given, even when no row was deleted.
        count = db.delete(table, finalWhere, whereArgs);

        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Entries of one channel (code 5) get the same directory type as all entries, since both
        // return entry rows; the channel icon URI has no type and throws.
        switch (uriMatcher.match(uri)) {
        case 1:
            return "vnd.android.cursor.dir/vnd.andromo.youtubefeed.channel";

        case 2:
            return "vnd.android.cursor.item/vnd.andromo.youtubefeed.channel";

        case 3:
            return "vnd.android.cursor.dir/vnd.andromo.youtubefeed.entry";

        case 4:
            return "vnd.android.cursor.item/vnd.andromo.youtubefeed.entry";

        case 5:
            return "vnd.android.cursor.dir/vnd.andromo.youtubefeed.entry";

        case 7:
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * Inserts a record into the content provider.
     * 
     * @throws IllegalArgumentException
     *         if the incoming URI pattern is invalid
     */
    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        ContentValues values;
        // Working on a copy keeps the defaults that insertChannel and insertEntry add out of the
        // caller's ContentValues; a null argument becomes an empty set, which those methods then
        // fill with defaults.
        if (initialValues != null) {
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }

        // Only the two collection URIs accept inserts; the returned URI points at either the new
        // row or the row that already held the same data.
        switch (uriMatcher.match(uri)) {
        case 1:
            return insertChannel(uri, values);

        case 3:
            return insertEntry(uri, values);

        case 2:
        case 4:
        case 5:
        case 7:
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * Creates the underlying DatabaseHelper.
     * 
     * @see android.database.sqlite.SQLiteOpenHelper
     */
    @Override
    public boolean onCreate() {
        // Building the helper opens the database and trims oversized channels at once, so that
        // disk work happens when the provider starts; returning true reports a successful start.
        databaseHelper = new DatabaseHelper(getContext());
        return true;
    }

    /**
     * Open file for read/write.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only a single entry URI (code 4) is accepted; every other code, including the channel
        // icon, throws IllegalArgumentException rather than FileNotFoundException.
        switch (uriMatcher.match(uri)) {
        case 4:
            break;
        case 1:
        case 2:
        case 7:
        case 3:
        case 5:
        default:
            throw new IllegalArgumentException("openFile only supported for entry id");
        }

        try {
            // openFileHelper is ContentProvider's built-in opener for the file named in the row's
            // _data column; any FileNotFoundException it raises is replaced by a new one without a
            // message.
            return openFileHelper(uri, mode);
        } catch (FileNotFoundException e) {
        }
        throw new FileNotFoundException();
    }

    /**
     * Performs a database query.
     * 
     * @see android.database.sqlite.SQLiteQueryBuilder
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String where, String[] whereArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String finalOrder = null;

        // Codes 2 and 4 add an _id condition and set no projection map, so their projection
        // reaches SQL as given. The list codes 3 and 5 default to newest first by pubdate.
        switch (uriMatcher.match(uri)) {
        case 1:
            qb.setTables("youtubefeed_channel");
            qb.setProjectionMap(channelProjectionMap);
            break;

        case 2:
            qb.setTables("youtubefeed_channel");
            qb.appendWhere("_id=" + uri.getPathSegments().get(1));
            break;

        case 3:
            qb.setTables("youtubefeed_entry");
            qb.setProjectionMap(entryProjectionMap);
            finalOrder = "pubdate DESC";
            break;

        case 4:
            qb.setTables("youtubefeed_entry");
            qb.appendWhere("_id=" + uri.getPathSegments().get(1));
            break;

        case 5:
            qb.setTables("youtubefeed_entry");
            qb.appendWhere("channel_id=" + uri.getPathSegments().get(1));
            qb.setProjectionMap(entryProjectionMap);
            finalOrder = "pubdate DESC";
            break;

        case 7:
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // If no sort order was defined use the default.
        String orderBy = TextUtils.isEmpty(sortOrder) ? finalOrder : sortOrder;

        // Get the database and run the query
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        // SQLiteQueryBuilder ANDs the caller's where with any appended condition; for example,
        // entrieslist/3 with where "has_been_read=0" returns only rows with channel_id=3 and
        // has_been_read=0.
        Cursor c = qb.query(db, projection, where, whereArgs, null, null, orderBy);

        // Tell the cursor what uri to watch, so it knows when its source data changes
        c.setNotificationUri(getContext().getContentResolver(), uri);
        // The caller owns the returned cursor and must close it.
        return c;
    }

    /**
     * Updates one or more records within the database.
     * 
     * @see android.content.ContentProvider
     */
    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        String table = null;
        String finalWhere = where;

        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        int count = 0;
        // Same table and condition rules as delete: entries/9 with a null where updates only row
        // 9, while a null where on code 1 or 3 updates every row in the table.
        switch (uriMatcher.match(uri)) {
        case 1:
            table = "youtubefeed_channel";
            break;

        case 2:
            finalWhere = "_id=" + uri.getPathSegments().get(1)
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : "");
            table = "youtubefeed_channel";
            break;

        case 3:
            table = "youtubefeed_entry";
            break;

        case 4:
            finalWhere = "_id=" + uri.getPathSegments().get(1)
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : "");
            table = "youtubefeed_entry";
            break;

        case 5:
        case 7:
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // No defaults are added here, so only the columns present in values are changed.
        count = db.update(table, values, finalWhere, whereArgs);

        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /** Returns the id of the channel with this title and link,
     *  or null if there is none.  */
    private static Long findChannelId(SQLiteDatabase db, String title, String link) {
        // Both title and link must match; column 0 is _id because it is the first column of
        // youtubefeed_channel.
        Long id = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM youtubefeed_channel"
                                 + " WHERE title=?" 
                                 + " AND link=?",
                                 new String[] { title, link } );
            if (cursor.moveToFirst())
                id = cursor.getLong(0);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return id;
    }


    /**
     * Fills in any missing title, link and last_update, then reuses an existing row with the same
     * title and link. Title and link are each UNIQUE, so a channel that shares only one of them
     * with a stored row fails to insert and raises IllegalStateException.
     */
    private Uri insertChannel(Uri uri, ContentValues values) {
        Long rowId;String title;String link;

        // Make sure that the fields are all set
        if (values.containsKey("title") == false) {
            Resources r = Resources.getSystem();
            values.put("title", r.getString(android.R.string.untitled));
        }

        if (values.containsKey("link") == false) {
            values.put("link", "");
        }

        if (values.containsKey("last_update") == false) {
            values.put("last_update", "");
        }

        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        // Check if this channel is already in the database.
        // If so, instead of inserting it again, use its id.
        title = (String) values.get("title");
        link  = (String) values.get("link");
        rowId = findChannelId(db, title, link);
        if (rowId == null) {   // doesn't exist yet
        // "title" is the null-column hack for an empty insert, but title is always set by this
        // point; only a newly created row sends a change notification.
        long newRowId = db.insert("youtubefeed_channel", "title", values);
        if (newRowId < 0) {
            throw new IllegalStateException("could not insert content values: " + values);
        } else {
            Uri channelInsertUri = ContentUris.withAppendedId(ChannelsContract.CONTENT_URI, newRowId);
            assert (channelInsertUri != null);

            // Notify any watchers of the change
            getContext().getContentResolver().notifyChange(channelInsertUri, null);
            return channelInsertUri;
        }
        } else {
          // For a duplicate, the stored row's URI comes back with nothing written and no
          // notification, so other values such as last_update are not saved.
          return ContentUris.withAppendedId(ChannelsContract.CONTENT_URI, rowId);
        }
    }

    /** Returns the stored values of the entry with this video id
     *  in this channel, or null if there is none.  */
    private static Map<String, String> findEntryValues(SQLiteDatabase db, long channel_id, String video_id) {
        Map<String, String> entryValues = null;  // assume not found
        Cursor cursor = null;

        // A null or empty video id skips the lookup and returns null, so such entries are always
        // inserted as new rows.
        if (video_id != null && video_id.length() > 0)
          try {
            List<String> args = new ArrayList<String>();
            args.add(video_id);
            args.add(Long.toString(channel_id));
            cursor = db.rawQuery("SELECT * FROM youtubefeed_entry"
                                 + " WHERE video_id=?" 
                               + " AND channel_id=?",
                                 args.toArray(new String[args.size()]));
            if (cursor.moveToFirst()) {
                // Column 0 is _id; each remaining column is copied as a string under its column
                // name, which is the form hasChangedFields compares against.
                long id = cursor.getLong(0);
                entryValues = new HashMap<String, String>();
                entryValues.put("_id", Long.toString(id));

                for (int i = 1; i < cursor.getColumnCount(); i++)
                    entryValues.put(cursor.getColumnName(i), cursor.getString(i));
            }
          } finally {
            if (cursor != null)
                cursor.close();
          }

        return entryValues;
    }

    /**
     * Returns true if any listed field differs between the stored row and the new values; two
     * nulls count as equal and a single null counts as a change. For example, stored title "A"
     * with new title "B" gives true, and stored description null with new "" also gives true. The
     * stored side is always a String, so a new value of another type never compares equal.
     */
    private static boolean hasChangedFields(Map<String, String> dbEntry,
                                            ContentValues newEntry, List<String> fields) {
        boolean hasChanged = false;
        for (String fieldName : fields) {
            Object dbValue = dbEntry.get(fieldName);
            Object newValue = newEntry.get(fieldName);
            if (dbValue != null && newValue != null) {
                if (!dbValue.equals(newValue))
                    hasChanged = true;
            } else if (dbValue != newValue) { // only one of them is null
                hasChanged = true;
            }
        }
        return hasChanged;
    }

    /** Insert a new entry if it doesn't already exist.
     *  If it already exists, update it and
     *  return the appropriate URI.  */
    private Uri insertEntry(Uri uri, ContentValues values) {
        // Set only for an existing entry, which is the only path that reaches the final return.
        Long rowid;

        // Make sure that the fields are all set
        if (values.containsKey("channel_id") == false) {
            // The cast before the lookup requires channel_id to be held as a Long, so callers must
            // supply it that way; the default 0 is also stored as a Long.
            values.put("channel_id", (long)0);
        }
        if (values.containsKey("title") == false) {
            Resources r = Resources.getSystem();
            values.put("title", r.getString(android.R.string.untitled));
        }
        if (values.containsKey("video_id") == false) {
            values.put("video_id", "");
        }
        if (values.containsKey("description") == false) {
            values.put("description", "");
        }
        if (values.containsKey("pubdate") == false) {
            values.put("pubdate", TimeUtils.getCurrentTimestamp());
        }
        if (values.containsKey("thumb") == false) {
            values.put("thumb", "");
        }
        // Remembered so that rewriting an existing row keeps its stored read flag instead of
        // resetting it to the false default.
        boolean readGiven = values.containsKey("has_been_read");
        if (readGiven == false) {
            values.put("has_been_read", false);
        }

        // An empty last_update is treated like a missing one and replaced by the current
        // timestamp.
        if (values.containsKey("last_update") == false ||
            values.get("last_update").equals("")) {
            values.put("last_update", TimeUtils.getCurrentTimestamp());
        }

        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        // Check to see if database already contains this entry
        long channel_id = (Long) values.get("channel_id");
        String video_id = (String) values.get("video_id");
        // The lookup is by video_id within channel_id, so the same video in two channels is kept
        // as two separate rows.
        Map<String, String> entryValues = findEntryValues(db, channel_id, video_id);
        if (entryValues == null) { // insert a new entry
          try {
            // db.insert returns -1 on failure; that IllegalStateException, like any other
            // exception in this block, reaches the caller wrapped in SQLException.
            long newRowId = db.insert("youtubefeed_entry", "title", values);
            if (newRowId < 0) {
                throw new IllegalStateException("could not insert content values: " + values);
            } else {

                Uri entryInsertUri = ContentUris.withAppendedId(EntriesContract.CONTENT_URI, newRowId);

                // replace existing entries
                String wherestring = "_id=?";
                // Writes the same values again to the row just created, selected by its new _id.
                db.update("youtubefeed_entry", values,
                              wherestring, new String[]{String.valueOf(newRowId)});
                assert (entryInsertUri != null);

                // Notify any watchers of the change
                getContext().getContentResolver().notifyChange(entryInsertUri, null);
                return entryInsertUri;
            }
          } catch (Exception e) {
            throw new SQLException(e.getMessage(), e);
          }
        } else {    // this entry already exists
            boolean notifyChange = false;   // by default
            String str = entryValues.get("_id");
            // findEntryValues always stores "_id", so the string is parsed here.
            rowid = (str != null) ? Long.parseLong(str) : null;

            // Only notify a change if a significant field changed
            String[] notichecks = {"title", "video_id",
                                   "pubdate",  "thumb"};
            // For example, if only last_update differs, notifyChange is false but changed is true:
            // the row is rewritten and its URI returned without a notification. A different title
            // makes both true, so watchers are notified.
            notifyChange = hasChangedFields(entryValues, values, Arrays.asList(notichecks));

            // changes to these fields are significant too, but doesn't
            // affect the recently updated items list. Still, it's
            // a change, so return the proper uri
            String[] changechecks = {"description", "last_update"};
            boolean changed = notifyChange ||
                    hasChangedFields(entryValues, values, Arrays.asList(changechecks));

            if (changed) {
                Uri entryInsertUri = ContentUris.withAppendedId(EntriesContract.CONTENT_URI, rowid);

                // replace existing entries
                String wherestring = "_id=?";
                // Writes all of values, including the defaults filled above, except has_been_read,
                // which keeps its stored value unless the caller supplied it.
                if (readGiven == false) {
                    values.remove("has_been_read");
                }
                db.update("youtubefeed_entry", values,
                              wherestring, new String[]{String.valueOf(rowid)});
                assert (entryInsertUri != null);

                // Notify any watchers of the change
                if (notifyChange)
                    getContext().getContentResolver().notifyChange(entryInsertUri, null);
                return entryInsertUri;
            }
        }

        // Reached only for an existing entry in which none of the checked fields changed; nothing
        // is written and no notification is sent.
        return ContentUris.withAppendedId(EntriesContract.CONTENT_URI, rowid);
    }

    /**
     * This class helps open, create, and upgrade the database file.
     */
    private static final class DatabaseHelper extends SQLiteOpenHelper {

        private static final int DATABASE_VERSION = 1;
        Context context;

        DatabaseHelper(Context context) {
            // Raising DATABASE_VERSION makes SQLiteOpenHelper call onUpgrade, which drops all data
            // unless it takes its early return.
            super(context, "youtubefeed.db", null, DATABASE_VERSION);

            // Trim each channel to maximum # of entries
            trimOldEntries(context);

            // Save context for use later
            this.context = context;
        }

        /**
         * For each channel with more than 200 entries, keeps the 100 newest by pubdate and deletes
         * the rest, first evicting their thumbnail URLs from Picasso's cache. For example, with
         * 250 entries, OFFSET 100 selects the 150 older rows, leaving 100. A channel with exactly
         * 200 is left alone. The call to getWritableDatabase creates the tables through onCreate
         * on first use, before the trim runs.
         */
        private void trimOldEntries(Context context) {
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = null, entryCursor = null;
            try {
                cursor = db.rawQuery("SELECT * FROM youtubefeed_channel", null);
                if (cursor != null && cursor.moveToFirst())
                  do {
                    long id = cursor.getLong(0);

                    // count the # of entries
                    String countSQL = "SELECT COUNT(*) FROM youtubefeed_entry"
                                      + " WHERE channel_id"
                                      + "=" + id;
                    SQLiteStatement sqlStatement = db.compileStatement(countSQL);
                    long count = sqlStatement.simpleQueryForLong();
                    sqlStatement.close();

                    // check if there are too many entries
                    int max_num_entries = 200;
                    // pubdate is a TEXT column, so "newest" follows the string order of the stored
                    // timestamps; LIMIT -1 means no upper limit in SQLite, so only the first 100
                    // rows are skipped.
                    if (count > max_num_entries) { // too many
                      // find older entries
                      String query = "SELECT * FROM youtubefeed_entry"
                                             + " WHERE _id in"
                                             + "( SELECT _id"
                                             + " FROM youtubefeed_entry"
                                             + " WHERE channel_id"
                                             + "=" + id
                                             + " ORDER BY pubdate DESC"
                                             + " LIMIT -1 OFFSET " + (max_num_entries / 2) + ")";
                      entryCursor = db.rawQuery(query, null);

                      // invalidate thumb bitmaps
                      if (entryCursor.moveToFirst())
                          do {
                              int urlIndex = entryCursor.getColumnIndex("thumb");
                              if (urlIndex != -1) {
                                  String url = entryCursor.getString(urlIndex);
                                  Picasso.with(context).invalidate(url);
                              }
                          } while (entryCursor.moveToNext());
                      entryCursor.close();

                      // remove older entries
                      query = "DELETE FROM youtubefeed_entry"
                              + " WHERE _id in"
                              + "( SELECT _id"
                              + " FROM youtubefeed_entry"
                              + " WHERE channel_id"
                              + "=" + id
                              + " ORDER BY pubdate DESC"
                              + " LIMIT -1 OFFSET " + max_num_entries / 2 + ")";
                      // The subquery matches the SELECT above, so exactly the rows whose
                      // thumbnails were invalidated are deleted.
                      db.execSQL(query);
                    }
                  } while (cursor.moveToNext());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (entryCursor != null) {
                    entryCursor.close();
                }
            }
        }

        /**
         * Creates the underlying database with table name and column names used by the
         * provider.
         * 
         * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
         */
        @Override
        public final void onCreate(SQLiteDatabase db) {
            // Column 0 of each table is _id, which findChannelId, findEntryValues and
            // trimOldEntries read by position.
            String channel = "CREATE TABLE youtubefeed_channel ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "title TEXT UNIQUE,"
            + "link TEXT UNIQUE,"
            + "last_update TEXT"
            + ");";
            db.execSQL(channel);

            // Entries refer to a channel only through the channel_id value; no foreign key is
            // declared, so deleting a channel does not remove its entries.
            String entry = "CREATE TABLE youtubefeed_entry ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "channel_id INTEGER,"
            + "title TEXT,"
            + "video_id TEXT,"
            + "description TEXT,"
            + "pubdate TEXT,"
            + "thumb TEXT,"
            + "has_been_read boolean,"
            + "last_update TEXT"
            + ");";
            db.execSQL(entry);

        }

        /**
         * Drops and recreates the tables, unless the database is already at the current version.
         * 
         * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
         */
        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            assert (newVersion == DATABASE_VERSION);

            // Moving from version 1 to 1 keeps all data. Any other old version drops both tables,
            // clears Picasso's whole cache so that no stale thumbnails remain, and recreates the
            // tables empty.
            if (newVersion == DATABASE_VERSION && oldVersion > 0 && oldVersion <= 1) {
                return;
            }

            db.execSQL("DROP TABLE IF EXISTS youtubefeed_channel");
            db.execSQL("DROP TABLE IF EXISTS youtubefeed_entry");
            PicassoTools.clearCache(Picasso.with(context));
            onCreate(db);
        }
    }
}
