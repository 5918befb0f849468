/*
 * Stores tracking records, keyed by a user string and a device ID, in a local SQLite table named
 * Tracking. Each method opens the app's private database file and runs CREATE TABLE IF NOT EXISTS,
 * so it works on a fresh install. It then does its single read or write and closes the database. A
 * caller can use selTrackingByIDRInt to see whether rows exist for a user and ID, then call
 * addTracking or updateTrackingByID. All four methods catch and print every exception, so failures
 * never reach the caller.
 */
package com.peltera.NewestGps2014_Google_LinkOO.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltera.NewestGps2014_Google_LinkOO.model.TrackingModel;

public class TrackingSQLiteDAL {

    /**
     * 创建表
     */
    public void createTrackingTable(Context contextCon) {
        // In this schema, indexId is an autoincrement key. Coordinates, speed, icon and distance
        // are stored as text, and course and isStop as integers.
        try {
            SQLiteDatabase mSQLiteDatabase = contextCon.openOrCreateDatabase(
                    "NewGps2013_android_Baidu_OBD_data.db",
                    Context.MODE_PRIVATE, null);
            mSQLiteDatabase
                    .execSQL("CREATE TABLE if not exists Tracking ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[deviceUtcDate] text,[latitude] text,[longitude] text,[speed] text,[icon] text,[distance] text,[course] INTEGER,[isStop] INTEGER,[userStr] text)");
            mSQLiteDatabase.close();
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * 通过用户和id查询数据库，返回匹配的记录条数
     */
    public int selTrackingByIDRInt(Context contextCon, String user, int id) {
        // Stays 0 when any step throws, so an error looks the same as no match.
        int nInt = 0;
        try {
            SQLiteDatabase mSQLiteDatabase = contextCon.openOrCreateDatabase(
                    "NewGps2013_android_Baidu_OBD_data.db",
                    Context.MODE_PRIVATE, null);
            mSQLiteDatabase
                    .execSQL("CREATE TABLE if not exists Tracking ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[deviceUtcDate] text,[latitude] text,[longitude] text,[speed] text,[icon] text,[distance] text,[course] INTEGER,[isStop] INTEGER,[userStr] text)");
            String sqlStr = "SELECT * FROM Tracking WHERE userStr = ? AND id = ?";

            // String.valueOf turns a null user into the text "null", which then matches only rows
            // stored with that text.
            Cursor c = mSQLiteDatabase.rawQuery(sqlStr,
                    new String[]{String.valueOf(user), String.valueOf(id)});
            // Counts every matching row, so duplicate rows for the same user and ID give a count
            // above 1.
            nInt = c.getCount();
            c.close();
            mSQLiteDatabase.close();
        } catch (Exception e) {
            System.out.println(e);
        }

        return nInt;
    }

    /** 添加一条轨迹记录 */
    public void addTracking(Context contextCon, TrackingModel trackingModel,
                            int id, String user) {
        try {
            SQLiteDatabase mSQLiteDatabase = contextCon.openOrCreateDatabase(
                    "NewGps2013_android_Baidu_OBD_data.db",
                    Context.MODE_PRIVATE, null);
            mSQLiteDatabase
                    .execSQL("CREATE TABLE if not exists Tracking ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[deviceUtcDate] text,[latitude] text,[longitude] text,[speed] text,[icon] text,[distance] text,[course] INTEGER,[isStop] INTEGER,[userStr] text)");
            // NULL in the first position lets SQLite assign indexId. The other ten values must
            // follow the column order of the CREATE TABLE statement, with id first and user last.
            // Nothing checks for an existing row, so repeated calls for the same user and ID add
            // duplicates.
            mSQLiteDatabase
                    .execSQL(
                            "INSERT INTO Tracking VALUES (NULL,?,?,?,?,?,?,?,?,?,?)",
                            new Object[]{id, trackingModel.deviceUtcDate,
                                    trackingModel.latitude,
                                    trackingModel.longitude,
                                    trackingModel.speed, trackingModel.icon,
                                    trackingModel.distance,
                                    trackingModel.course, trackingModel.isStop,
                                    user});
            mSQLiteDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 先通过userStr和id确定要更新数据的那条纪录，然后更新数据
     */
    public void updateTrackingByID(Context contextCon,
                                   TrackingModel trackingModel, String userStr, int id) {

        try {

            SQLiteDatabase mSQLiteDatabase = contextCon.openOrCreateDatabase(
                    "NewGps2013_android_Baidu_OBD_data.db",
                    Context.MODE_PRIVATE, null);
            mSQLiteDatabase
                    .execSQL("CREATE TABLE if not exists Tracking ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[deviceUtcDate] text,[latitude] text,[longitude] text,[speed] text,[icon] text,[distance] text,[course] INTEGER,[isStop] INTEGER,[userStr] text)");
            // Only the eight data columns are set; id and userStr are not changed, because they
            // select the rows.
            ContentValues cv = new ContentValues();
            cv.put("deviceUtcDate", trackingModel.deviceUtcDate);
            cv.put("latitude", trackingModel.latitude);
            cv.put("longitude", trackingModel.longitude);
            cv.put("speed", trackingModel.speed);
            cv.put("icon", trackingModel.icon);
            cv.put("distance", trackingModel.distance);
            cv.put("course", trackingModel.course);
            cv.put("isStop", trackingModel.isStop);

            String whereClause = "userStr = ? AND id = ?";
            String[] whereArgs = {userStr, id + ""};
            // Changes every row that matches the user and ID; if none match, nothing is written
            // and no row is inserted.
            mSQLiteDatabase.update("Tracking", cv, whereClause, whereArgs);
            mSQLiteDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
