/*
 * Requests GetGeoFenceList for a device with time zone and map type, keeps the raw reply, and
 * parses it through ResolveData into a status code and a list of GeofenceModel. The request and
 * the two return methods are separate, so a caller can check returnState before asking for the
 * list; both parse the same stored string.
 */
package com.peltera.NewestGps2014_Google_LinkOO.logic;

import android.content.Context;

import com.peltera.NewestGps2014_Google_LinkOO.model.GeofenceModel;
import com.peltera.NewestGps2014_Google_LinkOO.model.WebServiceProperty;
import com.peltera.NewestGps2014_Google_LinkOO.util.ResolveData;
import com.peltera.NewestGps2014_Google_LinkOO.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Fetches a device's geofences (radius in 100 m steps, Entry/Exit "True"/"False").
 * getGetGeofenceList must run first, because it creates resolveData and stores the reply.
 */
public class GetGeofenceListDAL {
	private Context contextCon;
	private String resultStr;
	private ResolveData resolveData;
	private int deviceIDInt;
	private String timeZoneStr;
	private String mapTypeStr;
	private int state;
	private ArrayList<GeofenceModel> geofenceModelList;

	public void getGetGeofenceList(Context context, int deviceID, String timeZone, String mapType) {
		deviceIDInt = deviceID;
		timeZoneStr = timeZone;
		mapTypeStr = mapType;
		contextCon = context;
		resolveData = new ResolveData();
		resultStr = getGeofenceList(contextCon, deviceIDInt, timeZoneStr, mapTypeStr);
	}

	/** 请求设备的地理围栏列表 */
	private String getGeofenceList(Context context, int deviceID, String timeZone, String mapType) {
		// The web method name is spelled GeoFence with a capital F, unlike the Java names, and is
		// sent exactly as written.
		WebService ws = new WebService(context, "GetGeoFenceList");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", deviceID));
		list.add(new WebServiceProperty("TimeZones", timeZone));
		list.add(new WebServiceProperty("MapType", mapType));

		ws.SetProperty(list);
		String result = ws.Get("GetGeoFenceListResult");
		return result;
	}

	/** 返回请求结果状态代码 */
	public int returnState() {
		// Parses resultStr each time; the state field only keeps the last value.
		state = resolveData.returnState(resultStr);
		return state;
	}

	/** 返回围栏列表 */
	public ArrayList<GeofenceModel> returnGeofenceModelList() {
		// The ResolveData method is returnGeofenceList; its result replaces the cached field.
		geofenceModelList = resolveData.returnGeofenceList(resultStr);
		return geofenceModelList;
	}
}
