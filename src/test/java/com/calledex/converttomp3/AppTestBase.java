/*
 * Starts each Robolectric test from a fresh state. Before every test it nulls the AppSettings
 * singleton by reflection and resets the shared flags, lists, player state, gallery cache and
 * interstitial. It also calls IabHelper.ownForTest with null and builds a new Phone, which tests
 * reach through phone and settings().
 */
package com.calledex.converttomp3;

import com.calledex.converttomp3.audioplayer.util.MediaItem;
import com.calledex.converttomp3.audioplayer.util.PlayerConstants;
import com.calledex.converttomp3.medialibraryvideo.NavigationActivity;
import com.calledex.converttomp3.medialibraryvideo.mediachooser.GalleryRetainCache;
import com.calledex.converttomp3.service.SongService;
import com.calledex.converttomp3.util.IabHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import phone.Phone;

/**
 * Each test is a fresh app process on the phone stand-in: Robolectric keeps the app's classes,
 * so the statics a new process would start with are set back here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Phone phone;

    @Before
    public void freshProcess() {
        ReflectionHelpers.setStaticField(AppSettings.class, "settings", null);
        MyResources.isVideoConversionProgress = false;
        MyResources.isCancelProgress = false;
        MyResources.isMp3Creator = false;
        MyResources.adObj.clear();
        // A new list, not a clear, so a list object kept by an earlier test is left as it was.
        PlayerConstants.SONGS_LIST = new ArrayList<MediaItem>();
        PlayerConstants.SONG_NUMBER = 0;
        PlayerConstants.SONG_PAUSED = true;
        // Without this, Controls would drive a service left over from an earlier test.
        SongService.instance = null;
        NavigationActivity.videoUri = null;
        GalleryRetainCache.getOrCreateRetainableCache().mRetainedCache = null;
        ActivityMainOptions.audioMp3Name.clear();
        ActivityMainOptions.interstitial = null;
        IabHelper.ownForTest(null);
        phone = new Phone();
    }

    /**
     * Reads settings through the current test's Phone application.
     */
    protected AppSettings settings() {
        return AppSettings.getSettings(phone.app);
    }
}
