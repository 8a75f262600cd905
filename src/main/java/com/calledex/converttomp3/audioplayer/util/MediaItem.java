/*
 * Holds one list row, either as an ad (view object plus a true flag) or as a song (title, path,
 * duration, album id, flag left false). Controls reads the flag to skip ad rows.
 */
package com.calledex.converttomp3.audioplayer.util;

/**
 * One row of the audio list: a song, or (flag true) an ad whose view is in obj.
 */
public class MediaItem {

    private Object obj;
    private boolean flag;
    private String title, path;
    private long duration, albumId;

    public MediaItem(Object obj, boolean flag) {
        this.obj = obj;
        this.flag = flag;
    }

    public MediaItem(String title, String path, long duration, long albumId) {
        this.title = title;
        this.path = path;
        this.duration = duration;
        this.albumId = albumId;
    }

    public Object getObj() {
        return obj;
    }

    public boolean getFlag() {
        return flag;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    public long getAlbumId() {
        return albumId;
    }

    /**
     * Ad rows have no title, so this returns null for them.
     */
    @Override
    public String toString() {
        return title;
    }
}
