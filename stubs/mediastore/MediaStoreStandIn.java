// A stand-in for the device's media store as before API 30, which takes a row by its _data path.
// The wallpaper export of Gallery162430 and Gallery162430_Content is written for such a device;
// Robolectric's media store on SDK 35 refuses that insert, as Android 10 and later do (there,
// storage itself adds the row when the file is written). Tests register it for MediaStore.AUTHORITY.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class MediaStoreStandIn extends ContentProvider {
    public final List<String> paths = new ArrayList<>();

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id"});
        // Selection and projection are ignored here: args[0] is taken as the path and only _id
        // comes back, whereas the device's media store applies both.
        if (paths.contains(args[0])) {
            cursor.addRow(new Object[] {paths.indexOf(args[0]) + 1});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString("_data"));
        return ContentUris.withAppendedId(uri, paths.size());
    }
}
