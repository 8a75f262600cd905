/*
 * Helpers for the audio player: formatting durations, checking whether a service class is running,
 * listing the converted audio through the media store, and loading album art with a bundled
 * fallback image.
 */
package com.calledex.converttomp3.audioplayer.util;

import android.app.ActivityManager;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.calledex.converttomp3.R;

import java.util.ArrayList;

public class UtilFunctions {

    /** Milliseconds as m:ss, e.g. 125000 gives "2:05". */
    public static String getDuration(long ms) {
        // Integer division drops leftover milliseconds, so 65999 ms gives 65 s, which is shown as
        // "1:05".
        long s = ms / 1000;
        return s / 60 + ":" + (s % 60 < 10 ? "0" : "") + s % 60;
    }

    public static boolean isServiceRunning(String className, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for every running service, with Integer.MAX_VALUE as the limit, and compares full
        // class names.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /** The audio files in the app's Video_Mp3 folder, newest first. */
    public static ArrayList<MediaItem> listOfSongs(Context context) {
        ArrayList<MediaItem> list = new ArrayList<MediaItem>();
        // The LIKE pattern matches any path containing a Video_Mp3 folder segment. The
        // projection's order sets the column indexes read below: title, path, duration, album id.
        Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM_ID },
                MediaStore.Audio.Media.DATA + " like ?", new String[] { "%/Video_Mp3/%" },
                MediaStore.Audio.Media.DATE_ADDED + " DESC");
        while (c.moveToNext()) {
            list.add(new MediaItem(c.getString(0), c.getString(1), c.getLong(2), c.getLong(3)));
        }
        c.close();
        return list;
    }

    /** The media store's album art, or null when there is none. */
    public static Bitmap getAlbumart(Context context, long albumId) {
        // Any failure, such as an album with no art, becomes null, so callers can fall back to
        // getDefaultAlbumArt.
        try {
            Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
            ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r");
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
            pfd.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap getDefaultAlbumArt(Context context) {
        // Decodes the bundled music drawable afresh on each call.
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.music);
    }
}
