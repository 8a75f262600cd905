package com.calledex.converttomp3;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
