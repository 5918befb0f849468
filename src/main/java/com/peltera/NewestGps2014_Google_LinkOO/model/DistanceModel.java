package com.peltera.NewestGps2014_Google_LinkOO.model;

import java.util.List;

/** One month of daily distances; the list stays null unless the reply holds it. */
public class DistanceModel {
	public String monthTotalDistanceStr;
	public String dayAvgDistanceStr;
	public List<String> distanceDataList;
}
