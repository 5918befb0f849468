/*
 * Sends the GetDeviceHistory web method with device, time range, time zone, LBS flag and map type,
 * keeps the raw reply string, and lets callers parse that same reply into a status code and a list
 * of points. Parsing is left to ResolveData; this class only builds the six request properties and
 * holds the last results. Each call to getDeviceData replaces the stored reply and the
 * ResolveData, so the return methods read the latest request.
 */
package com.peltera.NewestGps2014_Google_LinkOO.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2014_Google_LinkOO.model.DeviceHistoryModel;
import com.peltera.NewestGps2014_Google_LinkOO.model.WebServiceProperty;
import com.peltera.NewestGps2014_Google_LinkOO.util.ResolveData;
import com.peltera.NewestGps2014_Google_LinkOO.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Fetches one batch of a device's history points after startTime, up to endTime. getDeviceData
 * must run first, because it creates resolveData and stores the reply.
 */
public class DeviceHistoryDAL {
	private Context contextCon;
	private String resultStr;
	private ResolveData resolveData;
	private int deviceIDInt;
	private String startTimeStr;
	private String endTimeStr;
	private String timeZoneStr;
	private int showLBSInt;
	private String mapTypeStr;
	/**
	 * Last parsed values; each return method re-parses resultStr and overwrites its field, so
	 * these only mirror the most recent call.
	 */
	private int state;
	private ArrayList<DeviceHistoryModel> deviceHistoryList;

	public void getDeviceData(Context context, int deviceID, String startTime,
			String endTime, String timeZone, int showLBS, String mapType) {
		deviceIDInt = deviceID;
		startTimeStr = startTime;
		endTimeStr = endTime;
		timeZoneStr = timeZone;
		showLBSInt = showLBS;
		mapTypeStr = mapType;
		contextCon = context;
		resolveData = new ResolveData();
		// The request is built from the fields just set, so the stored inputs and resultStr belong
		// to the same call.
		resultStr = getDeviceHistory(contextCon, deviceIDInt, startTimeStr,
				endTimeStr, timeZoneStr, showLBSInt, mapTypeStr);
	}

	/** 请求设备的历史轨迹 */
	private String getDeviceHistory(Context context, int deviceID, String startTime,
			String endTime, String timeZone, int showLBS, String mapType) {
		// The method name here and the result name passed to Get follow the Name / NameResult
		// pairing used by every DAL in this package.
		WebService ws = new WebService(context, "GetDeviceHistory");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		// DeviceID and ShowLBS go in as boxed Integers, the other four as Strings, each under the
		// element name given.
		list.add(new WebServiceProperty("DeviceID", deviceID));
		list.add(new WebServiceProperty("StartTime", startTime));
		list.add(new WebServiceProperty("EndTime", endTime));
		list.add(new WebServiceProperty("TimeZones", timeZone));
		list.add(new WebServiceProperty("ShowLBS", showLBS));
		list.add(new WebServiceProperty("MapType", mapType));

		// Only the device and time range are logged; time zone, LBS flag and map type are left
		// out.
		Log.i("GetDeviceHistory", "请求参数：DeviceID=" + deviceID + ",StartTime="
				+ startTime + ",EndTime=" + endTime);
		ws.SetProperty(list);
		String result = ws.Get("GetDeviceHistoryResult");
		return result;
	}

	/** 返回请求结果状态代码 */
	public int returnState() {
		// Throws NullPointerException if getDeviceData has not run, since resolveData is only
		// created there.
		state = resolveData.returnState(resultStr);
		return state;
	}

	/** 返回历史轨迹点列表 */
	public ArrayList<DeviceHistoryModel> returnDeviceHistoryList() {
		// Re-parses the stored reply on every call instead of reusing an earlier list.
		deviceHistoryList = resolveData.returnDeviceHistoryList(resultStr);
		return deviceHistoryList;
	}
}
