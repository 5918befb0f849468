package com.peltera.NewestGps2014_Google_LinkOO.logic;

import android.content.Context;

import com.peltera.NewestGps2014_Google_LinkOO.model.WebServiceProperty;
import com.peltera.NewestGps2014_Google_LinkOO.util.WebService;

import java.util.LinkedList;
import java.util.List;

/** 用于获取版本号 */
public class UpdateDAL {
	private Context contextCon;
	private String result;// 请求返回结果
	private int versionNum;

	public void getVersionData(Context context) {
		contextCon = context;
		result = Updata(contextCon);
	}

	/** 请求 GetVersion 方法 */
	private String Updata(Context context) {
		WebService ws = new WebService(context, "GetVersion");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("type", "android"));
		list.add(new WebServiceProperty("mapType ", "Baidu"));
		
		ws.SetProperty(list);
		String result = ws.Get("GetVersionResult");
		return result;
	}

	/** 返回请求得到的版本号 int 类型的值 */
	public int returnVersion() {
		try {
			// Scales the version by 100 and rounds, so "1.25" gives 125 and "1.13" gives 113. On a
			// parse failure versionNum keeps its last value, which is 0 at first.
			versionNum = (int) Math.round(Double.parseDouble(result) * 100);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionNum;
	}
}
