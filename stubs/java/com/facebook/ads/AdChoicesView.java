// Stand-in for the Facebook Audience Network SDK's AdChoicesView: the ad network can't be had
// here, so the badge is an empty view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {
    public AdChoicesView(Context context, NativeAd nativeAd) {
        super(context);
    }

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
