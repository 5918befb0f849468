/*
 * Turns the service's JSON reply strings into model objects and lists, and keeps no state between
 * calls. Each parser other than returnState parses the whole reply through object, directly or
 * through array, which hands back an empty array when the key is missing. The str, num and strList
 * helpers then read single fields and fall back to "", 0 or null when the reply could not be
 * parsed at all. returnState parses on its own, because it must also accept a reply that is just a
 * number.
 */
package com.peltera.NewestGps2014_Google_LinkOO.util;

import com.peltera.NewestGps2014_Google_LinkOO.model.AvgFuelModel;
import com.peltera.NewestGps2014_Google_LinkOO.model.DeviceHistoryModel;
import com.peltera.NewestGps2014_Google_LinkOO.model.DeviceInfoModel;
import com.peltera.NewestGps2014_Google_LinkOO.model.DeviceStatusModel;
import com.peltera.NewestGps2014_Google_LinkOO.model.DeviceStatusSEModel;
import com.peltera.NewestGps2014_Google_LinkOO.model.DistanceModel;
import com.peltera.NewestGps2014_Google_LinkOO.model.GeofenceModel;
import com.peltera.NewestGps2014_Google_LinkOO.model.TotalFuelModel;
import com.peltera.NewestGps2014_Google_LinkOO.model.TrackingModel;
import com.peltera.NewestGps2014_Google_LinkOO.model.UserInfoModel;
import com.peltera.NewestGps2014_Google_LinkOO.model.VehicleConditionAnalysisModel;
import com.peltera.NewestGps2014_Google_LinkOO.model.WarmModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;

/**
 * Parses the web service's JSON replies. The keys equal the model field names. A missing or
 * unreadable reply gives state 2002, empty lists, and models with empty texts and unset numbers.
 */
public class ResolveData {

	/** 返回状态码：JSON 对象的 "state" 或纯数字回复；无回复或无法解析时 2002 */
	public int returnState(String result) {
		// A null reply gets 2002, the same code as an unparseable one, so callers see a single
		// failure value.
		if (result == null) {
			return 2002;
		}
		try {
			// Trimming lets surrounding whitespace or line breaks pass; the tokener reads only the
			// first JSON value and leaves the rest of the text unread.
			JSONTokener tokener = new JSONTokener(result.trim());
			Object value = tokener.nextValue();
			if (value instanceof JSONObject) {
				// An object with no usable "state" also gives 2002; for example "{}" gives 2002,
				// while {"state":1001,...} gives 1001.
				return ((JSONObject) value).optInt("state", 2002);
			}
			// more() is true when text follows the value, so only a reply that is a lone number
			// counts; the tests expect 2002 for "1002 x" and "12abc".
			if (value instanceof Number && !tokener.more()) {
				// intValue drops any fraction, so a reply of 3.7 would give 3.
				return ((Number) value).intValue();
			}
		} catch (Exception e) {
			// 无法解析
		}
		// Arrays, plain text, HTML pages and anything that threw while parsing all end here.
		return 2002;
	}

	/** 设备列表 */
	public ArrayList<DeviceStatusModel> returnDeviceList(String result) {
		ArrayList<DeviceStatusModel> list = new ArrayList<DeviceStatusModel>();
		// array never returns null, so a missing key or an unreadable reply just leaves the loop
		// with nothing to do and the list empty.
		JSONArray arr = array(result, "devices");
		for (int i = 0; i < arr.length(); i++) {
			JSONObject o = arr.optJSONObject(i);
			// Entries that are not objects are skipped, so the list can be shorter than the JSON
			// array.
			if (o == null) {
				continue;
			}
			DeviceStatusModel m = new DeviceStatusModel();
			// optInt gives 0 for a missing or non-numeric field, while str gives "" for a missing
			// text field.
			m.id = o.optInt("id");
			m.name = str(o, "name");
			m.car = str(o, "car");
			m.status = o.optInt("status");
			m.acc = o.optInt("acc");
			m.icon = str(o, "icon");
			// Coordinates stay as the text the service sent; no number conversion happens here.
			m.lat = str(o, "lat");
			m.lng = str(o, "lng");
			list.add(m);
		}
		return list;
	}

