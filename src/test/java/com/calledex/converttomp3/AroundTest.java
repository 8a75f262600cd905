/*
 * Drives the app's main screen on a simulated phone through text commands such as "tap", "dialog",
 * "back", "home" and "launch". It checks the outcome in three places: the screen, the app's
 * settings, and the intents the app sends outside. The tests cover buying and restoring the
 * upgrade, the rate dialog against the in-app prompt, the options panel, the exit dialog and the
 * exit ad screen, the home-key query, and the ad counters. Every test starts through boot().
 * Several first write settings that the start-up path reads, so those writes come before boot() or
 * restart().
 */
package com.calledex.converttomp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calledex.converttomp3.medialibraryvideo.NavigationActivity;
import com.calledex.converttomp3.util.IabHelper;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;

import java.io.File;

/**
 * Each test uses the phone, settings() and main-screen lookups; the helpers below wrap them so a
 * failing command stops the test where it happened.
 */
public class AroundTest extends AppTestBase {

    /**
     * Any output containing "error:" fails the test with that output as the message, so a broken
     * step is reported at the step and not at a later assertion.
     */
    private String run(String cmd) {
        String s = phone.run(cmd);
        assertFalse(s, s.contains("error:"));
        return s;
    }

    // Starts the app with the list ads off, so no 4 s loading dialog covers the screen.
    private ActivityMainOptions boot() {
        // The flag is written before phone.boot() so the first start already sees it.
        settings().set_navigation_activity_native_ads_1(false);
        String s = phone.boot();
        assertFalse(s, s.contains("error:"));
        // The cast throws if something other than the main screen is on top after start-up.
        return main();
    }

    private ActivityMainOptions main() {
        return (ActivityMainOptions) phone.top();
    }

    // Exits through the exit dialog and launches the app again.
    private String restart() {
        // Back on the main screen opens the exit dialog, and "Ok" finishes the app.
        run("back");
        run("dialog Ok");
        // Nothing may be left on top before launching, otherwise the launch would reuse a running
        // screen rather than start fresh.
        assertNull(phone.top());
        // The launch output is returned so callers can look for the dialog shown at start, such as
        // "Rate us".
        return run("launch");
    }

    /**
     * phone.outside collects, in order, the intents the app sent to other apps; this reads the
     * newest, and throws when none was sent.
     */
    private Intent lastOutside() {
        return phone.outside.get(phone.outside.size() - 1);
    }

    /**
     * In these tests the main banner is either View.VISIBLE or View.GONE.
     */
    private int banner() {
        return main().findViewById(R.id.mainadView).getVisibility();
    }

    /**
     * Buy fails while the product is unowned and leaves the purchase flag false; after ownForTest
     * marks the product owned, Buy succeeds, sets the flag and hides the banner.
     */
    @Test
    public void upgradeAnswersUnpaidUntilTheTestOwnsIt() {
        ActivityMainOptions main = boot();
        assertEquals(View.VISIBLE, banner());
        assertTrue(run("tap BtnUpgrade").contains("Would you like to buy full version"));
        assertTrue(phone.top() instanceof InAppActivity);
        // The buy dialog runs inside InAppActivity, and confirming OK returns to the same main
        // screen instance.
        assertTrue(run("dialog Buy").contains("Error purchasing"));
        run("dialog OK");
        assertSame(main, phone.top());
        assertFalse(settings().getPurchaseFlag());
        assertEquals(View.VISIBLE, banner());

        run("tap BtnUpgrade");
        // Ownership is set between opening the prompt and pressing Buy, so only the second attempt
        // can succeed.
        IabHelper.ownForTest("videotomp30001");
        assertTrue(run("dialog Buy").contains("You have successfully purchased."));
        assertTrue(settings().getPurchaseFlag());
        run("dialog OK");
        assertSame(main, phone.top());
        assertEquals(View.GONE, banner());
    }

    /**
     * Once the product is owned, Upgrade restores it without a Buy step and afterwards answers
     * "Item already purchased."
     */
    @Test
    public void ownedUpgradeIsRestoredAndLaterStartsShowNoAdsOrPrompt() {
        boot();
        run("tap BtnUpgrade");
        run("dialog Remind Me Later");
        assertTrue(phone.top() instanceof ActivityMainOptions);
        IabHelper.ownForTest("videotomp30001");
        assertTrue(run("tap BtnUpgrade").contains("You have successfully restored your pre-purchased app."));
        assertTrue(settings().getPurchaseFlag());
        run("dialog OK");
        assertTrue(run("tap BtnUpgrade").contains("Item already purchased."));
        run("dialog OK");

        // Native ads on and AppUseInapp at 5 are the values that open the in-app prompt in the
        // threshold test, yet with the purchase flag set the restart shows no dialog and no
        // banner.
        settings().set_navigation_activity_native_ads_1(true);
        settings().setAppUseInapp(5);
        restart();
        assertTrue(phone.top() instanceof ActivityMainOptions);
        assertNull(phone.dialog());
        assertEquals(View.GONE, banner());
    }

