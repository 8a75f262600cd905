// Stand-in for the Facebook Audience Network SDK's Ad: the ad network can't be had here.
package com.facebook.ads;

public interface Ad {
}
