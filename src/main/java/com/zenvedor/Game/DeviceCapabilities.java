/*
 * Collects static device and link helpers: a manufacturer check, the alternative store link built
 * from a store sublink's id parameter, URL viewing with a fallback, sms link parsing, and opening
 * this app's own sections from andromo links. openWithFallback relies on openUrl letting
 * ActivityNotFoundException escape. openAppUri resolves a host name to a class in this package. It
 * then either runs the store section directly or starts the screen with the path as an extra.
 */
package com.zenvedor.Game;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/**
 * What the device and its store allow, and the intents that open links outside the app.
 */
public final class DeviceCapabilities {

    /**
     * Amazon's devices don't let an app set the wallpaper.
     */
    public static boolean isWallpaperRestricted() {
        // Decided by the manufacturer check alone.
        return isAmazon();
    }

    public static boolean isAmazon() {
        // Calling equalsIgnoreCase on the constant also copes with a null MANUFACTURER, giving
        // false.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * True when the app is built for another store, whose link the alternative_store_link string
     * holds.
     */
    public static boolean isAlternativeStore() {
        AndromoApplication app = AndromoApplication.getInstance();
        // Before the Application's onCreate there is no instance, so the answer is false; an empty
        // string resource means there is no alternative store.
        return app != null && app.getString(R.string.alternative_store_link).length() > 0;
    }

    /**
     * The alternative store's link, with the sublink's package name put in its %s.
     */
    public static String getAlternativeStoreLink(Context context, String sublink) {
        // String.format ignores extra arguments, so a link without %s drops the package name; a
        // sublink without an id formats in an empty name.
        return String.format(context.getString(R.string.alternative_store_link), extractPackageName(sublink));
    }

    /**
     * The id parameter of a store sublink, e.g. "details?id=a.b&x" gives "a.b"; "" when it has none.
     */
    public static String extractPackageName(String sublink) {
        int start = sublink.indexOf("id=");
        if (start < 0) {
            return "";
        }
        // Skips the three characters of "id=" to reach the value.
        start += 3;
        // The value runs to the next '&' or, if there is none, to the end; e.g. "details?id=a.b"
        // gives "a.b".
        int end = sublink.indexOf('&', start);
        return end < 0 ? sublink.substring(start) : sublink.substring(start, end);
    }

    /**
     * Views the app link, or the web link when no app takes the first.
     */
    public static void openWithFallback(Context context, String appUrl, String webUrl) {
        try {
            // The app link is tried first. Only a missing handler triggers the web link, and a
            // failure there reaches the caller.
            openUrl(context, appUrl);
        } catch (ActivityNotFoundException e) {
            openUrl(context, webUrl);
        }
    }

    /**
     * Views the URL; an ActivityNotFoundException reaches the caller.
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that isn't an Activity needs NEW_TASK, since there
        // is no task to join.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The messaging intent for an sms or smsto link, e.g. "sms:123?body=Hi" writes "Hi" to 123.
     */
    public static Intent buildSmsIntent(Uri uri, String scheme) {
        // The encoded part keeps its %-escapes, so an escaped '?' or '&' can't be taken for a
        // separator; each piece is decoded only after splitting.
        String recipient = uri.getEncodedSchemeSpecificPart();
        String body = null;
        int query = recipient.indexOf('?');
        if (query >= 0) {
            // With several body parameters the last one wins; e.g. "sms:1?body=a&body=b" gives
            // "b".
            for (String parameter : recipient.substring(query + 1).split("&")) {
                if (parameter.startsWith("body=")) {
                    body = Uri.decode(parameter.substring(5));
                }
            }
            // The recipient keeps only the part before '?'.
            recipient = recipient.substring(0, query);
        }
        // The intent always uses smsto, whichever of sms or smsto came in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.decode(recipient)));
        if (body != null) {
            // sms_body is the extra that messaging apps read for the prefilled text.
            intent.putExtra("sms_body", body);
        }
        return intent;
    }

    /**
     * Opens the section of this app that an app URI names, e.g. andromo://Html100560/page.html
     * opens Html100560 at page.html, and andromo://Market267252 opens the store link as the
     * launcher does; false when the app has no such section.
     */
    public static boolean openAppUri(Activity activity, Uri uri) {
        try {
            // The host names a class in this package; an unknown host throws
            // ClassNotFoundException, and the method returns false.
            Class<?> cls = Class.forName("com.zenvedor.Game." + uri.getHost());
            // The store section isn't a screen, so it runs its intent the same way the start
            // screen does.
            if (cls == Market267252.class) {
                new Market267252().runIntent(activity);
                return true;
            }
            // A class that exists but isn't an Activity can't be started.
            if (!Activity.class.isAssignableFrom(cls)) {
                return false;
            }
            Intent intent = new Intent(activity, cls);
            String page = uri.getPath();
            // A path of just "/" counts as no page, so the section opens at its default.
            if (page != null && page.length() > 1) {
                intent.putExtra("com.zenvedor.Game.NAVIGATION_PAGE", page);
            }
            activity.startActivity(intent);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
