package com.calledex.converttomp3;

import android.app.Activity;
import android.content.Context;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.List;

/**
 * State shared between the screens and the conversion service, and the ad and remote-setting
 * helpers.
 */
public class MyResources {
    // Read by the service's and the progress dialog's threads, hence volatile.
    public static volatile boolean isVideoConversionProgress = false;
    public static volatile boolean isCancelProgress = false;
    public static volatile boolean isMp3Creator = false;
    // True when the next onStart should call setQueryFireTime (fresh start or after home).
    public static boolean activity;
    public static String videoName;
    // Native ads loaded for the lists; filled by ActivityMainOptions.onAdsLoaded.
    public static List<NativeAd> adObj = new ArrayList<NativeAd>();

    public static void initFirebase(Context context) {
        FirebaseApp.initializeApp(context);
    }

    /**
     * Records the time of this remote-settings query; there is no server to ask here.
     */
    public static void setQueryFireTime(Context context) {
        AppSettings.getSettings(context).set_Query_Fire_Time(System.currentTimeMillis());
    }

    /**
     * Shows the interstitial that ActivityMainOptions preloads, if it has loaded, when one is due,
     * and returns whether one was due.
     * Due: enabled, and initApp has reached initParse (the first openings show none); then with
     * onlyOnce only when initApp == initParse, else every counterParse-th opening. With unset
     * remote values (-1) none is due, as callers have raised initApp to 0 or more.
     */
    public static boolean adsDisplayFlag(boolean enabled, int counterApp, int counterParse,
            int initApp, int initParse, boolean onlyOnce, Activity activity, int requestCode) {
        boolean due = enabled && initApp >= initParse && (onlyOnce ? initApp == initParse
                : counterParse > 0 && counterApp % counterParse == 0);
        InterstitialAd interstitial = ActivityMainOptions.interstitial;
        if (due && interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        }
        return due;
    }
}
