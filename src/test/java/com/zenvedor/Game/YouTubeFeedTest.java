/*
 * Runs the YouTube feed path under Robolectric. Screens start YouTubeService with a feed URL, the
 * service's results land in YouTubeFeedProvider's channels and entries tables, and the screens'
 * RecyclerViews show them; YouTubeFeedLoader is also driven directly. setUp points the
 * youtube.api.root property at a local server from YouTubeApiStandIn, routes the HTTP proxy to a
 * closed port, and regrants network-state permission after resetting NetworkUtils' check. The
 * tests cover the feed screen, loads and error toasts, and the provider's URI rules,
 * replace-on-insert behaviour and row limit.
 */
package com.zenvedor.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvedor.Game.YouTubeFeedContract.ChannelsContract;
import com.zenvedor.Game.YouTubeFeedContract.EntriesContract;

import java.net.ServerSocket;
import java.text.DateFormat;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import youtube.YouTubeApiStandIn;

@RunWith(RobolectricTestRunner.class)
public class YouTubeFeedTest {
    /**
     * Prefix of the URLs handed to the service and loader in the error cases.
     */
    private static final String API = "https://www.googleapis.com/youtube/v3/";
    /**
     * Kept static so the server starts only on the first setUp and later tests reuse it.
     */
    private static int port;
    private Application app;

