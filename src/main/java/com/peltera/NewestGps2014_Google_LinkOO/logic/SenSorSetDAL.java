/*
 * Sends a sensor level for a device to the SenSorSet web service and turns the status text it
 * returns into a message. sendSorSet makes the call and stores the reply in result, which
 * returnStateStr reads, so the calls must come in that order.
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

public class SenSorSetDAL {
	private Context contextCon;
	private String result;// 请求返回结果
	private int deviceIDInt;
	private int levelInt;
	private Resources res;
	private String resultStr;

	public void sendSorSet(Context context, int deviceID, int level) {
		deviceIDInt = deviceID;
		levelInt = level;
		contextCon = context;
		result = SenSorSet(contextCon, deviceIDInt, levelInt);
	}

	/** 请求设置传感器等级 */
	private String SenSorSet(Context context, int deviceID, int level) {
		// Reads deviceIDInt and levelInt from the fields rather than from the parameters, which is
		// why sendSorSet assigns them first.
		WebService ws = new WebService(context, "SenSorSet");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("deviceID", deviceIDInt));
		list.add(new WebServiceProperty("value", levelInt));

		Log.i("SenSorSet", "请求参数：deviceIDInt=" + deviceIDInt + ",levelInt="
				+ levelInt);
		ws.SetProperty(list);
		String result = ws.Get("SenSorSetResult");
		return result;
	}

	/** 根据status返回对应的信息 */
	public String returnStateStr(Context context) {
		res = context.getResources();
		// Before sendSorSet runs, result is null and this equals throws NullPointerException.
		// Codes 1001, 1002 and 2001 map to string resources, and unknown codes come back as the
		// raw reply.
		if (result.equals("1001")) {
			resultStr = res.getString(R.string.geoFence_status_1001);
		} else if (result.equals("1002")) {
			resultStr = res.getString(R.string.geoFence_status_1002);
		} else if (result.equals("2001")) {
			resultStr = res.getString(R.string.geoFence_status_2001);
		} else {
			resultStr = result;
		}
		Log.i("SenSorSet", "请求返回=" + result + resultStr);
		return resultStr;
	}
}
