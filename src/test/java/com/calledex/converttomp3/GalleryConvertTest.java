/*
 * Tests choosing a video in the gallery and converting it to an MP3. Videos from Videos.make are
 * pushed into folders. NavigationActivity lists the folders, then one folder's videos, and picking
 * a video loads it into the main screen's range bar. Convert starts a conversion that
 * MyResources.isVideoConversionProgress tracks, and finish() waits on that flag. Also covered:
 * first-frame thumbnails, view intents, failure and refusal messages, cancel, matchNameMp3 naming
 * and RangeSeekBar clamping.
 */
package com.calledex.converttomp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calledex.converttomp3.audioplayer.util.MediaItem;
import com.calledex.converttomp3.audioplayer.util.PlayerConstants;
import com.calledex.converttomp3.medialibraryvideo.GridViewAdapterVideo;
import com.calledex.converttomp3.medialibraryvideo.GridViewAdapterVideo_Ads;
import com.calledex.converttomp3.medialibraryvideo.NavigationActivity;
import com.calledex.converttomp3.ui.RangeSeekBar;
import com.facebook.ads.NativeAd;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.file.Files;

import phone.Phone;
import phone.ShadowMediaScanner;

public class GalleryConvertTest extends AppTestBase {

    @Test
    public void galleryShowsOneCellPerFolderThenAFoldersVideos() throws Exception {
        phone.boot();
        push("c.mp4", 1, true, "DCIM/Movies");
        push("a.mp4", 1, true, null);
        push("b.mp4", 1, true, null);
        click(R.id.btnGallery);
        NavigationActivity nav = (NavigationActivity) phone.top();
        // three videos in two folders that share a name
        assertTrue(phone.screen().contains("gridview12: 2 items\n  bucketName: Movies\n  bucketName: Movies\n"));
        String s = phone.run("item gridview12 0");
        assertTrue(s, s.contains("txt: Movies\ngridview12: 2 items\n"));
        // Video cells show their size in KB.
        assertTrue(s.contains(" KB\n"));
        assertEquals(0, nav.flag_isshowallbucekets);
        assertTrue(nav.imagegrid.getAdapter() instanceof GridViewAdapterVideo_Ads);
        s = phone.run("tap btn");
        assertTrue(s, s.contains("txt: Gallery\ngridview12: 2 items\n  bucketName: Movies"));
        assertEquals(1, nav.flag_isshowallbucekets);

        settings().set_navigation_native_ads_Inside_Bucket(false);
        s = phone.run("item gridview12 1");
        assertTrue(s, s.contains("txt: Movies\ngridview12: 1 items\n"));
        assertTrue(nav.imagegrid.getAdapter() instanceof GridViewAdapterVideo);
        // Back steps from a folder to the folder list, then to the main screen, where the empty
        // view stays visible because nothing was picked.
        assertTrue(phone.run("back").contains("txt: Gallery\ngridview12: 2 items\n"));
        phone.run("back");
        assertEquals(View.VISIBLE, main().findViewById(R.id.showEmptyView).getVisibility());
    }

    /**
     * Eight videos and one ad with a spacing counter of 2 give one ad cell: 8 + 1 = 9.
     */
    @Test
    public void oneAdTakesOneCellWhenTheFolderHasMoreSlots() throws Exception {
        MyResources.adObj.add(new NativeAd());
        settings().set_GalleryMultyAds_Counter_Inside(2);
        phone.boot();
        for (int i = 0; i < 8; i++) {
            push(i + ".mp4", 1, true, null);
        }
        click(R.id.btnGallery);
        phone.run("item gridview12 0");
        // a view shows in one cell only
        assertEquals(9, ((NavigationActivity) phone.top()).imagegrid.getCount());
    }

    /**
     * A weak reference to the closed gallery must clear after up to 20 collections, so nothing
     * keeps the activity alive.
     */
    @Test
    public void aClosedGalleryCanBeFreed() throws Exception {
        phone.boot();
        push("clip.mp4", 1, true, null);
        click(R.id.btnGallery);
        phone.run("item gridview12 0");
        WeakReference<Object> gallery = new WeakReference<Object>(phone.top());
        phone.run("back");
        phone.run("back");
        // past the grid's 1200 ms redraw
        phone.waitMs(1500);
        for (int i = 0; i < 20 && gallery.get() != null; i++) {
            System.gc();
            phone.waitMs(50);
        }
        assertEquals(null, gallery.get());
    }

