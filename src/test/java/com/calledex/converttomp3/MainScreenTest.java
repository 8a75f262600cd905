package com.calledex.converttomp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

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
}
