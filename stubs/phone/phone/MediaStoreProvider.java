// Stands in for the phone's media store (MediaProvider, authority "media"): one SQLite table of
// files behind MediaStore's audio, video and files URIs of both volumes.
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // title_key is what RingtoneManager sorts its ringtone queries by
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                + " _display_name TEXT, title TEXT, title_key TEXT, _size INTEGER, mime_type TEXT,"
                + " date_added INTEGER, datetaken INTEGER, duration INTEGER, bucket_id INTEGER,"
                + " bucket_display_name TEXT, album_id INTEGER, artist TEXT, album TEXT,"
                + " is_ringtone INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0,"
                + " is_notification INTEGER DEFAULT 0, is_music INTEGER DEFAULT 0)");
        return true;
    }

    /**
     * The rows a URI names, with the caller's selection: <volume>/audio/media and
     * <volume>/video/media keep their kind by mime type, <volume>/file keeps all, a trailing id
     * keeps that row; other tables (album art...) have no rows here.
     */
    private String where(Uri uri, String selection, String[] selectionArgs, List<String> args) {
        List<String> s = uri.getPathSegments();
        String w = TextUtils.isEmpty(selection) ? "1" : "(" + selection + ")";
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        if (s.size() > 2 && !s.get(2).equals("media")) {
            w += " AND 0";
        }
        if (s.get(1).equals("audio") || s.get(1).equals("video")) {
            w += " AND mime_type LIKE ?";
            args.add(s.get(1) + "/%");
        }
        if (s.get(s.size() - 1).matches("\\d+")) {
            w += " AND _id = ?";
            args.add(s.get(s.size() - 1));
        }
        return w;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        List<String> args = new ArrayList<String>();
        String w = where(uri, selection, selectionArgs, args);
        return db.query("files", projection, w, args.toArray(new String[0]), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Values are stored only as given; the real MediaProvider fills in columns such as
        // date_added itself, but nothing here is derived from _data or from the URI.
        return ContentUris.withAppendedId(uri, db.insert("files", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<String>();
        String w = where(uri, selection, selectionArgs, args);
        return db.update("files", values, w, args.toArray(new String[0]));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<String>();
        String w = where(uri, selection, selectionArgs, args);
        return db.delete("files", w, args.toArray(new String[0]));
    }

    @Override
    public String getType(Uri uri) {
        // A list URI gets the first matching row's mime type, or null when no row matches, where
        // the real provider answers with a directory type.
        return value(uri, "mime_type");
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = value(uri, "_data");
        if (path == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    private String value(Uri uri, String column) {
        Cursor c = query(uri, new String[] { column }, null, null, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
