package com.peltera.NewestGps2014_Google_LinkOO.model;

/** One history point; c is the course, "999" marks an LBS fix. */
public class DeviceHistoryModel {
	public String date;
	public String lat;
	public String lng;
	public String c;
}
