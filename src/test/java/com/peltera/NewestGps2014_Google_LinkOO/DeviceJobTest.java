/*
 * Robolectric tests of the device screens reached from the main tabs: the status lists, search,
 * the all-device map and the alarm lists. Most tests log in with loginUser and open a tab through
 * tab. They then wait for the asynchronous loads, because list contents, tab labels and toasts
 * fill in only after the service replies. Screens that a row or button starts are read from the
 * application's started-activity queue, and the chosen device's ID or name is checked on app.
 * Other tests cover service errors, an unreachable service, stored devices that get no marker, and
 * an empty alarm reply.
 */
package com.peltera.NewestGps2014_Google_LinkOO;

import static org.robolectric.shadows.ShadowInstrumentation.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.peltera.NewestGps2014_Google_LinkOO.activity.DeviceStatusTabhostActivity;
import com.peltera.NewestGps2014_Google_LinkOO.activity.HomeActivity;
import com.peltera.NewestGps2014_Google_LinkOO.activity.MainTabhostActivity;
import com.peltera.NewestGps2014_Google_LinkOO.activity.MapLocationActivity;
import com.peltera.NewestGps2014_Google_LinkOO.activity.SearchActivity;
import com.peltera.NewestGps2014_Google_LinkOO.activity.TrackingTabhostActivity;
import com.peltera.NewestGps2014_Google_LinkOO.activity.VehicleConditionAnalysisActivity;
import com.peltera.NewestGps2014_Google_LinkOO.activity.WarmActivity;
import com.peltera.NewestGps2014_Google_LinkOO.logic.DeviceSQLiteDAL;
import com.peltera.NewestGps2014_Google_LinkOO.model.DeviceStatusModel;
import com.peltera.NewestGps2015_Google_Linkoo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

