/*
 * Sends a device ID and four SOS numbers to the SOSNumberDel web service and turns the returned
 * status text into a message. sosNumberDel must run first: it stores its arguments in fields,
 * makes the call and keeps the reply in result, which returnStateStr later reads.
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

public class SOSNumberDelDAL {
	private Context contextCon;
	private String result;// 请求返回结果
	private int deviceIDInt;
	private String numberStr1, numberStr2, numberStr3, numberStr4;
	private Resources res;
	private String resultStr;

	/**
	 * The fields must be assigned before the call, because SOSNumberDel reads them instead of its
	 * own parameters.
	 */
	public void sosNumberDel(Context context, int deviceID, String NumberStr1,
			String NumberStr2, String NumberStr3, String NumberStr4) {
		deviceIDInt = deviceID;
		numberStr1 = NumberStr1;
		numberStr2 = NumberStr2;
		numberStr3 = NumberStr3;
		numberStr4 = NumberStr4;
		contextCon = context;

		result = SOSNumberDel(contextCon, deviceIDInt, numberStr1, numberStr2,
				numberStr3, numberStr4);
	}

	/** 请求删除SOS号码 */
	private String SOSNumberDel(Context context, int deviceID,
			String NumberStr1, String NumberStr2, String NumberStr3,
			String NumberStr4) {
		// The request is built from the fields deviceIDInt and numberStr1 to numberStr4, so
		// different values passed as arguments here have no effect.
		WebService ws = new WebService(context, "SOSNumberDel");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("deviceID", deviceIDInt));
		list.add(new WebServiceProperty("Number1", numberStr1));
		list.add(new WebServiceProperty("Number2", numberStr2));
		list.add(new WebServiceProperty("Number3", numberStr3));
		list.add(new WebServiceProperty("Number4", numberStr4));

		Log.i("SOSNumberDel", "请求参数：deviceID=" + deviceIDInt + ",Number11="
				+ numberStr1 + ",Number22=" + numberStr2 + ",Number33="
				+ numberStr3 + ",Number44=" + numberStr4);
		ws.SetProperty(list);
		String result = ws.Get("SOSNumberDelResult");
		return result;
	}

	/** 根据status返回对应的信息 */
	public String returnStateStr(Context context) {
		res = context.getResources();
		if (result.equals("1001")) {
			resultStr = res.getString(R.string.geoFence_status_1001);
		} else if (result.equals("1002")) {
			resultStr = res.getString(R.string.geoFence_status_1002);
		} else if (result.equals("2001")) {
			resultStr = res.getString(R.string.geoFence_status_2001);
		} else {
			resultStr = result;
		}
		Log.i("SOSNumberDel", "请求返回=" + result + resultStr);
		return resultStr;
	}
}
