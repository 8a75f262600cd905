package com.calledex.converttomp3;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.widget.Toast;

import java.io.File;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameGrabber;
import org.bytedeco.javacv.FrameRecorder;

/**
 * IntentService that copies the audio frames of a video into a file under a Video_Mp3 folder.
 * Intents are handled one at a time on a worker thread, and progress is shown in a notification.
 */
public class AudioGeneratorMp3 extends IntentService 
{
	
	public AudioGeneratorMp3() {
		super("AudioGenerator");
		prevprog = 0;
		serviceOb = this;
	}
	boolean noAudio=false, cancelled=false, failed=false;
	private FFmpegFrameRecorder recorder;
	private FFmpegFrameGrabber imageGrabber;
	public static long numberofRecordedFrames = 0;
	public static long processingFrame = 0;
	private String outputAudioFile;
	private String inputVideoFile;
	File dir;
	static int prevprog = 0;
	long startTime;
	long endTime;
	String fname;
	PowerManager.WakeLock wakeLock;
	AudioGeneratorMp3 serviceOb;

	/**
	 * Runs before onHandleIntent and puts the service in the foreground for the whole conversion.
	 * Id 4531 differs from id 1 used by the progress notification, so neither replaces the other.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
	
		Notification notification = new Notification(R.drawable.ic_launcher,
				"AudioCreater", System.currentTimeMillis());

		Intent notificationIntent = new Intent(this,
				com.calledex.converttomp3.ActivityMainOptions.class);
		notificationIntent.putExtra("notificationFlag", 1);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);

		notification.setLatestEventInfo(this, "Video To Mp3 Notification",
				"Audio is in Process.", pendingIntent);
		startForeground(4531, notification);

		// The super call is what queues the intent for onHandleIntent.
		return super.onStartCommand(intent, flags, startId);
	}

	
	@Override
	protected void onHandleIntent(Intent intent) 
	{
		// The wake lock acquired here is released only in releaseResource.
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		this.wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
				"VideoToMp3");
		if (!this.wakeLock.isHeld()) {
			this.wakeLock.acquire();
		}
		inputVideoFile = intent.getStringExtra("videoUri");
		serviceOb = this;
		fname=intent.getStringExtra("fileName");
		// minVal and maxVal are scaled by 1000 so they compare directly with getTimestamp(). For
		// example, 5 and 20 give 5000 and 20000.
		startTime=intent.getLongExtra("minVal", 0)*1000;
		endTime=intent.getLongExtra("maxVal", 0)*1000;
		imageGrabber = new FFmpegFrameGrabber(inputVideoFile);
		try {
			imageGrabber.start();
			// Seeks only for a positive start; zero or a missing value reads from the beginning.
			if(startTime>0){
				imageGrabber.setTimestamp(startTime);
				}
			
		} catch (FrameGrabber.Exception e1) {
			e1.printStackTrace();
			failed = true;
		}
		// Progress total in the original units, e.g. (20000-5000)/1000 = 15. Without maxVal this
		// is zero or negative.
		numberofRecordedFrames=(int)((endTime-startTime)/1000);
		
		try {
			Thread.sleep(20);
		} catch (InterruptedException e3) {
			e3.printStackTrace();
		}
		// With no audio channels nothing is recorded, and noAudio selects the message shown in
		// onDestroy. An unopened grabber also reports none; failed then takes precedence.
		if (imageGrabber.getAudioChannels() > 0) 
		{
			prepareRecorder();
			createNotification();	
			// Ends on cancel, end of stream, any exception or reaching endTime.
			while (!MyResources.isCancelProgress) 
			{
				try 
				{
					Frame frm = imageGrabber.grabFrame();
					if (frm == null)
						break;

					// only audio frames are recorded
					if (frm.image == null) 
					{
						recorder.record(frm);
					}

					// Remaining units until endTime; the progress thread turns this into percent
					// done.
					processingFrame = (endTime - imageGrabber.getTimestamp())/1000;
					// Checked after recording, so the frame that reaches endTime is still written.
					if(imageGrabber.getTimestamp() >= endTime) break;
					
				} 
				catch (FrameGrabber.Exception e1) 
				{
					e1.printStackTrace();
					break; 
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
		}
		else
		{
			noAudio=true;
		}
		// The recorder must be stopped before the scan so the file is complete. releaseResource
		// also clears the flag that ends the progress thread. A cancelled MP3 is deleted, and the
		// scan then drops its row.
		cancelled = MyResources.isCancelProgress;
		releaseResource();
		if (cancelled && outputAudioFile != null)
			new File(outputAudioFile).delete();
		scanMediaCard();
		processingFrame = 0;
		numberofRecordedFrames = 0;
		
		try
		{
			// Counter failures are ignored and do not affect the output file.
			int count=AppSettings.getSettings(serviceOb).getCounter();
			AppSettings.getSettings(serviceOb).setCounter(count+1);
			count=AppSettings.getSettings(serviceOb).getAppUseInapp();	
			AppSettings.getSettings(serviceOb).setAppUseInapp(count+1);
		}
		catch(Exception e)
		{}
		
	}

	private void prepareRecorder() 
	{
		// Below API 19, secondary storage is used only when it has at least 150000000 free bytes.
		if (Build.VERSION.SDK_INT < 19) 
		{
			String rootPath;
			boolean external_storage_selection = false;
			if (System.getenv("SECONDARY_STORAGE") != null) 
			{
				rootPath = System.getenv("SECONDARY_STORAGE") + "/Video_Mp3";
				dir = new File(rootPath);
				long freeSpaceBytes = new File(
						System.getenv("SECONDARY_STORAGE")).getFreeSpace();
				if (freeSpaceBytes < 150000000) {
					rootPath = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/Video_Mp3";
					dir = new File(rootPath);
					if (!dir.exists()) {
						dir.mkdirs();
					}
				} else {
					external_storage_selection = true;
				}

				if (external_storage_selection) {
					// Falls back to primary storage when the folder on secondary storage cannot be
					// created.
					if (!dir.exists() && !dir.mkdirs()) {
						rootPath = Environment.getExternalStorageDirectory()
								.getAbsolutePath() + "/Video_Mp3";
						dir = new File(rootPath);
						if (!dir.exists()) {
							dir.mkdirs();
						}

					}
				}
			}

			else {
				rootPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/Video_Mp3";
				dir = new File(rootPath);
				if (!dir.exists()) {
					dir.mkdirs();
				}
			}
		} else {
			String rootPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/Video_Mp3";
			dir = new File(rootPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
		
		outputAudioFile  = dir.getAbsolutePath() + "/" + fname;			
			
		// Record configuration
		try
		{
		// If construction throws, recorder stays null; the first record call then throws and ends
		// the loop. The name is listed only once the recorder has started.
		recorder = new FFmpegFrameRecorder(outputAudioFile,
				imageGrabber.getAudioChannels());
		recorder.setVideoCodec(avcodec.AV_CODEC_ID_RAWVIDEO);
		recorder.setFormat("mp4");
		recorder.start();
		ActivityMainOptions.audioMp3Name.add(fname);
		}
		catch (Exception e) {
			e.printStackTrace();
			failed = true;
		}
	}

	public void createNotification() {
		// Starting at the total makes the first percentage 100 done-remaining, shown as 0
		// progress.
		processingFrame = numberofRecordedFrames;
		prevprog = 0;

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle("Audio Converter")
				.setContentText("Converting Audio...");

		NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		mNotifyMgr.notify(1, mBuilder.build());

		new Thread(new Runnable() {
			public void run() {
				int prg = 0;
				int u = 0;
				int tem = 0;
				// Stops once releaseResource or the scan callback clears
				// isVideoConversionProgress.
				while (MyResources.isVideoConversionProgress == true) {
					String dots = "";
					u = u + 1;
					// Cycles 1, 2, 3, 0 dots.
					tem = u % 4;
					for (int k = tem; k > 0; k--) {
						dots = dots + ".";
					}

					long total = numberofRecordedFrames;
					long current = processingFrame;
					try {
						// A zero total throws ArithmeticException, which is caught, so prg keeps
						// its previous value.
						prg = (int) ((current * 100) / total);

					} catch (Exception e) {
					}

					// The shown value is 100-prg; total 15 and current 6 give prg 40, shown as 60.
					// prevprog is static and only rises here, so the bar never moves back.
					if (100 - prg > prevprog) {
						mBuilder.setProgress(100, 100 - prg, false);
						prevprog = 100 - prg;
					}
					if (processingFrame > 1) {
						mBuilder.setContentText("Converting Audio" + dots);
					} else {
						mBuilder.setContentText("Please Wait" + dots);
					}

					mNotifyMgr.notify(1, mBuilder.build());

					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
					}
				} // while end

				// Replaces the progress bar with a tappable completion message.
				mBuilder.setContentText("Audio Created").setProgress(0, 0,
						false);

				mBuilder.setAutoCancel(true);

				Intent videoListIntent = new Intent(serviceOb,
						com.calledex.converttomp3.ActivityMainOptions.class);
				videoListIntent.putExtra("notificationFlag", 1);
				// The stack builder object will contain an artificial back
				// stack for the
				// started Activity.
				// This ensures that navigating backward from the Activity
				// leads out of
				// your application to the Home screen.
				TaskStackBuilder stackBuilder = TaskStackBuilder
						.create(serviceOb);
				// Adds the back stack for the Intent (but not the Intent
				// itself)
				stackBuilder
						.addParentStack(com.calledex.converttomp3.ActivityMainOptions.class);

				// Adds the Intent that starts the Activity to the top of the
				// stack
				stackBuilder.addNextIntent(videoListIntent);
				PendingIntent resultPendingIntent = stackBuilder
						.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
				mBuilder.setContentIntent(resultPendingIntent);
				mNotifyMgr.notify(1, mBuilder.build());
			}
		}).start();
	}

	private void scanMediaCard() {
		try {
			MediaScannerConnection
					.scanFile(
							this.getApplicationContext(),
							new String[] { outputAudioFile },
							null, new MediaScannerConnection.OnScanCompletedListener() {

								@Override
								public void onScanCompleted(String path, Uri uri) {
									// The flags are cleared here as well as in releaseResource.
									MyResources.isVideoConversionProgress = false;
									MyResources.isCancelProgress = false;
									MyResources.isMp3Creator = false;
								}
							});
		} catch (Exception e) {

		}
	}

	private void releaseResource() 
	{
		// A failure stopping the recorder still releases the grabber and the wake lock; the flags
		// below are cleared regardless.
		try
		{
		if (recorder != null) {
			recorder.stop();
			recorder.release();
			recorder = null;
		}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		try
		{
		if (imageGrabber != null) {
			imageGrabber.stop();
			imageGrabber.release();
			imageGrabber = null;
		}

		if (this.wakeLock.isHeld()) {
			this.wakeLock.release();
		}
		}
		catch(Exception e)
		{}
		MyResources.isVideoConversionProgress = false;
		MyResources.isCancelProgress = false;
		MyResources.isMp3Creator = false;
	}
	
	@Override 
    public void onDestroy() 
    { 
		// failed (the video or the MP3 could not be opened) comes before noAudio, which an unopened
		// video also sets.
		if(failed)
        Toast.makeText(this, "MP3 could not be created." , Toast.LENGTH_LONG).show();
		else if(noAudio)
        Toast.makeText(this, "It appears the selected video does not have any audio." , Toast.LENGTH_LONG).show();
		else if(!cancelled)
		Toast.makeText(this, "MP3 Created!" , Toast.LENGTH_SHORT).show();
              
        super.onDestroy();
    } 

}
