package com.zenvedor.Game;

import android.Manifest;
import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.zenvedor.Game.YouTubeFeedContract.EntriesContract;

/********************************************************************************
 * Processes the given intent and adds the feed content to the Database. YouTube Data API.
 * 
 * After the processing is complete it sends out a message denoting that this feed is done
 * processing.
 */
public class YouTubeService extends IntentService {

    /**
     * Incremented before a fetch and decremented after it. FEED_PROCESSED is broadcast only when
     * the count is back to 0.
     */
    private static int activeJobs;
    private long channelId = -1;
    private String feedUrl = "";
    private Handler handler = null;

    // Helper class to show toast messages on UI thread
    private final static class ToastRunnable implements Runnable {
        private final String message;

        // Avoid leaking context by not holding on to Service object
        private final Context appContext;

        public ToastRunnable(String message, Context context) {
            this.message = message;
            this.appContext = context.getApplicationContext();
        }

        @Override
        public final void run() {
            if (appContext != null) {
                Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showToast(String message) {
        // Display message, if a handler exists
        if (handler != null) {
            handler.post(new ToastRunnable(message, getApplicationContext()));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Create handler on the main thread
        handler = new Handler();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public YouTubeService() {
        super("YouTubeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Process the intent
        Bundle b = intent.getExtras();
        feedUrl = "";
        if (b != null) {
            channelId = b.getLong("CHANNEL_ID");
            feedUrl = b.getString("URL");

            // Send status update to Activity indicating that we're starting
            Intent i = new Intent();
            i.setAction("com.zenvedor.Game.intent.action.FEED_STARTING");
            i.addCategory(Intent.CATEGORY_DEFAULT);
            i.putExtra("URL", feedUrl);
            i.putExtra("STARTING", true);
            sendBroadcast(i);

            // Update the track of how many jobs are active
            activeJobs++;

            // Keep track of when this feed was last read
            String refresh_date = TimeUtils.getCurrentTimestamp();
            String channelKey = String.valueOf(channelId);

            // Save REFRESH_DATE to preferences
            SharedPreferences prefs = getSharedPreferences("com.zenvedor.Game.YouTubeRefreshDates", MODE_PRIVATE);
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                if (editor != null) {
                    editor.putString(channelKey, refresh_date);
                    editor.commit();
                }
            }

            ContentResolver resolver = getContentResolver();

            String message = fetchContent(feedUrl, resolver);

            // Process the content at this point is complete
            activeJobs--;

            // Remove items not associated with this feed
            // Only items whose last_updated doesn't match refresh_date
            // are removed.  This allows the same URL to be read multiple
            // times. A failed fetch, which returns a message, removes nothing.
            if (b.getBoolean("REMOVE_ITEMS_NOT_IN_FEED", false) && message.equals("")) {
                // last_update is TEXT, so "<" compares strings. Timestamps must sort as text in
                // time order for this to remove only stale entries.
                final String cond = "channel_id= ? AND last_update < ?";

                final String[] cond_args = new String[]{
                    String.valueOf(channelId), refresh_date };

                // Goes through provider code 3, which also notifies entry observers.
                resolver.delete(EntriesContract.CONTENT_URI, cond, cond_args);
            }

            // Check if there are any messages that need to be sent.
            if (activeJobs == 0) {
                // Create an intent to denote this feed is done processing.
                i = new Intent();
                i.setAction("com.zenvedor.Game.intent.action.FEED_PROCESSED");
                i.addCategory(Intent.CATEGORY_DEFAULT);
                i.putExtra("URL", feedUrl);
                i.putExtra("STARTING", false);
                sendBroadcast(i);
            }
        }
    }

    /**
     * Fetches feed to add to the Database.
     * 
     * @param url
     *        The String feed address.
     * @param resolver
     *        The resolver the feed content is written through.
     * @return A message for errors if any.
     */
    private String fetchContent(String url, ContentResolver resolver) {
        String message = "";

        // Verify that we are connected to the internet
        boolean isConnected = NetworkUtils.isHostReachable("http://www.youtube.com/");

        if (!isConnected) {
            // The permission result is cached in NetworkUtils statics, so it is checked once per
            // process.
            if (!NetworkUtils.permissionChecked) {
                NetworkUtils.hasNetworkStatePermission = getApplicationContext()
                        .checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE)
                        == PackageManager.PERMISSION_GRANTED;
                NetworkUtils.permissionChecked = true;
            }
            // Without ACCESS_NETWORK_STATE, a failed host check counts as offline.
            if (NetworkUtils.hasNetworkStatePermission) {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork != null) {
                    isConnected = activeNetwork.isConnected();
                }
            }
        }

        if (isConnected) {
            YouTubeFeedLoader f = new YouTubeFeedLoader(this);
            boolean succeeded = false;

            // A null or empty URL, or a loader without an apiKey, leaves succeeded false, and the
            // loader's errorMessage is shown.
            if (url != null && !url.equals("") && f.apiKey != null) {
                Uri uri = Uri.parse(url);
                if (uri != null) {
                    // Choose the request type from the last path segment
                    int feedType = -1;
                    String lastPathSegment = uri.getLastPathSegment();
                    if (lastPathSegment != null && !lastPathSegment.equals("")) {
                        if (lastPathSegment.equals("channels")) {
                            feedType = 0;
                        } else if (lastPathSegment.equals("playlistItems")) {
                            feedType = 1;
                        } else if (lastPathSegment.equals("search")) {
                            feedType = 2;
                        }
                    }

                    switch (feedType) {
                        case 0:
                            succeeded = f.loadChannel(uri, channelId, resolver);
                            break;
                        case 1:
                            succeeded = f.loadPlaylistItems(uri, channelId, resolver);
                            break;
                        case 2:
                            succeeded = f.loadSearchResults(uri, channelId, resolver);
                            break;
                        default:
                            // Any other segment is reported through the loader's error and
                            // message.
                            f.setError(51);
                            succeeded = false;
                            break;
                    }
                }
            }

            if (!succeeded) {
                message = f.errorMessage;  // this is an error message
                showToast(message);
            }
        } else {
            message = getString(R.string.no_data_connection);
            showToast(message);
        }

        return message;
    }
}
