/*
 * Sends the Login web method with name, password and login type, keeps the raw reply, and parses
 * it through ResolveData on request. After a call, returnState gives the outcome code, and
 * returnUserModel or returnDeviceModel reads the same reply as a user or as a device. The caller
 * picks the one that matches the loginType it sent.
 */
package com.peltera.NewestGps2014_Google_LinkOO.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2014_Google_LinkOO.model.DeviceInfoModel;
import com.peltera.NewestGps2014_Google_LinkOO.model.UserInfoModel;
import com.peltera.NewestGps2014_Google_LinkOO.model.WebServiceProperty;
import com.peltera.NewestGps2014_Google_LinkOO.util.ResolveData;
import com.peltera.NewestGps2014_Google_LinkOO.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * Logs in by account (loginType 0) or by number/IMEI (loginType 1) through the Login web method.
 * getLoginData must run first, because it creates resolveData and stores the reply.
 */
public class LoginDAL {
	private Context contextCon;
	private String resultStr;
	private ResolveData resolveData;
	private String accountStr;
	private String passwordStr;
	private int loginTypeInt;
	private int state;
	private UserInfoModel userInfoModel;
	private DeviceInfoModel deviceInfoModel;

	/**
	 * Storing the inputs and a fresh ResolveData before sending means a repeat login fully
	 * replaces the previous reply.
	 */
	public void getLoginData(Context context, String account, String password, int loginType) {
		accountStr = account;
		passwordStr = password;
		loginTypeInt = loginType;
		contextCon = context;
		resolveData = new ResolveData();
		resultStr = login(contextCon, accountStr, passwordStr, loginTypeInt);
	}

	/** 请求登录 */
	private String login(Context context, String account, String password, int loginType) {
		WebService ws = new WebService(context, "Login");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("LoginName", account));
		list.add(new WebServiceProperty("Password", password));
		// loginType is sent as a boxed Integer, the name and password as Strings.
		list.add(new WebServiceProperty("LoginType", loginType));

		// Logs the name and type only; the password is kept out of the log line.
		Log.i("Login", "请求参数：LoginName=" + account + ",LoginType=" + loginType);
		ws.SetProperty(list);
		String result = ws.Get("LoginResult");
		return result;
	}

	/** 返回请求结果状态代码 */
	public int returnState() {
		// Throws NullPointerException if getLoginData has not run.
		state = resolveData.returnState(resultStr);
		return state;
	}

	/** 账号登录：返回用户信息 */
	public UserInfoModel returnUserModel() {
		// Neither this nor returnDeviceModel checks loginTypeInt, so choosing the right one rests
		// with the caller.
		userInfoModel = resolveData.returnUserModel(resultStr);
		return userInfoModel;
	}

	/** 号码/IMEI 登录：返回设备信息 */
	public DeviceInfoModel returnDeviceModel() {
		deviceInfoModel = resolveData.returnDeviceModel(resultStr);
		return deviceInfoModel;
	}
}
