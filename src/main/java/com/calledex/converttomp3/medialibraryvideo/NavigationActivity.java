/*
 * Shows the device's video folders in a grid and keeps the ad counters for this screen. onCreate
 * raises capped open counters in AppSettings. For users with no purchase and a network, it then
 * asks MyResources whether to show an interstitial and loads a banner once its counter reaches the
 * stored threshold. initVideo queries MediaStore for videos and hands one BucketEntry per folder
 * to BucketGridAdapterVideo, optionally adding a native ad and redrawing the grid 1200 ms later.
 * The back button and system back follow one rule: when isBucketload is 1 the screen closes,
 * otherwise the folder grid is rebuilt.
 */
package com.calledex.converttomp3.medialibraryvideo;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.calledex.converttomp3.ActivityMainOptions;
import com.calledex.converttomp3.AppSettings;
import com.calledex.converttomp3.MyResources;
import com.calledex.converttomp3.MyTracker;
import com.calledex.converttomp3.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NavigationActivity extends Activity {
    private AppSettings setting;
    TextView currentPath;
    Button btnBack;
    private AdView adView;
    public GridView imagegrid;
    public static String videoUri = null;


    /**
     * Points at the most recently created instance so other classes can reach it; set in onCreate
     * and cleared in onDestroy.
     */
    public static NavigationActivity navigation = null;
    public BucketGridAdapterVideo mBucketAdaptervideo;
    public GridViewAdapterVideo mGridAdapterVideo;
    public GridViewAdapterVideo_Ads mGridAdapterVideo_ads;
    Cursor videoCursor;
    /**
     * 1 means the grid shows folders; GalleryCache reads it to choose which adapter to refresh
     * after a thumbnail loads.
     */
    public int flag_isshowallbucekets = 1;
    List<Integer> videoBucketList = new ArrayList<Integer>();
    List<String> videouri = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nevigation);
        setting = AppSettings.getSettings(this);
        navigation = this;
        imagegrid = (GridView) findViewById(R.id.gridview12);

        currentPath = (TextView) findViewById(R.id.txt);
        btnBack = (Button) findViewById(R.id.btn);

        // The field is static, so this value also holds for any later instance; both back handlers
        // finish the activity when it is 1.
        isBucketload = 1;

        MyTracker application = (MyTracker) getApplication();
        application.getTracker(MyTracker.TrackerName.APP_TRACKER);

        // Banner and interstitial ads flag counter

        if (setting.get_navigation_activity_interstitial_counter_app() <= 100000) {
            setting.set_navigation_activity_interstitial_counter_app(setting.get_navigation_activity_interstitial_counter_app() + 1);
        }

        if (setting.get_navigation_activity_init_interstitial_app() <= 1000) {
            setting.set_navigation_activity_init_interstitial_app(setting.get_navigation_activity_init_interstitial_app() + 1);
        }

        if (setting.get_navigation_activity_init_banner_app() <= 1000) {
            setting.set_navigation_activity_init_banner_app(setting.get_navigation_activity_init_banner_app() + 1);
        }

        // Ads are considered only when no purchase is recorded and a network is connected.
        if (setting.getPurchaseFlag() == false) {
            if (isOnline()) {


                MyResources.adsDisplayFlag(
                    setting.get_navigation_activity_interstitial(),
                    setting.get_navigation_activity_interstitial_counter_app(),
                    setting.get_navigation_activity_interstitial_counter_parse(),
                    setting.get_navigation_activity_init_interstitial_app(),
                    setting.get_navigation_activity_init_interstitial_parse(),
                    setting.get_navigation_activity_interstitial_app_only_once(),
                    this,

                    104);

                if (setting.get_navigation_activity_banner() == true) {

                    // The banner loads once the local open count reaches the threshold from
                    // settings; with a threshold of 3 it first loads on the third open and on
                    // every open after.
                    if (setting.get_navigation_activity_init_banner_app() >= setting.get_navigation_activity_init_banner_parse()) {
                        adView = (AdView) findViewById(R.id.ad);
                        adView.setVisibility(View.VISIBLE);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        adView.loadAd(adRequest);
                    }
                }
            }
        }

        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Before closing, the shared list ads manager is asked to load ads when either
                // this screen or the audio list has native ads enabled and the manager exists with
                // its flag set.
                if (isBucketload == 1) {
                    if (setting.getPurchaseFlag() == false) {
                        if (isOnline()) {
                            if ((setting.get_ActivityAudioList_activity_native_ads_1() || setting.get_navigation_activity_native_ads_1())) {


                                if (ActivityMainOptions.listNativeAdsManager != null && ActivityMainOptions.facebookAdsFlag)
                                    ActivityMainOptions.listNativeAdsManager.loadAds();

                            }
                        }
                    }
                    finish();
                } else {
                    // Otherwise the grid returns to folders; here ads reload only while
                    // ActivityMainOptions.ad is still null.
                    if (setting.getPurchaseFlag() == false) {
                        if (isOnline()) {
                            if (setting.get_navigation_activity_native_ads_1()) {
                                if (ActivityMainOptions.ad == null) {
                                    if (ActivityMainOptions.listNativeAdsManager != null && ActivityMainOptions.facebookAdsFlag)
                                        ActivityMainOptions.listNativeAdsManager.loadAds();
                                }

                            }
                        }
                    }
                    initVideo();
                    currentPath.setText("Gallery");
                    flag_isshowallbucekets = 1;
                }
            }
        });
        // The first load happens here, after the back listener is attached.
        initVideo();
    }


    /**
     * Rebuilds the folder grid from MediaStore; it sets the adapter and may show a Toast, so it
     * must run on the UI thread.
     */
    private void initVideo() {
        final String[] PROJECTION_BUCKET = {MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.VideoColumns.DATA};

        // Columns 0 to 2 are folder id, folder name and file path, and rows come newest first by
        // DATE_TAKEN.
        videoCursor = getContentResolver().query(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION_BUCKET,
            null, null, MediaStore.Video.VideoColumns.DATE_TAKEN + " DESC");
        ArrayList<BucketEntry> buffer = new ArrayList<BucketEntry>();
        try {

            while (videoCursor != null && videoCursor.moveToNext()) {
                BucketEntry entry = new BucketEntry(videoCursor.getInt(0),
                    videoCursor.getString(1), videoCursor.getString(2), false);
                // A row that BucketEntry's equality matches against an earlier entry is dropped,
                // so the first, newest row seen is the one kept.
                if (!buffer.contains(entry)) {
                    buffer.add(entry);
                }
            }
            flag_isshowallbucekets = 1;
            // A null or empty cursor only shows a Toast and leaves the previous adapter on the
            // grid.
            if (videoCursor != null && videoCursor.getCount() > 0) {
                mBucketAdaptervideo = new BucketGridAdapterVideo(this, 0, buffer, true);
                imagegrid.setAdapter(mBucketAdaptervideo);

                if (setting.getPurchaseFlag() == false) {
                    if (isOnline()) {
                        if (setting.get_navigation_activity_native_ads_1()) {
                            if (MyResources.adObj != null) {
                                if (buffer.size() >= 1) {
                                    mBucketAdaptervideo.addNativeAd(MyResources.adObj);
                                }
                            }
                        }
                    }
                }


            } else {
                Toast.makeText(this, "No Media Files available.", Toast.LENGTH_SHORT).show();
            }
            if (setting.getPurchaseFlag() == false) {
                if (isOnline()) {
                    if (setting.get_navigation_activity_native_ads_1()) {

                        // Redraws the grid once after 1200 ms; the Timer thread cannot touch
                        // views, so the work is posted with runOnUiThread.
                        final Timer timer2 = new Timer();
                        timer2.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // The one task is done, so the timer's thread ends.
                                timer2.cancel();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (imagegrid != null) {
                                            imagegrid.invalidate();
                                            imagegrid.invalidateViews();
                                        }
                                    }
                                });
                            }
                        }, 1200);
                    }
                }
            }
        }
        finally {
            // The cursor is closed even if building the list throws; the adapter is given the
            // buffer list, not the cursor.
            if (videoCursor != null) {
                videoCursor.close();
            }
        }

    }

    @Override
    protected void onPause() {
        // adView is assigned only when the banner was loaded in onCreate, so these calls do
        // nothing otherwise.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adView != null) {
            adView.resume();
        }
    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // A newer instance may already have replaced the static reference, so it is cleared only
        // if it still points here.
        if (navigation == this) {
            navigation = null;
        }
        super.onDestroy();
    }


    /**
     * getActiveNetworkInfo returns null when no network is active, which counts as offline.
     */
    private boolean isOnline() {
        ConnectivityManager cm =
            (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnected());
    }


    @Override
    protected void onStart() {
        super.onStart();

        // Once per app session: check reachability and record the query time
        if (MyResources.activity) {
            isSetFlag();
            // Clearing MyResources.activity makes later onStart calls on any instance skip both
            // steps.
            MyResources.setQueryFireTime(this);
            MyResources.activity = false;
        }

        // Google analytics
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }

    @Override
    public void onBackPressed() {

        // Same branching as the on-screen back button.
        if (isBucketload == 1) {
            if (setting.getPurchaseFlag() == false) {
                if (isOnline()) {
                    if ((setting.get_ActivityAudioList_activity_native_ads_1() || setting.get_navigation_activity_native_ads_1())) {

                        if (ActivityMainOptions.listNativeAdsManager != null && ActivityMainOptions.facebookAdsFlag)
                            ActivityMainOptions.listNativeAdsManager.loadAds();

                    }
                }
            }

            super.onBackPressed();
        } else {
            if (setting.getPurchaseFlag() == false) {

                if (isOnline()) {
                    if (setting.get_navigation_activity_native_ads_1()) {

                        if (ActivityMainOptions.ad == null) {

                            if (ActivityMainOptions.listNativeAdsManager != null && ActivityMainOptions.facebookAdsFlag)
                                ActivityMainOptions.listNativeAdsManager.loadAds();
                        }


                    }
                }
            }
            initVideo();
            currentPath.setText("Gallery");
            flag_isshowallbucekets = 1;
        }
    }

    /**
     * Starts at 2, so code that reads it before any onCreate sees a value other than 1.
     */
    public static int isBucketload = 2;

    /**
     * Runs one ping on a background thread because waitFor blocks until the process exits; exit
     * status 0 sets the ads flag to true, while a failure or an exception leaves it unchanged.
     */
    public void isSetFlag() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Process p1 = java.lang.Runtime.getRuntime().exec("ping -c 1    www.google.com");

                    int returnVal = p1.waitFor();
                    boolean reachable = (returnVal == 0);

                    if (reachable) {
                        ActivityMainOptions.facebookAdsFlag = reachable;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


}
