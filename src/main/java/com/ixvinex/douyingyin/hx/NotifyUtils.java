/*
 * Posts a fixed "new message" system notification for incoming chat messages, then adds a short
 * vibration and the default notification sound. A lazily created singleton holds the audio,
 * vibrator and notification services taken from the application context. sendMessageNotifivation
 * builds and posts the notification and then calls vibratorNotify and ringtongNotify. Each of
 * these is skipped while the ringer is silent and is throttled to once per second through its own
 * timestamp. resetNotification cancels every notification the app has posted.
 */
package com.ixvinex.douyingyin.hx;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.EasyUtils;
import com.ralviria.common.utils.LogTool;
import com.ixvinex.douyingyin.DouYingApp;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.activity.SplashActivity;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * notification Utils
 */
public class NotifyUtils {

	private static NotifyUtils instance;

	private AudioManager mAudioMgr;
	private Vibrator mVibratorMgr;
	private NotificationManager mNotifyMgr;
	private Ringtone mRingtone;

	/**
	 * Vibrator pattern: wait 0 ms, vibrate 180 ms, pause 80 ms, vibrate 120 ms.
	 */
	private final long[] VIBRATOR_FREQUENCY = new long[] { 0, 180, 80, 120 };
	/**
	 * Both timestamps start at 0, so the first vibration and first sound are never throttled.
	 */
	private long mLastVibratorTime;
	private long mLastRingtongTime;
	/**
	 * Used as the PendingIntent request code; with FLAG_UPDATE_CURRENT each new notification
	 * updates the same pending intent instead of creating another.
	 */
	private int mBackNotifyId = 341;

	private NotifyUtils(Context context) {
		mAudioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		mVibratorMgr = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Double-checked lazy creation. It uses the application context, so the singleton does not
	 * keep an activity alive.
	 */
	public static NotifyUtils getInstance() {
		if (instance == null) {
			synchronized (NotifyUtils.class) {
				if (instance == null) {
					return instance = new NotifyUtils(DouYingApp.getInstance().getApplication());
				}
			}
		}
		return instance;
	}

	// background notify
	public void sendMessageNotifivation(List<EMMessage> messags) {

		// get app name
		PackageManager packageManager = DouYingApp.getInstance().getApplication().getPackageManager();
		String appName = (String) packageManager.getApplicationLabel(
				DouYingApp.getInstance().getApplication().getApplicationInfo());

		String title = appName;
		int smallIcon = R.mipmap.icon_logo;
		String content = "有新的消息";

		//============notification ui setting=========================
		Notification.Builder mBuilder = new Notification.Builder(DouYingApp.getInstance().getApplication())
				.setContentTitle(title).setContentText(content).setSmallIcon(smallIcon)
				.setLargeIcon(BitmapFactory.decodeResource(
						DouYingApp.getInstance().getApplication().getResources(), R.mipmap.icon_logo))
				.setLights(Color.BLUE, 2000, 2000).setWhen(System.currentTimeMillis()).setAutoCancel(true);

		// from Android 8 a notification without a channel is not shown
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Re-creating a channel with the same ID does not reset the importance the user may
			// have changed for it.
			mNotifyMgr.createNotificationChannel(new NotificationChannel("chat_message", "聊天消息", NotificationManager.IMPORTANCE_DEFAULT));
			mBuilder.setChannelId("chat_message");
		}

		// app background, click notification return back to the app
		PendingIntent pendingIntent;
		// The content intent is set only when the app is in the background. In the foreground,
		// tapping the notification opens no activity.
		if (!EasyUtils.isAppRunningForeground(DouYingApp.getInstance().getApplication())) {
			Intent msgIntent;
			msgIntent = new Intent(DouYingApp.getInstance().getApplication(), SplashActivity.class);

			// FLAG_IMMUTABLE is required for pending intents on Android 12 and later.
			pendingIntent = PendingIntent.getActivity(DouYingApp.getInstance().getApplication(), mBackNotifyId,
					msgIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			mBuilder.setContentIntent(pendingIntent);
		}

		Notification notification = mBuilder.build();
		// ==============notification attribute setting============
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;

		// Each notification gets a new ID (1, 2, 3…), so notifications stack instead of replacing
		// one another.
		if (atomicInteger == null) {
			atomicInteger = new AtomicInteger();
		}
		int andIncrement = atomicInteger.incrementAndGet();
		LogTool.e("andIncrement "+andIncrement);
		mNotifyMgr.notify(andIncrement, notification);

		vibratorNotify();
		ringtongNotify();
	}
	private AtomicInteger atomicInteger;
	// vibrate
	public void vibratorNotify() {
		if (canVibratorNotify()) {
			// A repeat index of -1 plays the pattern once without looping.
			mVibratorMgr.vibrate(VIBRATOR_FREQUENCY, -1); // vibrate once
			mLastVibratorTime = System.currentTimeMillis();
		}
	}

	// voice
	public void ringtongNotify() {
		if (canRingtongNotify()) {
			if (mRingtone == null) {
				Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				mRingtone = RingtoneManager.getRingtone(DouYingApp.getInstance().getApplication(), notificationUri);
				// If there is no default sound, this returns before mLastRingtongTime is set, so
				// the next call tries again.
				if (mRingtone == null) {
					return;
				}
			}

			// A sound still playing from an earlier call is not restarted, but the timestamp below
			// is still refreshed.
			if (!mRingtone.isPlaying()) {
				String vendor = Build.MANUFACTURER;
				mRingtone.play();
				// samsung devices: stop the sound after 3 seconds
				if (vendor != null && vendor.toLowerCase().contains("samsung")) {
					// The background thread sleeps 3000 ms and then stops the sound. Any
					// exception, including an interrupt, is ignored.
					Thread ctlThread = new Thread() {
						@Override
						public void run() {
							try {
								Thread.sleep(3000);
								if (mRingtone.isPlaying()) {
									mRingtone.stop();
								}
							} catch (Exception e) {}
						}
					};
					ctlThread.start();
				}
			}
			mLastRingtongTime = System.currentTimeMillis();
		}
	}

	// clear api
	public void resetNotification() {
		if (mNotifyMgr != null) {
			mNotifyMgr.cancelAll();
		}
	}

	// private api

	// notify only when the ringer is not silent
	private boolean canNotify() {
		// Only silent mode blocks; vibrate mode still allows both sound and vibration.
		return mAudioMgr.getRingerMode() != AudioManager.RINGER_MODE_SILENT;
	}

	// judge vibrate
	private boolean canVibratorNotify() {
		// Example: last vibration at t=10000; a call at 10900 gives 900, which is not greater than
		// 1000, so it is skipped; a call at 11001 passes.
		return canNotify() && System.currentTimeMillis() - mLastVibratorTime > 1000;
	}

	private boolean canRingtongNotify() {
		return canNotify() && System.currentTimeMillis() - mLastRingtongTime > 1000;
	}
}
