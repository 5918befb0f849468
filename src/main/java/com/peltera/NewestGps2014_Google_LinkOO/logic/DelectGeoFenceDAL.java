/*
 * Deletes one geofence by ID. delectGeoFence stores the ID, creates a ResolveData and keeps the
 * raw DelGeoFence reply in result. returnState parses that reply into a state code. Each call
 * replaces the stored reply.
 */
package com.peltera.NewestGps2014_Google_LinkOO.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2014_Google_LinkOO.model.WebServiceProperty;
import com.peltera.NewestGps2014_Google_LinkOO.util.ResolveData;
import com.peltera.NewestGps2014_Google_LinkOO.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * Deletes a geofence through the DelGeoFence web method. delectGeoFence must run first, because it
 * creates resolveData and stores the reply.
 */
public class DelectGeoFenceDAL {
	private Context contextCon;
	private String result;// 请求返回结果
	private ResolveData resolveData;
	private int geoFenceIDInt;

	public void delectGeoFence(Context context, int geoFenceID) {
		geoFenceIDInt = geoFenceID;
		contextCon = context;
		resolveData = new ResolveData();
		result = delGeoFence(contextCon, geoFenceIDInt);
	}

	/** 请求删除地理围栏 */
	private String delGeoFence(Context context, int geoFenceID) {
		WebService ws = new WebService(context, "DelGeoFence");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("GeoFenceID", geoFenceID));

		// Logs the ID under the tag DelGeoFence before the request, so logcat shows which fence
		// each delete targeted.
		Log.i("DelGeoFence", "请求参数：GeoFenceID=" + geoFenceID);
		ws.SetProperty(list);
		String result = ws.Get("DelGeoFenceResult");
		return result;
	}

	/** 返回请求结果状态码 */
	public int returnState() {
		// The reply is parsed on every call, and calling this before delectGeoFence throws
		// NullPointerException because resolveData is still null.
		return resolveData.returnState(result);
	}
}
