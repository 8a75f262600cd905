/*
 * Plays audio as a started service. onStartCommand and Controls both go through setNextSong, which
 * loads the current row's file and then calls update. update starts or pauses the MediaPlayer to
 * match SONG_PAUSED, restarts the progress loop, rebuilds the notification and refreshes the audio
 * screen. The static instance, set in onCreate and cleared in onDestroy, is how Controls and the
 * screen reach the service. When a song finishes, Controls.nextControl advances past ad rows.
 */
package com.calledex.converttomp3.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.calledex.converttomp3.ActivityMainOptions;
import com.calledex.converttomp3.R;
import com.calledex.converttomp3.audioplayer.util.Controls;
import com.calledex.converttomp3.audioplayer.util.PlayerConstants;
import com.calledex.converttomp3.receiver.NotificationBroadcast;

/**
 * Plays PlayerConstants.SONGS_LIST[SONG_NUMBER], reports its progress to the audio screen and
 * shows an ongoing notification with the player's buttons.
 */
public class SongService extends Service {

    // Ids 1 and 4531 are the converter's notifications.
    private static final int NOTIFICATION_ID = 2;

    /**
     * Null while no service is alive; Controls checks it before acting.
     */
    public static SongService instance;
    public boolean flag_next = true, flag_prev = true;

    private MediaPlayer mp;
    private ComponentName mediaButtons;
    /**
     * Bound to the main looper, so progress reports reach the screen on its own thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    // Reports elapsed, total and percent every 200 ms while the song plays.
    private Runnable progress = new Runnable() {
        @Override
        public void run() {
            // When paused or finished the loop stops without reposting; the next update starts it
            // again.
            if (mp.isPlaying()) {
                int pos = mp.getCurrentPosition();
                int total = mp.getDuration();
                if (ActivityMainOptions.context != null) {
                    // Long arithmetic avoids overflow, and Math.max avoids division by zero while
                    // the duration is unknown, e.g. 30000 of 120000 ms gives 25.
                    ActivityMainOptions.context.updateSeekbarAndTitle(new Integer[] { pos, total,
                            (int) (100L * pos / Math.max(total, 1)) });
                }
                handler.postDelayed(this, 200);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mp = new MediaPlayer();
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                Controls.nextControl(SongService.this);
            }
        });
        // Registers the NotificationBroadcast receiver for hardware media buttons; onDestroy
        // unregisters it.
        mediaButtons = new ComponentName(getPackageName(), new NotificationBroadcast().ComponentName());
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).registerMediaButtonEventReceiver(mediaButtons);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command reloads the current song from its beginning.
        setNextSong();
        return START_NOT_STICKY;
    }

    /** Plays the song at PlayerConstants.SONG_NUMBER from its start. */
    public void setNextSong() {
        // Loading a song always means playing it, so the flag is cleared before update reads it.
        PlayerConstants.SONG_PAUSED = false;
        // A failed load is only logged; update still runs afterwards.
        try {
            mp.reset();
            mp.setDataSource(PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER).getPath());
            mp.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        update();
    }

    /** Seeks to percent of the song. */
    public void setprog(int percent) {
        // Widened to long so duration times 100 cannot overflow int, e.g. 50 percent of 200000 ms
        // seeks to 100000.
        mp.seekTo((int) ((long) mp.getDuration() * percent / 100));
    }

    /** Follows PlayerConstants.SONG_PAUSED, then refreshes the screen and the notification. */
    public void update() {
        if (PlayerConstants.SONG_PAUSED) {
            mp.pause();
        } else {
            mp.start();
        }
        // Removing first keeps a single progress loop running however often update is called.
        handler.removeCallbacks(progress);
        handler.post(progress);
        showNotification();
        if (ActivityMainOptions.context != null) {
            ActivityMainOptions.changeUI();
        }
    }

    private void showNotification() {
        String title = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER).getTitle();
        boolean paused = PlayerConstants.SONG_PAUSED;
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.notification_player);
        views.setTextViewText(R.id.notifTitle, title);
        // Exactly one of the play and pause buttons shows: play while paused, pause while playing.
        views.setViewVisibility(R.id.notifPlay, paused ? View.VISIBLE : View.GONE);
        views.setViewVisibility(R.id.notifPause, paused ? View.GONE : View.VISIBLE);
        views.setOnClickPendingIntent(R.id.notifPlay, broadcast("play"));
        views.setOnClickPendingIntent(R.id.notifPause, broadcast("pause"));
        views.setOnClickPendingIntent(R.id.notifNext, broadcast("next"));
        views.setOnClickPendingIntent(R.id.notifPrevious, broadcast("previous"));
        views.setOnClickPendingIntent(R.id.notifDelete, broadcast("delete"));
        Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContent(views)
                .setOngoing(true)
                .setContentIntent(broadcast("openapp"))
                .build();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
    }

    private PendingIntent broadcast(String action) {
        // All buttons share request code 0 but use different intent actions, so each gets its own
        // PendingIntent.
        return PendingIntent.getBroadcast(this, 0, new Intent("com.calledex.converttomp3." + action), 0);
    }

    @Override
    public void onDestroy() {
        // The loop is stopped before release, so it cannot query a released player.
        handler.removeCallbacks(progress);
        mp.release();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).unregisterMediaButtonEventReceiver(mediaButtons);
        // Cleared so Controls no longer acts on this service.
        instance = null;
        if (ActivityMainOptions.context != null) {
            // Lets the open audio screen drop its player controls.
            ActivityMainOptions.context.removePlayer();
        }
        super.onDestroy();
    }
}
