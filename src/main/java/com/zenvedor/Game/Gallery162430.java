/*
 * Shows a grid of image thumbnails stored in the app's assets and lets the user open a photo, set
 * it as wallpaper or share it. GalleryAdapter binds asset paths from a string-array resource to
 * thumbnails through a shared image cache. Its view holders send taps to openDetail and long
 * presses to a context menu whose item id is the adapter position. onContextItemSelected turns a
 * menu choice into either a share chooser over a content URI or, after a storage permission check,
 * setAsWallpaper, which copies the asset to public pictures storage with exportPhoto and offers a
 * Set as chooser. selectedPosition and wallpaperPending carry state across the later permission
 * callback and the wallpaper-changed broadcast.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery162430 extends AndromoActivity implements PhotoClickListener {

    /**
     * Static so the static nested view holder can read it; together with wallpaperEnabled it
     * decides whether long presses build a context menu at all.
     */
    private static boolean shareEnabled = true;

    /**
     * Evaluated once when the class loads; false hides the wallpaper menu entry and makes
     * setAsWallpaper and the wallpaper branch of onContextItemSelected do nothing.
     */
    private static boolean wallpaperEnabled = (!DeviceCapabilities.isWallpaperRestricted());

    /**
     * Created in onCreate only when the layout has a recycler view; otherwise it stays null.
     */
    GalleryAdapter adapter;

    /**
     * Shared by every instance; isParentReachable asks it with this activity and a fixed style
     * key.
     */
    private static AndromoActivity.ParentChecker parentHelper = new AndromoActivity.ParentChecker();
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;

    /**
     * Set true just before a direct WallpaperManager.setStream call and cleared on failure or by
     * WallpaperReceiver, so the success toast appears only for wallpapers this screen set itself.
     */
    private boolean wallpaperPending = false;

    /**
     * Request code carried into the rationale dialog's permission request; onContextItemSelected
     * sets it to 2, the only value onRequestPermissionsResult handles here.
     */
    int pendingRequestCode;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, since
     * unregistering a receiver that was never registered throws.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * -1 means not yet loaded; onCreate then fills it from AppSettings.
     */
    int categoryId = -1;

    /**
     * Length of a grid thumbnail
     */
    private int thumbSize = 0;

    /**
     * Number of columns in the Grid
     */
    private int columnCount = 0;

    /**
     * linear=0, grid=1
     */
    private int layoutType = 1;

    private int unusedIndex = -1;

    /**
     * Remembers which photo the wallpaper request was for, because the permission answer arrives
     * later in onRequestPermissionsResult with no position of its own.
     */
    private int selectedPosition;

    /**
     * Supplies one square thumbnail view per entry of the photo index array. Positions from this
     * adapter are reused by getPhotoPath on a different array, so both arrays must list the photos
     * in the same order and the second must be at least as long.
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.PhotoViewHolder> {
        private final LayoutInflater inflater;

        private ImageCache imageCache = null;

        /**
         * File names relative to the gallery asset folder; read once in the constructor, so the
         * item count stays fixed for the adapter's life.
         */
        int photoFilesRes = R.array.Gallery162430_photo_index_files;

        Resources resources;
        String[] photoFiles;

        private PhotoClickListener clickListener;

        private int thumbSize;

        /**
         * Reads the name array once up front; thumbSize is handed to every holder so all cells
         * share the same square size.
         */
        public GalleryAdapter(Context context, int thumbSize, PhotoClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = resources.getStringArray(photoFilesRes);
            this.thumbSize = thumbSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(PhotoViewHolder holder, int position) {
            if (holder != null && holder.thumbnail != null) {
                // Uses the same folder prefix as getPhotoPath, so an entry a.jpg maps to the asset
                // a.jpg inside that folder.
                String assetFile = "Gallery162430/gallery_830296_695047_162430/" + photoFiles[position];
                ImageLoadTask task = new ImageLoadTask(holder.thumbnail, assetFile);
                // The tag records which asset the view is waiting for; recycled views get a new
                // tag on every bind, replacing the old one.
                holder.thumbnail.setTag(assetFile);
                // Returns a drawable only on a cache hit; the task is handed over for the case
                // where the image still has to be loaded.
                BitmapDrawable cachedImage = imageCache.getDrawable(assetFile, task);
                if (cachedImage != null) {
                    holder.thumbnail.setImageDrawable(cachedImage);
                    // A cache hit needs no further load, so the pending marker is cleared.
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the returned view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, thumbSize, clickListener);
        }

        /**
         * Holds one cell; taps go to the PhotoClickListener and, when either feature is on, long
         * presses build the context menu.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public PhotoViewHolder(View view, int thumbSize, PhotoClickListener clickListener) {
                super(view);
                this.clickListener = clickListener;

                view.setOnClickListener(this);
                // With both features off no listener is set, so long presses show no menu.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Forces a square cell; with thumbSize 250 every thumbnail is laid out 250 by
                    // 250 pixels.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // May be RecyclerView.NO_POSITION (-1) if the view is no longer bound; the
                    // value is passed on unchanged.
                    int position = getAdapterPosition();
                    clickListener.openDetail(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view,
                    ContextMenu.ContextMenuInfo menuInfo) {

                // The position is stored as the menu item id so onContextItemSelected knows which
                // photo was pressed; -1 there means no position and the choice goes to the
                // superclass.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // Group ids encode the action: 1 is wallpaper and 3 is share, matching the
                    // switch in onContextItemSelected.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Copies the asset at position into the public pictures folder under a name that does not
     * clash with existing files, asks the media scanner to index it, and returns its file URI. For
     * wallpaper the base name becomes wallpaper with the asset's extension, so a.png is saved as
     * wallpaper.png, or wallpaper1.png if that exists. Returns null when the photo path is empty;
     * if the copy throws, the URI is still returned though the file may be missing or incomplete.
     */
    private Uri exportPhoto(int position, boolean asWallpaper) {
        String assetFile = getPhotoPath(position);

        if (!assetFile.equals("")) {
            // Parsed only to take the last path segment as the file name.
            Uri assetUri = Uri.parse(assetFile);

            if (assetUri != null) {
                String filename = assetUri.getLastPathSegment();
                // The extension keeps its dot, so a.jpg yields .jpg.
                String extension = filename.substring(filename.lastIndexOf("."));
                String sdcardFullPath = "";
                String extDirFullPath = null;
                Uri newUri = null;
                File externalFile = null;

                if (asWallpaper) {
                    if (filename != null && !"".equals(filename)) {
                        extension = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    } else {
                        filename = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if (filename == null || "".equals(filename)) {
                        filename = "image";
                        extension = ".jpg";
                    }
                }

                // getExternalStoragePublicDirectory exists from FROYO on; older versions build the
                // same Pictures subfolder by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    File imageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    imageDir = new File(imageDir, File.separator + "Ben Super 10");
                    if (!imageDir.exists()) {
                        // The result of mkdirs is not checked; a missing folder surfaces later as
                        // an IOException from the copy.
                        imageDir.mkdirs();
                    }
                    sdcardFullPath = imageDir.getAbsolutePath();
                } else {
                    File imageDir = new File(Environment.getExternalStorageDirectory() + File.separator
                            + "Pictures" + File.separator + "Ben Super 10");
                    if (!imageDir.exists()) {
                        imageDir.mkdirs();
                    }
                    sdcardFullPath = imageDir.getAbsolutePath();
                }

                if (sdcardFullPath != null) {
                    extDirFullPath = uniqueFileUri(sdcardFullPath, filename, extension);
                }

                if (extDirFullPath != null) {
                    newUri = Uri.parse(extDirFullPath);
                    if (newUri != null) {
                        externalFile = new File(newUri.getPath());
                    }
                }

                if (externalFile != null) {
                    try {
                        // openFd only works for assets stored uncompressed in the package; a
                        // compressed asset throws IOException, which skips both the copy and the
                        // scan.
                        AssetFileDescriptor fd = getResources().getAssets().openFd(assetFile);
                        copyAssetToFile(fd, externalFile);
                        // Asks the media scanner to add the new file so galleries, and the
                        // MediaStore lookup in setAsWallpaper, can find it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                return newUri;
            }
        }
        return null;
    }

    private static String uniqueFileUri(final String fullDirPath, final String filename,
            final String extension) {
        String uri;
        int count = 0;
        File file = new File(fullDirPath, filename + extension);
        while (file.exists()) {
            count++;
            file = new File(fullDirPath, filename + count + extension);
        }

        if (count > 0) {
            uri = "file://" + fullDirPath + File.separator + filename + count + extension;
        } else {
            uri = "file://" + fullDirPath + File.separator + filename + extension;
        }
        return uri;
    }

    /**
     * Streams the asset into dst in 8 KB chunks, overwriting any existing file; streams are closed
     * in finally and any IOException is logged and rethrown to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor src, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buffer = new byte[8192];
            int read;

            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));

            // read returns -1 at end of stream, and only the bytes actually read are written.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                // Closing the buffered output also flushes it, so an IOException here can leave
                // the file incomplete.
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a grid position to the asset path of the full photo; an empty array entry yields an
     * empty string, which each caller treats as no photo. Position must be within the array or an
     * index exception is thrown.
     */
    private String getPhotoPath(int position) {
        String assetFile = "";
        String[] photoPaths = getResources().getStringArray(R.array.Gallery162430_photo_files);

        if (!photoPaths[position].equals("")) {
            assetFile = "Gallery162430/gallery_830296_695047_162430/" + photoPaths[position];
        }
        return assetFile;
    }

    /**
     * On GINGERBREAD and later, or when WallpaperHelper forces it, exports the photo and opens a
     * Set as chooser over its MediaStore URI; otherwise it streams the asset straight into
     * WallpaperManager. When no app handles the chooser it falls back either to WallpaperHelper's
     * chooser or to the same direct setStream path.
     */
    private void setAsWallpaper(final int position) {
        boolean hasSetAsSupport = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD);
        if (wallpaperEnabled) {

            if ((hasSetAsSupport) || WallpaperHelper.forceSetAsChooser()) {
                if (wallpaperEnabled) {

                    String assetFile = getPhotoPath(position);

                    if (!assetFile.equals("")) {
                        // wallpaperEnabled is true here, so the copy is always saved under the
                        // wallpaper base name.
                        Uri newUri = exportPhoto(position, wallpaperEnabled);
                        File newFile = new File(newUri.getPath());
                        String filepath = newFile.getAbsolutePath();
                        // Looks up the MediaStore row whose _data column equals the exported file
                        // path, to get a content URI other apps can open.
                        Cursor cursor =
                                getContentResolver().query(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        new String[] {
                                            MediaStore.Images.ImageColumns._ID
                                        }, "_data=? ",
                                        new String[] {
                                            filepath
                                        }, null);
                        Uri attachmentUri;
                        if (cursor != null && cursor.moveToFirst()) {
                            int id =
                                    cursor.getInt(cursor.getColumnIndex(
                                            MediaStore.Images.ImageColumns._ID));
                            attachmentUri =
                                    Uri.withAppendedPath(
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                            String.valueOf(id));
                        } else {
                            // The scan requested in exportPhoto runs asynchronously, so the row
                            // may not exist yet; inserting one with just the path yields a usable
                            // content URI.
                            if (newFile.exists()) {
                                ContentValues cv = new ContentValues();
                                cv.put(MediaStore.Images.ImageColumns.DATA, filepath);
                                attachmentUri =
                                        getContentResolver().insert(
                                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
                            } else {
                                // No file means nothing to attach, and the chooser is skipped.
                                attachmentUri = null;
                            }
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        /* Launch the intent chooser for "Set as..." */
                        if (attachmentUri != null) {
                            Intent chooserIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            chooserIntent.setDataAndType(attachmentUri, "image/*");
                            chooserIntent.putExtra("mimeType", "image/*");
                            // Lets the chosen app read and write the content URI without holding
                            // storage permission itself.
                            chooserIntent
                                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            chooserIntent = Intent.createChooser(chooserIntent,
                                    getString(R.string.set_as_chooser_title));
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException ex) {
                                if (WallpaperHelper.useFallbackChooser()) {
                                    WallpaperHelper.launchFallbackChooser(this);
                                } else {
                                    try {
                                        if (!assetFile.equals("")) {
                                            // Set before setStream so the wallpaper-changed
                                            // broadcast that follows produces the success toast;
                                            // the chooser path never sets it, so no toast appears
                                            // there.
                                            wallpaperPending = true;
                                            InputStream imageStream =
                                                    getResources().getAssets().open(assetFile);
                                            try {
                                                WallpaperManager.getInstance(Gallery162430.this)
                                                        .setStream(imageStream);
                                            } finally {
                                                imageStream.close();
                                            }
                                        }
                                    } catch (IOException ex1) {
                                        // Reset so a later unrelated wallpaper change does not
                                        // show the success toast.
                                        wallpaperPending = false;
                                        Toast.makeText(Gallery162430.this,
                                                R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                    } catch (NullPointerException e) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Older platforms set the wallpaper directly
                String assetFile = getPhotoPath(position);
                // Same direct path as the fallback above: success is reported by
                // WallpaperReceiver, failure by a toast here.
                try {
                    if (!assetFile.equals("")) {
                        wallpaperPending = true;
                        InputStream imageStream = getResources().getAssets().open(assetFile);
                        try {
                            WallpaperManager.getInstance(Gallery162430.this).setStream(imageStream);
                        } finally {
                            imageStream.close();
                        }
                    }
                } catch (IOException ex) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery162430_activity_title);
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        return parentHelper.isReachable(this, "material");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Item id is the adapter position and group id the action, both set in
     * PhotoViewHolder.onCreateContextMenu. Groups 1, 2 and 3 are marked consumed even when their
     * feature is off; other groups and position -1 go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        boolean consumed = false;

        final int position = item.getItemId();

        if (position != -1) {
            switch (item.getGroupId()) {
            case 1: /* Wallpaper */
                if (wallpaperEnabled) {
                    pendingRequestCode = 2;
                    selectedPosition = position;
                    // Writing to the public pictures folder needs this permission; when it is
                    // already granted the wallpaper is set at once.
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // True when the user declined before; a dialog explains the need before
                        // asking again, and Cancel just closes it without any request.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            String message =
                                    getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener =
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery162430.this,
                                                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        pendingRequestCode);
                                                break;
                                            }
                                        }
                                    };

                            AlertDialog.Builder builder =
                                    new AlertDialog.Builder(this);
                            builder.setMessage(message).setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener);

                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        } else {
                            // Uses the literal 2, the same code as pendingRequestCode, so
                            // onRequestPermissionsResult resumes with selectedPosition.
                            ActivityCompat.requestPermissions(this,
                                    new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);
                        }
                    } else {
                        setAsWallpaper(selectedPosition);
                    }
                }
                consumed = true;
                break;

            case 2:
                consumed = true;
                break;

            case 3: /* Share */

                if (shareEnabled) {
                    Intent sendIntent = null;

                    if (shareEnabled) {
                        sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("image/jpeg");

                        // The share URI is this app's provider authority followed by the asset
                        // path, so nothing is copied to storage first; the MIME type is always
                        // image/jpeg whatever the file's extension.
                        String filename = getPhotoPath(position);
                        if (!filename.equals("")) {
                            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri
                                    .parse("content://com.zenvedor.Game.provider.FileAssetProvider/" + filename));
                            sendIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                        } else {
                            // An empty path leaves no intent, so nothing is started but the choice
                            // still counts as consumed.
                            sendIntent = null;
                        }
                    }

                    if (sendIntent != null) {
                        startActivity(sendIntent);
                    }

                }
                consumed = true;
                break;
            }
        }
        return ((consumed) ? true : super.onContextItemSelected(item));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the activity's whole life; onDestroy unregisters it.
        registerReceiver(wallpaperReceiver, filter);

        if (categoryId == -1) {
            categoryId = AppSettings.getCategoryId(this);
        }

        setToolbarTitle(R.string.Gallery162430_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {

            final WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            final Display display = wm.getDefaultDisplay();
            // Starts from a third of the shorter screen side, then rounds the column count up and
            // splits the width evenly. For 1000x1800: min(333, 600) = 333, 1000/333 = 3, but 3 <
            // 1000/333.0 ≈ 3.003 so 4 columns and thumbSize 1000/4 = 250. For 1080x1920 it divides
            // exactly: 3 columns of 360.
            thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbSize;
            if (columnCount < (double)display.getWidth() / thumbSize) {
                columnCount++;
            }
            thumbSize = display.getWidth() / columnCount;

            // Tells RecyclerView its own size does not depend on the adapter's contents, so item
            // changes need not relayout the view itself.
            recyclerView.setHasFixedSize(true);

            // layoutType is initialised to 1 and never changed here, so a grid with columnCount
            // columns is used; any other value would fall back to a list.
            switch(layoutType) {
            case 0:
                layoutManager   = new LinearLayoutManager(this);
                break;
            case 1:
                layoutManager   = new GridLayoutManager(this, columnCount);
                break;
            default:
                layoutManager   = new LinearLayoutManager(this);
                break;
            }

            recyclerView.setLayoutManager(layoutManager);
            adapter =
                    new GalleryAdapter(this, thumbSize, this);

            if (layoutType == 1) {
                // Spacing is added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        // The banner loads whether or not the recycler view was found.
        AdBannerLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the banner again when the base class signals a delayed ad load.
        AdBannerLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Must follow the registration in onCreate; without it the receiver would outlive the
        // destroyed activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        // Only code 2, the wallpaper request, is handled here; other codes go to the superclass.
        switch (requestCode) {
        case 2: {
            // If request is cancelled, the result arrays are empty.
            if ((grantResults.length > 0)
                    && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // Resumes the action saved before the request; a denial or a cancelled request
                // with empty arrays does nothing and shows no message.
                setAsWallpaper(selectedPosition);
            }
            break;
        }
        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Loads the detail activity class by name and starts it through DetailLauncher with the tapped
     * position under index_position; if the class cannot be found the tap does nothing. CLEAR_TOP
     * removes any activities above an existing instance of that activity in the task.
     */
    @Override
    public final void openDetail(int position) {
        Intent intent = null;
        try {
            Class<?> cls = Class.forName("com.zenvedor.Game.Gallery162430_Content");
            intent = new Intent(this, cls);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
        } catch (ClassNotFoundException e) {
        }
        if (intent != null) {
            DetailLauncher.start(this, intent);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Reacts to ACTION_WALLPAPER_CHANGED from any source but shows the toast only while
     * wallpaperPending marks a change started by this screen, then clears the flag so one change
     * yields one toast.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
                        .show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // Fixed label reported to analytics for this kind of screen.
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
}
