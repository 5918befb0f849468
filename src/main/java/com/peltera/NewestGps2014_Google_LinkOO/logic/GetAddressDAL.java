package com.peltera.NewestGps2014_Google_LinkOO.logic;

import android.content.Context;

import com.peltera.NewestGps2014_Google_LinkOO.model.WebServiceProperty;
import com.peltera.NewestGps2014_Google_LinkOO.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * Turns a position into an address through the GetAddress web method. Call getAddressData before
 * returnAddress, which returns the plain reply (null when the call failed).
 */
public class GetAddressDAL {
	private Context contextCon;
	private String resultStr;
	private String latStr, lngStr;
	private String languageStr;

	public void getAddressData(Context context, String lat, String lng, String language) {
		latStr = lat;
		lngStr = lng;
		languageStr = language;
		contextCon = context;
		resultStr = getAddress(contextCon, latStr, lngStr, languageStr);
	}

	/** 请求经纬度对应的地址 */
	private String getAddress(Context context, String lat, String lng, String language) {
		WebService ws = new WebService(context, "GetAddress");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("Lat", lat));
		list.add(new WebServiceProperty("Lon", lng));
		list.add(new WebServiceProperty("Language", language));

		ws.SetProperty(list);
		String result = ws.Get("GetAddressResult");
		return result;
	}

	/** 返回地址 */
	public String returnAddress() {
		return resultStr;
	}
}
