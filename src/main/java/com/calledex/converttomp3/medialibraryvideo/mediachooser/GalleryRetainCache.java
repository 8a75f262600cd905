package com.calledex.converttomp3.medialibraryvideo.mediachooser;

/**
 * Holds the one thumbnail cache shared by every gallery screen.
 */
public class GalleryRetainCache {
    private static GalleryRetainCache sInstance;
    public GalleryCache mRetainedCache;

    public static GalleryRetainCache getOrCreateRetainableCache() {
        if (sInstance == null) {
            sInstance = new GalleryRetainCache();
        }
        return sInstance;
    }
}
