/*
 * Looks up the current AppData device in the locally cached device list, saves its latitude and
 * longitude to the "globalvariable" preferences, and then starts GeoFecneMapSet. The cache key is
 * built the same way as userStr in HomeActivity, which saves the list under that key.
 */
package com.peltera.NewestGps2014_Google_LinkOO.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.peltera.NewestGps2014_Google_LinkOO.logic.DeviceSQLiteDAL;
import com.peltera.NewestGps2014_Google_LinkOO.model.DeviceStatusModel;
import com.peltera.NewestGps2014_Google_LinkOO.util.AppData;

import java.util.ArrayList;

/**
 * Geofence tab: stores the current device's last position for GeoFecneMapSet and opens it.
 */
public class TiaoZhuangActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppData appData = (AppData) getApplicationContext();
		int typeId = appData.getLoginType();
		int ID = typeId == 0 ? appData.getUserID() : appData.getDeviceID();

		// 当前设备的位置,GeoFecneMapSet从"globalvariable"读取
		SharedPreferences sp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		// If no cached entry has the current device ID, nothing is written, the earlier
		// coordinates stay in place, and the map screen still opens.
		ArrayList<DeviceStatusModel> deviceList = new DeviceSQLiteDAL().getDeviceLocation(this, ID + "" + typeId);
		for (int i = 0; i < deviceList.size(); i++) {
			DeviceStatusModel device = deviceList.get(i);
			if (device.id == appData.getDeviceID()) {
				// commit writes synchronously, so the values are stored before the next screen
				// starts reading them.
				sp.edit().putString("Latitude", device.lat).putString("Longitude", device.lng).commit();
				break;
			}
		}

		Intent intent = new Intent(this, GeoFecneMapSet.class);
		startActivity(intent);
	}
}
