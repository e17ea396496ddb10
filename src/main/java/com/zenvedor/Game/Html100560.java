/*
 * Shows a page in a WebView and routes the page's links. onCreate picks what to show in priority
 * order: a bundled asset page named by an intent extra, then saved WebView state, then a default
 * URL from resources. PageClient catches each navigation in handleUrlLoading and sends dial,
 * message, mail, map, store and video links to outside apps through intents, with a toast on
 * failure. It keeps lastUrl so that a later about:blank can be replaced by that link again.
 * ChromeClient parks geolocation prompts in pendingGeoCallback and pendingGeoOrigin until
 * onRequestPermissionsResult answers for request code 1. pageLoading and refreshMenuItem let the
 * refresh spinner work whether the menu is built before or after a load starts.
 */
package com.zenvedor.Game;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zenvedor.Game.ads.AdPosition;

import java.lang.reflect.InvocationTargetException;

public class Html100560 extends AndromoActivity {
    /**
     * Fine and coarse location are always requested together, with request code 1, and
     * onRequestPermissionsResult matches that code.
     */
    private static String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Static, so one checker is shared by every instance of this activity; isParentReachable is
     * its only use here.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
    /**
     * Stays null until onCreateOptionsMenu runs, so every use checks for null first.
     */
    MenuItem refreshMenuItem;
    WebView webView;
    private int unusedCode = -1;
    private boolean externalLinksOnly = false;
    /**
     * Set in onPageStarted and cleared in onPageFinished, so onCreateOptionsMenu can show the
     * spinner for a load that began before the menu existed.
     */
    private boolean pageLoading = false;
    /**
     * Controls both the WebView geolocation setting in onCreate and whether ChromeClient ever
     * grants a prompt.
     */
    private boolean geolocationEnabled = false;
    /**
     * One switch drives five zoom and viewport settings in onCreate.
     */
    private boolean zoomControlsEnabled = true;
    /**
     * The value -1 means not read yet; onCreate fills it from AppSettings.getFlag once per
     * instance.
     */
    int cachedFlag = -1;
    /**
     * Set only when a geolocation prompt needs a system permission request;
     * onRequestPermissionsResult invokes it and then clears both fields.
     */
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;

    // Calls a WebView lifecycle method by reflection; missing methods are ignored.
    private void invokeWebViewMethod(String methodName) {
        if (this.webView != null) {
            try {
                // getMethod finds only public methods with no parameters; an exception thrown
                // inside the called method arrives as InvocationTargetException and is dropped
                // too.
                WebView.class.getMethod(methodName).invoke(this.webView);
            } catch (IllegalAccessException ignored) {
            } catch (InvocationTargetException ignored) {
            } catch (NoSuchMethodException ignored) {
            }
        }

    }

    protected final void showRefreshIndicator() {
        if (this.refreshMenuItem != null) {
            // Swaps the refresh icon for a spinning ProgressBar; onPageFinished puts the icon back
            // by setting the action view to null.
            MenuItemCompat.setActionView(this.refreshMenuItem, new ProgressBar(this));
        }

    }

    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Html100560_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "HTML Archive";
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Guarded so a value already read on this instance is not read again.
        if (this.cachedFlag == -1) {
            this.cachedFlag = AppSettings.getFlag(this);
        }

        this.setToolbarTitle(R.string.Html100560_activity_title);
        // The sync manager must exist before onPause, onResume and onPageFinished call
        // CookieSyncManager.getInstance.
        CookieSyncManager.createInstance(this);
        // Needs the layout from setContentView(), which holds webView1, to be in place already.
        this.webView = (WebView) this.findViewById(R.id.webView1);
        this.webView.setWebChromeClient(new Html100560.ChromeClient());
        if (this.geolocationEnabled) {
            this.webView.getSettings().setGeolocationEnabled(true);
        }

