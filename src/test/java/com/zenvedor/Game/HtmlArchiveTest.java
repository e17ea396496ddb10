/*
 * Robolectric tests of the HTML section screen and the store link. They cover page loading from
 * assets, saved history, the refresh spinner, back navigation and downloads. They also check how
 * each link scheme is routed and which store address Market267252 picks. Resolver entries and
 * checkActivities decide whether a target app exists, so each block sets what it needs. The
 * manufacturer set through ShadowBuild stays in effect for the rest of that test.
 */
package com.zenvedor.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class HtmlArchiveTest {
    /**
     * Asset root the screen loads from; section pages are paths under it.
     */
    private static final String ASSETS = "file:///android_asset/Html100560";

    private final Application app = RuntimeEnvironment.getApplication();

    private static Html100560 open(Intent intent, Bundle savedState) {
        org.robolectric.android.controller.ActivityController<Html100560> controller =
                Robolectric.buildActivity(Html100560.class, intent);
        // A saved bundle is passed to setup, which restores state as after recreation.
        return (savedState == null ? controller.setup() : controller.setup(savedState)).get();
    }

    private static ShadowWebView webView(Html100560 activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView1));
    }

    /** Lets an app take VIEW intents for this web page, so that the fallbacks have a target. */
    private void acceptWebPage(String url) {
        // A bare ResolveInfo is enough for the package manager shadow to treat the intent as
        // resolvable.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)), new android.content.pm.ResolveInfo());
    }

    @Test
    public void pageLoadsAndNavigates() throws Exception {
        // Opening and closing the asset fails early if index.html isn't packaged.
        app.getAssets().open("Html100560/index.html").close();
        Html100560 activity = open(null, null);
        ShadowWebView web = webView(activity);
        // With no intent, the screen loads index.html.
        assertEquals(ASSETS + "/index.html", web.getLastLoadedUrl());

        // The NAVIGATION_PAGE extra is a path appended to the asset root.
        Intent page = new Intent(app, Html100560.class).putExtra("com.zenvedor.Game.NAVIGATION_PAGE", "/second.html");
        assertEquals(ASSETS + "/second.html", webView(open(page, null)).getLastLoadedUrl());

        Bundle saved = new Bundle();
        // The pushed history entry is what onSaveInstanceState writes, and a screen built from
        // that bundle shows it.
        web.pushEntryToHistory(ASSETS + "/second.html");
        activity.onSaveInstanceState(saved);
        assertEquals(ASSETS + "/second.html", ((WebView) open(null, saved).findViewById(R.id.webView1)).getUrl());

        MenuItem refresh = shadowOf(activity).getOptionsMenu().findItem(R.id.refresh);
        // The refresh item's action view is set while a page loads and cleared when the page
        // finishes.
        web.performSuccessfulPageLoadClientCallbacks();
        assertNull(MenuItemCompat.getActionView(refresh));
        web.getWebViewClient().onPageStarted(null, ASSETS + "/second.html", null);
        assertNotNull(MenuItemCompat.getActionView(refresh));
        web.getWebViewClient().onPageFinished(null, ASSETS + "/second.html");
        assertNull(MenuItemCompat.getActionView(refresh));
        assertTrue(shadowOf(activity).clickMenuItem(R.id.refresh));
        // Choosing refresh reloads exactly once.
        assertEquals(1, web.getReloadInvocations());

        web.setCanGoBack(true);
        // With history present, Back goes back in the web view and the activity stays open.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // A download starts a VIEW intent carrying the URL and MIME type, so another app fetches
        // the file.
        web.getDownloadListener().onDownloadStart("http://example.com/a.pdf", "", "", "application/pdf", 10);
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://example.com/a.pdf", download.getDataString());
        assertEquals("application/pdf", download.getType());
    }

    @Test
    public void linksGoWhereTheirSchemeSays() {
        Html100560 activity = open(null, null);
        WebViewClient client = webView(activity).getWebViewClient();
        WebView view = (WebView) activity.findViewById(R.id.webView1);

        // A tel link opens the dialer with only the digits kept: "(555) 010-0" becomes 5550100.
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:(555) 010-0"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100", dial.getDataString());

        // These schemes are passed on unchanged as VIEW intents.
        for (String link : new String[] {"mailto:team@example.com", "geo:0,0?q=Pier", "market://details?id=a.b",
                "vnd.youtube:vid00000011"}) {
            assertTrue(client.shouldOverrideUrlLoading(view, link));
            Intent viewIntent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, viewIntent.getAction());
            assertEquals(link, viewIntent.getDataString());
        }
        // the blank page that follows a special link dispatches that link again
        assertTrue(client.shouldOverrideUrlLoading(view, "about:blank"));
        assertEquals("vnd.youtube:vid00000011", shadowOf(activity).getNextStartedActivity().getDataString());

        // sms links become SENDTO with an smsto address. The body query is decoded, so %20 and %26
        // become a space and an ampersand, and it goes into sms_body.
        assertTrue(client.shouldOverrideUrlLoading(view, "sms:555-0100?body=Fish%20%26%20Chips"));
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:555-0100", sms.getDataString());
        assertEquals("Fish & Chips", sms.getStringExtra("sms_body"));

        // An andromo link names a section, here Html100560, and the rest of the path becomes its
        // page.
        assertTrue(client.shouldOverrideUrlLoading(view, "andromo://Html100560/second.html"));
        Intent section = shadowOf(activity).getNextStartedActivity();
        assertEquals(Html100560.class.getName(), section.getComponent().getClassName());
        assertEquals("/second.html", section.getStringExtra("com.zenvedor.Game.NAVIGATION_PAGE"));
        assertTrue(client.shouldOverrideUrlLoading(view, "andromo://Market267252"));
        assertEquals("market://details?id=com.zenvedor.Game", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(view, "andromo://NoSuchSection"));
        assertEquals("Failed to open andromo://NoSuchSection.", ShadowToast.getTextOfLatestToast());

        // Asset pages and web addresses return false, so the web view loads them itself and
        // nothing is started.
        assertFalse(client.shouldOverrideUrlLoading(view, ASSETS + "/second.html"));
        assertFalse(client.shouldOverrideUrlLoading(view, "https://example.com/"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // When no app can take them, tel and mailto links each show their own toast instead.
        shadowOf(app).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:5550100"));
        assertEquals(app.getString(R.string.dialer_not_available), ShadowToast.getTextOfLatestToast());
        assertTrue(client.shouldOverrideUrlLoading(view, "mailto:team@example.com"));
        assertEquals(app.getString(R.string.no_email_clients_configured), ShadowToast.getTextOfLatestToast());

        // The array lets the anonymous callback record its answer; it starts true, so the assert
        // proves the prompt denied.
        final boolean[] allowed = {true};
        webView(activity).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com",
                new GeolocationPermissions.Callback() {
                    @Override
                    public void invoke(String origin, boolean allow, boolean retain) {
                        allowed[0] = allow;
                    }
                });
        assertFalse(allowed[0]);
    }

    @Test
    public void storeLinkChoosesTheStore() {
        // By default the market: intent is started.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        new Market267252().runIntent(activity);
        assertEquals("market://details?id=com.zenvedor.Game", shadowOf(activity).getNextStartedActivity().getDataString());

        // When nothing takes market: links but both web store pages resolve, a device not made by
        // Amazon gets the Play address.
        shadowOf(app).checkActivities(true);
        acceptWebPage("http://play.google.com/store/apps/details?id=com.zenvedor.Game");
        acceptWebPage("http://www.amazon.com/gp/mas/dl/com.zenvedor.Game");
        new Market267252().runIntent(activity);
        assertEquals("http://play.google.com/store/apps/details?id=com.zenvedor.Game",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // With the manufacturer set to Amazon, the Amazon web address is used.
        ShadowBuild.setManufacturer("Amazon");
        new Market267252().runIntent(activity);
        assertEquals("http://www.amazon.com/gp/mas/dl/com.zenvedor.Game",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Without activity checks, the amzn address is started directly.
        shadowOf(app).checkActivities(false);
        new Market267252().runIntent(activity);
        assertEquals("amzn://apps/com.zenvedor.Game", shadowOf(activity).getNextStartedActivity().getDataString());

        // a sublink without a package name opens nothing on Amazon's devices
        new Market267252().runIntent(new ContextWrapper(activity) {
            @Override
            public Context getApplicationContext() {
                // Every getString on these resources returns search?q=games, so the store link
                // sees a sublink with no package name.
                return new ContextWrapper(app) {
                    @Override
                    public Resources getResources() {
                        Resources real = app.getResources();
                        return new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
                            @Override
                            public String getString(int id) {
                                return "search?q=games";
                            }
                        };
                    }
                };
            }
        });
        // ShadowBuild still reports Amazon here; nothing starts, and the unable-to-open toast
        // appears.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(app.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());
    }
}