    /**
     * showEmptyView opens the gallery just as btnGallery does.
     */
    @Test
    public void pickedVideoLoadsWithItsWholeRange() throws Exception {
        phone.boot();
        File f = push("clip.mp4", 3, true, null);
        click(R.id.showEmptyView);
        phone.run("item gridview12 0");
        phone.run("tap imageViewFromMediaChooserGridItemRowView");
        assertLoaded(f);
    }

    /**
     * The handles are dragged to 25% and 75% of a 3 s clip, so the range lies inside 500 to 2500
     * ms. The MP3 lasts the range length within 150 ms and is the only row of the audio list.
     */
    @Test
    public void convertWritesTheRangeAsAnMp3OnTheAudioList() throws Exception {
        phone.boot();
        File f = push("clip.mp4", 3, true, null);
        pick(0);
        drag(0, 0.25f);
        drag(1, 0.75f);
        int from = main().seekBarMain.getSelectedMinValue(), to = main().seekBarMain.getSelectedMaxValue();
        assertTrue(from > 500 && to < 2500);
        main().findViewById(R.id.btnConvert).performClick();
        // The file name field shows the video's full path once Convert is pressed.
        assertEquals(f.getPath(), text(R.id.txt_FileName));
        finish();
        assertTrue(phone.screen().contains("notification: Audio Converter"));
        File mp3 = new File(Environment.getExternalStorageDirectory(), "Video_Mp3/clip.mp3");
        assertEquals(to - from, ShadowMediaScanner.durationMs(mp3.getPath()), 150);
        click(R.id.btnAudioList);
        ListView list = (ListView) main().findViewById(R.id.PhoneAudioList);
        assertEquals(1, list.getCount());
        MediaItem item = PlayerConstants.SONGS_LIST.get(0);
        assertEquals(mp3.getPath(), item.getPath());
        assertEquals(to - from, item.getDuration(), 150);
        // the player's notification comes beside the converter's
        list.performItemClick(list.getChildAt(0), 0, 0);
        String s = phone.run("screen");
        assertTrue(s, s.contains("notification: Audio Converter | Audio Created\n") && s.contains("notification: clip\n"));
    }

    /**
     * Native graphics let the decoded frame have real pixels, which assertFrame reads.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void folderAndVideoCellsShowTheVideosFirstFrame() throws Exception {
        phone.boot();
        push("clip.mp4", 1, true, null);
        click(R.id.btnGallery);
        assertFrame(R.id.bucketThumbnail);
        phone.run("item gridview12 0");
        assertFrame(R.id.imageViewFromMediaChooserGridItemRowView);
    }

    /**
     * Without boot, the view intent loads the same video by its content uri and by its plain path.
     */
    @Test
    public void viewIntentOpensTheVideoByContentOrFileUri() throws Exception {
        Phone.setUp();
        File f = push("clip.mp4", 2, true, null);
        Uri uri = ShadowMediaScanner.scan(phone.app, f.getPath());
        phone.run("open " + uri);
        assertLoaded(f);
        phone.run("open " + f.getPath());
        assertLoaded(f);
    }

    /**
     * A video file with no extension still gives clip.mp3.
     */
    @Test
    public void aVideoNameWithoutExtensionIsKeptWhole() throws Exception {
        Phone.setUp();
        File f = Videos.make(new File(phone.app.getCacheDir(), "clip"), 2, true);
        phone.run("open " + f.getPath());
        click(R.id.btnConvert);
        finish();
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Video_Mp3/clip.mp3").exists());
    }

