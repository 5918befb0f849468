package com.peltera.NewestGps2014_Google_LinkOO.model;

import java.util.List;

/** One month of daily fuel levels; the list stays null unless the reply holds it. */
public class TotalFuelModel {
	public String monthTotalFuelStr;
	public List<String> fuelLvDataList;
}
