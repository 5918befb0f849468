/*
 * Sends a user ID with the old and new passwords to the ChangePassword web method and turns the
 * reply into a state code. getChangePasswordData fills the fields and stores the raw reply.
 * returnState parses that reply with ResolveData each time it is called, and the state is the only
 * result this class exposes.
 */
package com.peltera.NewestGps2014_Google_LinkOO.logic;

import android.content.Context;

import com.peltera.NewestGps2014_Google_LinkOO.model.WebServiceProperty;
import com.peltera.NewestGps2014_Google_LinkOO.util.ResolveData;
import com.peltera.NewestGps2014_Google_LinkOO.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * Changes a user's password through the ChangePassword web method. getChangePasswordData must
 * run first, because it creates resolveData and stores the reply.
 */
public class ChangePasswordDAL {
	private Context contextCon;
	private String resultStr;
	private ResolveData resolveData;
	private int userIDInt;
	private String oldPasswordStr;
	private String newPasswordStr;
	/**
	 * Last parsed state, overwritten by each returnState call.
	 */
	private int state;

	public void getChangePasswordData(Context context, int userID, String oldPassword,
			String newPassword) {
		userIDInt = userID;
		oldPasswordStr = oldPassword;
		newPasswordStr = newPassword;
		contextCon = context;
		resolveData = new ResolveData();
		resultStr = changePassword(contextCon, userIDInt, oldPasswordStr, newPasswordStr);
	}

	/** 请求修改密码 */
	private String changePassword(Context context, int userID, String oldPassword,
			String newPassword) {
		WebService ws = new WebService(context, "ChangePassword");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		// The property names UserID, OldPassword and NewPassword, and the result key
		// ChangePasswordResult, are the names sent to and read from the web method.
		list.add(new WebServiceProperty("UserID", userID));
		list.add(new WebServiceProperty("OldPassword", oldPassword));
		list.add(new WebServiceProperty("NewPassword", newPassword));

		ws.SetProperty(list);
		String result = ws.Get("ChangePasswordResult");
		return result;
	}

	/** 返回请求结果状态代码 */
	public int returnState() {
		// Called before getChangePasswordData, this throws NullPointerException because
		// resolveData is still null.
		state = resolveData.returnState(resultStr);
		return state;
	}
}
