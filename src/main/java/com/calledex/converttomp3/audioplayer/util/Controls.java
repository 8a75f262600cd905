/*
 * Maps the player buttons onto the shared PlayerConstants state and the running SongService. Play
 * and pause set SONG_PAUSED and then call update; next and previous choose a new SONG_NUMBER and
 * then call setNextSong.
 */
package com.calledex.converttomp3.audioplayer.util;

import android.content.Context;

import com.calledex.converttomp3.service.SongService;

/** Drives the running SongService; without one these do nothing. */
public class Controls {

    public static void playControl(Context context) {
        setPaused(false);
    }

    public static void pauseControl(Context context) {
        setPaused(true);
    }

    public static void nextControl(Context context) {
        move(1);
    }

    public static void previousControl(Context context) {
        move(-1);
    }

    private static void setPaused(boolean paused) {
        if (SongService.instance != null) {
            PlayerConstants.SONG_PAUSED = paused;
            SongService.instance.update();
        }
    }

    // Steps through the list to the next song, over ad rows, wrapping at both ends.
    private static void move(int step) {
        int size = PlayerConstants.SONGS_LIST.size();
        if (SongService.instance != null && size > 0) {
            int n = PlayerConstants.SONG_NUMBER;
            // Stops at the first non-ad row, or back at the current row if every other row is an
            // ad.
            do {
                // Adding size before the modulo keeps the index non-negative when stepping back,
                // e.g. n=0, step=-1, size=5 gives 4.
                n = (n + step + size) % size;
            } while (PlayerConstants.SONGS_LIST.get(n).getFlag() && n != PlayerConstants.SONG_NUMBER);
            PlayerConstants.SONG_NUMBER = n;
            SongService.instance.setNextSong();
        }
    }
}
