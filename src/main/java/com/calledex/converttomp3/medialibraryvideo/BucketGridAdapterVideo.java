package com.calledex.converttomp3.medialibraryvideo;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calledex.converttomp3.ActivityMainOptions;
import com.calledex.converttomp3.AppSettings;
import com.calledex.converttomp3.MyResources;
import com.calledex.converttomp3.R;
import com.calledex.converttomp3.medialibraryvideo.mediachooser.MediaModel;
import com.calledex.converttomp3.medialibraryvideo.mediachooser.async.MediaAsync;
import com.calledex.converttomp3.medialibraryvideo.mediachooser.async.VideoLoadAsync;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of video folders. Items are BucketEntry cells or, for ads, ready-made views. On the gallery
 * screen a tap on a folder shows its videos.
 */
public class BucketGridAdapterVideo extends ArrayAdapter<Object> {

    // Selection flags and count for the folder being shown, kept by the video adapters.
    public boolean[] thumbnailsselectionimage;
    public int numberofitems;
    private Context mContext;

    public BucketGridAdapterVideo(Context context, int resource, List<BucketEntry> buckets, boolean isFromVideo) {
        super(context, resource, new ArrayList<Object>(buckets));
        mContext = context;
        // Folder level: Back closes the gallery.
        NavigationActivity.isBucketload = 1;
        if (context instanceof NavigationActivity) {
            ((NavigationActivity) context).imagegrid.setNumColumns(2);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        if (item instanceof View) {
            return (View) item;
        }
        final BucketEntry entry = (BucketEntry) item;
        // Ad views carry no tag, so they are never reused as folder cells.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_grid_bucket_item, parent, false);
            convertView.setTag(convertView.findViewById(R.id.bucketThumbnail));
        }
        ((TextView) convertView.findViewById(R.id.bucketName)).setText(entry.name);
        new VideoLoadAsync(mContext, (ImageView) convertView.getTag(), false,
            mContext.getResources().getDisplayMetrics().widthPixels / 2, this)
            .executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, entry.data);
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mContext instanceof NavigationActivity) {
                    openBucket((NavigationActivity) mContext, entry);
                }
            }
        });
        return convertView;
    }

    /**
     * Shows the folder's videos, newest first, in the plain grid or in the grid with ads.
     */
    private void openBucket(NavigationActivity nav, BucketEntry entry) {
        Cursor c = nav.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            new String[]{MediaStore.Video.Media.DATA}, MediaStore.Video.Media.BUCKET_ID + " = ?",
            new String[]{String.valueOf(entry.id)}, MediaStore.Video.Media.DATE_TAKEN + " DESC");
        List<MediaModel> videos = new ArrayList<MediaModel>();
        while (c.moveToNext()) {
            videos.add(new MediaModel(c.getString(0), false, false));
        }
        c.close();
        thumbnailsselectionimage = new boolean[videos.size()];
        numberofitems = 0;
        // Set before the grid binds, as GalleryCache reads it to pick the adapter to refresh.
        nav.flag_isshowallbucekets = 0;
        AppSettings setting = AppSettings.getSettings(nav);
        if (setting.get_navigation_native_ads_Inside_Bucket() && !setting.getPurchaseFlag()) {
            nav.mGridAdapterVideo_ads = new GridViewAdapterVideo_Ads(nav, 0, videos, true, this, entry.name, entry.id);
            nav.imagegrid.setAdapter(nav.mGridAdapterVideo_ads);
            if (MyResources.adObj != null && !MyResources.adObj.isEmpty()) {
                List<CustomNativeAdsList> ads = new ArrayList<CustomNativeAdsList>();
                for (NativeAd ad : MyResources.adObj) {
                    ads.add(new CustomNativeAdsList(ad, adView(ad)));
                }
                nav.mGridAdapterVideo_ads.addNativeAdGrid(ads);
            }
        } else {
            nav.mGridAdapterVideo = new GridViewAdapterVideo(nav, 0, videos, true, this, entry.name, entry.id);
            nav.imagegrid.setAdapter(nav.mGridAdapterVideo);
        }
        nav.currentPath.setText(entry.name);
    }

    /**
     * Puts an ad cell at position 1 and, when several ads are allowed, another after every
     * get_GalleryMultyAds_Counter cells; each ad is used once.
     */
    public void addNativeAd(List<NativeAd> ads) {
        AppSettings setting = AppSettings.getSettings(mContext);
        for (int i = 1, k = 0; i <= getCount() && k < ads.size(); i += setting.get_GalleryMultyAds_Counter(), k++) {
            insert(adView(ads.get(k)), i);
            if (!setting.get_GalleryMultyTypeAds()) {
                break;
            }
        }
    }

    private View adView(NativeAd ad) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.ad_unit_gallery, null);
        ActivityMainOptions.inflateAdGallery(ad, v, mContext);
        return v;
    }
}
