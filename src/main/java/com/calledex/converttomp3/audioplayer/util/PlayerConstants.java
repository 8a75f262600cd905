package com.calledex.converttomp3.audioplayer.util;

import java.util.ArrayList;

/** State shared by the audio list, the player service and its controls. */
public class PlayerConstants {

    public static ArrayList<MediaItem> SONGS_LIST = new ArrayList<MediaItem>();
    public static int SONG_NUMBER = 0;
    public static boolean SONG_PAUSED = true;
}
