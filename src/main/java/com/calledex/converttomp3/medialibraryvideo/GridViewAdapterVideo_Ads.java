/*
 * Two-column variant of the video grid that mixes native ad views into the media list it displays.
 * Entries whose getFlag() is true carry a ready ad View that getView returns as is. Other entries
 * become cells with a thumbnail and file size, and tapping one stores its url in
 * NavigationActivity.videoUri and finishes the activity with RESULT_OK. addNativeAdGrid first
 * unregisters and removes the ads from a previous call, then shuffles the new batch and inserts it
 * either at the single slot AD_INDEX or at repeated slots, as AppSettings selects. AD_INDEX is
 * drawn at random in the constructor.
 */
package com.calledex.converttomp3.medialibraryvideo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calledex.converttomp3.AppSettings;
import com.calledex.converttomp3.R;
import com.calledex.converttomp3.medialibraryvideo.mediachooser.MediaModel;
import com.calledex.converttomp3.medialibraryvideo.mediachooser.async.MediaAsync;
import com.calledex.converttomp3.medialibraryvideo.mediachooser.async.VideoLoadAsync;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class GridViewAdapterVideo_Ads extends ArrayAdapter<MediaModel> {

    private List<MediaModel> mGalleryModelList;
    private NavigationActivity main;
    private boolean mIsFromVideo;
    BucketGridAdapterVideo bucketAdapter;
    private String bucketName;
    private int bucketId;

    LayoutInflater viewInflater;
    private int mWidth;
    int numberofitem = 0;
    private NativeAd ad;
    private AdChoicesView adChoicesView;
    /**
     * Slot of the first ad; it stays 1 unless the constructor redraws it.
     */
    public int AD_INDEX = 1;
    /**
     * Ads currently inserted, kept so their views can be unregistered and their entries removed
     * before the next batch.
     */
    List<CustomNativeAdsList> viewAdObect = new ArrayList<>();

    /**
     * Counts insertions in the repeated mode. Its parity picks the slot, and it keeps its value
     * across calls.
     */
    int evenOdd = 0;
    public GridViewAdapterVideo_Ads(NavigationActivity context, int resource, List<MediaModel> categories,
                                    boolean isFromVideo, BucketGridAdapterVideo bucketadapter, String bucketName, int bucketid) {

        super(context, resource, categories);
        NavigationActivity.isBucketload = 2;
        mGalleryModelList = categories;
        main = context;
        mIsFromVideo = isFromVideo;
        bucketAdapter = bucketadapter;
        this.bucketName = bucketName;
        this.bucketId = bucketid;
        viewInflater = LayoutInflater.from(main);
        // With an empty list, setIndex would loop forever, since no draw of 1 to 3 fits a size of
        // 0.
        if (mGalleryModelList.size() >= 1) {
            AD_INDEX = setIndex();
        }
        // Two columns, to match the mWidth / 2 cell size in getView.
        main.imagegrid.setNumColumns(2);

    }

    @Override
    public int getCount() {
        return mGalleryModelList.size();
    }

    @Override
    public MediaModel getItem(int position) {
        return mGalleryModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Same 1024-based formatting as the plain grid. For example, 5,000,000 bytes gives 5,000,000 /
     * 1,048,576 = 4.768, printed as "4.77 MB".
     */
    public String setBytes(long size_file) {
        DecimalFormat df = new DecimalFormat("0.00");
        float c = 0;
        String ret_str = "";
        if (size_file < 1024) {
            ret_str = String.valueOf((size_file)) + " Byte";
        } else if (size_file < 1048576) {
            if (size_file == 1024) {
                ret_str = "1 KB";
            } else {
                c = (float) (size_file / 1024.0);
                ret_str = String.valueOf(df.format((c))) + " KB";
            }
        } else if (size_file < 1073741824) {
            if (size_file == 1048576) {
                ret_str = "1 MB";
            } else {
                c = (float) (size_file / 1048576.0);
                ret_str = String.valueOf(df.format((c))) + " MB";
            }
        } else if (size_file == 1073741824) {
            ret_str = "1 GB";
        } else {
            c = (float) (size_file / 1073741824.0);
            ret_str = String.valueOf(df.format((c))) + " GB";
        }
        return ret_str;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (mGalleryModelList.get(position).getFlag()) {
            // The ad entry's stored View is returned directly, and convertView is ignored.
            return (View) mGalleryModelList.get(position).getObj();
        } else {
            ViewHolder holder;

            // Only a recycled LinearLayout is considered for reuse; a recycled view of any other
            // type is replaced by a fresh cell.
            if (convertView == null || !(convertView instanceof LinearLayout))
            {

                mWidth = this.main.getResources().getDisplayMetrics().widthPixels;
                convertView = viewInflater.inflate(R.layout.view_grid_item_media_chooser_ads, parent, false);

                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageViewFromMediaChooserGridItemRowView);
                holder.sizeTextView = (TextView) convertView.findViewById(R.id.size);


                convertView.setTag(holder);
            }
            else
            {
                // A LinearLayout without a holder tag was not built here, so it is replaced as
                // well.
                if (convertView.getTag() != null) {
                    holder = (ViewHolder) convertView.getTag();

                } else {

                    mWidth = this.main.getResources().getDisplayMetrics().widthPixels;
                    convertView = viewInflater.inflate(R.layout.view_grid_item_media_chooser_ads, parent, false);

                    holder = new ViewHolder();
                    holder.imageView = (ImageView) convertView.findViewById(R.id.imageViewFromMediaChooserGridItemRowView);
                    holder.sizeTextView = (TextView) convertView.findViewById(R.id.size);

                    convertView.setTag(holder);

                }

            }

            LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
            imageParams.width = mWidth / 2;
            // The height trims 4 dp from the half width. For example, a screen 1080 px wide at
            // density 3 gives a 540 by 528 px image.
            imageParams.height = (mWidth / 2) - convertToDp(4);

            holder.imageView.setLayoutParams(imageParams);

            try {

                File f = new File(mGalleryModelList.get(position).url);
                holder.sizeTextView.setText(setBytes((f.length())));
            } catch (Exception e) {
                holder.sizeTextView.setText("0 byte");
            }


            // The thumbnail's target size is half the screen width.
            new VideoLoadAsync(main, holder.imageView, false, mWidth / 2, bucketAdapter).executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, new String[]{mGalleryModelList.get(position).url.toString()});


            // Tapping only returns the url; these cells keep no selection state.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    NavigationActivity.videoUri = mGalleryModelList.get(position).url;
                    GridViewAdapterVideo_Ads.this.main.setResult(Activity.RESULT_OK);
                    GridViewAdapterVideo_Ads.this.main.finish();
                 }
            });

            return convertView;
        }

    }



    /**
     * Synchronized so calls to it don't interleave their list edits. A null or empty batch changes
     * nothing.
     */
    public synchronized void addNativeAdGrid(List<CustomNativeAdsList> adList) {
        if (adList != null && adList.size() > 0) {
            // When a previous batch exists, each of its ads is unregistered and its entries are
            // removed before the new ones go in.
            if (viewAdObect.size() > 0) {
                for (int i = 0; i < viewAdObect.size(); i++) {
                    viewAdObect.get(i).getNativeAds().unregisterView();
                }

                if (AppSettings.getSettings(main).get_GalleryMultyTypeAds()) {
                    for (int i = 0; i < mGalleryModelList.size(); i++) {
                        boolean b = mGalleryModelList.get(i).getFlag();
                        if (b) {
                            // i-- re-checks the index that the next entry shifts into after the
                            // removal.
                            mGalleryModelList.remove(i--);
                        }

                    }
                } else {
                    // In single mode the one ad sits at AD_INDEX, so that entry is the one
                    // removed.
                    mGalleryModelList.remove(AD_INDEX);
                }

                viewAdObect.clear();
                this.notifyDataSetChanged();
            }
            int k = 0;
            viewAdObect.clear();
            // The caller's list is adopted by reference, so the shuffle reorders it in place.
            viewAdObect = adList;
            try {
                // A list that can't be modified makes shuffle throw; the exception is caught and
                // the original order is kept.
                Collections.shuffle(viewAdObect);
            } catch (Exception e) {
            }
            if (AppSettings.getSettings(main).get_GalleryMultyTypeAds()) {
                // Insert ads at regular steps, alternating the slot around AD_INDEX
                for (int i = 0; i < mGalleryModelList.size(); i += AppSettings.getSettings(main).get_GalleryMultyAds_Counter_Inside()) {
                    try {
                        // List.add accepts an index equal to the size, so only slots past the end
                        // are skipped.
                        if (((AD_INDEX + i) > mGalleryModelList.size())) {
                        } else {
                            // Example on a first call with AD_INDEX 1 and a step of 6: i = 0
                            // inserts at 1, i = 6 (odd turn, odd index) inserts at 6, and i = 12
                            // inserts at 13. Each insertion grows the list, and the size checks
                            // see the new size.
                            if ((evenOdd % 2) == 0) {
                                evenOdd++;
                                mGalleryModelList.add((AD_INDEX + i), new MediaModel(viewAdObect.get(k++).getViewObj(), true));
                            } else {
                                evenOdd++;
                                if ((AD_INDEX % 2) == 0) {
                                    // For an even AD_INDEX the slot moves one later, and it is
                                    // skipped unless it lies before the end. In that case k stays
                                    // put, so the same ad is tried at the next slot.
                                    if (((AD_INDEX + i) + 1) < mGalleryModelList.size())
                                        mGalleryModelList.add((AD_INDEX + i) + 1, new MediaModel(viewAdObect.get(k++).getViewObj(), true));
                                } else {
                                    mGalleryModelList.add((AD_INDEX + i) - 1, new MediaModel(viewAdObect.get(k++).getViewObj(), true));
                                }
                            }
                            // A view can show in one cell only, so the slots end when every ad is
                            // placed.
                            if (k >= viewAdObect.size())
                                break;
                        }
                    } catch (Exception e) {
                    }
                }
            } else {
                // The size check above guarantees at least one ad.
                mGalleryModelList.add(AD_INDEX, new MediaModel(viewAdObect.get(k++).getViewObj(), true));
                if (k >= viewAdObect.size())
                    k = 0;
            }
            // Redraws the grid with the new entries.
            this.notifyDataSetChanged();
        }

    }




    /**
     * Draws 1 to 3 until the value is at most the list size; with 2 items, for example, a draw of
     * 3 is retried. The list must not be empty.
     */
    public int setIndex() {
        int answer;
        do {
            answer = new Random().nextInt(3) + 1;
        } while (mGalleryModelList.size() < answer);


        return answer;
    }

    /**
     * Turns a dp value into pixels using the display density, rounding half up. For example, 4 at
     * density 3 gives 4 × 3 + 0.5 = 12.5, truncated to 12.
     */
    public int convertToDp(int input) {
        final float scale = main.getResources().getDisplayMetrics().density;
        input = (int) (input * scale + 0.5f);
        return input;
    }

    /**
     * Holder cached in the cell's tag; these cells have no checkbox.
     */
    class ViewHolder {
        ImageView imageView;
        TextView sizeTextView;
    }


}
