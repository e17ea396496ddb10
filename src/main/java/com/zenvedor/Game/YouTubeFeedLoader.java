/*
 * Turns a feed URI into HTTP GETs against the YouTube Data API and writes each returned video as
 * one row through the content resolver. loadChannel makes two requests: first for the channel's
 * uploads playlist id, then for that playlist's items. The other two loaders make one request
 * each. fetch is the single place that adds the key, sends the request and parses the answer.
 * Every failure path calls setError, so the public errorMessage describes the latest failure. Rows
 * are inserted as items are read, so a parse error partway through leaves the earlier rows in
 * place.
 */
package com.zenvedor.Game;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.zenvedor.Game.YouTubeFeedContract.EntriesContract;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads one YouTube Data API v3 request (channels, playlistItems or search) and inserts its
 * videos into the entries table. The requests go to the API root that the system property
 * youtube.api.root names, else to the real API. Each load returns false, with errorMessage set,
 * when it fails; until then errorMessage holds the message of error 51.
 */
public class YouTubeFeedLoader {
    /**
     * fetch appends this as the key query parameter whenever it isn't null; it is read from a
     * string resource at construction, but it is public, so callers may replace it.
     */
    public String apiKey;
    /**
     * Public and overwritten by each failing call; a successful load never resets it, so it only
     * means something right after a load returned false.
     */
    public String errorMessage;
    private final Context context;

    public YouTubeFeedLoader(Context context) {
        this.context = context;
        apiKey = context.getString(R.string.youtube_api_key);
        setError(51);
    }

    /**
     * Sets errorMessage for the code: an HTTP status the API answered with, 51 a feed URL of no
     * known kind, 52 a channel the API doesn't know, 53 an answer that couldn't be read.
     */
    public void setError(int code) {
        // Formats the code into the youtube_feed_error string, so an HTTP status such as 403 is
        // reported the same way as the local codes 51 to 53.
        errorMessage = context.getString(R.string.youtube_feed_error, code);
    }

    /**
     * Looks up the channel's uploads playlist and loads that playlist's items.
     */
    public boolean loadChannel(Uri uri, long channelId, ContentResolver resolver) {
        // A null answer means fetch has already set errorMessage, so this only passes the failure
        // up.
        JSONObject answer = fetch(uri);
        if (answer == null) {
            return false;
        }
        JSONArray items = answer.optJSONArray("items");
        // An absent or empty items array means the channel request matched nothing.
        if (items == null || items.length() == 0) {
            setError(52);
            return false;
        }
        String uploads;
        try {
            // If any level of contentDetails.relatedPlaylists.uploads is missing, a JSONException
            // is thrown and the answer is reported as unreadable.
            uploads = items.getJSONObject(0).getJSONObject("contentDetails")
                    .getJSONObject("relatedPlaylists").getString("uploads");
        } catch (JSONException e) {
            setError(53);
            return false;
        }
        // Keeps the request path up to its last slash and swaps the final segment, so a path like
        // /youtube/v3/channels becomes /youtube/v3/playlistItems. clearQuery drops the channel
        // request's own parameters before the playlist ones are added.
        String path = uri.getPath();
        Uri.Builder playlist = uri.buildUpon().clearQuery()
                .path(path.substring(0, path.lastIndexOf('/') + 1) + "playlistItems")
                .appendQueryParameter("part", "snippet")
                .appendQueryParameter("playlistId", uploads);
        // Only maxResults carries over from the channel request, so the playlist page size matches
        // what the feed URL asked for; without it, no maxResults is sent.
        String maxResults = uri.getQueryParameter("maxResults");
        if (maxResults != null) {
            playlist.appendQueryParameter("maxResults", maxResults);
        }
        return loadPlaylistItems(playlist.build(), channelId, resolver);
    }

    public boolean loadPlaylistItems(Uri uri, long channelId, ContentResolver resolver) {
        // false takes the id from snippet.resourceId; a null from fetch reaches insertVideos' null
        // check.
        return insertVideos(fetch(uri), false, channelId, resolver);
    }

    public boolean loadSearchResults(Uri uri, long channelId, ContentResolver resolver) {
        // true takes the id object from the item itself.
        return insertVideos(fetch(uri), true, channelId, resolver);
    }

    /**
     * Inserts each item of the answer. A search result holds its video id in id, a playlist item
     * in snippet.resourceId.
     */
    private boolean insertVideos(JSONObject answer, boolean searchResults, long channelId,
            ContentResolver resolver) {
        // Null means fetch failed and has already set errorMessage.
        if (answer == null) {
            return false;
        }
        // optJSONArray gives null when items is missing, and the loop condition then skips the
        // loop, so such an answer counts as success with no rows.
        JSONArray items = answer.optJSONArray("items");
        try {
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                JSONObject snippet = item.getJSONObject("snippet");
                // getJSONObject throws when the id object is missing, which ends the loop with
                // error 53 after the earlier items have already been inserted.
                JSONObject id = searchResults ? item.getJSONObject("id") : snippet.getJSONObject("resourceId");
                // Thumbnails are optional: a missing thumbnails or medium entry gives an empty
                // thumb string rather than an error.
                JSONObject thumbnails = snippet.optJSONObject("thumbnails");
                JSONObject thumb = thumbnails == null ? null : thumbnails.optJSONObject("medium");

                ContentValues values = new ContentValues();
                values.put("channel_id", channelId);
                // optString gives an empty string for a missing title, description or publishedAt,
                // so the only required parts of an item are snippet, the id object and videoId.
                values.put("title", snippet.optString("title"));
                values.put("video_id", id.getString("videoId"));
                values.put("description", snippet.optString("description"));
                values.put("pubdate", snippet.optString("publishedAt"));
                values.put("thumb", thumb == null ? "" : thumb.optString("url"));
                // Each row goes to the provider at once; no batch or transaction wraps the loop.
                resolver.insert(EntriesContract.CONTENT_URI, values);
            }
        } catch (JSONException e) {
            setError(53);
            return false;
        }
        return true;
    }

    /**
     * Sends the request, with the key, to the API root and returns the parsed answer, or null with
     * errorMessage set.
     */
    private JSONObject fetch(Uri uri) {
        // The property lets the API root be replaced; the path and query are appended in their
        // encoded form, unchanged.
        String address = System.getProperty("youtube.api.root", "https://www.googleapis.com")
                + uri.getEncodedPath() + "?" + uri.getEncodedQuery();
        // The key is escaped and joined with an ampersand after the request's own query.
        if (apiKey != null) {
            address += "&key=" + Uri.encode(apiKey);
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            // Connect and read limits of 10 and 15 seconds turn a stalled network into an
            // IOException, which is reported as error 53.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            // getResponseCode sends the request; any status but 200, for example 403 or 404,
            // becomes the error code itself.
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                setError(status);
                return null;
            }
            StringBuilder text = new StringBuilder();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), "UTF-8"));
            try {
                // Lines are joined back with newlines, which keeps the JSON text intact for the
                // parser.
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    text.append(line).append('\n');
                }
            } finally {
                // Closing in finally frees the stream even when a read fails.
                reader.close();
            }
            // A body that isn't a JSON object throws JSONException, which is caught below as error
            // 53.
            return new JSONObject(text.toString());
        } catch (IOException | JSONException e) {
            setError(53);
            return null;
        } finally {
            if (connection != null) {
                // disconnect runs on every path, including the early return for a non-200 status.
                connection.disconnect();
            }
        }
    }
}
