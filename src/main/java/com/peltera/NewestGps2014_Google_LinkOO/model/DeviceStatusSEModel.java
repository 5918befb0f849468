package com.peltera.NewestGps2014_Google_LinkOO.model;

/** A device of the device list, short form. */
public class DeviceStatusSEModel {
	public int id;
	public String name;
	public String car;
	public int status;
}
