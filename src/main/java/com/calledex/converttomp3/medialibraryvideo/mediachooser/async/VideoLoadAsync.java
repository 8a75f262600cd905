/*
 * Takes a video path through the async step unchanged and then asks one shared GalleryCache to
 * load that path's bitmap into the given ImageView, passing along whether the grid is scrolling.
 * Every instance reads and writes the same static cache, kept in GalleryRetainCache.
 */
package com.calledex.converttomp3.medialibraryvideo.mediachooser.async;

import android.content.Context;
import android.widget.ImageView;

import com.calledex.converttomp3.medialibraryvideo.BucketGridAdapterVideo;
import com.calledex.converttomp3.medialibraryvideo.mediachooser.GalleryCache;
import com.calledex.converttomp3.medialibraryvideo.mediachooser.GalleryRetainCache;

public class VideoLoadAsync extends MediaAsync<String, String, String> {

    public Context context;
    private ImageView mImageView;
    /**
     * Static, so each new instance overwrites it with the same retained cache rather than holding
     * a cache of its own.
     */
    private static GalleryCache mCache;

    private BucketGridAdapterVideo bucketVideo;
    private int mWidth;
    private boolean mIsScrolling;

    public VideoLoadAsync(Context context, ImageView view, boolean isScrolling, int width,
                          BucketGridAdapterVideo bucketvideo) {

        mImageView = view;

        this.context = context;
        mWidth = width;
        mIsScrolling = isScrolling;
        this.bucketVideo = bucketvideo;

        // The cache is static and lives in the retained holder, so the first instance's width sets
        // its size for every later load. It keeps the application context, not the screen.
        GalleryRetainCache c = GalleryRetainCache.getOrCreateRetainableCache();
        mCache = c.mRetainedCache;

        // Only the first load creates the cache; 1024 * 1024 * 10 evaluates to 10,485,760, the
        // first constructor argument.
        if (mCache == null) {
            mCache = new GalleryCache(1024 * 1024 * 10, mWidth, mWidth, context.getApplicationContext(), null);
            c.mRetainedCache = mCache;
        }
    }

    @Override
    protected String doInBackground(String... params) {

        // Needs at least one parameter, or the array access throws.
        String path = params[0].toString();

        return path;
    }

    @Override
    protected void onPostExecute(String result) {

        // Runs after the background step with the unchanged path, so all bitmap work is left to
        // the cache.
        mCache.loadBitmap(context, result, mImageView, mIsScrolling);

    }
}
