package com.peltera.NewestGps2014_Google_LinkOO;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;

import com.peltera.NewestGps2014_Google_LinkOO.util.AppData;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Base of the job tests: a fresh stand-in service per test, and the host's part of starting screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {
	protected StandIn standIn;
	protected AppData app;

	@Before
	public void startStandIn() throws Exception {
		standIn = new StandIn(null, null);
		app = (AppData) RuntimeEnvironment.getApplication();
		app.setHost(standIn.url);
		app.getSharedPreferences("MY_GPS_UserInfo", 0).edit().putString("url", standIn.url).commit();
	}

	@After
	public void stopStandIn() {
		standIn.stop();
	}

	/** Logs the seed's account in, as LoginActivity leaves AppData. */
	protected void loginUser() {
		app.setLoginType(0);
		app.setUserID(1);
		app.setTimeZone("8:00");
		app.setDeviceID(5);
		app.setDeviceName("Demo Car 1");
	}

	/** Starts the activity an intent names, as a tab host's child when parent is not null. */
	protected static <T extends Activity> T start(Class<T> cls, Intent intent, Activity parent) {
		org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		if (parent != null) {
			shadowOf(controller.get()).setParent(parent);
		}
		return controller.setup().get();
	}

	/** Does the tab host's part: starts the content of the tab with this tag. */
	protected static <T extends Activity> T tab(TabActivity host, String tag, Class<T> cls) {
		Intent intent = shadowOf(shadowOf(host.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		return start(cls, intent, host);
	}

	/** Starts the screen the activity asked for last. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + cls.getSimpleName() + ", got " + intent);
		}
		return start(cls, intent, null);
	}

	/** Runs the main looper until the condition holds (background threads finish meanwhile). */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}
}
