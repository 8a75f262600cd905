// Stand-in for the Facebook Audience Network SDK's AdError: the ad network can't be had here.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError();
}
