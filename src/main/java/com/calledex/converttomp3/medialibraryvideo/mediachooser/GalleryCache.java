/*
 * Keeps video thumbnails in a size-bounded LRU cache keyed by file path and fills it in the
 * background. loadBitmap shows a cached thumbnail at once. On a miss it shows a placeholder and
 * starts a BitmapLoaderTask, unless the list is scrolling or a task for that key is already
 * pending. The task builds a square thumbnail off the UI thread, stores it, then tells the
 * matching grid adapter to redraw, so the next bind finds it in the cache. mCurrentTasks is
 * changed only in onPreExecute and onPostExecute, which AsyncTask runs on the main thread.
 */
package com.calledex.converttomp3.medialibraryvideo.mediachooser;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.calledex.converttomp3.ActivityMainOptions;
import com.calledex.converttomp3.AppSettings;
import com.calledex.converttomp3.R;
import com.calledex.converttomp3.medialibraryvideo.BucketGridAdapterVideo;
import com.calledex.converttomp3.medialibraryvideo.GridViewAdapterVideo;
import com.calledex.converttomp3.medialibraryvideo.GridViewAdapterVideo_Ads;
import com.calledex.converttomp3.medialibraryvideo.NavigationActivity;

import java.util.ArrayList;

public class GalleryCache {
	private LruCache<String, Bitmap> mBitmapCache;
	private int mMaxWidth;
	private ArrayList<String> mCurrentTasks;
	Context mainActivity;
	BucketGridAdapterVideo bucketVideo;

	public GalleryCache(int max_cache_size, int thumbnail_width,int thumbnail_height,Context mainActivity,BucketGridAdapterVideo bucketVideo) {
		mMaxWidth = thumbnail_width;
		this.mainActivity=mainActivity;
		this.bucketVideo=bucketVideo;
		mBitmapCache = new LruCache<String, Bitmap>(max_cache_size) {

			@Override
			protected int sizeOf(String key, Bitmap b) {

				// Size is counted as four bytes per pixel, so max_cache_size is a byte budget; a
				// 96 by 96 thumbnail costs 36864.
				return (b.getHeight() * b.getWidth()) * 4;
			}
			
		};
		mCurrentTasks = new ArrayList<String>();
	}

	private void addBitmapToCache(String key, Bitmap bitmap) {
		// An existing entry for the key is kept, not replaced.
		if (getBitmapFromCache(key) == null) {
			mBitmapCache.put(key, bitmap);
		}
	}

	private Bitmap getBitmapFromCache(String key) {
		return mBitmapCache.get(key);

	}

	public void loadBitmap(Context main, String imageKey, ImageView imageView, boolean isScrolling) {
		Bitmap bitmap = getBitmapFromCache(imageKey);

		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(R.drawable.backgroundvideo);
			
			// While scrolling, only placeholders are shown; a later call with isScrolling false
			// starts the load.
			if (!isScrolling && !mCurrentTasks.contains(imageKey)) {
				// The adapter to refresh depends on the screen and its state: folders, folder
				// contents with ads, or plain contents; any other context is cast to
				// ActivityMainOptions.
				if(main instanceof NavigationActivity){


                    if (((NavigationActivity) main).flag_isshowallbucekets ==1) {
                        BitmapLoaderTask task = new BitmapLoaderTask(imageKey,((NavigationActivity) main).mBucketAdaptervideo);
                        task.execute();
                    }else if (AppSettings.getSettings(main).get_navigation_native_ads_Inside_Bucket() && !AppSettings.getSettings(main).getPurchaseFlag()){
                        BitmapLoaderTask task = new BitmapLoaderTask(imageKey,((NavigationActivity) main).mGridAdapterVideo_ads);
                        task.execute();
                    } else {
                        BitmapLoaderTask task = new BitmapLoaderTask(imageKey,((NavigationActivity) main).mGridAdapterVideo);
                        task.execute();
                    }

				}else{

					if (((ActivityMainOptions) main).flag_isshowallbucekets ==1) {
						BitmapLoaderTask task = new BitmapLoaderTask(imageKey,((ActivityMainOptions) main).mBucketAdaptervideo);
						task.execute();
					} else {
						BitmapLoaderTask task = new BitmapLoaderTask(imageKey,((ActivityMainOptions) main).mGridAdapterVideo);
						task.execute();

					}

				}

			}
		}

	}
	public void clear() {
		mBitmapCache.evictAll();
	}

	/**
	 * Each task holds one of the three adapters, set by the constructor used; the other two stay
	 * null.
	 */
	private class BitmapLoaderTask extends AsyncTask<Void, Void, Bitmap> {
		private GridViewAdapterVideo mAdapter;
		private GridViewAdapterVideo_Ads mAdapterAds;
		private BucketGridAdapterVideo mBucketGridAdapter;
		private String mImageKey;

		public BitmapLoaderTask(String key, GridViewAdapterVideo adapter) {
			mAdapter = adapter;
			mImageKey = key;
		}
		public BitmapLoaderTask(String key, GridViewAdapterVideo_Ads adapter) {
			mAdapterAds = adapter;
			mImageKey = key;
		}

		public BitmapLoaderTask(String key, BucketGridAdapterVideo mBucketGridAdapter) {
			this.mBucketGridAdapter = mBucketGridAdapter;
			mImageKey = key;
		}

		protected void onPreExecute() {
			mCurrentTasks.add(mImageKey);
		}

		protected Bitmap doInBackground(Void... params) {
			Bitmap bitmap = null;
			try {
				// Takes the MINI_KIND frame of the video at mImageKey and center-crops it to a
				// square mMaxWidth pixels wide.
				Bitmap	bitmap_final = ThumbnailUtils.extractThumbnail(ThumbnailUtils.createVideoThumbnail(mImageKey,MediaStore.Images.Thumbnails.MINI_KIND), mMaxWidth,mMaxWidth);
				
					
				
				if (bitmap_final != null) {
					addBitmapToCache(mImageKey, bitmap_final);
					bitmap=bitmap_final;
				}
			} catch (Exception e) {
				e.printStackTrace();

			}
			return bitmap;
		}

		protected void onPostExecute(Bitmap result) {
			// The key is released even when loading failed, so a later loadBitmap can try it
			// again.
			mCurrentTasks.remove(mImageKey);
			
			// With a null result no adapter is refreshed and the placeholder stays.
			if (result != null) {

				if (mAdapter !=null) {
					mAdapter.notifyDataSetChanged();
				}else if (mAdapterAds !=null) {
					mAdapterAds.notifyDataSetChanged();
				} else {
					// Any exception from the folder adapter refresh is caught and ignored.
					try {
						mBucketGridAdapter.notifyDataSetChanged();
					} catch (Exception e) {
					}
				}
			}
		}

		

	}

}
