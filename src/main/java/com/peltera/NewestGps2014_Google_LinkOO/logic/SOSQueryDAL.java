/*
 * Asks the SOSQuery web service about a device and turns the reply into a message. sosQuery makes
 * the call and keeps the raw reply in result, and returnStateStr reads it afterwards, so the two
 * must be called in that order.
 */
package com.peltera.NewestGps2014_Google_LinkOO.logic;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.peltera.NewestGps2014_Google_LinkOO.model.WebServiceProperty;
import com.peltera.NewestGps2014_Google_LinkOO.util.WebService;
import com.peltera.NewestGps2015_Google_Linkoo.R;

import java.util.LinkedList;
import java.util.List;

public class SOSQueryDAL {
	private Context contextCon;
	private String result;// 请求返回结果
	private int deviceIDInt;
	private Resources res;
	private String resultStr;

	public void sosQuery(Context context, int deviceID) {
		deviceIDInt = deviceID;
		contextCon = context;

		result = SOSQuery(contextCon, deviceIDInt);
	}

	/** 请求查询SOS号码 */
	private String SOSQuery(Context context, int deviceID) {
		// Uses the field deviceIDInt, not the deviceID parameter, so it relies on sosQuery setting
		// the field first.
		WebService ws = new WebService(context, "SOSQuery");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("deviceID", deviceIDInt));

		Log.i("SOSQuery", "请求参数：deviceIDInt=" + deviceIDInt);
		ws.SetProperty(list);
		String result = ws.Get("SOSQueryResult");
		return result;
	}

	/** 根据status返回对应的信息 */
	public String returnStateStr(Context context) {
		res = context.getResources();
		// Only 1001, 1002 and 2001 map to string resources; any other reply is passed back
		// unchanged, so the caller receives the raw service text. A null result, before sosQuery
		// runs, makes this equals throw.
		if (result.equals("1001")) {
			resultStr = res.getString(R.string.geoFence_status_1001);
		} else if (result.equals("1002")) {
			resultStr = res.getString(R.string.geoFence_status_1002);
		} else if (result.equals("2001")) {
			resultStr = res.getString(R.string.geoFence_status_2001);
		} else {
			resultStr = result;
		}
		Log.i("SOSQuery", "请求返回=" + result + "," + resultStr);
		return resultStr;
	}
}