    /**
     * The counter starts at 9, so one conversion brings it to 10, the value at which the restart
     * offers "Rate us".
     */
    @Test
    public void rateDialogAfterConversionsAndItsButtons() throws Exception {
        settings().setCounter(9);
        boot();
        File dir = phone.app.getCacheDir();
        // earlier.mp3 goes straight into Video_Mp3 and the clip into the default video folder, so
        // after converting the audio list holds 2 MP3s.
        phone.push(Videos.make(new File(dir, "earlier.mp3"), 1, true), "Video_Mp3");
        phone.push(Videos.make(new File(dir, "clip.mp4"), 2, true), null);
        run("tap btnGallery");
        run("item gridview12 0");
        run("tap imageViewFromMediaChooserGridItemRowView");
        run("tap btnConvert");
        // the service counts a conversion last, after the MP3 is written and scanned
        for (int i = 0; i < 300 && settings().getAppUseInapp() == 0; i++) {
            phone.waitMs(100);
        }
        // The wait above is capped at 300 × 100 ms = 30 s; the counter reaches 10 and AppUseInapp
        // 1 only after the service finishes.
        assertEquals(10, settings().getCounter());
        assertEquals(1, settings().getAppUseInapp());
        run("tap btnAudioList");
        assertEquals(2, settings().getAudioCount());

        assertTrue(restart().contains("Rate us"));
        // "Remind me later" resets the counter to 0 and sets neither the never flag nor the rating
        // flag.
        run("dialog Remind me later");
        assertNull(phone.dialog());
        assertEquals(0, settings().getCounter());
        assertFalse(settings().getNeverFlag() || settings().getRatingFlag());

        settings().setCounter(10);
        restart();
        // "No thanks" sets the never flag, which has to be cleared before the next case can show
        // the dialog again.
        run("dialog No thanks");
        assertNull(phone.dialog());
        assertTrue(settings().getNeverFlag());

        settings().setNeverFlag(false);
        settings().setCounter(10);
        restart();
        // "Rate us" sets the rating flag and sends ACTION_VIEW to the app's store page.
        run("dialog Rate us");
        assertNull(phone.dialog());
        assertTrue(settings().getRatingFlag());
        assertEquals(Intent.ACTION_VIEW, lastOutside().getAction());
        assertEquals("market://details?id=com.calledex.converttomp3", lastOutside().getDataString());
    }

    /**
     * When AppUseInapp is 4 the rate dialog appears. At 5 the in-app prompt opens instead, resets
     * AppUseInapp to 0 and leaves the counter at 10. With the prompt turned off, the loop breaks
     * one condition per case.
     */
    @Test
    public void inappPromptWinsAtItsThresholdElseRateDialogNeedsEveryCondition() {
        AppSettings s = settings();
        s.setAppUseInapp(4);
        s.setCounter(10);
        s.setAudioCount(2);
        boot();
        assertNotNull(phone.dialog());
        run("dialog Remind me later");

        s.setAppUseInapp(5);
        s.setCounter(10);
        restart();
        // The prompt wins over the rate dialog even though counter 10 and audio count 2 would
        // qualify for it.
        assertTrue(phone.top() instanceof InAppActivity);
        assertEquals(0, s.getAppUseInapp());
        assertEquals(10, s.getCounter());
        run("dialog Remind Me Later");
        assertNull(phone.dialog());

        // With Inapp_Parse false, AppUseInapp 5 no longer opens the prompt, so each case checks
        // only the rate dialog.
        s.set_Inapp_Parse(false);
        for (int k = 0; k < 6; k++) {
            s.setAppUseInapp(5);
            // Case 0 has counter 9, case 1 has audio count 1, case 2 sets the never flag, case 3
            // sets the rating flag, and case 4 turns Rating_Parse off; only case 5 meets every
            // condition.
            s.setCounter(k == 0 ? 9 : 10);
            s.setAudioCount(k == 1 ? 1 : 2);
            s.setNeverFlag(k == 2);
            s.setRatingFlag(k == 3);
            s.set_Rating_Parse(k != 4);
            restart();
            assertTrue(phone.top() instanceof ActivityMainOptions);
            assertEquals("case " + k, k == 5, phone.dialog() != null);
        }
    }

