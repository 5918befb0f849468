package com.peltera.NewestGps2014_Google_LinkOO.model;

/** A device of the device list, with its status and last position. */
public class DeviceStatusModel {
	public int id;
	public String name;
	public String car;
	public int status;
	public int acc;
	public String icon;
	public String lat;
	public String lng;
}
