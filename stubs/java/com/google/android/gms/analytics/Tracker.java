// Stand-in for Google Analytics' Tracker: the analytics service can't be had here.
package com.google.android.gms.analytics;

public class Tracker {
}
