/*
 * Fetches the device list for an ID from the GetDeviceList web service and parses the reply on
 * demand. getDeviceData makes the call, creates the ResolveData parser and stores the raw reply in
 * resultStr. returnState, returnDeviceList and returnDeviceSEList each parse that same string
 * again, so getDeviceData must run before any of them.
 */
package com.peltera.NewestGps2014_Google_LinkOO.logic;

import android.content.Context;

import com.peltera.NewestGps2014_Google_LinkOO.model.DeviceStatusModel;
import com.peltera.NewestGps2014_Google_LinkOO.model.DeviceStatusSEModel;
import com.peltera.NewestGps2014_Google_LinkOO.model.WebServiceProperty;
import com.peltera.NewestGps2014_Google_LinkOO.util.ResolveData;
import com.peltera.NewestGps2014_Google_LinkOO.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SearchAllDeviceDAL {
	private Context contextCon;
	private String resultStr;
	private ResolveData resolveData;
	private int IDInt;
	private int state;
	private ArrayList<DeviceStatusModel> deviceList;
	private ArrayList<DeviceStatusSEModel> deviceListSE;
	private int TypeIDInt;
	private boolean isAllB;

	/**
	 * Calling it again replaces resultStr, so later return calls parse the newest reply.
	 */
	public void getDeviceData(Context context, int ID, int TypeID,boolean isAll) {
		IDInt = ID;
		TypeIDInt = TypeID;
		contextCon = context;
		isAllB = isAll;
		resolveData = new ResolveData();
		resultStr = getDeviceList(contextCon, IDInt, TypeIDInt,isAllB);
	}

	/** 请求用户所拥有的设备列表 */
	private String getDeviceList(Context context, int ID, int TypeID,boolean isAll) {
		WebService ws = new WebService(context, "GetDeviceList");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("ID", ID));
		// Only page 1 is requested, with PageCount fixed at 100000.
		list.add(new WebServiceProperty("PageNo", 1));
		list.add(new WebServiceProperty("PageCount", 100000));
		list.add(new WebServiceProperty("TypeID", TypeID));
		// isAll is sent as a boolean property, while ID and TypeID pass through unchanged.
		list.add(new WebServiceProperty("IsAll", isAll));
		ws.SetProperty(list);
		String result = ws.Get("GetDeviceListResult");
		return result;
	}

	/** 返回请求结果状态代码 */
	public int returnState() {
		state = resolveData.returnState(resultStr);
		return state;
	}

	/** 返回搜索到的设备列表的List集合 */
	public ArrayList<DeviceStatusModel> returnDeviceList() {
		// Parses resultStr again on each call and overwrites the deviceList field each time.
		deviceList = resolveData.returnDeviceList(resultStr);
		return deviceList;
	}
	
	/** 返回搜索到的设备列表的List集合 */
	public ArrayList<DeviceStatusSEModel> returnDeviceSEList() {
		deviceListSE = resolveData.returnDeviceSEList(resultStr);
		return deviceListSE;
	}
}
