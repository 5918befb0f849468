package com.peltera.NewestGps2014_Google_LinkOO.model;

/** The device of a number/IMEI login. */
public class DeviceInfoModel {
	public int deviceID;
	public String deviceName;
	public String timeZone;
}