        this.webView.setWebViewClient(new Html100560.PageClient());
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setLightTouchEnabled(true);
        this.webView.getSettings().setDatabaseEnabled(true);
        // Built from the package name, so for package a.b the path is /data/data/a.b/databases/.
        this.webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
        this.webView.getSettings().setDomStorageEnabled(true);
        // Mixed-content mode and third-party cookies need Lollipop APIs, so older devices keep
        // their defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        this.webView.getSettings().setBuiltInZoomControls(this.zoomControlsEnabled);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        this.webView.getSettings().setDisplayZoomControls(false);
        this.webView.getSettings().setSupportZoom(this.zoomControlsEnabled);
        this.webView.getSettings().setLoadWithOverviewMode(this.zoomControlsEnabled);
        this.webView.getSettings().setUseWideViewPort(this.zoomControlsEnabled);
        this.webView.setDownloadListener(new DownloadListener() {
            public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                // Downloads are handed to any app that can view the URL with its MIME type; if
                // none exists, DeviceCapabilities.openUrl opens the bare URL instead.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimeType);

                try {
                    Html100560.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    DeviceCapabilities.openUrl(Html100560.this.webView.getContext(), url);
                }

            }
        });
        String page = "";
        Intent intent = this.getIntent();
        if (intent != null) {
            // getStringExtra can return null, which is why the check below tests both null and
            // empty.
            page = intent.getStringExtra("com.zenvedor.Game.NAVIGATION_PAGE");
        }

        if (page != null && !page.equals("")) {
            String pageUrl = "file:///android_asset/Html100560" + page;
            this.webView.loadUrl(pageUrl);
        } else if (savedState != null) {
            this.webView.restoreState(savedState);
        } else {
            this.webView.loadUrl(this.getString(R.string.Html100560_webview_content));
        }

        // onDelayedAdLoad repeats this same load into the same container.
        AdBannerLoader.load(this,
                (LinearLayout) this.findViewById(R.id.contentAdLayout), AdPosition.NONE);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        this.refreshMenuItem = menu.findItem(R.id.refresh);
        // Covers a page load that started before the menu existed.
        if (this.pageLoading) {
            this.showRefreshIndicator();
        }

        return super.onCreateOptionsMenu(menu);
    }

    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdBannerLoader.load(this,
                (LinearLayout) this.findViewById(R.id.contentAdLayout), AdPosition.NONE);
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks back through WebView history first and leaves the
        // activity only when there is none.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the refresh item is handled here; reload keeps the current page and is skipped
        // while webView is null.
        if (item.getItemId() != R.id.refresh) {
            return super.onOptionsItemSelected(item);
        } else {
            if (this.webView != null) {
                this.webView.reload();
            }

            return true;
        }
    }

    protected void onPause() {
        super.onPause();
        // Pausing the WebView and stopping cookie sync mirror onResume, which starts both again.
        this.invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handled here only when the request code matches and a prompt is still waiting; any other
        // result goes to the superclass.
        if (requestCode == 1 && this.pendingGeoCallback != null && this.pendingGeoOrigin != null) {
            // Granted only if there are results and every one of them was granted.
            boolean granted = false;
            if (grantResults.length > 0) {
                int count = grantResults.length;

                // Breaking out of the labeled block skips granted = true: {GRANTED, DENIED} breaks
                // at index 1 and gives false, while {GRANTED, GRANTED} reaches the end and gives
                // true.
                checkResults:
                {
                    for (int index = 0; index < count; ++index) {
                        // An empty result array, as from an interrupted request, also denies.
                        if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                            granted = false;
                            break checkResults;
                        }
                    }

                    granted = true;
                }
            }

            // Passing false as the last argument tells the WebView not to keep this decision, so
            // the page can ask again later.
            this.pendingGeoCallback.invoke(this.pendingGeoOrigin, granted, false);
            // Cleared so that a later result with the same code cannot answer a prompt twice.
            this.pendingGeoCallback = null;
            this.pendingGeoOrigin = null;
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    protected void onResume() {
        super.onResume();
        this.invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
    }

    public void onSaveInstanceState(Bundle outState) {
        // The framework's state and the WebView's go into the bundle; onCreate restores the
        // WebView's when no page extra is given.
        super.onSaveInstanceState(outState);
        // Writes the WebView's history into the same bundle that onCreate later passes to
        // restoreState.
        this.webView.saveState(outState);
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void setContentView() {
        // Supplies the layout that holds webView1 and contentAdLayout.
        this.setContentView(R.layout.webview_main);
    }

    private final class ChromeClient extends WebChromeClient {
        public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimated size: an estimate of 1000 bytes gives a new quota of
            // 2000.
            quotaUpdater.updateQuota(2L * estimatedDatabaseSize);
        }

        public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            if (Html100560.this.geolocationEnabled) {
                // The prompt is answered at once only when fine and coarse location are both
                // already granted.
                if (ContextCompat.checkSelfPermission(Html100560.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(Html100560.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    callback.invoke(origin, true, false);
                } else {
                    // Stored until the system answers in onRequestPermissionsResult; the dialog
                    // listeners below read them as well.
                    Html100560.this.pendingGeoCallback = callback;
                    Html100560.this.pendingGeoOrigin = origin;
                    // When neither permission needs an explanation, the system request goes out at
                    // once; otherwise the explanation dialog comes first.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(Html100560.this, Manifest.permission.ACCESS_FINE_LOCATION) && !ActivityCompat.shouldShowRequestPermissionRationale(Html100560.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        ActivityCompat.requestPermissions(Html100560.this, Html100560.locationPermissions, 1);
                    } else {
                        String message = Html100560.this.getString(R.string.location_permission_request);
                        // One listener serves both buttons and tells them apart by which.
                        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    // The negative button denies the page; the positive button
                                    // goes on to the system request.
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        Html100560.this.pendingGeoCallback.invoke(Html100560.this.pendingGeoOrigin, false, false);
                                        break;
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Html100560.this, Html100560.locationPermissions, 1);
                                }

                            }
                        };
                        // Dismissing the dialog with back or an outside tap denies the page, the
                        // same as the negative button.
                        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                            public final void onCancel(DialogInterface dialog) {
                                Html100560.this.pendingGeoCallback.invoke(Html100560.this.pendingGeoOrigin, false, false);
                            }
                        };
                        AlertDialog.Builder builder = (new AlertDialog.Builder(Html100560.this)).setMessage(message).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener);
                        builder.setOnCancelListener(cancelListener);
                        builder.create().show();
                    }
                }
            } else {
                // When geolocation is disabled, every prompt is denied without asking the user.
                callback.invoke(origin, false, false);
            }

        }
    }

    private final class PageClient extends WebViewClient {
        /**
         * Holds the last URL that was loaded or handed to an app; the about:blank branch of
         * handleUrlLoading replays it.
         */
        String lastUrl = "";

        private boolean startIntentForUri(Uri uri, String scheme) {
            // Recorded before the attempt, so it is kept even when no app is found.
            this.lastUrl = uri.toString();

            try {
                // Any exception, from building the intent or from starting it, gives the toast and
                // a false result; the caller ignores that result.
                Intent intent = DeviceCapabilities.buildSmsIntent(uri, scheme);
                Html100560.this.startActivity(intent);
                return true;
            } catch (Exception e) {
                Toast.makeText(Html100560.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        /**
         * Returns true when the WebView must not load the URI itself, false to let it load; the
         * checks run in a fixed order, so a URI that isAppUri accepts is never treated as one of
         * the schemes below.
         */
        private boolean handleUrlLoading(WebView view, Uri uri) {
            String scheme = uri.getScheme();
            String url = uri.toString();
            if (UriUtils.isAppUri(uri)) {
                if (!DeviceCapabilities.openAppUri(Html100560.this, uri)) {
                    Toast.makeText(Html100560.this.getApplicationContext(), Html100560.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayName(uri)), Toast.LENGTH_SHORT).show();
                }

                this.lastUrl = uri.toString();
                // Returns true even when opening failed, so the WebView never tries to load an app
                // URI.
                return true;
            } else if ("tel".equals(scheme)) {
                // The phone URI is normalized before the flags are applied, then dialed rather
                // than called.
                this.startIntentWithToast(Intent.ACTION_DIAL, UriTransformer.withFlags(UriUtils.normalizePhoneUri(uri), 5432), R.string.dialer_not_available);
                return true;
            } else if (!Html100560.this.externalLinksOnly && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                this.startIntentForUri(UriTransformer.withFlags(uri, 5432), scheme);
                return true;
            } else if ("mailto".equals(scheme)) {
                this.startIntentWithToast(Intent.ACTION_VIEW, UriTransformer.withFlags(uri, 5418), R.string.no_email_clients_configured);
                return true;
            } else if ("geo".equals(scheme)) {
                this.startIntentWithToast(Intent.ACTION_VIEW, UriTransformer.withFlags(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            } else if ("market".equals(scheme)) {
                this.startIntentWithToast(Intent.ACTION_VIEW, UriTransformer.withFlags(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            } else if ("vnd.youtube".equals(scheme)) {
                this.startIntentWithToast(Intent.ACTION_VIEW, UriTransformer.withFlags(uri, 5383), R.string.no_app_found_to_open_url);
                return true;
            } else if (Html100560.this.externalLinksOnly) {
                // Local pages stay in the WebView; everything else is handed to an outside app.
                String externalUrl = null;
                Uri externalUri = null;

                // An exception while classifying or converting the URI breaks out of the block, so
                // no open is attempted and the failure toast below follows with externalUri still
                // null.
                openExternally:
                {
                    try {
                        if (UriUtils.isLocalUri(uri)) {
                            this.lastUrl = url;
                            // Local URIs return false here, so the WebView loads them.
                            return false;
                        }

                        externalUri = UriTransformer.toExternalUri(uri);
                        externalUrl = externalUri.toString();
                    } catch (Exception e) {
                        break openExternally;
                    }

                    // The outer try sends any exception other than ActivityNotFoundException from
                    // openUrl down to the failure toast, which then uses externalUri.
                    try {
                        try {
                            DeviceCapabilities.openUrl(view.getContext(), externalUrl);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(Html100560.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                        }

                        this.lastUrl = externalUrl;
                        return true;
                    } catch (Exception e) {
                        // falls through to the failure message below
                    }
                }

                Context context;
                Object[] formatArgs;
                // The failure message names, in this order, a formatted local name, the converted
                // external URI if there is one, or else the original URI's display name.
                if (UriUtils.isLocalUri(uri)) {
                    context = Html100560.this.getApplicationContext();
                    formatArgs = new Object[]{UriUtils.formatForDisplay(UriUtils.getDisplayName(uri))};
                } else {
                    if (externalUri != null) {
                        Toast.makeText(Html100560.this.getApplicationContext(), Html100560.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayName(externalUri)), Toast.LENGTH_SHORT).show();
                        this.lastUrl = externalUrl;
                        return true;
                    }

                    context = Html100560.this.getApplicationContext();
                    formatArgs = new Object[]{UriUtils.getDisplayName(uri)};
                }

                Toast.makeText(context, Html100560.this.getString(R.string.failed_to_open_url, formatArgs), Toast.LENGTH_SHORT).show();
                this.lastUrl = url;
                return true;
            } else if ("file:///android_asset/webkit/".equals(url)) {
                // This asset URL is loaded without being recorded in lastUrl.
                return false;
            } else if (!"about:blank".equalsIgnoreCase(url)) {
                // Ordinary URLs are recorded and then loaded by the WebView.
                this.lastUrl = url;
                return false;
            } else {
                // A blank page after a special link: handle that link again or reload the last page.
                Uri previousUri = Uri.parse(this.lastUrl);
                String matchedScheme = null;
                if (previousUri != null) {
                    String previousScheme = previousUri.getScheme();
                    if ("andromo".equals(previousScheme)) {
                        matchedScheme = previousScheme;
                    } else if ("tel".equals(previousScheme)) {
                        matchedScheme = previousScheme;
                    } else if ("mailto".equals(previousScheme)) {
                        matchedScheme = previousScheme;
                    } else if ("geo".equals(previousScheme)) {
                        matchedScheme = previousScheme;
                    } else if ("market".equals(previousScheme)) {
                        matchedScheme = previousScheme;
                    } else if ("vnd.youtube".equals(previousScheme)) {
                        matchedScheme = previousScheme;
                    } else if ("sms".equals(previousScheme)) {
                        matchedScheme = previousScheme;
                    } else {
                        matchedScheme = "smsto".equals(previousScheme) ? previousScheme : null;
                    }
                }

                if (matchedScheme != null) {
                    // The replay goes through the full dispatch again, so the branch it reaches
                    // depends on the same checks as the first time.
                    this.handleUrlLoading(view, previousUri);
                    return true;
                } else {
                    view.loadUrl(this.lastUrl);
                    return true;
                }
            }
        }

        private boolean startIntentWithToast(String action, Uri uri, int errorMessageId) {
            // Recorded before starting, for the about:blank replay; an errorMessageId of 0 means
            // any failure is silent.
            this.lastUrl = uri.toString();

            try {
                Intent intent = new Intent(action, uri);
                Html100560.this.startActivity(intent);
                return true;
            } catch (Exception e) {
                if (errorMessageId != 0) {
                    Toast.makeText(Html100560.this.getApplicationContext(), errorMessageId, Toast.LENGTH_SHORT).show();
                }

                return false;
            }
        }

        public final void onLoadResource(WebView view, String url) {
        }

        public final void onPageFinished(WebView view, String url) {
            // Clears the loading flag first so that a menu built later does not show the spinner,
            // then restores the refresh icon and flushes cookies to storage.
            Html100560.this.pageLoading = false;
            if (Html100560.this.refreshMenuItem != null) {
                MenuItemCompat.setActionView(Html100560.this.refreshMenuItem, null);
            }

            CookieSyncManager.getInstance().sync();
        }

        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Also starts the spinner for reloads started from the refresh item.
            Html100560.this.pageLoading = true;
            Html100560.this.showRefreshIndicator();
        }

        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * Used on API 24 and up, where the request already carries a parsed Uri; the String
         * overload below serves older versions.
         */
        @TargetApi(Build.VERSION_CODES.N)
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return this.handleUrlLoading(view, request.getUrl());
        }

        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean handled;
            // A null or empty URL is never loaded: it is stored in lastUrl as is and reported as
            // handled.
            if (url != null && !url.equals("")) {
                handled = this.handleUrlLoading(view, Uri.parse(url));
            } else {
                this.lastUrl = url;
                handled = true;
            }

            return handled;
        }
    }
}