    @Before
    public void setUp() throws Exception {
        if (port == 0) {
            port = YouTubeApiStandIn.start(0, "stubs/youtube/videos.tsv");
        }
        System.setProperty("youtube.api.root", "http://127.0.0.1:" + port);
        // The service's check of www.youtube.com goes to a closed port, so the connection state
        // comes from ConnectivityManager here and on CI alike.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        app = RuntimeEnvironment.getApplication();
        // Reset so that the next network check looks at ACCESS_NETWORK_STATE again; without the
        // reset, a grant or deny made here might not take effect.
        NetworkUtils.permissionChecked = false;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Builds the service and calls onHandleIntent directly on the test thread, then idles the main
     * looper so that toasts and main-thread posts from the work run before any assertion.
     */
    private static void runService(Intent intent) {
        Robolectric.buildService(YouTubeService.class, intent).create().get().onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the service for channel 1 and returns the latest toast text, which is where feed errors
     * appear.
     */
    private String toastFor(String url) {
        runService(new Intent(app, YouTubeService.class).putExtra("URL", url).putExtra("CHANNEL_ID", 1L));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void feedScreenShowsTheVideos() throws Exception {
        // Setting up the screen must start YouTubeService with the screen's feed URL resource. The
        // test takes that intent and runs it itself.
        Youtube174949 screen = Robolectric.buildActivity(Youtube174949.class).setup().get();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(app.getString(R.string.Youtube174949_youtube_feed_url), started.getStringExtra("URL"));
        runService(started);
        RecyclerView recycler = (RecyclerView) screen.findViewById(R.id.recycler);
        ImageView thumb = null;
        // Polls up to 500 times. Each round sleeps 10 ms of real time for the image loader's
        // threads and advances the looper 10 ms, stopping once three rows exist and the first
        // thumbnail holds a BitmapDrawable.
        for (int i = 0; i < 500 && !(thumb != null && thumb.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(10);
            // Picasso batches its results with a delay on Robolectric's clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            thumb = recycler.getChildCount() < 3 ? null : (ImageView) recycler.getChildAt(0).findViewById(R.id.thumbnail);
        }
        assertEquals(3, recycler.getAdapter().getItemCount());
        assertTrue(thumb.getDrawable() instanceof BitmapDrawable);
        View row = recycler.getChildAt(0);
        assertEquals("Fan favourites", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("The clips the fans liked most.", ((TextView) row.findViewById(R.id.description)).getText().toString());
        // The date text is the parsed pubdate formatted with the default DateFormat date instance,
        // so the check holds under any default locale.
        assertEquals(DateFormat.getDateInstance().format(TimeUtils.parse("2024-01-30T18:00:00Z")),
                ((TextView) row.findViewById(R.id.date)).getText().toString());
        // A successful run stamps the channel row's last_update with a value that TimeUtils.parse
        // accepts.
        try (Cursor c = app.getContentResolver().query(ChannelsContract.CONTENT_URI, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertNotNull(TimeUtils.parse(c.getString(c.getColumnIndex("last_update"))));
        }

        // Clicking a row starts an activity whose data string ends with that row's video id.
        row.performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().endsWith("vid00000033"));
        // Building the screen again after the load starts no service, whereas the refresh menu
        // item does start one.
        Robolectric.buildActivity(Youtube174949.class).setup();
        assertNull(shadowOf(app).getNextStartedService());
        shadowOf(screen).clickMenuItem(R.id.refresh);
        assertNotNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void channelAndSearchFeedsLoadAndErrorsAreShown() {
        ContentResolver resolver = app.getContentResolver();
        YouTubeFeedLoader loader = new YouTubeFeedLoader(app);
        // The loader is called directly, storing a channel feed under id 8 and search results
        // under id 9. Together these give 6 entries, and vid00000014 comes first in the provider's
        // default order.
        assertTrue(loader.loadChannel(Uri.parse(app.getString(R.string.Youtube174947_youtube_feed_url)), 8, resolver));
        assertTrue(loader.loadSearchResults(Uri.parse(app.getString(R.string.Youtube174948_youtube_feed_url)), 9, resolver));
        try (Cursor c = resolver.query(EntriesContract.CONTENT_URI, new String[] {"video_id"}, "channel_id >= ?",
                new String[] {"8"}, null)) {
            assertEquals(6, c.getCount());
            assertTrue(c.moveToFirst());
            assertEquals("vid00000014", c.getString(0));
        }

        // A videos request fails with code 51. The same URL is reused next to show that
        // REMOVE_ITEMS_NOT_IN_FEED has no effect when the fetch fails.
        assertEquals(app.getString(R.string.youtube_feed_error, 51), toastFor(API + "videos?id=vid00000011"));
        // Entry kept is stored for channel 7 before the failing run, so the count afterwards shows
        // it survived.
        ContentValues stored = entry(7, "kept", "Kept", "2024-01-01T00:00:00Z");
        stored.put("last_update", "2024-01-01T00:00:00Z");
        resolver.insert(EntriesContract.CONTENT_URI, stored);
        runService(new Intent(app, YouTubeService.class).putExtra("URL", API + "videos?id=vid00000011")
                .putExtra("CHANNEL_ID", 7L).putExtra("REMOVE_ITEMS_NOT_IN_FEED", true));
        try (Cursor c = resolver.query(EntriesContract.CONTENT_URI, null, "channel_id = ?", new String[] {"7"}, null)) {
            assertEquals(1, c.getCount()); // a failed fetch removes nothing
        }
        // An empty URL gives the same code 51. The playlist request gives 404 and the channels
        // lookup gives 52.
        assertEquals(app.getString(R.string.youtube_feed_error, 51), toastFor(""));
        assertEquals(app.getString(R.string.youtube_feed_error, 404),
                toastFor(API + "playlistItems?part=snippet&playlistId=PL0000000000000000000009"));
        assertEquals(app.getString(R.string.youtube_feed_error, 52),
                toastFor(API + "channels?part=contentDetails&id=UC0000000000000000000009"));
        // With apiKey cleared, the search returns false and leaves the formatted 403 message in
        // errorMessage.
        loader.apiKey = null;
        assertFalse(loader.loadSearchResults(Uri.parse(API + "search?part=snippet&q=gameplay"), 1, resolver));
        assertEquals(app.getString(R.string.youtube_feed_error, 403), loader.errorMessage);

        String feed = app.getString(R.string.Youtube174947_youtube_feed_url);
        // Each permission switch first resets permissionChecked. Denied ACCESS_NETWORK_STATE, and
        // then a null active network, must both report no_data_connection; the closed proxy port
        // keeps the reachability check from succeeding.
        NetworkUtils.permissionChecked = false;
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        assertEquals(app.getString(R.string.no_data_connection), toastFor(feed));
        NetworkUtils.permissionChecked = false;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(app.getString(R.string.no_data_connection), toastFor(feed));
    }

    /**
     * Builds an entry row with only the four columns these tests need.
     */
    private static ContentValues entry(long channelId, String videoId, String title, String pubdate) {
        ContentValues values = new ContentValues();
        values.put("channel_id", channelId);
        values.put("video_id", videoId);
        values.put("title", title);
        values.put("pubdate", pubdate);
        return values;
    }

    /**
     * Counts a URI's rows straight from the provider and closes the cursor.
     */
    private static int count(YouTubeFeedProvider provider, Uri uri) {
        try (Cursor c = provider.query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void providerRules() {
        // setupContentProvider creates and attaches the provider, so the calls below go straight
        // to it rather than through a resolver.
        YouTubeFeedProvider provider = Robolectric.setupContentProvider(YouTubeFeedProvider.class);
        ContentValues channel = new ContentValues();
        channel.put("title", "feed");
        channel.put("link", "feed");
        Uri channelUri = provider.insert(ChannelsContract.CONTENT_URI, channel);
        // Inserting the same channel values again returns the same URI and still leaves a single
        // row.
        assertEquals(channelUri, provider.insert(ChannelsContract.CONTENT_URI, channel));
        assertEquals(1, count(provider, ChannelsContract.CONTENT_URI));
        long id = ContentUris.parseId(channelUri);
        Uri entryUri = provider.insert(EntriesContract.CONTENT_URI, entry(id, "v", "Old", "2024-01-01T00:00:00Z"));
        // A second entry with the same channel and video_id keeps the URI and the row count but
        // replaces the title.
        assertEquals(entryUri, provider.insert(EntriesContract.CONTENT_URI, entry(id, "v", "New", "2024-01-01T00:00:00Z")));
        try (Cursor c = provider.query(entryUri, new String[] {"title"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("New", c.getString(0));
        }
        assertEquals(1, count(provider, EntriesContract.CONTENT_URI));

        String base = "content://com.zenvedor.Game.provider.YouTubeFeed/";
        // Pairs of a path and its expected MIME suffix: lists map to dir, single rows map to item,
        // and entrieslist/<channel id> lists that channel's entries.
        String[] types = {"channels", "dir/vnd.andromo.youtubefeed.channel", "channels/" + id,
                "item/vnd.andromo.youtubefeed.channel", "entries", "dir/vnd.andromo.youtubefeed.entry",
                "entries/1", "item/vnd.andromo.youtubefeed.entry", "entrieslist/" + id, "dir/vnd.andromo.youtubefeed.entry"};
        for (int i = 0; i < types.length; i += 2) {
            assertEquals("vnd.android.cursor." + types[i + 1], provider.getType(Uri.parse(base + types[i])));
        }
        // entrieslist filters by the channel id in its path: this channel has 1 entry, and the
        // next id has none.
        assertEquals(1, count(provider, Uri.parse(base + "entrieslist/" + id)));
        assertEquals(0, count(provider, Uri.parse(base + "entrieslist/" + (id + 1))));
        ContentValues read = new ContentValues();
        read.put("has_been_read", true);
        // An update on an entry URI touches only that row and returns 1.
        assertEquals(1, provider.update(entryUri, read, null, null));
        ContentValues refreshed = entry(id, "v", "New", "2024-01-01T00:00:00Z");
        refreshed.put("last_update", "2099-01-01T00:00:00Z");
        provider.insert(EntriesContract.CONTENT_URI, refreshed);
        try (Cursor c = provider.query(entryUri, new String[] {"has_been_read"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(0)); // a refresh keeps a read entry read
        }
        assertEquals(1, provider.update(channelUri, channel, null, null));
        assertEquals(1, provider.delete(entryUri, null, null));
        assertEquals(1, provider.delete(channelUri, null, null));
        // Unknown paths throw IllegalArgumentException for every operation. insert also rejects a
        // single-channel URI, and update rejects the entrieslist path.
        Uri icon = Uri.parse(base + "channels/1/icon");
        assertThrows(IllegalArgumentException.class, () -> provider.getType(icon));
        assertThrows(IllegalArgumentException.class, () -> provider.query(icon, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> provider.insert(Uri.parse(base + "channels/1"), channel));
        assertThrows(IllegalArgumentException.class, () -> provider.update(Uri.parse(base + "entrieslist/1"), read, null, null));
        assertThrows(IllegalArgumentException.class, () -> provider.delete(Uri.parse(base + "videos"), null, null));

        long full = ContentUris.parseId(provider.insert(ChannelsContract.CONTENT_URI, channel));
        // Entries are spaced one second apart using i/60 minutes and i%60 seconds, so v60 falls
        // one second after v59.
        for (int i = 0; i < 201; i++) {
            provider.insert(EntriesContract.CONTENT_URI,
                    entry(full, "v" + i, "Video " + i, String.format("2024-01-01T00:%02d:%02dZ", i / 60, i % 60)));
        }
        // A provider set up afresh returns only 100 of the 201 rows, and v101 comes last in the
        // default order. The newest 100 are kept, listed from newest to oldest.
        YouTubeFeedProvider reopened = Robolectric.setupContentProvider(YouTubeFeedProvider.class);
        try (Cursor c = reopened.query(EntriesContract.CONTENT_URI, new String[] {"video_id"}, null, null, null)) {
            assertEquals(100, c.getCount());
            assertTrue(c.moveToLast());
            assertEquals("v101", c.getString(0));
        }
    }
}
