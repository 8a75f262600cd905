/*
 * Turns headset and media-button key events, and the app's own notification actions, into calls on
 * Controls for the song service. Next and previous from either source share SongService.instance
 * flags: a press clears the flag, and a Runnable posted on the receiving thread sets it again
 * after 300 ms, so repeats in between are dropped. Delete stops SongService and may reopen
 * ActivityMainOptions. Openapp tries to close system dialogs, then starts ActivityMainOptions with
 * notificationFlag 1.
 */
package com.calledex.converttomp3.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.calledex.converttomp3.ActivityMainOptions;
import com.calledex.converttomp3.audioplayer.util.Controls;
import com.calledex.converttomp3.audioplayer.util.PlayerConstants;
import com.calledex.converttomp3.service.SongService;

public class NotificationBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();

        if (action.equals(Intent.ACTION_MEDIA_BUTTON)) {
            KeyEvent keyEvent = (KeyEvent) intent.getExtras().get(
                    Intent.EXTRA_KEY_EVENT);
            // A press sends a down and an up event, so acting only on ACTION_DOWN gives one
            // command per press.
            if (keyEvent.getAction() != KeyEvent.ACTION_DOWN)
                return;

            switch (keyEvent.getKeyCode()) {
                // Both keys fall through to one toggle that reads PlayerConstants.SONG_PAUSED to
                // choose between pause and play.
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    if (!PlayerConstants.SONG_PAUSED) {
                        Controls.pauseControl(context);
                    } else {
                        Controls.playControl(context);
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    try {
                        // Example: a press at 0 ms skips and posts a reset for 300 ms; a press at
                        // 100 ms finds the flag false and is dropped; a press at 350 ms skips
                        // again.
                        if (SongService.instance.flag_next) {
                            Controls.nextControl(context);
                            SongService.instance.flag_next = false;
                        }
                        // Posted on every press, even a dropped one. Any exception, for example
                        // when SongService.instance is not set, is swallowed and the key does nothing.
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    SongService.instance.flag_next = true;
                                } catch (Exception e) {
                                }
                            }
                        }, 300);
                    } catch (Exception e) {
                    }
                    break;

                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    try {
                        // Same gate as next, but it uses flag_prev, so previous and next are
                        // debounced separately.
                        if (SongService.instance.flag_prev) {
                            Controls.previousControl(context);
                            SongService.instance.flag_prev = false;
                        }
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    SongService.instance.flag_prev = true;
                                } catch (Exception e) {
                                }
                            }
                        }, 300);
                    } catch (Exception e) {
                    }
            }

        } else if (action.equals("com.calledex.converttomp3.play")) {
            // Unlike the headset key, these notification actions call play or pause directly,
            // without checking SONG_PAUSED.
            Controls.playControl(context);
        } else if (action.equals("com.calledex.converttomp3.pause")) {
            Controls.pauseControl(context);
        } else if (action.equals("com.calledex.converttomp3.next")) {
            try {
                // Shares flag_next with the media-button path, so a notification tap and a key
                // press within 300 ms give only one skip.
                if (SongService.instance.flag_next) {
                    Controls.nextControl(context); // calling next control
                    SongService.instance.flag_next = false;
                }
            /**	disabling next_control for 300 ms */
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SongService.instance.flag_next = true;
                        } catch (Exception e) {
                        }
                    }
                }, 300);
            } catch (Exception e) {
            }
        } else if (action.equals("com.calledex.converttomp3.delete")) {


            Intent serviceIntent = new Intent(context, SongService.class);
            // The service is stopped before any activity is started, so the activity opens with
            // playback already ended.
            context.stopService(serviceIntent);

            // The activity is brought back only when its static context is set and pauseFlag is
            // false.
            if (ActivityMainOptions.context != null
                    && ActivityMainOptions.pauseFlag == false) {

                Intent ii = new Intent(context, ActivityMainOptions.class);
                ii.putExtra("notificationFlag", 1);
                // Needed to start an activity from the receiver's non-activity Context.
                ii.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(ii);
            }


        } else if (action.equals("com.calledex.converttomp3.previous")) {
            try {
                // Uses the same flag_prev as the media-button previous key.
                if (SongService.instance.flag_prev) {
                    Controls.previousControl(context);
                    SongService.instance.flag_prev = false;
                }
            /**	disabling previous_control for 300 ms */
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SongService.instance.flag_prev = true;
                        } catch (Exception e) {
                        }
                    }
                }, 300);

            } catch (Exception e) {
            }
        } else if (action.equals("com.calledex.converttomp3.openapp")) {
            try {
                // Sending this broadcast can fail, so errors are ignored and the activity below
                // still opens.
                Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                context.sendBroadcast(it);
            } catch (Exception e) {
            }
            Intent i = new Intent(context, ActivityMainOptions.class);
            // Uses the same notificationFlag extra of 1 as the delete path.
            i.putExtra("notificationFlag", 1);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    public String ComponentName() {
        // getClass() returns the runtime class, so a subclass reports its own fully qualified
        // name.
        return this.getClass().getName();
    }
}
