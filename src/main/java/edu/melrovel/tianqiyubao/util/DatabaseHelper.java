/*
 * Builds the SQLite schema once at version 1, and `onCreate` only runs for a new database.
 * `onUpgrade` is empty, so the tables below are exactly what an existing database holds.
 */
package edu.melrovel.tianqiyubao.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the tables that WeatherService uses: the city names, the background choice (one row,
 * id 1), the chosen city and one row of weather per dayid.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context, String name) {
		// No cursor factory; version 1.
		super(context, name, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table shimingbianma(shiming varchar(20))");
		db.execSQL("create table backgroud(id integer primary key, bgid integer)");
		// Seeds background row id 1 with bgid 0, so `getBackground` returns 0 before any choice is
		// made, as `WeatherServiceTest` expects.
		db.execSQL("insert into backgroud(id, bgid) values(?, ?)",
				new Object[] { 1, 0 });
		db.execSQL("create table mycity(id integer primary key, localname varchar(20))");
		// `dayid` is the text primary key, so each day has at most one row. The other columns
		// carry no type, and their names match the `Weather` fields.
		db.execSQL("create table weathercondition(dayid varchar(2) primary key, city, "
				+ "savedate_weather, status1, status2, direction1, direction2, power1, power2, "
				+ "temperature1, temperature2, tgd1, chy_l, chy_shuoming, zwx_l, zwx_s, ktk_l, "
				+ "ktk_s, pollution_l, pollution_s, gm_l, gm_s, yd_l, yd_s, xc_l, xc_s, ssd_l, "
				+ "ssd_s, lastfreshtime)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
