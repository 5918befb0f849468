/*
 * Sends GetTracking for one device and time zone, keeps the raw reply, and parses it through
 * ResolveData into a status code and a TrackingModel. TrackingService calls getTrackingData,
 * returnState and returnTrackingModel in that order on each tick, reusing one instance, so each
 * tick's request replaces the previous reply.
 */
package com.peltera.NewestGps2014_Google_LinkOO.logic;

import android.content.Context;

import com.peltera.NewestGps2014_Google_LinkOO.model.TrackingModel;
import com.peltera.NewestGps2014_Google_LinkOO.model.WebServiceProperty;
import com.peltera.NewestGps2014_Google_LinkOO.util.ResolveData;
import com.peltera.NewestGps2014_Google_LinkOO.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * Fetches a device's latest position through the GetTracking web method. getTrackingData must run
 * first, because it creates resolveData and stores the reply.
 */
public class TrackingDAL {
	private Context contextCon;
	private String resultStr;
	private ResolveData resolveData;
	private int deviceIDInt;
	private String timeZoneStr;
	private int state;
	private TrackingModel trackingModel;

	public void getTrackingData(Context context, int deviceID, String timeZone) {
		deviceIDInt = deviceID;
		timeZoneStr = timeZone;
		contextCon = context;
		resolveData = new ResolveData();
		// A new ResolveData is made on every request, even when the instance is reused.
		resultStr = getTracking(contextCon, deviceIDInt, timeZoneStr);
	}

	/** 请求设备的实时位置 */
	private String getTracking(Context context, int deviceID, String timeZone) {
		WebService ws = new WebService(context, "GetTracking");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", deviceID));
		list.add(new WebServiceProperty("TimeZones", timeZone));

		ws.SetProperty(list);
		String result = ws.Get("GetTrackingResult");
		return result;
	}

	/** 返回请求结果状态代码 */
	public int returnState() {
		// Re-parses the stored reply; 0 is the value TrackingService treats as success.
		state = resolveData.returnState(resultStr);
		return state;
	}

	/** 返回解析得到的实时位置 */
	public TrackingModel returnTrackingModel() {
		// Parsed from the same reply whatever the state; TrackingService reads it even when the
		// state is not 0.
		trackingModel = resolveData.returnTrackingModel(resultStr);
		return trackingModel;
	}
}