    /**
     * Each panel button sends one intent and closes the panel, as the absence of btnsupport shows.
     * The panel also closes on tapping mainLayout or pressing back.
     */
    @Test
    public void optionsPanelButtonsAndClosing() {
        ActivityMainOptions main = boot();
        run("tap BtnInfo");
        run("tap btnsupport");
        assertEquals(Intent.ACTION_SENDTO, lastOutside().getAction());
        assertEquals("mailto:support@app.example", lastOutside().getDataString());
        run("tap btnshare");
        // Share goes through a chooser that wraps an ACTION_SEND whose text holds the app's store
        // link.
        assertEquals(Intent.ACTION_CHOOSER, lastOutside().getAction());
        Intent share = lastOutside().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.calledex.converttomp3"));
        run("tap btnsettings");
        assertEquals("market://search?q=pub:Example+Studio", lastOutside().getDataString());
        assertNull(main.findViewById(R.id.btnsupport));
        // Support, share and the store search make exactly 3 intents.
        assertEquals(3, phone.outside.size());

        run("tap BtnInfo");
        run("tap btninapp");
        assertTrue(phone.top() instanceof InAppActivity);
        run("dialog Remind Me Later");
        assertNull(main.findViewById(R.id.btnsupport));
        // With the panel closed after the in-app prompt, back reaches the exit dialog.
        assertTrue(run("back").contains("Are you sure you want to Exit?"));
        run("dialog Cancel");

        run("tap BtnInfo");
        run("tap mainLayout");
        assertNull(main.findViewById(R.id.btnsupport));
        run("tap BtnInfo");
        assertNotNull(main.findViewById(R.id.btnsupport));
        // While the panel is open, back only closes it, and no exit dialog appears.
        run("back");
        assertNull(main.findViewById(R.id.btnsupport));
        assertNull(phone.dialog());
    }

    /**
     * Cancel keeps the same main screen instance; Ok leaves nothing on top and destroys the
     * activity.
     */
    @Test
    public void exitDialogOkFinishesCancelStays() {
        ActivityMainOptions main = boot();
        assertTrue(run("back").contains("Are you sure you want to Exit?"));
        run("dialog Cancel");
        assertSame(main, phone.top());
        assertNull(phone.dialog());
        run("back");
        run("dialog Ok");
        assertNull(phone.top());
        assertTrue(main.isDestroyed());
    }

    /**
     * With an ad and its view set in the static fields, back opens ActivityExitApp instead of the
     * exit dialog, unless the purchase flag is set.
     */
    @Test
    public void loadedExitAdOpensTheExitScreenUnlessPurchased() {
        ActivityMainOptions main = boot();
        // The ad returns a fixed title and call to action.
        ActivityMainOptions.ad = new NativeAd() {
            public String getAdTitle() {
                return "Ad";
            }

            public String getAdCallToAction() {
                return "Install";
            }
        };
        View adView = new TextView(main);
        ActivityMainOptions.adViewExitLayout = adView;
        try {
            run("back");
            assertTrue(phone.top() instanceof ActivityExitApp);
            // The shared ad view is placed inside the exit screen's exitAdContainer.
            assertSame(phone.top().findViewById(R.id.exitAdContainer), adView.getParent());
            run("tap btnCancel");
            assertSame(main, phone.top());
            run("back");
            // The second visit attaches the same view again to a new exit screen.
            assertSame(phone.top().findViewById(R.id.exitAdContainer), adView.getParent());
            run("tap btnExit");
            assertNull(phone.top());

            settings().setPurchaseFlag(true);
            run("launch");
            assertTrue(run("back").contains("Are you sure you want to Exit?"));
            assertTrue(phone.top() instanceof ActivityMainOptions);
        } finally {
            // The static ad fields are cleared even on failure, so later tests start without a
            // loaded exit ad.
            ActivityMainOptions.ad = null;
            ActivityMainOptions.adViewExitLayout = null;
        }
    }

    /**
     * Start-up sets Query_Fire_Time above 0. Zeroing it, then pressing home, sets
     * MyResources.activity. The next launch resumes the same instance, clears the flag and fires
     * the query again.
     */
    @Test
    public void homeKeyMakesTheNextStartQueryAgain() {
        ActivityMainOptions main = boot();
        assertTrue(settings().get_Query_Fire_Time() > 0);
        assertFalse(MyResources.activity);
        settings().set_Query_Fire_Time(0);
        run("home");
        assertTrue(MyResources.activity);
        run("launch");
        assertSame(main, phone.top());
        assertFalse(MyResources.activity);
        assertTrue(settings().get_Query_Fire_Time() > 0);
    }

