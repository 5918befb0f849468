/*
 * Sends a geofence definition for a device to the SetGeoFence web service and reports the outcome
 * as a message or as a numeric code. sendGeoFence stores some arguments in fields, creates the
 * ResolveData parser and saves the raw reply in result. returnStateStr and returnState both read
 * that reply, so sendGeoFence must be called first.
 */
package com.peltera.NewestGps2014_Google_LinkOO.logic;

import android.content.Context;
import android.content.res.Resources;

import com.peltera.NewestGps2014_Google_LinkOO.model.WebServiceProperty;
import com.peltera.NewestGps2014_Google_LinkOO.util.ResolveData;
import com.peltera.NewestGps2014_Google_LinkOO.util.WebService;
import com.peltera.NewestGps2015_Google_Linkoo.R;

import java.util.LinkedList;
import java.util.List;

public class SendGeoFenceDAL {
	private Context contextCon;
	private ResolveData resolveData;
	private String result;// 请求返回结果
	private int deviceIDInt;
	private String latStr, lngStr;
	private int radiusInt;
	private Resources res;
	private String resultStr;

	/**
	 * Only deviceID, Lat, Lon and Radius are kept in fields; the other arguments go straight to
	 * SendGeoFence.
	 */
	public void sendGeoFence(Context context, int deviceID, int UserID,
			int GeoFenceID, String Lat, String Lon, String GeoFenceName,
			int Radius, int EntryExit, String MapType, String Description) {
		deviceIDInt = deviceID;
		latStr = Lat;
		lngStr = Lon;
		radiusInt = Radius;
		contextCon = context;
		resolveData = new ResolveData();
		result = SendGeoFence(contextCon, deviceID, UserID, GeoFenceID, Lat,
				Lon, GeoFenceName, Radius, EntryExit, MapType, Description);
	}

	/** 请求设置地理围栏 */
	private String SendGeoFence(Context context, int deviceID, int UserID,
			int GeoFenceID, String Lat, String Lon, String GeoFenceName,
			int Radius, int EntryExit, String MapType, String Description) {
		// DeviceID, Lat and Lon come from the fields set by sendGeoFence, and the other values
		// come from the parameters, so the field assignments must happen before this call.
		WebService ws = new WebService(context, "SetGeoFence");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", deviceIDInt));
		list.add(new WebServiceProperty("UserID", UserID));
		list.add(new WebServiceProperty("GeoFenceID", GeoFenceID));
		list.add(new WebServiceProperty("Lat", latStr));
		list.add(new WebServiceProperty("Lon", lngStr));
		list.add(new WebServiceProperty("GeoFenceName", GeoFenceName));
		list.add(new WebServiceProperty("Radius", Radius));
		list.add(new WebServiceProperty("EntryExit", EntryExit));
		list.add(new WebServiceProperty("MapType", MapType));
		list.add(new WebServiceProperty("Description", Description));

		ws.SetProperty(list);
		String result = ws.Get("SetGeoFenceResult");
		return result;
	}

	/** 根据status返回对应的信息 */
	public String returnStateStr(Context context) {
		res = context.getResources();

		// Maps 1001, 1002, 2001 and 3001 to string resources. Any other reply leaves resultStr as
		// it was, so the first such call returns null and a later one returns the message for the
		// previous known code.
		if (result.equals("1001")) {
			resultStr = res.getString(R.string.geoFence_status_1001);
		} else if (result.equals("1002")) {
			resultStr = res.getString(R.string.geoFence_status_1002);
		} else if (result.equals("2001")) {
			resultStr = res.getString(R.string.geoFence_status_2001);
		} else if (result.equals("3001")) {
			resultStr = res.getString(R.string.geoFence_status_3001);
		}
		return resultStr;
	}

	/** 返回请求结果状态码 */
	public int returnState() {
		
		// Parses the same raw reply through ResolveData; resolveData is null until sendGeoFence
		// has run.
		return resolveData.returnState(result);
	}

}
