package com.calledex.converttomp3.medialibraryvideo;

import android.view.View;

import com.facebook.ads.NativeAd;

/**
 * A native ad with the view it was bound to.
 */
public class CustomNativeAdsList {
    private NativeAd nativeAd;
    private View viewObj;

    public CustomNativeAdsList(NativeAd nativeAd, View viewObj) {
        this.nativeAd = nativeAd;
        this.viewObj = viewObj;
    }

    public NativeAd getNativeAds() {
        return nativeAd;
    }

    public View getViewObj() {
        return viewObj;
    }
}