public class DeviceJobTest extends Host {
	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/**
	 * A fresh row view is built from the adapter each time, so it reflects the current data, not
	 * what is on screen.
	 */
	private static String cell(ListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	private static String label(TabActivity host, String tag) {
		TabHost.TabSpec spec = shadowOf(host.getTabHost()).getSpecByTag(tag);
		// The count label lives in the tab's indicator view under statustabText.
		return ((TextView) shadowOf(spec).getIndicatorAsView().findViewById(R.id.statustabText)).getText().toString();
	}

	private String started() {
		// Each call takes the next queued start, so a second call sees only later starts.
		Intent intent = shadowOf(app).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	private DeviceStatusTabhostActivity deviceTabs() {
		loginUser();
		return tab(Robolectric.setupActivity(MainTabhostActivity.class), "home", DeviceStatusTabhostActivity.class);
	}

	@Test
	public void deviceListByStatus() throws Exception {
		DeviceStatusTabhostActivity status = deviceTabs();
		ListView all = list(tab(status, "all", HomeActivity.class), R.id.more_ListView);
		ListView online = list(tab(status, "online", HomeActivity.class), R.id.more_ListView);
		ListView offline = list(tab(status, "offline", HomeActivity.class), R.id.more_ListView);
		// All three lists load on their own, so the test waits until every count matches: three
		// devices, two online and one offline.
		waitUntil(() -> all.getCount() == 3 && online.getCount() == 2 && offline.getCount() == 1);
		assertEquals("Demo Car 2", cell(online, 1, R.id.deviceStatus_Name));
		assertEquals("Stopped", cell(online, 1, R.id.deviceStatus_Status));
		assertEquals("B-34567", cell(offline, 0, R.id.deviceStatus_Car));
		waitUntil(() -> label(status, "all").equals("All[3]"));
		assertEquals("Online[2]", label(status, "online"));
		assertEquals("Offline[1]", label(status, "offline"));
		// A broadcast with "all" set to 0 must change the label; the refresh button then restores
		// the count from the service.
		Intent title = new Intent("com.peltera.NewGps2013_android_Google_OBD.activity.action.RefresHomeTitle");
		status.sendBroadcast(new Intent(title).putExtra("all", 0));
		waitUntil(() -> label(status, "all").equals("All[0]"));
		status.findViewById(R.id.main_title_button_right).performClick();
		waitUntil(() -> label(status, "all").equals("All[3]"));
		// Opening the offline row starts tracking and makes device 7 the current device.
		offline.performItemClick(null, 0, 0);
		assertEquals(TrackingTabhostActivity.class.getName(), started());
		assertEquals(7, app.getDeviceID());
		// After the tab host is destroyed, no receiver may be left for the title broadcast.
		getInstrumentation().callActivityOnDestroy(status);
		assertTrue(shadowOf(app).getReceiversForIntent(title).isEmpty());
	}

	@Test
	public void deviceListShowsServiceErrors() throws Exception {
		DeviceStatusTabhostActivity status = deviceTabs();
		// User 99 gets an error state from the service, shown as a toast; after standIn stops, a
		// refresh shows the unreachable text instead.
		app.setUserID(99);
		tab(status, "all", HomeActivity.class);
		waitUntil(() -> "Account or device not found".equals(ShadowToast.getTextOfLatestToast()));
		standIn.stop();
		status.findViewById(R.id.main_title_button_right).performClick();
		waitUntil(() -> "Cannot reach the server".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void searchDevices() throws Exception {
		DeviceStatusTabhostActivity status = deviceTabs();
		ListView all = list(tab(status, "all", HomeActivity.class), R.id.more_ListView);
		waitUntil(() -> all.getCount() == 3);
		status.findViewById(R.id.main_title_button_left).performClick();
		SearchActivity search = next(status, SearchActivity.class);
		ListView rows = list(search, R.id.searchList_ListView);
		EditText text = (EditText) search.findViewById(R.id.searchEdit);
		// Blank text is refused with a toast before any search runs.
		text.setText(" ");
		search.findViewById(R.id.searchImage).performClick();
		assertEquals("Enter a search text", ShadowToast.getTextOfLatestToast());
		// "3456" must match two of the three devices.
		text.setText("3456");
		search.findViewById(R.id.searchImage).performClick();
		waitUntil(() -> rows.getCount() == 2);
		assertEquals("Demo Car 2", cell(rows, 0, R.id.deviceStatus_Name));
		assertEquals("Demo Car 3", cell(rows, 1, R.id.deviceStatus_Name));
		// Choosing the second result starts tracking and sets its name as the current device.
		rows.performItemClick(null, 1, 1);
		assertEquals(TrackingTabhostActivity.class.getName(), started());
		assertEquals("Demo Car 3", app.getDeviceName());
		text.setText("zzz");
		search.findViewById(R.id.searchImage).performClick();
		// A search with no match must show the toast and also clear the earlier results.
		waitUntil(() -> "No matching device".equals(ShadowToast.getTextOfLatestToast()) && rows.getCount() == 0);
	}

	private static void touch(View button, int action) {
		// A bare event at the view's origin with no pointer data.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	@Test
	public void allDevicesOnTheMap() throws Exception {
		DeviceStatusTabhostActivity status = deviceTabs();
		ListView all = list(tab(status, "all", HomeActivity.class), R.id.more_ListView);
		waitUntil(() -> all.getCount() == 3);
		MapLocationActivity map = tab(Robolectric.setupActivity(MainTabhostActivity.class), "map", MapLocationActivity.class);
		GoogleMap gm = ((MapFragment) map.getFragmentManager().findFragmentById(R.id.GoogleMap)).getMap();
		// Three devices are loaded, but only two get a marker.
		assertEquals(2, gm.getMarkers().size());
		// The first marker's info window opens as soon as the map appears.
		assertEquals(gm.getMarkers().get(0), gm.getShownInfoWindowMarker());
		Marker second = gm.getMarkers().get(1);
		map.findViewById(R.id.forwardBtn).performClick();
		assertEquals(second, gm.getShownInfoWindowMarker());
		map.findViewById(R.id.backwardBtn).performClick();
		assertEquals(gm.getMarkers().get(0), gm.getShownInfoWindowMarker());
		// Stepping back from the first marker wraps round to the last one.
		map.findViewById(R.id.backwardBtn).performClick();
		assertEquals(second, gm.getShownInfoWindowMarker());
		assertEquals("Demo Car 2", ((TextView) second.getInfoWindowView().findViewById(R.id.maploc_popcarstatus_name)).getText().toString());
		// Each click toggles between hybrid and normal map types.
		map.findViewById(R.id.changeMapTypeBtn).performClick();
		assertEquals(GoogleMap.MAP_TYPE_HYBRID, gm.getMapType());
		map.findViewById(R.id.changeMapTypeBtn).performClick();
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, gm.getMapType());
		gm.clickMarker(gm.getMarkers().get(0));
		View window = gm.getShownInfoWindowMarker().getInfoWindowView();
		assertEquals("Demo Car 1", ((TextView) window.findViewById(R.id.maploc_popcarstatus_name)).getText().toString());
		int[] buttons = { R.id.maploc_popcarstatus_btn, R.id.maploc_popcardetail_btn };
		String[] screens = { TrackingTabhostActivity.class.getName(), VehicleConditionAnalysisActivity.class.getName() };
		for (int i = 0; i < 2; i++) {
			View button = window.findViewById(buttons[i]);
			// The window buttons are driven by touch events, not performClick, and the main looper
			// is then run 200 ms ahead so the start happens before the check.
			touch(button, MotionEvent.ACTION_DOWN);
			touch(button, MotionEvent.ACTION_UP);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			assertEquals(screens[i], started());
		}
		// The buttons act on the device whose window is open, here ID 5.
		assertEquals(5, app.getDeviceID());
	}

	@Test
	public void mapWithNoLocatedDeviceOpensNoWindow() throws Exception {
		loginUser();
		java.util.List<DeviceStatusModel> devices = new java.util.ArrayList<>();
		// Each string holds a status, a latitude and a longitude; none of these four rows may
		// produce a marker.
		for (String s : new String[] { "0 1.0 1.0", "4 1.0 1.0", "1 0.0 1.0", "2 1.0 -1.0" }) {
			DeviceStatusModel m = new DeviceStatusModel();
			String[] f = s.split(" ");
			m.status = Integer.parseInt(f[0]);
			m.lat = f[1];
			m.lng = f[2];
			m.icon = "27";
			devices.add(m);
		}
		new DeviceSQLiteDAL().saveDeviceList(app, devices, "10");
		MapLocationActivity map = tab(Robolectric.setupActivity(MainTabhostActivity.class), "map", MapLocationActivity.class);
		GoogleMap gm = ((MapFragment) map.getFragmentManager().findFragmentById(R.id.GoogleMap)).getMap();
		// Stepping with no markers must not open any window.
		map.findViewById(R.id.forwardBtn).performClick();
		map.findViewById(R.id.backwardBtn).performClick();
		assertEquals(0, gm.getMarkers().size());
		assertNull(gm.getShownInfoWindowMarker());
	}

	@Test
	public void alarmLists() throws Exception {
		loginUser();
		ListView all = list(tab(Robolectric.setupActivity(MainTabhostActivity.class), "warm", WarmActivity.class), R.id.more_ListView);
		// The main alarm tab lists four alarms, while the tracking tab's alarm list holds two.
		waitUntil(() -> all.getCount() == 4);
		assertEquals("Demo Car 2", cell(all, 0, R.id.deviceStatus_Name));
		assertEquals("2026-12-02 19:45:00", cell(all, 0, R.id.deviceStatus_Car));
		assertEquals("Power cut", cell(all, 0, R.id.deviceStatus_Status));
		assertEquals("Illegal ignition", cell(all, 3, R.id.deviceStatus_Status));
		ListView own = list(tab(Robolectric.setupActivity(TrackingTabhostActivity.class), "warm", WarmActivity.class), R.id.more_ListView);
		waitUntil(() -> own.getCount() == 2);
		assertEquals("Entered geofence", cell(own, 0, R.id.deviceStatus_Status));
		assertEquals("SOS alarm", cell(own, 1, R.id.deviceStatus_Status));
	}

	@Test
	public void noAlarmsGiveAnEmptyList() throws Exception {
		// Pointing the host at this StandIn gives an alarm reply whose array is empty.
		StandIn service = new StandIn("\"alarms\": \\[[^\\]]*\\]", "\"alarms\": []");
		try {
			loginUser();
			app.setHost(service.url);
			ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
			// An empty list never changes, so the test waits for the pool's completed-task count
			// to grow instead.
			long done = pool.getCompletedTaskCount();
			ListView rows = list(tab(Robolectric.setupActivity(MainTabhostActivity.class), "warm", WarmActivity.class), R.id.more_ListView);
			waitUntil(() -> pool.getCompletedTaskCount() > done);
			// Running the main looper lets the load's result reach the list before the checks.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(0, rows.getCount());
			// An empty alarm list is not an error, so no toast may appear.
			assertNull(ShadowToast.getTextOfLatestToast());
		} finally {
			// Stopped in finally so a failed assertion does not leave the StandIn running.
			service.stop();
		}
	}
}
