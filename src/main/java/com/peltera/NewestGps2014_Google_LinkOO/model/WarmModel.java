package com.peltera.NewestGps2014_Google_LinkOO.model;

/** An alarm: device name, time and type (1-15). */
public class WarmModel {
	public String deviceName;
	public String time;
	public int type;
}
