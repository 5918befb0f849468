package com.peltera.NewestGps2014_Google_LinkOO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowInstrumentation.getInstrumentation;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.peltera.NewestGps2014_Google_LinkOO.WheelView.WheelView;
import com.peltera.NewestGps2014_Google_LinkOO.activity.DeviceStatusTabhostActivity;
import com.peltera.NewestGps2014_Google_LinkOO.activity.DevicesHistoryActivity;
import com.peltera.NewestGps2014_Google_LinkOO.activity.GeoFecneMapSet;
import com.peltera.NewestGps2014_Google_LinkOO.activity.GetPhotoPickerActivity;
import com.peltera.NewestGps2014_Google_LinkOO.activity.HomeActivity;
import com.peltera.NewestGps2014_Google_LinkOO.activity.OrderSetActivity;
import com.peltera.NewestGps2014_Google_LinkOO.activity.TiaoZhuangActivity;
import com.peltera.NewestGps2014_Google_LinkOO.activity.TrackingActivity;
import com.peltera.NewestGps2014_Google_LinkOO.activity.TrackingTabhostActivity;
import com.peltera.NewestGps2014_Google_LinkOO.logic.DelectGeoFenceDAL;
import com.peltera.NewestGps2014_Google_LinkOO.logic.GetGeofenceListDAL;
import com.peltera.NewestGps2014_Google_LinkOO.logic.GetResponseDAL;
import com.peltera.NewestGps2014_Google_LinkOO.logic.TrackingSQLiteDAL;
import com.peltera.NewestGps2014_Google_LinkOO.service.DeviceHistoryService;
import com.peltera.NewestGps2014_Google_LinkOO.service.TrackingService;
import com.peltera.NewestGps2015_Google_Linkoo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TrackJobTest extends Host {
	@Before
	public void login() {
		loginUser();
	}

	/**
	 * Builds the tracking tab host and starts the content of its Tracking tab as the host's child.
	 */
	private TrackingActivity tracking() {
		TrackingTabhostActivity host = Robolectric.setupActivity(TrackingTabhostActivity.class);
		return tab(host, "Tracking", TrackingActivity.class);
	}

	/**
	 * Finds the map fragment by its layout id in the activity's fragment manager and returns its
	 * map.
	 */
	private static GoogleMap map(Activity a, int id) {
		return ((MapFragment) a.getFragmentManager().findFragmentById(id)).getMap();
	}

	/**
	 * Tracking services built by runTracking; each one is destroyed after the test, in order of
	 * creation.
	 */
	private final List<ServiceController<?>> services = new ArrayList<>();

	@After
	public void stopServices() {
		for (ServiceController<?> service : services) {
			service.destroy();
		}
	}

	/**
	 * Each call creates and starts a new TrackingService with the given intent. The tests call it
	 * once for each update they expect on the map.
	 */
	private void runTracking(Intent intent) {
		services.add(Robolectric.buildService(TrackingService.class, intent).create().startCommand(0, 1));
	}

	@Test
	public void trackingDrawsCarAndPath() throws Exception {
		TrackingActivity tracking = tracking();
		GoogleMap map = map(tracking, R.id.GoogleMap);
		TextView address = tracking.findViewById(R.id.trackingLocationAddress);
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The intent the tracking screen asked for on startup; the same intent is reused for every
		// later round.
		Intent intent = shadowOf(app).getNextStartedService();
		runTracking(intent);
		// Waits for both the car's info window and the address text, since neither alone shows
		// that the first reply has been drawn.
		waitUntil(() -> map.getShownInfoWindowMarker() != null && address.getText().length() > 0);
		Marker car = map.getShownInfoWindowMarker();
		assertEquals(R.drawable.item_27_0_xx, car.getIcon().getResourceId());
		assertEquals(22.545, car.getPosition().latitude, 1e-6);
		assertEquals("Science Park", address.getText().toString());
		View window = car.getInfoWindowView();
		assertEquals(app.getString(R.string.popcarstatus_speed) + "45" + app.getString(R.string.app_unit),
				((TextView) window.findViewById(R.id.popcarstatus_speed)).getText().toString());
		assertTrue(((TextView) window.findViewById(R.id.popcarstatus_time)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// A second round draws one green path line, and the tracking table then returns 1 for
		// device 5.
		runTracking(intent);
		waitUntil(() -> map.getPolylines().size() == 1);
		assertEquals(Color.GREEN, map.getPolylines().get(0).getColor());
		assertEquals(1, new TrackingSQLiteDAL().selTrackingByIDRInt(app, "10", 5));
		// The car location button leaves exactly one marker, with its info window reopened at the
		// latest latitude, 22.548.
		tracking.findViewById(R.id.tracking_getCarLocation).performClick();
		assertEquals(1, map.getMarkers().size());
		assertEquals(22.548, map.getShownInfoWindowMarker().getPosition().latitude, 1e-6);
		// A third round adds a second line. The wait allows two or more lines, and the assertion
		// then requires exactly two.
		runTracking(intent);
		waitUntil(() -> map.getPolylines().size() >= 2);
		assertEquals(2, map.getPolylines().size());
		// Gives the GPS provider a last known fix before the my-location click, then runs one more
		// round. The wait counts four broadcasts sent by the app, and a final idle lets their
		// receivers run. Only the my-location marker remains.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(22.5);
		here.setLongitude(113.9);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		tracking.findViewById(R.id.tracking_getMyLocation).performClick();
		runTracking(intent);
		waitUntil(() -> shadowOf(app).getBroadcastIntents().size() == 4);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, map.getMarkers().size());
		assertEquals(R.drawable.mylocation, map.getMarkers().get(0).getIcon().getResourceId());
		tracking.findViewById(R.id.main_title_button_right).performClick();
		next(tracking, OrderSetActivity.class);
		// Destroying the tracking screen must leave no location listener registered with the
		// manager.
		getInstrumentation().callActivityOnDestroy(tracking);
		assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void myLocationWithoutProvider() throws Exception {
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : manager.getAllProviders()) {
			shadowOf(manager).setProviderEnabled(provider, false);
		}
		TrackingActivity tracking = tracking();
		tracking.findViewById(R.id.tracking_getMyLocation).performClick();
		assertEquals(app.getString(R.string.warming_location), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void trackingUnknownDeviceShowsStateText() throws Exception {
		// Device 99 is set after the screen opened, so the service round asks about a device the
		// seed lacks. The state text arrives as a toast, and no marker is drawn.
		TrackingActivity tracking = tracking();
		app.setDeviceID(99);
		runTracking(shadowOf(app).getNextStartedService());
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.state_1001), ShadowToast.getTextOfLatestToast());
		assertTrue(map(tracking, R.id.GoogleMap).getMarkers().isEmpty());
	}

	/**
	 * Clicks an order row, fills the dialog's password and value fields, presses OK and idles the
	 * looper. It returns the dialog so callers can check whether it closed.
	 */
	private AlertDialog command(OrderSetActivity order, int row, String password, String value) {
		ListView list = order.findViewById(R.id.OrderListView);
		shadowOf(list).performItemClick(row);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.PasswordEdi)).setText(password);
		((EditText) dialog.findViewById(R.id.ContentEdi)).setText(value);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void commandsAreSentWithTheirValues() throws Exception {
		TrackingActivity tracking = tracking();
		tracking.findViewById(R.id.main_title_button_right).performClick();
		OrderSetActivity order = next(tracking, OrderSetActivity.class);
		// values and types are parallel by row index: row i sends values[i], and its reply is read
		// as command id i + 1. Only row 0's reply carries the password too, e.g. "Center
		// 123456,13900000009 OK".
		String[] values = { "13900000009", "654321", "13900000011", "13900000012", "13900000013", "13900000014", "30" };
		String[] types = { "Center", "PW", "P1", "P2", "P3", "SOS", "UpLoad" };
		assertEquals(7, ((ListView) order.findViewById(R.id.OrderListView)).getAdapter().getCount());
		for (int i = 0; i < 7; i++) {
			AlertDialog dialog = command(order, i, "123456", values[i]);
			waitUntil(() -> !dialog.isShowing());
			assertEquals(app.getString(R.string.order_3001), ShadowToast.getTextOfLatestToast());
			GetResponseDAL reply = new GetResponseDAL();
			reply.getResponse(app, String.valueOf(i + 1));
			String value = i == 0 ? "123456," + values[0] : values[i];
			assertEquals(types[i] + " " + value + " OK", reply.returnStateStr(app));
		}
	}

	@Test
	public void commandInputChecks() throws Exception {
		TrackingActivity tracking = tracking();
		tracking.findViewById(R.id.main_title_button_right).performClick();
		OrderSetActivity order = next(tracking, OrderSetActivity.class);
		// An empty password keeps the dialog open with the tips toast, and Cancel closes it before
		// the next row.
		AlertDialog dialog = command(order, 0, "", "13900000009");
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.order_Tips), ShadowToast.getTextOfLatestToast());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// A five-digit value on row 1 gives the SixNumber toast. A blank value on row 5 gives the
		// tips toast again.
		command(order, 1, "", "12345");
		assertEquals(app.getString(R.string.order_SixNumber), ShadowToast.getTextOfLatestToast());
		command(order, 5, "", " ");
		assertEquals(app.getString(R.string.order_Tips), ShadowToast.getTextOfLatestToast());
		// None of these inputs reached the service, so the reply for command 1 has no "OK".
		GetResponseDAL reply = new GetResponseDAL();
		reply.getResponse(app, "1");
		assertFalse(reply.returnStateStr(app).contains("OK"));
	}

	/**
	 * Chooses a self-defined range on the history tab covering one date from 00:00 to 23:59. day
	 * is that date's wheel index: 0 gives the date the history tests assert as start. It confirms
	 * and then starts DevicesHistoryActivity.
	 */
	private DevicesHistoryActivity history(int day) throws Exception {
		TrackingTabhostActivity host = Robolectric.setupActivity(TrackingTabhostActivity.class);
		GetPhotoPickerActivity picker = tab(host, "Devicehistory", GetPhotoPickerActivity.class);
		picker.findViewById(R.id.deviceHistoryTimePicker_SelfDefined).performClick();
		pick(picker, R.id.deviceHistoryTimePicker_StartTime, 26, 11, day, 0, 0);
		pick(picker, R.id.deviceHistoryTimePicker_EndTime, 26, 11, day, 23, 59);
		picker.findViewById(R.id.deviceHistoryTimePicker_TimeConfirm).performClick();
		return next(picker, DevicesHistoryActivity.class);
	}

	/**
	 * Opens the popup for one time field and sets its five wheels in order to the item indexes
	 * given: year, month, day, hour, minute. It then confirms, so items needs at least five
	 * values.
	 */
	private void pick(Activity picker, int field, int... items) {
		picker.findViewById(field).performClick();
		View view = shadowOf(app).getLatestPopupWindow().getContentView();
		int[] wheels = { R.id.timepicker_year, R.id.timepicker_month, R.id.timepicker_day, R.id.timepicker_hours, R.id.timepicker_minutes };
		for (int i = 0; i < 5; i++) {
			((WheelView) view.findViewById(wheels[i])).setCurrentItem(items[i]);
		}
		view.findViewById(R.id.timepicker_comfirmbtn).performClick();
	}

	/**
	 * Polls until an activity has asked for a service and returns that intent; the one-element
	 * array lets the lambda keep the value.
	 */
	private Intent startedService() throws Exception {
		Intent[] intent = new Intent[1];
		waitUntil(() -> (intent[0] = shadowOf(app).getNextStartedService()) != null);
		return intent[0];
	}

	/**
	 * Runs the history clock service once, waits for the first point, then destroys it. Later
	 * points then come only from the broadcasts tick sends, and the first point must leave exactly
	 * one marker.
	 */
	private void firstTick(GoogleMap map) throws Exception {
		ServiceController<DeviceHistoryService> clock = Robolectric.buildService(DeviceHistoryService.class, startedService()).create().startCommand(0, 1);
		waitUntil(() -> !map.getMarkers().isEmpty());
		clock.destroy();
		assertEquals(1, map.getMarkers().size());
	}

	/**
	 * Sends one clock broadcast and idles the looper. If startTimeStr changed, the activity has
	 * moved to the next batch. The helper then waits until deviceHistoryList is a different list
	 * object, so the next tick has points to play.
	 */
	private void tick(Activity hist) throws Exception {
		Object from = ReflectionHelpers.getField(hist, "startTimeStr"), batch = ReflectionHelpers.getField(hist, "deviceHistoryList");
		app.sendBroadcast(new Intent(DeviceHistoryService.ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		if (!from.equals(ReflectionHelpers.getField(hist, "startTimeStr"))) {
			waitUntil(() -> ReflectionHelpers.getField(hist, "deviceHistoryList") != batch);
		}
	}

	@Test
	public void historyPlaysOnePointPerTickInBatches() throws Exception {
		// Day index 0 yields a range from 00:00 to 23:59 of the same date, as stored in AppData.
		DevicesHistoryActivity hist = history(0);
		assertEquals("2026-12-01 00:00", app.getStartTime());
		assertEquals("2026-12-01 23:59", app.getEndTime());
		GoogleMap map = map(hist, R.id.GoogleMap);
		firstTick(map);
		// The first point plus 25 ticks leaves 25 markers on a straight line. Each point moves
		// 0.0006 in latitude and 0.0008 in longitude from 22.53, 113.94, e.g. marker 24 at
		// 22.5444, 113.9592. Marker 12 has the LBS icon and the rest the GPS one.
		for (int i = 1; i < 26; i++) {
			tick(hist);
		}
		List<Marker> markers = map.getMarkers();
		assertEquals(25, markers.size());
		for (int i = 0; i < 25; i++) {
			assertEquals(22.53 + 0.0006 * i, markers.get(i).getPosition().latitude, 1e-6);
			assertEquals(113.94 + 0.0008 * i, markers.get(i).getPosition().longitude, 1e-6);
			assertEquals(i == 12 ? R.drawable.lbsmark : R.drawable.gpsmark, markers.get(i).getIcon().getResourceId());
		}
		// The info window left open belongs to the last marker, and its time line must end with
		// that point's time.
		TextView time = map.getShownInfoWindowMarker().getInfoWindowView().findViewById(R.id.history_time);
		assertTrue(time.getText().toString().endsWith("2026-12-01 08:48:00"));
	}

	@Test
	public void historyWaitsForALateBatch() throws Exception {
		DevicesHistoryActivity hist = history(0);
		GoogleMap map = map(hist, R.id.GoogleMap);
		firstTick(map);
		// Swaps in an executor whose only thread blocks on the latch, so any task the activity
		// submits waits behind it. Eleven broadcasts then leave only 10 markers. Releasing the
		// latch lets the list fill, and one more tick draws marker 10 at 22.53 + 0.006.
		CountDownLatch late = new CountDownLatch(1);
		ExecutorService held = Executors.newSingleThreadExecutor();
		held.submit(() -> { late.await(); return null; });
		ReflectionHelpers.setField(hist, "executorService", held);
		for (int i = 1; i < 12; i++) {
			app.sendBroadcast(new Intent(DeviceHistoryService.ACTION));
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(10, map.getMarkers().size());
		late.countDown();
		waitUntil(() -> !((List<?>) ReflectionHelpers.getField(hist, "deviceHistoryList")).isEmpty());
		tick(hist);
		assertEquals(22.53 + 0.006, map.getMarkers().get(10).getPosition().latitude, 1e-6);
		held.shutdown();
	}

	@Test
	public void historyPauseStopAndPlay() throws Exception {
		DevicesHistoryActivity hist = history(0);
		GoogleMap map = map(hist, R.id.GoogleMap);
		firstTick(map);
		// Pause stops ticks from drawing, and play resumes them. Stop followed by play clears the
		// map and requests a new clock service, which restarts playback from the first point at
		// 22.53.
		hist.findViewById(R.id.hisPause).performClick();
		tick(hist);
		assertEquals(1, map.getMarkers().size());
		hist.findViewById(R.id.hisPlay).performClick();
		tick(hist);
		assertEquals(2, map.getMarkers().size());
		hist.findViewById(R.id.hisStop).performClick();
		hist.findViewById(R.id.hisPlay).performClick();
		assertEquals(0, map.getMarkers().size());
		firstTick(map);
		assertEquals(22.53, map.getMarkers().get(0).getPosition().latitude, 1e-6);
		tick(hist);
		assertEquals(2, map.getMarkers().size());
	}

	@Test
	public void historyWithoutPointsOrWithErrorPlaysNothing() throws Exception {
		// Day index 1 selects a range with no points. After loading, a tick starts no clock
		// service and nothing is drawn.
		DevicesHistoryActivity empty = history(1);
		Dialog loading = ShadowDialog.getLatestDialog();
		waitUntil(() -> !loading.isShowing());
		tick(empty);
		assertNull(shadowOf(app).getNextStartedService());
		assertTrue(map(empty, R.id.GoogleMap).getMarkers().isEmpty());
		// For an unknown device, the history screen finishes and shows state text 1001 as a toast.
		app.setDeviceID(99);
		DevicesHistoryActivity failed = history(0);
		waitUntil(() -> failed.isFinishing());
		assertEquals(app.getString(R.string.state_1001), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Waits for the all-devices list to hold three rows and opens the first one. It then starts
	 * the tracking host's more tab, which must forward to GeoFecneMapSet, and returns once the
	 * loading dialog closes.
	 */
	private GeoFecneMapSet geofences() throws Exception {
		HomeActivity home = tab(Robolectric.setupActivity(DeviceStatusTabhostActivity.class), "all", HomeActivity.class);
		ListView devices = home.findViewById(R.id.more_ListView);
		waitUntil(() -> devices.getAdapter().getCount() == 3);
		shadowOf(devices).performItemClick(0);
		TrackingTabhostActivity host = next(home, TrackingTabhostActivity.class);
		GeoFecneMapSet set = next(tab(host, "more", TiaoZhuangActivity.class), GeoFecneMapSet.class);
		loaded();
		return set;
	}

	/**
	 * Takes the most recent dialog as the loading one, so it must be called right after the step
	 * that shows it.
	 */
	private void loaded() throws Exception {
		Dialog loading = ShadowDialog.getLatestDialog();
		waitUntil(() -> !loading.isShowing());
	}

	/**
	 * Returns the title of the latest popup window, where the fence screen shows its hints and
	 * results.
	 */
	private String popup() {
		return ((TextView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.dialog_title)).getText().toString();
	}

	private View fenceDialog(GeoFecneMapSet set) {
		set.findViewById(R.id.geoFenceAddBtn).performClick();
		return shadowOf(app).getLatestPopupWindow().getContentView();
	}

	@Test
	public void geofenceAddAndDelete() throws Exception {
		GeoFecneMapSet set = geofences();
		GoogleMap map = map(set, R.id.geofenceMapview_google);
		// A long click sets the pending fence center. Seek bar progress 3 gives "300M" and a 300
		// metre circle, while the saved fence stores radius 3.
		map.longClick(new LatLng(22.55, 113.96));
		((SeekBar) set.findViewById(R.id.geoFenceSeekBar)).setProgress(3);
		assertEquals("300M", ((TextView) set.findViewById(R.id.geoFence_SeekBar_CurrentTxt)).getText().toString());
		// Holds the marker's name view from before the save; the wait below ends when the saved
		// name "Home" is shown in it.
		TextView name = map.getShownInfoWindowMarker().getInfoWindowView().findViewById(R.id.geogecneName);
		View info = fenceDialog(set);
		((EditText) info.findViewById(R.id.GeofecneName)).setText("Home");
		info.findViewById(R.id.IN).performClick();
		info.findViewById(R.id.confirm).performClick();
		waitUntil(() -> name.getText().toString().equals("Home"));
		assertEquals(app.getString(R.string.weilan_addsuccess), popup());
		assertEquals(300, map.getCircles().get(0).getRadius(), 0);
		assertEquals(22.55, map.getCircles().get(0).getCenter().latitude, 1e-6);
		View window = map.getShownInfoWindowMarker().getInfoWindowView();
		assertTrue(((TextView) window.findViewById(R.id.AlarmType)).getText().toString().endsWith(app.getString(R.string.GeoFecneMapSet_radius_AlarmTypeStr1)));
		// Reads the fences back from the service for device 5: IN is stored as EntryExit 2.
		GetGeofenceListDAL saved = new GetGeofenceListDAL();
		saved.getGetGeofenceList(app, 5, "8:00", "Google");
		assertEquals(3, saved.returnGeofenceModelList().get(0).radius);
		assertEquals(2, saved.returnGeofenceModelList().get(0).EntryExit);
		// Delete removes the circle and shows status 3001, leaving a single marker.
		set.findViewById(R.id.geoFenceDelectBtn).performClick();
		waitUntil(() -> map.getCircles().isEmpty());
		assertEquals(app.getString(R.string.geoFence_status_3001), popup());
		assertEquals(1, map.getMarkers().size());
	}

	/**
	 * Waits for the private isExistNewGeoFecne flag to turn false, read by name.
	 */
	private void reloaded(GeoFecneMapSet set) throws Exception {
		waitUntil(() -> !(Boolean) ReflectionHelpers.getField(set, "isExistNewGeoFecne"));
	}

	@Test
	public void geofenceReloadThenSecondFence() throws Exception {
		GeoFecneMapSet set = geofences();
		GoogleMap map = map(set, R.id.geofenceMapview_google);
		map.longClick(new LatLng(22.55, 113.96));
		// Pause and resume reload the fences behind a loading dialog. After that, a long click
		// still moves the pending circle to the new point.
		getInstrumentation().callActivityOnPause(set);
		getInstrumentation().callActivityOnResume(set);
		loaded();
		map.longClick(new LatLng(22.56, 113.97));
		assertEquals(22.56, map.getCircles().get(0).getCenter().latitude, 1e-6);
		View info = fenceDialog(set);
		((EditText) info.findViewById(R.id.GeofecneName)).setText("Home");
		info.findViewById(R.id.IN).performClick();
		info.findViewById(R.id.confirm).performClick();
		reloaded(set);
		// A new pending point is placed, then the marker of the fence saved at 22.56 is clicked.
		// The dialog opens with an empty name.
		map.longClick(new LatLng(22.57, 113.98));
		for (Marker marker : map.getMarkers()) {
			if (Math.abs(marker.getPosition().latitude - 22.56) < 1e-9) {
				map.clickMarker(marker);
				break;
			}
		}
		// Saving "Work" leaves one fence on the service with that name. Its EntryExit is 0, since
		// no direction button was clicked this time.
		info = fenceDialog(set);
		assertEquals("", ((EditText) info.findViewById(R.id.GeofecneName)).getText().toString());
		((EditText) info.findViewById(R.id.GeofecneName)).setText("Work");
		info.findViewById(R.id.confirm).performClick();
		GetGeofenceListDAL saved = new GetGeofenceListDAL();
		waitUntil(() -> {
			saved.getGetGeofenceList(app, 5, "8:00", "Google");
			return saved.returnGeofenceModelList().size() == 1 && "Work".equals(saved.returnGeofenceModelList().get(0).name);
		});
		assertEquals(0, saved.returnGeofenceModelList().get(0).EntryExit);
		reloaded(set);
		// Deletes the fence through the service while the screen still shows it. The next save
		// then gets status 1002, and the send progress dialog must not be showing afterwards.
		new DelectGeoFenceDAL().delectGeoFence(app, saved.returnGeofenceModelList().get(0).id);
		map.longClick(new LatLng(22.58, 113.99));
		fenceDialog(set).findViewById(R.id.confirm).performClick();
		waitUntil(() -> popup().equals(app.getString(R.string.geoFence_status_1002)));
		assertFalse(((Dialog) ReflectionHelpers.getField(set, "mProgressDialogSend")).isShowing());
	}

	@Test
	public void geofenceHintsAndRadiusSteps() throws Exception {
		GeoFecneMapSet set = geofences();
		// With no pending point, the add and delete buttons each show a hint popup.
		set.findViewById(R.id.geoFenceAddBtn).performClick();
		assertEquals(app.getString(R.string.GeoFecneMapSet_pen_addication), popup());
		set.findViewById(R.id.geoFenceDelectBtn).performClick();
		assertEquals(app.getString(R.string.GeoFecneMapSet_pen_list), popup());
		GoogleMap map = map(set, R.id.geofenceMapview_google);
		// After a long click, progress 0 gives "100M" and a 100 metre circle, and delete shows the
		// delete hint instead.
		map.longClick(new LatLng(22.55, 113.96));
		((SeekBar) set.findViewById(R.id.geoFenceSeekBar)).setProgress(0);
		assertEquals("100M", ((TextView) set.findViewById(R.id.geoFence_SeekBar_CurrentTxt)).getText().toString());
		assertEquals(100, map.getCircles().get(0).getRadius(), 0);
		set.findViewById(R.id.geoFenceDelectBtn).performClick();
		assertEquals(app.getString(R.string.GeoFecneMapSet_pen_deletecation), popup());
	}
}
