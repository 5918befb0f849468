/*
 * Requests GetWarmList with an ID, a type code saying what the ID refers to, and a time zone. The
 * reply is kept raw and parsed through ResolveData into a status code and a list of WarmModel
 * alarms when asked.
 */
package com.peltera.NewestGps2014_Google_LinkOO.logic;

import android.content.Context;

import com.peltera.NewestGps2014_Google_LinkOO.model.WarmModel;
import com.peltera.NewestGps2014_Google_LinkOO.model.WebServiceProperty;
import com.peltera.NewestGps2014_Google_LinkOO.util.ResolveData;
import com.peltera.NewestGps2014_Google_LinkOO.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Fetches the alarms of a user's devices (typeID 0) or of one device (typeID 1). getWarmListData
 * must run first, because it creates resolveData and stores the reply.
 */
public class WarmListDAL {
	private Context contextCon;
	private String resultStr;
	private ResolveData resolveData;
	private int IDInt;
	private int TypeIDInt;
	private String timeZoneStr;
	private int state;
	private ArrayList<WarmModel> warmList;

	public void getWarmListData(Context context, int ID, int typeID, String timeZone) {
		IDInt = ID;
		TypeIDInt = typeID;
		timeZoneStr = timeZone;
		contextCon = context;
		resolveData = new ResolveData();
		resultStr = getWarmList(contextCon, IDInt, TypeIDInt, timeZoneStr);
	}

	/** 请求报警列表 */
	private String getWarmList(Context context, int ID, int typeID, String timeZone) {
		WebService ws = new WebService(context, "GetWarmList");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		// ID is sent as given; how the service reads it comes only from TypeID below, so the two
		// must be set together.
		list.add(new WebServiceProperty("ID", ID));
		list.add(new WebServiceProperty("TypeID", typeID));
		list.add(new WebServiceProperty("TimeZones", timeZone));

		ws.SetProperty(list);
		String result = ws.Get("GetWarmListResult");
		return result;
	}

	/** 返回请求结果状态代码 */
	public int returnState() {
		// Re-parses resultStr; throws NullPointerException before getWarmListData has run.
		state = resolveData.returnState(resultStr);
		return state;
	}

	/** 返回报警列表 */
	public ArrayList<WarmModel> returnWarmList() {
		// Parsed again on each call; the field only keeps the last list.
		warmList = resolveData.returnWarmList(resultStr);
		return warmList;
	}
}
