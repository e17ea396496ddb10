/*
 * Shows the photos listed in a string-array resource as swipeable pages, and offers caption
 * toggling, sharing and setting a photo as wallpaper. onCreate restores caption state and gets the
 * image cache before building the adapter, because the adapter passes both into each
 * PhotoViewerFragment it creates. The adapter keeps weak references to live pages so that the menu
 * handlers can reach them. The wallpaper path runs from a menu to setWallpaperWithPermission, then
 * to the permission result, then to applyWallpaper. applyWallpaper copies the asset into public
 * storage and offers an attach-data chooser, or writes the asset straight to WallpaperManager. The
 * receiver registered in onCreate shows a success toast only while wallpaperPending is set.
 */
package com.zenvedor.Game;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenvedor.Game.ads.AdPosition;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery162430_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so one checker is shared by every instance of this activity; isParentReachable asks
     * it with the "material" key.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
    PhotoPagerAdapter pagerAdapter;
    /**
     * Set to 2 in setWallpaperWithPermission before any dialog appears, so the dialog listener
     * requests with the same code that onRequestPermissionsResult matches.
     */
    private int storagePermissionRequestCode;
    /**
     * Raised just before WallpaperManager.setStream and lowered on IOException or after the toast,
     * so a wallpaper change made by another app shows no toast.
     */
    private boolean wallpaperPending = false;
    PhotoViewPager viewPager;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    int lastPosition = -1;
    /**
     * Fixed at true, so onCreate always reads the "index_position" extra.
     */
    private boolean restorePositionFromIntent = true;
    /**
     * Computed once per instance; it gates the wallpaper menu items, the context-menu handler and
     * applyWallpaper.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = false;
    /**
     * Only the starting value; onCreate replaces it from saved state or from captionsEnabled
     * before any page is built.
     */
    private boolean captionsVisible = this.captionsEnabled;
    /**
     * Null until onCreate, which must assign it before the adapter's getItem runs.
     */
    private ImageCache imageCache = null;

    /**
     * Listens for ACTION_WALLPAPER_CHANGED and shows the success toast at most once for each
     * wallpaper this activity has set.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        public final void onReceive(Context context, Intent intent) {
            if (Gallery162430_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery162430_Content.this.wallpaperPending = false;
            }
        }
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps a page position to the fragment most recently instantiated there. The reference is
         * weak, so it does not keep pages alive after the pager drops them. The caption toggle in
         * onOptionsItemSelected reads this map.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        /**
         * The page count is the length of the files array, read again on each call.
         */
        public final int getCount() {
            return Gallery162430_Content.this.getResources().getStringArray(R.array.Gallery162430_photo_files).length;
        }

        /**
         * Reads three parallel arrays by the same index. The titles and captions arrays need at
         * least as many entries as the files array, or an out-of-range index throws.
         */
        public final Fragment getItem(int position) {
            Resources resources = Gallery162430_Content.this.getResources();
            if (resources == null) {
                return null;
            }
            String[] files = resources.getStringArray(R.array.Gallery162430_photo_files);
            String[] titles = resources.getStringArray(R.array.Gallery162430_photo_titles);
            String[] captions = resources.getStringArray(R.array.Gallery162430_photo_captions);
            if (files == null || titles == null || captions == null) {
                return null;
            }
            // A files entry "a.jpg" becomes the asset path
            // "Gallery162430/gallery_830296_695047_162430/a.jpg", the same prefix that
            // getPhotoPath adds.
            return PhotoViewerFragment.newInstance("Gallery162430/gallery_830296_695047_162430/" + files[position], titles[position], captions[position], Gallery162430_Content.this.captionsVisible, Gallery162430_Content.this.imageCache);
        }

        /**
         * The superclass returns the fragment it already holds for the position, or builds one
         * through getItem. The old weak reference is cleared and replaced so the map tracks the
         * current instance.
         */
        public final Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) item;
                WeakReference<Fragment> weakReference = this.fragmentRefs.get(position);
                if (weakReference != null) {
                    weakReference.clear();
                }
                this.fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return item;
        }

        /**
         * Only clears the reference and keeps the map entry, so later lookups find a reference
         * whose get() returns null.
         */
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> weakReference = this.fragmentRefs.get(position);
            if (weakReference != null) {
                weakReference.clear();
            }
        }
    }

    /**
     * While dragging, the page at position and the next page are both on screen, so both get the
     * current caption state without animation. A position + 1 past the last page is ignored by the
     * range check in setCaptionVisibility.
     */
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        setCaptionVisibility(position, this.captionsVisible, false);
        setCaptionVisibility(position + 1, this.captionsVisible, false);
    }

    public final void onPageScrollStateChanged(int state) {
    }

    public final void onPageSelected(int position) {
        setCaptionVisibility(position, this.captionsVisible, false);
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery162430_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Swaps each unpinned detail style for its pinned counterpart, for example UnpinnedNoImage to
     * PinnedNoImage; any other style passes through unchanged.
     */
    protected int getDetailOverridesResId() {
        int detailOverridesResId = super.getDetailOverridesResId();
        if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        if (detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return detailOverridesResId;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isDetailActivity() {
        return true;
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

    /**
     * The group ids match those added in onCreateContextMenu: 1 sets the wallpaper and 3 shares.
     * Group 2 is consumed with no action, and any other group goes to the superclass.
     */
    public boolean onContextItemSelected(MenuItem menuItem) {
        int currentItem = this.viewPager.getCurrentItem();
        switch (currentItem) {
            case -1:
                return super.onContextItemSelected(menuItem);
            default:
                int groupId = menuItem.getGroupId();
                if (groupId == 1) {
                    if (this.wallpaperEnabled) {
                        setWallpaperWithPermission();
                    }
                } else if (groupId == 3) {
                    if (this.shareEnabled) {
                        // Null when the current position has no file entry, in which case nothing
                        // starts.
                        Intent shareIntent = createShareIntent(currentItem);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                } else if (groupId != 2) {
                    return super.onContextItemSelected(menuItem);
                }
                return true;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery162430_activity_title);
        // When the key is missing from the saved bundle, captions default to visible.
        if (savedInstanceState != null) {
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            this.captionsVisible = this.captionsEnabled;
        }
        // captionsVisible and imageCache must be set before the adapter exists, because getItem
        // passes both into every new page.
        this.imageCache = ImageCache.getInstance(this);
        // Lives from here until onDestroy, so the toast can still appear after the user returns
        // from the wallpaper chooser.
        registerReceiver(this.wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.viewPager = (PhotoViewPager) findViewById(R.id.pager);
        // A 16 dp gap is converted to pixels; at a density of 2.0 that is 32 px between pages.
        this.viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(this);
        // A caller can open a given photo through the "index_position" extra, with no animation. A
        // missing extra or -1 leaves the pager on page 0.
        if (this.restorePositionFromIntent) {
            Bundle extras = getIntent().getExtras();
            int position = -1;
            if (extras != null) {
                position = extras.getInt("index_position", -1);
            }
            if (position != -1) {
                this.viewPager.setCurrentItem(position, false);
            }
        }
        AdBannerLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdPosition.UP);
    }

    /**
     * Actions are told apart by group id, 1 for wallpaper and 3 for share, and every item id is 0.
     */
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * The inflated captions and wallpaper items are removed when their feature is off. Share is
     * added in code under R.id.share and always shown as an action icon.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.shareEnabled) {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Loads the same top banner again when the base activity signals a delayed ad load.
     */
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdBannerLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdPosition.UP);
    }

    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.wallpaperReceiver);
    }

    /**
     * The current page animates its caption change and the other live pages switch at once. Pages
     * not yet built pick up the new state later, because getItem reads captionsVisible.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.captions:
                boolean visible = !this.captionsVisible;
                this.captionsVisible = visible;
                int currentItem = this.viewPager.getCurrentItem();
                setCaptionVisibility(currentItem, this.captionsVisible, true);
                for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                    Fragment fragment = null;
                    WeakReference<Fragment> reference = this.pagerAdapter.fragmentRefs.get(i);
                    if (reference != null) {
                        fragment = reference.get();
                    }
                    PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) fragment;
                    // The current page is skipped here because setCaptionVisibility has already
                    // updated it with animation.
                    if (!(i == currentItem || photoViewerFragment == null)) {
                        photoViewerFragment.setCaptionVisible(visible, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                setWallpaperWithPermission();
                return true;
            case R.id.share:
                startActivity(createShareIntent(this.viewPager.getCurrentItem()));
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * Code 2 is the one setWallpaperWithPermission uses. A grant applies the wallpaper to the
     * current page, and a denial or empty result does nothing.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(this.viewPager.getCurrentItem());
                    return;
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    /**
     * Reads the same "CaptionState" key that onSaveInstanceState writes, with the same default of
     * true.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    protected void onResume() {
        super.onResume();
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("CaptionState", this.captionsVisible);
        }
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * The layout must contain R.id.pager as a PhotoViewPager and R.id.contentAdLayout as a
     * LinearLayout, since onCreate casts both.
     */
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * If write permission is already held, the wallpaper is applied at once. If a rationale is
     * due, a dialog is shown first, and only its positive button goes on to request the permission.
     * Otherwise the permission is requested directly.
     */
    private void setWallpaperWithPermission() {
        this.storagePermissionRequestCode = 2;
        // With the write permission already held, the wallpaper is applied at once with no prompt.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery162430_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery162430_Content.this.storagePermissionRequestCode);
                                return;
                            default:
                                return;
                        }
                    }
                };
                // Both buttons share one listener, which acts only on BUTTON_POSITIVE, so Cancel
                // simply closes the dialog.
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                return;
            }
            // Without a rationale due, the request goes straight out with code 2; the result
            // arrives in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            return;
        }
        applyWallpaper(this.viewPager.getCurrentItem());
    }

    private void applyWallpaper(int position) {
        if (this.wallpaperEnabled) {
            // On Gingerbread and later, or when WallpaperHelper forces it, the photo is offered to
            // other apps through a chooser. On older systems it is written directly with
            // setStream.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.forceSetAsChooser()) {
                if (this.wallpaperEnabled) {
                    String photoPath = getPhotoPath(position);
                    // An empty path means the position has no file, so nothing happens.
                    if (!photoPath.equals("")) {
                        // The asset is copied into public pictures storage so that the receiving
                        // app can read it as an ordinary image file.
                        Uri photoUri = exportPhotoToStorage(position, this.wallpaperEnabled);
                        File file = new File(photoUri.getPath());
                        String absolutePath = file.getAbsolutePath();
                        // Looks for an existing MediaStore row whose _data column equals the
                        // exported file's path, so a known image reuses its id instead of getting
                        // a second row.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, "_data=? ", new String[]{absolutePath}, null);
                        if (cursor == null || !cursor.moveToFirst()) {
                            if (file.exists()) {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put(MediaStore.Images.ImageColumns.DATA, absolutePath);
                                // If no row was found, one is inserted for the file when the file
                                // exists; with no file, the uri becomes null and the chooser is
                                // skipped.
                                photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                            } else {
                                photoUri = null;
                            }
                        } else {
                            // Builds a content URI from the row id; an id of 42 gives the images
                            // media URI with "/42" appended.
                            photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID))));
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (photoUri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(photoUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // The grant flags let whichever app the user picks open the content
                            // URI.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(chooser);
                                return;
                            } catch (ActivityNotFoundException e) {
                                if (WallpaperHelper.useFallbackChooser()) {
                                    WallpaperHelper.launchFallbackChooser(this);
                                    return;
                                }
                                try {
                                    if (!photoPath.equals("")) {
                                        try {
                                            // Raised before setStream so that the
                                            // ACTION_WALLPAPER_CHANGED broadcast that follows
                                            // produces the success toast.
                                            this.wallpaperPending = true;
                                            InputStream stream = getResources().getAssets().open(photoPath);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(stream);
                                            } finally {
                                                // The asset stream is closed in finally whether or
                                                // not setStream succeeds.
                                                stream.close();
                                            }
                                        } catch (IOException e2) {
                                            this.wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e3) {
                                }
                            }
                        }
                    }
                }
            } else {
                String photoPath = getPhotoPath(position);
                if (!photoPath.equals("")) {
                    try {
                        this.wallpaperPending = true;
                        InputStream stream = getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(stream);
                        } finally {
                            stream.close();
                        }
                    } catch (IOException e4) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    private Uri exportPhotoToStorage(int position, boolean forWallpaper) {
        File file;
        Uri uri;
        String photoPath = getPhotoPath(position);
        if (photoPath.equals("")) {
            return null;
        }
        Uri assetUri = Uri.parse(photoPath);
        if (assetUri == null) {
            return null;
        }
        String lastPathSegment = assetUri.getLastPathSegment();
        // The extension keeps its dot: "sunset.jpg" gives ".jpg".
        String extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
        // Wallpaper exports take the base name "wallpaper" and keep the asset's extension, so
        // repeated exports become wallpaper.jpg, wallpaper1.jpg and so on.
        if (forWallpaper) {
            if (lastPathSegment != null && !"".equals(lastPathSegment)) {
                extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                lastPathSegment = "wallpaper";
            } else {
                lastPathSegment = "wallpaper";
                extension = ".jpg";
            }
        } else if (lastPathSegment == null || "".equals(lastPathSegment)) {
            lastPathSegment = "image";
            extension = ".jpg";
        }
        // Froyo and later use the public Pictures directory; older systems build the same path
        // under the storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Ben Super 10");
        } else {
            file = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Ben Super 10");
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        String absolutePath = file.getAbsolutePath();
        if (absolutePath != null) {
            absolutePath = uniqueFilePath(absolutePath, lastPathSegment, extension);
            file = null;
            if (absolutePath != null) {
                assetUri = Uri.parse(absolutePath);
                if (assetUri != null) {
                    file = new File(assetUri.getPath());
                }
                uri = assetUri;
            } else {
                uri = null;
            }
        } else {
            file = null;
            uri = null;
        }
        if (file != null) {
            try {
                // AssetManager.openFd works only for assets stored uncompressed in the package. An
                // IOException here is printed, and the URI is still returned.
                copyAssetToFile(getResources().getAssets().openFd(photoPath), file);
                // The scan broadcast lets the media provider index the new file so that gallery
                // apps can find it.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return uri;
    }

    // Appends a counter to the base name until no file with that name exists in the directory.
    private static String uniqueFilePath(String dirPath, String fileBaseName, String fileExt) {
        // With "wallpaper" and ".jpg", if wallpaper.jpg exists the loop tries wallpaper1.jpg, then
        // wallpaper2.jpg, and stops at the first name that is free.
        String fileName = fileBaseName + fileExt;
        File file = new File(dirPath, fileName);
        int i = 0;
        while (file.exists()) {
            i++;
            fileName = fileBaseName + i + fileExt;
            file = new File(dirPath, fileName);
        }
        return "file://" + dirPath + File.separator + fileName;
    }

    /**
     * Returns "" for a negative or too-large position and for an empty array entry; every caller
     * treats "" as "no photo here".
     */
    private String getPhotoPath(int position) {
        String[] stringArray = getResources().getStringArray(R.array.Gallery162430_photo_files);
        if (position < 0 || position >= stringArray.length || stringArray[position].equals("")) {
            return "";
        }
        return "Gallery162430/gallery_830296_695047_162430/" + stringArray[position];
    }

    private Intent createShareIntent(int position) {
        if (!this.shareEnabled) {
            return null;
        }
        // Returns a chooser only when a stream intent exists, so the user picks the target app
        // each time.
        Intent shareStreamIntent = this.shareEnabled ? getShareStreamIntent(position) : null;
        if (shareStreamIntent != null) {
            return Intent.createChooser(shareStreamIntent, getString(R.string.share_using));
        }
        return null;
    }

    /**
     * Shares the asset in place through a content URI, so unlike the wallpaper path it needs no
     * copy to storage and no permission request. The MIME type is image/jpeg whatever the file's
     * extension.
     */
    private Intent getShareStreamIntent(int position) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        String photoPath = getPhotoPath(position);
        if (photoPath.equals("")) {
            return null;
        }
        // The asset path is appended to the provider's authority, giving for example
        // ".../FileAssetProvider/Gallery162430/gallery_830296_695047_162430/a.jpg".
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.zenvedor.Game.provider.FileAssetProvider/" + photoPath));
        return intent;
    }

    /**
     * Copies in 8 KB chunks until read returns -1, and only the filled part of each chunk is
     * written. Errors are printed and rethrown to the caller, and both streams are closed in
     * finally.
     */
    private static void copyAssetToFile(AssetFileDescriptor descriptor, File file) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(descriptor.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                int read = input.read(buffer);
                if (read == -1) {
                    break;
                }
                output.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Positions outside 0 to count minus 1 are ignored. instantiateItem returns the fragment
     * already held for the position or builds a new one, and records it in fragmentRefs, so the
     * caption state always reaches a fragment.
     */
    private void setCaptionVisibility(int position, boolean visibility, boolean animate) {
        if (position >= 0 && position < this.pagerAdapter.getCount()) {
            PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.viewPager, position);
            if (photoViewerFragment != null) {
                photoViewerFragment.setCaptionVisible(visibility, animate);
            }
        }
    }
}
