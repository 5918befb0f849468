/*
 * Started service whose only job is a repeating timer that sends an empty broadcast; receivers do
 * the playback work. Starting it again does not add a second timer, and destroying it cancels the
 * timer.
 */
package com.peltera.NewestGps2014_Google_LinkOO.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

/**
 * History playback clock: broadcasts action ...service.action.DeviceHistory every 2 s, one
 * playback step per tick.
 */
public class DeviceHistoryService extends Service {

	/**
	 * Receivers must register this exact string; it uses the NewestGps2015 package name, not this
	 * class's package.
	 */
	public static final String ACTION = "com.peltera.NewestGps2015_Google_Linkoo.service.action.DeviceHistory";
	private static final long PERIOD = 2000;

	private Timer timer;

	@Override
	public IBinder onBind(Intent intent) {
		// Not bindable; it runs only through start commands.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 重复启动不再添加定时器
		if (timer == null) {
			timer = new Timer();
			// Delay 0 sends the first broadcast at once, then one every PERIOD ms after the
			// previous run (fixed-delay).
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer's background thread; sendBroadcast may be called from any
					// thread.
					sendBroadcast(new Intent(ACTION));
				}
			}, 0, PERIOD);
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
}
