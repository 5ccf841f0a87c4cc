/*
 * Runs a one-shot foreground sync: onCreate builds a worker pool and an "updating" notification
 * and calls startForeground, and the first onStartCommand launches two background tasks, one
 * calling API.updateRadios and one sending playback statistics. Each task sets its own volatile
 * finished flag and then calls verifyServiceFinished, so the service stops itself once both tasks
 * have returned, whether they did work, skipped it or caught an error. The radio update is
 * throttled by timestamps read from stored settings unless the locale has changed.
 */
package com.garlano.ituner.data;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.garlano.coreprovider.android.OSFixes;
import com.garlano.ituner.MyApplication;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.utils.NotificationChannelsHelper;
import com.garlano.ituner.utils.Utils;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.api.API;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.objects.Setting;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;

import java.lang.ref.WeakReference;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@SuppressLint("LongLogTag")
public class APISyncService extends Service {

	private static final String TAG = APISyncService.class.getSimpleName();
	private static final int NOTIFICATION_ID = 128;

	/**
	 * Ten seconds in milliseconds (10000), the unit Thread.sleep in updateRadios takes.
	 */
	private static final int START_DELAY_TIME = (int) (10 * DateUtils.SECOND_IN_MILLIS);
	// Update interval in seconds
	private static final long UPDATE_INTERVAL = 8 * DateUtils.HOUR_IN_MILLIS / DateUtils.SECOND_IN_MILLIS;
	/**
	 * Minimum gap between radio requests, in seconds: 2 × 60 = 120.
	 */
	private static final int NEW_UPDATE_DELAY = 2 * (int) (DateUtils.MINUTE_IN_MILLIS / DateUtils.SECOND_IN_MILLIS);
	private static final int PARALLEL_TASKS = 2;

	private AsyncTask<Void, Void, Void> mRadiosUpdateAsyncTask;
	private AsyncTask<Void, Void, Void> mOtherUpdatesAsyncTask;
	private ThreadPoolExecutor mTaskExecutor;
	private Handler mUpdateHandler;
	/**
	 * Set by the first onStartCommand so that later start commands while the service runs do not
	 * launch the tasks again.
	 */
	private boolean mIntentHandled = false;
	/**
	 * Written on worker threads and read by whichever task finishes second, so it is volatile for
	 * cross-thread visibility.
	 */
	private volatile boolean mRadiosUpdateFinished = false;
	private volatile boolean mOtherUpdatesFinished = false;
	private Notification notification;

	@SuppressLint("LongLogTag")
	private Notification createNotification () {
		String contenttitle = getString(R.string.TRANS_UPDATING_CONTENT);
		// The channel must already exist for the notification to show on newer Android versions,
		// which is why onCreate initializes channels before building this.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this.getBaseContext(), "DEFAULT_NOTIFICATION_CHANNEL");

		builder.setContentTitle(contenttitle);
		builder.setSmallIcon(com.garlano.itunerlib.R.drawable.ic_status);
		// A maximum and progress of zero with indeterminate set to true gives a moving bar instead
		// of a percentage.
		builder.setProgress(0, 0, true);

		return builder.build();
	}

	private void moveServiceToForeground() {
		// Called on create and again on each start command with the same id and notification, so
		// one notification is reused.
		startForeground(NOTIFICATION_ID, notification);
	}

	private void sendPlaybackStatistics() {
        API.sendStatistics(MyApplication.getInstance().getDaoSession(),
                AppSettingsManager.getInstance().getAppCodename(),
                MyApplication.getInstance().getVersionName(),
                Preferences.getDeviceToken(), "");

	}


	private void taskOtherUpdates() {
		mOtherUpdatesAsyncTask = new OtherUpdatesTask(this);
		mOtherUpdatesAsyncTask.executeOnExecutor(mTaskExecutor);
	}

	private void taskUpdateRadios() {
		mRadiosUpdateAsyncTask = new UpdateRadiosTask(this);
		if (mUpdateHandler == null) {
			// The Handler binds to the calling thread's looper; when called from onStartCommand,
			// that is the main thread.
			mUpdateHandler = new Handler();
		}

		// Drops any runnable still pending from an earlier call so only one execution is queued;
		// the runnable reads the field when it runs, so it executes the task created just above.
		mUpdateHandler.removeCallbacksAndMessages(null);
		mUpdateHandler.post(new Runnable() {
			@Override
			public void run () {
				Log.e(TAG, "mUpdateHandler.post()");
				mRadiosUpdateAsyncTask.executeOnExecutor(mTaskExecutor);
			}
		});
	}

