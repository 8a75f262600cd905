/*
 * Persists the app's flags, counters, a storage path and version strings in one private
 * SharedPreferences file named videosettings, exposing each value as a getter and setter pair
 * keyed by a private String field. Getters return a hard-coded default whenever a key has never
 * been written, and the defaults differ from key to key. Every setter writes through one shared
 * editor and commits at once, so each call reaches disk before it returns. getSettings hands out a
 * single lazily created instance held in a static field, and get_FB_Request_Value reads another
 * setting through that instance, so getSettings must have run before it is called.
 */
package com.calledex.converttomp3;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSettings {
    /**
     * Name of the preferences file rather than a key; changing this string points every accessor
     * at a different, empty file, so every getter would fall back to its default.
     */
    private String VIDEO_TEXT_SETTINGS = "videosettings";
    /**
     * Each field's string value, not the field's name, is the key written to disk; renaming a
     * field is harmless, but editing its string leaves data saved under the old key unreachable.
     */
    private String purchaseFlag = "purchaseFlag";

    private String neverFlag = "neverFlag";
    private String ratingFlag = "ratingFlag";

    /**
     * Key for an integer count that reads as 0 until something is stored.
     */
    private String audioCount = "audioCount";

    private String userVersion = "userVersion";

    /**
     * Key for the general counter behind setCounter and getCounter.
     */
    private String COUNTER = "COUNTER";
    private String useCountInapp = "useCountInapp";

    /**
     * Key for the stored path string, the only String value here whose default is null.
     */
    private String pathDetails = "pathDetails";

    //parse Rating counter
    private String ratingParseCounter = "ratingParseCounter";
    /**
     * Together with ratingParseCounter, holds the rating prompt's flag and threshold; the flag
     * defaults to true and the counter to 10.
     */
    private String ratingParseFlag = "ratingParseFlag";

    //parse inapp counter
    private String inappParseCounter = "inappParseCounter";
    /**
     * Together with inappParseCounter, holds the in-app prompt's flag and threshold; the flag
     * defaults to true and the counter to 5.
     */
    private String inappParseFlag = "inappParseFlag";

    /*******version code****/
    private String appVersionPrev = "appVersionPrev";
    private String appVersionNew = "appVersionNew";
    private String appVersionflagSetUnset = "appVersionflagSetUnset";
    private String userType = "userType";
    /**
     * The stored key is spelled queryFlage, so set_Query_flag and get_Query_flag both use that
     * exact spelling on disk; changing it would hide any flag already saved.
     */
    private String queryFlag = "queryFlage";
    private String queryTime = "queryTime";
    private String queryFireTime = "queryFireTime";

    /**
     * Holds the instance handed out by getSettings; it stays null until that method first runs,
     * and get_FB_Request_Value dereferences it.
     */
    private static AppSettings settings;
    private SharedPreferences appSharedPrefs;
    /**
     * Created once per instance and reused by every setter; because each put is followed straight
     * away by commit, no edit is left pending for a later call to write.
     */
    private SharedPreferences.Editor prefsEditor;

    /**
     * Opens the file in MODE_PRIVATE, so only this app can read it, and builds the editor here
     * once instead of on every write.
     */
    public AppSettings(Context context)
    {
        this.appSharedPrefs = context.getSharedPreferences(VIDEO_TEXT_SETTINGS,
                Context.MODE_PRIVATE);
        this.prefsEditor = appSharedPrefs.edit();
    }
    public static AppSettings getSettings(Context ctx)
    {
        // The context passed on the first call is the one kept; later calls ignore their argument
        // and return the same object.
        if(settings == null)
        {
            settings = new AppSettings(ctx);
        }
        return settings;
    }
    public void setCounter(int counter)
    {
        // commit writes synchronously before returning, and its boolean success result is not
        // passed back to the caller.
        prefsEditor.putInt(COUNTER, counter).commit();
    }
    public int getCounter()
    {
        // Returns 0 until a counter has been stored.
        return appSharedPrefs.getInt(COUNTER, 0);
    }

    /*****
     * us app count for inapp notification
     *****/
    public int getAppUseInapp()
    {
        // Returns 0 until a count has been stored through setAppUseInapp.
        return appSharedPrefs.getInt(useCountInapp, 0);
    }
    public void setAppUseInapp(int count)
    {
        prefsEditor.putInt(useCountInapp, count).commit();
    }
    public void setPurchaseFlag(boolean flag)
    {
        prefsEditor.putBoolean(purchaseFlag, flag).commit();
    }
    public boolean getPurchaseFlag()
    {
        // Defaults to false, so the purchase flag reads as unset on a fresh install.
        return appSharedPrefs.getBoolean(purchaseFlag,false);
    }
    public boolean getNeverFlag()
    {
        // Defaults to false, like the rating flag below.
        return appSharedPrefs.getBoolean(neverFlag, false);
    }
    public void setNeverFlag(boolean flag)
    {
        prefsEditor.putBoolean(neverFlag, flag).commit();
    }
    public boolean getRatingFlag()
    {
        return appSharedPrefs.getBoolean(ratingFlag, false);
    }
    public void setRatingFlag(boolean flag)
    {
        prefsEditor.putBoolean(ratingFlag, flag).commit();
    }

    public void setAudioCount(int count)
    {
        prefsEditor.putInt(audioCount, count).commit();
    }
    public int getAudioCount()
    {
        return appSharedPrefs.getInt(audioCount, 0);
    }
    public void setUser(int count)
    {
        prefsEditor.putInt(userVersion, count).commit();
    }
    public int getUser()
    {
        // Unlike the other plain integer settings this one defaults to 1, so a fresh install reads
        // 1 rather than 0.
        return appSharedPrefs.getInt(userVersion, 1);
    }
    public String getExternalPath()
    {
        // Returns null when no path has been stored, so callers have to handle a missing path.
        return appSharedPrefs.getString(pathDetails, null);
    }
    public void setExternalPath(String path)
    {
        // Passing null removes the key through the editor, after which getExternalPath returns
        // null again.
        prefsEditor.putString(pathDetails,path).commit();
    }

    /*******get set User Type*****/

    public void setUserType(int count)
    {
        prefsEditor.putInt(userType, count).commit();
    }
    public int getUserType()
    {
        // Returns 0 until a user type has been stored.
        return appSharedPrefs.getInt(userType,0);
    }


    /********get set vrsion code*******/
    public void setNewVersionCode(String ver)
    {
        prefsEditor.putString(appVersionNew,ver).commit();
    }
    public String getNewVersionCode()
    {
        // Version codes are kept as strings; with nothing stored, both this and getPrevVersionCode
        // return "0", so on a fresh install the previous and new codes compare equal.
        return appSharedPrefs.getString(appVersionNew, "0");
    }

    public void setPrevVersionCode(String ver)
    {
        prefsEditor.putString(appVersionPrev, ver).commit();
    }
    public String getPrevVersionCode()
    {
        // Returns "0" when no previous version code has been written.
        return appSharedPrefs.getString(appVersionPrev, "0");
    }

    public void setVersionCodeSetUnset(boolean flag)
    {
        prefsEditor.putBoolean(appVersionflagSetUnset, flag).commit();
    }
    public boolean getVersionCodeSetUnset()
    {
        // Defaults to true, the opposite of the other plain flags such as purchaseFlag, so the
        // first read on a fresh install reports the flag as set.
        return appSharedPrefs.getBoolean(appVersionflagSetUnset, true);
    }

    /*****
     *
     * set get query
     *******/
    public void set_Query_flag(boolean flag)
    {
        prefsEditor.putBoolean(queryFlag,flag).commit();
    }

    public boolean get_Query_flag()
    {
        // Defaults to false until set_Query_flag stores a value.
        return appSharedPrefs.getBoolean(queryFlag, false);
    }

    public void set_Query_Time(int count)
    {
        prefsEditor.putInt(queryTime,count).commit();
    }

    public int get_Query_Time()
    {
        // Stored as an int, whereas the fire time below is a long.
        return appSharedPrefs.getInt(queryTime, 0);
    }
    public void set_Query_Fire_Time(long count)
    {
        // Written with putLong and read with getLong; each key must keep a single type, because
        // SharedPreferences throws ClassCastException when a key is read with a getter of another
        // type.
        prefsEditor.putLong(queryFireTime,count).commit();
    }

    public long get_Query_Fire_Time()
    {
        return appSharedPrefs.getLong(queryFireTime, 0 );
    }




    /* ******************** ****************
    ADS variables and get set
    ******************** ******************** ****************

    /******
     *
     * Ads on ActivityMainOptions
     *********/

    private String ActivityMainOptions_banner = "ActivityMainOptions_banner";
    public void set_ActivityMainOptions_banner(boolean flag)
    {
        prefsEditor.putBoolean(ActivityMainOptions_banner, flag).commit();
    }

    public boolean get_ActivityMainOptions_banner()
    {
        // Like the other placement flags in this section, apart from galleryMultyAds, this
        // defaults to true, so the placement counts as enabled until false is stored.
        return appSharedPrefs.getBoolean(ActivityMainOptions_banner, true);
    }

    private String ActivityMainOptions_interstitial = "ActivityMainOptions_interstitial";
    public void set_ActivityMainOptions_interstitial(boolean flag)
    {
        prefsEditor.putBoolean(ActivityMainOptions_interstitial, flag).commit();
    }
    public boolean get_ActivityMainOptions_interstitial()
    {
        // Defaults to true until a false is stored.
        return appSharedPrefs.getBoolean(ActivityMainOptions_interstitial, true);
    }

    private String ActivityMainOptions_interstitial_counter_parse = "ActivityMainOptions_interstitial_counter_parse";
    public void set_ActivityMainOptions_interstitial_counter_parse(int count)
    {
        prefsEditor.putInt(ActivityMainOptions_interstitial_counter_parse, count).commit();
    }
    public int get_ActivityMainOptions_interstitial_counter_parse()
    {
        // Returns -1 when nothing has been stored, and no setter rewrites -1, so a -1 result means
        // either never set or -1 stored explicitly; the other counters in this group behave the
        // same way.
        return appSharedPrefs.getInt(ActivityMainOptions_interstitial_counter_parse, -1);
    }

    private String ActivityMainOptions_interstitial_counter_app = "ActivityMainOptions_interstitial_counter_app";
    public void set_ActivityMainOptions_interstitial_counter_app(int count)
    {
        prefsEditor.putInt(ActivityMainOptions_interstitial_counter_app, count).commit();
    }
    public int get_ActivityMainOptions_interstitial_counter_app()
    {
        // Same -1 default as the parse counter above, kept under a separate key so the two numbers
        // can differ.
        return appSharedPrefs.getInt(ActivityMainOptions_interstitial_counter_app, -1);
    }

    private String ActivityMainOptions_init_banner_parse = "ActivityMainOptions_init_banner_parse";
    public void set_ActivityMainOptions_init_banner_parse(int count)
    {
        prefsEditor.putInt(ActivityMainOptions_init_banner_parse, count).commit();
    }
    public int get_ActivityMainOptions_init_banner_parse()
    {
        // Returns -1 until a starting value for the banner has been stored.
        return appSharedPrefs.getInt(ActivityMainOptions_init_banner_parse, -1);
    }

    private String ActivityMainOptions_init_banner_app = "ActivityMainOptions_init_banner_app";
    public void set_ActivityMainOptions_init_banner_app(int count)
    {
        prefsEditor.putInt(ActivityMainOptions_init_banner_app, count).commit();
    }
    public int get_ActivityMainOptions_init_banner_app()
    {
        return appSharedPrefs.getInt(ActivityMainOptions_init_banner_app, -1);
    }

    private String ActivityMainOptions_init_interstitial_parse = "ActivityMainOptions_init_interstitial_parse";
    public void set_ActivityMainOptions_init_interstitial_parse(int count)
    {
        prefsEditor.putInt(ActivityMainOptions_init_interstitial_parse, count).commit();
    }
    public int get_ActivityMainOptions_init_interstitial_parse()
    {
        return appSharedPrefs.getInt(ActivityMainOptions_init_interstitial_parse, -1);
    }

    private String ActivityMainOptions_init_interstitial_app = "ActivityMainOptions_init_interstitial_app";
    public void set_ActivityMainOptions_init_interstitial_app(int count)
    {
        prefsEditor.putInt(ActivityMainOptions_init_interstitial_app, count).commit();
    }
    public int get_ActivityMainOptions_init_interstitial_app()
    {
        // Returns -1 until a starting value has been stored under this key.
        return appSharedPrefs.getInt(ActivityMainOptions_init_interstitial_app, -1);
    }

    private String ActivityMainOptions_interstitial_app_only_once = "ActivityMainOptions_interstitial_app_only_once";
    public void set_ActivityMainOptions_interstitial_app_only_once(boolean flag)
    {
        prefsEditor.putBoolean(ActivityMainOptions_interstitial_app_only_once, flag).commit();
    }
    public boolean get_ActivityMainOptions_interstitial_app_only_once()
    {
        // Defaults to true until a false is stored.
        return appSharedPrefs.getBoolean(ActivityMainOptions_interstitial_app_only_once, true);
    }



    /******
     *
     * Ads on ActivityMainOptions when Audio create AD
     * interstitial_audio_creation
     *********/

    private String ActivityMainOptions_audio_creation_interstitial = "ActivityMainOptions_audio_creation_interstitial";
    public void set_ActivityMainOptions_audio_creation_interstitial(boolean flag)
    {
        prefsEditor.putBoolean(ActivityMainOptions_audio_creation_interstitial, flag).commit();
    }
    public boolean get_ActivityMainOptions_audio_creation_interstitial()
    {
        // Separate key from ActivityMainOptions_interstitial, so toggling one flag leaves the
        // other unchanged; it also defaults to true.
        return appSharedPrefs.getBoolean(ActivityMainOptions_audio_creation_interstitial, true);
    }

    private String ActivityMainOptions_audio_creation_interstitial_counter_parse = "ActivityMainOptions_audio_creation_interstitial_counter_parse";
    public void set_ActivityMainOptions_audio_creation_interstitial_counter_parse(int count)
    {
        prefsEditor.putInt(ActivityMainOptions_audio_creation_interstitial_counter_parse, count).commit();
    }
    public int get_ActivityMainOptions_audio_creation_interstitial_counter_parse()
    {
        // Returns -1 until a value has been stored, independently of the non audio-creation
        // counters.
        return appSharedPrefs.getInt(ActivityMainOptions_audio_creation_interstitial_counter_parse, -1);
    }

    private String ActivityMainOptions_audio_creation_interstitial_counter_app = "ActivityMainOptions_audio_creation_interstitial_counter_app";
    public void set_ActivityMainOptions_audio_creation_interstitial_counter_app(int count)
    {
        prefsEditor.putInt(ActivityMainOptions_audio_creation_interstitial_counter_app, count).commit();
    }
    public int get_ActivityMainOptions_audio_creation_interstitial_counter_app()
    {
        return appSharedPrefs.getInt(ActivityMainOptions_audio_creation_interstitial_counter_app, -1);
    }

    private String ActivityMainOptions_audio_creation_init_interstitial_parse = "ActivityMainOptions_audio_creation_init_interstitial_parse";
    public void set_ActivityMainOptions_audio_creation_init_interstitial_parse(int count)
    {
        prefsEditor.putInt(ActivityMainOptions_audio_creation_init_interstitial_parse, count).commit();
    }
    public int get_ActivityMainOptions_audio_creation_init_interstitial_parse()
    {
        // Returns -1 until a starting value has been stored under this key.
        return appSharedPrefs.getInt(ActivityMainOptions_audio_creation_init_interstitial_parse, -1);
    }

    private String ActivityMainOptions_audio_creation_init_interstitial_app = "ActivityMainOptions_audio_creation_init_interstitial_app";
    public void set_ActivityMainOptions_audio_creation_init_interstitial_app(int count)
    {
        prefsEditor.putInt(ActivityMainOptions_audio_creation_init_interstitial_app, count).commit();
    }
    public int get_ActivityMainOptions_audio_creation_init_interstitial_app()
    {
        return appSharedPrefs.getInt(ActivityMainOptions_audio_creation_init_interstitial_app, -1);
    }

    private String ActivityMainOptions_audio_creation_interstitial_app_only_once = "ActivityMainOptions_audio_creation_interstitial_app_only_once";
    public void set_ActivityMainOptions_audio_creation_interstitial_app_only_once(boolean flag)
    {
        prefsEditor.putBoolean(ActivityMainOptions_audio_creation_interstitial_app_only_once, flag).commit();
    }
    public boolean get_ActivityMainOptions_audio_creation_interstitial_app_only_once()
    {
        // Defaults to true, matching the other only_once flags.
        return appSharedPrefs.getBoolean(ActivityMainOptions_audio_creation_interstitial_app_only_once, true);
    }


    /******
     *
     * Ads on ActivityAudioList
     *********/


    private String ActivityAudioList_activity_native_ads = "ActivityAudioList_activity_native_ads";
    public void set_ActivityAudioList_activity_native_ads(boolean flag)
    {
        prefsEditor.putBoolean(ActivityAudioList_activity_native_ads, flag).commit();
    }
    public boolean get_ActivityAudioList_activity_native_ads()
    {
        // Defaults to true until a false is stored.
        return appSharedPrefs.getBoolean(ActivityAudioList_activity_native_ads, true);
    }


    /******
     *
     * Ads on navigation
     *********/

    private String navigation_activity_banner = "navigation_activity_banner";
    public void set_navigation_activity_banner(boolean flag)
    {
        prefsEditor.putBoolean(navigation_activity_banner, flag).commit();
    }
    public boolean get_navigation_activity_banner()
    {
        // Navigation keys are separate from the ActivityMainOptions keys, so both screens can be
        // configured independently.
        return appSharedPrefs.getBoolean(navigation_activity_banner, true);
    }

    private String navigation_activity_init_banner_parse = "navigation_activity_init_banner_parse";
    public void set_navigation_activity_init_banner_parse(int count)
    {
        prefsEditor.putInt(navigation_activity_init_banner_parse, count).commit();
    }
    public int get_navigation_activity_init_banner_parse()
    {
        // Returns -1 until a starting value for the navigation banner has been stored.
        return appSharedPrefs.getInt(navigation_activity_init_banner_parse, -1);
    }

    private String navigation_activity_init_banner_app = "navigation_activity_init_banner_app";
    public void set_navigation_activity_init_banner_app(int count)
    {
        prefsEditor.putInt(navigation_activity_init_banner_app, count).commit();
    }
    public int get_navigation_activity_init_banner_app()
    {
        return appSharedPrefs.getInt(navigation_activity_init_banner_app, -1);
    }


    private String navigation_activity_interstitial = "navigation_activity_interstitial";
    public void set_navigation_activity_interstitial(boolean flag)
    {
        prefsEditor.putBoolean(navigation_activity_interstitial, flag).commit();
    }
    public boolean get_navigation_activity_interstitial()
    {
        return appSharedPrefs.getBoolean(navigation_activity_interstitial, true);
    }

    private String navigation_activity_interstitial_counter_parse = "navigation_activity_interstitial_counter_parse";
    public void set_navigation_activity_interstitial_counter_parse(int count)
    {
        prefsEditor.putInt(navigation_activity_interstitial_counter_parse, count).commit();
    }
    public int get_navigation_activity_interstitial_counter_parse()
    {
        // Returns -1 until a value has been stored, like the other navigation counters.
        return appSharedPrefs.getInt(navigation_activity_interstitial_counter_parse, -1);
    }

    private String navigation_activity_interstitial_counter_app = "navigation_activity_interstitial_counter_app";
    public void set_navigation_activity_interstitial_counter_app(int count)
    {
        prefsEditor.putInt(navigation_activity_interstitial_counter_app, count).commit();
    }
    public int get_navigation_activity_interstitial_counter_app()
    {
        return appSharedPrefs.getInt(navigation_activity_interstitial_counter_app, -1);
    }

    private String navigation_activity_init_interstitial_parse = "navigation_activity_init_interstitial_parse";
    public void set_navigation_activity_init_interstitial_parse(int count)
    {
        prefsEditor.putInt(navigation_activity_init_interstitial_parse, count).commit();
    }
    public int get_navigation_activity_init_interstitial_parse()
    {
        return appSharedPrefs.getInt(navigation_activity_init_interstitial_parse, -1);
    }

    private String navigation_activity_init_interstitial_app = "navigation_activity_init_interstitial_app";
    public void set_navigation_activity_init_interstitial_app(int count)
    {
        prefsEditor.putInt(navigation_activity_init_interstitial_app, count).commit();
    }
    public int get_navigation_activity_init_interstitial_app()
    {
        return appSharedPrefs.getInt(navigation_activity_init_interstitial_app, -1);
    }

    private String navigation_activity_interstitial_app_only_once = "navigation_activity_interstitial_app_only_once";
    public void set_navigation_activity_interstitial_app_only_once(boolean flag)
    {
        prefsEditor.putBoolean(navigation_activity_interstitial_app_only_once, flag).commit();
    }
    public boolean get_navigation_activity_interstitial_app_only_once()
    {
        // Defaults to true until a false is stored.
        return appSharedPrefs.getBoolean(navigation_activity_interstitial_app_only_once, true);
    }

    private String navigation_activity_native_ads = "navigation_activity_native_ads";
    public void set_navigation_activity_native_ads(boolean flag)
    {
        prefsEditor.putBoolean(navigation_activity_native_ads, flag).commit();
    }
    public boolean get_navigation_activity_native_ads()
    {
        return appSharedPrefs.getBoolean(navigation_activity_native_ads, true);
    }


    private String navigation_activity_native_ads_1 = "navigation_activity_native_ads_1";
    public void set_navigation_activity_native_ads_1(boolean flag)
    {
        prefsEditor.putBoolean(navigation_activity_native_ads_1, flag).commit();
    }
    public boolean get_navigation_activity_native_ads_1()
    {
        // A separate key from navigation_activity_native_ads, so the two native ad flags are
        // stored and toggled independently; both default to true.
        return appSharedPrefs.getBoolean(navigation_activity_native_ads_1, true);
    }

    /******
     *
     * Ads on ActivityAudioList
     *********/

    private String ActivityAudioList_activity_native_ads_1 = "ActivityAudioList_activity_native_ads_1";
    public void set_ActivityAudioList_activity_native_ads_1(boolean flag)
    {
        prefsEditor.putBoolean(ActivityAudioList_activity_native_ads_1, flag).commit();
    }
    public boolean get_ActivityAudioList_activity_native_ads_1()
    {
        // Independent of ActivityAudioList_activity_native_ads, with the same true default.
        return appSharedPrefs.getBoolean(ActivityAudioList_activity_native_ads_1, true);
    }


    /******
     *
     * Ads on navigation Inside Bucket
     *********/

    private String navigation_native_ads_Inside_Bucket = "navigation_native_ads_Inside_Bucket";
    public void set_navigation_native_ads_Inside_Bucket(boolean flag)
    {
        prefsEditor.putBoolean(navigation_native_ads_Inside_Bucket, flag).commit();
    }
    public boolean get_navigation_native_ads_Inside_Bucket()
    {
        // Defaults to true until a false is stored.
        return appSharedPrefs.getBoolean(navigation_native_ads_Inside_Bucket, true);
    }


    /******
     *
     * Ads on Dialog  exit App
     *********/
    private String dialog_exitApp_native_ads = "dialog_exitApp_native_ads";
    public void set_dialog_exitApp_native_ads(boolean flag)
    {
        prefsEditor.putBoolean(dialog_exitApp_native_ads, flag).commit();
    }
    public boolean get_dialog_exitApp_native_ads()
    {
        // Defaults to true until a false is stored.
        return appSharedPrefs.getBoolean(dialog_exitApp_native_ads, true);
    }



    /******
     * Set Ads Counter and flags for ranting and Inapp purchase notification.
     *********/

    public void set_Rating_Parse_Counter(int count)
    {
        prefsEditor.putInt(ratingParseCounter, count).commit();
    }
    public int get_Rating_Parse_Counter()
    {
        // Defaults to 10 when unset, while get_Inapp_Parse_Counter defaults to 5; these fallbacks
        // are the only source of the numbers until a value is stored.
        return appSharedPrefs.getInt(ratingParseCounter, 10);
    }

    public void set_Inapp_Parse_Counter(int count)
    {
        prefsEditor.putInt(inappParseCounter, count).commit();
    }
    public int get_Inapp_Parse_Counter()
    {
        return appSharedPrefs.getInt(inappParseCounter, 5);
    }


    public void set_Rating_Parse(boolean flag)
    {
        prefsEditor.putBoolean(ratingParseFlag, flag).commit();
    }
    public boolean get_Rating_Parse()
    {
        // Both parse flags, this one and get_Inapp_Parse, default to true.
        return appSharedPrefs.getBoolean(ratingParseFlag, true);
    }

    public void set_Inapp_Parse(boolean flag)
    {
        prefsEditor.putBoolean(inappParseFlag, flag).commit();
    }
    public boolean get_Inapp_Parse()
    {
        return appSharedPrefs.getBoolean(inappParseFlag,  true);
    }

    /******
     * get Gallery activity ads
     *********/
    private String galleryMultyAds = "galleryMultyAds";
    public void set_GalleryMultyAds(boolean flag)
    {
        prefsEditor.putBoolean(galleryMultyAds, flag).commit();
    }
    public boolean get_GalleryMultyAds()
    {
        // Defaults to false, unlike most ad flags in this class, so this gallery ad setting stays
        // off until true is stored.
        return appSharedPrefs.getBoolean(galleryMultyAds, false);
    }


    /********
     * get multiTypeAds Flag
     *******/
    private String galleryMultyTypeAds = "galleryMultyTypeAds";
    public void set_GalleryMultyTypeAds(boolean flag)
    {
        prefsEditor.putBoolean(galleryMultyTypeAds, flag).commit();
    }
    public boolean get_GalleryMultyTypeAds()
    {
        // Defaults to true; get_FB_Request_Value reads this flag to decide whether its stored
        // count applies.
        return appSharedPrefs.getBoolean(galleryMultyTypeAds, true);
    }

    private String outputListMultyTypeAds = "outputListMultyTypeAds";
    public void set_outputListMultyTypeAds(boolean flag)
    {
        prefsEditor.putBoolean(outputListMultyTypeAds, flag).commit();
    }
    public boolean get_outputListMultyTypeAds()
    {
        return appSharedPrefs.getBoolean(outputListMultyTypeAds, true);
    }



    /**
     * Get multiTypeAds Flag for FB Request
     **/
    private String fbRequestCounter = "fbRequestCounter";

    public void set_FB_Request_Value(int count)
    {
        // Values below 1 are raised to 1 before storing; for example 0 or -4 are saved as 1, while
        // 3 is saved unchanged, and no upper bound is applied.
        if(count < 1)
        {
            count = 1;
        }

        prefsEditor.putInt(fbRequestCounter, count).commit();
    }
    public int get_FB_Request_Value()
    {
        // When the gallery multi-type flag is false, 1 is returned and the stored count is
        // ignored; otherwise the stored value is returned. The flag is read through the static
        // settings instance rather than this object, and both read the same file, but that
        // instance must already exist.
        if(!settings.get_GalleryMultyTypeAds())
        {
            return 1;
        }
        else
        {
            // With nothing stored this returns 5, and the multi-type flag defaults to true, so a
            // fresh install gets 5; any value written through set_FB_Request_Value is at least 1.
            return appSharedPrefs.getInt(fbRequestCounter, 5);
        }
    }

    /*******
     * Get Gallery Activity Ads counter
     ********/

    private String galleryMultyAdsCounter = "galleryMultyAdsCounter";

    public void set_GalleryMultyAds_Counter(int count)
    {
        prefsEditor.putInt(galleryMultyAdsCounter, count).commit();
    }

    public int get_GalleryMultyAds_Counter()
    {
        // Defaults to 20 when nothing has been stored.
        return appSharedPrefs.getInt(galleryMultyAdsCounter, 20);
    }

    /*******
     * Get Gallery Activity Ads Inside Bucket counter
     ********/

    private String galleryMultyAdsCounterInside = "galleryMultyAdsCounterInside";

    public void set_GalleryMultyAds_Counter_Inside(int count)
    {
        prefsEditor.putInt(galleryMultyAdsCounterInside, count).commit();
    }

    public int get_GalleryMultyAds_Counter_Inside()
    {
        // Also defaults to 20, kept under its own key so it can differ from
        // galleryMultyAdsCounter.
        return appSharedPrefs.getInt(galleryMultyAdsCounterInside, 20);
    }


}
