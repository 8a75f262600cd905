/*
 * Boots the app through the inherited phone harness and checks the first screen. One test checks
 * that the application is MyTracker and that the launcher activity shows the main layout and its
 * two buttons while Listlayout is gone. The other checks the empty view's z-order over the play
 * button, and that five header labels each fit on one line once the audio list is open.
 */
package com.calledex.converttomp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class MainScreenTest extends AppTestBase {

    @Test
    public void launcherOpensTheVideoTab() {
        phone.boot();
        assertTrue(phone.app instanceof MyTracker);
        ActivityMainOptions main = (ActivityMainOptions) phone.top();
        assertEquals(View.VISIBLE, main.findViewById(R.id.mainLayout).getVisibility());
        assertTrue(main.findViewById(R.id.btnGallery).isShown());
        assertTrue(main.findViewById(R.id.btnConvert).isShown());
        assertEquals(View.GONE, main.findViewById(R.id.Listlayout).getVisibility());
    }

    /**
     * Native graphics measure text with real font metrics, and getLineCount depends on them.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void emptyStateCoversThePlayButtonAndHeaderLabelsKeepToOneLine() {
        phone.boot();
        ActivityMainOptions main = (ActivityMainOptions) phone.top();
        // getZ is elevation plus translationZ, so the two views may tie; on a tie, drawing order
        // decides which view is on top.
        assertTrue(main.findViewById(R.id.videoplaybtn).getZ() <= main.findViewById(R.id.showEmptyView).getZ());
        main.findViewById(R.id.btnAudioList).performClick();
        // run idles the main looper, so work posted by the tab click is done before the line
        // counts are read.
        phone.run("screen");
        for (int id : new int[] { R.id.btnmainActivity, R.id.btnAudioList, R.id.BtnRefresh, R.id.BtnUpgrade, R.id.BtnInfo }) {
            assertEquals(1, ((TextView) main.findViewById(id)).getLineCount());
        }
    }
}
