/*
 * Backs a three-column grid of one bucket's videos, where each cell shows a thumbnail loaded off
 * the main thread, the file size and a check mark. Selection lives outside the adapter: in the
 * activity's videouri lists, in the bucket adapter's per-position flag array and counter, and in
 * the shared videoBucketList of fully selected buckets. Both click handlers keep these in step.
 * Tapping a thumbnail also stores its url in NavigationActivity.videoUri and finishes the activity
 * with RESULT_OK. The check mark drawn on each bind is read back from main.videouri, so that list
 * is what carries the selection through scrolling and view reuse.
 */
package com.calledex.converttomp3.medialibraryvideo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calledex.converttomp3.R;
import com.calledex.converttomp3.medialibraryvideo.mediachooser.MediaModel;
import com.calledex.converttomp3.medialibraryvideo.mediachooser.async.MediaAsync;
import com.calledex.converttomp3.medialibraryvideo.mediachooser.async.VideoLoadAsync;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class GridViewAdapterVideo extends ArrayAdapter<MediaModel> {

    /**
     * This is the same list handed to the ArrayAdapter superclass, and its positions also index
     * bucketAdapter.thumbnailsselectionimage.
     */
    private List<MediaModel> mGalleryModelList;
    private NavigationActivity main;
    private boolean mIsFromVideo;
    BucketGridAdapterVideo bucketAdapter;
    private String bucketName;
    private int bucketId;

    LayoutInflater viewInflater;
    /**
     * Screen width in pixels, read only when a cell is inflated; every cell's image is sized to a
     * third of it.
     */
    private int mWidth;
    int numberofitem = 0;

    public GridViewAdapterVideo(NavigationActivity context, int resource, List<MediaModel> categories,
                                boolean isFromVideo, BucketGridAdapterVideo bucketadapter, String bucketName, int bucketid) {

        super(context, resource, categories);
        System.gc();
        NavigationActivity.isBucketload = 2;
        mGalleryModelList = categories;
        main = context;
        mIsFromVideo = isFromVideo;
        bucketAdapter = bucketadapter;
        this.bucketName = bucketName;
        this.bucketId = bucketid;
        viewInflater = LayoutInflater.from(main);
        // Three columns, to match the mWidth / 3 cell size used in getView.
        main.imagegrid.setNumColumns(3);
    }

    @Override
    public int getCount() {
        // The count comes straight from the shared list, so entries added to or removed from it
        // show up once the grid redraws.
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
     * Formats a byte count with 1024-based units and two decimals, giving exactly 1 KB, 1 MB and 1
     * GB whole-number labels. For example, 1536 bytes gives 1536 / 1024.0 = 1.5, printed as "1.50
     * KB", while 500 gives "500 Byte".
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
        ViewHolder holder;

        if (convertView == null) {

            // Only set when a new cell is inflated; recycled cells rely on the width stored
            // earlier.
            mWidth = this.main.getResources().getDisplayMetrics().widthPixels;
            convertView = viewInflater.inflate(R.layout.view_grid_item_media_chooser, parent, false);

            holder = new ViewHolder();
            holder.checkBoxTextView = (CheckedTextView) convertView.findViewById(R.id.checkTextViewFromMediaChooserGridItemRowView);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageViewFromMediaChooserGridItemRowView);
            holder.sizeTextView = (TextView) convertView.findViewById(R.id.size);

            // Storing the holder as the tag lets later binds of this view skip findViewById.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The image is made square and a third of the screen wide. This is reapplied on every bind
        // because a recycled cell keeps its old params.
        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
        imageParams.width = mWidth / 3;
        imageParams.height = mWidth / 3;

        holder.imageView.setLayoutParams(imageParams);

        // File.length() gives 0 for a missing file, and a null url makes new File throw, which
        // shows "0 byte" instead.
        try {

            File f = new File(mGalleryModelList.get(position).url);
            holder.sizeTextView.setText(setBytes((f.length())));
        } catch (Exception e) {
            holder.sizeTextView.setText("0 byte");
        }


        // A fresh load task starts on every bind, asking for a thumbnail of size mWidth / 3.
        new VideoLoadAsync(main, holder.imageView, false, mWidth / 3, bucketAdapter).executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, new String[]{mGalleryModelList.get(position).url.toString()});


        // Final copy so the anonymous listeners can reach this bind's views.
        final ViewHolder boundHolder = holder;
        boundHolder.checkBoxTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Whether the url is in main.videouri decides if this tap deselects or selects.
                if (GridViewAdapterVideo.this.main.videouri.contains(mGalleryModelList.get(position).url)) {
                    boundHolder.checkBoxTextView.setChecked(false);
                    bucketAdapter.thumbnailsselectionimage[position] = false;
                    if (NavigationActivity.navigation.videouri.contains(mGalleryModelList.get(position).url)) {
                        NavigationActivity.navigation.videouri.remove(mGalleryModelList.get(position).url);
                    }

                    bucketAdapter.numberofitems--;

                    // Example: in a bucket of 5 with all 5 selected, deselecting one drops the
                    // count to 4, which no longer equals 5, so the bucket leaves videoBucketList.
                    if (mGalleryModelList.size() != bucketAdapter.numberofitems) {
                        if (NavigationActivity.navigation.videoBucketList.contains(bucketId)) {
                            // Removing via indexOf selects List.remove(int) with a position;
                            // passing the int bucketId itself would also remove by position, not
                            // by value.
                            NavigationActivity.navigation.videoBucketList.remove(NavigationActivity.navigation.videoBucketList.indexOf(bucketId));
                        }
                    }


                } else {

                    boundHolder.checkBoxTextView.setChecked(true);
                    bucketAdapter.thumbnailsselectionimage[position] = true;
                    if (!NavigationActivity.navigation.videouri.contains(mGalleryModelList.get(position).url)) {
                        NavigationActivity.navigation.videouri.add(mGalleryModelList.get(position).url);
                    }

                    bucketAdapter.numberofitems++;

                    // When the count reaches the list size, the whole bucket is marked as
                    // selected, and it is added only once.
                    if (mGalleryModelList.size() == bucketAdapter.numberofitems) {
                        if (!NavigationActivity.navigation.videoBucketList.contains(bucketId)) {
                            NavigationActivity.navigation.videoBucketList.add(bucketId);
                        }
                    }
                }

            }
        });

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // finish() does not end this method, so the selection toggle below still runs
                // after the result is set.
                NavigationActivity.videoUri = mGalleryModelList.get(position).url;
                GridViewAdapterVideo.this.main.setResult(Activity.RESULT_OK);
                GridViewAdapterVideo.this.main.finish();

                // The same toggle as the checkbox handler, again driven by membership in
                // main.videouri.
                if (GridViewAdapterVideo.this.main.videouri.contains(mGalleryModelList.get(position).url)) {
                    bucketAdapter.thumbnailsselectionimage[position] = false;
                    if (NavigationActivity.navigation.videouri.contains(mGalleryModelList.get(position).url)) {
                        NavigationActivity.navigation.videouri.remove(mGalleryModelList.get(position).url);
                    }
                    boundHolder.checkBoxTextView.setChecked(false);
                    bucketAdapter.numberofitems--;

                    if (mGalleryModelList.size() != bucketAdapter.numberofitems) {

                        if (NavigationActivity.navigation.videoBucketList.contains(bucketId)) {
                            NavigationActivity.navigation.videoBucketList.remove(NavigationActivity.navigation.videoBucketList.indexOf(bucketId));
                        }
                    }


                } else {
                    bucketAdapter.thumbnailsselectionimage[position] = true;
                    if (!NavigationActivity.navigation.videouri.contains(mGalleryModelList.get(position).url)) {
                        NavigationActivity.navigation.videouri.add(mGalleryModelList.get(position).url);
                    }
                    boundHolder.checkBoxTextView.setChecked(true);

                    if (mGalleryModelList.size() == numberofitem) {
                        NavigationActivity.navigation.videoBucketList.remove(NavigationActivity.navigation.currentPath);
                    }
                    bucketAdapter.numberofitems++;

                    if (mGalleryModelList.size() == bucketAdapter.numberofitems) {
                        if (!NavigationActivity.navigation.videoBucketList.contains(bucketId)) {
                            NavigationActivity.navigation.videoBucketList.add(bucketId);
                        }
                    }


                }
            }
        });

        holder.checkBoxTextView.setChecked(mGalleryModelList.get(position).status);

        // This overrides the status applied just above, so the mark shown always follows
        // main.videouri.
        if (main.videouri.contains(mGalleryModelList.get(position).url)) {
            holder.checkBoxTextView.setChecked(true);
        } else {
            holder.checkBoxTextView.setChecked(false);
        }
        return convertView;
    }

    /**
     * Per-cell view references, cached in the cell's tag.
     */
    class ViewHolder {
        CheckedTextView checkBoxTextView;
        ImageView imageView;
        TextView sizeTextView;
    }


}
