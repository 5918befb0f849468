package com.peltera.NewestGps2014_Google_LinkOO.model;

import java.util.List;

/** One month of daily fuel use (L/100km); the list stays null unless the reply holds it. */
public class AvgFuelModel {
	public String monthAvgFuelStr;
	public List<String> fuelLvDataList;
}