	/** 设备列表（简要） */
	public ArrayList<DeviceStatusSEModel> returnDeviceSEList(String result) {
		ArrayList<DeviceStatusSEModel> list = new ArrayList<DeviceStatusSEModel>();
		JSONArray arr = array(result, "devices");
		for (int i = 0; i < arr.length(); i++) {
			JSONObject o = arr.optJSONObject(i);
			if (o == null) {
				continue;
			}
			DeviceStatusSEModel m = new DeviceStatusSEModel();
			m.id = o.optInt("id");
			m.name = str(o, "name");
			m.car = str(o, "car");
			m.status = o.optInt("status");
			list.add(m);
		}
		return list;
	}

	/** 月度油量 */
	public TotalFuelModel returnTotalModel(String result) {
		TotalFuelModel m = new TotalFuelModel();
		JSONObject o = object(result);
		m.monthTotalFuelStr = str(o, "monthTotalFuelStr");
		// strList returns null, not an empty list, when the key is missing, so users of
		// fuelLvDataList must check for null.
		m.fuelLvDataList = strList(o, "fuelLvDataList");
		return m;
	}

	/** 车况 */
	public VehicleConditionAnalysisModel returnVehicleConditionAnalysis(String result) {
		VehicleConditionAnalysisModel m = new VehicleConditionAnalysisModel();
		JSONObject o = object(result);
		m.date = str(o, "date");
		m.speed = str(o, "speed");
		m.rpm = str(o, "rpm");
		m.waterTemp = str(o, "waterTemp");
		m.voltage = str(o, "voltage");
		m.fuel = str(o, "fuel");
		return m;
	}

	/** 账号登录的用户信息 */
	public UserInfoModel returnUserModel(String result) {
		UserInfoModel m = new UserInfoModel();
		JSONObject o = object(result);
		m.userID = num(o, "userID");
		m.timeZone = str(o, "timeZone");
		return m;
	}

	/** 号码/IMEI 登录的设备信息 */
	public DeviceInfoModel returnDeviceModel(String result) {
		DeviceInfoModel m = new DeviceInfoModel();
		JSONObject o = object(result);
		m.deviceID = num(o, "deviceID");
		m.deviceName = str(o, "deviceName");
		m.timeZone = str(o, "timeZone");
		return m;
	}

	/** 实时跟踪 */
	public TrackingModel returnTrackingModel(String result) {
		TrackingModel m = new TrackingModel();
		JSONObject o = object(result);
		m.deviceUtcDate = str(o, "deviceUtcDate");
		m.latitude = str(o, "latitude");
		m.longitude = str(o, "longitude");
		m.speed = str(o, "speed");
		m.icon = str(o, "icon");
		m.distance = str(o, "distance");
		// Only course, isStop and acc are read as numbers (0 when missing); every other tracking
		// field stays text.
		m.course = num(o, "course");
		m.isStop = num(o, "isStop");
		m.acc = num(o, "acc");
		return m;
	}

	/** 地理围栏列表 */
	public ArrayList<GeofenceModel> returnGeofenceList(String result) {
		ArrayList<GeofenceModel> list = new ArrayList<GeofenceModel>();
		JSONArray arr = array(result, "geofences");
		for (int i = 0; i < arr.length(); i++) {
			JSONObject o = arr.optJSONObject(i);
			if (o == null) {
				continue;
			}
			GeofenceModel m = new GeofenceModel();
			m.id = o.optInt("id");
			m.name = str(o, "name");
			m.radius = o.optInt("radius");
			m.latitude = str(o, "latitude");
			m.longitude = str(o, "longitude");
			// EntryExit is read as a number, while Entry and Exit are separate text fields.
			m.EntryExit = o.optInt("EntryExit");
			m.Entry = str(o, "Entry");
			m.Exit = str(o, "Exit");
			m.description = str(o, "description");
			list.add(m);
		}
		return list;
	}