    /**
     * A recent-apps close, home after the app has exited, and home while purchased all leave
     * MyResources.activity false.
     */
    @Test
    public void onlyAWatchedHomePressQueriesAgain() {
        boot();
        settings().set_Query_Fire_Time(0);
        run("tap BtnUpgrade");
        run("dialog Remind Me Later");
        // The "recentapps" reason is not a home press, so Query_Fire_Time stays 0.
        phone.app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        run("screen");
        assertFalse(MyResources.activity);
        assertEquals(0, settings().get_Query_Fire_Time());
        run("back");
        run("dialog Ok");
        run("home");
        assertFalse(MyResources.activity);

        settings().setPurchaseFlag(true);
        run("launch");
        run("home");
        assertFalse(MyResources.activity);
    }

    /**
     * The preloaded interstitial always reports loaded and counts its show() calls.
     * MyResources.adsDisplayFlag then decides whether an ad is due from its arguments.
     */
    @Test
    public void interstitialIsDueByItsCounters() {
        ActivityMainOptions a = boot();
        final int[] shown = { 0 };
        ActivityMainOptions.interstitial = new InterstitialAd(a) {
            @Override
            public boolean isLoaded() {
                return true;
            }

            @Override
            public void show() {
                shown[0]++;
            }
        };
        // This argument set is due.
        assertTrue(MyResources.adsDisplayFlag(true, 6, 3, 2, 2, false, a, 102));
        // Changing the second number from 6 to 7 makes it not due.
        assertFalse(MyResources.adsDisplayFlag(true, 7, 3, 2, 2, false, a, 102));
        // A false first argument is never due in these cases.
        assertFalse(MyResources.adsDisplayFlag(false, 6, 3, 2, 2, false, a, 102));
        assertFalse(MyResources.adsDisplayFlag(true, 6, 3, 1, 2, false, a, 102));
        assertFalse(MyResources.adsDisplayFlag(true, 6, 0, 2, 2, false, a, 102));
        // With the sixth argument true, the 7 that failed before is due.
        assertTrue(MyResources.adsDisplayFlag(true, 7, 3, 2, 2, true, a, 102));
        // With the sixth argument true, 3 in the fourth place is not due.
        assertFalse(MyResources.adsDisplayFlag(true, 6, 3, 3, 2, true, a, 102));
        assertFalse(MyResources.adsDisplayFlag(true, 0, -1, 0, -1, true, a, 102));
        assertFalse(MyResources.adsDisplayFlag(true, 0, -1, 0, -1, false, a, 102));
        // the preloaded interstitial shows each time one is due
        assertEquals(2, shown[0]);
    }

    /**
     * banner_parse 2 hides the banner at the first two starts and shows it at the third. Over the
     * same starts the interstitial counter goes from 0 to 2, while init_interstitial_app stays at
     * 1001, one above its start of 1000.
     */
    @Test
    public void startsRaiseTheAdCountersAndShowTheBannerWhenDue() {
        AppSettings s = settings();
        s.set_ActivityMainOptions_init_banner_parse(2);
        s.set_ActivityMainOptions_init_interstitial_app(1000);
        boot();
        assertEquals(0, s.get_ActivityMainOptions_interstitial_counter_app());
        assertEquals(1001, s.get_ActivityMainOptions_init_interstitial_app());
        assertEquals(View.GONE, banner());
        restart();
        assertEquals(View.GONE, banner());
        restart();
        assertEquals(View.VISIBLE, banner());
        assertEquals(2, s.get_ActivityMainOptions_interstitial_counter_app());
        assertEquals(1001, s.get_ActivityMainOptions_init_interstitial_app());
        // The banner switch off overrides the counters, so the banner is hidden.
        s.set_ActivityMainOptions_banner(false);
        restart();
        assertEquals(View.GONE, banner());

        run("tap btnGallery");
        assertTrue(phone.top() instanceof NavigationActivity);
        // Opening the gallery starts its own interstitial counter at 0 and shows its ad view.
        assertEquals(0, s.get_navigation_activity_interstitial_counter_app());
        assertEquals(View.VISIBLE, phone.top().findViewById(R.id.ad).getVisibility());
        run("back");
        assertTrue(phone.top() instanceof ActivityMainOptions);
    }
}
