package com.peltera.NewestGps2014_Google_LinkOO.model;

/** The last car status of a device. */
public class VehicleConditionAnalysisModel {
	public String date;
	public String speed;
	public String rpm;
	public String waterTemp;
	public String voltage;
	public String fuel;
}
