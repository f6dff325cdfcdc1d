// Host part for runs (not in the app): a MediaStore stand-in for authority "media"; image rows in SQLite, their bytes in files.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MediaStoreProvider extends ContentProvider {
    private static final String TABLE = "images";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = getContext().openOrCreateDatabase("media_store.db", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS images (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " _display_name TEXT, mime_type TEXT, relative_path TEXT, _data TEXT, date_added INTEGER)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String name = values.getAsString("_display_name");
        String relativePath = values.getAsString("relative_path");
        ContentValues row = new ContentValues();
        row.put("_display_name", name != null ? name : "IMG_" + System.currentTimeMillis());
        row.put("mime_type", values.getAsString("mime_type"));
        row.put("relative_path", relativePath != null ? relativePath : Environment.DIRECTORY_PICTURES + "/");
        // Two inserts with the same name and path share one file and get two rows, whereas
        // MediaStore makes each file name unique.
        File file = new File(new File(Environment.getExternalStorageDirectory(), row.getAsString("relative_path")),
                row.getAsString("_display_name"));
        file.getParentFile().mkdirs();
        row.put("_data", file.getAbsolutePath());
        row.put("date_added", System.currentTimeMillis() / 1000);
        long id = db.insert(TABLE, null, row);
        return id == -1 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = null;
        if (hasId(uri)) {
            try (Cursor c = db.query(TABLE, new String[]{"_data"}, "_id = ?",
                    new String[]{uri.getLastPathSegment()}, null, null, null)) {
                if (c.moveToFirst()) {
                    path = c.getString(0);
                }
            }
        }
        if (path == null) {
            throw new FileNotFoundException("No image row for " + uri);
        }
        File file = new File(path);
        if (mode.contains("w")) {
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                throw new FileNotFoundException(e.getMessage());
            }
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only the path is checked, so external and internal volume Uris read and write the same
        // table, unlike MediaStore, which keeps volumes apart.
        if (!uri.getPath().contains("/images/media")) {
            return new MatrixCursor(projection); // no thumbnails are kept
        }
        return db.query(TABLE, projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try (Cursor c = query(uri, new String[]{"_data"}, selection, selectionArgs, null)) {
            while (c.moveToNext()) {
                new File(c.getString(0)).delete();
            }
        }
        return db.delete(TABLE, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(TABLE, values, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        if (!hasId(uri)) {
            return "image/*";
        }
        try (Cursor c = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "image/*";
        }
    }

    private static boolean hasId(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && TextUtils.isDigitsOnly(last);
    }

    private static String where(Uri uri, String selection) {
        if (!hasId(uri)) {
            return selection;
        }
        return TextUtils.isEmpty(selection) ? "_id = ?" : "_id = ? AND (" + selection + ")";
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        if (!hasId(uri)) {
            return selectionArgs;
        }
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] all = new String[n + 1];
        all[0] = uri.getLastPathSegment();
        if (n > 0) {
            System.arraycopy(selectionArgs, 0, all, 1, n);
        }
        return all;
    }
}
