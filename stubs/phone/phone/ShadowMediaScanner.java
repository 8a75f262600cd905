// Stands in for the phone's media scanner (MediaScannerConnection.scanFile): each path's file is
// read into the media store stand-in, or its row dropped when the file is gone.
package phone;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.Locale;

/**
 * Paths go through scan, which updates or inserts one row keyed on _data; an existing row keeps
 * its date_added, while a new one is inserted under the audio, video or files URI.
 */
@Implements(MediaScannerConnection.class)
public class ShadowMediaScanner {
    private static final String TYPES = " mp3 audio/mpeg m4a audio/mp4 aac audio/aac wav audio/x-wav"
            + " ogg audio/ogg amr audio/amr flac audio/flac mp4 video/mp4 m4v video/mp4 3gp video/3gpp"
            + " mkv video/x-matroska webm video/webm avi video/avi mov video/quicktime flv video/x-flv ";

    /** Scans on the calling thread, then reports each path with its row's URI (null when gone). */
    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            Uri uri = scan(context, path);
            if (callback != null) {
                callback.onScanCompleted(path, uri);
            }
        }
    }

    public static Uri scan(Context context, String path) {
        ContentResolver cr = context.getContentResolver();
        Uri files = MediaStore.Files.getContentUri("external");
        String[] arg = { path };
        File f = new File(path);
        if (!f.exists()) {
            cr.delete(files, "_data = ?", arg);
            return null;
        }
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        String ext = " " + name.substring(dot + 1).toLowerCase(Locale.ROOT) + " ";
        int i = TYPES.indexOf(ext);
        String mime = i < 0 ? "" : TYPES.substring(i + ext.length(), TYPES.indexOf(' ', i + ext.length()));
        boolean audio = mime.startsWith("audio/"), video = mime.startsWith("video/");
        File dir = f.getParentFile();
        ContentValues v = new ContentValues();
        v.put("_data", path);
        v.put("_display_name", name);
        v.put("title", dot > 0 ? name.substring(0, dot) : name);
        v.put("_size", f.length());
        v.put("mime_type", mime.isEmpty() ? null : mime);
        v.put("duration", audio || video ? durationMs(path) : 0);
        v.put("bucket_id", dir.getPath().toLowerCase(Locale.ROOT).hashCode());
        v.put("bucket_display_name", dir.getName());
        // Every audio file is flagged as music here, while the platform scanner leaves files in
        // ringtone, alarm and notification folders unflagged.
        v.put("is_music", audio);
        Uri base = audio ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                : video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : files;
        Cursor c = cr.query(files, new String[] { "_id" }, "_data = ?", arg, null);
        long id = c.moveToFirst() ? c.getLong(0) : -1;
        c.close();
        if (id >= 0) {
            cr.update(files, v, "_id = ?", new String[] { String.valueOf(id) });
            return ContentUris.withAppendedId(base, id);
        }
        long now = System.currentTimeMillis();
        v.put("date_added", now / 1000);
        v.put("datetaken", now);
        return cr.insert(base, v);
    }

    /** A media file's length in milliseconds as FFmpeg reads it; 0 when it can't. */
    public static long durationMs(String path) {
        try (FFmpegFrameGrabber g = new FFmpegFrameGrabber(path)) {
            g.start();
            return g.getLengthInTime() / 1000;
        } catch (Exception e) {
            return 0;
        }
    }
}
