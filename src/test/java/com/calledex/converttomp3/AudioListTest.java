/*
 * Covers the audio tab: the list of MP3s in Video_Mp3 with their lengths, playback through
 * SongService with its bar and notification, skipping across ad rows, media keys, stop, tones,
 * share, rename, delete, and reloads after a media scan. Songs are made with Videos.make and
 * registered through ShadowMediaScanner so they appear in the media store. Tests find rows in
 * PlayerConstants.SONGS_LIST, the static list that PlayerConstants.SONG_NUMBER indexes. The last
 * tests call UtilFunctions directly for duration formatting and for the filter that keeps only
 * audio inside Video_Mp3.
 */
package com.calledex.converttomp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calledex.converttomp3.audioplayer.util.MediaItem;
import com.calledex.converttomp3.audioplayer.util.PlayerConstants;
import com.calledex.converttomp3.audioplayer.util.UtilFunctions;
import com.calledex.converttomp3.service.SongService;
import com.facebook.ads.NativeAd;

import org.junit.Test;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import phone.Phone;
import phone.ShadowMediaScanner;

public class AudioListTest extends AppTestBase {

    /**
     * Paths resolve under external storage, where the app lists Video_Mp3.
     */
    private File file(String rel) {
        return new File(Environment.getExternalStorageDirectory(), rel);
    }

    /**
     * Makes a song with sound and scans it, returning the media store content uri that share is
     * expected to send.
     */
    private Uri song(String rel, int seconds) throws Exception {
        return ShadowMediaScanner.scan(phone.app, Videos.make(file(rel), seconds, true).getPath());
    }

