/*
 * Requests one month of a device's fuel figures from the GetMonthFuelLvList web service and parses
 * the reply into a TotalFuelModel. getTotalFuelData makes the call, creates the ResolveData parser
 * and keeps the raw reply in resultStr. returnState and returnTotalFuelModel parse that same
 * string, so getTotalFuelData must run first.
 */
package com.peltera.NewestGps2014_Google_LinkOO.logic;

import android.content.Context;

import com.peltera.NewestGps2014_Google_LinkOO.model.TotalFuelModel;
import com.peltera.NewestGps2014_Google_LinkOO.model.WebServiceProperty;
import com.peltera.NewestGps2014_Google_LinkOO.util.ResolveData;
import com.peltera.NewestGps2014_Google_LinkOO.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class TotalFuelDAL {
	private Context contextCon;
	private String resultStr;
	private ResolveData resolveData;
	private int IDInt;
	private String MonthStr;
	private String TimeZoneStr;
	private int state;
	private TotalFuelModel totalFuelModel;

	public void getTotalFuelData(Context context, int ID, String Month,
			String TimeZone) {
		IDInt = ID;
		MonthStr = Month;
		TimeZoneStr = TimeZone;
		contextCon = context;
		resolveData = new ResolveData();
		resultStr = getTotalFuel(contextCon, IDInt, MonthStr, TimeZoneStr);
	}

	/** 请求设备的月度油量列表 */
	private String getTotalFuel(Context context, int ID, String Month,
			String TimeZone) {
		WebService ws = new WebService(context, "GetMonthFuelLvList");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", ID));
		list.add(new WebServiceProperty("Month", Month));
		// The service property is named TimeZones, in the plural, while the argument is a single
		// TimeZone string.
		list.add(new WebServiceProperty("TimeZones", TimeZone));

		ws.SetProperty(list);
		String result = ws.Get("GetMonthFuelLvListResult");
		return result;
	}

	/** 返回请求结果状态代码 */
	public int returnState() {
		state = resolveData.returnState(resultStr);
		return state;
	}

	/** 返回解析得到的油量统计数据 */
	public TotalFuelModel returnTotalFuelModel() {
		// Parses resultStr anew on each call and overwrites totalFuelModel.
		totalFuelModel = resolveData.returnTotalModel(resultStr);
		return totalFuelModel;
	}
}