	/** 历史轨迹点 */
	public ArrayList<DeviceHistoryModel> returnDeviceHistoryList(String result) {
		ArrayList<DeviceHistoryModel> list = new ArrayList<DeviceHistoryModel>();
		JSONArray arr = array(result, "points");
		for (int i = 0; i < arr.length(); i++) {
			JSONObject o = arr.optJSONObject(i);
			if (o == null) {
				continue;
			}
			DeviceHistoryModel m = new DeviceHistoryModel();
			m.date = str(o, "date");
			m.lat = str(o, "lat");
			m.lng = str(o, "lng");
			m.c = str(o, "c");
			list.add(m);
		}
		return list;
	}

	/** 月度百公里油耗 */
	public AvgFuelModel returnAvgFuelModel(String result) {
		AvgFuelModel m = new AvgFuelModel();
		JSONObject o = object(result);
		m.monthAvgFuelStr = str(o, "monthAvgFuelStr");
		m.fuelLvDataList = strList(o, "fuelLvDataList");
		return m;
	}

	/** 月度里程 */
	public DistanceModel returnDistanceModel(String result) {
		DistanceModel m = new DistanceModel();
		JSONObject o = object(result);
		m.monthTotalDistanceStr = str(o, "monthTotalDistanceStr");
		m.dayAvgDistanceStr = str(o, "dayAvgDistanceStr");
		// As with the fuel lists, distanceDataList is null when the reply lacks it.
		m.distanceDataList = strList(o, "distanceDataList");
		return m;
	}

	/** 报警列表 */
	public ArrayList<WarmModel> returnWarmList(String result) {
		ArrayList<WarmModel> list = new ArrayList<WarmModel>();
		JSONArray arr = array(result, "alarms");
		for (int i = 0; i < arr.length(); i++) {
			JSONObject o = arr.optJSONObject(i);
			if (o == null) {
				continue;
			}
			WarmModel m = new WarmModel();
			m.deviceName = str(o, "deviceName");
			m.time = str(o, "time");
			m.type = o.optInt("type");
			list.add(m);
		}
		return list;
	}

	/** 回复的 JSON 对象；无法解析时 null */
	private JSONObject object(String result) {
		if (result == null) {
			return null;
		}
		try {
			// Text after the first value is ignored here, unlike in returnState, so "{...}
			// trailing" still yields the object.
			Object value = new JSONTokener(result.trim()).nextValue();
			if (value instanceof JSONObject) {
				// Arrays and bare values give null, as do parse errors.
				return (JSONObject) value;
			}
		} catch (Exception e) {
			// 无法解析
		}
		return null;
	}

	/** 回复中名为 key 的数组；没有时为空数组 */
	private JSONArray array(String result, String key) {
		JSONObject o = object(result);
		// A key that holds something other than an array also gives null here.
		JSONArray arr = o == null ? null : o.optJSONArray(key);
		// A fresh empty array keeps callers' loops free of null checks.
		return arr == null ? new JSONArray() : arr;
	}

	/** 文本字段；没有时为空串 */
	private static String str(JSONObject o, String key) {
		// optString turns a number into its text, so a speed of 45 becomes "45".
		return o == null ? "" : o.optString(key);
	}

	/**
	 * Reads an int field, giving 0 when there is no object or the key is missing or not numeric.
	 */
	private static int num(JSONObject o, String key) {
		return o == null ? 0 : o.optInt(key);
	}

	/** 字符串列表；没有该键时 null */
	private static ArrayList<String> strList(JSONObject o, String key) {
		JSONArray arr = o == null ? null : o.optJSONArray(key);
		if (arr == null) {
			return null;
		}
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < arr.length(); i++) {
			// Each element goes through optString, so numbers in the array become their text; an
			// empty JSON array gives an empty list, not null.
			list.add(arr.optString(i));
		}
		return list;
	}
}