    // Boots the phone offline (no ad loading dialog), adds 2 s songs to Video_Mp3, opens the audio tab.
    private String open(String... titles) throws Exception {
        // The network is removed before boot so the start-up sees no connection.
        shadowOf((ConnectivityManager) phone.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        phone.boot();
        // Songs are added after boot and before the tab opens, so the tab's first load lists them.
        for (String t : titles) {
            song("Video_Mp3/" + t + ".mp3", 2);
        }
        return phone.run("tap btnAudioList");
    }

    /**
     * Rows are looked up by title because the tests do not fix the list's order; a missing title
     * throws AssertionError.
     */
    private int row(String title) {
        for (int i = 0; i < PlayerConstants.SONGS_LIST.size(); i++) {
            if (PlayerConstants.SONGS_LIST.get(i).getTitle().equals(title)) {
                return i;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private String title(int n) {
        return PlayerConstants.SONGS_LIST.get(n).getTitle();
    }

    // The bar, the notification and the service's player all on that song, playing or paused.
    private void assertPlaying(String title, boolean playing) {
        String s = phone.run("screen");
        assertTrue(s, s.contains("textNowPlaying: " + title + "\n") && s.contains("notification: " + title + "\n"));
        assertTrue(s, s.contains(playing ? "btnPause: Pause" : "btnPlay: Play"));
        // The service's player is read from its private field "mp", so renaming that field breaks
        // this check.
        MediaPlayer mp = ReflectionHelpers.getField(SongService.instance, "mp");
        assertEquals(playing, mp.isPlaying());
        // The player must hold the song's file path, not only its title.
        assertEquals(DataSource.toDataSource(file("Video_Mp3/" + title + ".mp3").getPath()), shadowOf(mp).getDataSource());
    }

    // Waits (up to 5 s) for a background media scan to reload the list until the screen shows text.
    private String until(String text) throws Exception {
        String s = phone.run("screen");
        // Polls up to 100 times at 50 ms.
        for (int i = 0; i < 100 && !s.contains(text); i++) {
            phone.waitMs(50);
            s = phone.run("screen");
        }
        assertTrue(s, s.contains(text));
        return s;
    }

    /**
     * Counts media store rows whose _data is the path: 1 while the file is registered, 0 after
     * delete or rename removes it.
     */
    private int rows(File f) {
        Cursor c = phone.app.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                null, "_data = ?", new String[] { f.getPath() }, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /**
     * An empty Video_Mp3 shows the "No audio" text. Songs added while the tab is open appear only
     * after BtnRefresh, with 2 and 3 second lengths shown as 0:02 and 0:03.
     */
    @Test
    public void audioTabListsTheMp3sWithTheirLengthsOrSaysThereAreNone() throws Exception {
        String s = open();
        assertTrue(s, s.contains("textAudioList: No audio created yet.") && s.contains("PhoneAudioList: 0 items"));
        song("Video_Mp3/alpha.mp3", 2);
        song("Video_Mp3/beta.mp3", 3);
        s = phone.run("tap BtnRefresh");
        assertTrue(s, s.contains("PhoneAudioList: 2 items") && !s.contains("textAudioList"));
        assertTrue(s, s.contains("videoName: alpha\n  videoSize: 0:02\n"));
        assertTrue(s, s.contains("videoName: beta\n  videoSize: 0:03\n"));
        s = phone.run("tap btnmainActivity");
        assertTrue(s, s.contains("btnGallery") && !s.contains("PhoneAudioList"));
    }

    /**
     * With 2 songs, playback starts at 0, Next goes to 1, Next wraps to 0, Previous wraps to 1,
     * and imgPlay on row 0 plays row 0 again.
     */
    @Test
    public void tapPlaysTheSongAndNextAndPreviousWrap() throws Exception {
        open("alpha", "beta");
        phone.run("item PhoneAudioList 0");
        assertPlaying(title(0), true);
        phone.waitMs(500);
        // After 500 ms of play the seek bar has moved.
        assertTrue(((SeekBar) phone.top().findViewById(R.id.seekBar)).getProgress() > 0);
        assertTrue(phone.run("screen").contains("textDuration: 0:02"));
        phone.run("tap btnNext");
        assertPlaying(title(1), true);
        phone.waitMs(200);
        phone.run("tap btnNext");
        assertPlaying(title(0), true);
        phone.run("tap btnPrevious");
        assertPlaying(title(1), true);
        phone.run("tap imgPlay 0");
        assertPlaying(title(0), true);
    }

    /**
     * An ad item placed at index 1 is skipped both ways: Next from 0 lands on 2, and Previous from
     * 2 returns to 0.
     */
    @Test
    public void nextAndPreviousStepOverAdRows() throws Exception {
        open("alpha", "beta");
        phone.run("item PhoneAudioList 0");
        // as CustomAdapter.addNativeAd puts an ad between the songs
        PlayerConstants.SONGS_LIST.add(1, new MediaItem(new TextView(phone.app), true));
        ((BaseAdapter) ((ListView) phone.top().findViewById(R.id.PhoneAudioList)).getAdapter()).notifyDataSetChanged();
        phone.run("tap btnNext");
        assertEquals(2, PlayerConstants.SONG_NUMBER);
        assertPlaying(title(2), true);
        phone.run("tap btnPrevious");
        assertPlaying(title(0), true);
    }

    /**
     * PLAY_PAUSE pauses, HEADSETHOOK resumes, and the notification's pause button pauses again.
     */
    @Test
    public void mediaKeyAndNotificationButtonPause() throws Exception {
        open("alpha");
        phone.run("item PhoneAudioList 0");
        phone.run("key PLAY_PAUSE");
        assertPlaying("alpha", false);
        phone.run("key HEADSETHOOK");
        assertPlaying("alpha", true);
        NotificationManager nm = (NotificationManager) phone.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's remote view is inflated so its pause button can be clicked like a
        // real one.
        shadowOf(nm).getAllNotifications().get(0).contentView.apply(phone.app, null)
                .findViewById(R.id.notifPause).performClick();
        // The click is delivered asynchronously, so pending work has to run before the check.
        phone.idle();
        assertPlaying("alpha", false);
    }

    /**
     * Stop clears SongService.instance, ends the service, and removes both the now-playing bar and
     * the notification.
     */
    @Test
    public void stopEndsTheServiceAndHidesTheBar() throws Exception {
        open("alpha");
        phone.run("item PhoneAudioList 0");
        String s = phone.run("tap btnStop");
        assertNull(SongService.instance);
        assertFalse(UtilFunctions.isServiceRunning(SongService.class.getName(), phone.app));
        assertFalse(s, s.contains("textNowPlaying") || s.contains("notification:"));
    }

    /**
     * Each menu copies the song into a folder named after its kind. The copy becomes the default
     * for that type, with its media store row flagged is_<kind> = 1 and the same size as the song.
     */
    @Test
    public void eachToneTypeBecomesTheDefaultForItsType() throws Exception {
        open("alpha");
        String[] menu = { "Set as Ringtone", "Set as Alarm Tone", "Set as Notification Tone" };
        String[] kind = { "ringtone", "alarm", "notification" };
        int[] type = { RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_ALARM, RingtoneManager.TYPE_NOTIFICATION };
        for (int i = 0; i < 3; i++) {
            // The alarm case uses the row's more-options menu; the others use the context menu.
            phone.run(i == 1 ? "tap imgMoreOpt 0" : "long PhoneAudioList 0");
            String s = phone.run("dialog " + menu[i]);
            assertTrue(s, s.contains("toast: New "));
            Uri uri = RingtoneManager.getActualDefaultRingtoneUri(phone.app, type[i]);
            Cursor c = phone.app.getContentResolver().query(uri, new String[] { "_data", "is_" + kind[i] }, null, null, null);
            assertTrue(uri.toString(), c.moveToFirst());
            File tone = new File(c.getString(0));
            assertEquals(1, c.getInt(1));
            c.close();
            assertEquals(kind[i], tone.getParentFile().getName());
            assertEquals(file("Video_Mp3/alpha.mp3").length(), tone.length());
        }
    }

    /**
     * The chooser wraps an ACTION_SEND whose stream is the content uri the scan returned for beta.
     */
    @Test
    public void shareOpensTheChooserWithTheSongsContentUri() throws Exception {
        open("alpha");
        Uri beta = song("Video_Mp3/beta.mp3", 2);
        phone.run("tap BtnRefresh");
        phone.run("tap imgMoreOpt " + row("beta"));
        phone.run("dialog Share");
        Intent chooser = phone.outside.get(phone.outside.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(beta, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Confirming the unchanged name keeps the file and its single row. Renaming alpha to the taken
     * name beta gives beta(1).mp3 and removes alpha's file and row.
     */
    @Test
    public void renameToATakenNameGetsANumberAndAnEmptyNameChangesNothing() throws Exception {
        open("alpha", "beta");
        phone.run("long PhoneAudioList " + row("alpha"));
        phone.run("dialog Rename");
        phone.run("dialog OK");
        assertTrue(file("Video_Mp3/alpha.mp3").exists());
        assertEquals(1, rows(file("Video_Mp3/alpha.mp3")));
        phone.run("long PhoneAudioList " + row("alpha"));
        phone.run("dialog Rename");
        phone.run("type beta");
        phone.run("dialog OK");
        // The list reloads only after the rename's scan, so the test waits for the new name.
        String s = until("videoName: beta(1)\n");
        assertTrue(s, s.contains("PhoneAudioList: 2 items") && s.contains("videoName: beta\n"));
        assertFalse(file("Video_Mp3/alpha.mp3").exists());
        assertEquals(0, rows(file("Video_Mp3/alpha.mp3")));
        // alpha and beta were made alike, so the renamed copy has beta's size.
        assertEquals(file("Video_Mp3/beta.mp3").length(), file("Video_Mp3/beta(1).mp3").length());
    }

    @Test
    public void renameThatCannotCopyKeepsTheSong() throws Exception {
        open("alpha");
        // no folder "rock" in Video_Mp3, so the copy fails: from the context menu, then the row's menu
        for (String menu : new String[] { "long PhoneAudioList 0", "tap imgMoreOpt 0" }) {
            phone.run(menu);
            phone.run("dialog Rename");
            phone.run("type rock/pop");
            String s = phone.run("dialog OK");
            // After each failed attempt the song stays on disk, in the list and in the media
            // store.
            assertTrue(s, file("Video_Mp3/alpha.mp3").exists() && s.contains("videoName: alpha\n"));
            assertEquals(1, rows(file("Video_Mp3/alpha.mp3")));
        }
    }

    @Test
    public void shareOfASongWhoseRowIsGoneOpensNoChooser() throws Exception {
        open("alpha");
        // the list still shows the song while the media store has dropped it
        phone.app.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                "_data = ?", new String[] { file("Video_Mp3/alpha.mp3").getPath() });
        for (String menu : new String[] { "long PhoneAudioList 0", "tap imgMoreOpt 0" }) {
            phone.run(menu);
            String s = phone.run("dialog Share");
            // The missing row produces neither an error nor an intent.
            assertFalse(s, s.contains("error:"));
            assertTrue(phone.outside.isEmpty());
        }
    }

    /**
     * The test passes if handling the message on a finished screen throws nothing.
     */
    @Test
    public void aScanThatEndsAfterTheScreenIsGoneReloadsNothing() throws Exception {
        open("alpha");
        phone.run("back");
        phone.run("dialog Ok");
        assertNull(phone.top());
        // as a rename's or delete's scan callback does
        ActivityMainOptions.handler.sendEmptyMessage(0);
        phone.idle();
    }

    /**
     * One ad and a spacing counter of 2 among six songs give one ad row: 6 + 1 = 7 entries.
     */
    @Test
    public void oneAdTakesOneRowWhenTheListHasMoreSlots() throws Exception {
        MyResources.adObj.add(new NativeAd());
        settings().set_GalleryMultyAds_Counter(2);
        open("a", "b", "c", "d", "e", "f");
        // a view shows in one row only
        assertEquals(7, PlayerConstants.SONGS_LIST.size());
    }

    /**
     * Delete removes the file and its media store row, and the reload leaves only beta.
     */
    @Test
    public void deleteRemovesTheFileAndItsRowAndReloadsTheList() throws Exception {
        open("alpha", "beta");
        phone.run("tap imgMoreOpt " + row("alpha"));
        phone.run("dialog Delete");
        phone.run("dialog OK");
        String s = until("PhoneAudioList: 1 items");
        assertTrue(s, s.contains("videoName: beta\n"));
        assertFalse(file("Video_Mp3/alpha.mp3").exists());
        assertEquals(0, rows(file("Video_Mp3/alpha.mp3")));
    }

    /**
     * Seconds are truncated and shown with two digits, and minutes do not roll into hours: 1999 ms
     * gives 0:01, and 3725000 ms is 62 min 5 s.
     */
    @Test
    public void getDurationIsMinutesAndTwoDigitSeconds() {
        assertEquals("0:00", UtilFunctions.getDuration(0));
        assertEquals("0:01", UtilFunctions.getDuration(1999));
        assertEquals("1:05", UtilFunctions.getDuration(65000));
        assertEquals("10:00", UtilFunctions.getDuration(600000));
        assertEquals("62:05", UtilFunctions.getDuration(3725000));
    }

    /**
     * Only the MP3 directly in Video_Mp3 is listed. Music, the similarly named Video_Mp3_old and
     * the mp4 inside Video_Mp3 are all left out.
     */
    @Test
    public void onlyAudioInsideVideoMp3IsListed() throws Exception {
        // The app is set up without boot, since listOfSongs is called directly.
        Phone.setUp();
        song("Video_Mp3/in.mp3", 1);
        song("Music/out.mp3", 1);
        song("Video_Mp3_old/old.mp3", 1);
        song("Video_Mp3/clip.mp4", 1);
        assertEquals("[in]", UtilFunctions.listOfSongs(phone.app).toString());
    }

    /**
     * Starting at song 0 of 3, two quick NEXT presses move once to 1, and after 300 ms a third
     * moves to 2. PREVIOUS then goes 2 to 1 and 1 to 0 the same way, so no wrap is involved.
     */
    @Test
    public void aSecondSkipKeyWithin300msIsDropped() throws Exception {
        open("alpha", "beta", "gamma");
        phone.run("item PhoneAudioList 0");
        for (String key : new String[] { "NEXT", "PREVIOUS" }) {
            int start = PlayerConstants.SONG_NUMBER, step = key.equals("NEXT") ? 1 : -1;
            phone.run("key " + key);
            phone.run("key " + key);
            assertEquals(start + step, PlayerConstants.SONG_NUMBER);
            phone.waitMs(300);
            phone.run("key " + key);
            assertEquals(start + 2 * step, PlayerConstants.SONG_NUMBER);
        }
    }
}
