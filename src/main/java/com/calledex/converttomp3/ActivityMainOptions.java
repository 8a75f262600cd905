/*
 * Runs a two-tab screen. The first tab picks a video, previews it in a VideoView and trims a range
 * with two stacked range bars. It then starts AudioGeneratorMp3 as a service and polls that
 * class's static frame counters to drive a progress overlay. The second tab lists converted audio,
 * offers ringtone, share, rename and delete from a context menu, and drives a mini player through
 * SongService and Controls. Static fields set in onCreate and getViews let the static handler,
 * setListItems, updateUI and changeButton refresh the screen without an instance, so init must run
 * before them. AppSettings switches, counters and the purchase flag gate every ad.
 */
package com.calledex.converttomp3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.calledex.converttomp3.audioplayer.util.Controls;
import com.calledex.converttomp3.audioplayer.util.MediaItem;
import com.calledex.converttomp3.audioplayer.util.PlayerConstants;
import com.calledex.converttomp3.audioplayer.util.UtilFunctions;
import com.calledex.converttomp3.medialibraryvideo.BucketEntry;
import com.calledex.converttomp3.medialibraryvideo.BucketGridAdapterVideo;
import com.calledex.converttomp3.medialibraryvideo.GridViewAdapterVideo;
import com.calledex.converttomp3.medialibraryvideo.NavigationActivity;
import com.calledex.converttomp3.service.SongService;
import com.calledex.converttomp3.ui.RangeSeekBar;
import com.calledex.converttomp3.ui.RangeSeekBarPlay;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.bytedeco.javacv.FFmpegFrameGrabber;

