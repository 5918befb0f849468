/*
 * Asks the GetResponse web method about one command ID and turns the reply into text to show. The
 * reply is kept raw in result, and returnStateStr maps three known codes to localized strings and
 * passes anything else through unchanged, so no ResolveData parser is involved.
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

/**
 * Asks for a device's answer to a sent command through the GetResponse web method. Call
 * getResponse before returnStateStr, which reads the stored reply.
 */
public class GetResponseDAL {
	private Context contextCon;
	private String result;// 请求返回结果
	private String commandIDStr;
	private Resources res;
	/**
	 * Last text from returnStateStr; recomputed on every call.
	 */
	private String resultStr;

	public void getResponse(Context context, String commandID) {
		commandIDStr = commandID;
		contextCon = context;
		result = getResponseData(contextCon, commandIDStr);
	}

	/** 请求指令的回复 */
	private String getResponseData(Context context, String commandID) {
		WebService ws = new WebService(context, "GetResponse");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("CommandID", commandID));

		Log.i("GetResponse", "请求参数：CommandID=" + commandID);
		ws.SetProperty(list);
		String result = ws.Get("GetResponseResult");
		return result;
	}

	/** 根据status返回对应的信息；无回复时 "Error" */
	public String returnStateStr(Context context) {
		// Resources come from the context passed here, not the one stored by getResponse.
		res = context.getResources();
		// Also the case when returnStateStr runs before getResponse, since result starts as null.
		if (result == null) {
			resultStr = "Error";
		} else if (result.equals("1001")) {
			resultStr = res.getString(R.string.geoFence_status_1001);
		} else if (result.equals("1002")) {
			resultStr = res.getString(R.string.geoFence_status_1002);
		} else if (result.equals("2001")) {
			resultStr = res.getString(R.string.geoFence_status_2001);
		} else {
			// Example: a reply of OK matches none of the three codes and is returned as OK.
			resultStr = result;
		}
		Log.i("GetResponse", "请求返回=" + result + "," + resultStr);
		return resultStr;
	}
}
