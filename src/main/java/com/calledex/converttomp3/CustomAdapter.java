/*
 * Backs a list of audio items whose rows are either song rows or prebuilt native ad views, telling
 * them apart by each item's flag. Song rows offer a play button, which sets the shared
 * PlayerConstants fields and then starts or advances SongService, and a menu to set the file as a
 * tone, share, rename or delete it. Rename and delete change the file and its media store row,
 * then run a media scan whose completion messages ActivityMainOptions.handler. addNativeAd first
 * removes earlier ad rows, then inserts new ones at offsets based on the static AD_INDEX, which
 * the constructor draws at random.
 */
package com.calledex.converttomp3;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calledex.converttomp3.audioplayer.util.MediaItem;
import com.calledex.converttomp3.audioplayer.util.PlayerConstants;
import com.calledex.converttomp3.audioplayer.util.UtilFunctions;
import com.calledex.converttomp3.medialibraryvideo.CustomNativeAdsList;
import com.calledex.converttomp3.service.SongService;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class CustomAdapter extends ArrayAdapter<MediaItem> {

	/**
	 * Caches a song row's child views so they are looked up once per inflated row rather than on
	 * every bind.
	 */
	private class ViewHolder {

		TextView textViewSongName;
		TextView textViewDuration;
		ImageView audioImage;
		ImageView imgPlay;
		ImageView imgMoreOpt;
	}

	Context context;
	String[] popUpContents;
	PopupWindow popupWindowCustom;
	LayoutInflater inflator;
	AppSettings settings;

	private AdChoicesView adChoicesView;
	/**
	 * Static, so every instance shares it and each constructor with a non-empty list draws it
	 * again; addNativeAd uses it as the base offset for inserting ad rows and for finding the one
	 * to remove.
	 */
	public static int AD_INDEX = 2;
	/**
	 * Ad and view pairs placed by the last addNativeAd call; they are unregistered and cleared
	 * before the next set is placed.
	 */
	List<CustomNativeAdsList> viewAdObect = new ArrayList<CustomNativeAdsList>();
	ArrayList<MediaItem> listOfSongs;
	/**
	 * Counts ad insertions in multi-ad mode and persists across addNativeAd calls; its parity
	 * picks whether an ad goes at the AD_INDEX offset or at a row next to it.
	 */
	int evenOdd = 0;

	public CustomAdapter(Context context, int resourceId, ArrayList<MediaItem> listOfSongs) {
		super(context, resourceId, listOfSongs);
		this.listOfSongs = listOfSongs;
		this.context = context;
		inflator = LayoutInflater.from(context);
		settings=AppSettings.getSettings(context);
		// setIndex only returns a value no larger than the list size, so on an empty list its loop
		// would never end; this check skips it.
		if (listOfSongs.size() >= 1) {
			AD_INDEX = setIndex();//get random number between 1 and 3
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		View v = convertView;
		// Ad items carry their own prebuilt view, which is returned as is and gets no ViewHolder.
		if (listOfSongs.get(position).getFlag()) {
			v = (View) listOfSongs.get(position).getObj();
		} else {
			// A recycled view is reused only if it is a LinearLayout; anything else is replaced by
			// a newly inflated song row.
			if (convertView == null || !(convertView instanceof LinearLayout)) {
				v = inflator.inflate(R.layout.adaptor_videolistitem, parent, false);
				holder = new ViewHolder();
				holder.textViewSongName = (TextView) v.findViewById(R.id.videoName);
				holder.textViewDuration = (TextView) v.findViewById(R.id.videoSize);
				holder.audioImage = (ImageView) v.findViewById(R.id.imageView1);
				holder.audioImage.setPadding(5, 5, 5, 5);
				holder.imgPlay = (ImageView) v.findViewById(R.id.imgPlay);
				holder.imgMoreOpt = (ImageView) v.findViewById(R.id.imgMoreOpt);

				holder.audioImage.setImageResource(R.drawable.music);
				v.setTag(holder);

			} else {
				holder = (ViewHolder) v.getTag();
			}

			MediaItem detail = listOfSongs.get(position);

			holder.textViewSongName.setText(detail.toString());
			holder.textViewDuration.setText(UtilFunctions.getDuration(detail.getDuration()));
			// The path rides on the icon's tag, so a recycled row always acts on the item it
			// currently shows.
			holder.imgMoreOpt.setTag(detail.getPath());
			// This is the position in listOfSongs, so any ad rows inserted above the song are
			// counted in it.
			holder.imgPlay.setTag(position);
			buttonEffect(holder.imgMoreOpt);
			buttonEffect(holder.imgPlay);

			holder.imgMoreOpt.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					View row = (View) v.getParent();
					ImageView moreOpt = (ImageView) row.findViewById(R.id.imgMoreOpt);
					String filePath = moreOpt.getTag().toString();
					ContextMenuList(filePath);
				}
			});

			holder.imgPlay.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					View row = (View) v.getParent();
					ImageView play = (ImageView) row.findViewById(R.id.imgPlay);
					String songNumber = play.getTag().toString();
					// The shared player state is set before the service is started or advanced.
					PlayerConstants.SONG_PAUSED = false;
					PlayerConstants.SONG_NUMBER = Integer.parseInt(songNumber);
					boolean isServiceRunning =UtilFunctions. isServiceRunning(SongService.class.getName(),context);
					// A stopped service is started; a running one is asked for the next song, and
					// any exception from that call is dropped.
					if (!isServiceRunning) {
						Intent intent = new Intent(context, SongService.class);
						context.startService(intent);
					} else {
						try {
							SongService.instance.setNextSong();
						} catch (Exception e) {
						}
					}
					// The UI is refreshed straight away, whether or not the service has begun
					// playing.
					ActivityMainOptions.updateUI();
					ActivityMainOptions.changeButton();
				}
			});
		}
		return v;

	}

	/**
	 * While pressed, the button's background is tinted with a fixed colour, and the tint is
	 * cleared on up, cancel or scroll. Returning false lets the click listener still fire. The
	 * view must have a background.
	 */
	private void buttonEffect(View button) {
		button.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					v.getBackground().setColorFilter(0xe0f47521, PorterDuff.Mode.SRC_ATOP);
					v.invalidate();
					break;
				}
				case MotionEvent.ACTION_UP: {
					v.getBackground().clearColorFilter();
					v.invalidate();
					break;
				}
				case MotionEvent.ACTION_CANCEL: {
					v.getBackground().clearColorFilter();
					v.invalidate();
					break;
				}
				case MotionEvent.ACTION_SCROLL: {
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
	 * The index of the chosen entry selects the action; entries 0 to 2 pass the same index to
	 * setRingtone as its tone kind.
	 */
	public void ContextMenuList(final String FilePath) {

		final CharSequence[] items = { "Set as Ringtone", "Set as Alarm Tone", "Set as Notification Tone", "Share", "Rename", "Delete" };

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Choose Options");
		builder.setIcon(R.drawable.ic_launcher);
		
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {

				if (item == 0) {
					setRingtone(FilePath, 0);
				} else if (item == 1) {
					setRingtone(FilePath, 1);
				} else if (item == 2) {
					setRingtone(FilePath, 2);
				} else if (item == 3) {
					shareAudio(FilePath);
					// Share, rename and delete all return before the user finishes with them, so
					// this list is rebuilt before any change they make.
					AudioNameList();
				} else if (item == 4) {
					createAlertForRename(FilePath);
					AudioNameList();
				} else if (item == 5) {
					alertForDelete(FilePath);
					AudioNameList();
				}
				
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	public void shareAudio(String FilePath) {

		// Defers the share to a later turn of the calling thread's message loop.
		Handler mHandler = new Handler();
		final String shareFileName = FilePath;
		mHandler.post(new Runnable() {

			public void run() {

				String newPath = getAudioContentUriFromFilePath(context, shareFileName);
				// A file with no media store row shares nothing, and no message is shown.
				if (newPath == null) {
					return;
				}

				Intent share = new Intent(Intent.ACTION_SEND);
				share.putExtra(Intent.EXTRA_SUBJECT, "Video To MP3");
				share.setType("audio/mp3");
				// The share uses the media store content URI, not the raw file path.
				Uri audioUri = Uri.parse(newPath);
				share.putExtra(Intent.EXTRA_STREAM, audioUri);
				try {

					context.startActivity(Intent.createChooser(share, "Upload audio via:"));

				} catch (ActivityNotFoundException ex) {

				}
			}
		});

	}

	/**
	 * The path is used as a LIKE pattern, so % or _ in it act as wildcards. A row with id 42 gives
	 * the audio content URI followed by "/42".
	 */
	public static String getAudioContentUriFromFilePath(Context ctx, String filePath) {

		ContentResolver contentResolver = ctx.getContentResolver();
		Uri audioUri = MediaStore.Audio.Media.getContentUri("external");
		// Stays -1 when no row matches, which becomes a null result.
		long audioId = -1;

		String[] projection = new String[] { MediaStore.Audio.Media._ID };
		Cursor cursor = contentResolver.query(audioUri, projection, MediaStore.Audio.Media.DATA + " LIKE ?", new String[] { filePath }, null);

		// When several rows match the pattern, only the first is used.
		if (cursor.moveToFirst()) {
			int columnIndex = cursor.getColumnIndex(projection[0]);
			audioId = cursor.getLong(columnIndex);
		}

		cursor.close();

		if (audioId != -1) {
			return audioUri.toString() + "/" + audioId;
		} else {
			return null;
		}
	}

	/**
	 * Asks for a new name, then moves the file by copying and deleting, and finally scans both
	 * paths.
	 */
	public void createAlertForRename(final String FilePath) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		final EditText input = new EditText(context);
		input.setHint("Enter Text");
		alertDialog.setTitle("Rename");
		alertDialog.setMessage("Enter a new audio name");
		alertDialog.setView(input);

		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				// Empty text does nothing and leaves the dialog closed.
				if (!input.getText().toString().equals("") && input.getText() != null) {
					String previousFileName = FilePath;
					String newFileName = "";

					// By default the target is the Video_Mp3 folder on primary external storage.
					String file_path = Environment.getExternalStorageDirectory().getPath();
					newFileName = Environment.getExternalStorageDirectory().getPath() + "/Video_Mp3" + "/" + input.getText() + ".mp3";

					// Below API 19, when SECONDARY_STORAGE is set, a source path containing the
					// stored external path sends the target to secondary storage; otherwise the
					// name is rebuilt with the primary path.
					if (Build.VERSION.SDK_INT < 19) {
						if (System.getenv("SECONDARY_STORAGE") != null) {
							if (previousFileName.contains(settings.getExternalPath())) {
								file_path = System.getenv("SECONDARY_STORAGE");
							}
							newFileName = file_path + "/Video_Mp3" + "/" + input.getText() + ".mp3";
						}
					}

					// find a name that no listed song uses yet, restarting the scan after each change
					int temp = 1;
					for (int i = 0; i < PlayerConstants.SONGS_LIST.size(); i++) {
						try {
							// For example, if "song.mp3" is taken the name becomes "song(1).mp3",
							// and if that is taken too, "song(2).mp3". Setting i to -1 makes the
							// loop restart at 0, so each new name is checked against the whole
							// list.
							if (PlayerConstants.SONGS_LIST.get(i).getPath().equals(newFileName)) {
								newFileName = file_path + "/Video_Mp3" + "/" + input.getText() + "(" + temp + ")" + ".mp3";
								i = -1;
								temp++;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					final File previousFile = new File(previousFileName);
					final File newFile = new File(newFileName);

					// The rename is done by copying and then deleting the original together with
					// its media store row; a failed copy keeps the original.
					if (copyFile(previousFile, newFile)) {
						deleteFileFromSDCard(previousFileName);
					}

					// Both paths are scanned so the media store picks up the new file and drops
					// the old one; each finished path sends message 0 to the activity's handler.
					new Thread(new Runnable() {
						public void run() {

							MediaScannerConnection.scanFile(context, new String[] { newFile.getAbsolutePath(), previousFile.getAbsolutePath() }, null,
									new MediaScannerConnection.OnScanCompletedListener() {
										public void onScanCompleted(String path, Uri uri) {
											ActivityMainOptions.handler.sendEmptyMessage(0);
										}
									});

						}
					}).start();
				}
			}
		});
		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		AlertDialog alert = alertDialog.create();
		alert.show();

	}

	/**
	 * After confirmation, the media store row and the file are removed, then the path is scanned
	 * and message 0 is sent once the scan completes.
	 */
	public void alertForDelete(final String FilePath) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle("Delete");
		alertDialog.setMessage("Do you really want to delete this audio");

		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				final String fileToDelete = FilePath;
				deleteFileFromSDCard(fileToDelete);

				new Thread(new Runnable() {
					public void run() {

						MediaScannerConnection.scanFile(context, new String[] { FilePath }, null, new MediaScannerConnection.OnScanCompletedListener() {
							public void onScanCompleted(String path, Uri uri) {
								ActivityMainOptions.handler.sendEmptyMessage(0);
							}
						});

					}
				}).start();
			}
		});

		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});

		AlertDialog alert = alertDialog.create();
		alert.show();

	}

	/**
	 * Removes the media store row whose DATA equals the path exactly, then deletes the file if it
	 * exists; neither result is checked.
	 */
	private void deleteFileFromSDCard(String fileToDelete) {

		context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.DATA + "=?", new String[] { fileToDelete });
		final File fdelete = new File(fileToDelete);

		if (fdelete != null && fdelete.exists()) {
			fdelete.delete();
		}

	}

	/**
	 * Does nothing if the source is missing, overwrites the destination, and returns false on a
	 * missing source or a copy error; both channels are closed either way.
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
			if (destination != null && source != null) {
				destination.transferFrom(source, 0, source.size());
			}
			return true;
		} catch (Exception ex) {
			return false;
		} finally {
			try {
				if (source != null) {
					source.close();
				}
				if (destination != null) {
					destination.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * pos 0 means ringtone, 1 alarm and 2 notification; any other value is handled like 0. The
	 * audio is copied under a fixed name into the matching media folder, so each call overwrites
	 * the last copy of that kind. A media store row is then inserted for the copy and made the
	 * system default.
	 */
	public void setRingtone(String filePath, int pos) {

		String pathdata = filePath;

		String ringtoneuri = "";

		if (pos == 0)// Set RingTone
		{
			ringtoneuri = Environment.getExternalStorageDirectory().getAbsolutePath() + "/media/ringtone";
		} else if (pos == 1)// Set AlarmTone
		{
			ringtoneuri = Environment.getExternalStorageDirectory().getAbsolutePath() + "/media/alarm";
		} else if (pos == 2)// Set Notification Tone
		{
			ringtoneuri = Environment.getExternalStorageDirectory().getAbsolutePath() + "/media/notification";
		} else {
			ringtoneuri = Environment.getExternalStorageDirectory().getAbsolutePath() + "/media/ringtone";
		}

		File file1 = new File(ringtoneuri);
		// Creates the target folder before the copy so that opening the destination can succeed.
		file1.mkdirs();

		File prevFile = new File(pathdata);

		File newSoundFile = new File(ringtoneuri + "/ttttt" + ".mp3");

		// The copy's result is ignored, so the row is inserted even if the copy failed.
		this.copyFile(prevFile, newSoundFile);

		ContentResolver mCr = context.getContentResolver();
		ContentValues values = new ContentValues();

		values.put(MediaStore.MediaColumns.DATA, newSoundFile.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, "my ringtone");

		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");

		// The size is read after the copy, so it is that of the new file.
		values.put(MediaStore.MediaColumns.SIZE, newSoundFile.length());

		if (pos == 0) {
			// A ringtone is also flagged as notification and alarm, so the copy appears in all
			// three pickers.
			values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
			values.put(MediaStore.Audio.Media.IS_ALARM, true);
			values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		} else if (pos == 1) {
			values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			values.put(MediaStore.Audio.Media.IS_ALARM, true);
			values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		} else if (pos == 2) {
			values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
			values.put(MediaStore.Audio.Media.IS_ALARM, false);
			values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		} else {
			values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
			values.put(MediaStore.Audio.Media.IS_ALARM, true);
			values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		}

		Uri uri = MediaStore.Audio.Media.getContentUriForPath(newSoundFile.getAbsolutePath());
		Uri newUri = mCr.insert(uri, values);

		try {

			if (pos == 0) {

				RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
			} else if (pos == 1) {
				RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, newUri);
			} else if (pos == 2) {
				RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, newUri);
			} else {
				RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
			}
			if (pos == 0) {
				Toast.makeText(context, "New Rigntone set!", Toast.LENGTH_SHORT).show();
			} else if (pos == 1) {
				Toast.makeText(context, "New Alarm tone set!", Toast.LENGTH_SHORT).show();
			} else if (pos == 2) {
				Toast.makeText(context, "New Notification tone set!", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "New Rigntone set!", Toast.LENGTH_SHORT).show();
			}

		} catch (Throwable t) {
		}
	}

	/**
	 * Columns read by AudioNameList; only DISPLAY_NAME is used from the result.
	 */
	String[] proj = new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,
			MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATE_ADDED, };

	/**
	 * Rebuilds ActivityMainOptions.audioMp3Name from media store audio rows whose path contains
	 * "Video_Mp3" and whose size is above zero, newest first. The query runs on the calling
	 * thread.
	 */
	public void AudioNameList() {
		// The old list is emptied before being replaced, so any other holder of it also sees it
		// empty.
		ActivityMainOptions.audioMp3Name.clear();
		ActivityMainOptions.audioMp3Name = null;
		ActivityMainOptions.audioMp3Name = new ArrayList<String>();
		System.gc();
		CursorLoader cursorLoader = new CursorLoader(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj,
				MediaStore.Files.FileColumns.DATA + " like ? AND _size > ?", new String[] { "%" + "Video_Mp3" + "%", "0" }, MediaStore.Files.FileColumns.DATE_ADDED
						+ " DESC");

		Cursor audioCursor = cursorLoader.loadInBackground();
		for (int i = 0; i < audioCursor.getCount(); i++) {
			int audioColumnIndex = audioCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
			audioCursor.moveToPosition(i);
			ActivityMainOptions.audioMp3Name.add(audioCursor.getString(audioColumnIndex));
		}
		audioCursor.close();

	}

	/**
	 * Synchronized so that calls do not interleave their removal and insertion. A null or empty
	 * list changes nothing. Earlier ad views are unregistered and their rows removed, then one
	 * view is inflated per ad, shuffled and inserted into listOfSongs.
	 */
	public synchronized void addNativeAd(final List<NativeAd> ad) {
		if (ad == null || ad.size() < 1) {
			return;
		}

		// Loop to remove Ad
		int size = viewAdObect.size();
		if (size > 0) {
			for (int i = 0; i < viewAdObect.size(); i++) {
				NativeAd nativeAd = viewAdObect.get(i).getNativeAds();
				nativeAd.unregisterView();
			}
			if (AppSettings.getSettings(context).get_outputListMultyTypeAds()) {
				for (int i = 0; i < listOfSongs.size(); i++) {
					boolean flag = listOfSongs.get(i).getFlag();
					if (flag) {
						// Stepping i back checks the item that has moved into the removed slot.
						listOfSongs.remove(i--);
					}
				}
			} else {
				// In single-ad mode, only the row at AD_INDEX is checked, so the list must hold
				// more than AD_INDEX items.
				boolean flag = listOfSongs.get(AD_INDEX).getFlag();
				if (flag) {
					listOfSongs.remove(AD_INDEX);
				}
			}
			viewAdObect.clear();
			notifyDataSetChanged();
		}
		// End of remove

		viewAdObect.clear();
		View adView;
		for (int i = 0; i < ad.size(); i++) {
			adView = inflator.inflate(R.layout.ad_unit_list_new, null);
			RelativeLayout rr = (RelativeLayout) adView.findViewById(R.id.adChoiceView);
			// The AdChoices view is created once per adapter and added only to the first ad view
			// inflated while the field is null.
			if (adChoicesView == null) {
				adChoicesView = new AdChoicesView(context, ad.get(i));
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				rr.addView(adChoicesView, lp);
			}

			ActivityMainOptions.inflateAd(ad.get(i), adView, context);
			viewAdObect.add(new CustomNativeAdsList(ad.get(i), adView));
		}
		try {
			// Shuffling varies which ad goes into which slot.
			Collections.shuffle(viewAdObect);
		} catch (Exception e) {
		}

		int adIndex = 0;

		//code start for multiple styles of inserting Ads

		if (AppSettings.getSettings(context).get_outputListMultyTypeAds()) {

			// Steps through the list by the settings counter, which must be positive for the loop
			// to move on. For example, with AD_INDEX 2, step 5, evenOdd 0, ten songs and three
			// ads: i=0 inserts at 2 (size 11), i=5 inserts at 8 because AD_INDEX is even, and i=10
			// inserts at 12, the end of the list, and then stops with every ad placed.
			for (int i = 0; i < listOfSongs.size(); i = i + AppSettings.getSettings(context).get_GalleryMultyAds_Counter()) {
				int nextAdIndex = adIndex;
				try {
					if (i + AD_INDEX <= listOfSongs.size()) {

						// alternate the ad position around AD_INDEX
						if (evenOdd % 2 == 0) {
							evenOdd++;

							nextAdIndex = adIndex + 1;
							listOfSongs.add(i + AD_INDEX, new MediaItem(viewAdObect.get(adIndex).getViewObj(), true));
						} else {
							evenOdd++;

							if (AD_INDEX % 2 == 0) {
								if (i + AD_INDEX + 1 < listOfSongs.size()) {
									nextAdIndex = adIndex + 1;
									listOfSongs.add(i + AD_INDEX + 1, new MediaItem(viewAdObect.get(adIndex).getViewObj(), true));
								}
							} else {

								nextAdIndex = adIndex + 1;
								listOfSongs.add(i + AD_INDEX - 1, new MediaItem(viewAdObect.get(adIndex).getViewObj(), true));
							}
						}

						// A view can show in one row only, so the slots end when every ad is
						// placed.
						if (nextAdIndex >= viewAdObect.size()) {
							break;
						}
					}
				} catch (Exception e) {

				}
				adIndex = nextAdIndex;

			}
		} else {
			// In single-ad mode, only the first shuffled view is inserted, at AD_INDEX.
			listOfSongs.add(AD_INDEX, new MediaItem(viewAdObect.get(adIndex).getViewObj(), true));
			adIndex++;
			if (adIndex < viewAdObect.size()) {

			} else {
				adIndex = 0;
			}
		}

		// Calls notifyDataSetChanged so the list view rebinds its rows after the insertions.
		notifyDataSetChanged();
	}
	/**
	 * Draws 1, 2 or 3 until the value is no larger than the list size; with two songs, for
	 * example, a draw of 3 is repeated. The caller must make sure the list is not empty.
	 */
	public int setIndex() {
		int temp;
		do {
			Random r = new Random();
			int number = r.nextInt(3);
			temp = number + 1;
		} while (listOfSongs.size() < temp);
		return temp;
	}
	
}
