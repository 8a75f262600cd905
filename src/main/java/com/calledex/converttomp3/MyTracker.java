/*
 * Lazily builds one analytics Tracker per TrackerName, all from the same property id, and caches
 * it in mTrackers so later calls get the same object.
 */
package com.calledex.converttomp3;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application object; hands out one analytics Tracker per TrackerName.
 */
public class MyTracker extends Application {

    // Placeholder analytics property id.
    private static final String PROPERTY_ID = "UA-XXXX-Y";

    public enum TrackerName {
        APP_TRACKER
    }

    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    /**
     * Synchronized, so two threads asking at once cannot both build a tracker for the same name.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID));
        }
        return mTrackers.get(trackerId);
    }
}