public class ActivityMainOptions extends Activity
		implements MediaPlayer.OnPreparedListener,
		NativeAdsManager.Listener, AdListener {

	/**
	 * Container for the two range bars; seekLayout empties and refills it each time a new video is
	 * prepared.
	 */
	ViewGroup layout;
	private RelativeLayout primaryLayout;
	RelativeLayout emptyViewDisplay;
	LinearLayout mainLayout, listLayout;
	private TextView txtFilename;

	/**
	 * Set to 1 by initVideo each time it builds the bucket grid.
	 */
	public int flag_isshowallbucekets = 1;
	public BucketGridAdapterVideo mBucketAdaptervideo;
	public GridViewAdapterVideo mGridAdapterVideo;

	public List<Integer> videoBucketList = new ArrayList<Integer>();
	public List<String> videouri = new ArrayList<String>();
	/**
	 * Must be true for the Audio List button to ask MyResources.adsDisplayFlag about an
	 * interstitial; onCreate sets it to true.
	 */
	public static boolean adShowflag = true;
	public GridView imagegrid;
	public Cursor videoCursor;

	/**
	 * Display names of converted files under Video_Mp3, rebuilt by AudioNameList and read by
	 * matchNameMp3 to avoid reusing a file name. It is static, so onDestroy clears it for every
	 * instance.
	 */
	public static List<String> audioMp3Name = new ArrayList<String>();
	/**
	 * Result of the last checkMemory run; true only when more than the 100 MB threshold was free.
	 */
	private boolean isMemoryAvailable = false;
	/**
	 * Copied from the launching intent's "notificationFlag" extra; 1 opens the audio list tab at
	 * startup.
	 */
	int notifFlag = 0;
	private ProgressBar pbarH;
	private TextView pText;
	private Thread progressThread;
	/**
	 * Path of the chosen video. While it is null the empty placeholder stays visible and Convert
	 * only asks for a video.
	 */
	private String videoPath = null;
	/**
	 * Set in onPause and cleared in onCreate; nothing in this class reads it.
	 */
	public static boolean pauseFlag = false;

	/**
	 * Columns asked for by AudioNameList; only DISPLAY_NAME is read from the result.
	 */
	String[] proj = { MediaStore.Audio.Media._ID,
			MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,
			MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATE_ADDED };

	/**
	 * Progress overlay added to primaryLayout; non-null exactly while the overlay is attached,
	 * which is what the cleanup runnable checks.
	 */
	private View dialogViewProgress;
	/**
	 * Static so setListItems can replace the adapter; it is rebuilt on each list refresh.
	 */
	public static CustomAdapter customAdapter = null;
	public static ListView mediaListView = null;
	/**
	 * Field initialisers run while the activity is built on the main thread, so this handler posts
	 * to the main thread and the progress thread updates views through it.
	 */
	private Handler progressHanler = new Handler();
	/**
	 * Cleared in onPause and onDestroy and set again when a conversion starts, so the interstitial
	 * after a conversion shows only if the screen stayed in the foreground.
	 */
	public boolean adflag2 = true;
	/**
	 * Static reference to the live instance, used by the static handler, setListItems and
	 * updateUI; it is null after onDestroy.
	 */
	public static ActivityMainOptions context = null;

	// Reloads the audio list once a media scan has finished
	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Depends on the static context set in onCreate. After onDestroy sets it to null, a
			// late scan callback reloads nothing; the next onCreate lists the songs again.
			if (context != null) {
				PlayerConstants.SONGS_LIST = UtilFunctions.listOfSongs(context);
				setListItems();
			}
		}
	};

	Button btnMainActivty, btnAudioList, btnInfo, btnUpgrade, btnRefresh,
			btnMP3, btnAAC, btnPlayer, btnConvert, btnBack, btnGallery;
	Timer timer2;
	TextView emptyText, textViewLeft, textViewRight, textViewMid,
			textDuration, textBufferDuration;

	RangeSeekBar<Integer> seekBarMain;
	RangeSeekBarPlay<Integer> seekBarInvisible;

	Dialog dialogFirst, dialog;
	private View DialogViewInapp;
	/**
	 * Current tab: 1 for the video tab, 2 for the audio list tab. The conversion interstitial
	 * shows only while this is 1.
	 */
	public int viewVisible = 1;
	/**
	 * Song count found by init, used by audioListTab to choose between the list and the empty
	 * text.
	 */
	int inappViewFlag = 0, count, c = 0;
	int currentListItemPosition = 0;
	View videoPlayBtn;
	/**
	 * Duration in milliseconds of the prepared video; the bounds of both range bars.
	 */
	public static int MP_DURATION;
	/**
	 * Selected range in milliseconds, updated by the range bar listener and sent to the service as
	 * minVal and maxVal.
	 */
	long startTime, endTime;
	SeekBar seekBar;
	private VideoView videoView;
	/**
	 * Drives the playback marker while the preview plays; see StateObserver.
	 */
	private StateObserver videoStateObserver = new StateObserver();
	public static InterstitialAd interstitial = null;
	/**
	 * Request code for the video picker, checked again in onActivityResult.
	 */
	private static final int RESULT_LOAD_VIDEO = 1;

	/**
	 * Native ad kept for the exit popup; onAdsLoaded sets it, and onBackPressed needs it with a
	 * title and call-to-action before it opens ActivityExitApp.
	 */
	public static NativeAd ad = null;
	public static NativeAdsManager listNativeAdsManager = null;
	public static ActivityMainOptions navigation = null;
	public static String videoUri = null;
	public static int isBucketload = 2;
	/**
	 * True only when the last reachability ping in createHandler succeeded; native ads are
	 * requested only while it is true.
	 */
	public static boolean facebookAdsFlag = false;
	/**
	 * Exit popup view prepared ahead of time by preloadExitAds; while it is null, Back falls back
	 * to the plain exit dialog.
	 */
	public static View adViewExitLayout = null;
	HomeWatcher mHomeWatcher;
	Button btnStop;
	static Button btnPlay, btnNext, btnPrevious, btnPause;
	static LinearLayout linearLayoutPlayingSong;
	static ImageView imageViewAlbumArt;
	static TextView playingSong;

	AdView adView;
	AppSettings setting;

	/**
	 * Startup order matters: static references are reset first, ad preloading and counters come
	 * next, then views and listeners are wired, and any incoming video URI is loaded last because
	 * it needs videoView and emptyViewDisplay.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Failures here are ignored so the screen still opens.
			MyResources.initFirebase(ActivityMainOptions.this);
		} catch (Exception e) {
		}
		setContentView(R.layout.activity_main_options);
		// Clears the static list adapter and view and points the static references at this
		// instance before any callback can use them; getViews assigns mediaListView again later.
		customAdapter = null;
		navigation = this;
		mediaListView = null;
		context = this;
		MyResources.activity = true;
		pauseFlag = false;

		setting = AppSettings.getSettings(ActivityMainOptions.this);
		facebookAdsFlag = false;

		// On the first run the current version name is stored as the previous version, once; the
		// block below stores it as the new version on every launch.
		if (setting.getVersionCodeSetUnset()) {
			PackageManager manager = this.getPackageManager();
			try {
				PackageInfo info = manager.getPackageInfo(this.getPackageName(),
						0);
				String versionName = info.versionName;
				setting.setPrevVersionCode(versionName);
				setting.setVersionCodeSetUnset(false);
			} catch (PackageManager.NameNotFoundException e2) {

			}
		}

		PackageManager manager = this.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String versionName = info.versionName;
			setting.setNewVersionCode(versionName);
		} catch (PackageManager.NameNotFoundException e1) {
		}

		// Native-ad preload runs only for users who have not purchased, are online and have at
		// least one of the two native-ad switches on. initVideo fills the bucket grid first.
		if (!setting.getPurchaseFlag() && isOnline()
				&& (setting.get_ActivityAudioList_activity_native_ads_1() || setting
						.get_navigation_activity_native_ads_1())) {

			imagegrid = (GridView) findViewById(R.id.gridview12);
			initVideo();
			listNativeAdsManager = new NativeAdsManager(
					ActivityMainOptions.this, "YOUR_FB_PLACEMENT_ID", setting.get_FB_Request_Value());
			listNativeAdsManager.setListener(ActivityMainOptions.this);

			// A blocking wait dialog is shown for at most 4000 ms while ads load. Whichever comes
			// first, the timer task or onAdsLoaded, dismisses it. It is skipped while a conversion
			// is running.
			if (setting.get_navigation_activity_native_ads_1()) {
				createHandler();
				if (!MyResources.isVideoConversionProgress) {
					openDialog();
					timer2 = new Timer();
					timer2.schedule(new TimerTask() {
						@Override
						public void run() {
							if (dialogFirst != null) {
								dialogFirst.dismiss();
								timer2.cancel();
							}
						}
					}, 4000);
				}
			}
		}

		// MyResources.activity was set to true above, so the query fires on every onCreate. The
		// home listener sets the flag again so onStart fires it after the user returns.
		if (MyResources.activity) {
			MyResources.setQueryFireTime(ActivityMainOptions.this);
			MyResources.activity = false;
		}

		// Below API 19 with a secondary storage root, the Video_Mp3 folder there is stored as the
		// external path; rename later checks it to pick the target root.
		if (Build.VERSION.SDK_INT < 19) {
			if (System.getenv("SECONDARY_STORAGE") != null) {
				String file_path = System.getenv("SECONDARY_STORAGE") + "/"
						+ "Video_Mp3";
				setting.setExternalPath(file_path);
			}
		}
		setRateInappPlan();

		((MyTracker) getApplication())
				.getTracker(MyTracker.TrackerName.APP_TRACKER);

		adShowflag = true;

		// Each counter grows by one per launch until it passes its cap, then stays put. A counter
		// at 100000 becomes 100001 and stops; one at 1000 becomes 1001 and stops.
		if (setting.get_ActivityMainOptions_interstitial_counter_app() <= 100000)
			setting.set_ActivityMainOptions_interstitial_counter_app(setting.get_ActivityMainOptions_interstitial_counter_app() + 1);
		
		if (setting.get_ActivityMainOptions_init_interstitial_app() <= 1000) 
			setting.set_ActivityMainOptions_init_interstitial_app(setting.get_ActivityMainOptions_init_interstitial_app() + 1);
		
		if (setting.get_ActivityMainOptions_init_banner_app() <= 1000) 
			setting.set_ActivityMainOptions_init_banner_app(setting.get_ActivityMainOptions_init_banner_app() + 1);
		
		if (setting.get_ActivityMainOptions_audio_creation_interstitial_counter_app() <= 100000)
			setting.set_ActivityMainOptions_audio_creation_interstitial_counter_app(setting.get_ActivityMainOptions_audio_creation_interstitial_counter_app() + 1);
		
		if (setting.get_ActivityMainOptions_audio_creation_init_interstitial_app() <= 1000)
			setting.set_ActivityMainOptions_audio_creation_init_interstitial_app(setting.get_ActivityMainOptions_audio_creation_init_interstitial_app() + 1);
		
		try {
			if (!setting.getPurchaseFlag()) {

				// The interstitial is loaded now and again after each close, so the next
				// adsDisplayFlag call can find one ready.
				interstitial = new InterstitialAd(ActivityMainOptions.this);
				interstitial.setAdUnitId(getString(R.string.adMobint));
				interstitial.loadAd(new AdRequest.Builder().build());

				interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
					@Override
					public void onAdLoaded() {
					}

					@Override
					public void onAdFailedToLoad(int errorcode) {
					}

					@Override
					public void onAdOpened() {
					}

					@Override
					public void onAdClosed() {
						interstitial
								.loadAd(new AdRequest.Builder().build());
					}

					@Override
					public void onAdLeftApplication() {
					}
				});
				// The banner shows once the launch counter, incremented above, reaches the
				// threshold from settings. With a threshold of 3 it first appears on the third
				// counted launch, and only when a network is up.
				if ((setting.get_ActivityMainOptions_banner()) &&
						
						(setting.get_ActivityMainOptions_init_banner_app() >= setting.get_ActivityMainOptions_init_banner_parse())) {
					
					adView = (AdView) findViewById(R.id.mainadView);
					if (isOnline()) {
						adView.setVisibility(View.VISIBLE);
						adView.loadAd(new AdRequest.Builder().build());
					} else {
						adView.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {
		}

		textViewLeft = (TextView) findViewById(R.id.left_pointer);
		textViewRight = (TextView) findViewById(R.id.right_pointer);
		textViewMid = (TextView) findViewById(R.id.mid_pointer);

		mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
		listLayout = (LinearLayout) findViewById(R.id.Listlayout);
		primaryLayout = (RelativeLayout) findViewById(R.id.rLayout);

		emptyViewDisplay = (RelativeLayout) findViewById(R.id.showEmptyView);
		// Tapping the placeholder closes the options popup, pauses the preview and opens the video
		// picker, unless a conversion is running.
		emptyViewDisplay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (DialogViewInapp != null) {
					primaryLayout.removeView(DialogViewInapp);
					DialogViewInapp = null;
				}
				// Pausing here also puts the playback marker back at the range start, so a later
				// play begins from the trimmed start.
				if (videoView.isPlaying()) {
					videoView.pause();
					videoPlayBtn.setBackgroundResource(R.drawable.playvideo);
					seekBarInvisible.setSelectedMinValue(seekBarMain
							.getSelectedMinValue());
				}

				if (videoPath == null) {
					emptyViewDisplay.setVisibility(View.VISIBLE);
				} else {
					emptyViewDisplay.setVisibility(View.GONE);
				}

				// The toast text depends on the stored audio count, which init saves, so users
				// with earlier audio are pointed to the list.
				if (MyResources.isVideoConversionProgress) {
					if (setting.getAudioCount() == 0) {
						Toast.makeText(
								ActivityMainOptions.this,
								"Audio is under processing. It may take some time.",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(
								ActivityMainOptions.this,
								"Audio is under processing. It may take some time.\nIn the meantime, You can play your earlier audios from Extracted audio List.",
								Toast.LENGTH_LONG).show();
					}
				} else {
					// The picker puts its choice in NavigationActivity.videoUri, which
					// onActivityResult reads when the result is RESULT_OK.
					Intent intent = new Intent(ActivityMainOptions.this, NavigationActivity.class);
					startActivityForResult(intent, RESULT_LOAD_VIDEO);
				}
			}
		});

		videoView = (VideoView) findViewById(R.id.addcutsvideoview);

		btnMainActivty = (Button) findViewById(R.id.btnmainActivity);
		btnAudioList = (Button) findViewById(R.id.btnAudioList);
		btnRefresh = (Button) findViewById(R.id.BtnRefresh);
		buttonEffectTab(btnMainActivty);
		buttonEffectTab(btnAudioList);
		buttonEffect(btnRefresh);

		btnInfo = (Button) findViewById(R.id.BtnInfo);
		btnUpgrade = (Button) findViewById(R.id.BtnUpgrade);
		buttonEffect(btnInfo);
		buttonEffect(btnUpgrade);

		mainLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (DialogViewInapp != null) {
					primaryLayout.removeView(DialogViewInapp);
					DialogViewInapp = null;
				}
			}
		});

		listLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (DialogViewInapp != null) {
					primaryLayout.removeView(DialogViewInapp);
					DialogViewInapp = null;
				}
			}
		});

		btnRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				audioListTab();
			}
		});

		primaryLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (DialogViewInapp != null) {
					primaryLayout.removeView(DialogViewInapp);
					DialogViewInapp = null;
				}
			}
		});

		btnMainActivty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (DialogViewInapp != null) {
					primaryLayout.removeView(DialogViewInapp);
					DialogViewInapp = null;
				}
				changeTabColor(1);
				viewVisible = 1;
				mainLayout.setVisibility(View.VISIBLE);
				listLayout.setVisibility(View.GONE);
			}
		});

		// A launch from the notification with flag 1 opens the list tab before any button is
		// pressed.
		notifFlag = getIntent().getIntExtra("notificationFlag", 0);
		if (notifFlag == 1) {
			audioListTab();
		}

		btnAudioList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Reloads native ads for the list only when the manager exists and the last ping
				// succeeded.
				if (!setting.getPurchaseFlag()
						&& isOnline()
						&& (setting
								.get_ActivityAudioList_activity_native_ads_1() || setting
								.get_navigation_activity_native_ads_1())
						&& listNativeAdsManager != null) {
					if (facebookAdsFlag) {
						listNativeAdsManager.loadAds();
					}
				}

				// MyResources.adsDisplayFlag decides from the switch, the counters and the
				// only-once flag whether to show an interstitial; 102 is the code passed for this
				// button, and no interstitial is considered during a conversion.
				if (!setting.getPurchaseFlag()
						&& isOnline()
						&& !MyResources.isVideoConversionProgress
						&& adShowflag) {
					MyResources
							.adsDisplayFlag(
									setting.get_ActivityMainOptions_interstitial(),
									setting.get_ActivityMainOptions_interstitial_counter_app(),
									setting.get_ActivityMainOptions_interstitial_counter_parse(),
									setting.get_ActivityMainOptions_init_interstitial_app(),
									setting.get_ActivityMainOptions_init_interstitial_parse(),
									setting.get_ActivityMainOptions_interstitial_app_only_once(),
									ActivityMainOptions.this, 102);
				}
				if (DialogViewInapp != null) {
					primaryLayout.removeView(DialogViewInapp);
					DialogViewInapp = null;
				}
				viewVisible = 2;
				if (videoView.isPlaying()) {
					videoView.pause();
					videoPlayBtn.setBackgroundResource(R.drawable.playvideo);
					seekBarInvisible.setSelectedMinValue(seekBarMain
							.getSelectedMinValue());
				}
				audioListTab();
			}
		});

		btnUpgrade.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(ActivityMainOptions.this,
						InAppActivity.class));
			}
		});

		btnGallery = (Button) findViewById(R.id.btnGallery);
		btnConvert = (Button) findViewById(R.id.btnConvert);
		buttonEffect(btnGallery);
		buttonEffect(btnConvert);

		// A conversion may still be running from an earlier instance; the overlay is attached
		// again so its progress stays visible.
		if (MyResources.isVideoConversionProgress) {
			progressBar();
		}

		btnGallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// A manager that has not finished loading is dropped and replaced with a fresh one
				// that reports to this activity.
				if (!setting.getPurchaseFlag()
						&& (setting
								.get_ActivityAudioList_activity_native_ads_1() || setting
								.get_navigation_activity_native_ads_1())
						&& listNativeAdsManager != null
						&& !listNativeAdsManager.isLoaded()) {
					listNativeAdsManager.setListener(null);
					listNativeAdsManager = null;
					System.gc();
					listNativeAdsManager = new NativeAdsManager(
							ActivityMainOptions.this,
							"YOUR_FB_PLACEMENT_ID", setting.get_FB_Request_Value());
					listNativeAdsManager
							.setListener(ActivityMainOptions.this);

				}
				if (DialogViewInapp != null) {
					primaryLayout.removeView(DialogViewInapp);
					DialogViewInapp = null;
				}
				if (videoView.isPlaying()) {
					videoView.pause();
					videoPlayBtn.setBackgroundResource(R.drawable.playvideo);
					seekBarInvisible.setSelectedMinValue(seekBarMain
							.getSelectedMinValue());
				}

				if (videoPath == null) {
					emptyViewDisplay.setVisibility(View.VISIBLE);
				} else {
					emptyViewDisplay.setVisibility(View.GONE);
				}

				if (MyResources.isVideoConversionProgress) {
					if (setting.getAudioCount() == 0) {
						Toast.makeText(
								ActivityMainOptions.this,
								"Audio is under processing. It may take some time.",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(
								ActivityMainOptions.this,
								"Audio is under processing. It may take some time.\nIn the meantime, You can play your earlier audios from Extracted audio List.",
								Toast.LENGTH_LONG).show();
					}
				} else {
					Intent intent = new Intent(ActivityMainOptions.this,
							NavigationActivity.class);
					startActivityForResult(intent, RESULT_LOAD_VIDEO);

				}
			}

		});

		btnConvert.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (DialogViewInapp != null) {
					primaryLayout.removeView(DialogViewInapp);
					DialogViewInapp = null;
				}
				if (videoView.isPlaying()) {
					videoView.pause();
					videoPlayBtn.setBackgroundResource(R.drawable.playvideo);
					seekBarInvisible.setSelectedMinValue(seekBarMain
							.getSelectedMinValue());
				}

				if (MyResources.isVideoConversionProgress) {
					if (setting.getAudioCount() == 0) {
						Toast.makeText(
								ActivityMainOptions.this,
								"Audio is under processing. It may take some time.",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(
								ActivityMainOptions.this,
								"Audio is under processing. It may take some time.\nIn the meantime, You can play your earlier audios from Extracted Audio List.",
								Toast.LENGTH_LONG).show();
					}
				} else {
					// Checks run in order: a video is chosen, FFmpeg finds an audio track, and the
					// range is long enough. Only then is the service started. The overlay appears
					// only if generateVideoService set the progress flag.
					if (videoPath != null) {
						if (checkVideoContainsAudio(videoPath)) {
							// Both ends are in milliseconds, as the range bar sets them.
							if (endTime - startTime > 2) {
								generateVideoService(videoPath);
								if (MyResources.isVideoConversionProgress) {
									adflag2 = true;
									progressBar();
								}
							} else {
								Toast.makeText(ActivityMainOptions.this,
										"Pl. Select a longer segment!",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							noAudio_dialog();
						}
					} else {
						Toast.makeText(ActivityMainOptions.this,
								"Pl. Select a Video.", Toast.LENGTH_LONG)
								.show();
					}
				}
			}
		});

		// When the activity is opened with a data URI, that video is loaded at once.
		Uri uri = getIntent().getData();
		if (uri != null) {
			openAppByIntent(uri);
		}

		try {
			// The name cache is filled at startup so matchNameMp3 can detect name clashes for the
			// first conversion.
			AudioNameList();
		} catch (Exception e) {
		}
		checkMemory();

		// Any earlier watcher is stopped before a new one starts, so at most one home listener is
		// registered per instance.
		if (!setting.getPurchaseFlag()) {
			try {
				if (mHomeWatcher != null) {
					mHomeWatcher.stopWatch();

					mHomeWatcher = null;
				}
			} catch (Exception e) {
			}
			mHomeWatcher = new HomeWatcher(this);
			mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {

				@Override
				public void onHomePressed() {
					MyResources.activity = true;
				}

				@Override
				public void onHomeLongPressed() {
				}
			});
			mHomeWatcher.startWatch();
		}
	}

	/**
	 * Switches to the list tab and rebuilds it through init, then shows the empty text when no
	 * song was found.
	 */
	public void audioListTab() {
		changeTabColor(2);
		viewVisible = 2;
		System.gc();
		mainLayout.setVisibility(View.GONE);
		listLayout.setVisibility(View.VISIBLE);
		emptyText = (TextView) findViewById(R.id.textAudioList);
		init();
		if (count < 1) {
			emptyText.setVisibility(View.VISIBLE);
		} else {
			emptyText.setVisibility(View.GONE);
		}
	}

	/**
	 * Besides recolouring the tab strips, it shows the refresh button only on the list tab.
	 * updateProgressBar uses that visibility to tell whether the list is on screen.
	 */
	public void changeTabColor(int no) {
		if (no == 1) {
			viewVisible = 1;
			if (videoPath == null) {
				emptyViewDisplay.setVisibility(View.VISIBLE);
			} else {
				emptyViewDisplay.setVisibility(View.GONE);
			}
			btnRefresh.setVisibility(View.GONE);
			findViewById(R.id.viewtab1).setBackgroundColor(
					Color.parseColor("#5576b4"));
			findViewById(R.id.viewtab2).setBackgroundColor(
					Color.parseColor("#DADDDC"));
		} else {
			viewVisible = 2;
			btnRefresh.setVisibility(View.VISIBLE);
			findViewById(R.id.viewtab2).setBackgroundColor(
					Color.parseColor("#5576b4"));
			findViewById(R.id.viewtab1).setBackgroundColor(
					Color.parseColor("#DADDDC"));
		}
	}

	/**
	 * Handles two request codes: the video picker result sets up the preview, and code 3231 from
	 * the exit screen closes this activity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RESULT_LOAD_VIDEO && resultCode == RESULT_OK) {
			// Only a RESULT_OK from the picker gets here. Setting the URI starts preparation, and
			// onPrepared then builds the range bars.
			videoPath = NavigationActivity.videoUri;
			MyResources.videoName = videoPath;
			videoView.setVideoURI(Uri.parse(videoPath));
			if (videoPath == null) {
				emptyViewDisplay.setVisibility(View.VISIBLE);
			} else {
				emptyViewDisplay.setVisibility(View.GONE);
			}

			videoView.setOnPreparedListener(ActivityMainOptions.this);

			videoPlayBtn = findViewById(R.id.videoplaybtn);
			buttonEffect(videoPlayBtn);
			videoPlayBtn.setBackgroundResource(R.drawable.playvideo);
			videoPlayBtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					if (videoPath == null) {
						Toast.makeText(ActivityMainOptions.this,
								"Pl. Select a Video.", Toast.LENGTH_LONG)
								.show();
					} else {
						try {
							performVideoViewClick();
						} catch (Exception e) {
							videoPath = null;
						}

					}
				}
			});
		}
		// ActivityExitApp returns RESULT_OK when the user confirms exit.
		if (requestCode == 3231 && resultCode == RESULT_OK) {
			finish();
		}
	}

	/**
	 * The output name comes from the videoPath field, while viewSource is what the service
	 * receives; the Convert button passes videoPath as both.
	 */
	private void generateVideoService(String viewSource) {

		File fileuri = new File(videoPath);
		String ext = getFileExtension(fileuri);
		// Strips the extension plus its dot. For example, "movie.mp4" gives ext "mp4", l = 4 and
		// nm2 "movie"; "movie" has no extension and keeps its whole name.
		int l = ext.isEmpty() ? 0 : ext.length() + 1;
		String nm = fileuri.getName();
		String nm2 = nm.substring(0, nm.length() - l);
		String vidName = matchNameMp3(nm2);

		// These flags are set before the service starts, so the progress thread started just after
		// this sees a running conversion from its first loop.
		MyResources.isVideoConversionProgress = true;
		MyResources.isMp3Creator = true;
		Intent intent = new Intent(ActivityMainOptions.this,
				AudioGeneratorMp3.class);
		intent.putExtra("videoUri", viewSource);
		intent.putExtra("minVal", startTime);
		// An end before the start is read as a length: start 5000 with end 3000 sends maxVal 8000.
		if (endTime < startTime) {
			endTime = startTime + endTime;
		}
		intent.putExtra("maxVal", endTime);
		intent.putExtra("fileName", vidName);
		startService(intent);

		Toast.makeText(ActivityMainOptions.this,
				"Conversion is under processing. It may take some time.",
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Looks up the DATA column for a content URI. Any failure, such as a null cursor or a missing
	 * column, returns null, and openAppByIntent then falls back to the URI's own path.
	 */
	public static String getRealPathFromURI(Context context, Uri contentUri) {
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(contentUri, proj, null,
					null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} catch (Exception e) {
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * The menu is built only for the audio list, and its item ids 0 to 5 match the cases in
	 * onContextItemSelected.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		if (v.getId() == R.id.PhoneAudioList) {
			menu.setHeaderIcon(R.drawable.ic_launcher);
			menu.setHeaderTitle("Choose Options");
			menu.add(0, 0, 0, "Set as Ringtone");
			menu.add(0, 1, 1, "Set as Alarm Tone");
			menu.add(0, 2, 2, "Set as Notification Tone");
			menu.add(0, 3, 3, "Share");
			menu.add(0, 4, 4, "Rename");
			menu.add(0, 5, 5, "Delete");
		}
	}

	/**
	 * info.position indexes PlayerConstants.SONGS_LIST, so the list must not change between the
	 * long press and the selection. Cases 0 to 2 map straight to the ringtone, alarm and
	 * notification modes of setRingtone.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {
		case 0:
			currentListItemPosition = mediaListView.getFirstVisiblePosition();
			setRingtone(info, 0);

			break;
		case 1:
			currentListItemPosition = mediaListView.getFirstVisiblePosition();
			setRingtone(info, 1);
			break;
		case 2:
			currentListItemPosition = mediaListView.getFirstVisiblePosition();
			setRingtone(info, 2);
			break;
		case 3:
			currentListItemPosition = mediaListView.getFirstVisiblePosition();
			shareAudio(info);
			AudioNameList();
			break;
		case 4:
			currentListItemPosition = mediaListView.getFirstVisiblePosition();
			createAlertForRename(info);
			AudioNameList();
			break;
		case 5:
			currentListItemPosition = mediaListView.getFirstVisiblePosition();
			alertForDelete(info);
			AudioNameList();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * The share runs from a posted runnable, after the menu callback returns. Nothing happens when
	 * the file has no MediaStore row.
	 */
	public void shareAudio(final AdapterView.AdapterContextMenuInfo info) {
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				String shareFileName = PlayerConstants.SONGS_LIST
						.get(info.position).getPath();
				String newPath = getAudioContentUriFromFilePath(
						ActivityMainOptions.this, shareFileName);
				if (newPath == null) {
					return;
				}

				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
						"Video To MP3");
				intent.setType("audio/mp3");
				intent.putExtra(android.content.Intent.EXTRA_STREAM,
						Uri.parse(newPath));
				try {
					startActivity(Intent.createChooser(intent, "Upload audio via:"));
				} catch (ActivityNotFoundException e) {
				}
			}
		});
	}

	/**
	 * Finds the MediaStore row for a file path and returns the external audio content URI followed
	 * by "/" and its row id; row 42 gives that URI ending in "/42".
	 */
	public static String getAudioContentUriFromFilePath(Context ctx,
			String filePath) {
		ContentResolver contentResolver = ctx.getContentResolver();
		String audioUriStr = null;
		Uri audioUri = MediaStore.Audio.Media
				.getContentUri("external");
		String[] projection = { MediaStore.Audio.Media._ID };
		Cursor cursor = contentResolver.query(audioUri, projection,
				MediaStore.Audio.Media.DATA + " LIKE ?",
				new String[] { filePath }, null);
		// The path is used as a LIKE pattern, so '%' or '_' in a file name act as wildcards. With no
		// matching row the id stays -1 and null is returned.
		long audioId = -1;
		if (cursor.moveToFirst()) {
			int columnIndex = cursor.getColumnIndex(projection[0]);
			audioId = cursor.getLong(columnIndex);
		}
		cursor.close();
		if (audioId != -1) {
			audioUriStr = audioUri.toString() + "/" + audioId;
		}
		return audioUriStr;
	}

	/**
	 * Renames by copying into the Video_Mp3 folder under the new name and deleting the old file
	 * once the copy succeeds. Both paths are then scanned so MediaStore drops the old entry and
	 * adds the new one.
	 */
	public void createAlertForRename(final AdapterView.AdapterContextMenuInfo info) {
		
		 AlertDialog.Builder alertDialog = new 
		 AlertDialog.Builder(ActivityMainOptions.this);
		 final EditText input = new EditText(this);
		 input.setHint("Enter Text");
		// Setting Dialog Title
		alertDialog.setTitle("Rename");
		// Setting Dialog Message
		alertDialog.setMessage("Enter a new audio name");
		alertDialog.setView(input);
		// On pressing OK button
		alertDialog.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						// Empty input does nothing; the dialog just closes.
						if (!input.getText().toString().equals("")
								&& input.getText() != null) {

							String fileName = PlayerConstants.SONGS_LIST
									.get(info.position).getPath();
							int temp = 1;
							String file_path = Environment.getExternalStorageDirectory().getPath();
							String newFileName = Environment.getExternalStorageDirectory().getPath() + "/Video_Mp3" + "/"+ input.getText()+ ".mp3";
							// Below API 19 with a secondary storage root, a file whose path
							// contains the stored external path stays on that root; otherwise the
							// primary storage root is used.
							if (Build.VERSION.SDK_INT < 19) {
								if (System.getenv("SECONDARY_STORAGE") != null) {
									if (fileName.contains(setting.getExternalPath())) {
										file_path = System.getenv("SECONDARY_STORAGE");
									}
									newFileName = file_path + "/" + "Video_Mp3" + "/"	+ input.getText() + ".mp3";
								}
							}

							// Restart the scan whenever a name is taken
							for (int i = 0; i < PlayerConstants.SONGS_LIST.size(); i++) {
								if (PlayerConstants.SONGS_LIST.get(i).getPath().equals(newFileName)) {
									newFileName = file_path + "/" + "Video_Mp3" + "/" + input.getText() + "("+temp+")" + ".mp3";
									temp++;
									i = -1;
								}
							}

							// A name clash adds a counter: with "a.mp3" and "a(1).mp3" in the
							// list, the loop above ends on "a(2).mp3".
							final File previousFile = new File(fileName);
							final File newFile = new File(newFileName);

							// The old file and its row are removed only when the copy reports
							// success, so a failed copy leaves the original in place.
							if (copyFile(previousFile, newFile)) {
								deleteFileFromSDCard(fileName);
							}

							// Each scanned path calls back once, so the list reloads through the
							// static handler after each of the two scans.
							new Thread(new Runnable() {

								public void run() {
									MediaScannerConnection .scanFile(getApplicationContext(),
											new String[] { newFile.getAbsolutePath(),previousFile.getAbsolutePath() },
													null,new MediaScannerConnection.OnScanCompletedListener() {
												public void onScanCompleted(
														String path, Uri uri) {
													handler.sendEmptyMessage(0);
												}
											});
								}
							}).start();
						}
					}
				});
		// on pressing cancel button
		alertDialog.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		alertDialog.create().show();
	}

	/**
	 * After confirmation the MediaStore row and the file are removed, then the path is scanned so
	 * the list reloads through the static handler.
	 */
	public void alertForDelete(final AdapterView.AdapterContextMenuInfo info) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityMainOptions.this);
		// Setting Dialog Title
		alertDialog.setTitle("Delete");
		// Setting Dialog Message
		alertDialog.setMessage("Do you really want to delete this audio");
		// On pressing OK button
		alertDialog.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						final String fileToDelete = PlayerConstants.SONGS_LIST.get(info.position).getPath();
						deleteFileFromSDCard(fileToDelete);
						new Thread(new Runnable() {
							public void run() {
								MediaScannerConnection .scanFile(getApplicationContext(),
										new String[] { fileToDelete }, null,
										new MediaScannerConnection.OnScanCompletedListener() {
											public void onScanCompleted(final String path,
															final Uri uri) {
												handler.sendEmptyMessage(0);
											}
										});
							}
						}).start();
					}
				});
		// on pressing cancel button
		alertDialog.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		alertDialog.create().show();
	}

	/**
	 * The MediaStore row is removed by its _data path first, and then the file on disk if it still
	 * exists.
	 */
	private void deleteFileFromSDCard(String filePath) {
		ContentResolver contentResolver = getContentResolver();
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		contentResolver.delete(uri, "_data=?", new String[] { filePath });
		File f = new File(filePath);
		if ((f != null) && (f.exists()))
			f.delete();
	}

	/**
	 * Copies the whole file through channels. A missing source returns false without creating the
	 * destination, and any failure returns false, so the caller keeps the original.
	 */
	private boolean copyFile(File sourceFile, File destFile) {
		FileChannel source = null;
		FileChannel destination = null;
		try {
			if (!sourceFile.exists()) {
				return false;
			}
			source = new FileInputStream(sourceFile).getChannel();
			destination = new FileOutputStream(destFile).getChannel();
			// transferFrom copies source.size() bytes starting at offset 0 of the destination.
			if ((destination != null && source != null)) {
				destination.transferFrom(source, 0, source.size());
			}
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (source != null) {
					source.close();
					if (destination != null) {
						destination.close();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies the song into media/ringtone, media/alarm or media/notification under external
	 * storage with the fixed name ttttt.mp3, so each new choice overwrites the last copy in that
	 * folder. It then inserts a MediaStore row and makes that row the default tone. Any mode other
	 * than 1 or 2 acts like 0.
	 */
	public void setRingtone(final AdapterView.AdapterContextMenuInfo info, int pos) {
		String pathdata = PlayerConstants.SONGS_LIST.get(info.position).getPath();
		String ringtoneuri = "";
		if (pos == 0) {
			ringtoneuri = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/media/ringtone";
		} else if (pos == 1) {
			ringtoneuri = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/media/alarm";
		} else if (pos == 2) {
			ringtoneuri = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/media/notification";
		} else {
			ringtoneuri = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/media/ringtone";
		}

		// mkdirs creates the target folder if it is missing, so the copy below has somewhere to
		// write.
		File file1 = new File(ringtoneuri);
		file1.mkdirs();
		File prevFile = new File(pathdata);
		File newSoundFile = new File(ringtoneuri + "/ttttt.mp3");
		copyFile(prevFile, newSoundFile);

		ContentResolver mCr = getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA,
				newSoundFile.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, "my ringtone");
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
		values.put(MediaStore.MediaColumns.SIZE, newSoundFile.length());
		// Mode 0 marks the copy as ringtone, notification and alarm together; modes 1 and 2 each
		// mark only their own type. The copy is never marked as music.
		if (pos == 0) {
			values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
			values.put(MediaStore.Audio.Media.IS_ALARM, true);
			values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		} else if (pos == 1) {
			values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION,false);
			values.put(MediaStore.Audio.Media.IS_ALARM, true);
			values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		} else if (pos == 2) {
			values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION,true);
			values.put(MediaStore.Audio.Media.IS_ALARM, false);
			values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		} else {
			values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
			values.put(MediaStore.Audio.Media.IS_ALARM, true);
			values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		}
		Uri uri = MediaStore.Audio.Media
				.getContentUriForPath(newSoundFile.getAbsolutePath());
		Uri newUri = mCr.insert(uri, values);

		// Any failure while setting the default, including a missing permission, is swallowed, so
		// no toast appears in that case.
		try {
			RingtoneManager.getValidRingtoneUri(this);
			if (pos == 0) {
				RingtoneManager.setActualDefaultRingtoneUri(
						getApplicationContext(), RingtoneManager.TYPE_RINGTONE,
						newUri);
			} else if (pos == 1) {
				RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(),
						RingtoneManager.TYPE_ALARM, newUri);
			} else if (pos == 2) {
				RingtoneManager.setActualDefaultRingtoneUri(
						getApplicationContext(),
						RingtoneManager.TYPE_NOTIFICATION, newUri);
			} else {
				RingtoneManager.setActualDefaultRingtoneUri(
						getApplicationContext(), RingtoneManager.TYPE_RINGTONE,
						newUri);
			}
			if (pos == 0) {
				Toast.makeText(context, "New Rigntone set!",
						Toast.LENGTH_SHORT).show();
			} else if (pos == 1) {
				Toast.makeText(context, "New Alarm tone set!",
						Toast.LENGTH_SHORT).show();
			} else if (pos == 2) {
				Toast.makeText(context, "New Notification tone set!",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "New Rigntone set!",
						Toast.LENGTH_SHORT).show();
			}

		} catch (Throwable t) {

		}

	}

	/**
	 * The in-app screen takes priority over the rating dialog. Each one resets its own counter
	 * when shown, and the rating dialog also needs at least two converted audios and no earlier
	 * rating or "never" answer.
	 */
	public void setRateInappPlan() {

		if (setting.get_Inapp_Parse()
				&& setting.getAppUseInapp() >= setting
						.get_Inapp_Parse_Counter() && !setting.getPurchaseFlag()
				) {
			startActivity(new Intent(ActivityMainOptions.this, InAppActivity.class));
			setting.setAppUseInapp(0);
		} else if (setting.get_Rating_Parse()
				&& setting.getCounter() >= setting
						.get_Rating_Parse_Counter() && !setting.getNeverFlag() &&
				!setting.getRatingFlag() && setting.getAudioCount() >= 2) {
			openRateDialog();
			setting.setCounter(0);
		}

	}

	/**
	 * Non-cancelable, so one of the three buttons must close it. "Rate us" sets the rating flag
	 * and "No thanks" sets the never flag, and either stops setRateInappPlan from showing the
	 * dialog again.
	 */
	public void openRateDialog() {
		final Dialog dialog = new Dialog(ActivityMainOptions.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.rate);
		dialog.setCancelable(false);
		dialog.show();

		Button btnSupport = (Button) dialog.findViewById(R.id.remind_me_later);
		btnSupport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button btnlike = (Button) dialog.findViewById(R.id.rate_us);
		btnlike.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setting.setRatingFlag(true);
				try {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("market://details?id=com.calledex.converttomp3")));
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id=com.calledex.converttomp3")));
				}
				dialog.dismiss();
			}
		});

		Button btnnothanks = (Button) dialog.findViewById(R.id.no_thanks);
		btnnothanks.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setting.setNeverFlag(true);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Gives the same three choices as openRateDialog, in a standard alert dialog.
	 */
	public void rateAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				ActivityMainOptions.this);
		builder.setTitle("Rating!");
		builder.setIcon(R.drawable.ic_launcher);
		builder.setCancelable(false);
		builder.setMessage("If you enjoy using Video To MP3, would you mind taking a moment to rate it?\n\nThanks for your support.!!!");

		builder.setPositiveButton("Rate Now",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						setting.setRatingFlag(true);
						try {
							startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("market://details?id=com.calledex.converttomp3")));
						} catch (ActivityNotFoundException e) {
							startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("http://play.google.com/store/apps/details?id=com.calledex.converttomp3")));
						}

					}
				});

		builder.setNeutralButton("Never",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						setting.setNeverFlag(true);
					}
				});
		builder.setNegativeButton("Later",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * True only when an active network reports itself connected; this says nothing about whether a
	 * host can be reached, which isAvailable checks.
	 */
	private boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(
				CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnected();
	}

	@Override
	protected void onPause() {
		if (adView != null) {
			adView.pause();
		}
		// Stops the conversion interstitial from showing while the screen is in the background.
		adflag2 = false;
		pauseFlag = true;
		super.onPause();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		if (adView != null)
			adView.destroy();
		adflag2 = false;
		audioMp3Name.clear();
		// The static handler ignores late scan results once this is null.
		context = null;

		if (!setting.getPurchaseFlag()) {
			try {
				if (mHomeWatcher != null) {
					mHomeWatcher.stopWatch();

					mHomeWatcher = null;
				}
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}

	/**
	 * When the user returns after pressing Home, the flag set by the home listener makes the query
	 * fire once more.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (MyResources.activity) {
			MyResources.setQueryFireTime(ActivityMainOptions.this);
			MyResources.activity = false;
		}
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		super.onStop();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	// Shows the conversion progress overlay over the main layout
	public void progressBar() {

		// An existing overlay is removed first, so calling this again does not stack a second
		// overlay.
		if (dialogViewProgress != null) {
			primaryLayout.removeView(dialogViewProgress);
			dialogViewProgress = null;
			pbarH = null;
			pText = null;
		}

		// The range bars are locked during conversion and unlocked by the cleanup runnable in
		// updateProgressBar.
		try {
			if (seekBarInvisible != null && seekBarMain != null) {
				seekBarInvisible.setEnabled(false);
				seekBarMain.setEnabled(false);
			}
		} catch (Exception e) {
		}
		primaryLayout = (RelativeLayout) findViewById(R.id.rLayout);
		dialogViewProgress = getLayoutInflater().inflate(
				R.layout.dialog_progressview, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		// 30 dp side margins; on a density of 2.0 that is 60 px on each side.
		lp.rightMargin = convertToDp(30);
		lp.leftMargin = convertToDp(30);
		primaryLayout.addView(dialogViewProgress, lp);

		pbarH = (ProgressBar) dialogViewProgress.findViewById(R.id.progressBar2);
		pText = (TextView) dialogViewProgress.findViewById(R.id.txt_msg);
		txtFilename = (TextView) dialogViewProgress.findViewById(R.id.txt_FileName);
		txtFilename.setText(MyResources.videoName);
		updateProgressBar();

		// Cancel only sets a shared flag; the overlay stays until the conversion flag is cleared.
		Button btn = (Button) dialogViewProgress.findViewById(R.id.btn_cancel);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MyResources.isCancelProgress = true;

			}
		});
	}

	/**
	 * A background thread polls every 200 ms while MyResources.isVideoConversionProgress is true
	 * and posts view updates to the main thread. When the flag drops, it posts one cleanup that
	 * removes the overlay, unlocks the range bars, may show an interstitial and refreshes the
	 * list.
	 */
	private void updateProgressBar() {
		final StringBuffer s = new StringBuffer();
		progressThread = new Thread() {
			int inc = 0;

			@Override
			public void run() {
				while (MyResources.isVideoConversionProgress) {
					try {
						// Progress rises as processingFrame falls: with 400 recorded frames and
						// processingFrame 300, inc is 100 - 75 = 25. A zero frame total throws and
						// is caught below, which leaves inc unchanged.
						if (MyResources.isMp3Creator) {
							inc = (int) (100 - (AudioGeneratorMp3.processingFrame * 100)
									/ AudioGeneratorMp3.numberofRecordedFrames);
						}
						if (s.length() > 0)
							s.delete(0, s.length());

						// Updates are posted only when the new value is above the bar's value, so
						// the bar never moves backwards.
						if (pbarH.getProgress() < inc) {
							s.append("Processing... ").append(inc).append("%");
							progressHanler.post(new Runnable() {

								@Override
								public void run() {
									try {
										// Values below 99 are shown as they are; values above 100
										// pin the bar at 99 with a wait message; 99 and 100 change
										// nothing.
										if (inc < 99) {
											pbarH.setProgress(inc);
											pText.setText(s);
										} else if (inc > 100) {
											pbarH.setProgress(99);
											pText.setText("Please wait...");
										}
									} catch (Exception e) {
									}

								}
							});

						}
					} catch (Exception e) {
					}

					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
					}
				}
				// Runs once after the loop ends; the null check makes it a no-op when progressBar
				// already removed the overlay.
				progressHanler.post(new Runnable() {

					@Override
					public void run() {
						if (dialogViewProgress != null) {
							primaryLayout.removeView(dialogViewProgress);
							dialogViewProgress = null;
							pbarH = null;
							pText = null;
							try {
								if (seekBarInvisible != null && seekBarMain != null) {
									seekBarInvisible.setEnabled(true);
									seekBarMain.setEnabled(true);
								}
							} catch (Exception e) {
							}
							// The conversion interstitial is offered only on the video tab and
							// only if the activity was not paused since the conversion started;
							// 106 is the code passed for this case.
							if (!setting.getPurchaseFlag() && viewVisible == 1 && adflag2) {
								MyResources.adsDisplayFlag(
										setting.get_ActivityMainOptions_audio_creation_interstitial(),
										setting.get_ActivityMainOptions_audio_creation_interstitial_counter_app(),
										setting.get_ActivityMainOptions_audio_creation_interstitial_counter_parse(),
										setting.get_ActivityMainOptions_audio_creation_init_interstitial_app(),
										setting.get_ActivityMainOptions_audio_creation_init_interstitial_parse(),
										setting.get_ActivityMainOptions_audio_creation_interstitial_app_only_once(),
										ActivityMainOptions.this, 106);
							}
							// The refresh button is visible only on the list tab, so the list
							// reloads only when it is on screen.
							if (btnRefresh.getVisibility() == View.VISIBLE) {
								audioListTab();
							}
						}
					}
				});
			}
		};
		progressThread.start();
	}

	/**
	 * Converts dp to px, rounding to nearest: 30 dp at density 2.0 gives (int) 60.5 = 60. It reads
	 * the static navigation instance, so onCreate must have run.
	 */
	public static int convertToDp(int input) {
		final float scale = navigation.getResources().getDisplayMetrics().density;
		return (int) (input * scale + 0.5f);
	}

	/**
	 * Play starts from the range start each time. The audio player is paused first so both do not
	 * sound together, and the observer then moves the marker and stops at the range end.
	 */
	private void performVideoViewClick() {
		if (videoView.isPlaying()) {
			videoView.pause();
			videoView.seekTo(seekBarMain.getSelectedMinValue());
			videoPlayBtn.setBackgroundResource(R.drawable.playvideo);
		} else {
			// Controls.pauseControl is called only when the player is not already paused.
			if (!PlayerConstants.SONG_PAUSED) {
				Controls.pauseControl(getApplicationContext()); // pause audio player
			}
			videoView.seekTo(seekBarMain.getSelectedMinValue());
			videoView.start();
			seekBarInvisible.setSelectedMinValue(videoView.getCurrentPosition());
			videoStateObserver.startVideoProgressObserving();
			videoPlayBtn.setBackgroundResource(R.drawable.pausevideo);
		}
	}

	/**
	 * A newly prepared video resets the selection to the whole clip and rebuilds the range bars.
	 * Labels use 500 ms as the start: a 65000 ms clip shows 00:00 on the left, 01:05 on the right
	 * and 01:04 in the middle.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		MP_DURATION = mp.getDuration();
		startTime = 0;
		endTime = MP_DURATION;
		seekLayout(0, MP_DURATION);
		// The preview rests 500 ms in, away from the very first frame.
		videoView.seekTo(500);
		textViewLeft.setText(getTimeForTrackFormat(500, true));
		textViewRight.setText(getTimeForTrackFormat(MP_DURATION, true));
		textViewMid
				.setText(getTimeForTrackFormat(MP_DURATION - 500, true));

		seekBarMain.setSelectedMinValue(0);
		seekBarInvisible.setSelectedMinValue(0);

		// Starting and at once pausing leaves the sought frame shown instead of a blank view.
		videoView.start();
		videoView.pause();
	}

	/**
	 * Builds the 155 x 172 dp options popup at the top right with a 300 ms slide-in. The layout,
	 * tab and placeholder click handlers and Back remove it through the shared DialogViewInapp
	 * field.
	 */
	public void moreAppOptions(View v) {
		if (DialogViewInapp != null) {
			primaryLayout.removeView(DialogViewInapp);
			DialogViewInapp = null;
		}
		primaryLayout = (RelativeLayout) findViewById(R.id.rLayout);
		DialogViewInapp = getLayoutInflater().inflate(R.layout.dialog_view_inapp_options, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lp.topMargin = convertToDp(10);
		lp.rightMargin = convertToDp(5);
		lp.width = convertToDp(155);
		lp.height = convertToDp(172);

		primaryLayout.addView(DialogViewInapp, lp);

		Animation animation = AnimationUtils.makeInAnimation(
				ActivityMainOptions.this, false);
		animation.setDuration(300);
		DialogViewInapp.startAnimation(animation);

		Button btnmore = (Button) DialogViewInapp
				.findViewById(R.id.btnsettings);
		Button btnshare = (Button) DialogViewInapp.findViewById(R.id.btnshare);
		Button btnbuyinapp = (Button) DialogViewInapp.findViewById(R.id.btninapp);
		Button btnsupport = (Button) DialogViewInapp.findViewById(R.id.btnsupport);

		buttonEffect(btnmore);
		buttonEffect(btnshare);
		buttonEffect(btnbuyinapp);
		buttonEffect(btnsupport);

		btnsupport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SENDTO);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT,
						"Feedback for Video To MP3 - Android");
				intent.setData(Uri.parse("mailto:support@app.example"));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

			}
		});

		btnshare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(Intent.EXTRA_TEXT,
						"Get Audio to your videos! Get it today."
								+ "\n\nhttps://play.google.com/store/apps/details?id=com.calledex.converttomp3");
				startActivity(Intent.createChooser(share,
						"Share Video To MP3 with your friends."));
			}
		});

		btnmore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				primaryLayout.removeView(DialogViewInapp);
				DialogViewInapp = null;
				try {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("market://search?q=pub:Example+Studio")));
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/search?q=pub:Example+Studio")));
				}
			}
		});

		btnbuyinapp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				primaryLayout.removeView(DialogViewInapp);
				DialogViewInapp = null;
				startActivity(new Intent(ActivityMainOptions.this, InAppActivity.class));
			}
		});
	}

	/**
	 * Both bars are created anew with bounds 0 to MP_DURATION, so onPrepared must set the duration
	 * first. The disabled "invisible" bar, added first, shows the playback marker under the main
	 * bar the user drags.
	 */
	public void seekLayout(int min, int max) {
		if (layout != null) {
			layout.removeAllViews();
			layout = null;
			seekBarMain = null;
			seekBarInvisible = null;
		}
		layout = (ViewGroup) findViewById(R.id.seekLayout);
		seekBarMain = new RangeSeekBar<Integer>(0, MP_DURATION, this);
		seekBarInvisible = new RangeSeekBarPlay<Integer>(0, MP_DURATION,
				this);
		// Any change pauses the preview, updates the three time labels and copies the new range
		// into startTime, endTime and the marker bar.
		seekBarMain.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {

			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar,
					Integer minValue, Integer maxValue) {
				if (videoView.isPlaying()) {
					videoView.pause();
					videoPlayBtn.setBackgroundResource(R.drawable.playvideo);
				}
				textViewLeft
						.setText(getTimeForTrackFormat(minValue, true));
				textViewRight
						.setText(getTimeForTrackFormat(maxValue, true));
				textViewMid.setText(getTimeForTrackFormat((maxValue - minValue), true));
				// The seekTo(minValue) after this branch runs last in either case, so the preview
				// ends at the range start.
				if (endTime == maxValue) {
					videoView.seekTo(minValue);
				} else if (startTime == minValue) {
					videoView.seekTo(maxValue);
				}
				startTime = minValue;
				endTime = maxValue;
				videoView.seekTo(minValue);
				seekBarInvisible.setSelectedMinValue(minValue);
				seekBarInvisible.setSelectedMaxValue(maxValue);
			}
		});

		layout.addView(seekBarInvisible);
		layout.addView(seekBarMain);
		seekBarMain.setSelectedMinValue(min);
		seekBarMain.setSelectedMaxValue(max);
		seekBarInvisible.setSelectedMinValue(min);
		seekBarInvisible.setSelectedMaxValue(max);
		// Disabled so touches reach only the main bar; it only mirrors positions set in code.
		seekBarInvisible.setEnabled(false);
	}

	/**
	 * Formats milliseconds as minutes and seconds: 125000 gives "02:05" with the flag and "2:05"
	 * without; 600000 gives "10:00". Minutes are not wrapped into hours.
	 */
	public static String getTimeForTrackFormat(int timeInMills,
			boolean display2DigitsInMinsSection) {
		int minutes = (timeInMills / (1000 * 60));
		// Subtracting the whole minutes leaves the remainder, so 125000 - 120000 = 5000 gives 5
		// seconds.
		int seconds = ((timeInMills) - minutes * 60 * 1000) / 1000;

		String result = (display2DigitsInMinsSection && minutes < 10 ? "0" : "")
				+ minutes + ":";
		if (seconds < 10) {
			result += ("0" + seconds);
		} else {
			result += seconds;
		}
		return result;
	}

	/**
	 * A grey tint is shown while the finger is down and cleared on release. Returning false lets
	 * the view's click listener still run.
	 */
	private void buttonEffectTab(View view) {

		view.setOnTouchListener(new View.OnTouchListener() {

			@SuppressWarnings("deprecation")
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					v.getBackground().setColorFilter(0xE0CCCCCC,
							PorterDuff.Mode.SRC_ATOP);
					v.invalidate();
					break;
				}
				case MotionEvent.ACTION_UP: {
					v.getBackground().clearColorFilter();
					v.invalidate();
					break;
				}
				default:
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Uses binary units with two decimals: 1536 gives "1.50 KB" and 1048576 gives "1 MB". Exact
	 * powers print without decimals, and everything at or above 1 GiB is shown in GB.
	 */
	public String setBytes(long size_file) {
		double c;
		DecimalFormat df = new DecimalFormat("0.00");
		String s;
		float x;
		String ret_str;

		if (size_file < 1024) {
			s = String.valueOf(size_file);
			ret_str = s + " Byte";
		} else if (size_file < (1024 * 1024)) {
			if (size_file == 1024) {
				ret_str = "1 KB";
			} else {
				x = (float) (size_file / 1024.0);
				s = String.valueOf(df.format(x));
				ret_str = s + " KB";
			}
		} else if (size_file < (1024 * 1024 * 1024)) {
			if (size_file == (1024 * 1024)) {
				ret_str = "1 MB";
			} else {
				c = (float) (size_file / 1048576.0);
				s = String.valueOf(df.format(c));
				ret_str = s + " MB";
			}
		} else {
			if (size_file == (1024 * 1024 * 1024)) {
				ret_str = "1 GB";
			} else {
				c = (float) (size_file / 1073741824.0);
				s = String.valueOf(df.format(c));

				ret_str = s + " GB";
			}
		}
		return ret_str;
	}

	/**
	 * A new list replaces the static one, then it is filled with the display names of non-empty
	 * audio files whose path contains Video_Mp3, newest first.
	 */
	public void AudioNameList() {
		audioMp3Name.clear();
		audioMp3Name = null;
		audioMp3Name = new ArrayList<String>();
		System.gc();

		// loadInBackground runs the query on the calling thread, so this blocks until the cursor
		// is ready.
		final CursorLoader cursorLoader = new CursorLoader(this, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj,
				"_data like ? AND _size > ?", new String[] { "%Video_Mp3%","0" }, "date_added DESC");
		final Cursor audioCursor = cursorLoader.loadInBackground();
		if (audioCursor != null) {

			for (int i = 0; i < audioCursor.getCount(); i++) {
				int audioColumnIndex = audioCursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
				audioCursor.moveToPosition(i);
				audioMp3Name.add(audioCursor.getString(audioColumnIndex));
			}
			audioCursor.close();
		}
	}

	/**
	 * Returns the first free name among name.mp3, name(1).mp3, name(2).mp3 and so on, as listed in
	 * audioMp3Name. With "clip.mp3" and "clip(1).mp3" taken, the result is "clip(2).mp3". The
	 * search goes no further than suffix (99).
	 */
	public String matchNameMp3(String str) {
		// Apostrophes are removed before the uniqueness check, so the checked name is the one
		// returned.
		str = str.replaceAll("'", "");
		String retName = "";
		String newname = str;
		if (audioMp3Name.contains(str + ".mp3")) {
			newname = str + "(1)";
			retName = newname + ".mp3";
			for (int j = 2; j < 100; j++) {
				if (audioMp3Name.contains(newname + ".mp3")) {
					newname = str + "(" + j + ")";
					retName = newname + ".mp3";
				} else {
					break;
				}
			}
		} else {
			retName = newname + ".mp3";
		}
		return retName;
	}

	/**
	 * Takes the text after the last dot: "a.b.mp4" gives "mp4". A name with no dot, or whose only
	 * dot is the first character such as ".mp4", gives "".
	 */
	private static String getFileExtension(File file) {
		String fileName = file.getName();

		if (fileName.lastIndexOf(".") != -1 && fileName.lastIndexOf(".") != 0)
			return fileName.substring(fileName.lastIndexOf(".") + 1);
		else
			return "";
	}

	/**
	 * Back first closes the options popup if it is open. Otherwise it opens the exit-ad screen
	 * when a prepared ad with a title and call-to-action exists, or else a plain exit
	 * confirmation.
	 */
	@Override
	public void onBackPressed() {
		if (DialogViewInapp != null) {
			primaryLayout.removeView(DialogViewInapp);
			DialogViewInapp = null;
		} else if (!setting.getPurchaseFlag()
				&& isOnline()
				&& setting.get_dialog_exitApp_native_ads()
				&& ad != null
				&& adViewExitLayout != null
				&& (ad.getAdTitle() != null && ad
						.getAdCallToAction() != null)) {
			// Request code 3231 is matched in onActivityResult, where RESULT_OK finishes this
			// activity.
			startActivityForResult(new Intent(ActivityMainOptions.this, ActivityExitApp.class), 3231);

		} else {

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					ActivityMainOptions.this);
			alertDialogBuilder.setTitle("Video To MP3");
			alertDialogBuilder.setMessage("Are you sure you want to Exit?");
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			alertDialogBuilder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.setIcon(R.drawable.ic_launcher);
			alertDialog.show();
		}
	}

	/**
	 * Resolves the incoming URI to a file path, using the URI's own path when MediaStore has none,
	 * then wires the preview and play button the same way as a picker result.
	 */
	public void openAppByIntent(Uri path) {

		videoPath = getRealPathFromURI(getApplicationContext(), path);
		if (videoPath == null) {
			videoPath = path.getPath();
		}

		if (videoPath == null) {
			emptyViewDisplay.setVisibility(View.VISIBLE);
		} else {
			emptyViewDisplay.setVisibility(View.GONE);
		}
		MyResources.videoName = videoPath;
		videoView.setVideoURI(Uri.parse(videoPath));
		videoView.setOnPreparedListener(ActivityMainOptions.this);

		videoPlayBtn = findViewById(R.id.videoplaybtn);
		buttonEffect(videoPlayBtn);
		videoPlayBtn.setBackgroundResource(R.drawable.playvideo);
		videoPlayBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (videoPath == null) {
					Toast.makeText(ActivityMainOptions.this,
							"Pl. Select a Video.", Toast.LENGTH_LONG).show();
				} else {
					try {
						performVideoViewClick();
					} catch (Exception e) {
						videoPath = null;
					}

				}
			}
		});
	}

	/**
	 * Warns when 100 MB or less is free. Below API 19 it first tries the secondary root at
	 * 100,000,000 bytes and checks primary storage only when that fails. Below API 19 without a
	 * secondary root, no check runs and the flag stays false.
	 */
	private void checkMemory() {
		isMemoryAvailable = false;
		// On primary storage free space is available blocks times block size: 30000 blocks of 4096
		// bytes is about 117 MB, which passes.
		if (Build.VERSION.SDK_INT < 19) {
			if (System.getenv("SECONDARY_STORAGE") != null) {
				if (new File(System.getenv("SECONDARY_STORAGE")).getFreeSpace() > 100000000) {
					isMemoryAvailable = true;
				} else {
					try {
						StatFs stat = new StatFs(Environment
								.getExternalStorageDirectory().getPath());
						long bytesAvailable = (long) stat.getBlockSize()
								* (long) stat.getAvailableBlocks();
						long megAvailable = bytesAvailable / 1048576;

						if (megAvailable > 100) {
							isMemoryAvailable = true;
						} else {
							isMemoryAvailable = false;
							memoryAlert();
						}
					} catch (Exception e) {
						isMemoryAvailable = false;
					}
				}
			}
		} else {
			try {
				StatFs stat = new StatFs(Environment
						.getExternalStorageDirectory().getPath());
				long bytesAvailable = (long) stat.getBlockSize()
						* (long) stat.getAvailableBlocks();
				long megAvailable = bytesAvailable / 1048576;

				if (megAvailable > 100) {
					isMemoryAvailable = true;
				} else {
					isMemoryAvailable = false;
					memoryAlert();
				}
			} catch (Exception e) {
				isMemoryAvailable = false;
			}
		}
	}

	public void memoryAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				ActivityMainOptions.this);
		builder.setTitle("Warning");
		builder.setIcon(R.drawable.ic_launcher);
		builder.setCancelable(false);
		builder.setMessage("Low Memory.\nPlease create more space in your device.");

		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Same press feedback as buttonEffectTab, with an orange tint.
	 */
	@SuppressWarnings("deprecation")
	private void buttonEffect(View view) {
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					v.getBackground().setColorFilter(0xE0f47521,
							PorterDuff.Mode.SRC_ATOP);
					v.invalidate();
					break;
				}
				case MotionEvent.ACTION_UP: {
					v.getBackground().clearColorFilter();
					v.invalidate();
					break;
				}
				}
				return false;
			}
		});
	}

	/**
	 * Binds the list and player views and their listeners before loading songs, because
	 * setListItems needs mediaListView. It also saves the song count, which the conversion toasts
	 * and the rating rule read.
	 */
	private void init() {

		getViews();
		setListeners();
		playingSong.setSelected(true);

		PlayerConstants.SONGS_LIST = UtilFunctions
				.listOfSongs(getApplicationContext());

		count = PlayerConstants.SONGS_LIST.size();
        setting.setAudioCount(count);
        
		if ((emptyText.isShown()) && (count > 0)) {
			emptyText.setVisibility(View.GONE);
		} else if ((!emptyText.isShown()) && (count < 1)) {
			emptyText.setVisibility(View.VISIBLE);
		}

		setListItems();
	}

	/**
	 * Static so the scan handler can rebuild the list; it needs context and mediaListView to be
	 * set. Native ads are added only when the list has at least one song.
	 */
	public static void setListItems() {
		customAdapter = null;
		System.gc();
		customAdapter = new CustomAdapter(context,
				R.layout.adaptor_videolistitem, PlayerConstants.SONGS_LIST);
		
		mediaListView.setAdapter(customAdapter);
		if (!AppSettings.getSettings(context).getPurchaseFlag()
				&& AppSettings.getSettings(context)
						.get_ActivityAudioList_activity_native_ads_1()) {
			if (MyResources.adObj != null) {
				if (PlayerConstants.SONGS_LIST.size() >= 1) {

					customAdapter.addNativeAd(MyResources.adObj);
				}
			}
		}

		mediaListView.setFastScrollEnabled(true);
	}

	/** get views by id */
	private void getViews() {

		playingSong = (TextView) findViewById(R.id.textNowPlaying);
		playingSong.setSelected(true);

		mediaListView = (ListView) findViewById(R.id.PhoneAudioList);
		btnPause = (Button) findViewById(R.id.btnPause);
		btnPlay = (Button) findViewById(R.id.btnPlay);
		buttonEffect(btnPause);
		buttonEffect(btnPlay);
		linearLayoutPlayingSong = (LinearLayout) findViewById(R.id.linearLayoutPlayingSong);

		// Progress runs from 0 to 100; on release that value goes to SongService.instance.setprog,
		// and a missing service instance is ignored.
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		seekBar.setMax(100);

		btnStop = (Button) findViewById(R.id.btnStop);
		buttonEffect(btnStop);
		textBufferDuration = (TextView) findViewById(R.id.textBufferDuration);
		textDuration = (TextView) findViewById(R.id.textDuration);

		imageViewAlbumArt = (ImageView) findViewById(R.id.imageViewAlbumArt);

		btnNext = (Button) findViewById(R.id.btnNext);
		btnPrevious = (Button) findViewById(R.id.btnPrevious);
		buttonEffect(btnNext);
		buttonEffect(btnPrevious);

		// Long presses on the list open the menu built in onCreateContextMenu.
		registerForContextMenu(mediaListView);

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar sb) {
				try {
					SongService.instance.setprog(sb.getProgress());
				} catch (Exception e) {
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onProgressChanged(SeekBar arg0, int p, boolean arg2) {

			}
		});

	}

	/** Set Listeners */
	private void setListeners() {
		// Tapping a row stores its position as the current song and starts SongService, or asks a
		// running service to switch. The player bar and buttons are then refreshed.
		mediaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View item,
					int position, long id) {
				try {
					PlayerConstants.SONG_PAUSED = false;
					PlayerConstants.SONG_NUMBER = position;
					boolean isServiceRunning = UtilFunctions.isServiceRunning(
							SongService.class.getName(),
							getApplicationContext());
					if (!isServiceRunning) {
						Intent i = new Intent(getApplicationContext(),
								SongService.class); 
						startService(i);
					} else {
						SongService.instance.setNextSong();
					}
					updateUI();
					changeButton();
				} catch (Exception e) {
				}
			}
		});

		btnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Controls.playControl(getApplicationContext());
			}
		});

		btnPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Controls.pauseControl(getApplicationContext());
			}
		});

		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Controls.nextControl(getApplicationContext());
				// The button is disabled for 200 ms so a double tap does not skip two songs.
				btnNext.setEnabled(false);
				btnNext.postDelayed(new Runnable() {
					public void run() {
						btnNext.setEnabled(true);
					}
				}, 200);
			}
		});

		btnPrevious.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Controls.previousControl(getApplicationContext());
				btnPrevious.setEnabled(false);
				btnPrevious.postDelayed(new Runnable() {
					public void run() {
						btnPrevious.setEnabled(true);
					}
				}, 200);
			}
		});

		// Stopping the service also hides the player bar at once.
		btnStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),
						SongService.class);
				stopService(i);
				linearLayoutPlayingSong.setVisibility(View.GONE);
			}
		});

		// The player bar is shown only when SongService is running.
		try {
			boolean isServiceRunning = UtilFunctions.isServiceRunning(
					SongService.class.getName(), getApplicationContext());
			if (isServiceRunning) {
				updateUI();
			} else {
				linearLayoutPlayingSong.setVisibility(View.GONE);
			}
			changeButton();
		} catch (Exception e) {
		}
	}

	// updating seekbar and duration text
	public void updateSeekbarAndTitle(Integer[] i) {
		// Expects at least three values: two durations for the labels and a progress from 0 to 100
		// for the bar. Errors such as a short array are ignored.
		try {
			textBufferDuration.setText(UtilFunctions.getDuration(i[0]));
			textDuration.setText(UtilFunctions.getDuration(i[1]));
			seekBar.setProgress(i[2]);
		} catch (Exception e) {
		}
	}

	public void removePlayer() {
		linearLayoutPlayingSong.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
		// Hides the banner if a purchase happened while the activity was away.
		if (adView != null && setting.getPurchaseFlag()) {
			adView.setVisibility(View.GONE);
		}

		try {
			boolean isServiceRunning = UtilFunctions.isServiceRunning(
					SongService.class.getName(), getApplicationContext());

			if (isServiceRunning) {
				updateUI();
				playingSong.setSelected(true);
			} else {
				linearLayoutPlayingSong.setVisibility(View.GONE);
			}
			changeButton();
		} catch (Exception e) {
		}
	}

	/**
	 * Shows the current song's title and album art, with the default art when none is found. Any
	 * failure, such as an index outside the song list, leaves the bar unchanged.
	 */
	public static void updateUI() {
		try {
			MediaItem data = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
			playingSong.setText(data.getTitle());
			Bitmap albumArt = UtilFunctions.getAlbumart(context, data.getAlbumId());
			if (albumArt != null) {
				imageViewAlbumArt.setBackgroundDrawable(new BitmapDrawable(
						albumArt));
			} else {
				imageViewAlbumArt.setBackgroundDrawable(new BitmapDrawable(
						UtilFunctions.getDefaultAlbumArt(context)));
			}
			linearLayoutPlayingSong.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}
	}

	/**
	 * Shows exactly one of Play and Pause, based on the shared paused flag.
	 */
	public static void changeButton() {
		if (PlayerConstants.SONG_PAUSED) {
			btnPause.setVisibility(View.GONE);
			btnPlay.setVisibility(View.VISIBLE);
		} else {
			btnPause.setVisibility(View.VISIBLE);
			btnPlay.setVisibility(View.GONE);
		}
	}

	public static void changeUI() {
		updateUI();
		changeButton();
	}

	/**
	 * Main-thread handler that moves the playback marker every 50 ms while the preview plays. When
	 * playback reaches the range end it pauses and rewinds to the range start.
	 */
	private class StateObserver extends Handler {
		/**
		 * Stops a second start call from queueing a message while one is already pending; each
		 * tick clears it before it may post again.
		 */
		private boolean alreadyStarted = false;

		private Runnable observerWork = new Runnable() {
			/**
			 * Calling checker recursively
			 */
			@Override
			public void run() {
				startVideoProgressObserving();
			}
		};

		/**
		 * start worker
		 */
		private void startVideoProgressObserving() {
			if (!alreadyStarted) {
				alreadyStarted = true;
				sendEmptyMessage(0);
			}
		}

		/***
		 * Moves the playback marker every 50ms and stops playback at the end
		 * of the selected range
		 */

		@Override
		public void handleMessage(Message msg) {
			alreadyStarted = false;
			seekBarInvisible.setSelectedMinValue(videoView.getCurrentPosition());
			// The loop continues only while playing and before the selected end; once paused it
			// stops posting, and a later play restarts it.
			if (videoView.isPlaying()
					&& (videoView.getCurrentPosition()) < seekBarMain
							.getSelectedMaxValue()) {
				postDelayed(observerWork, 50);
			} else if (videoView.isPlaying()) {
				videoView.pause();
				videoPlayBtn.setBackgroundResource(R.drawable.playvideo);
				videoView.seekTo(seekBarMain.getSelectedMinValue());
				seekBarInvisible.setSelectedMinValue(seekBarMain
						.getSelectedMinValue());
			}
		}
	}

	/**
	 * Fills the list ad layout and registers the icon, title, body and button as the clickable
	 * parts of the ad.
	 */
	public static void inflateAd(NativeAd nativeAd, View adView, Context context) {

		ImageView nativeAdIcon = (ImageView) adView
				.findViewById(R.id.nativeAdIcon);
		TextView nativeAdTitle = (TextView) adView
				.findViewById(R.id.nativeAdTitle);
		TextView nativeAdBody = (TextView) adView
				.findViewById(R.id.nativeAdBody);

		// Setting the Text.
		Button nativeAdCallToAction = (Button) adView
				.findViewById(R.id.nativeAdCallToAction);
		nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
		nativeAdCallToAction.setVisibility(View.VISIBLE);
		nativeAdTitle.setText(nativeAd.getAdTitle());
		nativeAdBody.setText(nativeAd.getAdBody());

		// Download and display the ad icon.
		NativeAd.Image adIcon = nativeAd.getAdIcon();
		NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

		List<View> clickableViews = new ArrayList<View>();
		clickableViews.add(nativeAdIcon);
		clickableViews.add(nativeAdTitle);
		clickableViews.add(nativeAdBody);
		clickableViews.add(nativeAdCallToAction);
		nativeAd.registerViewForInteraction(adView, clickableViews);
	}

	@Override
	public void onAdClicked(Ad arg0) {
	}

	@Override
	public void onAdLoaded(Ad ad) {
	}

	/**
	 * Takes up to the configured number of ads that have both a title and a call-to-action for the
	 * list. It then draws one more ad for the exit popup and dismisses the wait dialog early.
	 * Errors in either step are ignored, so a partial result stays.
	 */
	@Override
	public void onAdsLoaded() {

		try {

			if (MyResources.adObj != null) {
				MyResources.adObj.clear();
			}

			// Ads without a title or call-to-action are skipped, so the list can get fewer ads
			// than requested.
			for (int i = 0; i < setting.get_FB_Request_Value(); i++) {
				
				NativeAd adVal = listNativeAdsManager.nextNativeAd();
				if (adVal != null) {
					if ((adVal.getAdTitle() != null && adVal
							.getAdCallToAction() != null)) {
						MyResources.adObj.add(adVal);
						adVal.setAdListener(this);
						
					}
				}
			}
		} catch (Exception e) {
		}
		try {
			// This ad is drawn after the list ads, so it is a different one when the manager has
			// enough.
			ad = listNativeAdsManager.nextNativeAd();
			ad.setAdListener(this);
		} catch (Exception e) {
		}

		// The wait dialog closes as soon as ads arrive, and the timer is cancelled so it does not
		// fire later.
		if (dialogFirst != null) {
			dialogFirst.dismiss();
			if (timer2 != null) {
				timer2.cancel();
			}
		}
		preloadExitAds();
	}

	@Override
	public void onAdError(AdError arg0) {
	}

	@Override
	public void onError(Ad arg0, AdError arg1) {
	}

	@Override
	public void onLoggingImpression(Ad arg0) {
	}

	/**
	 * Non-cancelable wait dialog, closed by the timer in onCreate or by onAdsLoaded.
	 */
	public void openDialog() {
		dialogFirst = new Dialog(ActivityMainOptions.this);
		dialogFirst.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogFirst.setContentView(R.layout.show_progress);
		dialogFirst.setCancelable(false);
		dialogFirst.show();
	}

	/**
	 * The blocking ping runs on its own thread with its own Looper. A single task runs after 100
	 * ms, then quits the Looper so the thread ends.
	 */
	private void createHandler() {
		Thread thread = new Thread() {

			@Override
			public void run() {
				// The Looper must be prepared before a Handler is created on this thread.
				Looper.prepare();
				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
						if (!setting.getPurchaseFlag() && isOnline() && (setting.get_ActivityAudioList_activity_native_ads_1() || setting.get_navigation_activity_native_ads_1())) {
							facebookAdsFlag = isAvailable();

							if (listNativeAdsManager != null) {
								if (facebookAdsFlag) {
									listNativeAdsManager.loadAds();
								}

							}
						}

						// Quitting the Looper ends Looper.loop below, so the thread finishes after
						// this one task.
						handler.removeCallbacks(this);
						Looper.myLooper().quit();
					}
				}, 100);

				Looper.loop();
			}
		};
		thread.start();

	}

	/**
	 * Lists video buckets from MediaStore newest first into the grid, adding each entry once;
	 * whether two entries count as equal depends on BucketEntry. The cursor is closed even if
	 * building the adapter fails.
	 */
	@SuppressWarnings("deprecation")
	private void initVideo() {

		final String[] PROJECTION_BUCKET = { MediaStore.Video.Media.BUCKET_ID,
				MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Video.Media.DATA };

		videoCursor = getContentResolver()
				.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
						PROJECTION_BUCKET, null, null,
						MediaStore.Video.Media.DATE_TAKEN + " DESC");

		ArrayList<BucketEntry> buffer = new ArrayList<BucketEntry>();
		try {

			while (videoCursor != null && videoCursor.moveToNext()) {
				BucketEntry entry = new BucketEntry(videoCursor.getInt(0),
						videoCursor.getString(1), videoCursor.getString(2), false);
				if (!buffer.contains(entry)) {
					buffer.add(entry);
				}
			}
			
			
			flag_isshowallbucekets = 1;
			GridView mGridView;
			mGridView = (GridView) findViewById(R.id.gridview12);

			// With no videos the grid gets no adapter.
			if (videoCursor != null && videoCursor.getCount() > 0) {
				mBucketAdaptervideo = new BucketGridAdapterVideo(this, 0,
						buffer, true);
				mGridView.setAdapter(mBucketAdaptervideo);
				if (!setting.getPurchaseFlag() && isOnline()) {
					setting.get_navigation_activity_native_ads_1();
				}
			}

		} finally {
			if (videoCursor != null) {
				videoCursor.close();
			}
		}
	}

	/**
	 * Binds a native ad into a grid tile. The tile width is half the shorter screen side and its
	 * height is 30 dp more: on 1080 x 1920 at density 3.0 it is 540 x 630 px.
	 */
	public static void inflateAdGallery(NativeAd nativeAd, View adView,
			Context context) {

		LinearLayout adLayout = (LinearLayout) adView
				.findViewById(R.id.adUnitnew);
		ImageView nativeAdIcon = (ImageView) adView
				.findViewById(R.id.nativeAdIcon);
		TextView nativeAdTitle = (TextView) adView
				.findViewById(R.id.nativeAdTitle);

		// Setting the Text.
		Button nativeAdCallToAction = (Button) adView
				.findViewById(R.id.nativeAdCallToAction);
		RelativeLayout rr = (RelativeLayout) adView
				.findViewById(R.id.adChoiceView);

		rr.addView(new AdChoicesView(context, nativeAd, true));

		nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
		nativeAdCallToAction.setVisibility(View.VISIBLE);
		nativeAdTitle.setText(nativeAd.getAdTitle());

		setBitmap(nativeAd, nativeAdIcon);

		// Needs the view to already have layout params, which an inflated child view has.
		adLayout.getLayoutParams().width = getDimension() / 2;
		adLayout.getLayoutParams().height = (getDimension() / 2)
				+ convertToDp(30);

		List<View> clickableViews = new ArrayList<View>();
		clickableViews.add(nativeAdTitle);
		clickableViews.add(nativeAdIcon);
		clickableViews.add(nativeAdCallToAction);
		nativeAd.registerViewForInteraction(adView, clickableViews);

	}

	/**
	 * Returns the shorter screen side in pixels, read through the static navigation instance.
	 */
	private static int getDimension() {

		Display display = navigation.getWindowManager().getDefaultDisplay();

		Point size = new Point();
		display.getSize(size);

		int width = size.x;
		int height = size.y;

		if (width > height) {
			width = height;
		}

		return width;
	}

	/**
	 * Reads the icon off the main thread and shows it once back on it. A null image from a failed
	 * read is still passed to downloadAndDisplayImage.
	 */
	public static void setBitmap(final NativeAd ad, final ImageView iv) {

		new AsyncTask<Void, Void, NativeAd.Image>() {
			@Override
			protected NativeAd.Image doInBackground(Void... params) {
				NativeAd.Image image = null;
				try {
					image = ad.getAdIcon();
				} catch (Exception e) {
				}
				return image;

			}

			@Override
			protected void onPostExecute(NativeAd.Image result) {
				super.onPostExecute(result);
				
				NativeAd.downloadAndDisplayImage(result, iv);

			}

		}.execute();

	}

	/**
	 * Sends one ping and treats exit code 0 as reachable. It blocks until ping ends, which is why
	 * createHandler calls it off the main thread.
	 */
	public Boolean isAvailable() {
		try {
			Process p1 = Runtime.getRuntime().exec(
					"ping -c 1    www.google.com");
			int returnVal = p1.waitFor();
			boolean reachable = (returnVal == 0);
			if (reachable)
				return reachable;
		} catch (Exception e) {

			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The media view spans the screen width minus 20 dp. Its height keeps the cover's aspect ratio
	 * but is capped at a third of the screen height.
	 */
	public static void inflateAdExitPopup(NativeAd nativeAd, View adView,
			Context context) {

		ImageView nativeAdIcon = (ImageView) adView
				.findViewById(R.id.nativeAdIcon);
		TextView nativeAdTitle = (TextView) adView
				.findViewById(R.id.nativeAdTitle);
		TextView nativeAdBody = (TextView) adView
				.findViewById(R.id.nativeAdBody);
		MediaView nativeAdMedia = (MediaView) adView
				.findViewById(R.id.nativeAdMedia);

		// Setting the Text.
		Button nativeAdCallToAction = (Button) adView
				.findViewById(R.id.nativeAdCallToAction);
		nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
		nativeAdCallToAction.setVisibility(View.VISIBLE);
		nativeAdTitle.setText(nativeAd.getAdTitle());
		nativeAdBody.setText(nativeAd.getAdBody());

		setBitmap(ad, nativeAdIcon);

		// Size the media view after the cover image.
		NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();

		// Example: a 1200 x 628 cover on a 1080 x 1920 screen at density 3.0 gives width 1020 and
		// height min(533, 640) = 533.
		int bannerWidth = adCoverImage.getWidth();
		int bannerHeight = adCoverImage.getHeight();

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;

		RelativeLayout.LayoutParams bannerprm = new RelativeLayout.LayoutParams(
				screenWidth - convertToDp(20), Math.min(
						(int) (((double) (screenWidth - convertToDp(20)) / bannerWidth) * bannerHeight),
						screenHeight / 3));

		nativeAdMedia.setLayoutParams(bannerprm);
		TextView sponsertext = (TextView) adView.findViewById(R.id.sponserText);
		RelativeLayout.LayoutParams prm = (RelativeLayout.LayoutParams) sponsertext
				.getLayoutParams();
		// The sponsor label sits 20 dp above the bottom of the media view; in the example above
		// that is 533 - 60 = 473 px.
		prm.topMargin = Math
				.min((int) (((double) (screenWidth - convertToDp(20)) / bannerWidth) * bannerHeight),
						screenHeight / 3) - convertToDp(20);
		sponsertext.setLayoutParams(prm);

		nativeAdMedia.setNativeAd(nativeAd);
		nativeAd.registerViewForInteraction(adView);

	}

	/**
	 * Builds the exit popup view ahead of time so Back can open the exit screen at once. The
	 * AdChoices badge is pushed to the right by a left margin of the screen width minus 40 dp.
	 */
	public void preloadExitAds() {

		if (!setting.getPurchaseFlag() && isOnline()
				&& setting.get_dialog_exitApp_native_ads() && ad != null) {
			adViewExitLayout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.ad_unit_mediaview_new, null);
			RelativeLayout adChoiceContainer = (RelativeLayout) adViewExitLayout
					.findViewById(R.id.adchoiceContainer);
			RelativeLayout.LayoutParams prm = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			prm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			int mWidth = getResources().getDisplayMetrics().widthPixels;

			prm.leftMargin = mWidth - convertToDp(40);

			if (ad != null) {
				if ((ad.getAdTitle() != null && ad.getAdCallToAction() != null)) {
					inflateAdExitPopup(ad, adViewExitLayout, this);

					AdChoicesView adChoicesView = new AdChoicesView(this,
							ad, true);
					adChoiceContainer.addView(adChoicesView, prm);
				}

			}

		}
	}

	/**
	 * Opens the file with FFmpeg and reports whether it has at least one audio channel. If opening
	 * fails the result stays true, so Convert goes on to start the service.
	 */
	public boolean checkVideoContainsAudio(String vidPath) {
		boolean b = true;

		FFmpegFrameGrabber imageGrabber = new FFmpegFrameGrabber(vidPath);

		try {
			imageGrabber.start();
			if (imageGrabber.getAudioChannels() > 0) {
				b = true;
			} else {
				b = false;
			}

			// The grabber is stopped and released after the check so the file handle is not held.
			if (imageGrabber != null) {
				imageGrabber.stop();
				imageGrabber.release();
				System.gc();
			}

		} catch (Exception e1) {
			e1.printStackTrace();
			// Only release is tried after a failure, because the grabber may never have started.
			try {
				imageGrabber.release();
			} catch (Exception e2) {
			}
		}

		return b;

	}

	/**
	 * Shown when the chosen video has no audio track; "Got it" closes it, and a tap outside does
	 * not.
	 */
	public void noAudio_dialog() {
		final Dialog settingsDialog = new Dialog(ActivityMainOptions.this);
		settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		settingsDialog.setContentView(R.layout.dialog_noaudio);
		ViewGroup.LayoutParams lp = settingsDialog.getWindow()
				.getAttributes();
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		settingsDialog.setCanceledOnTouchOutside(false);
		settingsDialog.show();

		Button btnGotit = (Button) settingsDialog.findViewById(R.id.btn_cancel);
		btnGotit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				settingsDialog.dismiss();
			}
		});
	}
}
