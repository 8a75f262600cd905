// Stands in for the phone's video decoder behind VideoView: a video that is set gets prepared
// (its length from FFmpeg) and reported once to the OnPreparedListener, and while it plays its
// position moves with the clock, up to its length.
package phone;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.VideoView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVideoView;

/**
 * Position is kept as the offset at the last pause or seek plus the uptime elapsed since, capped
 * at the video's length.
 */
@Implements(VideoView.class)
public class ShadowPlayingVideoView extends ShadowVideoView {
    private int position;
    private long since;

    @Implementation
    protected void setVideoPath(String path) {
        super.setVideoPath(path);
        setVideoURI(Uri.parse(path));
    }

    @Implementation
    protected void setVideoURI(final Uri uri) {
        super.setVideoURI(uri);
        position = 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                MediaPlayer mp = new MediaPlayer();
                try {
                    mp.setDataSource(RuntimeEnvironment.getApplication(), uri);
                    mp.prepare();
                } catch (Exception e) {
                    // A video that fails to prepare is dropped silently here, whereas VideoView
                    // would call its OnErrorListener.
                    return;
                }
                setDuration(mp.getDuration());
                if (getOnPreparedListener() != null) {
                    getOnPreparedListener().onPrepared(mp);
                }
            }
        });
    }

    @Implementation
    protected void start() {
        if (!isPlaying()) {
            since = SystemClock.uptimeMillis();
        }
        super.start();
    }

    @Implementation
    protected void pause() {
        position = getCurrentPosition();
        super.pause();
    }

    @Implementation
    protected void seekTo(int ms) {
        position = ms;
        since = SystemClock.uptimeMillis();
        super.seekTo(ms);
    }

    @Implementation
    protected int getCurrentPosition() {
        return isPlaying() ? (int) Math.min(getDuration(), position + SystemClock.uptimeMillis() - since)
                : position;
    }
}
