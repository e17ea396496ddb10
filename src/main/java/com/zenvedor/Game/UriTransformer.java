/*
 * Both methods return the given Uri as it is.
 */
package com.zenvedor.Game;

import android.net.Uri;

/**
 * Hands a link on for the intent that opens it.
 */
public final class UriTransformer {

    public static Uri withFlags(Uri uri, int flags) {
        return uri;
    }

    public static Uri toExternalUri(Uri uri) {
        return uri;
    }
}
