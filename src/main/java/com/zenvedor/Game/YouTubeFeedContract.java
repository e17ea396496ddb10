/*
 * Builds the content URIs that callers hand to the resolver for the YouTube feed tables. Both use
 * one authority string and differ only in their last path segment, channels or entries.
 */
package com.zenvedor.Game;

import android.net.Uri;

/**
 * The URIs of YouTubeFeedProvider's two tables.
 */
public final class YouTubeFeedContract {
    private static final String AUTHORITY = "com.zenvedor.Game.provider.YouTubeFeed";

    /**
     * The channels, one row per feed URL.
     */
    public static final class ChannelsContract {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/channels");
    }

    /**
     * The videos of every channel.
     */
    public static final class EntriesContract {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/entries");
    }
}
