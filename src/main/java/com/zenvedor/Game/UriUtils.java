/*
 * Sorts links by scheme and prefix, and turns link names and phone links into display or dialing
 * forms.
 */
package com.zenvedor.Game;

import android.net.Uri;
import android.telephony.PhoneNumberUtils;

/**
 * Tells the kinds of link apart and names them for messages.
 */
public final class UriUtils {

    /**
     * A link to a section of this app, in the andromo scheme.
     */
    public static boolean isAppUri(Uri uri) {
        // Case-sensitive: only the lowercase scheme matches.
        return "andromo".equals(uri.getScheme());
    }

    /**
     * A page shipped in the app's assets, or a link relative to the current page.
     */
    public static boolean isLocalUri(Uri uri) {
        // A link with no scheme is relative, resolved against the current page.
        return uri.getScheme() == null || uri.toString().startsWith("file:///android_asset/");
    }

    /**
     * The last path segment of the link, or the whole link when it has none.
     */
    public static String getDisplayName(Uri uri) {
        String name = uri.getLastPathSegment();
        // A link with no path segments, such as "tel:123", is shown as written.
        return name != null ? name : uri.toString();
    }

    /**
     * A file name as a reader would write it: "my_page.html" gives "my page".
     */
    public static String formatForDisplay(String name) {
        int dot = name.lastIndexOf('.');
        // Because dot must be greater than 0, a name starting with a dot, such as ".hidden", stays
        // whole; only the last extension goes, e.g. "a.b.html" gives "a.b".
        return (dot > 0 ? name.substring(0, dot) : name).replace('_', ' ');
    }

    /**
     * A tel link with the number alone, e.g. "tel:(555) 123-4567" gives "tel:5551234567".
     */
    public static Uri normalizePhoneUri(Uri uri) {
        // stripSeparators keeps digits and dialable symbols such as +, * and #, dropping spaces,
        // dashes and brackets.
        return Uri.parse("tel:" + PhoneNumberUtils.stripSeparators(uri.getSchemeSpecificPart()));
    }
}
