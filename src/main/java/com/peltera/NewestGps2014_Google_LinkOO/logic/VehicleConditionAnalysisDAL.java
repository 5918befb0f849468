/*
 * Fetches a device's latest vehicle-status data from the GetLastCarStatus web service and parses
 * it into a VehicleConditionAnalysisModel. getVehicleConditionAnalysisData makes the call, creates
 * the ResolveData parser and keeps the raw reply in resultStr. returnState and
 * returnVehicleConditionAnalysisModel both parse that string, so the fetch must come first; before
 * it, resolveData is null.
 */
package com.peltera.NewestGps2014_Google_LinkOO.logic;

import android.content.Context;

import com.peltera.NewestGps2014_Google_LinkOO.model.VehicleConditionAnalysisModel;
import com.peltera.NewestGps2014_Google_LinkOO.model.WebServiceProperty;
import com.peltera.NewestGps2014_Google_LinkOO.util.ResolveData;
import com.peltera.NewestGps2014_Google_LinkOO.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class VehicleConditionAnalysisDAL {
	private Context contextCon;
	private String resultStr;
	private ResolveData resolveData;
	private int DeviceIDInt;
	private int state;
	private VehicleConditionAnalysisModel vehicleConditionAnalysisModel;
	private String TimeZoneStr;

	public void getVehicleConditionAnalysisData(Context context,
			int DeviceID, String TimeZone) {
		DeviceIDInt = DeviceID;
		TimeZoneStr = TimeZone;
		
		contextCon = context;
		resolveData = new ResolveData();
		resultStr = getVehicleConditionAnalysis(contextCon, DeviceIDInt,TimeZoneStr);
	}

	/** 请求设备最新的车况数据 */
	private String getVehicleConditionAnalysis(Context context,
			int DeviceID, String TimeZone) {
		WebService ws = new WebService(context, "GetLastCarStatus");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", DeviceID));
		// The time zone goes out under the property name TimeZones, the same name TotalFuelDAL
		// uses.
		list.add(new WebServiceProperty("TimeZones", TimeZone));

		ws.SetProperty(list);
		String result = ws.Get("GetLastCarStatusResult");
		return result;
	}

	/** 返回请求结果状态代码 */
	public int returnState() {
		state = resolveData.returnState(resultStr);
		return state;
	}

	/** 返回解析得到的车况分析数据 */
	public VehicleConditionAnalysisModel returnVehicleConditionAnalysisModel() {
		// Each call parses resultStr again and replaces the stored model.
		vehicleConditionAnalysisModel = resolveData.returnVehicleConditionAnalysis(resultStr);
		return vehicleConditionAnalysisModel;
	}
}
