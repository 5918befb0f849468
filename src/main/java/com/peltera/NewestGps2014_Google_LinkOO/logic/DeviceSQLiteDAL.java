/*
 * Caches the device list on the phone in an SQLite table named Device, one set of rows per
 * userStr, so it can be read back or searched without the network. Every public method opens the
 * database, which also creates the table if needed, does its work and closes it again, so no
 * connection is held between calls. Saving replaces a user's rows inside one transaction; reading
 * returns rows in insertion order, mapped back to DeviceStatusModel. Exceptions are printed and
 * swallowed: saving then leaves the table as it was, reading returns the rows read so far,
 * possibly none.
 */
package com.peltera.NewestGps2014_Google_LinkOO.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltera.NewestGps2014_Google_LinkOO.model.DeviceStatusModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Local store of the fetched device list, keyed by userStr (ID followed by the login type), in the
 * same database file as TrackingSQLiteDAL.
 */
public class DeviceSQLiteDAL {
	private static final String DB_NAME = "NewGps2013_android_Baidu_OBD_data.db";
	/**
	 * indexId is an AUTOINCREMENT key, so ordering by it gives insertion order; id is the device's
	 * own ID and is not unique in this table.
	 */
	private static final String CREATE_SQL = "CREATE TABLE if not exists Device ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[name] text,[car] text,[status] INTEGER,[acc] INTEGER,[icon] text,[lat] text,[lng] text,[userStr] text)";

	private SQLiteDatabase openDatabase(Context contextCon) {
		SQLiteDatabase db = contextCon.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		// Run on every open so the table exists before the first save or query; IF NOT EXISTS
		// makes it a no-op afterwards.
		db.execSQL(CREATE_SQL);
		return db;
	}

	/** 用新列表替换该用户的设备记录 */
	public void saveDeviceList(Context contextCon, List<DeviceStatusModel> deviceList, String userStr) {
		SQLiteDatabase db = null;
		try {
			db = openDatabase(contextCon);
			db.beginTransaction();
			try {
				// Removes only this user's rows; an empty deviceList therefore leaves the user
				// with no cached devices.
				db.delete("Device", "userStr = ?", new String[] { userStr });
				for (DeviceStatusModel m : deviceList) {
					ContentValues cv = new ContentValues();
					cv.put("id", m.id);
					cv.put("name", m.name);
					cv.put("car", m.car);
					cv.put("status", m.status);
					cv.put("acc", m.acc);
					cv.put("icon", m.icon);
					cv.put("lat", m.lat);
					cv.put("lng", m.lng);
					cv.put("userStr", userStr);
					db.insert("Device", null, cv);
				}
				// Without this mark endTransaction rolls back, so an exception thrown during the
				// inserts restores the rows deleted above.
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/** 名称或车牌包含 condition 的设备 */
	public ArrayList<DeviceStatusModel> searchDevice(Context contextCon, String condition, String userStr) {
		// 转义 LIKE 的通配符，按原文匹配
		String text = condition.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
		// Example: condition a_1% becomes a\_1\% and then %a\_1\%%, which with ESCAPE '\' matches
		// that literal text anywhere in name or car. Backslash is escaped first so the backslashes
		// added for % and _ are not doubled. condition must not be null, as replace runs on it
		// outside any try.
		String like = "%" + text + "%";
		return query(contextCon,
				"SELECT * FROM Device WHERE userStr = ? AND (name LIKE ? ESCAPE '\\' OR car LIKE ? ESCAPE '\\') ORDER BY indexId",
				new String[] { userStr, like, like });
	}

	/** 该用户的全部设备，按保存顺序 */
	public ArrayList<DeviceStatusModel> getDeviceLocation(Context contextCon, String userStr) {
		// Same mapping as searchDevice, filtered by user only.
		return query(contextCon, "SELECT * FROM Device WHERE userStr = ? ORDER BY indexId",
				new String[] { userStr });
	}

	/**
	 * Shared reader: copies each row's columns by name into a new DeviceStatusModel; indexId and
	 * userStr are not copied.
	 */
	private ArrayList<DeviceStatusModel> query(Context contextCon, String sql, String[] args) {
		ArrayList<DeviceStatusModel> list = new ArrayList<DeviceStatusModel>();
		SQLiteDatabase db = null;
		try {
			db = openDatabase(contextCon);
			Cursor c = db.rawQuery(sql, args);
			while (c.moveToNext()) {
				DeviceStatusModel m = new DeviceStatusModel();
				m.id = c.getInt(c.getColumnIndex("id"));
				m.name = c.getString(c.getColumnIndex("name"));
				m.car = c.getString(c.getColumnIndex("car"));
				m.status = c.getInt(c.getColumnIndex("status"));
				m.acc = c.getInt(c.getColumnIndex("acc"));
				m.icon = c.getString(c.getColumnIndex("icon"));
				m.lat = c.getString(c.getColumnIndex("lat"));
				m.lng = c.getString(c.getColumnIndex("lng"));
				list.add(m);
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return list;
	}
}
