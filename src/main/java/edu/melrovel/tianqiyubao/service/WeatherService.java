/*
 * Keeps app data in the SQLite file googleweather.db, opened through DatabaseHelper. It holds a
 * city-name table that is filled one row at a time and searched by prefix, single-row settings for
 * the background id and the current location, and a weathercondition table with one Weather per
 * dayid. Every method opens its own connection into the db field, runs its query or write, and
 * closes the connection before returning. Saving a setting or a forecast first looks up the key
 * row, then updates it if present or inserts it otherwise.
 */
package edu.melrovel.tianqiyubao.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import edu.melrovel.tianqiyubao.util.DatabaseHelper;
import edu.melrovel.tianqiyubao.util.Weather;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WeatherService {
	DatabaseHelper dbHelper;

	/**
	 * Reassigned by every method and closed before that method returns, so it holds no usable
	 * connection between calls.
	 */
	SQLiteDatabase db;

	public WeatherService(Context context) {
		dbHelper = new DatabaseHelper(context, "googleweather.db");
	}

	// 插入一个城市名
	public void initbianma(String shiming) {
		db = dbHelper.getWritableDatabase();
		// Adds one row per call with no duplicate check, so saving the same name twice stores it
		// twice. The single placeholder fills a one-column row.
		db.execSQL("insert into shimingbianma values(?)",
				new Object[] { shiming });
		db.close();
	}

	// 城市名表是否未填充完整
	public boolean isShimingNull() {
		boolean notFilled = false;
		db = dbHelper.getReadableDatabase();
		// count(*) always yields exactly one row, so the loop reads it once and stops. Under 1780
		// rows returns true; 1780 or more returns false.
		Cursor cursor = db.rawQuery("select count(*) from shimingbianma", null);
		while (cursor.moveToNext()) {
			long count = cursor.getLong(0);
			if (count < 1780) {
				notFilled = true;
			}
			break;
		}
		cursor.close();
		db.close();
		return notFilled;
	}

	// 按前缀查询城市名
	public List<String> cityList(String begin) {
		List<String> citylist = new ArrayList<String>();
		db = dbHelper.getReadableDatabase();
		// The prefix becomes a LIKE pattern, so "Bei" searches for "Bei%". An empty prefix matches
		// every row, and a % or _ inside begin acts as a wildcard.
		Cursor cursor = db
				.rawQuery("select shiming from shimingbianma where shiming like ?",
						new String[] { begin + "%" });
		while (cursor.moveToNext()) {
			String cityname = cursor.getString(0);
			citylist.add(cityname);
		}
		cursor.close();
		db.close();
		return citylist;
	}

	public void setBackground(int bgid) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("bgid", bgid);
		// Only updates the row with id 1 and never inserts. If that row is absent nothing is
		// stored, and getBackground keeps returning 0.
		db.update("backgroud", values, "id=?", new String[] { "1" });
		db.close();
	}

	public int getBackground() {
		// Stays 0 when no row with id 1 exists.
		int bgid = 0;
		db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select bgid from backgroud where id='1'", null);
		while (cursor.moveToNext()) {
			bgid = cursor.getInt(0);
		}
		cursor.close();
		db.close();
		return bgid;
	}

	// 写入当前位置
	public void setlocal(String localname) {
		db = dbHelper.getWritableDatabase();
		// The query only tests whether row 1 exists, choosing update or insert so that repeated
		// calls rewrite the same row rather than adding new ones.
		Cursor cursor = db.query("mycity", new String[] { "localname" },
				"id=?", new String[] { "1" }, null, null, null);
		ContentValues values = new ContentValues();
		values.put("localname", localname);
		if (cursor.moveToNext()) {
			db.update("mycity", values, "id=?", new String[] { "1" });
		} else {
			values.put("id", "1");
			db.insert("mycity", null, values);
		}
		cursor.close();
		db.close();
	}

	// 读取当前位置
	public String getlocal() {
		// Returned as the empty string when no location has been saved.
		String name = "";
		db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("mycity", new String[] { "localname" },
				"id=?", new String[] { "1" }, null, null, null);
		while (cursor.moveToNext()) {
			name = cursor.getString(cursor.getColumnIndex("localname"));
			break;
		}
		cursor.close();
		db.close();
		return name;
	}

	// 保存天气
	public void setWeatherCondition(Weather weather, String dayid) {
		db = dbHelper.getWritableDatabase();
		// Same existence test as setlocal but keyed by dayid, so a later save for the same dayid
		// overwrites the earlier forecast.
		Cursor cursor = db.query("weathercondition", new String[] { "city" },
				"dayid=?", new String[] { dayid }, null, null, null);
		ContentValues values = new ContentValues();
		values.put("city", weather.getCity());
		values.put("savedate_weather", weather.getSavedate_weather());
		values.put("status1", weather.getStatus1());
		values.put("status2", weather.getStatus2());
		values.put("direction1", weather.getDirection1());
		values.put("direction2", weather.getDirection2());
		values.put("power1", weather.getPower1());
		values.put("power2", weather.getPower2());
		values.put("temperature1", weather.getTemperature1());
		values.put("temperature2", weather.getTemperature2());
		values.put("tgd1", weather.getTgd1());
		values.put("chy_l", weather.getChy_l());
		values.put("chy_shuoming", weather.getChy_shuoming());
		values.put("zwx_l", weather.getZwx_l());
		values.put("zwx_s", weather.getZwx_s());
		values.put("pollution_l", weather.getPollution_l());
		values.put("pollution_s", weather.getPollution_s());
		values.put("ktk_l", weather.getKtk_l());
		values.put("ktk_s", weather.getKtk_s());
		values.put("gm_l", weather.getGm_l());
		values.put("gm_s", weather.getGm_s());
		values.put("yd_l", weather.getYd_l());
		values.put("yd_s", weather.getYd_s());
		values.put("xc_l", weather.getXc_l());
		values.put("xc_s", weather.getXc_s());
		values.put("ssd_l", weather.getSsd_l());
		values.put("ssd_s", weather.getSsd_s());
		// The refresh stamp is the current month/day and 24-hour time followed by the refresh
		// label. It is written on every save, whether the row is inserted or updated.
		SimpleDateFormat sdf=new SimpleDateFormat("MM/dd HH:mm");
		String date=sdf.format(new Date());
		values.put("lastfreshtime", date+" 刷新");
		if (cursor.moveToNext()) {
			db.update("weathercondition", values, "dayid=?",
					new String[] { dayid });
		} else {
			// dayid is put only on insert. On update it serves as the WHERE key and stays
			// unchanged.
			values.put("dayid", dayid);
			db.insert("weathercondition", null, values);
		}
		cursor.close();
		db.close();
	}

	// 读取天气
	public Weather getWeatherCondition(String dayid) {
		Weather weather = new Weather();
		db = dbHelper.getReadableDatabase();
		// Every value below is fetched by column name, so the order of this projection list does
		// not matter, but each name must match a column written by setWeatherCondition.
		Cursor cursor = db.query("weathercondition", new String[] { "dayid",
				"city", "savedate_weather", "status1", "status2",
				"direction1", "direction2", "power1", "power2",
				"temperature1", "temperature2", "tgd1", "chy_l",
				"chy_shuoming", "zwx_l", "zwx_s", "ktk_l", "ktk_s",
				"pollution_l", "pollution_s", "gm_l", "gm_s", "yd_l", "yd_s",
				"xc_l", "xc_s", "ssd_l", "ssd_s", "lastfreshtime" }, "dayid=?",
				new String[] { dayid }, null, null, null);
		// Only the first matching row is read. lastfreshtime reaches a Weather only by this path,
		// since the XML handler never sets it.
		if (cursor.moveToNext()) {
			weather.setCity(cursor.getString(cursor.getColumnIndex("city")));
			weather.setSavedate_weather(cursor.getString(cursor
					.getColumnIndex("savedate_weather")));
			weather.setStatus1(cursor.getString(cursor
					.getColumnIndex("status1")));
			weather.setStatus2(cursor.getString(cursor
					.getColumnIndex("status2")));
			weather.setDirection1(cursor.getString(cursor
					.getColumnIndex("direction1")));
			weather.setDirection2(cursor.getString(cursor
					.getColumnIndex("direction2")));
			weather.setPower1(cursor.getString(cursor
					.getColumnIndex("power1")));
			weather.setPower2(cursor.getString(cursor
					.getColumnIndex("power2")));
			weather.setTemperature1(cursor.getString(cursor
					.getColumnIndex("temperature1")));
			weather.setTemperature2(cursor.getString(cursor
					.getColumnIndex("temperature2")));
			weather.setTgd1(cursor.getString(cursor
					.getColumnIndex("tgd1")));
			weather.setChy_l(cursor.getString(cursor
					.getColumnIndex("chy_l")));
			weather.setChy_shuoming(cursor.getString(cursor
					.getColumnIndex("chy_shuoming")));
			weather.setZwx_l(cursor.getString(cursor
					.getColumnIndex("zwx_l")));
			weather.setZwx_s(cursor.getString(cursor
					.getColumnIndex("zwx_s")));
			weather.setKtk_l(cursor.getString(cursor
					.getColumnIndex("ktk_l")));
			weather.setKtk_s(cursor.getString(cursor
					.getColumnIndex("ktk_s")));
			weather.setPollution_l(cursor.getString(cursor
					.getColumnIndex("pollution_l")));
			weather.setPollution_s(cursor.getString(cursor
					.getColumnIndex("pollution_s")));
			weather.setGm_l(cursor.getString(cursor
					.getColumnIndex("gm_l")));
			weather.setGm_s(cursor.getString(cursor
					.getColumnIndex("gm_s")));
			weather.setXc_l(cursor.getString(cursor
					.getColumnIndex("xc_l")));
			weather.setXc_s(cursor.getString(cursor
					.getColumnIndex("xc_s")));
			weather.setYd_l(cursor.getString(cursor
					.getColumnIndex("yd_l")));
			weather.setYd_s(cursor.getString(cursor
					.getColumnIndex("yd_s")));
			weather.setSsd_l(cursor.getString(cursor
					.getColumnIndex("ssd_l")));
			weather.setSsd_s(cursor.getString(cursor
					.getColumnIndex("ssd_s")));
			weather.setLastfreshtime(cursor.getString(cursor
					.getColumnIndex("lastfreshtime")));
			cursor.close();
			db.close();
		} else {
			cursor.close();
			db.close();
			// Callers get null rather than an empty Weather when nothing was saved for this dayid,
			// so they must check for null before reading fields.
			weather = null;
		}
		return weather;
	}

}
