/*
 * Calls the logic classes directly with the application context and no screen, comparing their
 * parsed results with the test service's replies. Some calls send codes the service rejects, and
 * others run after the service is stopped. The tests also check ResolveData.returnState on sample
 * replies and CaseData texts and icons, and check that DeviceSQLiteDAL keeps device lists apart
 * per user key.
 */
package com.peltera.NewestGps2014_Google_LinkOO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.peltera.NewestGps2014_Google_LinkOO.logic.DeviceSQLiteDAL;
import com.peltera.NewestGps2014_Google_LinkOO.logic.GetResponseDAL;
import com.peltera.NewestGps2014_Google_LinkOO.logic.SOSNumberDelDAL;
import com.peltera.NewestGps2014_Google_LinkOO.logic.SOSQueryDAL;
import com.peltera.NewestGps2014_Google_LinkOO.logic.SearchAllDeviceDAL;
import com.peltera.NewestGps2014_Google_LinkOO.logic.SenSorSetDAL;
import com.peltera.NewestGps2014_Google_LinkOO.logic.SendCommandToFGDAL;
import com.peltera.NewestGps2014_Google_LinkOO.logic.SendGeoFenceDAL;
import com.peltera.NewestGps2014_Google_LinkOO.logic.TotalFuelDAL;
import com.peltera.NewestGps2014_Google_LinkOO.logic.UpdateDAL;
import com.peltera.NewestGps2014_Google_LinkOO.model.DeviceStatusModel;
import com.peltera.NewestGps2014_Google_LinkOO.model.DeviceStatusSEModel;
import com.peltera.NewestGps2014_Google_LinkOO.model.TotalFuelModel;
import com.peltera.NewestGps2014_Google_LinkOO.util.CaseData;
import com.peltera.NewestGps2014_Google_LinkOO.util.ResolveData;
import com.peltera.NewestGps2015_Google_Linkoo.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CodeTest extends Host {
	@Test
	public void callsWithNoScreen() throws Exception {
		SOSQueryDAL sos = new SOSQueryDAL();
		sos.sosQuery(app, 5);
		// Empty fields appear as empty slots between commas.
		assertEquals("13900000001,13900000002,,", sos.returnStateStr(app));
		SOSNumberDelDAL del = new SOSNumberDelDAL();
		del.sosNumberDel(app, 5, "13900000001", "", "", "");
		assertEquals(",13900000002,,", del.returnStateStr(app));
		SenSorSetDAL sensor = new SenSorSetDAL();
		sensor.sendSorSet(app, 5, 4);
		assertEquals("4", sensor.returnStateStr(app));
		TotalFuelDAL fuel = new TotalFuelDAL();
		fuel.getTotalFuelData(app, 5, "2026-11", "8:00");
		// State 0 marks a successful fuel reply, which must carry 15 daily values.
		assertEquals(0, fuel.returnState());
		TotalFuelModel month = fuel.returnTotalFuelModel();
		assertEquals("30.7", month.monthTotalFuelStr);
		assertEquals(15, month.fuelLvDataList.size());
		SearchAllDeviceDAL devices = new SearchAllDeviceDAL();
		devices.getDeviceData(app, 1, 0, true);
		List<DeviceStatusSEModel> se = devices.returnDeviceSEList();
		assertEquals(3, se.size());
		assertEquals("B-23456", se.get(1).car);
		assertEquals(2, se.get(1).status);
		SendCommandToFGDAL command = new SendCommandToFGDAL();
		command.returnSendCommandToFG(app, 5, "PW", "123456");
		// returnState here yields text, "3001", rather than an int.
		assertEquals("3001", command.returnState());
		GetResponseDAL response = new GetResponseDAL();
		response.getResponse(app, "1");
		assertEquals("PW 123456 OK", response.returnStateStr(app));
		SendGeoFenceDAL fence = new SendGeoFenceDAL();
		fence.sendGeoFence(app, 5, 1, 0, "22.54", "113.95", "Home", 3, 2, "Google", "");
		assertEquals(0, fence.returnState());
		UpdateDAL update = new UpdateDAL();
		update.getVersionData(app);
		assertEquals(100, update.returnVersion());
		// Pointing the host at this StandIn makes the version read as "1.13", which returnVersion
		// reports as 113, the version times 100, just as "1.0" gave 100.
		StandIn minor = new StandIn("\"version\": \"1.0\"", "\"version\": \"1.13\"");
		app.setHost(minor.url);
		update.getVersionData(app);
		// The StandIn is stopped before the assertion; the version was already read.
		minor.stop();
		assertEquals(113, update.returnVersion());
	}

	@Test
	public void failureCodesGiveTheirTexts() {
		SOSQueryDAL sos = new SOSQueryDAL();
		// Device 99 is unknown to the service, and the sensor value 9 is rejected.
		sos.sosQuery(app, 99);
		assertEquals("Device not found", sos.returnStateStr(app));
		SenSorSetDAL sensor = new SenSorSetDAL();
		sensor.sendSorSet(app, 5, 9);
		assertEquals("Invalid value", sensor.returnStateStr(app));
		TotalFuelDAL fuel = new TotalFuelDAL();
		fuel.getTotalFuelData(app, 5, "2026-10", "8:00");
		assertEquals(2001, fuel.returnState());
		GetResponseDAL response = new GetResponseDAL();
		response.getResponse(app, "9");
		assertEquals("Invalid value", response.returnStateStr(app));
		SendGeoFenceDAL fence = new SendGeoFenceDAL();
		fence.sendGeoFence(app, 99, 1, 0, "22.54", "113.95", "Home", 3, 2, "Google", "");
		assertEquals("Device not found", fence.returnStateStr(app));
		fence.sendGeoFence(app, 5, 1, 0, "22.54", "113.95", "Home", 0, 2, "Google", "");
		assertEquals("Invalid value", fence.returnStateStr(app));
		// Once standIn is stopped, calls get no reply, so the response text becomes "Error" and
		// the version 0.
		standIn.stop();
		response.getResponse(app, "1");
		assertEquals("Error", response.returnStateStr(app));
		UpdateDAL update = new UpdateDAL();
		update.getVersionData(app);
		assertEquals(0, update.returnVersion());
	}

	@Test
	public void statusTextsAndIcons() {
		CaseData c = new CaseData();
		// Unknown codes give null. The expected values below show some codes under other kinds
		// sharing a text, such as acc 7 with state 1002.
		assertNull(c.returnStr(app, "state", 999));
		assertEquals("ACC on", c.returnStr(app, "acc", 1));
		assertEquals("Wrong password", c.returnStr(app, "state", 1002));
		assertEquals("Wrong password", c.returnStr(app, "acc", 7));
		assertEquals("Stopped", c.returnStr(app, "status", 2));
		assertEquals("Stopped", c.returnStr(app, "status", 9));
		assertEquals("Illegal ignition", c.returnStr(app, "notificationType", 15));
		assertEquals("Illegal ignition", c.returnStr(app, "other", 1));
		assertNull(c.returnStr(app, "notificationType", 16));
		// The same icon "27" maps to different drawables for status 4 and 2; in tracking icons, a
		// suffix such as "_90" also picks the drawable, though "2" and "2_90" give the same one.
		assertEquals(R.drawable.status_304, c.returnIconInt(app, "icon", "status", "27", 4));
		assertEquals(R.drawable.status_1, c.returnIconInt(app, "icon", "status", "27", 2));
		assertEquals(R.drawable.offline_27_90, c.returnTrackingIconInt(app, "icon", "status", "27_90", 3));
		assertEquals(R.drawable.item_27_45_xx, c.returnTrackingIconInt(app, "icon", "status", "22_45", 1));
		assertEquals(R.drawable.car_2, c.returnTrackingIconInt(app, "icon", "status", "2", 1));
		assertEquals(R.drawable.car_2, c.returnTrackingIconInt(app, "icon", "status", "2_90", 1));
		assertEquals(R.drawable.car_2, c.returnIconInt(app, "other", "status", "27", 0));
	}

	@Test
	public void stateOfReplies() {
		ResolveData r = new ResolveData();
		assertEquals(0, r.returnState("0"));
		assertEquals(1001, r.returnState("{\"state\":1001,\"devices\":[]}"));
		// Each bad reply is passed as the assertion message, so a failure names the input.
		for (String bad : new String[] { null, "", "  ", "{}", "[1]", "1002 x", "12abc", "<html>", "PW 123456 OK" }) {
			assertEquals(bad, 2002, r.returnState(bad));
		}
		standIn.stop();
		// With the service stopped, the DAL's state is 2002, the failure code from ResolveData.
		TotalFuelDAL fuel = new TotalFuelDAL();
		fuel.getTotalFuelData(app, 5, "2026-11", "8:00");
		assertEquals(2002, fuel.returnState());
	}

	private static DeviceStatusModel device(String name, String car) {
		DeviceStatusModel m = new DeviceStatusModel();
		m.name = name;
		m.car = car;
		return m;
	}

	private static List<String> names(List<DeviceStatusModel> list) {
		List<String> names = new ArrayList<>();
		for (DeviceStatusModel m : list) {
			names.add(m.name);
		}
		return names;
	}

	@Test
	public void deviceStoreIsKeyedByUser() {
		DeviceSQLiteDAL store = new DeviceSQLiteDAL();
		// The names with "_" and "%" check that search treats them as literal characters, not as
		// SQL LIKE wildcards, since "_" matches only "Van_1".
		store.saveDeviceList(app, Arrays.asList(device("Van_1", "A-1"), device("Van 2", "A%2"), device("Bus", "C-3")), "10");
		store.saveDeviceList(app, Arrays.asList(device("Van 9", "B-9")), "51");
		assertEquals(Arrays.asList("Van_1", "Van 2"), names(store.searchDevice(app, "Van", "10")));
		assertEquals(Arrays.asList("Van_1"), names(store.searchDevice(app, "_", "10")));
		assertEquals(Arrays.asList("Van 2"), names(store.searchDevice(app, "%", "10")));
		// Devices saved under "10" must not show up for another key.
		assertEquals(Arrays.asList(), names(store.searchDevice(app, "Van", "5")));
		// Saving again under "10" replaces that key's list and leaves "51" as it was.
		store.saveDeviceList(app, Arrays.asList(device("Truck", "T-1")), "10");
		assertEquals(Arrays.asList("Truck"), names(store.getDeviceLocation(app, "10")));
		assertEquals(Arrays.asList("Van 9"), names(store.getDeviceLocation(app, "51")));
	}
}
