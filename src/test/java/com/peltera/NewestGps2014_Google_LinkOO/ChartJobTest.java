/*
 * Robolectric tests for the diagnostic screens: vehicle condition, monthly average fuel and
 * monthly distance. loginUser runs before each test. Each test opens a screen from a row of
 * DiagnosticActivity's list and waits for the loading dialog to close. It then checks label texts
 * and the first series of the chart view's dataset, which it reads by reflection. Month pickers
 * take zero-based months, and the previous and next buttons are checked across year ends. Further
 * tests rebuild chart screens from a parcelled Bundle and leave a screen during a load to check
 * that no loading dialog is left showing.
 */
package com.peltera.NewestGps2014_Google_LinkOO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.peltera.NewestGps2014_Google_LinkOO.activity.AvgFuelActivity;
import com.peltera.NewestGps2014_Google_LinkOO.activity.DiagnosticActivity;
import com.peltera.NewestGps2014_Google_LinkOO.activity.DistanceActivity;
import com.peltera.NewestGps2014_Google_LinkOO.activity.OilTabhostActivity;
import com.peltera.NewestGps2014_Google_LinkOO.activity.VehicleConditionAnalysisActivity;
import com.peltera.NewestGps2015_Google_Linkoo.R;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChartJobTest extends Host {
	@Before
	public void login() {
		loginUser();
	}

	/**
	 * Rows used here are 1 for vehicle condition, 2 for the oil tabs and 3 for distance; next then
	 * returns the started screen as cls.
	 */
	private <T extends Activity> T diagnostic(int row, Class<T> cls) {
		DiagnosticActivity diagnostic = Robolectric.setupActivity(DiagnosticActivity.class);
		shadowOf((ListView) diagnostic.findViewById(R.id.more_ListView)).performItemClick(row);
		return next(diagnostic, cls);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * This relies on the loading dialog being the latest dialog shown; it waits until that dialog
	 * closes.
	 */
	private static void loaded() throws Exception {
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private static void click(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		loaded();
	}

	/**
	 * The picker's month is zero-based and the day is fixed at 1; confirming starts a load, which
	 * is then waited for.
	 */
	private static void pickMonth(Activity a, int button, int year, int month) throws Exception {
		a.findViewById(button).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		loaded();
	}

	private static XYSeries series(Activity a, int chart) {
		// The chart view is the container's first child, and its dataset field is read by
		// reflection; only series 0 is checked.
		XYMultipleSeriesDataset dataset = ReflectionHelpers.getField(((ViewGroup) a.findViewById(chart)).getChildAt(0), "dataset");
		return dataset.getSeriesAt(0);
	}

	/**
	 * X values must run 1, 2, 3 and so on, and each Y must match within 1e-9, so a day with no
	 * data must appear as a 0 point.
	 */
	private static void assertPoints(XYSeries series, double... ys) {
		assertEquals(ys.length, series.getItemCount());
		for (int i = 0; i < ys.length; i++) {
			assertEquals(i + 1, series.getX(i), 0);
			assertEquals(ys[i], series.getY(i), 1e-9);
		}
	}

	@Test
	public void vehicleConditionShowsLastCarStatus() throws Exception {
		VehicleConditionAnalysisActivity vehicle = diagnostic(1, VehicleConditionAnalysisActivity.class);
		// The fuel field is the one awaited, taken as the sign that every field has been filled.
		waitUntil(() -> text(vehicle, R.id.vehicle_fuel).length() > 0);
		assertEquals(app.getString(R.string.vehicle_date_label) + "2026-12-01 08:48:00", text(vehicle, R.id.vehicle_date));
		assertEquals(app.getString(R.string.vehicle_speed_label) + "45", text(vehicle, R.id.vehicle_speed));
		assertEquals(app.getString(R.string.vehicle_rpm_label) + "2100", text(vehicle, R.id.vehicle_rpm));
		assertEquals(app.getString(R.string.vehicle_waterTemp_label) + "88", text(vehicle, R.id.vehicle_waterTemp));
		assertEquals(app.getString(R.string.vehicle_voltage_label) + "13.8", text(vehicle, R.id.vehicle_voltage));
		assertEquals(app.getString(R.string.vehicle_fuel_label) + "35.2", text(vehicle, R.id.vehicle_fuel));
	}

	@Test
	public void vehicleConditionErrorShowsStateText() throws Exception {
		// Device 7 makes the service answer with state 2001, so the screen shows that state's text
		// as a toast and leaves the fields empty.
		app.setDeviceID(7);
		VehicleConditionAnalysisActivity vehicle = diagnostic(1, VehicleConditionAnalysisActivity.class);
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.state_2001), ShadowToast.getTextOfLatestToast());
		assertEquals("", text(vehicle, R.id.vehicle_fuel));
	}

	private AvgFuelActivity avgFuel() throws Exception {
		OilTabhostActivity oil = diagnostic(2, OilTabhostActivity.class);
		AvgFuelActivity fuel = tab(oil, "avgFuel", AvgFuelActivity.class);
		loaded();
		return fuel;
	}

	@Test
	public void avgFuelShowsMonthAverageAndDailyPoints() throws Exception {
		AvgFuelActivity fuel = avgFuel();
		// Month 10 is November in the picker's zero-based count, which the button shows as "-11".
		pickMonth(fuel, R.id.avgFuel_dataBtn, 2026, 10);
		assertEquals("2026-11", text(fuel, R.id.avgFuel_dataBtn));
		assertEquals("8.3", text(fuel, R.id.avgFuelTxt_content));
		// Fifteen daily points, with the days that have no data included as zeros.
		assertPoints(series(fuel, R.id.avgfuel_chart), 0, 8.1, 7.9, 0, 8.6, 9.2, 0, 8.0, 7.5, 0, 8.8, 8.3, 0, 7.7, 8.5);
	}

	@Test
	public void avgFuelMonthStepsAndNoData() throws Exception {
		AvgFuelActivity fuel = avgFuel();
		// Month 11 is December; stepping back shows November's average, and stepping forward again
		// reaches a month with no data, which shows the no-data text and a single zero point.
		pickMonth(fuel, R.id.avgFuel_dataBtn, 2026, 11);
		click(fuel, R.id.avgFuel_beforeBtn);
		assertEquals("8.3", text(fuel, R.id.avgFuelTxt_content));
		click(fuel, R.id.avgFuel_nextBtn);
		assertEquals("2026-12", text(fuel, R.id.avgFuel_dataBtn));
		assertEquals(app.getString(R.string.driving_noData), text(fuel, R.id.avgFuelTxt_content));
		assertPoints(series(fuel, R.id.avgfuel_chart), 0);
		// Month 0 is January, so stepping back must roll to December of the year before, and
		// stepping forward must return.
		pickMonth(fuel, R.id.avgFuel_dataBtn, 2026, 0);
		click(fuel, R.id.avgFuel_beforeBtn);
		assertEquals("2025-12", text(fuel, R.id.avgFuel_dataBtn));
		click(fuel, R.id.avgFuel_nextBtn);
		assertEquals("2026-01", text(fuel, R.id.avgFuel_dataBtn));
	}

	@Test
	public void distanceShowsTotalAverageAndDailyBars() throws Exception {
		DistanceActivity distance = diagnostic(3, DistanceActivity.class);
		loaded();
		pickMonth(distance, R.id.distance_dataBtn, 2026, 10);
		assertEquals(app.getString(R.string.distance_totalMonthDistance) + "378.7KM", text(distance, R.id.distance_monthDistanceTxt));
		assertEquals(app.getString(R.string.distance_dayAvgDistance) + "37.9KM", text(distance, R.id.distance_dayAvgDistanceTxt));
		assertPoints(series(distance, R.id.distance_chart), 0, 30.2, 42.5, 0, 25.0, 18.4, 0, 55.3, 61.0, 0, 33.7, 28.9, 0, 47.6, 36.1);
		click(distance, R.id.distance_nextBtn);
		click(distance, R.id.distance_beforeBtn);
		assertEquals("2026-11", text(distance, R.id.distance_dataBtn));
		assertEquals(app.getString(R.string.distance_totalMonthDistance) + "378.7KM", text(distance, R.id.distance_monthDistanceTxt));
	}

	@Test
	public void distanceNoDataAndYearStep() throws Exception {
		DistanceActivity distance = diagnostic(3, DistanceActivity.class);
		loaded();
		pickMonth(distance, R.id.distance_dataBtn, 2026, 0);
		click(distance, R.id.distance_beforeBtn);
		assertEquals("2025-12", text(distance, R.id.distance_dataBtn));
		// The distance screen shows the literal "No Data" here, while the fuel screen uses the
		// driving_noData resource.
		assertEquals("No Data", text(distance, R.id.distance_monthDistanceTxt));
		assertEquals("No Data", text(distance, R.id.distance_dayAvgDistanceTxt));
		assertPoints(series(distance, R.id.distance_chart), 0);
	}

	/**
	 * The saved Bundle goes through a real Parcel and is read back with the screen's class loader,
	 * so anything kept in it must survive parcelling and not just an in-memory Bundle.
	 */
	private static <T extends Activity> T restoredFromParcel(Class<T> cls) throws Exception {
		ActivityController<T> first = Robolectric.buildActivity(cls).setup();
		loaded();
		Bundle saved = new Bundle();
		first.saveInstanceState(saved);
		Parcel parcel = Parcel.obtain();
		saved.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Bundle read = parcel.readBundle(cls.getClassLoader());
		parcel.recycle();
		T again = Robolectric.buildActivity(cls).setup(read).get();
		loaded();
		return again;
	}

	@Test
	public void chartsRestoredFromParcelStillDraw() throws Exception {
		DistanceActivity distance = restoredFromParcel(DistanceActivity.class);
		pickMonth(distance, R.id.distance_dataBtn, 2026, 10);
		assertEquals(15, series(distance, R.id.distance_chart).getItemCount());
		AvgFuelActivity fuel = restoredFromParcel(AvgFuelActivity.class);
		pickMonth(fuel, R.id.avgFuel_dataBtn, 2026, 10);
		assertEquals(15, series(fuel, R.id.avgfuel_chart).getItemCount());
	}

	@Test
	public void leavingDuringALoadLeavesNoDialog() throws Exception {
		List<Runnable> held = new ArrayList<>();
		// AsyncTask work is captured in held instead of being run, so the loads stay pending while
		// the screen is paused and resumed.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		for (Class<? extends Activity> cls : Arrays.asList(DistanceActivity.class, AvgFuelActivity.class)) {
			ActivityController<? extends Activity> chart = Robolectric.buildActivity(cls).setup();
			Dialog first = ShadowDialog.getLatestDialog();
			// Pausing and resuming during the load shows a second loading dialog.
			chart.pause().resume();
			Dialog second = ShadowDialog.getLatestDialog();
			// The held loads are released only now, after both dialogs exist.
			for (Runnable load : held) {
				AsyncTask.THREAD_POOL_EXECUTOR.execute(load);
			}
			held.clear();
			waitUntil(() -> !second.isShowing());
			// The dialog from before the pause must be closed too, not just the latest one.
			assertFalse(first.isShowing());
		}
	}
}
