/*
 * Probes a URL with a HEAD request and treats any HTTP answer as reachable; the two static flags
 * keep the outcome of a permission check for later reads.
 */
package com.zenvedor.Game;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Connection checks for YouTubeService.
 */
public final class NetworkUtils {
    /**
     * Set once the ACCESS_NETWORK_STATE permission has been checked; the answer is kept in
     * hasNetworkStatePermission.
     */
    public static boolean permissionChecked;
    public static boolean hasNetworkStatePermission;

    /**
     * True when the host answers a HEAD request for the URL within a few seconds.
     */
    public static boolean isHostReachable(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Three-second limits on connecting and on reading keep an unreachable host from
            // blocking for long.
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.setRequestMethod("HEAD");
            // Any status, even 404 or 500, counts as reachable; only a connection or I/O failure
            // gives false.
            connection.getResponseCode();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (connection != null) {
                // The connection is released on every path, including after a failure.
                connection.disconnect();
            }
        }
    }
}
