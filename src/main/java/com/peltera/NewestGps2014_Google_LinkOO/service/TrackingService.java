/*
 * Polling service: on start it creates one Timer whose task asks TrackingDAL for the current
 * device's latest position, stores it through TrackingSQLiteDAL when the status is 0, and
 * broadcasts the status and model. Session values such as device ID, login type and time zone are
 * read from AppData on every tick, so a device change in AppData takes effect at the next tick.
 * Repeated starts reuse the running timer; onDestroy cancels it.
 */
package com.peltera.NewestGps2014_Google_LinkOO.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.peltera.NewestGps2014_Google_LinkOO.logic.TrackingDAL;
import com.peltera.NewestGps2014_Google_LinkOO.logic.TrackingSQLiteDAL;
import com.peltera.NewestGps2014_Google_LinkOO.model.TrackingModel;
import com.peltera.NewestGps2014_Google_LinkOO.util.AppData;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Fetches the current device's position now and every 10 s, keeps the latest row in
 * TrackingSQLiteDAL and broadcasts it (action ...service.action.Tracking).
 */
public class TrackingService extends Service {

	public static final String ACTION = "com.peltera.NewestGps2015_Google_Linkoo.service.action.Tracking";
	private static final long PERIOD = 10000;

	private Timer timer;
	private AppData appData;
	private TrackingDAL trackingDAL;
	private TrackingSQLiteDAL trackingSQLiteDAL;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (timer == null) {
			// Works only because AppData is the app's Application class; the cast fails otherwise.
			appData = (AppData) getApplicationContext();
			trackingDAL = new TrackingDAL();
			trackingSQLiteDAL = new TrackingSQLiteDAL();
			timer = new Timer();
			// The first fetch runs at once, then again 10 s after each previous run ends, all on
			// the Timer's thread.
			timer.schedule(new TrackingTask(), 0, PERIOD);
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	class TrackingTask extends TimerTask {
		@Override
		public void run() {
			// Catching everything keeps the Timer alive: an exception escaping a TimerTask ends
			// the Timer's thread and no further ticks would run.
			try {
				int deviceID = appData.getDeviceID();
				int loginType = appData.getLoginType();
				// For account logins the cache key uses the user ID, otherwise the device ID.
				int ID = loginType == 0 ? appData.getUserID() : deviceID;
				// The empty string forces text concatenation: user 25 with loginType 0 gives
				// "250", not 25 + 0 = 25.
				String userStr = ID + "" + loginType;

				trackingDAL.getTrackingData(TrackingService.this, deviceID, appData.getTimeZone());
				int state = trackingDAL.returnState();
				TrackingModel model = trackingDAL.returnTrackingModel();
				// Only a status of 0 writes to the database; other states are still broadcast
				// below.
				if (state == 0) {
					// 保存最新的一条
					if (trackingSQLiteDAL.selTrackingByIDRInt(TrackingService.this, userStr, deviceID) == 0) {
						trackingSQLiteDAL.addTracking(TrackingService.this, model, deviceID, userStr);
					} else {
						trackingSQLiteDAL.updateTrackingByID(TrackingService.this, model, userStr, deviceID);
					}
				}
				Intent intent = new Intent(ACTION);
				intent.putExtra("state", state);
				// TrackingModel is Serializable, which putExtra needs to carry it in the Intent.
				intent.putExtra("TrackingMod", model);
				sendBroadcast(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