    /**
     * A 251-character name gives a 255-character MP3 name that works, while name(1).mp3 has 258
     * characters. The failed name is not added to audioMp3Name.
     */
    @Test
    public void aConversionThatFailsSaysSo() throws Exception {
        phone.boot();
        String name = new String(new char[251]).replace('\0', 'x');
        File f = push(name + ".mp4", 2, true, null);
        pick(0);
        click(R.id.btnConvert);
        finish();
        assertEquals("MP3 Created!", ShadowToast.getTextOfLatestToast());
        // the second MP3, name(1).mp3, is longer than a file name may be
        click(R.id.btnConvert);
        finish();
        assertEquals("MP3 could not be created.", ShadowToast.getTextOfLatestToast());
        assertFalse(ActivityMainOptions.audioMp3Name.contains(name + "(1).mp3"));
        // the picked video is gone before Convert
        f.delete();
        click(R.id.btnConvert);
        finish();
        // Converting after the picked video was deleted also reports failure.
        assertEquals("MP3 could not be created.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Convert refuses with no video picked, with a silent video, and with a zero-length range.
     * Neither starts a conversion or creates Video_Mp3.
     */
    @Test
    public void convertRefusesWithoutVideoSoundOrRange() throws Exception {
        phone.boot();
        push("silent.mp4", 1, false, "Camera");
        push("clip.mp4", 2, true, null);
        click(R.id.btnConvert);
        assertEquals("Pl. Select a Video.", ShadowToast.getTextOfLatestToast());
        // Here folder 1 holds silent.mp4, which the no-audio dialog confirms.
        pick(1);
        click(R.id.btnConvert);
        assertTrue(phone.screen().contains("The selected video has no audio."));
        phone.run("dialog Got it");
        pick(0);
        // the left handle dragged past the right one stops on it
        drag(0, 1);
        // Both selected values and both pointer labels become equal.
        assertEquals(main().seekBarMain.getSelectedMaxValue(), main().seekBarMain.getSelectedMinValue());
        assertEquals(text(R.id.right_pointer), text(R.id.left_pointer));
        click(R.id.btnConvert);
        assertEquals("Pl. Select a longer segment!", ShadowToast.getTextOfLatestToast());
        assertFalse(MyResources.isVideoConversionProgress);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Video_Mp3").exists());
    }

    /**
     * Gallery reports "under processing" during conversion. Cancel removes btn_cancel and leaves
     * no MP3, so the audio list is empty.
     */
    @Test
    public void cancelLeavesNoMp3AndGalleryWaitsMeanwhile() throws Exception {
        phone.boot();
        push("clip.mp4", 2, true, null);
        pick(0);
        // taps before the service gets going
        main().findViewById(R.id.btnConvert).performClick();
        main().findViewById(R.id.btnGallery).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Audio is under processing."));
        main().findViewById(R.id.btn_cancel).performClick();
        finish();
        assertTrue(phone.top() instanceof ActivityMainOptions);
        assertEquals(null, main().findViewById(R.id.btn_cancel));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Video_Mp3/clip.mp3").exists());
        assertEquals("Audio is under processing. It may take some time.", ShadowToast.getTextOfLatestToast());
        click(R.id.btnAudioList);
        assertEquals(0, PlayerConstants.SONGS_LIST.size());
    }

    /**
     * With clip.mp3 and clip(1).mp3 present the next name is clip(2).mp3, and the apostrophe in
     * "it's" is dropped.
     */
    @Test
    public void matchNameMp3NumbersTakenNamesAndDropsApostrophes() throws Exception {
        Phone.setUp();
        File mp3 = Videos.make(new File(phone.app.getCacheDir(), "clip.mp3"), 1, true);
        File mp3b = new File(phone.app.getCacheDir(), "clip(1).mp3");
        Files.copy(mp3.toPath(), mp3b.toPath());
        phone.push(mp3, "Video_Mp3");
        phone.push(mp3b, "Video_Mp3");
        phone.run("launch");
        assertEquals("clip(2).mp3", main().matchNameMp3("clip"));
        assertEquals("its.mp3", main().matchNameMp3("it's"));
        File its = new File(phone.app.getCacheDir(), "its.mp3");
        Files.copy(mp3.toPath(), its.toPath());
        phone.push(its, "Video_Mp3");
        // The name list is reloaded so matchNameMp3 sees the newly pushed its.mp3.
        main().AudioNameList();
        assertEquals("its(1).mp3", main().matchNameMp3("it's"));
    }

    /**
     * Values are clamped to 0..1000, and a handle set past the other one stops on it: min 700
     * becomes 300 against max 300, and max 100 stays at min 300.
     */
    @Test
    public void rangeBarSettersClampToTheRangeAndTheOtherHandle() {
        RangeSeekBar<Integer> bar = new RangeSeekBar<Integer>(0, 1000, phone.app);
        bar.setSelectedMinValue(-5);
        bar.setSelectedMaxValue(5000);
        assertEquals(0, (int) bar.getSelectedMinValue());
        assertEquals(1000, (int) bar.getSelectedMaxValue());
        bar.setSelectedMaxValue(300);
        bar.setSelectedMinValue(700);
        assertEquals(300, (int) bar.getSelectedMinValue());
        bar.setSelectedMaxValue(100);
        assertEquals(300, (int) bar.getSelectedMaxValue());
    }

    /**
     * A null folder puts the video in the phone's default video folder.
     */
    private File push(String name, int seconds, boolean sound, String folder) throws Exception {
        return phone.push(Videos.make(new File(phone.app.getCacheDir(), name), seconds, sound), folder);
    }

    private ActivityMainOptions main() {
        return (ActivityMainOptions) phone.top();
    }

    private String text(int id) {
        return ((TextView) main().findViewById(id)).getText().toString();
    }

    // Direct clicks: the start-up "Loading..." dialog keeps the phone's taps for 4 s.
    private void click(int id) throws Exception {
        phone.top().findViewById(id).performClick();
        phone.idle();
    }

    /**
     * The folder index follows the grid order, and the first video cell of that folder is picked.
     */
    private void pick(int folder) throws Exception {
        click(R.id.btnGallery);
        phone.run("item gridview12 " + folder);
        phone.run("tap imageViewFromMediaChooserGridItemRowView");
    }

    /**
     * Fractions map to x = fraction × (width − 1), so 1 lands on the last pixel. The handle is
     * pressed at from, then moved and released at to.
     */
    private void drag(float from, float to) {
        View bar = main().seekBarMain;
        float w = bar.getWidth() - 1, y = bar.getHeight() / 2f;
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
        for (int i = 0; i < 3; i++) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], (i == 0 ? from : to) * w, y, 0));
        }
    }

    /**
     * Waits up to 300 × 50 ms = 15 s for the conversion flag to clear, then 300 ms more before the
     * test reads toasts and files.
     */
    private void finish() throws Exception {
        for (int i = 0; i < 300 && MyResources.isVideoConversionProgress; i++) {
            phone.waitMs(50);
        }
        phone.waitMs(300);
    }

    // Waits (up to 5 s) for the cell to show the black first frame of Videos.make, not the grey placeholder.
    private void assertFrame(int id) throws Exception {
        ImageView cell = (ImageView) phone.top().findViewById(id);
        int pixel = 0;
        for (int i = 0; i < 100 && pixel == 0; i++) {
            phone.waitMs(50);
            Bitmap b = ((BitmapDrawable) cell.getDrawable()).getBitmap();
            pixel = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
            // Only an opaque pixel with red below 32 is kept. Any other pixel becomes 0 and the
            // loop polls again, while opaque black is nonzero because of its alpha.
            pixel = Color.alpha(pixel) == 255 && Color.red(pixel) < 32 ? pixel : 0;
        }
        assertTrue(pixel != 0);
    }

    /**
     * A loaded video hides the empty view, wires the play button, fills seekLayout with two views
     * and selects its whole length. The right pointer shows that length in track format.
     */
    private void assertLoaded(File f) {
        ActivityMainOptions main = main();
        assertEquals(View.GONE, main.findViewById(R.id.showEmptyView).getVisibility());
        assertTrue(main.findViewById(R.id.videoplaybtn).hasOnClickListeners());
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.seekLayout)).getChildCount());
        int ms = (int) ShadowMediaScanner.durationMs(f.getPath());
        assertTrue(ms > 1500);
        assertEquals(f.getPath(), MyResources.videoName);
        assertEquals(0, (int) main.seekBarMain.getSelectedMinValue());
        assertEquals(ms, (int) main.seekBarMain.getSelectedMaxValue());
        assertEquals(ActivityMainOptions.getTimeForTrackFormat(ms, true), text(R.id.right_pointer));
    }
}
