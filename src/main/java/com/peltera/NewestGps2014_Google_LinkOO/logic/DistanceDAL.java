/*
 * Requests the GetMonthDistance web method for one device, month and time zone, stores the raw
 * reply, and hands it to ResolveData to build a DistanceModel on demand. Unlike the other DALs
 * here it has no status-code method, so only the parsed model is exposed.
 */
package com.peltera.NewestGps2014_Google_LinkOO.logic;

import android.content.Context;

import com.peltera.NewestGps2014_Google_LinkOO.model.DistanceModel;
import com.peltera.NewestGps2014_Google_LinkOO.model.WebServiceProperty;
import com.peltera.NewestGps2014_Google_LinkOO.util.ResolveData;
import com.peltera.NewestGps2014_Google_LinkOO.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * Fetches one month of daily distances for a device. getDistanceData must run first, because it
 * creates resolveData and stores the reply.
 */
public class DistanceDAL {
	private Context contextCon;
	private String resultStr;
	private ResolveData resolveData;
	private int IDInt;
	private String MonthStr;
	private String TimeZoneStr;
	private DistanceModel distanceModel;

	public void getDistanceData(Context context, int ID, String Month, String TimeZone) {
		IDInt = ID;
		MonthStr = Month;
		TimeZoneStr = TimeZone;
		contextCon = context;
		resolveData = new ResolveData();
		// Replaces any earlier reply, so returnDistanceModel reads this request's result.
		resultStr = getMonthDistance(contextCon, IDInt, MonthStr, TimeZoneStr);
	}

	/** 请求设备的月度里程 */
	private String getMonthDistance(Context context, int ID, String Month, String TimeZone) {
		WebService ws = new WebService(context, "GetMonthDistance");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		// The device ID is sent under the element name DeviceID even though the parameter is
		// called ID.
		list.add(new WebServiceProperty("DeviceID", ID));
		list.add(new WebServiceProperty("Month", Month));
		list.add(new WebServiceProperty("TimeZones", TimeZone));

		ws.SetProperty(list);
		String result = ws.Get("GetMonthDistanceResult");
		return result;
	}

	/** 返回解析得到的里程数据（无数据时列表为 null） */
	public DistanceModel returnDistanceModel() {
		// Re-parses on every call; throws NullPointerException before getDistanceData has run.
		distanceModel = resolveData.returnDistanceModel(resultStr);
		return distanceModel;
	}
}
