/*
 * Application subclass holding in-memory session state that screens and services reach via
 * getApplicationContext(), as TrackingService does. Values live only as long as the process and
 * start at Java defaults, 0 or null, so loginType 0 and deviceID 0 are what a reader sees before
 * any setter runs.
 */
package com.peltera.NewestGps2014_Google_LinkOO.util;

import android.app.Application;

/**
 * The application: holds the session values shared by the screens (service address, login,
 * current device, history time range).
 */
public class AppData extends Application {
	private String host;// 服务地址，空时用资源 ws_url
	private int loginType;// 0 账号, 1 号码/IMEI
	/**
	 * Used by TrackingService as the cache key only when loginType is 0.
	 */
	private int userID;
	/**
	 * The device TrackingService polls on each tick.
	 */
	private int deviceID;
	private String deviceName;
	private String timeZone;
	private String startTime;
	private String endTime;
	private int isGT08 = 0;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public int getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(int deviceID) {
		this.deviceID = deviceID;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getIsGT08() {
		return isGT08;
	}
}
