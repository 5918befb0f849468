package com.peltera.NewestGps2014_Google_LinkOO.model;

/** A geofence; radius in 100 m steps as the service sends it, Entry/Exit "True"/"False". */
public class GeofenceModel {
	public int id;
	public String name;
	public int radius;
	public String latitude;
	public String longitude;
	public int EntryExit;
	public String Entry = "True";
	public String Exit = "True";
	public String description;
}
