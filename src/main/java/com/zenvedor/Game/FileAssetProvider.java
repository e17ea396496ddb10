/*
 * Serves files from the app's assets through content URIs, taking the URI path without its leading
 * slash as the asset name. onCreate caches the AssetManager that both open methods and query use.
 * The open methods return an AssetFileDescriptor or throw FileNotFoundException with a localized
 * message, and query returns a one-row cursor describing the asset. Writes do nothing, and every
 * type is reported as image/jpeg.
 */
package com.zenvedor.Game;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A ContentProvider interface for serving assets stored in the APK's 'assets'
 * directory.
 */
public class FileAssetProvider extends ContentProvider {

    private AssetManager assets;

    private static String buildErrorMessage(Uri uri) {
        // Formats a string resource with the URI, read through the application instance rather
        // than this provider's context.
        return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        this.assets = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String path = uri.getPath();

        if (null == path || path.isEmpty()) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        // Drops the leading slash, so "/images/a.jpg" becomes the asset name "images/a.jpg".
        path = path.substring(1);

        AssetFileDescriptor fd = null;

        try {
            // AssetManager.openFd works only on assets stored uncompressed; others throw
            // IOException, which surfaces as FileNotFoundException.
            fd = this.assets.openFd(path);
        } catch (IOException x) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        return fd;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String path = uri.getPath();

        if (null == path || path.isEmpty()) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        path = path.substring(1);

        AssetFileDescriptor fd = null;

        try {
            fd = this.assets.openFd(path);
        } catch (IOException x) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        return fd;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Stays 0 when the path is missing or the asset cannot be opened, and then the _size
        // column is left out.
        long asset_length = 0;

        String path = uri.getPath();

        if (null != path && !path.isEmpty()) {
            try {
                AssetFileDescriptor fd = this.assets.openFd(path.substring(1));

                if (null != fd) {
                     try {
                         asset_length = fd.getLength();
                         // The descriptor is closed here because only its length is needed.
                         fd.close();
                     } catch(IOException x) {
                     }
                }
            } catch (IOException x) {
            }
        }

        String[] columns = asset_length == 0 ? new String[]{
                "_display_name",
                "mime_type",
                "_data"
        } : new String[] {
                "_display_name",
                "_size",
                "mime_type",
                "_data"
        };

        MatrixCursor mc = new MatrixCursor(columns);

        // Both the display name and _data hold the last path segment, for example "a.jpg" for
        // "/images/a.jpg".
        Object[] data = asset_length == 0 ? new Object[] {
                uri.getLastPathSegment(),
                "image/jpeg",
                uri.getLastPathSegment()
        } : new Object[] {
                uri.getLastPathSegment(),
                asset_length,
                "image/jpeg",
                uri.getLastPathSegment()
        };

        mc.addRow(data);

        return mc;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
