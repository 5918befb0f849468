package com.peltera.NewestGps2014_Google_LinkOO.model;

import java.io.Serializable;

/** The latest position of a device; passed in broadcasts, hence Serializable. */
public class TrackingModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String deviceUtcDate;
	public String latitude;
	public String longitude;
	public String speed;
	public String icon;
	public String distance;
	public int course;
	public int isStop;
	public int acc;
}
