// Stand-in for the Facebook Audience Network SDK's NativeAdsManager: the ad network can't be had
// here, so every load ends in no fill.
package com.facebook.ads;

import android.content.Context;

public class NativeAdsManager {

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError error);
    }

    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        if (listener != null)
            listener.onAdError(AdError.NO_FILL);
    }

    public boolean isLoaded() {
        return false;
    }

    public NativeAd nextNativeAd() {
        return null;
    }
}
