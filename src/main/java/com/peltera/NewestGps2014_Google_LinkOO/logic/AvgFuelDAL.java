/*
 * Wraps the GetMonthAvgFuel web method. getMonthAvgFuelData stores the device ID, month and time
 * zone, creates a ResolveData and keeps the raw reply in resultStr. returnAvgFuelModel later
 * parses that stored string into an AvgFuelModel. Each new fetch overwrites the stored reply.
 */
package com.peltera.NewestGps2014_Google_LinkOO.logic;

import android.content.Context;

import com.peltera.NewestGps2014_Google_LinkOO.model.AvgFuelModel;
import com.peltera.NewestGps2014_Google_LinkOO.model.WebServiceProperty;
import com.peltera.NewestGps2014_Google_LinkOO.util.ResolveData;
import com.peltera.NewestGps2014_Google_LinkOO.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * Fetches one month of daily fuel use for a device. getMonthAvgFuelData must run first, because
 * it creates resolveData and stores the reply.
 */
public class AvgFuelDAL {
	private Context contextCon;
	private String resultStr;
	private ResolveData resolveData;
	private int IDInt;
	private String MonthStr;
	private String TimeZoneStr;
	private AvgFuelModel avgFuelModel;

	public void getMonthAvgFuelData(Context context, int ID, String Month, String TimeZone) {
		IDInt = ID;
		MonthStr = Month;
		TimeZoneStr = TimeZone;
		contextCon = context;
		resolveData = new ResolveData();
		resultStr = getMonthAvgFuel(contextCon, IDInt, MonthStr, TimeZoneStr);
	}

	/** 请求设备的月度百公里油耗 */
	private String getMonthAvgFuel(Context context, int ID, String Month, String TimeZone) {
		// The property names DeviceID, Month and TimeZones, and the result key
		// GetMonthAvgFuelResult, are the names sent to and read from the web method.
		WebService ws = new WebService(context, "GetMonthAvgFuel");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", ID));
		list.add(new WebServiceProperty("Month", Month));
		list.add(new WebServiceProperty("TimeZones", TimeZone));

		ws.SetProperty(list);
		String result = ws.Get("GetMonthAvgFuelResult");
		return result;
	}

	/** 返回解析得到的油耗数据（无数据时列表为 null） */
	public AvgFuelModel returnAvgFuelModel() {
		// The reply is parsed on every call rather than cached, so repeated calls run ResolveData
		// again on the same string.
		avgFuelModel = resolveData.returnAvgFuelModel(resultStr);
		return avgFuelModel;
	}
}
