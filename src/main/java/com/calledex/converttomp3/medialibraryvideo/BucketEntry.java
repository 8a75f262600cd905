package com.calledex.converttomp3.medialibraryvideo;

/**
 * One video folder: bucket id and name, and the path of a video in it (used for the thumbnail).
 * Entries are equal by bucket id, so a list keeps one entry per folder.
 */
public class BucketEntry {
    public int id;
    public String name;
    public String data;
    public boolean selected;

    public BucketEntry(int id, String name, String data, boolean selected) {
        this.id = id;
        this.name = name;
        this.data = data;
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BucketEntry && ((BucketEntry) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
