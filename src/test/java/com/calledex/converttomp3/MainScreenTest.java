package com.calledex.converttomp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void launcherOpensTheVideoTab() {
        Phone phone = new Phone();
        phone.boot();
        assertTrue(phone.app instanceof MyTracker);
        ActivityMainOptions main = (ActivityMainOptions) phone.top();
        assertEquals(View.VISIBLE, main.findViewById(R.id.mainLayout).getVisibility());
        assertTrue(main.findViewById(R.id.btnGallery).isShown());
        assertTrue(main.findViewById(R.id.btnConvert).isShown());
        assertEquals(View.GONE, main.findViewById(R.id.Listlayout).getVisibility());
    }
}
