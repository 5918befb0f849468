package com.peltera.NewestGps2014_Google_LinkOO.model;

/** The user of an account login. */
public class UserInfoModel {
	public int userID;
	public String timeZone;
}