	@SuppressLint ("LogNotTimber")
	private void updateRadios() {

		if (Utils.isTakingScreenshots()) { return; }

		try {
			// All comparisons below are in seconds, as are UPDATE_INTERVAL and NEW_UPDATE_DELAY.
			final long currentTimestamp = System.currentTimeMillis () / 1000;
			DaoSession daoSession = MyApplication.getInstance().getDaoSession();
			final long updateTimestamp = Setting.getLongSetting(daoSession, "setting_key.server_timestamp", 0L);
			final long lastRequestTimestamp = Setting.getLongSetting (daoSession, "setting_key.network_requests.last_requested", 0L);
			final long lastUpdateTimestamp = Setting.getLongSetting (daoSession, "setting_key.network_requests.last_received", 0L);
			// Falls back to 8 × 3600 = 28800 seconds when no interval is stored.
			final long updateInterval = Setting.getLongSetting (daoSession, "setting_key.network_requests.updated_data.time_interval", UPDATE_INTERVAL);
			final String currentLocale = OSFixes.localeToSimplifiedString(getResources().getConfiguration().locale);
			final String savedLocale = Setting.getStringSetting (daoSession, "setting_key.current_locale", null);
			// A missing saved locale counts as new, and a new locale skips both throttles below.
			final boolean isNewLocale = savedLocale == null || !savedLocale.equals (currentLocale);

			// Math.abs also treats a timestamp in the future as recent: a last request 60 s ahead
			// gives 60 < 120, so the update is skipped.
			if (!isNewLocale &&	Math.abs (currentTimestamp - lastRequestTimestamp) < NEW_UPDATE_DELAY) {
				Log.d (TAG, "Less then 2 minutes since last request!");
				return;
			}

			if (!isNewLocale && Math.abs (currentTimestamp - lastUpdateTimestamp) < updateInterval) {
				// Converts seconds to hours for the log, e.g. 28800 / 3600 = 8.
				Log.d (TAG, "Less then " + updateInterval / (DateUtils.HOUR_IN_MILLIS / DateUtils.SECOND_IN_MILLIS) + " hours since last request!");
				return;
			}

			// Blocks this worker thread for ten seconds before the network call; an interrupt just
			// ends the wait early.
			try { Thread.sleep(START_DELAY_TIME); } catch (InterruptedException ignored) {}


			API.updateRadios(daoSession, updateTimestamp, AppSettingsManager.getInstance().getAppCodename(), MyApplication.getInstance().getVersionName(), currentLocale );
			EventsHelper.sendEvent(
					getApplicationContext(),
					"com.garlano.mytuner.events.FINISH_UPDATE_DB");

		} catch (Exception e) {e.printStackTrace();}
	}

	private void verifyServiceFinished() {
		// Both flags are set only after each task's work returns, so the service stops only when
		// both tasks have finished.
		if (mRadiosUpdateFinished && mOtherUpdatesFinished) {
			stopSelf();
		}
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// With an unbounded queue, ThreadPoolExecutor never grows past its core size, so at most
		// two tasks run at once.
		mTaskExecutor = new ThreadPoolExecutor(PARALLEL_TASKS, PARALLEL_TASKS * 2, 5, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		// Must precede createNotification so the channel used there exists.
		NotificationChannelsHelper.initializeNotificationChannels(this);

		notification = createNotification();
		moveServiceToForeground();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Tasks already submitted still run, but the pool accepts no new ones.
		mTaskExecutor.shutdown();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		moveServiceToForeground();

		if (!mIntentHandled) {
			mIntentHandled = true;

			taskUpdateRadios();
			taskOtherUpdates();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	public static class UpdateRadiosTask extends AsyncTask<Void, Void, Void> {
		private WeakReference<APISyncService> weakReference;

		public UpdateRadiosTask (APISyncService service) {
			weakReference = new WeakReference<>(service);
		}

		@Override
		public Void doInBackground(Void... voids) {
			APISyncService service = weakReference.get();

			// If the service has been garbage-collected, nothing runs and no flag is set.
			if (service == null) {
				return null;
			}

			Log.e(TAG, "radiosAsyncTask doInBackground()");

			service.updateRadios();
			// Set even when updateRadios returned early or caught an exception, so a skipped or
			// failed update still lets the service stop.
			service.mRadiosUpdateFinished = true;
			service.verifyServiceFinished();

			return null;
		}

	}

	public static class OtherUpdatesTask extends AsyncTask<Void, Void, Void> {

		private WeakReference<APISyncService> weakReference;

		public OtherUpdatesTask (APISyncService service) {
			weakReference = new WeakReference<>(service);
		}

		@Override
		public Void doInBackground(Void... voids) {
			APISyncService service = weakReference.get();

			if (service == null) {
				return null;
			}

			service.sendPlaybackStatistics();
			service.mOtherUpdatesFinished = true;
			service.verifyServiceFinished();

			return null;
		}
	}
}
